/*
 * Builds a row of text tabs, separated by thin coloured dividers, inside a horizontally scrolling
 * container, and reports tab selection to a listener. setData or setDataWithSelection stores the
 * entries and activity and rebuilds every tab. A tab click updates the selection or the entry's
 * tab id, notifies the listener and rebuilds the tabs again. selectedIndex is kept across rebuilds
 * and across calls to setData.
 */
package com.health.liaoyu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.FilterTabEntity;
import com.health.liaoyu.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 可横向滚动的筛选页签
 */
public class FontTab extends HorizontalScrollView {

    private OnItemClickListener listener;
    private LinearLayout container;
    ArrayList<FilterTabEntity> entities;
    private Activity activity;

    private int measuredWidth = 0;
    private int selectedIndex = 0;

    public FontTab(Context context) {
        super(context);
        initView(context);
    }

    public FontTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the centered container stretch to the scroll view's width when the
        // tabs are narrower.
        this.setFillViewport(true);

        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(container, wrap);
    }

    public void setDataWithSelection(ArrayList<FilterTabEntity> entities, int selectIndex, Activity activity) {
        this.entities = entities;
        this.activity = activity;
        measuredWidth = getMeasuredWidth();
        this.selectedIndex = selectIndex;
        populateTabs(true);
    }

    public void setData(ArrayList<FilterTabEntity> entities, Activity activity) {
        this.entities = entities;
        this.activity = activity;
        measuredWidth = getMeasuredWidth();
        populateTabs(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = getMeasuredWidth();
    }

    private void populateTabs(boolean isNotify) {
        // Nothing is rebuilt when there is no data, activity or container, so the old tabs stay on
        // screen.
        if (entities == null || entities.size() == 0) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (container == null) {
            return;
        }

        // Before the first measure pass the width is 0, so a 200 dp fallback is used.
        if (measuredWidth == 0) {
            measuredWidth = DensityUtils.dp2px(MyApplication.getInstance().getApplicationContext(),200);

        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Divider width is half a dp in pixels with integer division, e.g. 3 px per dp gives 1 px;
        // its height is 25 raw pixels.
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(activity, 1) / 2,
                25);
        int padding = DensityUtils.dp2px(activity, 15);
        int topPadding = DensityUtils.dp2px(activity,3);
        // All old tabs and dividers are dropped, so each rebuild creates fresh views and click
        // listeners bound to the current entries and positions.
        container.removeAllViews();
        for (int i = 0; i < entities.size(); i++) {
            FilterTabEntity mItemEntity = entities.get(i);
            TextView view = new TextView(activity);
            view.setText(mItemEntity.getTitle());
            // 普通的文本大小
            view.setTextSize(14);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding,topPadding,padding,topPadding);
            // 选中状态
            view.setTextColor(selectedIndex == i ? getResources().getColor(R.color.white) : Color.parseColor("#fdc0bd"));

            view.setOnClickListener(new TabClickListener(mItemEntity, i, true));
            // Only a full rebuild (isNotify true) reports the first entry, with isNotify false,
            // whatever selectedIndex is; the listener must be set before setData to receive it.
            if (i == 0 && listener != null&&isNotify) {
                listener.onTabSelected(mItemEntity, false);
            }
            container.addView(view, params);
            // Dividers go between tabs only, so n tabs give 2n-1 children in the container.
            if (i!=entities.size()-1){
                ImageView separator = new ImageView(activity);
                separator.setBackgroundColor(Color.parseColor("#fdc0bd"));
                separator.setLayoutParams(separatorParams);
                container.addView(separator);
            }

        }
        postInvalidate();
    }

    public void setOnItemClickLitener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /**
         * 点击子项的回调事件
         *
         * @param mItems 点击的数据
         * @param isNotify 是否请求
         */
        void onTabSelected(FilterTabEntity mItems, boolean isNotify);
    }

    class TabClickListener implements View.OnClickListener {
        FilterTabEntity entity;
        int position;
        boolean notify;

        public TabClickListener(FilterTabEntity entity, int position, boolean notify) {
            this.entity = entity;
            this.position = position;
            this.notify = notify;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // A second tap on the selected tab flips its tab id: 0 becomes 1 and any other value
            // becomes 0, while a tab id of -1 makes the tap do nothing.
            if (selectedIndex == position) {
                if (entity.getTabId() == -1){
                    return;
                }
                // 再次点击已选中的页签时切换排序方向
                entity.setTabId(entity.getTabId() == 0 ? 1 : 0);

            } else {
                // Tapping another tab leaves its tab id as it is and only moves the selection.
                entity.setTabId(entity.getTabId());
                selectedIndex = position;
            }

            if (listener != null) {
                // notify is true for every listener built in populateTabs, so clicks always report
                // with isNotify true.
                listener.onTabSelected(entity, notify);
            }
            // Rebuild with false so the first entry is not reported a second time.
            populateTabs(false);
        }
    }

}
