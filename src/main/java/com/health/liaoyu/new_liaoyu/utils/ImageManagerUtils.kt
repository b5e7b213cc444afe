/*
 * Wraps PictureSelector so an activity can pick images from the gallery, take a photo, or take a
 * photo and crop it with UCrop, and then hands the resulting media list to a caller's callback.
 * One lazily created instance is shared through the companion object. Each open method builds a
 * selector request and ends with forResult, which gets one of three listener classes. Each of
 * these listeners forwards a non-null result and ignores a cancel, so the three differ only in how
 * the request is set up.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import com.health.liaoyu.entity.Notice.ResultCallback2
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.yalantis.ucrop.UCrop

class ImageManagerUtils private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy creates the instance under a lock on first access, so concurrent first
         * calls still share one object; the private constructor makes this the only way to get
         * one.
         */
        val instance: ImageManagerUtils by
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED, initializer = { ImageManagerUtils() })
    }


    /**
     * 打开图库
     */
    fun openGallery2(
        context: Activity,
        maxSelectNum: Int = 9,
        onResult: ResultCallback2<List<LocalMedia>, Unit>
    ) {
        // Shows images only, hides the camera entry, leaves out GIFs and caps the selection at
        // maxSelectNum, which defaults to 9.
        PictureSelector.create(context).openGallery(
            SelectMimeType.ofImage()
        )
            .setImageEngine(GlideEngine.getInstance())
            .isDisplayCamera(false)
            .setMaxSelectNum(maxSelectNum)
            .isGif(false)
            .forResult(GalleryResultListener(callback = onResult))
    }


    /**
     * 打开相机
     */
    fun openCamera2(context: Activity, onResult: ResultCallback2<List<LocalMedia>, Unit>) {
        PictureSelector.create(context).openCamera(
            SelectMimeType.ofImage()
        )
            .forResult(CameraResultListener(callback = onResult))
    }

    /**
     * 打开自定义裁剪头像的相机
     */
    fun openCropCamera(
        context: Activity,
        onResult: ResultCallback2<List<LocalMedia>, Unit>
    ) {
        // The crop engine gets the captured image's source and a destination URI, builds a UCrop
        // intent with a circular dimmed overlay, and starts it from the hosting fragment so the
        // result comes back under the given requestCode.
        PictureSelector.create(context).openCamera(
            SelectMimeType.ofImage()
        )
            .setCropEngine(CropFileEngine { fragment, source, destination, _, requestCode ->
                val crop = UCrop.of(source, destination)
                    .withOptions(UCrop.Options().apply { setCircleDimmedLayer(true) })
                // If the fragment has no activity, the crop screen is not started.
                fragment.activity?.let { fragment.startActivityForResult(crop.getIntent(it), requestCode) }
            })
            .forResult(CropResultListener(callback = onResult))
    }

    class GalleryResultListener(val callback: ResultCallback2<List<LocalMedia>, Unit>) :
        OnResultCallbackListener<LocalMedia> {
        /**
         * A null result returns without a callback, but a non-null list is forwarded even if it is
         * empty.
         */
        override fun onResult(result: ArrayList<LocalMedia>?) {
            if (result == null) {
                return
            }
            callback.invoke(result)
        }

        /**
         * A cancel does nothing, so the caller gets no callback.
         */
        override fun onCancel() {
        }
    }

    class CameraResultListener(val callback: ResultCallback2<List<LocalMedia>, Unit>) :
        OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>?) {
            if (result == null) {
                return
            }
            callback.invoke(result)
        }

        override fun onCancel() {
        }
    }

    class CropResultListener(val callback: ResultCallback2<List<LocalMedia>, Unit>) :
        OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>?) {
            if (result == null) {
                return
            }
            callback.invoke(result)
        }

        override fun onCancel() {
        }
    }

}
