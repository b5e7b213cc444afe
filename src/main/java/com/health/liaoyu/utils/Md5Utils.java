/*
 * Computes the MD5 digest of text or bytes as a lowercase hex string. md5 encodes text with the
 * platform default charset before hashing, and any failure gives an empty string.
 */
package com.health.liaoyu.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String str) {
        return digestHex(str.getBytes());
    }

    public static String digestHex(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 255 turns the signed byte into 0–255. Values below 16 get a leading
                // "0", so byte 0x0a becomes "0a" and the 16-byte digest always yields 32
                // characters.
                int value = digest[i] & 255;
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ignored) {

        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }
}
