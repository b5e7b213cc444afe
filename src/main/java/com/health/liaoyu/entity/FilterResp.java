/*
 * Serializable API response describing a filter panel: sort type, a start and end value with a
 * unit, paging numbers, the filter groups and one extra group. getRangeText joins the start, end
 * and unit into one label. toQueryMap turns the current tab selections into request parameters
 * keyed by group title, and clearSelection resets those same selections. The string fields start
 * as "" and their setters store "" for anything StringUtils.isEmpty reports, which keeps the
 * equals and append calls in getRangeText working.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class FilterResp implements ApiModel, Serializable {

    private int sortType;
    private String startValue = "";
    private String endValue = "";
    private String unit = "";

    private int pageSize;
    private int limit;

    private ArrayList<FilterItem> filterItems;
    private FilterItem extraItem;

    public ArrayList<FilterItem> getFilterItems() {
        return filterItems;
    }

    public FilterItem getExtraItem() {
        return extraItem;
    }

    /**
     * Examples: "10","20","kg" give "10-20-kg"; "5","5","" give "5"; "","20","" give "20";
     * "10","","" give "10-".
     */
    public String getRangeText(){
        StringBuilder builder = new StringBuilder();
        // Equal ends show a single value, so "5" to "5" is not written as "5-5".
        if(startValue.equals(endValue)){
            builder.append(endValue);
        }else {
            builder.append(startValue);
            // No dash when the start is empty, so a missing start doesn't leave a leading "-".
            if(StringUtils.isNotEmpty(builder.toString())){
                builder.append("-");
            }
            builder.append(endValue);
        }
        // The unit is attached with a dash as well, not a space.
        if(StringUtils.isNotEmpty(unit)){
            if(StringUtils.isNotEmpty(builder.toString())){
                builder.append("-");
            }
            builder.append(unit);
        }
        return builder.toString();
    }

    /**
     * Returns an empty map when there are no filter groups. Each key is the group's title as
     * returned by getTitle, so groups with the same title overwrite one another and the later one
     * wins.
     */
    public HashMap<String, String> toQueryMap(){
        HashMap<String, String> map = new HashMap<>();
        if(filterItems == null){
            return map;
        }
        try {
            for (FilterItem tab : filterItems){

                // Multi-select groups send the values of all selected tabs as a JSON array string,
                // e.g. values "1" and "3" give ["1","3"].
                if(tab.getMultiSelect()){
                    JSONArray jsonArr = new JSONArray();
                    for (FilterTabEntity item : tab.getTabs()){
                        if(item.getSelected()){
                            jsonArr.put(item.getValue());
                        }
                    }
                    // A multi-select group with nothing selected adds no key at all.
                    if(jsonArr.length() == 0){
                        continue;
                    }
                    if(StringUtils.isNotEmpty(jsonArr.toString())) {
                        map.put(tab.getTitle(), jsonArr.toString());
                    }
                }else {
                    // A selected range tab sends "min-max", e.g. "18-30", with a plain hyphen, and
                    // the option tabs are not checked.
                    if(tab.getSelectedTab() != null && tab.getSelectedTab().getSelected() &&
                            StringUtils.isNotEmpty(tab.getSelectedTab().getMinValue() + "-" + tab.getSelectedTab().getMaxValue())){
                        map.put(tab.getTitle(), tab.getSelectedTab().getMinValue() + "-" + tab.getSelectedTab().getMaxValue());
                        continue;
                    }
                    // Otherwise only the first selected tab with a non-empty value is sent, so a
                    // single-select group contributes at most one value.
                    for (FilterTabEntity item : tab.getTabs()){
                        if(item.getSelected() && StringUtils.isNotEmpty(item.getValue())){
                            map.put(tab.getTitle(), item.getValue() + "");
                            break;
                        }
                    }

                }
            }
        }catch (Exception e){}
        // Any exception raised while building ends the loop, and the entries added so far are
        // still returned.
        return map;
    }

    /**
     * Clears selection in every group and in the extra group, undoing what toQueryMap and
     * getSelectedText read.
     */
    public void clearSelection(){
        try {
            for (FilterItem tab : getFilterItems()){
                if(tab.getSelectedTab() != null){
                    tab.getSelectedTab().setSelected(false);
                    // -1 at both ends is the unset range that FilterItem.getSelectedText shows as
                    // "全部".
                    tab.getSelectedTab().setMinValue(-1);
                    tab.getSelectedTab().setMaxValue(-1);
                }
                if(tab.getTabs() != null){
                    for (FilterTabEntity item : tab.getTabs()){
                        item.setSelected(false);
                    }
                }
            }
            // Reached only if the group loop finished; when filterItems is null the loop throws,
            // the catch swallows it, and the extra group is left as it was.
            if(getExtraItem() != null){
                if(getExtraItem().getTabs() != null){
                    for (FilterTabEntity item : getExtraItem().getTabs()){
                        item.setSelected(false);
                    }
                }
            }
        }catch (Exception e){}
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getStartValue() {
        return startValue;
    }

    /**
     * Stores "" for anything StringUtils.isEmpty reports, so startValue is never null after this
     * call; setEndValue and setUnit follow the same rule.
     */
    public void setStartValue(String startValue) {
        if(StringUtils.isEmpty(startValue)){
            this.startValue = "";
            return;
        }
        this.startValue = startValue;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getEndValue() {
        return endValue;
    }

    public void setEndValue(String endValue) {
        if(StringUtils.isEmpty(endValue)){
            this.endValue = "";
            return;
        }
        this.endValue = endValue;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        if(StringUtils.isEmpty(unit)){
            this.unit = "";
            return;
        }
        this.unit = unit;
    }

    private String areaName;

    public String getAreaName() {
        return areaName;
    }
    /**
     * Returns the same list as getFilterItems.
     */
    public ArrayList<FilterItem> getItems() {
        return filterItems;
    }
}
