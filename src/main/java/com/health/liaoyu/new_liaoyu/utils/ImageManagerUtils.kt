package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import com.health.liaoyu.entity.Notice.ResultCallback2
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class ImageManagerUtils private constructor() {

    companion object {
        /**
         * One shared instance created on first use; the synchronized lazy keeps it single across
         * threads.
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
        // Images only, no camera tile and no GIFs; up to maxSelectNum items, nine by default.
        PictureSelector.create(context).openGallery(
            PictureMimeType.ofImage()
        )
            .imageEngine(ImageEngineProvider.createEngine())
            .isCamera(false)
            .maxSelectNum(maxSelectNum)
            .isGif(false)
            .forResult(GalleryResultListener(callback = onResult))
    }


    /**
     * 打开相机
     */
    fun openCamera2(context: Activity, onResult: ResultCallback2<List<LocalMedia>, Unit>) {
        // Captures one photo straight from the camera with no gallery step.
        PictureSelector.create(context).openCamera(
            PictureMimeType.ofImage()
        )
            .imageEngine(ImageEngineProvider.createEngine())
            .forResult(CameraResultListener(callback = onResult))
    }

    /**
     * 打开自定义裁剪头像的相机
     */
    fun openCropCamera(
        context: Activity,
        onResult: ResultCallback2<List<LocalMedia>, Unit>
    ) {
        // Camera capture followed by a crop screen whose dimmed overlay is circular, suited to
        // avatars.
        PictureSelector.create(context).openCamera(
            PictureMimeType.ofImage()
        )
            .imageEngine(ImageEngineProvider.createEngine())
            .isEnableCrop(true)
            .circleDimmedLayer(true)
            .forResult(CropResultListener(callback = onResult))
    }

    /**
     * A null result is dropped silently, and cancelling does nothing, so the callback runs only on
     * a real selection.
     */
    class GalleryResultListener(val callback: ResultCallback2<List<LocalMedia>, Unit>) :
        OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>?) {
            if (result == null) {
                return
            }
            callback.invoke(result)
        }

        override fun onCancel() {
        }
    }

    /**
     * Same rule as the gallery listener: null results and cancel never reach the callback.
     */
    class CameraResultListener(val callback: ResultCallback2<List<LocalMedia>, Unit>) :
        OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>?) {
            if (result == null) {
                return
            }
            callback.invoke(result)
        }

        override fun onCancel() {
        }
    }

    /**
     * Same rule again: only a non-null crop result is passed on.
     */
    class CropResultListener(val callback: ResultCallback2<List<LocalMedia>, Unit>) :
        OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>?) {
            if (result == null) {
                return
            }
            callback.invoke(result)
        }

        override fun onCancel() {
        }
    }

}
