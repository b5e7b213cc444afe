/*
 * Folder paths are built while the class initializes, each one under the app's private files
 * folder in 365Shengri.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.new_liaoyu.utils.ActivityManager;

import java.io.File;

/**
 * Constants of the legacy screens: the platform sent as "p" and the app's file folders (each
 * ends in "/" and exists once this class is loaded).
 */
public class AppConstants {

    public static final String PLATFORM = "android";
    public static final String APP_CHANNEL = PLATFORM;
    public static final String PRODUCT_ID = "lxapp_liaoyu_a";

    public static final String ROOT_DIR = dir("");
    public static final String IMAGE_DIR = dir("images/");
    public static final String PHOTO_DIR = dir("photo/");
    public static final String IMG_ROOT_FILE_DIR = IMAGE_DIR;
    public static final String CACHE_PATH = dir("cache/");

    /**
     * For example, dir("photo/") yields the files folder plus /365Shengri/photo/ and creates any
     * missing folders. Only the folder constants run this on first use, so ActivityManager's
     * context must already be set by then. PLATFORM, APP_CHANNEL and PRODUCT_ID are compile-time
     * constants copied into the code that reads them.
     */
    private static String dir(String name) {
        String path = ActivityManager.getInstance().getContext().getFilesDir().getPath() + "/365Shengri/" + name;
        new File(path).mkdirs();
        return path;
    }
}
