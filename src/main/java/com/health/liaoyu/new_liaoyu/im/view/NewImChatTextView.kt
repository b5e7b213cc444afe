/*
 * Renders one chat text bubble. The view inflates its own layout once, and bind then fills it:
 * bind picks the background by sender, shows the text either as HTML or through TextFormatter, and
 * adds a long-press copy handler. bind can run again on the same view, because each call replaces
 * the background, the text, the movement method and the long-press listener.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Context.CLIPBOARD_SERVICE
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.health.liaoyu.R
import kotlinx.android.synthetic.main.new_im_chat_text.view.*

/**
 * 文本聊天
 *
 */
@SuppressLint("ViewConstructor")
class NewImChatTextView(context: Context)
    : LinearLayout(context) {

    init {

        View.inflate(this.context, R.layout.new_im_chat_text, this)

    }

    fun bind(fromSelf: Boolean, string: String?, imString: String?) {
        if (fromSelf) {
            im_chat_text_bg.background = context.getDrawable(R.drawable.bg_day_my)
        } else {
            im_chat_text_bg.background = context.getDrawable(R.drawable.bg_day_other)
        }

        // HTML rendering is used only when the string has both an opening and a closing div tag. A
        // null string fails the first check through the safe call and goes to the plain branch.
        if (string?.contains("<div>") == true && string.contains("</div>")) {
            // From API 24 this flag separates paragraph elements with a single newline. Older
            // versions only offer the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                im_chat_text_view.text = Html.fromHtml(string, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
            } else {
                im_chat_text_view.text = Html.fromHtml(string)
            }
            im_chat_text_view.movementMethod = LinkMovementMethod.getInstance()
            // LinkMovementMethod makes link spans tappable, and the transparent highlight hides
            // the tint shown while a link is pressed.
            im_chat_text_view.highlightColor = Color.TRANSPARENT
        } else {
            //正常聊天消息
            im_chat_text_view.text = TextFormatter().format(string, imString)
            im_chat_text_view.movementMethod = LinkMovementMethod.getInstance()
        }
        // It copies the displayed text, so HTML messages are copied without their tags.
        im_chat_text_view.setOnLongClickListener {
            val clipString = ClipData.newPlainText("聊喻", im_chat_text_view.text)
            val clipboard = im_chat_text_view.context
                    .getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(clipString)
            Toast.makeText(im_chat_text_view.context, "复制成功", Toast.LENGTH_SHORT).show()
            // Returning true consumes the long press, so no click handling follows it.
            true
        }
    }
}
