/*
 * Wraps PictureSelector so callers can pick images from the gallery or take a photo, optionally
 * crop them to a square avatar with UCrop, and have every picked image passed through Luban. Each
 * public picker builds a PictureSelector request with a CompressFileEngine that forwards to
 * compress(). compress() uses CompressCallback to hand each source path and its compressed path,
 * or null, back to PictureSelector's key/value listener. The crop variants also install a
 * CropFileEngine that launches UCrop from the fragment PictureSelector supplies. Finished
 * selections reach one of the nested OnResultCallbackListener classes, which pass non-empty lists
 * to the caller's lambda and show a toast otherwise; the WithError handlers also call onError.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.health.liaoyu.new_liaoyu.activity.ImagePreViewActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.CropFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.yalantis.ucrop.UCrop
import java.io.File
import top.zibin.luban.OnNewCompressListener
import top.zibin.luban.Luban

/**
 * 图片工具类，基于 PictureSelector 实现相册选择、拍照、头像裁剪，并使用 Luban 压缩图片
 */
class NewImageUtils private constructor() {

    /**
     * Holds the shared instance and the helpers that need no instance: the Luban callback adapter
     * and the two UCrop launchers, which the crop engines reach through the companion.
     */
    companion object {
        /**
         * 单例模式实例
         * 
         * 使用线程安全的懒加载，整个应用共享一个实例
         */
        @get:JvmName("instanceLazy")
        val instance: NewImageUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Created on first access under a lock, so concurrent first calls still get one
            // object. The getter is renamed to instanceLazy on the JVM because its default name,
            // getInstance, would clash with the getInstance() function below.
            NewImageUtils()
        }

        /**
         * 获取单例实例
         * 
         * @return NewImageUtils 实例
         */
        fun getInstance(): NewImageUtils = instance

        /**
         * 压缩回调实现
         * 
         * 处理 Luban 压缩结果，将压缩后的文件路径返回给上层调用者
         */
        private class CompressCallback(private val listener: OnKeyValueResultCallbackListener) : OnNewCompressListener {
            /**
             * Nothing is done at start. Both outcomes report under the source path as the key, so
             * PictureSelector can match a result to the item it came from; onError passes null in
             * place of a path.
             */
            override fun onStart() {
                // 压缩开始回调
            }

            /**
             * 压缩成功回调
             * 
             * @param source 原文件路径
             * @param compressFile 压缩后的文件对象
             */
            override fun onSuccess(source: String, compressFile: File) {
                // 返回压缩后的文件路径
                listener.onCallback(source, compressFile.absolutePath)
            }

            /**
             * 压缩失败回调
             * 
             * @param source 原文件路径
             * @param e 压缩异常信息
             */
            override fun onError(source: String, e: Throwable) {
                // 压缩失败时返回null
                listener.onCallback(source, null)
            }
        }

        /**
         * 相册头像裁剪启动器
         * 
         * 处理从相册选择图片后的裁剪功能
         * 
         * @param fragment Fragment引用
         * @param sourceUri 源图片URI
         * @param destinationUri 目标裁剪文件URI
         * @param dataSource 数据源列表
         * @param requestCode 请求码
         */
        private fun cropAvatarFromGallery(
            fragment: Fragment,
            sourceUri: Uri,
            destinationUri: Uri,
            dataSource: ArrayList<String>,
            requestCode: Int
        ) {
            // 创建裁剪配置
            val uCrop = UCrop.of(sourceUri, destinationUri)
            // All options are set before withOptions below, because UCrop copies them into its
            // request at that call; changes made to options afterwards would not reach the crop
            // screen.
            val options = UCrop.Options()
            options.withAspectRatio(1f, 1f)  // 设置1:1比例
            // The circular dimmed layer only shades the area outside the circle, and the 1:1 ratio
            // fixes the shape, so the saved image is square rather than round.
            options.setCircleDimmedLayer(true)  // 圆形裁剪
            options.setToolbarTitle("裁剪用户头像")  // 工具栏标题
            options.setShowCropGrid(false)  // 隐藏裁剪网格
            options.setHideBottomControls(true)  // 隐藏底部控件
            
            uCrop.withOptions(options)
            
            // 启动裁剪界面
            fragment.activity?.let {
                // Started from the fragment PictureSelector passed in, with its request code, so
                // the crop result returns to that fragment. If the fragment is no longer attached
                // to an activity, no crop screen opens and nothing is reported.
                fragment.startActivityForResult(uCrop.getIntent(it), requestCode)
            }
        }

        /**
         * 相机头像裁剪启动器
         * 
         * 处理拍照后的裁剪功能，与相册裁剪使用相同的配置
         * 
         * @param fragment Fragment引用
         * @param sourceUri 源图片URI
         * @param destinationUri 目标裁剪文件URI
         * @param dataSource 数据源列表
         * @param requestCode 请求码
         */
        private fun cropAvatarFromCamera(
            fragment: Fragment,
            sourceUri: Uri,
            destinationUri: Uri,
            dataSource: ArrayList<String>,
            requestCode: Int
        ) {
            // 创建裁剪配置
            val uCrop = UCrop.of(sourceUri, destinationUri)
            // Uses the same settings as the gallery crop; a change meant for both avatar flows has
            // to be made in both methods.
            val options = UCrop.Options()
            options.withAspectRatio(1f, 1f)  // 设置1:1比例
            options.setCircleDimmedLayer(true)  // 圆形裁剪
            options.setToolbarTitle("裁剪用户头像")  // 工具栏标题
            options.setShowCropGrid(false)  // 隐藏裁剪网格
            options.setHideBottomControls(true)  // 隐藏底部控件
            
            uCrop.withOptions(options)
            
            // 启动裁剪界面
            fragment.activity?.let {
                // As in the gallery crop, a fragment without an activity means the crop screen is
                // silently skipped.
                fragment.startActivityForResult(uCrop.getIntent(it), requestCode)
            }
        }
    }

    /**
     * 私有压缩方法
     * 
     * 使用 Luban 压缩引擎处理图片压缩
     * 
     * @param context 上下文环境
     * @param list 待压缩的图片URI列表
     * @param listener 压缩回调监听器
     */
    private fun compress(
        context: Context,
        list: ArrayList<Uri>,
        listener: OnKeyValueResultCallbackListener
    ) {
        // ignoreBy(100) is Luban's size threshold in kilobytes: an 80 KB image is left
        // uncompressed, while a 2 MB photo is compressed. Each file's outcome goes through
        // CompressCallback to the PictureSelector listener.
        Luban.with(context)
            .load(list)  // 设置待压缩图片列表
            .ignoreBy(100)
            .setCompressListener(CompressCallback(listener))  // 设置回调
            .launch()
    }

    /**
     * 全屏预览图片
     * 
     * 启动图片预览Activity
     * 
     * @param context Activity上下文
     * @param imageUrl 待预览的图片URL
     */
    fun previewImage(context: Activity, imageUrl: String) {
        // Does not go through PictureSelector; the given Activity starts the preview screen
        // directly with the URL.
        ImagePreViewActivity.start(context, imageUrl)
    }

    /**
     * 从相册选择图片（支持多选）
     * 
     * 调用相册选择器，支持单选或多选，并自动进行图片压缩
     * 
     * @param context Activity上下文
     * @param maxSelectNum 最大选择数量，默认9张
     * @param onResult 选择完成回调，成功时传递压缩后的图片列表
     */
    fun pickImagesFromGallery(
        context: Activity,
        maxSelectNum: Int = 9,      // 最大选择9张
        onResult: (List<LocalMedia>) -> Unit  // 选择结果回调
    ) {
        // Gallery only, with no camera entry and no GIFs. Up to maxSelectNum images can be chosen;
        // each is handed to compress() before GalleryResultCallback receives the list.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())  // 打开相册，只选择图片
            .setImageEngine(ImageEngineHolder.getInstance())  // 设置图片加载引擎
            .isDisplayCamera(false)   // 不显示相机入口
            .setMaxSelectNum(maxSelectNum)  // 设置最大选择数量
            .isGif(false)  // 不显示GIF图片
            .setCompressEngine(object : CompressFileEngine {
                /**
                 * 自定义压缩引擎回调
                 */
                override fun onStartCompress(
                    context: Context?,
                    list: ArrayList<Uri>?,
                    listener: OnKeyValueResultCallbackListener?
                ) {
                    // If PictureSelector supplies any null argument, nothing is compressed and the
                    // listener is never called for this batch.
                    if (context == null || list == null || listener == null) return
                    compress(context, list, listener)
                }
            }).forResult(GalleryResultCallback(onResult))
    }

    /**
     * 从相册选择图片（带错误回调）
     * 
     * 与普通相册选择类似，但在取消时会执行错误回调
     * 
     * @param context Activity上下文
     * @param maxSelectNum 最大选择数量
     * @param onResult 成功选择回调
     * @param onError 取消时的回调
     */
    fun pickImagesFromGalleryWithError(
        context: Activity,
        maxSelectNum: Int,
        onResult: (List<LocalMedia>) -> Unit,
        onError: () -> Unit
    ) {
        // Same gallery setup as pickImagesFromGallery; only the result handler differs, and it
        // adds onError for cancellation.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(ImageEngineHolder.getInstance())
            .isDisplayCamera(false)
            .setMaxSelectNum(maxSelectNum)
            .isGif(false)
            .setCompressEngine(object : CompressFileEngine {
                override fun onStartCompress(
                    context: Context?,
                    list: ArrayList<Uri>?,
                    listener: OnKeyValueResultCallbackListener?
                ) {
                    // Same null guard as in pickImagesFromGallery: a missing argument skips
                    // compression and the listener.
                    if (context == null || list == null || listener == null) return
                    compress(context, list, listener)
                }
            }).forResult(GalleryResultWithErrorCallback(onError, onResult))
    }

    /**
     * 从相册选择图片（带裁剪功能）
     * 
     * 选择图片后可以进行裁剪操作，主要用于头像选择等场景
     * 
     * @param context Activity上下文
     * @param maxSelectNum 最大选择数量
     * @param onResult 选择完成回调
     */
    fun pickImagesWithCrop(
        context: Activity,
        maxSelectNum: Int,
        onResult: (List<LocalMedia>) -> Unit
    ) {
        // Adds a CropFileEngine, so PictureSelector hands selected images to
        // cropAvatarFromGallery, which opens the square UCrop screen. Compression is configured
        // here as well.
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(ImageEngineHolder.getInstance())
            .isDisplayCamera(false)
            .setMaxSelectNum(maxSelectNum)
            .isGif(false)
            .setCropEngine(CropFileEngine { fragment, sourceUri, destinationUri, dataSource, requestCode ->
                cropAvatarFromGallery(fragment, sourceUri, destinationUri, dataSource, requestCode)
            })
            .setCompressEngine(object : CompressFileEngine {
                override fun onStartCompress(
                    context: Context?,
                    list: ArrayList<Uri>?,
                    listener: OnKeyValueResultCallbackListener?
                ) {
                    // Same null guard as the other compress engines.
                    if (context == null || list == null || listener == null) return
                    compress(context, list, listener)
                }
            }).forResult(GalleryCropResultCallback(onResult))
    }

    /**
     * 使用相机拍照
     * 
     * 调用相机进行拍照，并自动进行图片压缩
     * 
     * @param context Activity上下文
     * @param onResult 拍照完成回调
     */
    fun takePhoto(
        context: Activity,
        onResult: (List<LocalMedia>) -> Unit
    ) {
        // Opens the camera instead of the gallery. No image engine, selection limit or GIF setting
        // is applied. The shot goes to compress() before CameraResultCallback receives it.
        PictureSelector.create(context)
            .openCamera(SelectMimeType.ofImage())  // 打开相机拍照
            .setCompressEngine(object : CompressFileEngine {
                override fun onStartCompress(
                    context: Context?,
                    list: ArrayList<Uri>?,
                    listener: OnKeyValueResultCallbackListener?
                ) {
                    if (context == null || list == null || listener == null) return
                    compress(context, list, listener)
                }
            }).forResult(CameraResultCallback(onResult))
    }

    /**
     * 使用相机拍照（带错误回调）
     * 
     * 拍照功能的高级版本，支持取消和结果为空情况的特殊处理
     * 
     * @param context Activity上下文
     * @param onResult 拍照成功回调
     * @param onError 拍照结果为空或取消时的回调
     */
    fun takePhotoWithError(
        context: Activity,
        onResult: (List<LocalMedia>) -> Unit,
        onError: () -> Unit
    ) {
        // Same camera setup as takePhoto. CameraResultWithErrorCallback calls onError both on
        // cancel and on an empty result.
        PictureSelector.create(context)
            .openCamera(SelectMimeType.ofImage())
            .setCompressEngine(object : CompressFileEngine {
                override fun onStartCompress(
                    context: Context?,
                    list: ArrayList<Uri>?,
                    listener: OnKeyValueResultCallbackListener?
                ) {
                    if (context == null || list == null || listener == null) return
                    compress(context, list, listener)
                }
            }).forResult(CameraResultWithErrorCallback(onError, onResult))
    }

    /**
     * 拍照选择图片（带裁剪功能）
     * 
     * 拍照后可以进行裁剪，适用于头像上传等场景
     * 
     * @param context Activity上下文
     * @param onResult 拍照 + 裁剪完成回调
     */
    fun takePhotoWithCrop(
        context: Activity,
        onResult: (List<LocalMedia>) -> Unit
    ) {
        // Camera capture followed by cropAvatarFromCamera, which uses the same square crop
        // settings as the gallery flow. Compression is configured as well.
        PictureSelector.create(context)
            .openCamera(SelectMimeType.ofImage())
            .setCropEngine(CropFileEngine { fragment, sourceUri, destinationUri, dataSource, requestCode ->
                cropAvatarFromCamera(fragment, sourceUri, destinationUri, dataSource, requestCode)
            })
            .setCompressEngine(object : CompressFileEngine {
                override fun onStartCompress(
                    context: Context?,
                    list: ArrayList<Uri>?,
                    listener: OnKeyValueResultCallbackListener?
                ) {
                    if (context == null || list == null || listener == null) return
                    compress(context, list, listener)
                }
            }).forResult(CameraCropResultCallback(onResult))
    }

    // ========== 结果回调类 ==========

    /**
     * 相册选择回调处理类
     * 
     * 处理从相册选择图片的结果和取消情况
     */
    class GalleryResultCallback(private val onResult: (List<LocalMedia>) -> Unit) : OnResultCallbackListener<LocalMedia> {
        
        /**
         * A null or empty list never reaches onResult, so the caller's lambda can rely on at least
         * one item. In that case the caller gets no signal; only the toast is shown.
         */
        override fun onResult(list: ArrayList<LocalMedia>?) {
            if (list != null && list.isNotEmpty()) {
                onResult.invoke(list)  // 返回选择的图片列表
            } else {
                ToastUtils.showShortToast("图片信息为空")
            }
        }

        /**
         * Cancellation only shows a message; the caller's code is not called.
         */
        override fun onCancel() {
            ToastUtils.showShortToast("取消选择图片")
        }
    }

    /**
     * 相册选择回调处理类（带错误回调）
     */
    class GalleryResultWithErrorCallback(
        private val onError: () -> Unit,
        private val onResult: (List<LocalMedia>) -> Unit
    ) : OnResultCallbackListener<LocalMedia> {
        
        /**
         * A null or empty result shows the toast but does not call onError; onError runs only on
         * cancel.
         */
        override fun onResult(list: ArrayList<LocalMedia>?) {
            if (list != null && list.isNotEmpty()) {
                onResult.invoke(list)
            } else {
                ToastUtils.showShortToast("图片信息为空")
            }
        }

        /**
         * The toast is shown before onError, so the caller's handler runs after the message has
         * been queued.
         */
        override fun onCancel() {
            ToastUtils.showShortToast("取消选择图片")
            onError()  // 执行错误回调
        }
    }

    /**
     * 相册裁剪选择回调处理类
     */
    class GalleryCropResultCallback(private val onResult: (List<LocalMedia>) -> Unit) : OnResultCallbackListener<LocalMedia> {
        
        /**
         * Same rule as GalleryResultCallback: only a non-empty list from the crop flow reaches the
         * caller.
         */
        override fun onResult(list: ArrayList<LocalMedia>?) {
            if (list != null && list.isNotEmpty()) {
                onResult.invoke(list)
            } else {
                ToastUtils.showShortToast("图片信息为空")
            }
        }

        override fun onCancel() {
            ToastUtils.showShortToast("取消选择图片")
        }
    }

    /**
     * 相机拍照回调处理类
     */
    class CameraResultCallback(private val onResult: (List<LocalMedia>) -> Unit) : OnResultCallbackListener<LocalMedia> {
        
        /**
         * Same rule: the caller's lambda runs only with at least one captured image.
         */
        override fun onResult(list: ArrayList<LocalMedia>?) {
            if (list != null && list.isNotEmpty()) {
                onResult.invoke(list)
            } else {
                ToastUtils.showShortToast("图片信息为空")
            }
        }

        override fun onCancel() {
            ToastUtils.showShortToast("取消选择图片")
        }
    }

    /**
     * 相机拍照回调处理类（带错误回调）
     */
    class CameraResultWithErrorCallback(
        private val onError: () -> Unit,
        private val onResult: (List<LocalMedia>) -> Unit
    ) : OnResultCallbackListener<LocalMedia> {
        
        /**
         * Unlike the other handlers, both an empty result and a cancel end in onError. Every call
         * of this handler therefore ends in either onResult or onError.
         */
        override fun onResult(list: ArrayList<LocalMedia>?) {
            if (list != null && list.isNotEmpty()) {
                onResult.invoke(list)
            } else {
                ToastUtils.showShortToast("图片信息为空")
                onError()
            }
        }

        /**
         * A cancel is treated like an empty result: the toast is shown, then onError.
         */
        override fun onCancel() {
            ToastUtils.showShortToast("取消选择图片")
            onError()
        }
    }

    /**
     * 相机拍照裁剪回调处理类
     */
    class CameraCropResultCallback(private val onResult: (List<LocalMedia>) -> Unit) : OnResultCallbackListener<LocalMedia> {
        
        /**
         * Same rule for the crop flow: the lambda runs only with a non-empty list.
         */
        override fun onResult(list: ArrayList<LocalMedia>?) {
            if (list != null && list.isNotEmpty()) {
                onResult.invoke(list)
            } else {
                ToastUtils.showShortToast("图片信息为空")
            }
        }

        /**
         * Cancelling the camera or the crop screen only shows the message; the caller is not told.
         */
        override fun onCancel() {
            ToastUtils.showShortToast("取消选择图片")
        }
    }


}
