/*
 * Bundles a user's homepage into one read-only bean with three nested parts: User for the profile,
 * Detail for the filled-in extra and MicInfo for the call switch. Snake_case keys are mapped onto
 * camelCase fields, and several getters are aliases of one field. Nothing here sets a value, so
 * every field holds whatever parsing left, null for absent objects and strings.
 */
package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's homepage: the profile, the detail the user filled in, the mic switch of a
 * consultant, the entries shown on the personal centre and the link of the profile editor.
 */
public class HomepageData implements Serializable {

    @SerializedName("user_id")
    private String userId;
    private User user;
    private Detail detail;
    @SerializedName("mic_info")
    private MicInfo micInfo;
    @SerializedName("item_list")
    private ArrayList<LiveItem> itemList;
    @SerializedName("edit_uri")
    private String editUri;

    public String getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }

    /**
     * Alias of getUser(); both return the same instance.
     */
    public User getUserInfo() {
        return user;
    }

    public Detail getDetail() {
        return detail;
    }

    public MicInfo getMicInfo() {
        return micInfo;
    }

    public ArrayList<LiveItem> getItemList() {
        return itemList;
    }

    public String getEditUri() {
        return editUri;
    }

    /**
     * Profile of the homepage owner; uid, age and gender are ints, so absent keys read 0, which
     * for gender means female.
     */
    public static class User implements Serializable {
        private int uid;
        private String nickname;
        private String avatar;
        private int age;
        /**
         * 0 female, 1 male.
         */
        private int gender;

        public int getUid() {
            return uid;
        }

        /**
         * Declared among the getters but still a field mapped from group_id; its position changes
         * nothing.
         */
        @SerializedName("group_id")
        private String groupId;

        public String getGroupId() {
            return groupId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getName() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getAge() {
            return age;
        }

        public int getGender() {
            return gender;
        }
    }

    public static class Detail implements Serializable {
        /**
         * Null while the user has not filled in the extra detail.
         */
        private String extra;

        public String getExtra() {
            return extra;
        }
    }

    public static class MicInfo implements Serializable {
        /**
         * 1 when the consultant takes calls.
         */
        private int state;

        public int getState() {
            return state;
        }
    }
}
