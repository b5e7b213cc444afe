/*
 * Pairs a list of LiveListBean items with an AppButtonBean, both null until set.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;

public class ResponseLiveList {

    private AppButtonBean appButtonBean;
    /**
     * The field is named items while its accessors are getLiveListBeans and setLiveListBeans, so
     * lookups by field name see items.
     */
    private ArrayList<LiveListBean> items;

    public AppButtonBean getAppButtonBean() {
        return appButtonBean;
    }

    public ArrayList<LiveListBean> getLiveListBeans() {
        return items;
    }

    public void setAppButtonBean(AppButtonBean appButtonBean) {
        this.appButtonBean = appButtonBean;
    }

    public void setLiveListBeans(ArrayList<LiveListBean> items) {
        this.items = items;
    }
}
