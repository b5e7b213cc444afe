/*
 * Wallet account-detail response: a list of entries with title, time, remark and amount, all kept
 * as strings.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;

/**
 * 我的钱包，账务明细
 */
public class WalletDetailResp implements ApiModel {

    /**
     * Initialised empty; getDetails returns this list itself, not a copy.
     */
    ArrayList<WalletDetailItem> details = new ArrayList<>();

    public ArrayList<WalletDetailItem> getDetails() {
        return details;
    }

    public class WalletDetailItem{
        String title;
        String time;
        String remark;
        /**
         * Amount is a string and is passed through without formatting.
         */
        String amount;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        /**
         * Returns "" whenever StringUtils.isEmpty reports the remark empty, otherwise the stored
         * value.
         */
        public String getRemark() {
            if (StringUtils.isEmpty(remark)){
                return "";
            }
            return remark;
        }

        public String getAmount() {
            return amount;
        }
    }

}
