/*
 * Holds a gift list and an all_mark entry: AllMark pairs a name with a uri, and each Gift records
 * an id, a count, an image string, a created_at string, a UserEntity and keywords. Every field has
 * a getter and a setter that store and return values unchanged, and no method computes or checks
 * anything.
 */
package com.health.liaoyu.app.entity.response;

import com.health.liaoyu.entity.UserEntity;

import java.io.Serializable;
import java.util.List;

public class ChatGiftEntity implements Serializable {

    /**
     * all_mark and gifts are both null on a new instance; getGifts returns the stored list itself,
     * not a copy.
     */
    private AllMark all_mark;
    private List<Gift> gifts;

    public AllMark getAll_mark() {
        return all_mark;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setAll_mark(AllMark all_mark) {
        this.all_mark = all_mark;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public static class AllMark {

        private String name;
        private String uri;

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    public static class Gift {

        /**
         * gift_id and gift_count are independent ints; nothing here checks that the count is
         * positive or that the id is known, and both read 0 until set.
         */
        private int gift_id;
        private int gift_count;
        private String img;
        /**
         * created_at is the raw string as set; no parsing or format check takes place.
         */
        private String created_at;
        private UserEntity user;
        /**
         * keywords stays null until setKeywords runs, so callers must allow for null as well as
         * for an empty list.
         */
        private List<String> keywords;

        public String getCreated_at() {
            return created_at;
        }

        public int getGift_count() {
            return gift_count;
        }

        public int getGift_id() {
            return gift_id;
        }

        public String getImg() {
            return img;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public UserEntity getUser() {
            return user;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setGift_count(int gift_count) {
            this.gift_count = gift_count;
        }

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }
    }
}
