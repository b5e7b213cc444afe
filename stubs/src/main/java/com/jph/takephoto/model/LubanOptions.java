/** Stand-in for TakePhoto (com.jph.takephoto, not served): limits for compressing a photo. */
package com.jph.takephoto.model;

import java.io.Serializable;

public class LubanOptions implements Serializable {
    private int maxSize;
    private int maxHeight;
    private int maxWidth;

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Has no setters, so create() gives options whose limits are all 0; the real builder sets
     * maxSize, maxWidth and maxHeight.
     */
    public static class Builder {
        private final LubanOptions options = new LubanOptions();

        public LubanOptions create() {
            return options;
        }
    }
}
