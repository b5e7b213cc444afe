/*
 * View for an image chat message: bindImage picks a local path or thumbnail to show as a rounded
 * image, and a tap opens a full preview. Right-side messages use the local file first; left-side
 * ones are drawn only after the attachment has transferred and prefer the thumbnail.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.NewImageUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * im 图片消息
 */
class NewImChatImageView @JvmOverloads constructor(
    context: Context,
) : LinearLayout(context) {


    init {
        inflate(context, R.layout.item_im_chat_image_layout, this)
    }

    /**
     * Prefers the local file over the remote url for the preview; the preview needs an Activity
     * context, otherwise the tap does nothing.
     */
    private fun showImage(imMessage: IMMessage) {
        val imageAttachment = imMessage.attachment as ImageAttachment
        val path = imageAttachment.path
        val url = imageAttachment.url
        val showImage = when {
            !path.isNullOrEmpty() -> path
            !url.isNullOrEmpty() -> url
            else -> null
        }

        if (!showImage.isNullOrEmpty()) {
            (context as? Activity)?.apply {
                NewImageUtils.getInstance().previewImage(this, showImage)
            }
        } else {
            ToastUtils.showLongToast("暂无图片")
        }
    }


    fun bindImage(message: IMMessage?, isRight: Boolean) {

        // The listener is set on each bind, replacing the previous one, and ignores taps when the
        // message is null.
        setOnClickListener {
            message?.also {
                showImage(message)
            }
        }

        if (isRight) {

            val imageAttachment = message?.attachment as ImageAttachment


            // The local path wins; otherwise, when a thumbnail url exists, the thumbnail path is
            // used, and nothing is loaded when neither applies.
            val showPath = when {
                !imageAttachment.path.isNullOrEmpty() ->  imageAttachment.path
                !imageAttachment.thumbUrl.isNullOrEmpty() ->  imageAttachment.thumbPath
                else -> null
            }

            showPath?. also {
                ImageLoaderUtils.loadRoundedImage(
                    findViewById(R.id.im_chat_image_view),
                    it
                )
            }
        } else {
            // Until the attachment reaches transferred, no image is loaded for the other side.
            if (message?.attachStatus == AttachStatusEnum.transferred) {
                val imageAttachment = message.attachment as ImageAttachment
                // Thumbnail first here, then the local path; with neither, the method returns
                // without loading.
                val showPath = when {
                    !imageAttachment.thumbUrl.isNullOrEmpty() -> imageAttachment.thumbPath
                    !imageAttachment.path.isNullOrEmpty() -> imageAttachment.path
                    else -> return
                }

                showPath?.also {
                    ImageLoaderUtils.loadRoundedImage(
                        findViewById(R.id.im_chat_image_view),
                        it
                    )
                }
            }
        }
    }

}
