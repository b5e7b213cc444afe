/*
 * A delivery address and its contact: id, province, city, county, district, street, community,
 * name, phone, tag, coordinates, and delivery options such as store, order type and fees. The text
 * getters return "" for empty values. equals and hashCode are built on those getters, so entries
 * that differ only by null versus "" in a field compare equal and hash alike. toString and the two
 * format methods read the raw fields instead.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;

public class ConsigneeEntity implements ApiModel, Serializable {

	/**
	 * Fixed serialVersionUID, so serialized entries stay readable while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts true, so a new entry counts as the default address until a caller sets it to false.
	 */
	private boolean defaultAddress = true;
	private int consigneeId;
	/**
	 * 省 市 (区)
	 */
	private String province;
	private String city;
	private String county;

	private String district;
	private String name;
	/**
	 * 标签
	 */
	private int tag;
	private String phone;
	private String street;

	/**
	 * 经纬度
	 */
	private double latitude;
	private String detailAddress;
	public boolean isDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(boolean defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	/**
	 * Latitude is write-only here and takes no part in equals or hashCode.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDistrict() {
		// Like the other text getters, returns "" for any value that StringUtils.isEmpty treats as
		// empty.
		if (StringUtils.isEmpty(district)) {
			return "";
		}
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * addressType is part of equals and hashCode; tag is not.
	 */
	private int addressType;

	public int getAddressType() {
		return addressType;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public int getConsigneeId() {
		return consigneeId;
	}

	public void setConsigneeId(int consigneeId) {
		this.consigneeId = consigneeId;
	}

	public String getCounty() {
		if (StringUtils.isEmpty(county)) {
			return "";
		}
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getProvince() {
		if (StringUtils.isEmpty(province)) {
			return "";
		}
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		if (StringUtils.isEmpty(city)) {
			return "";
		}
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getName() {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		if (StringUtils.isEmpty(street)) {
			return "";
		}
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCommunity() {
		if (StringUtils.isEmpty(community)) {
			return "";
		}
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	/**
	 * community is declared after its accessors; it takes part in equals, hashCode, toString and
	 * formatNameAndStreet.
	 */
	private String community;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Reads fields directly, not through the getters, so a null field prints as the text
		// "null". Street "S", community "C", province "P", city "Y", county "Z" and name "N" give
		// "S C\nP Y Z\nN ".
		builder.append(street + " " + community + "\n" + province + " " + city + " " + county + "\n" + name + " ");
		return builder.toString();
	}
	
	/**
	 * Joins street and community with one space; the name field is not part of the result.
	 */
	public String formatNameAndStreet() {
		StringBuilder builder = new StringBuilder();
		builder.append(street + " " + community);
		return builder.toString();
	}
	
	/**
	 * Puts province, city and county on one line separated by spaces, then a newline and the name.
	 * It reads the raw fields, so a null one shows as "null".
	 */
	public String formatFullAddress() {
		StringBuilder builder = new StringBuilder();
		builder.append(province + " " + city + " " + county + "\n" + name);
		return builder.toString();
	}
	
	/**
	 * Compares id, address type and the normalized text fields; null and "" count as equal.
	 * Coordinates, tag, phone and the default flag are ignored. hashCode uses the same fields.
	 */
	@Override
	 public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		
		if (obj instanceof ConsigneeEntity) {
			ConsigneeEntity consigneeEntity = (ConsigneeEntity) obj;
			// Text fields are compared through their getters, so null on one side and "" on the
			// other still match.
			if (getConsigneeId() != consigneeEntity.getConsigneeId() || !getProvince().equals(consigneeEntity.getProvince()) || !getCity().equals(consigneeEntity.getCity())
				|| this.getAddressType() != consigneeEntity.getAddressType() || !getCounty().equals(consigneeEntity.getCounty()) 
				|| !getName().equals(consigneeEntity.getName()) || !getStreet().equals(consigneeEntity.getStreet())
				|| !getCommunity().equals(consigneeEntity.getCommunity()) || !getDistrict().equals(consigneeEntity.getDistrict())
				|| getAddressType() != this.addressType) 
			{
				return false;
			}
			
		} else {
			return false;
		}
		return true;
	 }

	@Override
	public int hashCode() {
		// Combines with multiplier 31 over the same fields equals compares: id, address type,
		// province, city, county, name, street, community, district. Because it goes through the
		// same getters, entries that are equal also get equal hashes. Overflow wraps as normal int
		// arithmetic.
		int result = getConsigneeId();
		result = 31 * result + getAddressType();
		result = 31 * result + getProvince().hashCode();
		result = 31 * result + getCity().hashCode();
		result = 31 * result + getCounty().hashCode();
		result = 31 * result + getName().hashCode();
		result = 31 * result + getStreet().hashCode();
		result = 31 * result + getCommunity().hashCode();
		result = 31 * result + getDistrict().hashCode();
		return result;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setMarker(int marker) {
		this.marker = marker;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * longitude, sortOrder, valid, marker and level are declared after their setters. valid,
	 * marker, level and longitude have no getter here, and none of these fields takes part in
	 * equals.
	 */
	private double longitude;
	private int sortOrder;
	private boolean valid;
	private int marker;
	private int level;
	

    /**
     * Contact, store and fee fields. Only id has a getter in this class. None of them is used by
     * equals, hashCode or the format methods.
     */
    private String id;
    private String areaCode;
    private int cityId;
    private String contactName;
    private String contactPhone;
    private String coord;
    private int orderType;
    private String secondPhone;
    /**
     * shansongFee and shippingFare are stored as long values.
     */
    private long shansongFee;
    private long shippingFare;
    private int storeId;
    private boolean supportShanSong;
    private String tip;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
    public void setCoord(String coord) {
        this.coord = coord;
    }
    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
    public void setSecondPhone(String secondPhone) {
        this.secondPhone = secondPhone;
    }
    public void setShansongFee(long shansongFee) {
        this.shansongFee = shansongFee;
    }
    public void setShippingFare(long shippingFare) {
        this.shippingFare = shippingFare;
    }
    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
    /**
     * Writes to street, not to a field of its own, so getStreet, equals, hashCode and the format
     * methods all see this value.
     */
    public void setStreetAddress(String streetAddress) {
        this.street = streetAddress;
    }
    public void setSupportShanSong(boolean supportShanSong) {
        this.supportShanSong = supportShanSong;
    }
    public void setTip(String tip) {
        this.tip = tip;
    }
}
