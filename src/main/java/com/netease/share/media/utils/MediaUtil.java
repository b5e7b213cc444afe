/*
 * Static helpers for media files. They register a file for deletion when the JVM exits, produce
 * random UUID strings with or without hyphens, and probe a file's first bytes for an ADTS audio
 * header and its sampling rate. They also load a native library without throwing.
 * getADTSSampleRateHz calls isADTSFile first, so each rate lookup opens the file twice: once to
 * check the two-byte sync pattern, then to read three header bytes.
 */
package com.netease.share.media.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

public class MediaUtil {
    private static final String TAG = "MediaUtil";

    /**
     * Does nothing for an empty path or a file that does not exist. Otherwise the file is only
     * marked, and it is removed when the virtual machine terminates normally; exceptions are
     * rethrown to the caller.
     */
    public static void deleteOnExit(String file) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        try {
            File nativieFile = new File(file);
            if (nativieFile.exists()) {
                nativieFile.deleteOnExit();
            }
        } catch (Exception e) {
            new StringBuilder().append(file).append("delete file failed,exception = ").append(e);
            throw e;
        }
    }

    /**
     * Drops the four hyphens of the canonical form, turning 36 characters into 32 hex digits.
     */
    public static String get32UUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "");
    }

    /**
     * Canonical 8-4-4-4-12 hex form, 36 characters including hyphens.
     */
    public static String get36UUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Returns the sampling rate in hertz, or -1 when the file is not ADTS, when reading fails, or
     * when the index is 13 to 15, which no case covers. sample_rate_index holds the rate itself,
     * not the index.
     */
    public static int getADTSSampleRateHz(String adtsFilePath) {
        BufferedInputStream adtsbufferedInputStream = null;
        int sample_rate_index = -1;
        if (isADTSFile(adtsFilePath)) {
            try {
                try {
                    adtsbufferedInputStream = new BufferedInputStream(new FileInputStream(adtsFilePath));
                    byte[] buffer = new byte[3];
                    // Worked example: a third byte of 0x50 shifted right by 2 gives 20, and
                    // masking with 15 gives 4, which selects 44100.
                    adtsbufferedInputStream.read(buffer, 0, 3);
                    // sampling frequency index: bits 2-5 of the third header byte
                    switch ((buffer[2] >> 2) & 15) {
                        case 0:
                            sample_rate_index = 96000;
                            break;
                        case 1:
                            sample_rate_index = 88200;
                            break;
                        case 2:
                            sample_rate_index = 64000;
                            break;
                        case 3:
                            sample_rate_index = 48000;
                            break;
                        case 4:
                            sample_rate_index = 44100;
                            break;
                        case 5:
                            sample_rate_index = 32000;
                            break;
                        case 6:
                            sample_rate_index = 24000;
                            break;
                        case 7:
                            sample_rate_index = 22050;
                            break;
                        case 8:
                            sample_rate_index = 16000;
                            break;
                        case 9:
                            sample_rate_index = 12000;
                            break;
                        case 10:
                            sample_rate_index = 11025;
                            break;
                        case 11:
                            sample_rate_index = 8000;
                            break;
                        case 12:
                            sample_rate_index = 7350;
                            break;
                    }
                    // The stream is closed here on success, while the catch blocks close it on
                    // failure paths. The outer catch also rethrows anything that is not an
                    // Exception.
                    if (adtsbufferedInputStream != null) {
                        try {
                            adtsbufferedInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (adtsbufferedInputStream != null) {
                        try {
                            adtsbufferedInputStream.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            } catch (Throwable th) {
                if (adtsbufferedInputStream != null) {
                    try {
                        adtsbufferedInputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                throw th;
            }
            return sample_rate_index;
        }
        return -1;
    }

    /**
     * Returns false for an empty path, an unreadable file or a header without the pattern; a read
     * error is printed, not thrown.
     */
    public static boolean isADTSFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BufferedInputStream adtsbufferedInputStream = null;
        boolean isAudio = false;
        try {
            try {
                adtsbufferedInputStream = new BufferedInputStream(new FileInputStream(path));
                byte[] buffer = new byte[2];
                // The mask 246 ignores the version bit and the protection bit of the second byte,
                // so 0xFF 0xF1 and 0xFF 0xF9 both pass. 0xFF 0xF3 fails because a layer bit is
                // set.
                adtsbufferedInputStream.read(buffer, 0, 2);
                // ADTS sync word 0xFFF followed by layer 00
                if ((buffer[0] & 255) == 255 && (buffer[1] & 246) == 240) {
                    isAudio = true;
                }
                if (adtsbufferedInputStream != null) {
                    try {
                        adtsbufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (adtsbufferedInputStream != null) {
                    try {
                        adtsbufferedInputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        } catch (Throwable th) {
            if (adtsbufferedInputStream != null) {
                try {
                    adtsbufferedInputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
        return isAudio;
    }

    /**
     * Catches any Throwable, including link errors for a missing library, and reports it only as
     * false.
     */
    public static boolean loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable th) {
            new StringBuilder().append("load library ").append(libName).append(" failed");
            return false;
        }
    }
}
