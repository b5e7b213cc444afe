/*
 * Vote data that a screen can update locally after voting: setVoted changes the reader's state and
 * Option.setCount changes one option's count, while option ids and titles stay as filled.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** The vote of a post: its options with their counts, and whether the reader has voted. */
public class PostVoteInfo implements Serializable {

    /**
     * Starts empty, and getOptions returns this live list, so any change made through that list
     * changes this vote.
     */
    private ArrayList<Option> options = new ArrayList<>();
    private boolean voted;

    public ArrayList<Option> getOptions() {
        return options;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public static class Option implements Serializable {
        private String id;
        private String title;
        private int count;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
