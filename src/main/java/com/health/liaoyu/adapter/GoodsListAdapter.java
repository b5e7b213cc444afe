/*
 * Collects goods with addItems and caps how many cells show with limit, which setLimit changes and
 * redraws. Each cell is built new by HomeItemViews, sized to half the grid's width, and bound with
 * cover, name, price, the original price or 0, and a link carrying trace. clearItems empties the
 * list without redrawing.
 */
package com.health.liaoyu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.health.liaoyu.entity.ShopListItemEntity;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of a filtered shop list in a grid: each cell the cover over name and price (and the
 * original price when showOriginalPrice is on); a tap opens the goods' link with the trace as its
 * source. At most limit cells show (0: all).
 */
public class GoodsListAdapter extends BaseAdapter {

    private final Context context;
    private final String trace;
    private final boolean showOriginalPrice;
    private final ArrayList<ShopListItemEntity> items = new ArrayList<>();
    private int limit;

    public GoodsListAdapter(int limit, Context context, int cityId, boolean editMode, String trace, boolean showOriginalPrice) {
        this.limit = limit;
        this.context = context;
        this.trace = trace;
        this.showOriginalPrice = showOriginalPrice;
    }

    public void addItems(List<ShopListItemEntity> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
    }

    public void setLimit(int limit) {
        this.limit = limit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A positive limit caps the count: limit 4 shows 4 of 10 goods and all 3 of 3; zero or
        // less shows all.
        return limit > 0 ? Math.min(limit, items.size()) : items.size();
    }

    @Override
    public ShopListItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Before layout the parent's width is 0, so cells fall back to 160 dp; a 720 px grid gives
        // 360 px square cells.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 2 : CommonUtils.dp2px(context, 160);
        HomeItemViews views = new HomeItemViews(context, size, size);
        ShopListItemEntity item = items.get(position);
        views.bind(context, item.getCoverUrl(), item.getName(), item.getPrice(),
                showOriginalPrice ? item.getOriginalPrice() : 0, CommonUtils.bindSrcToUri(item.getLink(), trace));
        return views.root;
    }
}
