/*
 * Wraps Coil so that callers can fill an ImageView, or receive a Drawable, with a single call.
 * Each loader first returns early when its context is an Activity that is already destroyed. It
 * then builds an ImageRequest and enqueues it, so the image arrives asynchronously and the view is
 * returned at once for chaining. The variants differ in the transformation (none, circle crop or
 * rounded corners) and in whether error and placeholder drawables and a crossfade are set. The
 * wrappers near the top turn a null URL into an empty string and forward to the ImageView
 * extensions. Avatars are looked up by account in the NetEase IM user service before loading.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.Coil
import coil.request.ImageRequest
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.uinfo.UserService
import coil.target.Target
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation

object ImageLoaderUtils {

    private class ImageLoadCallback(
        private val onResult: (Drawable) -> Unit
    ) : Target {
        /**
         * Only the success callback forwards the drawable; the other two are deliberately empty, so
         * onResult fires at most once per request.
         */
        override fun onSuccess(result: Drawable) { onResult(result) }
        override fun onStart(placeholder: Drawable?) { }
        override fun onError(error: Drawable?) { }
    }

    /**
     * If the Activity is already destroyed, nothing is enqueued and onResult is never called.
     * Otherwise, the drawable reaches onResult only on success, through ImageLoadCallback.
     */
    fun loadDrawable(context: Context, url: String, onResult: (Drawable) -> Unit) {
        if (context is Activity && context.isDestroyed) return
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(ImageLoadCallback(onResult))
            .build()
        Coil.imageLoader(context).enqueue(request)
    }

    // The loaders below take the view as first argument.
    @JvmName("loadImageInto")
    fun loadImage(view: ImageView, url: String?, @DrawableRes errorRes: Int? = 2131099648, @DrawableRes placeholderRes: Int? = 2131099804): ImageView =
        view.loadImage(url ?: "", errorRes, placeholderRes)

    /**
     * Passes no error or placeholder resources, so the extension's default resource ids apply.
     */
    fun load(view: ImageView, url: String?): ImageView = view.loadImage(url ?: "")

    /**
     * Where a wrapper shares its name and JVM parameter types with an extension, the JvmName
     * renames the wrapper to avoid a signature clash.
     */
    @JvmName("loadCircleImageInto")
    fun loadCircleImage(view: ImageView, url: String?, @DrawableRes errorRes: Int? = 2131099648, @DrawableRes placeholderRes: Int? = 2131099804): ImageView =
        view.loadCircleImage(url ?: "", errorRes, placeholderRes)

    @JvmName("loadRoundedImageInto")
    fun loadRoundedImage(view: ImageView, url: String?, radius: Float = 10f): ImageView =
        view.loadRoundedImage(url ?: "", radius)

    /**
     * Unlike loadRoundedImage, this path sets no error or placeholder drawable.
     */
    @JvmName("loadRoundedCornersInto")
    fun loadRoundedCorners(view: ImageView, url: String?, radius: Float): ImageView =
        view.loadRoundedCorners(url ?: "", radius)

    @JvmName("loadPlainImageInto")
    fun loadPlainImage(view: ImageView, url: String?): ImageView = view.loadPlainImage(url ?: "")

    @JvmName("loadUserAvatarInto")
    fun loadUserAvatar(view: ImageView, account: String?): ImageView = view.loadUserAvatar(account)

    /**
     * Same behaviour as loadUserAvatar, exposed under a second name.
     */
    fun loadAvatar(view: ImageView, account: String?): ImageView = view.loadUserAvatar(account)

    fun loadBitmap(context: Context, url: String, onResult: (Drawable) -> Unit) = loadDrawable(context, url, onResult)

    /**
     * The drawable is passed as the request data, so Coil still applies the placeholder, error
     * drawable and crossfade while it sets the image.
     */
    fun ImageView.showDrawable(drawable: Drawable): ImageView {
        if (context is Activity && (context as Activity).isDestroyed) return this
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(drawable)
            .target(this)
            .error(2131099648)
            .placeholder(2131099804)
            .crossfade(true)
            .build()
        imageLoader.enqueue(request)
        return this
    }

    /**
     * Does nothing unless the account is non-empty and the IM client reports LOGINED. The avatar
     * URL comes from the SDK's user info, and the result is circle-cropped.
     */
    fun ImageView.loadUserAvatar(account: String?) : ImageView{
        if (context is Activity && (context as Activity).isDestroyed) return this
        if (account.isNullOrEmpty()) return this
        try {
            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                val userInfo = NIMClient.getService(UserService::class.java).getUserInfo(account)
                val avatar = userInfo.avatar
                val imageLoader = Coil.imageLoader(context)
                val request = ImageRequest.Builder(context)
                    .data(avatar)
                    .target(this)
                    .transformations(CircleCropTransformation())
                    .error(CommonUtils.getDrawable(2131230824))
                    .placeholder(CommonUtils.getDrawable(2131230824))
                    .crossfade(true)
                    .build()
                imageLoader.enqueue(request)
            }
        } catch (e: Exception) {

        }

        return this
    }

    /**
     * A null errorRes or placeholderRes falls back to the same default ids as the parameter
     * defaults.
     */
    fun ImageView.loadCircleImage(imageUrl: String, @DrawableRes errorRes: Int? = 2131099648, @DrawableRes placeholderRes: Int? = 2131099804): ImageView {
        if (context is Activity && (context as Activity).isDestroyed) return this
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(this)
            .transformations(CircleCropTransformation())
            .error(errorRes ?: 2131099648)
            .placeholder(placeholderRes ?: 2131099804)
            .crossfade(true)
            .build()
        imageLoader.enqueue(request)

        return this
    }

    fun ImageView.loadImage(imageUrl: String, @DrawableRes errorRes: Int? = 2131099648, @DrawableRes placeholderRes: Int? = 2131099804): ImageView {
        if (context is Activity && (context as Activity).isDestroyed) return this
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(this)
            .error(errorRes ?: 2131099648)
            .placeholder(placeholderRes ?: 2131099804)
            .crossfade(true)
            .build()
        imageLoader.enqueue(request)
        return this
    }

    /**
     * Sets no placeholder, error drawable or crossfade, so the view keeps its previous content
     * until the image arrives.
     */
    fun ImageView.loadPlainImage(imageUrl: String): ImageView {
        if (context is Activity && (context as Activity).isDestroyed) return this
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(this)
            .build()
        imageLoader.enqueue(request)
        return this
    }

    /**
     * The single-radius transformation rounds all four corners by the same amount.
     */
    fun ImageView.loadRoundedImage(imageUrl: String, radius: Float = 10f, @DrawableRes errorRes: Int? = 2131099648, @DrawableRes placeholderRes: Int? = 2131099804): ImageView {
        if (context is Activity && (context as Activity).isDestroyed) return this
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(this)
            .transformations(RoundedCornersTransformation(radius))
            .error(errorRes ?: 2131099648)
            .placeholder(placeholderRes ?: 2131099804)
            .crossfade(true)
            .build()
        imageLoader.enqueue(request)
        return this
    }

    fun ImageView.loadRoundedCorners(imageUrl: String, radius: Float): ImageView {
        if (context is Activity && (context as Activity).isDestroyed) return this
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            .target(this)
            .transformations(RoundedCornersTransformation(radius))
            .crossfade(true)
            .build()
        imageLoader.enqueue(request)
        return this
    }
}
