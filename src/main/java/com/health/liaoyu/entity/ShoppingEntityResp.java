/*
 * Response wrapping a list of privilege groups; the list starts empty and is returned live, so
 * changes to it show here.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class ShoppingEntityResp implements ApiModel {

	private ArrayList<ShopPrivilegeEntity> privilegeList = new ArrayList<>();

	public ArrayList<ShopPrivilegeEntity> getPrivilegeList() {
		return privilegeList;
	}
}
