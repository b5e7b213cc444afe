/*
 * API model and Serializable record of a user profile: identity, counters, level and experience
 * data, media, tags, certification, buttons and reward rank. All are read through getters, and
 * there are no setters. Two getters derive text from gender: getPronoun chooses 她 (she) for gender
 * 0 and 他 (he) otherwise, and getIntroduction returns a gender-based fallback sentence when the
 * introduction is empty.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;
import com.health.liaoyu.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class ProfileEntity implements ApiModel, Serializable {

    private String nickname;
    private String avatarUrl;
    private int gender;
    private String location;
    private String signature;
    private int age;
    private int level;
    private int replyCount;
    private int postCount;
    private int commentCount;
    private int favoriteCount;
    private String bio;
    /**
     * photos, tags, buttons and serviceTypes have no initializer, so their getters return null
     * unless filled. Callers must check before iterating.
     */
    private List<String> photos;
    private String introduction;
    private int score;
    private String title;
    private int rank;
    private List<String> tags;
    private boolean vip;
    private boolean online;
    private int fansCount;
    private int followCount;
    private int likeCount;
    private int height;
    private int followers;
    private CertificationEntity certification;
    private CommentAudioEntity audio;
    private List<ProfileButtonEntity> buttons;
    private RewardRankEntity rewardRank;

    public int getHeight() {
        return height;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getPronoun() {
        // Only 0 selects 她, and every other value, such as 1 or 2, gives 他. An unset gender is 0
        // and therefore gives 她.
        return gender == 0 ? "她" : "他";
    }

    public String getLocation() {
        return location;
    }

    public String getSignature() {
        return signature;
    }

    public int getLevel() {
        return level;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public String getBio() {
        return bio;
    }

    public String getIntroduction() {
        // When StringUtils.isEmpty reports the introduction as empty, the getter returns a
        // fallback meaning "she/he seems to have said nothing". For example, gender 1 yields
        // 他好像没说什么.
        if (StringUtils.isEmpty(introduction)) {
            // Repeats getPronoun's gender-0 rule inline, so changing one rule without the other
            // makes the two disagree.
            return (gender == 0 ? "她" : "他") + "好像没说什么";
        }
        return introduction;
    }

    public boolean isVip() {
        return vip;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isOnline() {
        return online;
    }

    public String getTitle() {
        return title;
    }

    public CertificationEntity getCertification() {
        return certification;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public List<String> getTags() {
        return tags;
    }

    public CommentAudioEntity getAudio() {
        return audio;
    }

    public List<ProfileButtonEntity> getButtons() {
        return buttons;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public int getFollowers() {
        return followers;
    }

    public RewardRankEntity getRewardRank() {
        return rewardRank;
    }

    private String agoraUid;
    /**
     * expToNextLevel, levelExp and nextLevelExp are stored separately, and nothing here computes
     * one from the others, so they show whatever values were loaded.
     */
    private int expToNextLevel;
    private String extraInfo;
    private int levelExp;
    private String nextLevel;
    private int nextLevelExp;
    private String permissions;
    private java.util.ArrayList<String> serviceTypes;
    private String uid;
    private String userInfo;

    public String getAgoraUid() {
        return agoraUid;
    }
    public int getExpToNextLevel() {
        return expToNextLevel;
    }
    public String getExtraInfo() {
        return extraInfo;
    }
    public int getLevelExp() {
        return levelExp;
    }
    public String getNextLevel() {
        return nextLevel;
    }
    public int getNextLevelExp() {
        return nextLevelExp;
    }
    /**
     * Reads the same nickname field as getNickname, so the two getters always return the same
     * value.
     */
    public String getNickName() {
        return nickname;
    }
    public String getPermissions() {
        return permissions;
    }
    public java.util.ArrayList<String> getServiceTypes() {
        return serviceTypes;
    }
    public String getUid() {
        return uid;
    }
    public String getUserInfo() {
        return userInfo;
    }
}
