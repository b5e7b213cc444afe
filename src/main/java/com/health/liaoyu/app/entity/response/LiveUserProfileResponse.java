/*
 * Holds a live-room profile with nested User and Detail parts. Integer fields carry defaults or
 * null checks so callers get 0 instead of null: roomNumber is mapped to 0 in its getter, and uid
 * and isFollow start at 0. User exposes several alias getters over the same two fields. Its
 * setters change the profile in place, e.g. setFollowStatus(1) after a follow.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's profile in a live room: the user (with whether the viewer follows them), what a
 * consultant is good at and the room number shown in the room.
 */
public class LiveUserProfileResponse implements Serializable {

    private User user;
    private Detail detail;
    @SerializedName("room_number")
    private Integer roomNumber;

    /**
     * Starts with an empty User, so getUser() is not null unless parsing sets the user to null.
     */
    public LiveUserProfileResponse() {
        user = new User();
    }

    public User getUser() {
        return user;
    }

    public User getUserInfo() {
        return user;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * Maps a missing room number to 0, so the caller can unbox the result.
     */
    public Integer getRoomNumber() {
        return roomNumber == null ? 0 : roomNumber;
    }

    /**
     * Reads 0 when the user is null, otherwise the user's own uid, which itself defaults to 0.
     */
    public Integer getUid() {
        return user == null ? 0 : user.getUid();
    }

    public static class User implements Serializable {
        private Integer uid = 0;
        private String nickname;
        private String avatar;
        /**
         * 1 when the viewer follows this user.
         */
        @SerializedName("is_follow")
        private Integer isFollow = 0;

        public Integer getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        /**
         * getId, getUserId and getUid all read uid; getUserId unboxes it to int.
         */
        public Integer getId() {
            return uid;
        }

        public int getUserId() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getNickName() {
            return nickname;
        }

        public String getName() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public Integer getIsFollow() {
            return isFollow;
        }

        public int getFollowed() {
            return isFollow;
        }

        public int getFollowStatus() {
            return isFollow;
        }

        public void setFollowStatus(int followStatus) {
            this.isFollow = followStatus;
        }
    }

    public static class Detail implements Serializable {
        @SerializedName("good_at")
        private ArrayList<String> goodAt;

        public ArrayList<String> getGoodAt() {
            return goodAt;
        }
    }
}
