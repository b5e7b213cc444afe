package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

/**
 * Wrapper holding a single PdType value.
 */
public class ShopPdType implements ApiModel, Serializable {

	private PdType pdType;

	public PdType getPdType() {
		return pdType;
	}

    private String priceInfo;

    public String getPriceInfo() {
        return priceInfo;
    }
}
