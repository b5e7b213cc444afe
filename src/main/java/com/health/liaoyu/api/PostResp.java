/*
 * Holds a package-visible list of PostItem posts that stays null until populated.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.PostItem;

import java.util.ArrayList;

/**
 * 贴子列表数据
 */
public class PostResp implements ApiModel {

	ArrayList<PostItem> posts;

	public PostResp() {
	}
	
	public ArrayList<PostItem> getPosts() {
		return posts;
	}
}
