/*
 * One filter group in a filter panel: a list of option tabs, an optional range tab, a title, a
 * group name and a multi-select flag. setTabs ties each tab to the group by stamping the group
 * name as its key and the multi-select flag as its expanded state. copy builds a deep, independent
 * copy, and the selection helpers read or change each tab's selected flag to produce display text,
 * name lists and single selection. A range on the selected tab takes priority over the option tabs
 * when the summary text is built.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterItem implements Serializable {

    private ArrayList<FilterTabEntity> tabs;
    private FilterTabEntity selectedTab;
    private String title;
    private String groupName;
    private boolean multiSelect;

    /**
     * Delegates to copy, so the result is the same deep copy and this method's own body throws
     * nothing.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public ArrayList<FilterTabEntity> getTabs() {
        return tabs;
    }

    /**
     * Expects a non-null list; groupName and multiSelect must already be set, because every tab
     * gets the current values of both.
     */
    public void setTabs(ArrayList<FilterTabEntity> tabs) {
        this.tabs = tabs;
        for (FilterTabEntity tab : tabs){
            tab.setKey(this.groupName);
            tab.setExpanded(multiSelect);
        }
    }

    public String getTitle() {
        if(StringUtils.isEmpty(title)){
            return "";
        }
        return title;
    }

    public FilterTabEntity getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(FilterTabEntity selectedTab) {
        this.selectedTab = selectedTab;
    }

    public String getGroupName() {
        if(StringUtils.isEmpty(groupName)){
            return "";
        }
        return groupName;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    /**
     * title goes through getTitle, so an empty title becomes ""; groupName and multiSelect are
     * assigned first because setTabs reads them when it stamps the copied tabs. Each tab and the
     * selected tab are copied separately, so the copy's selected tab is not any object in its own
     * tab list.
     */
    public FilterItem copy(){
        FilterItem filterItem = new FilterItem();
        filterItem.title = getTitle();
        filterItem.groupName = this.groupName;
        filterItem.multiSelect = this.multiSelect;
        ArrayList<FilterTabEntity> filterTabEntities = new ArrayList<>();
        for (FilterTabEntity tab : tabs){
            FilterTabEntity item = tab.copy();
            filterTabEntities.add(item);
        }
        if(selectedTab != null){
            filterItem.setSelectedTab(getSelectedTab().copy());
        }
        filterItem.setTabs(filterTabEntities);
        return filterItem;
    }

    /**
     * Changes only tabs whose label is "全部", leaving the others as they were; an empty or null tab
     * list does nothing.
     */
    public void setAllOptionChecked(boolean checked){
        if(tabs == null || tabs.size() == 0){
            return;
        }

        for (int ii = 0; ii < tabs.size(); ii++){
            FilterTabEntity tab = tabs.get(ii);
            if(tab.isAllOption()){
                tab.setSelected(checked);
            }
        }
    }

    /**
     * Builds the summary shown for this group: the range tab wins if it is selected, otherwise the
     * labels of the selected option tabs, and "全部" whenever there is nothing to show.
     */
    public String getSelectedText(){
        if(tabs == null || tabs.size() == 0){
            return "全部";
        }
        if(selectedTab != null && selectedTab.getSelected()){
            // -1 at both ends is the unset range that clearSelection restores, so it still reads
            // as "全部".
            if(selectedTab.getMinValue() == -1 && selectedTab.getMaxValue() == -1){
                return "全部";
            }
            // E.g. min 18 and max 30 give "18—30".
            return selectedTab.getMinValue() + "—" + selectedTab.getMaxValue();
        }
        // Commas go only between labels, e.g. selected tabs A and C give "A,C".
        boolean selectedFirst = true;
        StringBuilder text = new StringBuilder();
        for (FilterTabEntity tab : tabs){
            if(tab.getSelected()){
                if(!selectedFirst){
                    text.append(",");
                }
                text.append(tab.getLabel());
                selectedFirst = false;
            }
        }
        // No selected tab, or only labels that produce no text, falls back to "全部".
        if(StringUtils.isEmpty(text.toString())){
            return "全部";
        }
        return text.toString();
    }

    /**
     * Returns every tab label in list order; getLabel turns empty labels into "", so no entry is
     * null.
     */
    public ArrayList<String> getTabNames(){
        ArrayList<String> names = new ArrayList<>();
        if(tabs == null || tabs.size() == 0){
            return names;
        }
        for (int ii = 0; ii < tabs.size(); ii++){
            names.add(tabs.get(ii).getLabel());
        }
        return names;
    }

    /**
     * Returns the labels of the selected tabs in list order, or an empty list when there are no
     * tabs.
     */
    public ArrayList<String> getSelectedNames(){
        ArrayList<String> names = new ArrayList<>();
        if(tabs == null || tabs.size() == 0){
            return names;
        }
        for (int ii = 0; ii < tabs.size(); ii++){
            if(tabs.get(ii).getSelected()){
                names.add(tabs.get(ii).getLabel());
            }
        }
        return names;
    }

    /**
     * Leaves exactly the tabs whose label equals name selected and clears every other; a null or
     * unmatched name clears them all.
     */
    public void selectByName(String name){
        if(tabs == null || tabs.size() == 0){
            return;
        }

        for (int ii = 0; ii < tabs.size(); ii++){
            FilterTabEntity tab = tabs.get(ii);
            // getLabel never returns null, so equals can be called on it safely.
            tab.setSelected(tab.getLabel().equals(name));
        }
    }
}
