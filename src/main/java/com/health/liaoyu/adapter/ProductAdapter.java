/*
 * RecyclerView adapter over a product block's items. Each holder wraps one HomeItemViews built as
 * a square a third of the screen wide. Binding fills it from the item's cover (with the shared
 * image suffix), title, price, original price and uri.
 */
package com.health.liaoyu.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.homeComponents.ProductListComponents;
import com.health.liaoyu.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The products of a product block: image, name and prices; three fit the screen's width.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<ApiModel> items;
    private final String style;

    public ProductAdapter(Activity activity, ArrayList<ApiModel> items, String style) {
        this.activity = activity;
        this.items = items;
        this.style = style;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Integer division: a 1080 px wide screen gives 360 px squares, so three cells span the
        // width.
        int width = CommonUtils.getScreenWidth(activity) / 3;
        return new Holder(new HomeItemViews(activity, width, width));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Every item must be a ProductListComponents.ProductListData; any other ApiModel throws
        // ClassCastException when bound.
        ProductListComponents.ProductListData item = (ProductListComponents.ProductListData) items.get(position);
        holder.views.bind(activity, item.cover + CommonUtils.IMAGE_SUFFIX, item.title, item.price, item.oriPrice, item.uri);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the HomeItemViews so each bind writes straight into views already built for this row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final HomeItemViews views;

        Holder(HomeItemViews views) {
            super(views.root);
            this.views = views;
        }
    }
}
