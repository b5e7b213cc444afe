/*
 * Order-confirmation data for a payment: buyer avatar and nickname, item name and description,
 * remark, payment token, order id and number, count, quantity, limit and deadline, plus lists of
 * order items, friends, shop items and client actions. Fields are private, most are read through
 * getters, and no shown code assigns them. Lists start empty so they can be iterated directly,
 * while share, menuInfo and the string fields stay null until set. Java serialization of an
 * instance also needs ShareEntity, TopMenuInfo and the list element types to be Serializable
 * whenever those values are present.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.OrderConfirmItem;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.entity.ShopItemIntro;
import com.health.liaoyu.entity.TopMenuInfo;
import com.health.liaoyu.entity.WeixinFriend;
import com.health.liaoyu.sns.bean.ClientAction;
import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微信支付--获取订单确认信息
 */
public class WeixinOrderConfirmResp implements ApiModel, Serializable {

    /**
     * Fixed version id; changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String avatarUrl;
    private String nickname;
    private String name;
    private String description;
    private String remark;
    private String token;
    private boolean payable;
    private boolean free;
    private String orderId;
    private String orderNo;
    private int count;
    private ShareEntity share;
    /**
     * quantity, limit and deadline start at 0 when no value is supplied.
     */
    private int quantity = 0;
    private int limit = 0;
    private long deadline = 0;
    private ArrayList<OrderConfirmItem> orderItems = new ArrayList<>();
    private ArrayList<WeixinFriend> friends = new ArrayList<>();

    private ArrayList<ShopItemIntro> shopItems = new ArrayList<>();

    private TopMenuInfo menuInfo;

    private ArrayList<ClientAction> actions = new ArrayList<>();

    public String getToken() {
        return token;
    }

    public ShareEntity getShare() {
        return share;
    }

    public int getCount() {
        return count;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public ArrayList<WeixinFriend> getFriends() {
        return friends;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getLimit() {
        return limit;
    }

    public long getDeadline() {
        return deadline;
    }

    public ArrayList<ClientAction> getActions() {
        return actions;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<ShopItemIntro> getShopItems() {
        return shopItems;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public boolean isPayable() {
        return payable;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isFree() {
        return free;
    }

    public TopMenuInfo getMenuInfo() {
        return menuInfo;
    }

    /**
     * Returns "" whenever StringUtils.isEmpty reports the remark empty, otherwise the stored
     * value.
     */
    public String getRemark() {
        if (StringUtils.isEmpty(remark)){
            return "";
        }
        return remark;
    }
}
