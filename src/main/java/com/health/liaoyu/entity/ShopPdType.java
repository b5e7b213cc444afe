/*
 * Response model for a pay-type option: one PdType plus a PriceInfo that splits pay types into an
 * offline and an online variant. Both are read-only here, so values stay as received.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class ShopPdType implements ApiModel, Serializable {

	private PdType pdType;

	public PdType getPdType() {
		return pdType;
	}

    private PriceInfo priceInfo;

    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    /** The pay types offered when paying offline (sort type 0) and online (sort type 1). */
    public static class PriceInfo implements Serializable {
        private PdType offlinePayInfo;
        private PdType onlinePayInfo;

        public PdType getOfflinePayInfo() {
            return offlinePayInfo;
        }

        public PdType getOnlinePayInfo() {
            return onlinePayInfo;
        }
    }
}
