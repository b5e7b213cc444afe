/*
 * Describes one live listing: a room's user info, tags, title, cover, city, view and like counts,
 * a status int and a list of named coordinate points, all read-only through getters. The nested
 * CoverImage type carries each point's name, plus its latitude and longitude as doubles.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.LiveUserInfo;

import java.io.Serializable;
import java.util.List;

public class LiveListItemEntity implements ApiModel, Serializable {

    private LiveUserInfo room;
    private List<String> tags;
    private String title;
    private String cover;
    private int viewCount;
    private String city;
    private int likeCount;
    private int status;
    private List<CoverImage> locations;

    public List<CoverImage> getLocations() {
        return locations;
    }

    public LiveUserInfo getRoom() {
        return room;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getCity() {
        return city;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Declared static, so instances exist without an enclosing LiveListItemEntity; its latitude
     * and longitude are 0.0 when never set.
     */
    public static class CoverImage {
        private String name;
        private double latitude;
        private double longitude;

        public String getName() {
            return name;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
