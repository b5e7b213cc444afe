/*
 * Master rank list holding current and last-week rank lists through nested static bean classes;
 * the nesting runs CurrentBean, then ItemsBean, then UserBean.
 */
package com.health.liaoyu.app.entity.response;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.app.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MasterRankList implements BaseEntity, Serializable {
    /**
     * Both lists start empty rather than null.
     */
    private List<CurrentBean> currentRanks = new ArrayList<>();
    private List<LastWeekBean> lastWeekRanks = new ArrayList<>();

    public static class CurrentBean implements ApiModel, Serializable {

        public static class ItemsBean implements BaseEntity, Serializable {

            public static class UserBean implements ApiModel, Serializable {
            }
        }
    }

    /**
     * 上周名列
     */
    public static class LastWeekBean implements ApiModel, Serializable {

        /**
         * Preset to a new, field-less UserBean so it is not null by default.
         */
        private CurrentBean.ItemsBean.UserBean user = new CurrentBean.ItemsBean.UserBean();

        public static class UserBeanX implements BaseEntity, Serializable {

            /**
             * UserBeanX fields default to empty strings rather than null.
             */
            private String id = "";
            private String nickname = "";
            private String avatar = "";
        }
    }
}
