/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the digest as hex; encode is a second name
 * for encrypt.
 */
package com.health.liaoyu.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digests of phone numbers and passwords before they leave the device.
 */
public class CryptoUtils {

    /**
     * The lower-case hex MD5 of the text.
     */
    public static String encrypt(String text) {
        try {
            // Null is hashed as the empty string instead of throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte unsigned, so -1 prints as ff and every digest
                // gives 32 lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) {
        return encrypt(text);
    }
}
