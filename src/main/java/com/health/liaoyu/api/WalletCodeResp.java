/*
 * Wallet withdrawal-code response: a list of code items, each with a title, code, image URL, price
 * and used flag.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

/**
 * 我的钱包，提现码
 */
public class WalletCodeResp implements ApiModel {

    /**
     * Package-private and initialised empty; getCodes hands out this same list, not a copy.
     */
    ArrayList<WalletCodeItem> codes = new ArrayList<>();

    public ArrayList<WalletCodeItem> getCodes() {
        return codes;
    }

    /**
     * Inner (non-static) class, so each item is tied to an enclosing WalletCodeResp instance.
     */
    public class WalletCodeItem{
        String title;
        String code;
        String imageUrl;
        /**
         * Price is kept as a double; no rounding or formatting happens here.
         */
        double price;
        boolean used;

        public String getTitle() {
            return title;
        }

        public String getCode() {
            return code;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public double getPrice() {
            return price;
        }

        public boolean isUsed() {
            return used;
        }
    }

}
