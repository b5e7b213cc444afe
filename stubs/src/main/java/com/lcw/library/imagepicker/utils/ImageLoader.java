/** Stand-in for ImagePicker (com.lcw.library.imagepicker, not served): how the picker loads images,
 *  under the shipped (minified) names: a(ImageView, String) = loadImage, b(ImageView, String) =
 *  loadPreImage, a() = clearMemoryCache. */
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void a(ImageView imageView, String imagePath);

    void b(ImageView imageView, String imagePath);

    void a();
}
