/*
 * Holds an answerer's certification data: a list of item strings, per-type levels, a good rate, a
 * blocked count, four status tiles and link tabs. Every list and tile field is created up front,
 * so a freshly built object gives empty lists and tiles with null text and state 0 rather than
 * null. The object exposes only getters.
 */
package com.health.liaoyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CertificationEntity implements Serializable {

    /**
     * Starts as an empty list, so callers can iterate a fresh object without a null check.
     */
    private ArrayList<String> items = new ArrayList<>();

    public ArrayList<String> getItems() {
        return items;
    }

    /** The answerer's standing in the Q&A hall: levels per kind, ratings and the grab tiles. */
    private ArrayList<Level> levels = new ArrayList<>();
    private String goodRate;
    private int blockedCount;
    /**
     * Each tile is a new instance per object, so the four tiles never share state.
     */
    private Tile commonGrab = new Tile();
    private Tile seniorGrab = new Tile();
    private Tile live = new Tile();
    private Tile voice = new Tile();
    private ArrayList<Tab> tabs = new ArrayList<>();

    public ArrayList<Level> getLevels() {
        return levels;
    }

    public String getGoodRate() {
        return goodRate;
    }

    public int getBlockedCount() {
        return blockedCount;
    }

    public Tile getCommonGrab() {
        return commonGrab;
    }

    public Tile getSeniorGrab() {
        return seniorGrab;
    }

    public Tile getLive() {
        return live;
    }

    public Tile getVoice() {
        return voice;
    }

    public ArrayList<Tab> getTabs() {
        return tabs;
    }

    /**
     * One level entry: a type string, its level, and the current score next to the score needed to
     * upgrade. Nothing here relates the two scores; callers do any comparison.
     */
    public static class Level implements Serializable {
        private String type;
        private int level;
        private int score;
        private int upgradeScore;

        public String getType() {
            return type;
        }

        public int getLevel() {
            return level;
        }

        public int getScore() {
            return score;
        }

        public int getUpgradeScore() {
            return upgradeScore;
        }
    }

    /** A tile's hint text and its state (dot colour 0-3, or on above 0). */
    public static class Tile implements Serializable {
        private String text;
        private int state;

        public String getText() {
            return text;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * A tab shown with the certification, pairing a title with the url it opens.
     */
    public static class Tab implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
