/*
 * Holds up to three OrderShippingEntity values in fixed primary, secondary and tertiary slots,
 * each null until populated.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.OrderShippingEntity;

import java.io.Serializable;

public class OrderShippingType implements Serializable {
	private OrderShippingEntity primaryEntity;
	private OrderShippingEntity secondaryEntity;
	private OrderShippingEntity tertiaryEntity;
	
	public OrderShippingType() {
		
	}
	
	public OrderShippingEntity getPrimaryEntity() {
		return primaryEntity;
	}

	public OrderShippingEntity getSecondaryEntity() {
		return secondaryEntity;
	}

	public OrderShippingEntity getTertiaryEntity() {
		return tertiaryEntity;
	}

    /**
     * getFirstEntity, getSecondEntity and getThirdEntity return the same objects as
     * getPrimaryEntity, getSecondaryEntity and getTertiaryEntity respectively.
     */
    public OrderShippingEntity getFirstEntity() {
        return primaryEntity;
    }
    public OrderShippingEntity getSecondEntity() {
        return secondaryEntity;
    }
    public OrderShippingEntity getThirdEntity() {
        return tertiaryEntity;
    }
}
