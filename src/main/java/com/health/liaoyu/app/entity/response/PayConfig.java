/*
 * Read-only payment method; pay_type keeps the JSON key spelling as its field name, so its getter
 * is getPay_type rather than a camelCase name.
 */
package com.health.liaoyu.app.entity.response;

import java.io.Serializable;

/**
 * One payment method of the recharge page: its name, icon and the pay_type sent with an order.
 */
public class PayConfig implements Serializable {

    private String name;
    private String icon;
    private String pay_type;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPay_type() {
        return pay_type;
    }
}
