/*
 * Shop and product record used as an API model, holding identity, prices, counts, flags, a
 * delivery choice, accessories and a second group of string-valued product fields. The constructor
 * starts privileges and accessories as empty lists, while accessory stays null. clone copies the
 * object shallowly and then tries to replace accessory with its own clone. equals and hashCode
 * both use only the phone string returned by getPhone, so two shops with the same phone are
 * treated as equal whatever their other fields hold.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopEntity implements ApiModel, Serializable, Cloneable {
	private String shopId;
	private String shopName;
	private String logo;
	/**
	 * Both price bounds start at 0, so an unset range reads as zero rather than as missing.
	 */
	private double minPrice = 0;
	private double maxPrice = 0;
	private String title;
	private String subtitle;
	private String category;
	/**
	 * sortType starts at -1, while the other int counters start at 0.
	 */
	private int sortType = -1;
	private int commentCount;
	private int viewCount;
	private ArrayList<ShopPrivilegeInfo> privileges;
	private double distance;

	private int maxCount;
	private int minCount;
	private boolean recommended;
	private boolean open;

	private ShopPdType pdType;
	//配件
	private CakeAccessoryEntity accessory;
	/**
	 * The list is shared between an entity and its clone, unlike the single accessory, which clone
	 * tries to copy.
	 */
	private ArrayList<CakeAccessoryEntity> accessories;

	private int stock;
	private String shopAddress;
	private String openingHours;
	private String remark;
	/**
	 * The chosen delivery date and time slot are held by reference, so a clone shares them with
	 * the original.
	 */
	private ShippingDate shippingDate;
	private ShippingTime shippingTime;
	private String phone;
	//店铺公告信息
	private String notice;
	//店铺等级
	private int level;
	private int cartCount;
	private int couponCount = 0;
	private int memberCount = 0;
	private long createTime;
	private int status;
	private int orderCount;

	public CakeAccessoryEntity getAccessory() {
		return accessory;
	}

	public ArrayList<CakeAccessoryEntity> getAccessories() {
		return accessories;
	}

	public void setAccessories(ArrayList<CakeAccessoryEntity> accessories) {
		this.accessories = accessories;
	}

	/**
	 * Creates empty privilege and accessory lists so their getters return a list rather than null
	 * on a new entity; accessory is left null.
	 */
	public ShopEntity() {
		privileges = new ArrayList<ShopPrivilegeInfo>();
		accessories = new ArrayList<CakeAccessoryEntity>();
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getLogo() {
		return logo;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * Autoboxes the primitive, so the result is never null; an unset distance comes back as 0.0.
	 */
	public Double getDistance() {
		return distance;
	}

	/**
	 * Boxed from a primitive that starts at 0, so this returns 0.0 until a value is set and is
	 * never null.
	 */
	public Double getMinPrice() {
		return minPrice;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getPhone() {
		// Returns "" in place of a phone that StringUtils.isEmpty reports empty; equals and
		// hashCode rely on this value.
		if (StringUtils.isEmpty(phone)) {
			return "";
		}
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public int getMinCount() {
		return minCount;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getShopAddress() {
		return shopAddress;
	}


	public String getOpeningHours() {
		return openingHours;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}


	public ShopPdType getPdType() {
		return pdType;
	}

	public ArrayList<ShopPrivilegeInfo> getPrivileges() {
		return privileges;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public int getCartCount() {
		return cartCount;
	}

	public void setCartCount(int cartCount) {
		this.cartCount = cartCount;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public ShippingDate getShippingDate() {
		return shippingDate;
	}

	public void setShippingDate(ShippingDate shippingDate) {
		this.shippingDate = shippingDate;
	}

	public ShippingTime getShippingTime() {
		return shippingTime;
	}

	public void setShippingTime(ShippingTime shippingTime) {
		this.shippingTime = shippingTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ShopEntity entity = null;
		try {
			entity = (ShopEntity) super.clone();
			entity.accessory = (CakeAccessoryEntity) accessory.clone();
		} catch (Exception e) {
			// the shallow copy is returned when the accessory can't be cloned
		}
		return entity;
	}

	@Override
	public boolean equals(Object obj) {
		// Null and non-ShopEntity arguments are unequal; otherwise only the phone strings from
		// getPhone decide, and every other field is ignored.
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ShopEntity)) {
			return false;
		}
		ShopEntity entity = (ShopEntity) obj;
		// Shops whose getPhone returns "" all compare equal, so a set keeps only one of them.
		return getPhone().equals(entity.getPhone());
	}

	@Override
	public int hashCode() {
		// Hashes the same getPhone value that equals compares, so equal shops give equal hash
		// codes, as HashMap and HashSet require.
		return getPhone().hashCode();
	}

    /**
     * These product fields are stored as strings, prices and quantities included, so callers must
     * parse them before doing arithmetic.
     */
    private String count;
    private String image;
    private String imageUrl;
    private String label;
    private String linkUrl;
    private String name;
    private String originalPrice;
    private String price;
    private String quantity;
    private String skuDesc;
    private String unitId;
    private String url;

    public String getCount() {
        return count;
    }
    public String getImage() {
        return image;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public String getLabel() {
        return label;
    }
    public String getLinkUrl() {
        return linkUrl;
    }
    public String getName() {
        return name;
    }
    public String getOriginalPrice() {
        return originalPrice;
    }
    public String getPrice() {
        return price;
    }
    public String getQuantity() {
        return quantity;
    }
    public String getSkuDesc() {
        return skuDesc;
    }
    public String getUnitId() {
        return unitId;
    }
    public String getUrl() {
        return url;
    }
}
