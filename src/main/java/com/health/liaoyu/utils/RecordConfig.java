/*
 * Static tables that callers index into. The three enum tables are the short-video SDK's enum
 * constants in declaration order, so an index picks the constant at that position.
 */
package com.health.liaoyu.utils;

import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;

/**
 * The choices of the short-video recorder, by index: speeds, encoding bitrates, encoding sizes,
 * preview ratios and preview sizes.
 */
public class RecordConfig {

    /**
     * Index 3 is 1.0, the normal speed; lower indexes slow recording down and higher ones speed it
     * up.
     */
    public static final double[] recordSpeeds = {0.25, 0.5, 0.75, 1.0, 1.5, 2.0};

    public static final int[] encodingBitrates = {500 * 1000, 800 * 1000, 1000 * 1000, 1200 * 1000,
            1600 * 1000, 2000 * 1000, 2500 * 1000, 4000 * 1000, 8000 * 1000};

    public static final PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL[] encodingSizeLevels =
            PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.values();

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO[] previewSizeRatios =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.values();

    public static final PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL[] previewSizeLevels =
            PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.values();
}
