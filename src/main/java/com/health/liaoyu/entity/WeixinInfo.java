/*
 * Holds a Weixin profile: nickname, avatar, union and open ids, an access token, a type code, app
 * id, remark and signature. Each getter is a direct read of its field, with no conversion or
 * fallback.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

/**
 * The WeChat profile: the name and avatar are read under several getter names.
 */
public class WeixinInfo implements ApiModel {

	private String nickname, avatar, unionId;
	/**
	 * accessToken can be set but has no getter in this class.
	 */
	private String accessToken;
	private int type;
	private String appId, remark, signature;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * openId and sex have no setters here; they read null and 0 until assigned by other means.
	 */
	private String openId;
	private int sex;

	public String getNickname() {
		return nickname;
	}

	/**
	 * getNickName and getSnsName return the same field as getNickname, so setNickname changes all
	 * three.
	 */
	public String getNickName() {
		return nickname;
	}

	public String getSnsName() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatar;
	}

	/**
	 * getAvatarUrl, getHeadImageUrl and getHeadImgUrl all read the one avatar field set by
	 * setAvatar.
	 */
	public String getHeadImageUrl() {
		return avatar;
	}

	public String getHeadImgUrl() {
		return avatar;
	}

	public String getUnionId() {
		return unionId;
	}

	public String getOpenId() {
		return openId;
	}

	public int getSex() {
		return sex;
	}
}
