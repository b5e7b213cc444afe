/*
 * Resolves a storage root directory for media files and builds per-type paths beneath it. A single
 * shared instance comes from getInstance, and init must run before the path, space and readiness
 * methods, because it sets sdkStorageRoot, the prefix every path is built on. init picks the
 * caller's root or a cache-based default and creates it. It then creates one subfolder per
 * MediaStorageType and a .nomedia marker. Read paths are checked against the disk; write paths are
 * not.
 */
package com.netease.share.media.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class MediaExternalStorage {
    private static final String TAG = "NimExternalStorage";
    private static MediaExternalStorage instance;
    private Context context;
    protected static String NO_MEDIA_FILE_NAME = ".nomedia";
    /**
     * After init this is either empty or ends with a slash, and each MediaStorageType path is
     * appended directly to it.
     */
    private String sdkStorageRoot = null;

    private MediaExternalStorage() {
    }

    /**
     * Creates an empty .nomedia marker in the given directory if one is absent; a creation failure
     * is only printed.
     */
    private void createNoMediaFile(String strPath) {
        File file = new File(strPath + "/" + NO_MEDIA_FILE_NAME);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void createSubFolders() {
        File file = new File(this.sdkStorageRoot);
        // A plain file sitting at the root path is removed so that directories can be created
        // beneath that path.
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
        boolean result = true;
        // The non-short-circuit &= still attempts every subfolder after one fails; the marker is
        // written only if all of them succeeded.
        for (MediaStorageType type : MediaStorageType.values()) {
            result &= makeDirectory(this.sdkStorageRoot + type.getStoragePath());
        }
        if (result) {
            createNoMediaFile(this.sdkStorageRoot);
        }
    }

    public static synchronized MediaExternalStorage getInstance() {
        MediaExternalStorage mediaExternalStorage;
        synchronized (MediaExternalStorage.class) {
            if (instance == null) {
                instance = new MediaExternalStorage();
            }
            mediaExternalStorage = instance;
        }
        return mediaExternalStorage;
    }

    /**
     * Prefers the app cache directory, then external storage plus the package name, and appends
     * /nim/; for example, a cache dir of /x/cache yields /x/cache/nim/. If neither gives a path,
     * it returns an empty string.
     */
    public static String getNimDefaultCacheDir(Context context) {
        String appRootPath = "";
        if (context.getCacheDir() != null) {
            appRootPath = context.getCacheDir().getAbsolutePath();
        }
        if (TextUtils.isEmpty(appRootPath) && Environment.getExternalStorageDirectory() != null) {
            appRootPath = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName();
        }
        if (!TextUtils.isEmpty(appRootPath)) {
            return appRootPath + "/nim/";
        }
        return appRootPath;
    }

    /**
     * Free bytes on the filesystem holding path, computed as available blocks times block size;
     * for example, 1000 blocks of 4096 bytes give 4096000. The int count is widened to long before
     * multiplying, and any failure yields 0.
     */
    private long getResidualSpace(String path) {
        long blockSize;
        int availableBlocks;
        long availableStore = 0;
        try {
            StatFs st = new StatFs(path);
            blockSize = st.getBlockSize();
            availableBlocks = st.getAvailableBlocks();
            availableStore = availableBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableStore;
    }

    private void loadStorageState(Context context) {
        this.sdkStorageRoot = getNimDefaultCacheDir(context);
    }

    /**
     * Returns true if the path already exists, whatever its kind; otherwise it returns the result
     * of creating it along with any missing parents.
     */
    private boolean makeDirectory(String path) {
        File entry = new File(path);
        boolean exists = entry.exists();
        if (!exists) {
            return entry.mkdirs();
        }
        return exists;
    }

    /**
     * In read mode the path is returned only when an entry exists and its kind matches the request
     * (a file when isDirectory is false, a directory when true); otherwise the result is an empty
     * string. Write mode returns the built path without touching the disk, and with isDirectory
     * true the name is ignored.
     */
    private String pathForName(String name, MediaStorageType type, boolean isDirectory, boolean isRead) {
        String directory = getDirectoryByDirType(type);
        StringBuilder sb2 = new StringBuilder(directory);
        if (!isDirectory) {
            sb2.append(name);
        }
        String path = sb2.toString();
        File file = new File(path);
        if (isRead) {
            if (file.exists()) {
                if (!isDirectory || !file.isDirectory()) {
                    if (isDirectory || file.isDirectory()) {
                        path = "";
                    }
                    return path;
                }
                return path;
            }
            return "";
        }
        return path;
    }

    public long getAvailableExternalSize() {
        return getResidualSpace(this.sdkStorageRoot);
    }

    public String getDirectoryByDirType(MediaStorageType type) {
        return this.sdkStorageRoot + type.getStoragePath();
    }

    /**
     * An empty name returns an empty string without building a path.
     */
    String getReadPath(String fileName, MediaStorageType type) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return pathForName(fileName, type, false, true);
    }

    String getSdkStorageRoot() {
        return this.sdkStorageRoot;
    }

    public String getWritePath(String fileName, MediaStorageType type) {
        return pathForName(fileName, type, false, false);
    }

    /**
     * An empty caller root is replaced by cache/nim/. The chosen root is kept only if it exists as
     * a non-file after creation; otherwise getNimDefaultCacheDir supplies the root.
     */
    public void init(Context context, String sdkStorageRootPath) {
        this.context = context;
        if (TextUtils.isEmpty(sdkStorageRootPath)) {
            try {
                if (context.getCacheDir() != null) {
                    sdkStorageRootPath = context.getCacheDir().getAbsolutePath() + "/nim/";
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        try {
            if (!TextUtils.isEmpty(sdkStorageRootPath)) {
                File file = new File(sdkStorageRootPath);
                if (!file.exists()) {
                    // mkdir is enough when the parent exists; otherwise mkdirs also creates the
                    // missing ancestors.
                    if (file.getParentFile().exists()) {
                        file.mkdir();
                    } else {
                        file.mkdirs();
                    }
                }
                if (file.exists() && !file.isFile()) {
                    this.sdkStorageRoot = sdkStorageRootPath;
                    // A trailing slash is added so subfolder paths join correctly, e.g. /a/b
                    // becomes /a/b/.
                    if (!sdkStorageRootPath.endsWith("/")) {
                        this.sdkStorageRoot += "/";
                    }
                }
            }
            if (TextUtils.isEmpty(this.sdkStorageRoot)) {
                loadStorageState(context);
            }
            createSubFolders();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reports ready when there is no external storage directory or when the root lies outside it.
     * Only a root on external storage depends on the mount state, which must equal mounted.
     */
    boolean isSdkStorageReady() {
        if (Environment.getExternalStorageDirectory() == null) {
            return true;
        }
        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!this.sdkStorageRoot.startsWith(externalPath)) {
            return true;
        }
        String state = Environment.getExternalStorageState();
        return state.equals("mounted");
    }
}
