/*
 * Holds shipping data for an order: a shipping entity, tracking number, shipping type, tip, and a
 * list of shipments that the constructor creates empty.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.OrderShipment;
import com.health.liaoyu.entity.OrderShippingEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderShippingResp implements ApiModel, Serializable {
	private OrderShippingEntity shippingEntity;
	private String trackingNo;
	private ArrayList<OrderShipment> shipments;
	private OrderShippingType shippingType;

	public OrderShippingResp() {
		shipments = new ArrayList<OrderShipment>();
	}

	public String getTrackingNo() {
		return trackingNo;
	}

	public OrderShippingEntity getShippingEntity() {
		return shippingEntity;
	}

	public OrderShippingType getShippingType() {
		return shippingType;
	}

	/**
	 * Walks the shipments in list order and returns the first whose getStatus() equals the
	 * argument. It returns null when none match, and returns null at once when the list is empty.
	 */
	public OrderShipment getShipmentById(int id) {
		for (OrderShipment shipment : shipments) {
			if(shipment.getStatus() == id) {
				return shipment;
			}
		}
		return null;
	}

	public ArrayList<OrderShipment> getShipments() {
		return shipments;
	}

    private OrderShippingEntity orderShipping;
    private String tip;

    public OrderShippingEntity getOrderShipping() {
        return orderShipping;
    }
    public String getTip() {
        return tip;
    }
}
