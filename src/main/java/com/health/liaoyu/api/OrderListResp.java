/*
 * Holds a page of OrderEntity values with a cursor string and a url. The order list starts empty,
 * while cursor and url stay null until populated.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.OrderEntity;

import java.util.ArrayList;

public class OrderListResp implements ApiModel {

	private String cursor;
	private ArrayList<OrderEntity> orders = new ArrayList<OrderEntity>();

	public OrderListResp() {

	}

	public String getCursor() {
		return cursor;
	}

	public ArrayList<OrderEntity> getOrders() {
		return orders;
	}

    private String url;

    public String getUrl() {
        return url;
    }
}
