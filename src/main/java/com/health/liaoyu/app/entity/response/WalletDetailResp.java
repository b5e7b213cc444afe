/*
 * Maps a wallet transaction listing onto a list of WalletItem rows. SerializedName renames the
 * JSON keys transactions, subject and time onto items, title and createTime.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;
import com.health.liaoyu.utils.StringUtils;

import java.util.ArrayList;

public class WalletDetailResp {
    /**
     * The list starts empty, so getItems returns a non-null list until setItems replaces it.
     */
    @SerializedName("transactions")
    ArrayList<WalletItem> items=new ArrayList<>();

    public ArrayList<WalletItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<WalletItem> items) {
        this.items = items;
    }
    /**
     * Non-static inner class, so each instance is tied to an enclosing WalletDetailResp.
     */
    public class WalletItem{
        @SerializedName("amount")
        String amount;
        @SerializedName("subject")
        String title;
        /**
         * Without SerializedName this field is read from a JSON key named desc, matching the field
         * name.
         */
        String desc;
        @SerializedName("time")
        String createTime;

        public String getAmount() {
            // Hands back an empty string whenever StringUtils.isEmpty judges the amount empty, so
            // display code gets plain text instead of the raw stored value.
            if (StringUtils.isEmpty(amount)){
                return "";
            }
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
