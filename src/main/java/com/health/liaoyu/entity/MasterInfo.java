/*
 * The master profile arrives as an ApiModel: plain int counts and a price, several string lists,
 * badge tags, service items, a credential link and a nested Mark. Every list starts empty, while
 * credential and mark start null, so only those two need null checks. Nested types carry the
 * parts: Tag and Link for labelled icons and links, ServiceItem for services with a selectable
 * flag, and Mark grouping a Star score with two lists of UserMark.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A consulting master's profile: counts, price, skills and tags, service items, badges, the
 * credential link and the users' marks.
 */
public class MasterInfo implements ApiModel {

    private String name;
    private String avatarUrl;
    private int age;
    private int level;
    private int years;
    private int price;
    private int fanCount;
    private int orderCount;
    private int reviewCount;
    /**
     * Each list is created with the object, so a freshly built profile can be iterated without
     * null checks.
     */
    private ArrayList<String> languages = new ArrayList<>();
    private ArrayList<String> skills = new ArrayList<>();
    private ArrayList<String> specialties = new ArrayList<>();
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<Tag> badges = new ArrayList<>();
    private ArrayList<ServiceItem> serviceItems = new ArrayList<>();
    /**
     * No default here: credential and mark stay null until set, so callers check them first.
     */
    private Link credential;
    private Mark mark;

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getAge() {
        return age;
    }

    public int getLevel() {
        return level;
    }

    public int getYears() {
        return years;
    }

    public int getPrice() {
        return price;
    }

    public int getFanCount() {
        return fanCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public ArrayList<String> getLanguages() {
        return languages;
    }

    public ArrayList<String> getSkills() {
        return skills;
    }

    public ArrayList<String> getSpecialties() {
        return specialties;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public ArrayList<Tag> getBadges() {
        return badges;
    }

    public ArrayList<ServiceItem> getServiceItems() {
        return serviceItems;
    }

    public Link getCredential() {
        return credential;
    }

    public Mark getMark() {
        return mark;
    }

    /**
     * A labelled badge: a display name and an icon link.
     */
    public static class Tag implements Serializable {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * Keeps url and uri as separate strings next to the text, so a link may carry either or both.
     */
    public static class Link implements Serializable {
        private String text;
        private String url;
        private String uri;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getUri() {
            return uri;
        }
    }

    /**
     * A service the master offers; price is in cents.
     */
    public static class ServiceItem implements Serializable {
        private String name;
        /**
         * An int number of cents, so 1990 means 19.90 in the main unit.
         */
        private int price;
        private int count;
        /**
         * The only mutable state in the profile, letting a service picker mark choices in place;
         * setSelected changes just this item, so keeping a single choice means clearing the
         * others.
         */
        private boolean selected;

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }

        public int getCount() {
            return count;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Average scores of a master's answers.
     */
    public static class Star implements ApiModel {
        /**
         * Averages held as doubles, so fractional scores such as 4.7 are kept exactly as parsed.
         */
        private double quality;
        private double attitude;
        private double speed;

        public double getQuality() {
            return quality;
        }

        public double getAttitude() {
            return attitude;
        }

        public double getSpeed() {
            return speed;
        }
    }

    /**
     * One user's mark of a master.
     */
    public static class UserMark implements Serializable {
        private String nickname;
        private String avatar;
        private String content;
        private String time;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * The marks of a master: the scores, the latest comments, a link to more and a page of marks.
     */
    public static class Mark implements ApiModel {
        /**
         * score stays null until set, while both mark lists start empty.
         */
        private Star score;
        private ArrayList<UserMark> comments = new ArrayList<>();
        private ArrayList<UserMark> markList = new ArrayList<>();
        /**
         * Reuses Link, so the more-link carries text, url and uri like any other link.
         */
        private Link moreLink;

        public Star getScore() {
            return score;
        }

        public ArrayList<UserMark> getComments() {
            return comments;
        }

        public ArrayList<UserMark> getMarkList() {
            return markList;
        }

        public Link getMoreLink() {
            return moreLink;
        }
    }
}
