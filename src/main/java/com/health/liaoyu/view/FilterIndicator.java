/*
 * Shows a row of equal-width tabs built from a list of FilterTabEntity items, with a "筛选" filter
 * tab added at the end. setData picks the starting tab, reports it to the listener, and then
 * rebuilds the views. refreshViews throws away and re-inflates every tab each time it runs. It
 * colors ordinary tabs by selectedIndex and picks their arrow from tabId. The filter tab is
 * colored by indicatorSelected alone. Clicking an ordinary tab selects it, or flips its sort
 * direction if it is already selected, and each click is passed on to the listener.
 */
package com.health.liaoyu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.FilterTabEntity;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;

import java.util.ArrayList;

public class FilterIndicator extends LinearLayout {

    /**
     * An index into tabs, which includes the added filter tab.
     */
    private int selectedIndex;
    private ArrayList<FilterTabEntity> tabs;
    private OnItemClickListener listener;
    private Activity activity;
    /**
     * Decides only whether the filter tab's text and icon are red.
     */
    private boolean indicatorSelected = false;

    public FilterIndicator(Context context) {
        super(context);
        initOrientation();
    }

    public FilterIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public FilterIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickLitener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(Activity activity, ArrayList<FilterTabEntity> tabs, String defaultIndicator, int defaultValue) {
        this.activity = activity;
        // addFilterTab adds to the list it is given, so the loop below and the caller's list both
        // contain the filter tab.
        this.tabs = addFilterTab(tabs);
        boolean indicatorCovered = false;
        if (StringUtils.isNotEmpty(defaultIndicator) && tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                FilterTabEntity entity = tabs.get(i);
                // If several entries match, the last one becomes selected, and the listener is
                // called once for each match.
                if (defaultIndicator.equals(entity.getValue())) {
                    selectedIndex = i;
                    // A defaultValue of -1 leaves the entry's existing tabId unchanged.
                    if (defaultValue != -1) {
                        entity.setTabId(defaultValue);
                    }
                    if (listener != null) {
                        listener.onItemClick(entity);
                        indicatorCovered = true;
                    }
                }
            }
        }
        // The fallback reports the first tab but does not change selectedIndex.
        if (!indicatorCovered && listener != null && tabs!=null && tabs.size() != 0) {
            listener.onItemClick(tabs.get(0));
        }
        refreshViews();
    }

    private ArrayList<FilterTabEntity> addFilterTab(ArrayList<FilterTabEntity> tabs) {
        if (tabs == null || tabs.size() == 0) {
            // Returning null for an empty list makes refreshViews return early, so the row is left
            // as it was.
            return null;
        }
        FilterTabEntity tabEntity = new FilterTabEntity();
        tabEntity.setLabel("筛选");
        tabEntity.setHasChild(true);
        tabs.add(tabEntity);
        return tabs;
    }


    private void refreshViews() {
        if (tabs == null || tabs.size() == 0 || activity == null) return;
        Drawable arrowUp = getResources().getDrawable(R.drawable.filter_arrow_up);
        Drawable arrowDown = getResources().getDrawable(R.drawable.filter_arrow_down);
        Drawable arrowUpGrey = new BitmapDrawable(getResources(), ThemeUtils.tintDrawable(activity, R.drawable.filter_arrow_up, getResources().getColor(R.color.grey)));
        Drawable arrowDownGrey = new BitmapDrawable(getResources(), ThemeUtils.tintDrawable(activity, R.drawable.filter_arrow_down, getResources().getColor(R.color.grey)));
        Drawable filter = getResources().getDrawable(R.drawable.filter_filter);
        Drawable filterRed = getResources().getDrawable(R.drawable.filter_red);
        // setCompoundDrawables draws each drawable within the bounds already set on it, so every
        // icon is given its own size here.
        int w = arrowUp.getMinimumWidth();
        int h = arrowUp.getMinimumHeight();
        arrowUp.setBounds(0, 0, w, h);
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        filter.setBounds(0, 0, filter.getMinimumWidth(), filter.getMinimumHeight());
        filterRed.setBounds(0, 0, filterRed.getMinimumWidth(), filterRed.getMinimumHeight());
        arrowUpGrey.setBounds(0, 0, arrowUpGrey.getMinimumWidth(), arrowUpGrey.getMinimumHeight());
        arrowDownGrey.setBounds(0, 0, arrowDownGrey.getMinimumWidth(), arrowDownGrey.getMinimumHeight());

        // Every tab view and its click listener is rebuilt on each refresh.
        removeAllViews();
        // A width of 0 with a weight of 1 shares the row equally between the tabs.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        for (int i = 0; i < tabs.size(); i++) {
            FilterTabEntity filterTabEntity = tabs.get(i);
            View tabViewFragment = activity.getLayoutInflater().inflate(R.layout.layout_filter_indicator_item, null);
            TextView tabView = (TextView) tabViewFragment.findViewById(R.id.tabText);
            LinearLayout idTabContainer = (LinearLayout) tabViewFragment.findViewById(R.id.tabContainer);
            tabView.setText(filterTabEntity.getLabel());
            // The filter tab ignores selectedIndex and always uses the unselected background.
            if (filterTabEntity.getHasChild()) {
                tabView.setTextColor(getResources().getColor(indicatorSelected?R.color.red:R.color.grey));
                tabView.setCompoundDrawables(null, null, indicatorSelected?filterRed:filter, null);
                idTabContainer.setBackgroundResource(R.drawable.theme_red_tab_unselected);
            } else {
                tabView.setTextColor(getResources().getColor(selectedIndex == i ? R.color.red : R.color.grey));
                int tabId = filterTabEntity.getTabId();
                // hasChild is always false in this branch, so the arrow depends on tabId alone: -1
                // gives no arrow, 0 a down arrow and any other value an up arrow. The arrow is
                // grey when the tab is not selected. For example, a selected tab with a tabId of 1
                // shows the red-context arrowUp.
                tabView.setCompoundDrawables(null, null,
                        filterTabEntity.getHasChild()? filter:(tabId==-1? null:(tabId==0? (selectedIndex==i?arrowDown:arrowDownGrey):(selectedIndex==i?arrowUp:arrowUpGrey))), null);
                idTabContainer.setBackgroundResource(selectedIndex == i ? R.drawable.theme_red_tab_selected : R.drawable.theme_red_tab_unselected);
            }
            tabView.setOnClickListener(new TabClickListener(filterTabEntity, i));
            addView(tabViewFragment, lp);
        }
    }

    public void setIndicatorSelected(boolean indicatorSelected){
        this.indicatorSelected = indicatorSelected;
        refreshViews();
    }

    class TabClickListener implements OnClickListener {

        int position;
        FilterTabEntity tab;

        public TabClickListener(FilterTabEntity tab, int position) {
            this.position = position;
            this.tab = tab;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The filter tab never changes the selection. It only reaches the listener.
            if (!tab.getHasChild()) {
                // Clicking the selected tab again does nothing when it has no sort direction
                // (tabId -1), and the listener is not called.
                if (selectedIndex == position && tab.getTabId() == -1) {
                    return;
                }
                // clicking the selected tab again toggles its sort direction
                tab.setTabId(selectedIndex == position ? (tab.getTabId() == 0 ? 1 : 0) : tab.getTabId());
                selectedIndex = position;
                refreshViews();
            }
            if (listener != null) {
                listener.onItemClick(tab);
                // The views are rebuilt again after the listener returns, so any change the
                // listener made, such as a call to setIndicatorSelected, appears on screen.
                refreshViews();
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(FilterTabEntity item);
    }
}
