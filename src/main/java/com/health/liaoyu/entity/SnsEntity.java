/*
 * Holds one social account: its type constant, open id, access token, names and user id, plus
 * link, title, count, image and description fields for shared content. Several constants are
 * aliases: TYPE_WECHAT, WEIXIN and SNS_KEY all equal TYPE_WEIXIN, which is 0.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class SnsEntity implements Serializable {

	/**
	 * Social account types; they match the ordinals of BirthdayApi.SNSTYPE.
	 */
	public static final int TYPE_WEIXIN = 0;
	public static final int TYPE_WECHAT = TYPE_WEIXIN;
	public static final int WEIXIN = TYPE_WEIXIN;
	public static final int TYPE_QQ = 1;
	public static final int QQ = TYPE_QQ;
	public static final int SINA = 2;
	public static final int RENREN = 3;
	public static final int TYPE_INVITE = 4;
	/**
	 * Asks CommonUtils.getSnsEntity for the account the user signed in with.
	 */
	public static final int CURRENT_TYPE = -1;
	/**
	 * The account whose id identifies the user when sharing (the WeChat one).
	 */
	public static final int SNS_KEY = TYPE_WEIXIN;

	/**
	 * Package-private, so classes in this package can read and write these fields directly, around
	 * the getters and setters.
	 */
	String link;
	String title;
	int count;
	String imageUrl;
	String description;

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	int type;
	/**
	 * These strings default to "", but their setters store whatever they are given.
	 */
	String openId = "";
	String accessToken = "";
	String nickname = "";
	String signature = "";
	String snsName = "";
	String userId = "";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * Returns openId under another name.
	 */
	public String getSnsId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Writes the same field as setAccessToken.
	 */
	public void setToken(String token) {
		this.accessToken = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSnsName() {
		return snsName;
	}

	public void setSnsName(String snsName) {
		this.snsName = snsName;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * getUserId, getUid and getId all return the same userId field.
	 */
	public String getUid() {
		return userId;
	}

	public String getId() {
		return userId;
	}
}
