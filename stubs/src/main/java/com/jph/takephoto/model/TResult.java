/** Stand-in for TakePhoto (com.jph.takephoto, not served): the result of a take. */
package com.jph.takephoto.model;

public class TResult {
    /**
     * This stub's result holds a single image. TakePhoto's TResult also carries a list of images
     * for picks of several photos.
     */
    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
