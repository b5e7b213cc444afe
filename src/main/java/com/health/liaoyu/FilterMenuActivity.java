/*
 * Runs a filter screen that takes a FilterResp from the intent extra "data", lets the user edit
 * it, and on confirm returns it as RESULT_OK under the same key. Each filter group is a row in
 * listView; tapping one opens a full-screen PopupWindow whose option rows change that FilterItem
 * in place, with cancel restoring a copy taken beforehand. A header row holds a tag strip and a
 * location chooser. The chooser gets LocalAddressInfo from the server, saved preferences or a
 * bundled asset, then lists province, city and Country levels; a pick is written into filterResp
 * and may trigger loadFilterData to fetch a new FilterResp. Only one popup at a time is tracked in
 * popupWindow, and goBack closes it before it closes the activity.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.health.liaoyu.adapter.OptionAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.parser.AddressParser;
import com.health.liaoyu.entity.BooleanHolder;
import com.health.liaoyu.entity.CityInfo;
import com.health.liaoyu.entity.Country;
import com.health.liaoyu.entity.FilterItem;
import com.health.liaoyu.entity.FilterResp;
import com.health.liaoyu.entity.FilterTabEntity;
import com.health.liaoyu.entity.LocalAddressInfo;
import com.health.liaoyu.entity.ProvinceEntity;
import com.health.liaoyu.utils.AssetUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.view.MyListView;
import com.health.liaoyu.view.TagView;

import java.util.ArrayList;

import org.json.JSONException;

public class FilterMenuActivity extends BaseActivity {

    /**
     * Shows one ItemAdapter row per filter group below headView; a new adapter is set after a
     * reset and after each reload.
     */
    MyListView listView;
    /**
     * The object being edited and later returned; loadFilterData replaces it with a new instance,
     * so listeners read it through this field each time.
     */
    FilterResp filterResp;
    /**
     * Holds the popup shown last, either an option list or the location picker; each show
     * reassigns it.
     */
    PopupWindow popupWindow;
    private TagView tagView;
    /**
     * Sent with category to BirthdayApi.requestFilter; both come from the intent extras "addr" and
     * "cate".
     */
    private String address;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter_menu);
        category = getIntent().getStringExtra("cate");
        address = getIntent().getStringExtra("addr");
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset is a no-op until a FilterResp with items is present.
                if (filterResp == null || filterResp.getItems() == null) {
                    return;
                }
                CommonUtils.onEvent(getApplicationContext(), "filter_action", "reset");
                filterResp.clearSelection();
                // A new adapter is built so every row redraws its hint from the cleared selection.
                listView.setAdapter(new ItemAdapter(filterResp.getItems()));
                if (filterResp.getExtraItem() != null&&filterResp.getExtraItem().getTabs() != null&&tagView != null) {
                    tagView.setTags(filterResp.getExtraItem().getTabNames(), filterResp.getExtraItem().getSelectedNames(), filterResp.getExtraItem().getMultiSelect());
                }
            }
        });
        // Copies the tag strip state into the tab entities, logs an event for each known label,
        // then returns filterResp; the try block means a failure in the logging or syncing still
        // lets the result be returned.
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    CommonUtils.onEvent(getApplicationContext(), "filter_action", "sure");
                    if (filterResp.getExtraItem() != null&&filterResp.getExtraItem().getTabs() != null&&filterResp.getExtraItem().getTabs().size() != 0) {
                        ArrayList<String> selectedTabs = tagView.getSelected();
                        for (FilterTabEntity filterTabEntity : filterResp.getExtraItem().getTabs()) {
                            // Matching is by label, so tabs with the same label all take the same
                            // state.
                            filterTabEntity.setSelected(selectedTabs.contains(filterTabEntity.getLabel()));
                        }
                        if (selectedTabs != null) {
                            for (String label : selectedTabs) {
                                String eventName = "";
                                if (label.equals("专人配送")) {
                                    eventName = "button1";
                                } else if (label.equals("精品品牌")) {
                                    eventName = "button2";
                                } else if (label.equals("超值优惠")) {
                                    eventName = "button3";
                                } else if (label.equals("门店自提")) {
                                    eventName = "button4";
                                } else if (label.equals("最快3小时送达")) {
                                    eventName = "button5";
                                }
                                if (StringUtils.isNotEmpty(eventName)) {
                                    CommonUtils.onEvent(getApplicationContext(), "filter_action", eventName);
                                }
                            }
                        }
                    }
                }catch (Exception e){}
                Intent intent = new Intent();
                intent.putExtra("data", filterResp);
                setResult(RESULT_OK, intent);
                finish();
                // Called after finish so that no enter animation plays and the closing screen
                // slides out to the right.
                overridePendingTransition(0, R.anim.anim_right_out);
            }
        });

        View headView = getLayoutInflater().inflate(R.layout.layout_filter_header, null);
        tagView = (TagView) headView.findViewById(R.id.tag);

        headView.findViewById(R.id.chooseCityLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap fetches address data; later taps reuse the loaded addressInfo and
                // open the picker at once.
                if (addressInfo == null) {
                    requestAddress();
                }else{
                    showCityPicker();
                }
            }
        });
        cityNameView = (TextView) headView.findViewById(R.id.chooseCityName);
        listView = (MyListView) findViewById(R.id.list);
        // Without this extra the method returns early, so the header is never added and the list
        // stays empty.
        filterResp = (FilterResp) getIntent().getSerializableExtra("data");
        if (filterResp == null) {
            showToast("数据异常");
            return;
        }
        // The label falls back to "全部" when the FilterResp has no area name.
        String unit = filterResp.getAreaName();
        if(StringUtils.isEmpty(unit)){
            unit = "全部";
        }
        cityNameView.setText(unit);
        // The tag strip and its layout are shown only when the extra item has at least one tab;
        // otherwise both are hidden.
        if (filterResp.getExtraItem() != null&&filterResp.getExtraItem().getTabs() != null&&tagView != null&&filterResp.getExtraItem().getTabs().size() != 0) {
            tagView.setTags(filterResp.getExtraItem().getTabNames(), filterResp.getExtraItem().getSelectedNames(), filterResp.getExtraItem().getMultiSelect());
            tagView.setVisibility(View.VISIBLE);
            headView.findViewById(R.id.tagLayout).setVisibility(View.VISIBLE);
        }else{
            tagView.setVisibility(View.GONE);
            headView.findViewById(R.id.tagLayout).setVisibility(View.GONE);
        }
        listView.addHeaderView(headView);
        listView.setAdapter(new ItemAdapter(filterResp.getItems()));
    }

    /**
     * Loads address data offline: the JSON saved in preferences is parsed first, and if it is
     * empty or fails to parse, the bundled shopAddressCity.json is used. If the asset also fails
     * to parse, the activity shows a toast and finishes. Any exception raised while opening the
     * picker is ignored.
     */
    protected void loadAddress() {
        if(StringUtils.isNotEmpty(PrefUtils.getAddressData(getApplicationContext()))){
            try {
                addressInfo = new AddressParser().parse(PrefUtils.getAddressData(getApplicationContext()));
            } catch (JSONException e) {
                try {
                    addressInfo = new AddressParser().parse(AssetUtils.readAsset(MyApplication.getInstance().getApplicationContext(), "shopAddressCity.json"));
                } catch (JSONException e1) {
                    showToast("未知错误");
                    finish();
                }
            }
        }else{
            try {
                addressInfo = new AddressParser().parse(AssetUtils.readAsset(MyApplication.getInstance().getApplicationContext(), "shopAddressCity.json"));
            } catch (JSONException e) {
                showToast("未知错误");
                finish();
            }
        }
        try{
            showCityPicker();
        }catch (Exception e){
        }

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Shared by the cancel button, the back key and the home item: the first press closes an open
     * popup, the next one finishes the activity.
     */
    private void goBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Cleared after dismissal so the next back press falls through to finish.
            popupWindow = null;
        } else {
            finish();
            overridePendingTransition(0, R.anim.anim_right_out);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }
        // Returns true for every menu item, not only home.
        return true;
    }

    /**
     * Asks the server for a new FilterResp for the current address, category and the given
     * location id. On success the six location fields are copied from the old object onto the new
     * one before the swap, so the location chosen in the picker survives the reload.
     */
    private void loadFilterData(int countryId) {
        BirthdayApi.requestFilter(address,category, countryId, new ApiCallback<FilterResp>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, FilterResp data) {
                // Once the activity is finishing, the response is dropped and no views are
                // touched.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (data == null) {
                    showToast("服务器异常");
                    return;
                }
                data.setPageSize(filterResp.getPageSize());
                data.setEndValue(filterResp.getEndValue());
                data.setUnit(filterResp.getUnit());
                data.setLimit(filterResp.getLimit());
                data.setStartValue(filterResp.getStartValue());
                data.setSortType(filterResp.getSortType());
                filterResp = data;
                listView.setAdapter(new ItemAdapter(filterResp.getItems()));
                if (filterResp.getExtraItem() != null&&filterResp.getExtraItem().getTabs() != null&&tagView != null) {
                    tagView.setTags(filterResp.getExtraItem().getTabNames(), filterResp.getExtraItem().getSelectedNames(), filterResp.getExtraItem().getMultiSelect());
                }else{
                    // When the new data has no tabs, only the strip is hidden; its surrounding
                    // layout keeps the visibility set in onCreate.
                    tagView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                showToast(exception.getMessage());
            }
        });
    }

    /**
     * Adapter for the first-level list, one row per FilterItem in the list passed in; getCount
     * expects that list to be non-null.
     */
    class ItemAdapter extends BaseAdapter {

        ArrayList<FilterItem> items;

        public ItemAdapter(ArrayList<FilterItem> a) {
            items = a;
        }

        /**
         * Puts a FilterItem back by matching group names, replacing every entry whose group name
         * equals the given one. A null or empty list or a null item does nothing. Cancel uses it
         * to restore the backup taken in showSecondLevel.
         */
        public void replaceItem(FilterItem item) {
            if (items == null || items.size() == 0 || item == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getGroupName().equals(item.getGroupName())) {
                    items.set(i, item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterItem filterItem = items.get(position);
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.filter_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
                holder.hintView = (TextView) convertView.findViewById(R.id.hint);
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.rowLayout);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            holder.titleView.setText(filterItem.getGroupName());
            // A new listener is attached on each bind so a recycled row always opens the item now
            // at its position.
            holder.rowLayout.setOnClickListener(new ItemClickListener(filterItem, this));
            String selectedText = filterItem.getSelectedText();
            holder.hintView.setText(selectedText);
            // The hint is grey when the selected text is exactly "全部" and red otherwise;
            // getSelectedText must not return null here.
            holder.hintView.setTextColor(getResources().getColor(selectedText.equals("全部") ? R.color.grey : R.color.red));
            return convertView;

        }

        class ItemClickListener implements View.OnClickListener {

            FilterItem filterItem;
            ItemAdapter adapter;

            public ItemClickListener(FilterItem filterItem, ItemAdapter adapter) {
                this.filterItem = filterItem;
                this.adapter = adapter;
            }

            @Override
            public void onClick(View v) {
                // The popup opens first; an analytics event is then logged only for the four group
                // names listed below.
                showSecondLevel(filterItem, adapter);
                if (filterItem != null) {
                    String groupName = filterItem.getGroupName();
                    String eventName = "";
                    if (groupName.equals("品牌")) {
                        eventName = "brand_change";
                    } else if (groupName.equals("口味")) {
                        eventName = "taste_change";
                    } else if (groupName.equals("几人食")) {
                        eventName = "size_change";
                    } else if (groupName.equals("价格")) {
                        eventName = "price_change";
                    }

                    if (StringUtils.isNotEmpty(eventName)) {
                        CommonUtils.onEvent(getApplicationContext(), "filter_action", eventName);
                    }
                }
            }
        }

        class ItemViewHolder {
            TextView titleView;
            TextView hintView;
            LinearLayout rowLayout;
        }
    }

    /**
     * Opens the option popup for one group. Tab clicks change item directly, so a copy is taken
     * first for cancel to restore. OK and the back key both go through applyPriceRange. When item
     * has a tab from getSelectedTab, a footer row with min and max fields is added for a custom
     * range.
     */
    private void showSecondLevel(final FilterItem item, final ItemAdapter itemAdapter) {

        if (popupWindow != null && popupWindow.isShowing()) {
            // Closes the earlier popup before the field is reassigned, so that one does not stay
            // on screen.
            popupWindow.dismiss();
        }

        final FilterItem backUp = item.copy();// 可能会改变选中状态，需要备份

        final View contentView = getLayoutInflater().inflate(R.layout.layout_filter_menu_pop, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(item.getGroupName());
        // -1 is MATCH_PARENT for both width and height, so the popup covers the whole window.
        popupWindow = new PopupWindow(contentView, -1, -1);

        popupWindow.setAnimationStyle(R.style.FilterMenuAnimation);
        // Focusable so the EditTexts in the footer can take text input.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        // Needed so that contentView can take focus in touch mode and receive the back key through
        // KeyListener.
        contentView.setFocusableInTouchMode(true);

        // Reuses the option-row layout as the range footer: its title is hidden and its min/max
        // fields are shown.
        final View footerView = getLayoutInflater().inflate(R.layout.layout_filter_second_item, null);
        contentView.setOnKeyListener(new KeyListener(itemAdapter, item, footerView));
        contentView.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(backUp, itemAdapter));

        ListView secondList = (ListView) contentView.findViewById(R.id.list);
        footerView.findViewById(R.id.titleView).setVisibility(View.GONE);
        footerView.findViewById(R.id.diyLayout).setVisibility(View.VISIBLE);
        final EditText smallEt = (EditText) footerView.findViewById(R.id.smallEt);
        final EditText bigEt = (EditText) footerView.findViewById(R.id.bigEt);
        final ImageView checkView = (ImageView) footerView.findViewById(R.id.check);
        contentView.findViewById(R.id.okBtn).setOnClickListener(new OkClickListener(itemAdapter, item, footerView));

        if (item.getSelectedTab() != null) {

            // -1 means that bound is unset; for min 50 and max -1 only smallEt gets "50".
            if (item.getSelectedTab().getMinValue() != -1) {
                smallEt.setText("" + item.getSelectedTab().getMinValue());
            }
            if (item.getSelectedTab().getMaxValue() != -1) {
                bigEt.setText("" + item.getSelectedTab().getMaxValue());
            }

            // A range tab with both bounds unset is unselected so its check mark stays hidden.
            if (item.getSelectedTab().getMinValue() == -1 && item.getSelectedTab().getMaxValue() == -1) {
                item.getSelectedTab().setSelected(false);
            }

            checkView.setVisibility(item.getSelectedTab().getSelected() ? View.VISIBLE : View.GONE);
            secondList.addFooterView(footerView);
            // The footer check view is handed to the adapter so that picking any other option
            // hides it.
            SecondLevelAdapter secondAdapter = new SecondLevelAdapter(item, checkView);
            secondList.setAdapter(secondAdapter);

            footerView.setOnClickListener(new FooterClickListener(checkView, secondAdapter, item.getSelectedTab()));
            // Touching either field selects the range tab; the listener returns false so the field
            // still takes focus and opens the keyboard.
            smallEt.setOnTouchListener(new TouchListener(checkView, secondAdapter, item.getSelectedTab()));
            bigEt.setOnTouchListener(new TouchListener(checkView, secondAdapter, item.getSelectedTab()));
        } else {
            // No range tab means no footer, and null tells the adapter there is no footer check
            // mark to hide.
            secondList.setAdapter(new SecondLevelAdapter(item, null));
        }
    }

    class OkClickListener implements View.OnClickListener {

        ItemAdapter adapter;
        FilterItem item;
        View view;

        public OkClickListener(ItemAdapter itemAdapter, FilterItem item, View view) {
            adapter = itemAdapter;
            this.item = item;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            applyPriceRange(adapter, item, view);
        }
    }

    /**
     * Makes the back key inside the popup apply the range and close it, instead of cancelling;
     * returning true consumes the key.
     */
    class KeyListener implements View.OnKeyListener {

        ItemAdapter adapter;
        FilterItem item;
        View view;

        public KeyListener(ItemAdapter adapter, FilterItem item, View view) {
            this.adapter = adapter;
            this.item = item;
            this.view = view;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                applyPriceRange(adapter, item, view);
                return true;
            }
            return false;
        }
    }

    class TouchListener implements View.OnTouchListener {
        ImageView checkView;
        SecondLevelAdapter adapter;
        FilterTabEntity selectedTab;

        public TouchListener(ImageView check, SecondLevelAdapter a, FilterTabEntity tab) {
            checkView = check;
            adapter = a;
            selectedTab = tab;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            selectTab(checkView, adapter, selectedTab);
            return false;
        }
    }

    /**
     * The item held here is the backup copy, so replaceItem swaps the pre-edit state back into the
     * adapter's list by group name before closing.
     */
    class CancelClickListener implements View.OnClickListener {

        FilterItem item;
        ItemAdapter adapter;

        public CancelClickListener(FilterItem item, ItemAdapter itemAdapter) {
            this.item = item;
            this.adapter = itemAdapter;
        }

        @Override
        public void onClick(View v) {
            adapter.replaceItem(item);
            popupWindow.dismiss();
        }
    }

    class FooterClickListener implements View.OnClickListener {

        ImageView checkView;
        SecondLevelAdapter adapter;
        FilterTabEntity selectedTab;

        public FooterClickListener(ImageView check, SecondLevelAdapter a, FilterTabEntity tab) {
            checkView = check;
            adapter = a;
            selectedTab = tab;
        }

        @Override
        public void onClick(View v) {
            // Logs at error level on each footer tap.
            Log.e("filterMenu", "footerView");
            selectTab(checkView, adapter, selectedTab);
        }
    }

    /**
     * Lists the tabs of one FilterItem with a check mark on selected ones; getCount requires
     * getTabs to be non-null. checkIcon is the range footer's check mark, or null when no footer
     * exists.
     */
    class SecondLevelAdapter extends BaseAdapter {

        ImageView checkIcon;
        FilterItem item;

        public SecondLevelAdapter(FilterItem filterItem, ImageView check) {
            this.item = filterItem;
            checkIcon = check;

        }

        @Override
        public int getCount() {
            return item.getTabs().size();
        }

        /**
         * Unselects every tab in getTabs and redraws; a null item or tab list does nothing.
         */
        public void clearSelections() {
            if (item == null || item.getTabs() == null) {
                return;
            }
            for (FilterTabEntity filterTabEntity : item.getTabs()) {
                filterTabEntity.setSelected(false);
            }

            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return item.getTabs().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SecondViewHolder holder;
            if (convertView == null) {
                holder = new SecondViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.layout_filter_second_item, null);
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.rowLayout);
                holder.checkView = (ImageView) convertView.findViewById(R.id.check);
                holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
                holder.diyLayout = (LinearLayout) convertView.findViewById(R.id.diyLayout);
                holder.smallEdit = (EditText) convertView.findViewById(R.id.smallEt);
                holder.bigEdit = (EditText) convertView.findViewById(R.id.bigEt);
                convertView.setTag(holder);
            } else {
                holder = (SecondViewHolder) convertView.getTag();
            }
            final FilterTabEntity tab = item.getTabs().get(position);
            // Rows share the footer layout, so the range fields are hidden and the title shown on
            // every bind, including recycled views.
            holder.diyLayout.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);

            holder.titleView.setText(tab.getLabel());
            holder.checkView.setVisibility(tab.getSelected() ? View.VISIBLE : View.GONE);

            holder.rowLayout.setOnClickListener(new TabClickListener(tab,item,this,checkIcon));
            return convertView;
        }

        class TabClickListener implements View.OnClickListener{
            FilterTabEntity tab;
            FilterItem item;
            SecondLevelAdapter adapter;
            ImageView checkView;

            public TabClickListener(FilterTabEntity tab, FilterItem item, SecondLevelAdapter adapter, ImageView checkView) {
                this.tab = tab;
                this.item = item;
                this.adapter = adapter;
                this.checkView = checkView;
            }

            @Override
            public void onClick(View v) {
                // Tapping a selected tab only unselects it. Tapping an unselected "all" tab calls
                // selectByName("全部"). For any other unselected tab the footer check is hidden
                // first; in multi-select the all option is unchecked and this tab is added, so
                // picking A then B leaves both selected. In single-select the tab from
                // getSelectedTab is unselected, then selectByName picks the tapped label.
                if (tab.isAllOption()) {
                    if (tab.getSelected()) {
                        tab.setSelected(false);
                    } else {
                        item.selectByName("全部");
                    }
                } else {
                    if (tab.getSelected()) {
                        tab.setSelected(false);
                    } else {
                        if (checkView != null) {
                            checkView.setVisibility(View.GONE);
                        }
                        if (item.getMultiSelect()) {
                            item.setAllOptionChecked(false);
                            tab.setSelected(true);
                        } else {
                            if (item.getSelectedTab() != null) {
                                item.getSelectedTab().setSelected(false);
                            }
                            item.selectByName(tab.getLabel());
                        }
                    }
                }
                // Redraws every row so all check marks match the new state.
                adapter.notifyDataSetChanged();
            }
        }

        class SecondViewHolder {
            TextView titleView;
            ImageView checkView;
            LinearLayout rowLayout;
            LinearLayout diyLayout;
            EditText smallEdit;
            EditText bigEdit;
        }
    }

    /**
     * Selects the custom range tab in single-select fashion: all tabs are cleared, the footer
     * check is shown, and the range tab is set last. Exceptions are printed and ignored.
     */
    private void selectTab(ImageView checkIcon, SecondLevelAdapter adapter, FilterTabEntity selectedTab) {
        try {
            // 点击footerview之后要实现单选逻辑
            adapter.clearSelections();
            checkIcon.setVisibility(View.VISIBLE);
            selectedTab.setSelected(true);// clearSelections会清空选择的选项，需要重新设置为选项
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on OK or back in the option popup. When the range tab is not selected, the list is
     * refreshed and the popup closes. Otherwise an empty or non-numeric field counts as 0. Both 0
     * shows a toast and keeps the popup open. For min "30" and max empty, max is 0 and below min,
     * so the order toast shows. For min empty and max "80", the range 0..80 is stored.
     */
    private void applyPriceRange(ItemAdapter adapter, FilterItem item, View footerView) {

        if (item.getSelectedTab() == null || !item.getSelectedTab().getSelected()) {
            // 未选中diy tab，则不进行范围限制
        } else {

            EditText smallEdit = (EditText) footerView.findViewById(R.id.smallEt);
            EditText bigEdit = (EditText) footerView.findViewById(R.id.bigEt);
            int min = 0;
            int max = 0;
            try {
                min = Integer.valueOf(smallEdit.getText().toString());
            } catch (Exception e) {
            }
            try {
                max = Integer.valueOf(bigEdit.getText().toString());
            } catch (Exception e) {
            }

            if (min == 0 && max == 0) {
                showToast("您还未输入价格区间哦~");
                return;
            }

            if (max < min) {
                showToast("最大值比最小值小");
                return;
            }
            item.getSelectedTab().setMinValue(min);
            item.getSelectedTab().setMaxValue(max);
        }

        // Refreshes the first-level list so the group's hint shows the new selection before the
        // popup closes.
        adapter.notifyDataSetChanged();
        popupWindow.dismiss();
    }


    /**
     * Shows the area name of filterResp in the header; it is updated after each location pick.
     */
    TextView cityNameView;
    /**
     * Null until address data is loaded; the first header tap triggers the load.
     */
    private LocalAddressInfo addressInfo;

    /**
     * On data, stores it in memory, saves its data and version to preferences, then opens the
     * picker. A null result or an error falls back to loadAddress.
     */
    private ApiCallback<LocalAddressInfo> addressCallback = new ApiCallback<LocalAddressInfo>() {

        @Override
        public void onStart() {
            showLoadingDialog("请稍等...");
        }

        @Override
        public void onSuccess(int statusCode, LocalAddressInfo data) {
            dismissLoadingDialog();
            if (data == null) {
                loadAddress();
            } else {
                addressInfo = data;
                PrefUtils.saveAddressData(getApplicationContext(), data.getData());
                PrefUtils.saveAddressVersion(getApplicationContext(), data.getVersion());
                showCityPicker();
            }
        }

        @Override
        public void onError(BirthdayPlusException exception) {
            dismissLoadingDialog();
            loadAddress();
        }
    };

    /**
     * Sends the saved version along with the request for address data.
     */
    private void requestAddress() {
        BirthdayApi.getLocalAddressInfo(PrefUtils.getAddressVersion(getApplicationContext()), addressCallback);
    }

    /**
     * Working copy of the location while the picker is open; applyFilter writes it into filterResp
     * only on OK or a Country pick, so cancel leaves filterResp as it was.
     */
    class FilterSelection {
        int provinceId;
        String provinceName;
        int cityId;
        String cityName;
        int countryId;
        String countryName;
    }



    /**
     * Opens the three-level location picker. It does nothing until addressInfo is loaded. The
     * needRequestFilterData flag records whether any level's id changed, and only then are new
     * filter results fetched.
     */
    private void showCityPicker() {
        CommonUtils.onEvent(getApplicationContext(), "filter_action", "address_change");
        if (addressInfo == null) {
            return;
        }

        // A city id without a province id gets its province filled in by matchProvince before the
        // selection is seeded.
        if(filterResp.getPageSize() != 0&&filterResp.getSortType() == 0){
            matchProvince();
        }

        // A holder is used because the anonymous listeners below can only capture final variables,
        // yet the flag must change.
        final BooleanHolder needRequestFilterData = new BooleanHolder();

        final FilterSelection selection = new FilterSelection();
        // Location lives in these FilterResp fields: startValue and sortType hold the province
        // name and id, endValue and pageSize the city, unit and limit the Country.
        selection.provinceName = filterResp.getStartValue();
        selection.provinceId = filterResp.getSortType();
        selection.cityId = filterResp.getPageSize();
        selection.cityName = filterResp.getEndValue();
        selection.countryName = filterResp.getUnit();
        selection.countryId = filterResp.getLimit();

        View popWindow = getLayoutInflater().inflate(R.layout.layout_filter_choose_city, null);
        popupWindow = new PopupWindow(popWindow, -1, -1);
        popupWindow.setAnimationStyle(R.style.FilterMenuAnimation);
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ListView provinceLv = (ListView) popWindow.findViewById(R.id.provinceLv);
        final ListView cityLv = (ListView) popWindow.findViewById(R.id.cityLv);
        final ListView countryLv = (ListView) popWindow.findViewById(R.id.countryLv);
        // Only the province list starts visible; the city and Country lists appear as earlier
        // levels are picked.
        cityLv.setVisibility(View.GONE);
        countryLv.setVisibility(View.GONE);
        final TextView okBtn = (TextView) popWindow.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK applies the choice at city level, so the Country is cleared to "" and 0
                // before it is written back.
                selection.countryName = "";
                selection.countryId = 0;
                applyFilter(selection);
                cityNameView.setText( filterResp.getAreaName());
                if (needRequestFilterData.getValue()) {
                    // After applyFilter, pageSize holds the chosen city id, so this reload is
                    // keyed by city.
                    loadFilterData(filterResp.getPageSize());
                }
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        popWindow.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        
        // The province list marks the province name currently stored in filterResp.
        provinceLv.setAdapter(new OptionAdapter(addressInfo.getProvinceNames(), this, filterResp.getStartValue(), new OptionAdapter.OptionSelectListener() {
            @Override
            public void onSelected(String selectedText) {

                final ProvinceEntity entity = addressInfo.findProvince(selectedText);

                // A province id that differs from the one in the selection marks the results for
                // reload.
                if (selection.provinceId != entity.getId()) {
                    needRequestFilterData.setValue(true);
                }

                selection.provinceId = entity.getId();
                selection.provinceName = entity.getName();


                // A province with exactly one city skips the city list: that city is taken at
                // once, OK is shown, and its Country list opens.
                if (entity != null && entity.getCities().size() == 1) {
                    final CityInfo city = entity.getCities().get(0);

                    if(selection.cityId != city.getId()){
                        needRequestFilterData.setValue(true);
                    }

                    selection.cityName = city.getName();
                    selection.cityId = city.getId();
                    okBtn.setVisibility(View.VISIBLE);

                    // The Country list marks the Country name stored in filterResp, which is empty
                    // after an earlier city-level OK.
                    OptionAdapter def = new OptionAdapter(city.getCountryNames(), FilterMenuActivity.this, filterResp.getUnit(), new OptionAdapter.OptionSelectListener() {

                        @Override
                        public void onSelected(String selectedText) {
                            Country selectedCountry = city.findCountry(selectedText);
                            applyCountry(needRequestFilterData,selectedCountry,selection);
                            popupWindow.dismiss();
                        }
                    });
                    countryLv.setAdapter(def);
                    countryLv.setVisibility(View.VISIBLE);
                } else {
                    OptionAdapter def = new OptionAdapter(entity.getCityNames(), FilterMenuActivity.this, filterResp.getEndValue(), new OptionAdapter.OptionSelectListener() {

                        @Override
                        public void onSelected(String selectedText) {
                            final CityInfo city = entity.findCity(selectedText);
                            if(selection.cityId != city.getId()){
                                needRequestFilterData.setValue(true);
                            }
                            selection.cityName = city.getName();
                            selection.cityId = city.getId();
                            okBtn.setVisibility(View.VISIBLE);

                            // Here the mark comes from the working selection, not from filterResp.
                            OptionAdapter def = new OptionAdapter(city.getCountryNames(), FilterMenuActivity.this, selection.countryName, new OptionAdapter.OptionSelectListener() {

                                @Override
                                public void onSelected(String selectedText) {
                                    Country selectedCountry = city.findCountry(selectedText);
                                    applyCountry(needRequestFilterData,selectedCountry,selection);
                                    popupWindow.dismiss();
                                }
                            });
                            countryLv.setAdapter(def);
                            countryLv.setVisibility(View.VISIBLE);
                        }
                    });
                    cityLv.setAdapter(def);
                    cityLv.setVisibility(View.VISIBLE);
                }
            }
        }));
    }

    /**
     * Finds the province that contains the city whose id equals pageSize and stores that
     * province's name and id. Every province and city is scanned, so if several cities match, the
     * last one wins; with no match nothing changes.
     */
    private void matchProvince() {
        ArrayList<ProvinceEntity> provinces = addressInfo.getProvinces();
        for (ProvinceEntity provinceEntity : provinces) {
            ArrayList<CityInfo> cities = provinceEntity.getCities();
            for (CityInfo cityInfo : cities) {
                if(cityInfo.getId() == filterResp.getPageSize()){
                    filterResp.setStartValue(provinceEntity.getName());
                    filterResp.setSortType(provinceEntity.getId());
                }
            }
        }
    }

    /**
     * A Country pick commits at once: the id change is flagged, the selection is written to
     * filterResp, the header label is updated, and the reload uses the Country id.
     */
    private void applyCountry(BooleanHolder needRequestFilterData,Country selectedCountry,FilterSelection selection){
        if(selection.countryId != selectedCountry.getId()){
            needRequestFilterData.setValue(true);
        }
        selection.countryId = selectedCountry.getId();
        selection.countryName = selectedCountry.getName();
        applyFilter(selection);
        cityNameView.setText(filterResp.getAreaName());
        if (needRequestFilterData.getValue()) {
            loadFilterData(selectedCountry.getId());
        }
    }

    /**
     * Writes all six location fields back into filterResp, in the mapping shown where the
     * selection is seeded.
     */
    private void applyFilter(FilterSelection selection){
        filterResp.setSortType(selection.provinceId);
        filterResp.setStartValue(selection.provinceName);
        filterResp.setPageSize(selection.cityId);
        filterResp.setEndValue(selection.cityName);
        filterResp.setLimit(selection.countryId);
        filterResp.setUnit(selection.countryName);
    }


}
