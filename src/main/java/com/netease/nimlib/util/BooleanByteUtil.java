/*
 * Maps a nullable Boolean to a byte and back: true is 1, false is 0 and null is -1, so null
 * survives a byte round trip.
 */
package com.netease.nimlib.util;

/**
 * 类Boolean/byte类型转换工具类,Boolean#null值代表byte(-1)
 */
public class BooleanByteUtil {

    public static byte toByte(Boolean value) {
        if (value == null) {
            return -1;
        } else {
            return value ? (byte) 1 : (byte) 0;
        }
    }

    public static Boolean toBoolean(byte value) {
        if (value == -1) {
            return null;
        } else {
            // Any byte other than -1 and 1, such as 2, reads as false.
            return (value == 1) ? true : false;
        }
    }

}
