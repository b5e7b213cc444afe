/*
 * Xinyu record response made of three nested static groups: a count, a stat value, and detail info
 * with an amount and labels.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

/**
 * 心愿记录
 */
public class XinyuRecordListResp implements ApiModel {


    /**
     * The three groups have no initialiser, so their getters return null until they are set.
     */
    private CountInfo countInfo;
    private StatInfo statInfo;
    private DetailInfo detailInfo;

    public CountInfo getCountInfo() {
        return countInfo;
    }

    public StatInfo getStatInfo() {
        return statInfo;
    }

    public DetailInfo getDetailInfo() {
        return detailInfo;
    }

    /**
     * Static nested classes, so they can be created without an outer instance.
     */
    public static class CountInfo{
        private int count;
        public int getCount() {
            return count;
        }
    }

    public static class StatInfo{
        private int value;
        public int getValue() {
            return value;
        }

    }

    public static class DetailInfo{
        private int amount;
        /**
         * No initialiser, so getLabels returns null until labels are set.
         */
        private ArrayList<String>labels;
        public int getAmount() {
            return amount;
        }

        public ArrayList<String> getLabels() {
            return labels;
        }
    }

}
