/*
 * Base64-encodes a string's UTF-8 bytes with NO_WRAP, so the text is one line with no line breaks.
 * A null token throws.
 */
package com.health.liaoyu.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the signed-in user's id and token for the H5 pages that ask for them through the JS
 * bridge ({@code getUser}).
 */
public class TokenUtils {

    public static String encode(String token) {
        return Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
