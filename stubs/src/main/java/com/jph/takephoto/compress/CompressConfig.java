/** Stand-in for TakePhoto (com.jph.takephoto, not served): how much a photo is compressed: at most maxSize bytes and
 *  maxPixel pixels on its longer side (0: no limit). */
package com.jph.takephoto.compress;

import com.jph.takephoto.model.LubanOptions;

import java.io.Serializable;

public class CompressConfig implements Serializable {
    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;

    /**
     * Keeps only the limits from the Luban options, taking the larger of maxWidth and maxHeight as
     * maxPixel; the real method selects Luban compression instead of the built-in one.
     */
    public static CompressConfig ofLuban(LubanOptions options) {
        CompressConfig config = new CompressConfig();
        if (options.getMaxSize() > 0) config.maxSize = options.getMaxSize();
        int side = Math.max(options.getMaxWidth(), options.getMaxHeight());
        if (side > 0) config.maxPixel = side;
        return config;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
