package com.health.liaoyu.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds no fields; instances carry no rank data at all.
 */
public class MasterRankList implements Serializable {

    /**
     * Both lists are built and dropped at once, so the object still has no state.
     */
    public MasterRankList() {
        new ArrayList<>();
        new ArrayList<>();
    }

    public static class CurrentBean implements Serializable {

        public static class ItemsBean implements Serializable {

            public static class UserBean implements Serializable {
            }
        }
    }

    public static class LastWeekBean implements Serializable {

        /**
         * The built user object is discarded at once; construction keeps no state.
         */
        public LastWeekBean() {
            new CurrentBean.ItemsBean.UserBean();
        }

        public static class UserBeanX implements Serializable {
        }
    }

    private ArrayList<Object> current;

    public ArrayList<Object> getCurrent() {
        return current;
    }
}
