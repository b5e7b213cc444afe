/*
 * Fixes the recorder's folder and output file under the external storage root. Both strings are
 * built once, when the class loads.
 */
package com.health.liaoyu.utils;

import android.os.Environment;

/**
 * Where the short-video recorder keeps its sections and writes the joined video.
 */
public class VideoPaths {

    public static final String videoCacheDir = Environment.getExternalStorageDirectory() + "/365Shengri/Video";

    public static final String videoFilePath = videoCacheDir + "/record.mp4";
}
