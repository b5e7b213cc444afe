/*
 * Gift request model for a Weixin user: openId, nickname, title, subtitle, an expiry time as a
 * long and a list of PayInfo entries, all write-only through setters.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class WeixinAskPresent implements ApiModel, Serializable {

	private String openId, nickname, title, subtitle;
	private long expireTime;
	/**
	 * payInfos starts empty, but setPayInfos stores the given reference, so it may later be null.
	 */
	private ArrayList<PayInfo> payInfos = new ArrayList<>();

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setPayInfos(ArrayList<PayInfo> payInfos) {
		this.payInfos = payInfos;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

}
