/*
 * Shows one image, given as a path or URL in the "path" extra, full screen in a zoomable
 * PhotoView. start is the way in. onCreate loads the image asynchronously through Coil's shared
 * loader and ties a loading dialog to the request. When no path was given, it shows a toast and
 * finishes instead.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import coil.request.ErrorResult
import coil.request.SuccessResult
import com.github.chrisbanes.photoview.PhotoView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.utils.ToastUtils

class ImagePreViewActivity : BaseActivity() {
    companion object {
        /**
         * A null or empty path is accepted here, and onCreate handles it by closing the screen.
         */
        fun start(context: Context, path: String?) {
            val intent = Intent(context, ImagePreViewActivity::class.java)
            intent.putExtra("path", path)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_image_preview)
        val path = intent.getStringExtra("path")
        if (!path.isNullOrEmpty()) {
            val imageView = findViewById<PhotoView>(R.id.image_preview_view)

            val imageLoader = Coil.imageLoader(imageView.context)
            val request = ImageRequest.Builder(imageView.context)
                .data(path)
                .target(imageView)
                .apply {
                    crossfade(true)
                    // A solid gray fills the view until the image arrives.
                    placeholder(R.color.gray_D9)
                    // onStart shows the loading dialog, and each of the three ending callbacks
                    // (cancel, error and success) dismisses it, so the dialog goes away however
                    // the request ends.
                    listener(object : ImageRequest.Listener {
                        override fun onCancel(request: ImageRequest) {
                            dismissLoadingDialog()
                        }

                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            dismissLoadingDialog()
                        }

                        override fun onStart(request: ImageRequest) {
                            showLoadingDialog()
                        }

                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            dismissLoadingDialog()
                        }
                    })
                }
                .build()
            imageLoader.enqueue(request)
        } else {
            ToastUtils.showShortToast("图片文件为空")
            // finish does not return from onCreate, so the back button below is still wired up.
            finish()
        }


        findViewById<ImageView>(R.id.image_preview_return_view).let {
            it?.setOnClickListener { view ->
                finishOnClick(view)
            }
        }
    }

    private fun finishOnClick(view: View) {
        finish()
    }
}
