/*
 * Serializable Weixin friend record with ids, display data, a long creation time and int gender
 * and status codes. Everything is read-only, and the ints default to 0.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class WeixinFriend implements Serializable {

	private String openId, nickname, avatar, remark;
	private long createTime;
	private int gender, status;

	public String getRemark() {
		return remark;
	}

	public String getOpenId() {
		return openId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getGender() {
		return gender;
	}

	public int getStatus() {
		return status;
	}

	public String getNickname() {
		return nickname;
	}
	
	public String getAvatar() {
		return avatar;
	}
}
