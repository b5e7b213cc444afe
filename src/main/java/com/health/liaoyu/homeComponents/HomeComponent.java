/*
 * Wraps a block's JSON config and gives subclasses readers for it. getType and getValue read
 * top-level keys, the param getters read the nested "params" object, and the recycler view type
 * comes from the type string. config and json are aliases, as are context and activity, and the
 * public constructor sets all four together. The protected no-argument constructor leaves all four
 * null, so a subclass using it must set them before any reader runs.
 */
package com.health.liaoyu.homeComponents;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.CommonUtils;

import org.json.JSONObject;

/**
 * One block of the shop home feed, built from its server config: {"type": "grid_0", "params":
 * {...}, "data": {...}}. The type picks the block's style; subclasses name the types they draw
 * and make and bind its view holder.
 */
public abstract class HomeComponent {

    protected JSONObject config;
    /**
     * The same config object as config.
     */
    protected JSONObject json;
    protected Activity context;
    protected Activity activity;

    protected HomeComponent() {
    }

    public HomeComponent(JSONObject config, Activity context) {
        this.config = config;
        this.json = config;
        this.context = context;
        this.activity = context;
    }

    /**
     * The types this block draws.
     */
    public String[] getKeys() {
        return new String[0];
    }

    /**
     * Returns the same as getKeys, so a subclass that overrides getKeys changes both.
     */
    public String[] getSupportedTypes() {
        return getKeys();
    }

    /**
     * The block's data, read from the config's "data" object.
     */
    public abstract ApiModel parseData();

    public abstract com.aspsine.irecyclerview.IViewHolder createViewHolder(Activity activity, ViewGroup parent);

    public abstract void bindViewHolder(Activity activity, com.aspsine.irecyclerview.IViewHolder holder, int position);

    public String getType() {
        // Read from config on every call, so a later change to config shows up at once.
        return config.optString("type");
    }

    public String getStyle() {
        return getType();
    }

    /**
     * The recycler view type of this block's holder.
     */
    public int getViewType() {
        // Equal type strings give equal view types, so blocks of one type share recycled holders;
        // two "grid_0" blocks, for example, get the same number.
        return getType().hashCode();
    }

    public boolean isStyle(String... types) {
        // Returns true on the first match, and false when called with no arguments.
        for (String type : types) {
            if (getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject params() {
        JSONObject params = config.optJSONObject("params");
        // A missing or non-object "params" gives an empty object, so hasParam returns false and
        // the number getters return 0.
        return params != null ? params : new JSONObject();
    }

    public boolean hasParam(String name) {
        return params().has(name);
    }

    public double getDoubleParam(String name) {
        return params().optDouble(name, 0);
    }

    public int getIntParam(String name) {
        return params().optInt(name, 0);
    }

    public boolean hasField(String name) {
        return config.has(name);
    }

    public String getValue(String name) {
        return config.optString(name);
    }

    public int getInt(String name) {
        return config.optInt(name);
    }

    /**
     * Null or non-numeric input gives 0: "3.5" gives 3.5, while "abc" and null both give 0.
     */
    public static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public int getScreenWidth() {
        return CommonUtils.getScreenWidth(context);
    }

    public int dpToPx(double dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.0 gives 32, and 1.5 dp at density 1.5
        // gives 2.25, which rounds to 2.
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the "more" arrow after a block's subtitle.
     */
    public void showArrow(TextView textView) {
        showArrow(textView, true);
    }

    public void showArrow(TextView textView, boolean show) {
        // Puts the arrow in the right-hand slot and clears the other three; with show false, all
        // four slots are cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.home_more_arrow : 0, 0);
    }

    public void setLinkStyle(TextView textView) {
        // The link style is the arrow alone.
        showArrow(textView, true);
    }

    public void setLinkStyle(TextView textView, boolean show) {
        showArrow(textView, show);
    }

    /**
     * Opens a block's link when its view is clicked.
     */
    public class UriClickListener implements View.OnClickListener {
        private final String uri;

        public UriClickListener(String uri) {
            this.uri = uri;
        }

        @Override
        public void onClick(View v) {
            // Reads the outer block's activity field, so the block's activity must be set before a
            // click.
            CommonUtils.openUri(activity, uri);
        }
    }
}
