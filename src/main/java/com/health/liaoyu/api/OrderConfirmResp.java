/*
 * Holds the data of an order confirmation response as a serializable ApiModel: customer and
 * merchant, pickup store, line items, coupons, accessories, shipping, score, messages and order
 * identifiers. The no-argument constructor creates empty lists for actions, items, coupons,
 * messages, shop intros and accessories, and a new WeixinAskPresent. Because of that, addAction,
 * addItem and addAccessory can append on a freshly built object without a null check. Most fields
 * are plain getter and setter pairs. orderCode, mode, enabled and askPresent only have setters,
 * while clientActions, intros and price only have getters.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.AccessoryInfo;
import com.health.liaoyu.entity.CouponItem;
import com.health.liaoyu.entity.CustomerInfo;
import com.health.liaoyu.entity.CustomerServiceInfo;
import com.health.liaoyu.entity.ECardEntity;
import com.health.liaoyu.entity.ExpressInfo;
import com.health.liaoyu.entity.InfoEntity;
import com.health.liaoyu.entity.OrderConfirmItem;
import com.health.liaoyu.entity.OrderMessage;
import com.health.liaoyu.entity.ScoreInfo;
import com.health.liaoyu.entity.ShippingInfo;
import com.health.liaoyu.entity.ShopItemIntro;
import com.health.liaoyu.entity.TopMenuInfo;
import com.health.liaoyu.entity.VirtualInfo;
import com.health.liaoyu.entity.WeixinAskPresent;
import com.health.liaoyu.entity.ZTEntity;
import com.health.liaoyu.sns.bean.ClientAction;
import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderConfirmResp implements ApiModel, Serializable {
	/**
	 * Fixed serialization version; keep it unchanged unless a field change should make previously
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * customer and merchant share the CustomerInfo type, so which party a value belongs to is
	 * given only by the field it is stored in.
	 */
	private CustomerInfo customer;

	private CustomerInfo merchant;

	private ZTEntity pickupStore;

	private String title;


	private ArrayList<ShopItemIntro> shopIntros;

	private ArrayList<OrderConfirmItem> items;

	private AccessoryInfo primaryAccessory;
	
	private AccessoryInfo secondaryAccessory;

	private ArrayList<CouponItem> coupons;
	
	private ShippingInfo shipping;
	
	private ScoreInfo score;
		
	/**
	 * Starts at -1 rather than 0, so getDiscount returns -1 until setDiscount is called, while 0
	 * remains an ordinary value.
	 */
	private double discount = -1;

	private int quantity;

	/**
	 * Defaults to true; setEnabled is the only way to change it, and no getter is declared here.
	 */
	private boolean enabled = true;

	/**
	 * Created empty in the constructor and only grown through addAction; getActions hands back
	 * this same list object, so callers can change its contents.
	 */
	private ArrayList<ClientAction> actions;

	private CustomerServiceInfo customerService;

	private String remark;
	
	private String deliveryDate;
	
	private ArrayList<OrderMessage> messages;
	
	private AccessoryInfo giftAccessory;
	
	private ArrayList<AccessoryInfo> accessories;

	private TopMenuInfo topMenu;
	
	private ExpressInfo express;
	
	private String buyerNote;
	
	/**
	 * createTime and payTime default to 0 when never set; this class does not fix their unit.
	 */
	private long createTime;
	
	private long payTime;
	
	private VirtualInfo virtualInfo;

	private int deliveryType;

	private int mode;

	private String orderCode;

	private String orderId;

	private InfoEntity invoice;
	private InfoEntity taxInfo;

	private String address;
	private String phone;

	/**
	 * The only non-list object the constructor builds, so it is non-null until setAskPresent
	 * replaces it, possibly with null.
	 */
	private WeixinAskPresent askPresent;
	private ECardEntity eCard;

	/**
	 * Fields not created here, such as customer, shipping, score and the primary, secondary and
	 * gift accessories, stay null until their setters run.
	 */
	public OrderConfirmResp() {
		actions = new ArrayList<ClientAction>();
		items = new ArrayList<OrderConfirmItem>();
		coupons = new ArrayList<CouponItem>();
		messages = new ArrayList<OrderMessage>();
		shopIntros = new ArrayList<ShopItemIntro>();
		askPresent = new WeixinAskPresent();
		accessories = new ArrayList<AccessoryInfo>();
	}

	public CustomerInfo getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerInfo customer) {
		this.customer = customer;
	}

	public CustomerInfo getMerchant() {
		return merchant;
	}

	public void setMerchant(CustomerInfo merchant) {
		this.merchant = merchant;
	}

	public ZTEntity getPickupStore() {
		return pickupStore;
	}

	public void setPickupStore(ZTEntity pickupStore) {
		this.pickupStore = pickupStore;
	}

	/**
	 * Appends without checking for duplicates or null, so the same action added twice appears
	 * twice.
	 */
	public void addAction(ClientAction action) {
		actions.add(action);
	}

	public ArrayList<ClientAction> getActions() {
		return actions;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<ShopItemIntro> getShopIntros() {
		return shopIntros;
	}

	/**
	 * Replaces the list the constructor created; a null argument leaves getShopIntros returning
	 * null, and setCoupons and setMessages behave the same way.
	 */
	public void setShopIntros(ArrayList<ShopItemIntro> shopIntros) {
		this.shopIntros = shopIntros;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public ECardEntity getECard() {
		return eCard;
	}

	public void setECard(ECardEntity eCard) {
		this.eCard = eCard;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	/**
	 * Appends to the constructor-created list, keeping duplicates and null entries as given; no
	 * getter or setter for items is declared here.
	 */
	public void addItem(OrderConfirmItem item) {
		items.add(item);
	}
	
	public int getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(int deliveryType) {
		this.deliveryType = deliveryType;
	}

	public InfoEntity getInvoice() {
		return invoice;
	}

	public void setInvoice(InfoEntity invoice) {
		this.invoice = invoice;
	}

	public InfoEntity getTaxInfo() {
		return taxInfo;
	}

	public void setTaxInfo(InfoEntity taxInfo) {
		this.taxInfo = taxInfo;
	}

	public void setAskPresent(WeixinAskPresent askPresent) {
		this.askPresent = askPresent;
	}

	public ExpressInfo getExpress() {
		return express;
	}

	public void setExpress(ExpressInfo express) {
		this.express = express;
	}
	
	public ArrayList<CouponItem> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<CouponItem> coupons) {
		this.coupons = coupons;
	}

	public CustomerServiceInfo getCustomerService() {
		return customerService;
	}

	public void setCustomerService(CustomerServiceInfo customerService) {
		this.customerService = customerService;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public ArrayList<OrderMessage> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<OrderMessage> messages) {
		this.messages = messages;
	}

	public AccessoryInfo getGiftAccessory() {
		return giftAccessory;
	}

	/**
	 * Kept apart from the accessories list; addAccessory never touches this field.
	 */
	public void setGiftAccessory(AccessoryInfo accessory) {
		this.giftAccessory = accessory;
	}
	
	public AccessoryInfo getPrimaryAccessory() {
		return primaryAccessory;
	}

	public void setPrimaryAccessory(AccessoryInfo primaryAccessory) {
		this.primaryAccessory = primaryAccessory;
	}

	public ArrayList<AccessoryInfo> getAccessories() {
		return accessories;
	}
	
	/**
	 * Appends to the constructor-built list; the primary, secondary and gift accessories are
	 * separate fields and are not added here.
	 */
	public void addAccessory(AccessoryInfo accessory) {
		accessories.add(accessory);
	}

	public AccessoryInfo getSecondaryAccessory() {
		return secondaryAccessory;
	}

	public void setSecondaryAccessory(AccessoryInfo secondaryAccessory) {
		this.secondaryAccessory = secondaryAccessory;
	}

	public ShippingInfo getShipping() {
		return shipping;
	}

	public void setShipping(ShippingInfo shipping) {
		this.shipping = shipping;
	}
	
	public ScoreInfo getScore() {
		return score;
	}

	public void setScore(ScoreInfo score) {
		this.score = score;
	}

	public double getDiscount() {
		return discount;
	}
	
	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public VirtualInfo getVirtualInfo() {
		return virtualInfo;
	}

	public void setVirtualInfo(VirtualInfo virtualInfo) {
		this.virtualInfo = virtualInfo;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTopMenu(TopMenuInfo topMenu) {
		this.topMenu = topMenu;
	}

	public TopMenuInfo getTopMenu() {
		return topMenu;
	}

	/**
	 * When StringUtils.isEmpty reports the stored note as empty, the literal "" is returned in its
	 * place. Otherwise the note is returned unchanged, so setBuyerNote(x) followed by
	 * getBuyerNote() yields x for any x that isEmpty rejects.
	 */
	public String getBuyerNote() {
		if (StringUtils.isEmpty(buyerNote))
			return "";
		return buyerNote;
	}

	public void setBuyerNote(String buyerNote) {
		this.buyerNote = buyerNote;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

    /**
     * These fields are separate from those above. clientActions and intros are not the actions and
     * shopIntros lists, and the constructor does not create them, so their getters return null
     * unless the fields are populated outside these methods. price has only a getter, while
     * payAmount and payAmountText have only setters.
     */
    private ArrayList<ClientAction> clientActions;
    private ArrayList<ShopItemIntro> intros;
    private String price;
    private double payAmount;
    private String payAmountText;

    public ArrayList<ClientAction> getClientActions() {
        return clientActions;
    }
    public ArrayList<ShopItemIntro> getIntros() {
        return intros;
    }
    public String getPrice() {
        return price;
    }
    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }
    public void setPayAmountText(String payAmountText) {
        this.payAmountText = payAmountText;
    }
}
