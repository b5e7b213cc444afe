/*
 * API model and Serializable record of one forum comment: content, time, location, quote, audio,
 * author, counters, and lists of replies, activities and read infos. A second group of fields,
 * declared after the first getters, adds ids, floor, owner, ownership and like flags and a time
 * string, each with a getter. Only viewCount, hotScore, audio, likeCount and likeStatus have
 * setters, so only these can be changed in place.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class PostCommentEntity implements ApiModel, Serializable {
    private String content;
    private MarkEntity mark;
    private String createTime;
    private String location;
    private String quote;
    private CommentAudioEntity audio;
    /**
     * author and owner are separate OwnerEntity fields with separate getters. Neither is
     * initialized here, so either may be null.
     */
    private OwnerEntity author;
    private int likeCount;
    private int status;
    private int shareCount;
    private int viewCount;
    private int replyCount;
    private int hotScore;
    private int sortRank;
    /**
     * All three lists start empty, so their getters return an empty list rather than null unless
     * the field is replaced.
     */
    private ArrayList<CommentReplyEntity> replies = new ArrayList<>();
    private ArrayList<ForumActivityEntity> activities = new ArrayList<>();
    private ArrayList<PostReadInfo> readInfos = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public OwnerEntity getAuthor() {
        return author;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getLocation() {
        return location;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getQuote() {
        return quote;
    }

    public int getHotScore() {
        return hotScore;
    }

    public void setHotScore(int hotScore) {
        this.hotScore = hotScore;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public CommentAudioEntity getAudio() {
        return audio;
    }

    public void setAudio(CommentAudioEntity audio) {
        this.audio = audio;
    }

    public ArrayList<CommentReplyEntity> getReplies() {
        return replies;
    }

    public ArrayList<ForumActivityEntity> getActivities() {
        return activities;
    }

    public ArrayList<PostReadInfo> getReadInfos() {
        return readInfos;
    }

    public MarkEntity getMark() {
        return mark;
    }

    public int getSortRank() {
        return sortRank;
    }

    public int getStatus() {
        return status;
    }

    private String commentId;
    private String floor;
    private String id;
    private int isPostOwner;
    private int likeStatus;
    private int moreCount;
    private OwnerEntity owner;
    private int ownerFlag;
    private String time;
    private String uid;

    public String getCommentId() {
        return commentId;
    }
    public String getFloor() {
        return floor;
    }
    public String getId() {
        return id;
    }
    public int getIsPostOwner() {
        return isPostOwner;
    }
    public int getLikeStatus() {
        return likeStatus;
    }
    public int getMoreCount() {
        return moreCount;
    }
    public OwnerEntity getOwner() {
        return owner;
    }
    public int getOwnerFlag() {
        return ownerFlag;
    }
    public String getTime() {
        return time;
    }
    public String getUid() {
        return uid;
    }
    /**
     * setLikeCount and setLikeStatus are independent: changing one does not update the other, so a
     * caller toggling a like must set both to keep them consistent.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }
}
