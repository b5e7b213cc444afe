/*
 * Holds a set of marks with summary values: an all_mark name and uri, a ratio string, chat_time
 * and good_count ints, and a list of Marks. Each Marks entry carries a star value, content, a
 * reply text, keywords, a UserEntity, a mark_time string, a markId, a canReply flag and the
 * is_hide and priority values. Every field has a plain getter and setter; no method computes or
 * checks a value.
 */
package com.health.liaoyu.app.entity.response;

import com.health.liaoyu.entity.UserEntity;

import java.io.Serializable;
import java.util.List;

public class ChatMarkEntity implements Serializable {

    private AllMark all_mark;
    /**
     * ratio is a string, not a number, so any arithmetic on it needs parsing by the caller;
     * nothing here checks its form.
     */
    private String ratio;
    /**
     * chat_time and good_count are stored as given; neither is tied to the size of the marks list.
     */
    private int chat_time;
    private int good_count;
    private List<Marks> marks;

    public AllMark getAll_mark() {
        return all_mark;
    }

    public int getChat_time() {
        return chat_time;
    }

    public int getGood_count() {
        return good_count;
    }

    public List<Marks> getMarks() {
        return marks;
    }

    public String getRatio() {
        return ratio;
    }

    public void setAll_mark(AllMark all_mark) {
        this.all_mark = all_mark;
    }

    public void setChat_time(int chat_time) {
        this.chat_time = chat_time;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public void setMarks(List<Marks> marks) {
        this.marks = marks;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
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

    public static class Marks {
        /**
         * canReply starts false and changes only through setCanReply.
         */
        private boolean canReply;

        public boolean isCanReply() {
            return canReply;
        }

        public void setCanReply(boolean canReply) {
            this.canReply = canReply;
        }

        /**
         * is_hide and priority start at -1, not 0, so a Marks whose setters were never called
         * reads -1 and can be told apart from one that was set to 0.
         */
        private int is_hide = -1;
        /**
         * star is a plain int with no range check; the setter stores any value.
         */
        private int star;
        private String content;
        private UserEntity user;
        private String mark_time;
        private List<String> keywords;
        /**
         * replyContent stays null until setReplyContent runs, whatever canReply holds; nothing
         * here keeps the two in step.
         */
        private String replyContent;
        private int priority = -1;
        /**
         * markId is a String here, while MarkBean keeps its id as an int.
         */
        private String markId;

        public String getContent() {
            return content;
        }

        public int getIs_hide() {
            return is_hide;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public String getMarkId() {
            return markId;
        }

        public String getMark_time() {
            return mark_time;
        }

        public int getPriority() {
            return priority;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public int getStar() {
            return star;
        }

        public UserEntity getUser() {
            return user;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIs_hide(int is_hide) {
            this.is_hide = is_hide;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        public void setMarkId(String markId) {
            this.markId = markId;
        }

        public void setMark_time(String mark_time) {
            this.mark_time = mark_time;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }
    }
}
