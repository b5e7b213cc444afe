/*
 * Holds a list of PostCommentEntity comments, created empty by the constructor, so getComments
 * returns a non-null list on a new instance.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.PostCommentEntity;

import java.util.ArrayList;

public class PostCommentResp implements ApiModel {
	
	private ArrayList<PostCommentEntity> comments;
	
	public PostCommentResp() {
		comments = new ArrayList<PostCommentEntity>();
	}
	
	public ArrayList<PostCommentEntity> getComments() {
		return comments;
	}
}
