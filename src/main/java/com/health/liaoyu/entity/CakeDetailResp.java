/*
 * Gathers every section of one product detail: metadata, base product info, SKU options, brand,
 * comments, outbound and return shipping, coupons, attributes, shop, consult, order, promise and
 * parameter data. Each section is a separate object reached through its getter. Only productInfo
 * and skuInfo have setters, so those two are the only sections a caller can replace after loading.
 * No section is initialised here, so any getter may return null.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.fragement.CakeCommentInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeDetailResp implements ApiModel, Serializable {
	
	/**
	 * 商品元数据
	 */
	private CakeMetaData metaData;
	/**
	 * 基础商品信息
	 */
	private CakeProductInfo productInfo;
	/**
	 * SKU section holding the property lists and the map of purchasable variants.
	 */
	private CakeSkuInfo skuInfo;
	/**
	 * 品牌详情
	 */
	private CakeBrandInfo brandInfo;
	/**
	 * Wraps the cooperative flag.
	 */
	private CakeCoopInfo coopInfo;
	/**
	 * 商品评论
	 */
	private CakeCommentInfo commentInfo;
	/**
	 * 物流信息
	 */
	private CakeShippingInfo shippingInfo;
	/**
	 * 退货物流信息
	 */
	private CakeShippingInfo returnShippingInfo;
	/**
	 * Coupons offered for the product, as a CakeCouponInfo wrapper.
	 */
	private CakeCouponInfo couponInfo;
	/**
	 * 商品简介
	 */
	private String summary;
	/**
	 * 商品属性
	 */
	private ArrayList<CakeValueEntity> attributes;

	/**
	 * Plain shop name string, kept apart from the shopInfo object.
	 */
	private String shopName;
	/**
	 * 导购信息
	 */
	private ShopConsultInfo consultInfo;
	/**
	 * Order data attached to this detail response.
	 */
	private OrderInfo orderInfo;
	/**
	 * 服务承诺和说明
	 */
	private PromiseInfo promiseInfo;
	/**
	 * 规格参数
	 */
	private ProductParamsInfo paramsInfo;
	/**
	 * startTime and endTime start at 0 and have no getter or setter in this class.
	 */
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * Shop details object, returned by getShopInfo.
	 */
	private TBKShopInfo shopInfo;
	
	public PromiseInfo getPromiseInfo() {
		return promiseInfo;
	}
	
	public ProductParamsInfo getParamsInfo() {
		return paramsInfo;
	}
	/**
	 * 商品相关问题
	 */
	public ShopConsultInfo getConsultInfo() {
		return consultInfo;
	}

	public CakeMetaData getMetaData() {
		return metaData;
	}

	public CakeProductInfo getProductInfo() {
		return productInfo;
	}
	
	public void setProductInfo(CakeProductInfo productInfo) {
		this.productInfo = productInfo;
	}

	public CakeSkuInfo getSkuInfo() {
		return skuInfo;
	}
	public void setSkuInfo(CakeSkuInfo skuInfo) {
		this.skuInfo = skuInfo;
	}
	public CakeBrandInfo getBrandInfo() {
		return brandInfo;
	}
	public CakeCoopInfo getCoopInfo() {
		return coopInfo;
	}
	public CakeCommentInfo getCommentInfo() {
		return commentInfo;
	}
	public CakeShippingInfo getShippingInfo() {
		return shippingInfo;
	}
	public ArrayList<CakeValueEntity> getAttributes() {
		return attributes;
	}
	public String getShopName() {
		return shopName;
	}
	public String getSummary() {
		return summary;
	}
	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public CakeShippingInfo getReturnShippingInfo() {
		return returnShippingInfo;
	}

	public CakeCouponInfo getCouponInfo() {
		return couponInfo;
	}
	
	public TBKShopInfo getShopInfo() {
		return shopInfo;
	}
}
