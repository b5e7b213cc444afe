/*
 * Holds a rank listing as nested beans: a list of CurrentBean entries, each holding ItemsBean
 * entries whose UserBean carries an avatar string. No type here has a setter or a constructor that
 * fills a field, so each getter returns null until the field is written by other means.
 */
package com.health.liaoyu.api;

import java.io.Serializable;
import java.util.ArrayList;

public class MasterRankList implements Serializable {

    public MasterRankList() {
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * CurrentBean holds the items list, and getItems returns that list itself rather than a copy.
     */
    public static class CurrentBean implements Serializable {
        private ArrayList<ItemsBean> items;

        public ArrayList<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {
            private UserBean user;

            public UserBean getUser() {
                return user;
            }

            public static class UserBean implements Serializable {
                private String avatar;

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }

    public static class LastWeekBean implements Serializable {

        public LastWeekBean() {
            new CurrentBean.ItemsBean.UserBean();
        }

        public static class UserBeanX implements Serializable {
        }
    }

    /**
     * Top-level list of CurrentBean entries; getCurrent returns this very list, so changes made
     * through it show in this object.
     */
    private ArrayList<CurrentBean> current;

    public ArrayList<CurrentBean> getCurrent() {
        return current;
    }
}
