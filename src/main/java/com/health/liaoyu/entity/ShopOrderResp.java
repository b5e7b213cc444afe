/*
 * Response model for an order form: the consignee, valid and invalid shop lists, pay type options,
 * per-goods info, a hint, extra privilege info and an agreed flag. Only consignee can be replaced
 * through a setter; the other values are read as they arrived. Each GoodsInfo groups a goods item
 * with its shops, a ZTEntity and shipping date and time details.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopOrderResp implements ApiModel, Serializable {
	
	private ConsigneeEntity consignee;
	/**
	 * The lists start empty, so a fresh instance gives empty lists rather than null;
	 * invalidShopList and pdTypeList have no getter here.
	 */
	private ArrayList<ShopEntity> shopList = new ArrayList<ShopEntity>(),
			invalidShopList = new ArrayList<ShopEntity>();
	private ArrayList<ShopPdType> pdTypeList = new ArrayList<ShopPdType>();
	private ArrayList<GoodsInfo> goodsInfoList = new ArrayList<>();
	private ShopHintEntity hint;
	private PrivilegeInfo extraInfo;
	/**
	 * agreed defaults to false and has no setter.
	 */
	private boolean agreed = false;

	public ArrayList<ShopEntity> getShopList() {
		return shopList;
	}

	public ShopHintEntity getHint() {
		return hint;
	}

	public ArrayList<GoodsInfo> getGoodsList() {
		return goodsInfoList;
	}

	public PrivilegeInfo getExtraInfo() {
		return extraInfo;
	}

	public ConsigneeEntity getConsignee() {
		return consignee;
	}

	public void setConsignee(ConsigneeEntity consignee) {
		this.consignee = consignee;
	}

	public boolean isAgreed() {
		return agreed;
	}

	/**
	 * As a non-static inner class, each GoodsInfo keeps a hidden reference to its enclosing
	 * ShopOrderResp, which Java serialization writes along with it. selectedIndex starts at 0 and
	 * is the only int field with a setter; shops starts null.
	 */
	public class GoodsInfo implements ApiModel, Serializable {
		private int goodsId, quantity, selectedIndex;
		private String goodsName;
		private ArrayList<ShopEntity> shops;
		private ZTEntity ztInfo;
		private ShippingDate shippingDate;
		private ShippingTime shippingTime;

		public int getGoodsId() {
			return goodsId;
		}

		public int getQuantity() {
			return quantity;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public ArrayList<ShopEntity> getShops() {
			return shops;
		}

		public ZTEntity getZtInfo() {
			return ztInfo;
		}

		public void setZtInfo(ZTEntity ztInfo) {
			this.ztInfo = ztInfo;
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
		}

		public ShippingDate getShippingDate() {
			return shippingDate;
		}

		public ShippingTime getShippingTime() {
			return shippingTime;
		}
	}
}
