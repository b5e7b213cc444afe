/** Stand-in for Matisse (com.zhihu.matisse, not served): the picker's settings. Three boolean settings
 *  (a, b, c: among countable, capture and showSingleMediaType) and a(int, Bundle) (forResult with the
 *  earlier selection) keep their shipped (minified) names. */
package com.zhihu.matisse;

import android.content.Intent;
import android.os.Bundle;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator a(boolean countable) {
        return this;
    }

    public SelectionCreator b(boolean capture) {
        return this;
    }

    public SelectionCreator c(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public SelectionCreator gridExpectedSize(int gridExpectedSize) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float thumbnailScale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    /** Opens the picker; the result comes to onActivityResult with this request code. */
    @SuppressWarnings("deprecation")
    public void forResult(int requestCode) {
        // The JPEG check alone chooses images; any set without JPEG asks for videos, while the
        // library opens its own gallery filtered by the whole set.
        boolean images = mimeTypes.contains(MimeType.JPEG);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(images ? "image/*" : "video/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        if (matisse.fragment != null) matisse.fragment.startActivityForResult(intent, requestCode);
        else matisse.activity.startActivityForResult(intent, requestCode);
    }

    public void a(int requestCode, Bundle selection) {
        forResult(requestCode);
    }
}
