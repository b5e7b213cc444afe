/*
 * Reads byte ranges from a file through a read-only RandomAccessFile. The constructor opens it and
 * it stays open until close is called. readBytes seeks to a position and fills a buffer of the
 * requested size.
 */
package com.netease.nimlib.net.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RangeFileReader {

    private static final String TAG = RangeFileReader.class.getSimpleName();

    private final File file;

    private final RandomAccessFile accessFile;
    private final String fileName;

    public RangeFileReader(File file, String fileName) throws FileNotFoundException {
        this.file = file;
        accessFile = new RandomAccessFile(file, "r");
        // A null or blank name falls back to the file's own name.
        this.fileName = null == fileName || fileName.trim().length() <= 0 ? file.getName() : fileName;
    }

    public long getLength() {
        // Read from the File on every call, so it follows the current size on disk.
        return file.length();
    }

    public void close() {
        if (accessFile != null) {
            try {
                accessFile.close();
            } catch (Throwable throwable) {
                // Close errors are only logged, so close never throws.
                Log.e(TAG, "close file exception", throwable);
            }
        }
    }

    public byte[] readBytes(long position, int size) throws IOException {
        byte[] result;
        // An empty file read at (0, 0) gives an empty array rather than null.
        if (position == 0 && size == 0 && getLength() == 0) {
            result = new byte[0];
        } else if (position >= getLength()) {
            result = null;
        } else {
            // Reads up to size bytes. For example, at position 8 of a 10-byte file with size 4,
            // the last 2 entries stay 0.
            result = new byte[size];
            accessFile.seek(position);
            accessFile.read(result);
        }
        return result;
    }

}
