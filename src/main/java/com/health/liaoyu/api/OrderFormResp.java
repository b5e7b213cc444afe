/*
 * Holds the values of an order form response: pickup store, coupons, contact and consignee,
 * delivery and shipping notes, counts, amounts and per-key maps. Four LinkedHashMaps keyed by
 * string record quantity, points, discount and amount, and a fifth maps a key to a nested HashMap
 * of integer details. Each map is filled only through its put method and keeps keys in
 * first-insertion order. Defaults matter: balance starts at -1, visible, editable and removable
 * start true, and checked starts false.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ConsigneeEntity;
import com.health.liaoyu.entity.ContactEntity;
import com.health.liaoyu.entity.PdType;
import com.health.liaoyu.entity.ZTEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class OrderFormResp implements ApiModel {
    private boolean checked = false;
    private ZTEntity pickupStore;
    private String orderNumber;
    private CakeAccessoryEntity cakeAccessory;
    private CouponsResp coupons;
    private String deliveryTime;
    private String deliveryNote;
    private int totalCount;
    private String shippingNote;
    private String serviceName;
    private ContactEntity contact;
    private ConsigneeEntity consignee;
    private String subtitle;
    private String shippingName;
    private String shopName;
    private String invoiceHead;
    private boolean taxIncluded;
    private String deliveryWindow;
    private String mealTime;
    private int productCount;
    /**
     * Starts at -1, and getBalance passes -1 through unchanged, so -1 is what an unset balance
     * reads as.
     */
    private double balance = -1;
    private int pointsUsed;
    private int couponCount;
    private boolean visible = true;
    private boolean editable = true;
    private String unit;
    private boolean selected;
    private String note;
    private boolean removable = true;
    private double total;
    private int quantity;
    private int stock;
    private PdType fromPdType;
    private PdType toPdType;
    private int level;
    private int sort;
    private double weight;
    private boolean pickupOnly;
    /**
     * Putting an existing key again overwrites its value but keeps the key's original position,
     * because re-insertion does not change LinkedHashMap order. For example, putQuantity("a",1),
     * putQuantity("b",2), putQuantity("a",5) leaves a=5 then b=2.
     */
    private LinkedHashMap<String, Integer> quantityByKey = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> pointsByKey = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> discountByKey = new LinkedHashMap<>();
    private LinkedHashMap<String, Double> amountByKey = new LinkedHashMap<>();
    /**
     * Stores the caller's HashMap by reference, so later changes the caller makes to that map show
     * up here.
     */
    private LinkedHashMap<String, HashMap<String, Integer>> detailsByKey = new LinkedHashMap<>();
    private double price;

    /**
     * sort can only be written; no getter is declared for it.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public OrderFormResp() {
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * level has no setter in this class, so it reads 0 on a freshly constructed object.
     */
    public int getLevel() {
        return this.level;
    }

    public String getShippingName() {
        return this.shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPickupStore(ZTEntity zTEntity) {
        this.pickupStore = zTEntity;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Maps NaN to 0.0 and returns every other value as stored, including the -1 default and
     * infinities. For example, setBalance(Double.NaN) then getBalance() gives 0.0, and
     * setBalance(12.5) gives 12.5.
     */
    public double getBalance() {
        return Double.isNaN(this.balance) ? 0.0d : this.balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * fromPdType can only be written; only toPdType has a getter.
     */
    public void setFromPdType(PdType pdType) {
        this.fromPdType = pdType;
    }

    public PdType getToPdType() {
        return this.toPdType;
    }

    public void setToPdType(PdType pdType) {
        this.toPdType = pdType;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public CakeAccessoryEntity getCakeAccessory() {
        return this.cakeAccessory;
    }

    public void setCakeAccessory(CakeAccessoryEntity cakeAccessoryEntity) {
        this.cakeAccessory = cakeAccessoryEntity;
    }

    public CouponsResp getCoupons() {
        return this.coupons;
    }

    public void setCoupons(CouponsResp couponsResp) {
        this.coupons = couponsResp;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }


    /**
     * The int is autoboxed to Integer, and a null key is accepted because LinkedHashMap allows one
     * null key; putPoints and putDiscount follow the same rules.
     */
    public void putQuantity(String key, int quantity) {
        this.quantityByKey.put(key, quantity);
    }

    public void putPoints(String key, int points) {
        this.pointsByKey.put(key, points);
    }


    public void putDiscount(String key, int discount) {
        this.discountByKey.put(key, discount);
    }

    public void putDetails(String key, HashMap<String, Integer> details) {
        this.detailsByKey.put(key, details);
    }

    /**
     * Amounts are stored as Double, unlike quantities, points and discounts, which are stored as
     * Integer.
     */
    public void putAmount(String key, double amount) {
        this.amountByKey.put(key, amount);
    }


    public void setInvoiceHead(String invoiceHead) {
        this.invoiceHead = invoiceHead;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getShippingNote() {
        return this.shippingNote;
    }

    public void setShippingNote(String shippingNote) {
        this.shippingNote = shippingNote;
    }

    public void setConsignee(ConsigneeEntity consigneeEntity) {
        this.consignee = consigneeEntity;
    }

    public void setDeliveryWindow(String deliveryWindow) {
        this.deliveryWindow = deliveryWindow;
    }

    public void setContact(ContactEntity contactEntity) {
        this.contact = contactEntity;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public String getOrderNumber() {
        return this.orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * subtitle has no setter here and is null on a new instance.
     */
    public String getSubtitle() {
        return this.subtitle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPointsUsed() {
        return this.pointsUsed;
    }

    public void setPointsUsed(int pointsUsed) {
        this.pointsUsed = pointsUsed;
    }

    public int getCouponCount() {
        return this.couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMealTime(String mealTime) {
        this.mealTime = mealTime;
    }

    public String getMealTime() {
        return this.mealTime;
    }

    /**
     * pickupOnly has no setter here, so it is false on a new instance.
     */
    public boolean isPickupOnly() {
        return this.pickupOnly;
    }
}
