/*
 * Compares contact rows stored as ContentValues, first by their sort_key text and then by their
 * name.
 */
package com.health.liaoyu.utils;

import android.content.ContentValues;

import java.util.Comparator;

/**
 * Orders contact rows by their sort key ("#" last), then by name.
 */
public class ContactComparator implements Comparator<ContentValues> {

    @Override
    public int compare(ContentValues a, ContentValues b) {
        // String.valueOf turns a missing key into the text "null", so a row without a key compares
        // as that word instead of throwing.
        String ka = String.valueOf(a.getAsString("sort_key"));
        String kb = String.valueOf(b.getAsString("sort_key"));
        if (!ka.equals(kb)) {
            // Keys that differ only in case, such as "a" and "A", come back equal here and never
            // reach the name step.
            return "#".equals(ka) ? 1 : "#".equals(kb) ? -1 : ka.compareToIgnoreCase(kb);
        }
        return String.valueOf(a.getAsString("name")).compareTo(String.valueOf(b.getAsString("name")));
    }
}
