/*
 * Pairs a list of MarkBean entries with an AppButtonBean; both start null and are stored and
 * returned as given.
 */
package com.health.liaoyu.app.entity.response;

import java.util.ArrayList;

public class ChatMarkBean {
    /**
     * The getter hands out this list itself, so edits made through it change this bean.
     */
    private ArrayList<MarkBean> markBean;
    private AppButtonBean appButtonBean;

    public AppButtonBean getAppButtonBean() {
        return appButtonBean;
    }

    public ArrayList<MarkBean> getMarkBean() {
        return markBean;
    }

    public void setAppButtonBean(AppButtonBean appButtonBean) {
        this.appButtonBean = appButtonBean;
    }

    public void setMarkBean(ArrayList<MarkBean> markBean) {
        this.markBean = markBean;
    }
}
