/*
 * Builds a home-page grid block whose cells are images linking to URIs, in three styles: four
 * columns edge to edge, two columns with margins and gaps, or cells sized for two columns under a
 * title header. The constructor parses config's "data" into GridData. It then derives one cell
 * width and height from the screen width, the style and optional params, and hands both to a
 * single GridAdapter. createViewHolder chooses the layout, and bindViewHolder sets columns,
 * margins and spacing on the GridView before attaching that adapter. The margin and spacings
 * computed in the constructor are reused at bind time.
 */
package com.health.liaoyu.homeComponents;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.liaoyu.R;
import com.health.liaoyu.adapter.GridAdapter;
import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridComponents extends HomeComponent {
    GridData data;
    /**
     * margin and both spacings stay 0 for grid_0, whose GridView margins are also zeroed at bind
     * time.
     */
    private int margin;
    private int verticalSpace;
    private int horizontalSpace;
    GridAdapter adapter;

    private final String style0Key = "grid_0";
    private final String marginSpaceKey = "grid_1_marginInnerSpace";
    private final String withTitleKey = "grid_2_withTitle";

    public GridComponents(JSONObject config, Activity context) {
        super(config, context);
        data = (GridData) parseData();

        //计算合适的宽高
        int screenWidth = getScreenWidth();
        int cellWidth = 0;
        int cellHeight = 0;
        if (isStyle(style0Key)) {
            // Four equal columns across the screen at 10:9. For example, 1080px gives cells 270px
            // wide and 270 * 9 / 10 = 243px high, with integer division dropping any remainder.
            cellWidth = screenWidth / 4;
            cellHeight = cellWidth * 9 / 10;
        } else if (isStyle(marginSpaceKey, withTitleKey)) {
            // The defaults are a 15dp margin and 10dp gaps. Each "margin", "horizontalSpace" or
            // "verticalSpace" param, given in dp, replaces its default.
            margin = CommonUtils.dpToPx(context, 15);
            if (hasParam("margin")) {
                margin = dpToPx(getDoubleParam("margin"));
            }
            horizontalSpace = CommonUtils.dpToPx(context, 10);
            if (hasParam("horizontalSpace")) {
                horizontalSpace = dpToPx(getDoubleParam("horizontalSpace"));
            }
            verticalSpace = CommonUtils.dpToPx(context, 10);
            if (hasParam("verticalSpace")) {
                verticalSpace = dpToPx(getDoubleParam("verticalSpace"));
            }
            // Two columns inside both side margins; taking one horizontalSpace from the width before
            // halving gives e.g. (1080 - 90 - 30) / 2 = 480px wide, 256px high at 8:15.
            cellWidth = (screenWidth - margin * 2 - horizontalSpace) / 2;
            cellHeight = cellWidth * 8 / 15;
        }

        // "height" is a percentage of cell width and overrides the style ratio, e.g. 480 * 50 /
        // 100 = 240. For an unmatched style the width is 0, so the height is 0 too.
        if (hasParam("height")) {
            cellHeight = cellWidth * getIntParam("height") / 100;
        }
        // Every cell in the adapter shares this one width and height pair.
        adapter = new GridAdapter(data.items, new int[]{cellWidth, cellHeight}, context);

    }

    @Override
    public String[] getKeys() {
        return new String[]{style0Key, marginSpaceKey, withTitleKey};
    }

    public class GridData implements ApiModel {
        public String title;
        public String subTitle;
        public String cover;
        public String uri;
        /**
         * Used only by the top-level instance; each child holds just an image and a link.
         */
        ArrayList<GridData> items = new ArrayList<>();

        public GridData() {
        }


        public GridData(JSONObject data) {
            title = data.optString("title");
            subTitle = data.optString("subTitle");
            cover = data.optString("cover");
            uri = data.optString("uri");
            // Without a non-empty "items" array the grid has no cells.
            JSONArray list = data.optJSONArray("items");
            if (list == null || list.length() == 0) {
                return;
            }
            for (int i = 0; i < list.length(); i++) {
                GridData entity = new GridData();
                JSONObject obj = list.optJSONObject(i);
                entity.cover = obj.optString("img");
                // A cell without its own "uri" falls back to the block's uri.
                entity.uri = obj.optString("uri", uri);
                items.add(entity);
            }
        }

    }

    public ApiModel parseData() {
        JSONObject data = config.optJSONObject("data");
        return new GridData(data);
    }

    @Override
    public com.aspsine.irecyclerview.IViewHolder createViewHolder(Activity activity, ViewGroup parent) {
        if (isStyle(style0Key, marginSpaceKey)) {
            return new GridViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_grid_layout, parent, false));
        } else if (isStyle(withTitleKey)) {
            return new GridTitleViewHolder(LayoutInflater.from(activity).inflate(R.layout.home_grid2_layout, parent, false));
        }
        // Styles outside the three keys get no holder.
        return null;
    }

    @Override
    public void bindViewHolder(Activity activity, com.aspsine.irecyclerview.IViewHolder baseViewHolder, int position) {

        if (isStyle(style0Key)) {
            GridViewHolder viewHolder = (GridViewHolder) baseViewHolder;

            // The params are cast to LinearLayout.LayoutParams, so the GridView must sit directly
            // in a LinearLayout. Margins are changed on the existing params object.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.gridView.getLayoutParams();
            viewHolder.gridView.setNumColumns(4);
            layoutParams.setMargins(0, 0, 0, 0);
            viewHolder.gridView.setAdapter(adapter);

        } else if (isStyle(marginSpaceKey)) {
            GridViewHolder viewHolder = (GridViewHolder) baseViewHolder;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.gridView.getLayoutParams();
            viewHolder.gridView.setNumColumns(2);
            // The same margin on both sides plus one horizontal gap matches the constructor's
            // width formula, so two cells fill the row exactly.
            layoutParams.setMargins(margin, margin, margin, margin);
            viewHolder.gridView.setHorizontalSpacing(horizontalSpace);
            viewHolder.gridView.setVerticalSpacing(verticalSpace);
            viewHolder.gridView.setAdapter(adapter);

        } else if (isStyle(withTitleKey)) {
            GridTitleViewHolder viewHolder = (GridTitleViewHolder) baseViewHolder;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.gridView.getLayoutParams();
            // Top margin is 0 in this style, unlike grid_1. numColumns is not set here, so the
            // count is whatever the inflated GridView already has.
            layoutParams.setMargins(margin, 0, margin, margin);
            viewHolder.gridView.setHorizontalSpacing(horizontalSpace);
            viewHolder.gridView.setVerticalSpacing(verticalSpace);
            viewHolder.gridView.setAdapter(adapter);

            viewHolder.title.setText(data.title);
            viewHolder.subTitle.setText(data.subTitle);
            // The arrow is shown only when the block has a non-empty uri; the header is clickable
            // either way.
            if (StringUtils.isNotEmpty(data.uri)) {
                showArrow(viewHolder.subTitle);
            } else {
                showArrow(viewHolder.subTitle, false);
            }
            viewHolder.topAction.setOnClickListener(new UriClickListener(data.uri));
        }

    }

    static class GridViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        GridView gridView;

        public GridViewHolder(View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.gv);
        }
    }

    static class GridTitleViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        LinearLayout topAction;
        TextView title;
        TextView subTitle;
        GridView gridView;

        public GridTitleViewHolder(View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.gv);
            topAction = itemView.findViewById(R.id.topAction);
            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.subTitle);
        }
    }
}
