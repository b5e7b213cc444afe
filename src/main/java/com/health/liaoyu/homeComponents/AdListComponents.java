/*
 * Turns one home-page config block into a header plus a horizontal strip of ad tiles. The
 * constructor parses config's "data" object into an AdListData tree and wraps its child items in
 * an AdListAdapter. createViewHolder then picks a layout by style. bindViewHolder fills the header
 * and attaches that same adapter to the holder's RecyclerView, so the parsed data and adapter are
 * built once per component and shared by every bind.
 */
package com.health.liaoyu.homeComponents;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.AdListAdapter;
import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListComponents extends HomeComponent {

    /**
     * Both stay null when the constructor's style check fails.
     */
    AdListData data;
    AdListAdapter adapter;

    public AdListComponents(JSONObject config, Activity context) {
        super(config, context);

        // Parsing happens only when isStyle accepts the style keys returned by getKeys.
        if (isStyle(getKeys())) {
            data = (AdListData) parseData();
            adapter = new AdListAdapter(context, data.items, getScreenWidth(), getStyle());
        }

    }

    @Override
    public String[] getKeys() {
        return new String[]{"adList_0", "adList_1_noItemWords", "adList_2_noTitle", "adList_3_noTitle"};
    }

    /**
     * One class serves as both the block header and each ad tile. The top-level instance holds
     * title, subtitle, link and the items list, while each child in items is a bare AdListData
     * describing one tile.
     */
    public class AdListData implements ApiModel {
        public String title;
        public String subTitle;
        public String cover;
        public String uri;
        public double width;
        public double height;
        public double spaceHeight;
        ArrayList<ApiModel> items = new ArrayList<>();

        public AdListData() {
        }


        public AdListData(JSONObject data) {
            title = data.optString("title");
            subTitle = data.optString("subTitle");
            cover = data.optString("cover");
            uri = data.optString("uri");
            // These sizes come from the component's params through the outer getDoubleParam, not
            // from the data JSON, and are copied onto every tile below.
            width = getDoubleParam("width");
            height = getDoubleParam("height");
            spaceHeight = getDoubleParam("spaceHeight");

            // A missing or empty "items" array leaves items empty, so the adapter gets an empty
            // list.
            JSONArray list = data.optJSONArray("items");
            if (list == null || list.length() == 0) {
                return;
            }
            items.clear();
            for (int i = 0; i < list.length(); i++) {
                AdListData entity = new AdListData();
                JSONObject obj = list.optJSONObject(i);
                entity.cover = obj.optString("img");
                // A tile without its own "uri" falls back to the block's uri. For example, block
                // uri "a" and a tile lacking "uri" give entity.uri "a". The item's "text" becomes
                // the tile caption.
                entity.uri = obj.optString("uri", uri);
                entity.title = obj.optString("text");
                entity.width = width;
                entity.height = height;
                entity.spaceHeight = spaceHeight;
                items.add(entity);
            }
        }

    }

    public ApiModel parseData() {
        JSONObject data = config.optJSONObject("data");
        return new AdListData(data);
    }

    @Override
    public com.aspsine.irecyclerview.IViewHolder createViewHolder(Activity activity, ViewGroup parent) {
        // Only adList_3_noTitle uses the no-padding layout; every other style, including unmatched
        // ones, gets the standard layout.
        if (isStyle("adList_3_noTitle")) {
            return new AdListViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_adlist_nopadding_layout, parent, false));
        }
        return new AdListViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_adlist_layout, parent, false));
    }

    @Override
    public void bindViewHolder(Activity activity, com.aspsine.irecyclerview.IViewHolder baseViewHolder, int position) {
        AdListViewHolder viewHolder = (AdListViewHolder) baseViewHolder;

        // adList_2_noTitle also runs this full setup, so its RecyclerView still gets the adapter;
        // the next block then hides the header again.
        if (isStyle("adList_0", "adList_1_noItemWords", "adList_2_noTitle")) {
            viewHolder.topAction.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewHolder.topAction, View.VISIBLE);
            viewHolder.title.setText(data.title);
            viewHolder.subTitle.setText(data.subTitle);
            viewHolder.topAction.setOnClickListener(new UriClickListener(data.uri));

            // A new horizontal LinearLayoutManager is attached on each bind, replacing whatever
            // manager a recycled holder carried.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.items.setLayoutManager(layoutManager);
            viewHolder.items.setAdapter(adapter);
            // The arrow beside the subtitle is shown only when the block has a non-empty uri; the
            // header gets a click listener either way.
            if (StringUtils.isNotEmpty(data.uri)) {
                showArrow(viewHolder.subTitle);
            } else {
                showArrow(viewHolder.subTitle, false);
            }

        }

        if (isStyle("adList_2_noTitle")) {
            viewHolder.topAction.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.topAction, View.GONE);
        }

        if (isStyle("adList_3_noTitle")) {
            // In this style the header is hidden unless the "withTitle" param exists and equals 1.
            // Any other value, such as 0 or 2, hides it even though the texts and click target are
            // still set.
            if (hasParam("withTitle")) {
                int visibility = getIntParam("withTitle") == 1 ? View.VISIBLE : View.GONE;
                viewHolder.topAction.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(viewHolder.topAction, visibility);
                viewHolder.title.setText(data.title);
                viewHolder.subTitle.setText(data.subTitle);
                viewHolder.topAction.setOnClickListener(new UriClickListener(data.uri));
                if (StringUtils.isNotEmpty(data.uri)) {
                    showArrow(viewHolder.subTitle);
                } else {
                    showArrow(viewHolder.subTitle, false);
                }
            } else {
                viewHolder.topAction.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(viewHolder.topAction, View.GONE);
            }
            // The strip is wired outside the withTitle branch, so it shows whether or not the
            // header does.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.items.setLayoutManager(layoutManager);
            viewHolder.items.setAdapter(adapter);
        }
    }


    static class AdListViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        TextView title;
        TextView subTitle;
        LinearLayout topAction;
        RecyclerView items;


        public AdListViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.subTitle);
            topAction = itemView.findViewById(R.id.topAction);
            items = itemView.findViewById(R.id.items);

        }
    }
}
