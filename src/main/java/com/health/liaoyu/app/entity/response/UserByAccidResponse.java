package com.health.liaoyu.app.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user behind an IM account and, when the user is a consultant, the live profile (tags,
 * introduction and the uri of the room while on air).
 */
public class UserByAccidResponse implements Serializable {

    private HomepageData.User user;
    private Live live;

    public HomepageData.User getUser() {
        return user;
    }

    public Live getLive() {
        return live;
    }

    public static class Live implements Serializable {
        @SerializedName("live_uri")
        private String liveUri;
        private ArrayList<String> tags;
        private String intro;

        public String getLiveUri() {
            return liveUri;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public String getIntro() {
            return intro;
        }
    }
}
