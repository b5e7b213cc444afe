/*
 * Per-product flags and counters: sellable, visible, refundable, shippable, on sale, featured,
 * stock, code and rank, plus three display switches. Each field has only a reader, so flags that
 * were never set read as false, and stock and rank read as 0.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CakeMetaData implements Serializable {
	/**
	 * 是否可卖
	 */
	private boolean sellable;
	/**
	 * 是否显示
	 */
	private boolean visible;
	/**
	 * 是否可退
	 */
	private boolean refundable;
	/**
	 * 是否可发
	 */
	private boolean shippable;
	/**
	 * 是否上架
	 */
	private boolean onSale;
	/**
	 * 是否推荐
	 */
	private boolean featured;
	/**
	 * 库存
	 */
	private int stock;
	/**
	 * 商品编码
	 */
	private String code;
	/**
	 * 排序
	 */
	private int rank;
	
	public boolean isSellable() {
		return sellable;
	}
	public boolean isVisible() {
		return visible;
	}
	public boolean isRefundable() {
		return refundable;
	}
	public boolean isShippable() {
		return shippable;
	}
	public boolean isOnSale() {
		return onSale;
	}
	public boolean isFeatured() {
		return featured;
	}
	public int getStock() {
		return stock;
	}
	public String getCode() {
		return code;
	}
	public int getRank() {
		return rank;
	}
	

    /**
     * Read through isSupportMind; false unless set.
     */
    private boolean supportMind;

    public boolean isSupportMind() {
        return supportMind;
    }

	/**
	 * Read through showRecommendShops and showRecommendStrategies, not through is-prefixed
	 * getters, so code looking for isX accessors will not find them.
	 */
	private boolean recommendShops;
	private boolean recommendStrategies;

	public boolean showRecommendShops() {
		return recommendShops;
	}

	public boolean showRecommendStrategies() {
		return recommendStrategies;
	}
}
