/*
 * Privilege group with a title, subtitle, coloured text items, a sort order and the shops it
 * covers. The group's selected flag and each shop's open flag form a two-level check state:
 * selectAll pushes the group state down, while hasSelected and getSelectedShops read it back from
 * the shops.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.util.ArrayList;

public class ShopPrivilegeEntity implements ApiModel {

	private String title, subtitle;
	private ArrayList<ColoredText> items = new ArrayList<>();
	private int sortOrder;
	private boolean selected;
	private ArrayList<ShopEntity> shops = new ArrayList<>();
	private ArrayList<ShopDonationInfo> donations = new ArrayList<>();

	public String getTitle() {
		return title;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public ArrayList<ColoredText> getItems() {
		return items;
	}

	/**
	 * Concatenates the text of every item in list order with no separator; an empty items list
	 * gives an empty string.
	 */
	public String getItemsText() {
		StringBuilder builder = new StringBuilder();
		for (ColoredText item : items)
			builder.append(item.getText());
		return builder.toString();
	}

	/**
	 * Sets the group flag and copies the same value onto every shop's open flag, so a checked
	 * parent opens all children; the loop needs a non-null shop list.
	 */
	public void selectAll(boolean parentCheckState) {
		selected = parentCheckState;
		for (ShopEntity entity : shops)
			entity.setOpen(parentCheckState);
	}

	/**
	 * Returns true as soon as one shop is open and false for an empty list, without consulting the
	 * group's own selected flag.
	 */
	public boolean hasSelected() {
		for (ShopEntity entity : shops) {
			if (entity.isOpen())
				return true;
		}
		return false;
	}

	public ArrayList<ShopEntity> getShopList() {
		return shops;
	}

	/**
	 * Builds a new list of the open shops in their original order, so changing the result does not
	 * change this group's list.
	 */
	public ArrayList<ShopEntity> getSelectedShops() {

		ArrayList<ShopEntity> result = new ArrayList<>();
		for (ShopEntity entity : shops) {
			if (entity.isOpen())
				result.add(entity);
		}
		return result;
	}

	public void setShopList(ArrayList<ShopEntity> children) {
		this.shops = children;
	}

	public ArrayList<ShopDonationInfo> getDonationList() {
		return donations;
	}

	public class ShopBrandEntity implements ApiModel {
	}
}
