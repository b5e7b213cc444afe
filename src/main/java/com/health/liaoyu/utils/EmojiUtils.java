/*
 * Holds a fixed table of emoji strings and gives each caller a new ArrayList copy of it, so a
 * caller may add to or remove from its list without changing the table or other callers' lists.
 */
package com.health.liaoyu.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji of the emotion panel: one set of common faces and signs, given for every set type.
 */
public class EmojiUtils {

    /**
     * Each entry is one emoji, written either as a single UTF-16 unit or as a surrogate pair.
     */
    private static final String[] COMMON = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06",
            "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE1D",
            "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE31",
            "\uD83D\uDE21", "\uD83D\uDE34", "\uD83D\uDE37", "\uD83E\uDD14", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F",
            "\uD83D\uDCAA", "\u2764", "\uD83D\uDC94", "\uD83C\uDF39", "\uD83C\uDF82", "\uD83C\uDF81", "\uD83C\uDF89",
            "\u2B50", "\uD83C\uDF19", "\u2600", "\uD83D\uDD25", "\uD83D\uDCAF"
    };

    public static List<String> getEmojis(int emotionType) {
        return new ArrayList<>(Arrays.asList(COMMON));
    }
}
