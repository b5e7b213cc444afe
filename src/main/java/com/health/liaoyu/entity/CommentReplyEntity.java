/*
 * One reply to a comment: the text, the creation time as a string, the author, the owner being
 * replied to, and an id and user string. Every field is read-only here, and author and replyTo may
 * be null.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;

public class CommentReplyEntity implements Serializable{
	 
	 private String content;
	 private String createTime;
	 private OwnerEntity author;
	 private OwnerEntity replyTo;

	 public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public OwnerEntity getAuthor() {
		return author;
	}
	public OwnerEntity getReplyTo() {
		return replyTo;
	}
	 

    private String id;
    private String user;

    public String getId() {
        return id;
    }
    public String getUser() {
        return user;
    }
}
