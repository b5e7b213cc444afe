/*
 * Models an astrology result as three nested parts. Zodiac holds name/value entries. Compatibility
 * holds details, each with a title, content and level. Fortune holds a summary and a list of
 * items. Every class exposes getters only and applies no defaults, so a part or list that was
 * never filled comes back as null and callers must check it.
 */
package com.health.liaoyu.entity;

import com.health.liaoyu.api.ApiModel;

import java.io.Serializable;
import java.util.List;

public class AstrologyEntity implements ApiModel, Serializable {

    private Zodiac zodiac;
    private Compatibility compatibility;
    private Fortune fortune;

    public Zodiac getZodiac() {
        return zodiac;
    }

    public Compatibility getCompatibility() {
        return compatibility;
    }

    public Fortune getFortune() {
        return fortune;
    }

    /**
     * Static nested class, so its instances exist independently of any AstrologyEntity. The same
     * holds for the other nested classes.
     */
    public static class Zodiac {
        private List<Entry> entries;

        public List<Entry> getEntries() {
            return entries;
        }

        /**
         * One labelled pair. Both name and value are plain strings, without conversion.
         */
        public static class Entry {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }
    }

    public static class Compatibility {
        private List<Detail> details;

        public List<Detail> getDetails() {
            return details;
        }

        /**
         * level is kept as a string, not parsed into a number.
         */
        public static class Detail {
            private String title;
            private String content;
            private String level;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getLevel() {
                return level;
            }
        }
    }

    /**
     * Combines one summary with a list of items. Either can be null independently of the other.
     */
    public static class Fortune {
        private Summary summary;
        private List<Item> items;

        public Summary getSummary() {
            return summary;
        }

        public List<Item> getItems() {
            return items;
        }

        public static class Summary {
            private String title;
            private String text;

            public String getTitle() {
                return title;
            }

            public String getText() {
                return text;
            }
        }

        /**
         * Each item carries both an id and a name along with its display title, description and
         * content. The getters return the raw fields unchanged.
         */
        public static class Item {
            private String id;
            private String name;
            private String title;
            private String description;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getContent() {
                return content;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
