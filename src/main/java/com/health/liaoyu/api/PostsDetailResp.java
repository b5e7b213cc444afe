/*
 * Holds the full detail of a forum post: text, circle, owner, string timestamps, media, counters,
 * like and favourite state, tags, activities, vote and read info. The constructor creates empty
 * tags and activities lists, and every other reference field, including images and productIds,
 * stays null until set. Several getters derive their result from other fields: getOwnerId reads
 * the owner, getVote returns voteInfo, isVideo tests type and isVote tests voteInfo. Counters and
 * the like, favourite and follow state have setters, so a loaded detail can be updated in place.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.ForumActivityEntity;
import com.health.liaoyu.entity.OwnerEntity;
import com.health.liaoyu.entity.PostCircleEntity;
import com.health.liaoyu.entity.PostReadInfo;
import com.health.liaoyu.entity.ShareInfo;
import com.health.liaoyu.entity.PostVoteInfo;

import java.util.ArrayList;

public class PostsDetailResp implements ApiModel {
	
	private String title;
	private String content;
	private PostCircleEntity circle;
	private OwnerEntity owner;
	private String createTime;
	private String updateTime;
	private ArrayList<String> tags;
	private int replyCount;
	private String coverUrl;
	private String thumbUrl;
	private ArrayList<QiniuUploadResp> images;
	private String videoUrl;
	/**
	 * The counters are ints that default to 0; shareCount has only a getter, while the others read
	 * here also have setters.
	 */
	private int commentCount;
	private int shareCount;
	private int favoriteCount;
	private int viewCount;
	/**
	 * liked has a setter, but collected only has a getter.
	 */
	private boolean liked;
	private boolean collected;

	private int rewardCount;
    private int pointCount;
    private boolean anonymous;
	
	private String location;
	private ShareInfo authorInfo;
	private ArrayList<ForumActivityEntity> activities;
	private PostVoteInfo voteInfo;
	/**
	 * video and videoUrl are independent fields, so setting one does not update the other.
	 */
	private QiniuUploadResp video;

	private PostReadInfo readInfo;

	public PostsDetailResp() {
		tags = new ArrayList<String>();
		activities = new ArrayList<ForumActivityEntity>();
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public PostCircleEntity getCircle() {
		return circle;
	}

	public OwnerEntity getOwner() {
		return owner;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public ArrayList<QiniuUploadResp> getImages() {
		return images;
	}


	public void setImages(ArrayList<QiniuUploadResp> images) {
		this.images = images;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
	
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public QiniuUploadResp getVideo() {
		return video;
	}

	public void setVideo(QiniuUploadResp video) {
		this.video = video;
	}

	public int getCommentCount() {
		return commentCount;
	}
	
	public void setCommentCount(int count) {
		commentCount = count;
	}

	public int getShareCount() {
		return shareCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}
	
	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

    public int getRewardCount() {
        return this.rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public int getPointCount() {
        return this.pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean isCollected() {
		return collected;
	}

	public boolean isAnonymous() {
	    return this.anonymous;
    }

	public String getLocation() {
		return location;
	}

	public ShareInfo getAuthorInfo() {
		return authorInfo;
	}

	public ArrayList<String> getTags() {
		return tags;
	}
	
	public ArrayList<ForumActivityEntity> getActivities() {
		return activities;
	}

	public PostVoteInfo getVoteInfo() {
		return voteInfo;
	}

	public PostReadInfo getReadInfo() {
		return readInfo;
	}

    /**
     * These fields are separate from similarly named ones above. likeCount and likeStatus are
     * distinct from liked, and favourCount and favourStatus are distinct from favoriteCount and
     * collected, so updating one set leaves the other unchanged.
     */
    private int favourCount;
    private int favourStatus;
    private String label;
    private int likeCount;
    private int likeStatus;
    private String postId;
    private ArrayList<String> productIds;
    private String publishTime;
    private ShareInfo shareInfo;
    private int type;
    /**
     * videoDuration is only read and videoMins is only written, and neither is derived from the
     * other here.
     */
    private long videoDuration;
    private QiniuUploadResp videoSnap;
    private boolean followed;
    private int videoMins;

    public int getFavourCount() {
        return favourCount;
    }
    public int getFavourStatus() {
        return favourStatus;
    }
    public String getLabel() {
        return label;
    }
    public int getLikeCount() {
        return likeCount;
    }
    public int getLikeStatus() {
        return likeStatus;
    }
    /**
     * Returns null when owner is null instead of throwing; otherwise returns owner.getUid().
     */
    public String getOwnerId() {
        return owner == null ? null : owner.getUid();
    }
    public String getPostId() {
        return postId;
    }
    public ArrayList<String> getProductIds() {
        return productIds;
    }
    public String getPublishTime() {
        return publishTime;
    }
    public ShareInfo getShareInfo() {
        return shareInfo;
    }
    public int getType() {
        return type;
    }
    public long getVideoDuration() {
        return videoDuration;
    }
    public QiniuUploadResp getVideoSnap() {
        return videoSnap;
    }
    /**
     * Returns voteInfo, the same object as getVoteInfo; isVote is true exactly when this is
     * non-null.
     */
    public PostVoteInfo getVote() {
        return voteInfo;
    }
    public boolean isFollowed() {
        return followed;
    }
    /** Whether the post is a video post (type 3). */
    public boolean isVideo() {
        // Any other type, including the default 0 of a new instance, gives false.
        return type == 3;
    }
    /** Whether the post carries a vote. */
    public boolean isVote() {
        return voteInfo != null;
    }
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
    public void setFavourCount(int favourCount) {
        this.favourCount = favourCount;
    }
    public void setFavourStatus(int favourStatus) {
        this.favourStatus = favourStatus;
    }
    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }
    /**
     * Changing type also changes isVideo; for example, setType(3) makes it return true.
     */
    public void setType(int type) {
        this.type = type;
    }
    public void setVideoMins(int videoMins) {
        this.videoMins = videoMins;
    }
    public void setVideoSnap(QiniuUploadResp videoSnap) {
        this.videoSnap = videoSnap;
    }
}
