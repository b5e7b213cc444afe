package com.health.liaoyu.api;

import com.health.liaoyu.entity.CakeAccessoryEntity;
import com.health.liaoyu.entity.ConsigneeEntity;
import com.health.liaoyu.entity.ContactEntity;
import com.health.liaoyu.entity.PdType;
import com.health.liaoyu.entity.ZTEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Response model for the order form. Unlike OrderConfirmResp it is not Serializable, and many
 * fields can only be set here.
 */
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
     * Defaults to -1 to mark a balance that was never set. getBalance() passes that -1 through
     * unchanged.
     */
    private double balance = -1;
    private int pointsUsed;
    private int couponCount;
    /**
     * visible, editable and removable start true. A response that never sets them keeps all three
     * on.
     */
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
     * These are LinkedHashMaps, so keys keep the order of their first put. Putting an existing key
     * again replaces its value without moving it.
     */
    private LinkedHashMap<String, Integer> quantityByKey = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> pointsByKey = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> discountByKey = new LinkedHashMap<>();
    private LinkedHashMap<String, Double> amountByKey = new LinkedHashMap<>();
    /**
     * Each value is the caller's HashMap itself, stored by reference, so later changes to that map
     * show here.
     */
    private LinkedHashMap<String, HashMap<String, Integer>> detailsByKey = new LinkedHashMap<>();
    private double price;

    public void setSort(int i) {
        this.sort = i;
    }

    public OrderFormResp() {
    }

    public double getPrice() {
        return this.price;
    }

    public void setPrice(double d) {
        this.price = d;
    }

    public int getLevel() {
        return this.level;
    }

    public String getShippingName() {
        return this.shippingName;
    }

    public void setShippingName(String str) {
        this.shippingName = str;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int i) {
        this.quantity = i;
    }

    public void setPickupStore(ZTEntity zTEntity) {
        this.pickupStore = zTEntity;
    }

    public void setStock(int i) {
        this.stock = i;
    }

    public void setServiceName(String str) {
        this.serviceName = str;
    }

    /**
     * Only NaN is mapped, to 0.0; every other value passes through. For example,
     * setBalance(Double.NaN) gives 0.0, an unset balance gives -1, and setBalance(12.5) gives
     * 12.5.
     */
    public double getBalance() {
        return Double.isNaN(this.balance) ? 0.0d : this.balance;
    }

    public void setBalance(double d) {
        this.balance = d;
    }

    public void setFromPdType(PdType pdType) {
        this.fromPdType = pdType;
    }

    public PdType getToPdType() {
        return this.toPdType;
    }

    public void setToPdType(PdType pdType) {
        this.toPdType = pdType;
    }

    public void setRemovable(boolean z) {
        this.removable = z;
    }

    public void setShopName(String str) {
        this.shopName = str;
    }

    public void setTotalCount(int i) {
        this.totalCount = i;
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

    public void setDeliveryTime(String str) {
        this.deliveryTime = str;
    }

    public void setDeliveryNote(String str) {
        this.deliveryNote = str;
    }


    /**
     * Each key holds one entry, and the latest put for a key wins.
     */
    public void putQuantity(String str, int i) {
        this.quantityByKey.put(str, i);
    }

    public void putPoints(String str, int i) {
        this.pointsByKey.put(str, i);
    }


    public void putDiscount(String str, int i) {
        this.discountByKey.put(str, i);
    }

    public void putDetails(String str, HashMap<String, Integer> hashMap) {
        this.detailsByKey.put(str, hashMap);
    }

    /**
     * amountByKey holds doubles, while the quantity, points and discount maps hold only ints.
     */
    public void putAmount(String str, double d) {
        this.amountByKey.put(str, d);
    }


    public void setInvoiceHead(String str) {
        this.invoiceHead = str;
    }

    public void setProductCount(int i) {
        this.productCount = i;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setWeight(double d) {
        this.weight = d;
    }

    public String getShippingNote() {
        return this.shippingNote;
    }

    public void setShippingNote(String str) {
        this.shippingNote = str;
    }

    public void setConsignee(ConsigneeEntity consigneeEntity) {
        this.consignee = consigneeEntity;
    }

    public void setDeliveryWindow(String str) {
        this.deliveryWindow = str;
    }

    public void setContact(ContactEntity contactEntity) {
        this.contact = contactEntity;
    }

    public void setNote(String str) {
        this.note = str;
    }

    public void setTaxIncluded(boolean z) {
        this.taxIncluded = z;
    }

    public String getOrderNumber() {
        return this.orderNumber;
    }

    public void setOrderNumber(String str) {
        this.orderNumber = str;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setVisible(boolean z) {
        this.visible = z;
    }

    public void setEditable(boolean z) {
        this.editable = z;
    }

    public void setUnit(String str) {
        this.unit = str;
    }

    public void setTotal(double d) {
        this.total = d;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean z) {
        this.selected = z;
    }

    public int getPointsUsed() {
        return this.pointsUsed;
    }

    public void setPointsUsed(int i) {
        this.pointsUsed = i;
    }

    public int getCouponCount() {
        return this.couponCount;
    }

    public void setCouponCount(int i) {
        this.couponCount = i;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean z) {
        this.checked = z;
    }

    public void setMealTime(String str) {
        this.mealTime = str;
    }

    public String getMealTime() {
        return this.mealTime;
    }

    public boolean isPickupOnly() {
        return this.pickupOnly;
    }
}
