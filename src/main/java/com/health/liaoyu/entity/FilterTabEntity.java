/*
 * One selectable option in a filter group: value, code, label and sub label, state flags, and an
 * optional integer range in which -1 means unset. The owning FilterItem sets key and expanded, and
 * copy duplicates the option data for deep copies of a group. The same class also carries title,
 * URL, highlight and colour fields for web tabs.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;

public class FilterTabEntity implements Serializable {

    private int tabId;
    private String value;
    private String code;
    private String label;
    private String subLabel;
    private boolean selected;
    private boolean expanded;
    private boolean hasChild;
    private boolean disabled;
    /**
     * -1 at both ends marks "no range"; FilterItem.getSelectedText and FilterResp.clearSelection
     * both rely on this value.
     */
    private int minValue = -1;
    private int maxValue = -1;

    /**
     * Set by FilterItem.setTabs to the group name, so a tab knows which group it belongs to.
     */
    private String key;

    /**
     * Delegates to copy, so it gives the same partial copy described there.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public boolean getHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns "" instead of an empty value, so toQueryMap and other callers get a non-null string.
     */
    public String getValue() {
        if(StringUtils.isEmpty(value)){
            return "";
        }
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns "" instead of an empty value, which lets FilterItem.selectByName call equals on the
     * result safely.
     */
    public String getLabel() {
        if(StringUtils.isEmpty(label)){
            return "";
        }
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getDisabled() {
        return disabled;
    }

    /**
     * Copies the option data and range but not key, expanded, title, url, highlighted or
     * textColor; FilterItem.copy restores key and expanded by passing the copies to setTabs.
     */
    public FilterTabEntity copy(){
        FilterTabEntity tabEntity = new FilterTabEntity();
        // Value and label come through their getters, so a null or empty original becomes "" in
        // the copy.
        tabEntity.value = getValue();
        tabEntity.label = getLabel();
        tabEntity.tabId = getTabId();
        tabEntity.code = getCode();
        tabEntity.hasChild = getHasChild();
        tabEntity.selected = getSelected();
        tabEntity.disabled = getDisabled();
        tabEntity.subLabel = getSubLabel();
        tabEntity.minValue = getMinValue();
        tabEntity.maxValue = getMaxValue();
        return tabEntity;
    }

    /**
     * Tells the "全部" (all) option apart from the rest by its label text; a tab with an empty label
     * is never the all option.
     */
    public boolean isAllOption(){
        if(StringUtils.isEmpty(label)){
            return false;
        }
        return label.equals("全部");
    }

    /** The title, link and colours of a tab of the find page's web tabs. */
    private String title;
    private String url;
    private boolean highlighted;
    private int textColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
