/*
 * Builds a home-page product block in one of several styles: a cover image above a horizontal
 * product strip, a titled strip, a strip without a cover, or a vertical list. The constructor
 * parses config's "data" into a ProductListData tree and wraps its items in ProductAdapter, or in
 * ProductListAdapter for productList_4_list. createViewHolder picks one of three holder types by
 * style. bindViewHolder fills the header or cover from the top-level data and attaches the
 * matching adapter. The constructor, createViewHolder and bindViewHolder all switch on the same
 * style names, so a new style has to be added to each of them consistently.
 */
package com.health.liaoyu.homeComponents;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.ProductAdapter;
import com.health.liaoyu.adapter.ProductListAdapter;
import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListComponents extends HomeComponent {

    /**
     * data and both adapters stay null when the style matches none of the five branches. For any
     * given style, only one of adapter and listAdapter is set.
     */
    ProductListData data;
    ProductAdapter adapter;
    ProductListAdapter listAdapter;


    public ProductListComponents(JSONObject config, Activity context) {
        super(config, context);
        if (isStyle("productList_0")) {
            data = (ProductListData) parseData();
            adapter = new ProductAdapter(context, data.items, getStyle());
        } else if (isStyle("productList_1")) {
            data = (ProductListData) parseData();
            adapter = new ProductAdapter(context, data.items, getStyle());
        } else if (isStyle("productList_2_noTitle")) {
            data = (ProductListData) parseData();
            adapter = new ProductAdapter(context, data.items, getStyle());
        } else if (isStyle("productList_4_list")) {
            data = (ProductListData) parseData();
            listAdapter = new ProductListAdapter(context, data.items, getStyle());
        } else if (isStyle("productList_1_columnTuan")) {
            data = (ProductListData) parseData();
            adapter = new ProductAdapter(context, data.items, getStyle());
        }
    }

    @Override
    public String[] getKeys() {
        return new String[]{"productList_0", "productList_1", "productList_2_noTitle", "productList_1_columnTuan"};
    }


    public class ProductListData implements ApiModel {


        /**
         * The top-level instance fills title, subtitle, cover and uri; each child in items fills
         * id, title, cover, price, oriPrice and uri.
         */
        public String title;
        public String subTitle;
        public String cover;
        public String uri;
        public int id;
        public double price;
        public double oriPrice;
        ArrayList<ApiModel> items = new ArrayList<>();

        public ProductListData() {
        }


        public ProductListData(JSONObject data) {
            // A missing "data" object yields an instance with null strings and no items, so the
            // adapter receives an empty list.
            if (data == null) {
                return;
            }
            title = data.optString("title");
            subTitle = data.optString("subTitle");
            cover = data.optString("cover");
            uri = data.optString("uri");
            JSONArray list = data.optJSONArray("items");
            if (list == null || list.length() == 0) {
                return;
            }
            items.clear();
            for (int i = 0; i < list.length(); i++) {
                ProductListData entity = new ProductListData();
                JSONObject obj = list.optJSONObject(i);
                entity.id = obj.optInt("id");
                // The product's "name" is stored in title and its "img" in cover.
                entity.title = obj.optString("name");
                entity.cover = obj.optString("img");
                // In productList_1_columnTuan, an item carrying "groupBuyPrice" shows that price.
                // For example, {price: 99, groupBuyPrice: 79} gives 79 in that style and 99 in any
                // other. The style comes from the outer component, reached from this inner class,
                // and a missing price becomes 0.
                if (isStyle(new String[]{"productList_1_columnTuan"}) && obj.has("groupBuyPrice")) {
                    entity.price = obj.optDouble("groupBuyPrice", 0);
                } else {
                    entity.price = obj.optDouble("price", 0);
                }
                // oriPrice also defaults to 0 when absent.
                entity.oriPrice = obj.optDouble("oriPrice", 0);
                // An item without its own "uri" inherits the block's uri.
                entity.uri = obj.optString("uri", uri);
                items.add(entity);
            }
        }

    }

    public ApiModel parseData() {
        JSONObject data = config.optJSONObject("data");
        return new ProductListData(data);
    }

    @Override
    public com.aspsine.irecyclerview.IViewHolder createViewHolder(Activity activity, ViewGroup parent) {
        // productList_0 and productList_2_noTitle share the cover layout and differ only in
        // whether the cover is shown at bind time.
        if (isStyle("productList_0", "productList_2_noTitle")) {
            return new ProductCoverViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_productlist_style_0_layout, parent, false));
        } else if (isStyle("productList_1", "productList_1_columnTuan")) {
            return new ProductTitledViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_productlist_style_1_layout, parent, false));
        } else if (isStyle(new String[]{"productList_4_list"})) {
            return new ProductListViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_productlist_style_4_layout, parent, false));
        }
        // Styles outside the five names get no holder.
        return null;
    }

    @Override
    public void bindViewHolder(Activity activity, com.aspsine.irecyclerview.IViewHolder baseViewHolder, int position) {

        if (isStyle("productList_0")) {
            ProductCoverViewHolder viewHolder = (ProductCoverViewHolder) baseViewHolder;
            // The cover URL gets CommonUtils.IMAGE_SUFFIX appended, and default_img_big shows
            // until the image loads.
            Glide.with(activity).load(data.cover + CommonUtils.IMAGE_SUFFIX).placeholder(R.drawable.default_img_big).dontAnimate().into(viewHolder.cover);
            viewHolder.items.setAdapter(adapter);
            // Visibility is set explicitly in both styles that use this holder, so the cover's
            // state follows the style rather than the layout.
            viewHolder.coverLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.coverLayout, View.VISIBLE);
            viewHolder.coverLayout.setOnClickListener(new UriClickListener(data.uri));
        } else if (isStyle("productList_1", "productList_1_columnTuan")) {
            ProductTitledViewHolder holder = (ProductTitledViewHolder) baseViewHolder;
            holder.title.setText(data.title);
            holder.subTitle.setText(data.subTitle);
            holder.topAction.setOnClickListener(new UriClickListener(data.uri));
            holder.items.setAdapter(adapter);
            // The arrow is shown only when the block has a non-empty uri; the header gets a click
            // listener either way.
            if (StringUtils.isNotEmpty(data.uri)) {
                showArrow(holder.subTitle);
            } else {
                showArrow(holder.subTitle, false);
            }
        } else if (isStyle("productList_2_noTitle")) {
            ProductCoverViewHolder holder = (ProductCoverViewHolder) baseViewHolder;
            holder.items.setAdapter(adapter);
            holder.coverLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.coverLayout, View.GONE);
        } else if (isStyle("productList_4_list")) {
            ((ProductListViewHolder) baseViewHolder).listView.setAdapter(listAdapter);
        }

    }


    static class ProductCoverViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        RecyclerView items;
        ImageView cover;
        FrameLayout coverLayout;

        public ProductCoverViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            items = itemView.findViewById(R.id.items);
            // A horizontal layout manager is attached once, when the holder is built, using the
            // application context, so each bind only swaps the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getInstance().getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            items.setLayoutManager(layoutManager);
            coverLayout = itemView.findViewById(R.id.coverLayout);
        }
    }

    static class ProductTitledViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        LinearLayout topAction;
        TextView title;
        TextView subTitle;
        RecyclerView items;

        public ProductTitledViewHolder(View itemView) {
            super(itemView);
            topAction = itemView.findViewById(R.id.topAction);
            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.subTitle);
            items = itemView.findViewById(R.id.items);
            LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getInstance().getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            items.setLayoutManager(layoutManager);
        }
    }

    static class ProductListViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        MyListView listView;

        public ProductListViewHolder(View itemView) {
            super(itemView);
            listView = itemView.findViewById(R.id.lv);

        }
    }

}
