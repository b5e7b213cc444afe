/*
 * Binds the cover choices on the live-opening screen. Each row loads the item as its image and
 * shows the avatar, name, introduction and label. An item's selected flag decides which group of
 * views is visible: a selected item shows its tab, name, introduction and hot text and hides the
 * live_memg view, while an unselected one shows the reverse. The tab view is also given a
 * different tag string in each state.
 */
package com.health.liaoyu.app.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.health.liaoyu.R;
import com.health.liaoyu.app.entity.response.LiveImageItem;
import com.health.liaoyu.app.ui.activity.live.LiveOpenActivity;
import com.health.liaoyu.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class OpenLiveImageAdapter extends BaseQuickAdapter<LiveImageItem, BaseViewHolder> {

    /**
     * Holds the same list reference passed to the constructor as the adapter data.
     */
    List<LiveImageItem> items;
    int index = 0;

    private LiveOpenActivity activity;

    public OpenLiveImageAdapter(int layoutResId, ArrayList<LiveImageItem> data, LiveOpenActivity activity) {
        super(layoutResId, data);
        this.items = data;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveImageItem item) {
        convertItem(helper, item);
    }


    protected void convertItem(BaseViewHolder helper, LiveImageItem item) {
        //图片加载自己实现
        ImageView imageView1 = helper.getView(R.id.iv_live_cover);
        // The whole item, not a URL taken from it, is handed to Glide as the model.
        Glide.with(getContext()).load(item).into(imageView1);
        // Every view is set in both branches, so a recycled row never keeps the previous row's
        // visibility or tag.
        if (item.isSelected()) {
            helper.setVisible(R.id.live_memg, false);
            helper.getView(R.id.live_tab).setTag("选中标签");
            helper.setVisible(R.id.live_tab, true);
            helper.setVisible(R.id.live_name, true);
            helper.setVisible(R.id.live_introduction, true);
            helper.setVisible(R.id.live_hot, true);

        } else {
            helper.setVisible(R.id.live_memg, true);
            helper.getView(R.id.live_tab).setTag("未选中标签");
            helper.setVisible(R.id.live_tab, false);
            helper.setVisible(R.id.live_name, false);
            helper.setVisible(R.id.live_introduction, false);
            helper.setVisible(R.id.live_hot, false);
        }
        PrefUtils.loadSettings(getContext());
        // A missing label shows an empty tab rather than failing.
        helper.setText(R.id.live_tab, item.getLabel() == null ? "" : item.getLabel().getName());

        ImageView imageView2 = helper.getView(R.id.iv_avatar);
        Glide.with(getContext()).load(item.getAvatar()).into(imageView2);
        helper.setText(R.id.live_name, item.getName());
        helper.setText(R.id.live_introduction, item.getIntroduction());
        // The hot text is a fixed string; no value from the item goes into it.
        helper.setText(R.id.live_hot, String.format("热度 |******"));

        helper.setImageDrawable(R.id.live_icon, item.getType() == 1
                ? this.getContext().getResources().getDrawable(R.drawable.app_icon_live_no_voice)
                : this.getContext().getResources().getDrawable(R.drawable.app_icon_live_no_voice));



    }


}
