/*
 * Turns text into lower-case ASCII pinyin with one shared ICU Transliterator, and returns the
 * first character of such a string. toPinyin is synchronized, so only one call uses the shared
 * instance at a time.
 */
package com.health.liaoyu.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese names, used to sort and index people by letter.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    /**
     * Lower-case pinyin without tone marks, e.g. "张三" gives "zhang san"; other text passes
     * through in lower case.
     */
    public static synchronized String toPinyin(String text) {
        if (transliterator == null) {
            // Built once, on first use. Han-Latin spells Han characters in pinyin with tone marks,
            // Latin-ASCII strips the marks, and Lower lowers the case.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text).trim();
    }

    /**
     * The first letter of a pinyin, "" for an empty one.
     */
    public static String getInitial(String pinyin) {
        // For example, "zhang san" gives "z". The result is a single UTF-16 character.
        return pinyin == null || pinyin.isEmpty() ? "" : pinyin.substring(0, 1);
    }
}
