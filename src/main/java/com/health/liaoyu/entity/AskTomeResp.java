/*
 * API model holding a list of ItemsBean groups. Each group has a list of ListBean entries, and
 * each entry carries a nickname, answer, experience and credit counts, a post id, content and
 * time.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Questions asked of the user, grouped by asker.
 */
public class AskTomeResp implements ApiModel {

    /**
     * Both lists start empty rather than null, so a freshly built response can be iterated without
     * a null check.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Serializable {

        private List<ListBean> list = new ArrayList<>();

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            /**
             * nickname defaults to an empty string; the other strings start as null and the ints
             * as 0.
             */
            private String nickname = "";
            private int answerCount;
            private int experience;
            private int credit;
            private String postId;
            private String content;
            private String time;

            public String getNickname() {
                return nickname;
            }

            public int getAnswerCount() {
                return answerCount;
            }

            public int getExperience() {
                return experience;
            }

            public int getCredit() {
                return credit;
            }

            public String getPostId() {
                return postId;
            }

            public String getContent() {
                return content;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
