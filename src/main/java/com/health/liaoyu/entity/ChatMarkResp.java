/*
 * Like and comment counts, both read-only; each reads 0 when not set.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;

public class ChatMarkResp implements ApiModel,Serializable{
	private int likeCount;
	private int commentCount;
	public int getLikeCount() {
		return likeCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
}
