/*
 * Extension properties on View that search the receiver and its descendants for the views of the
 * text bubble on each read; `!!` throws NullPointerException when an id is absent.
 */
package kotlinx.android.synthetic.main.new_im_chat_text.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout new_im_chat_text. */
val View.im_chat_text_bg: LinearLayout get() = findViewById<LinearLayout>(R.id.im_chat_text_bg)!!
val View.im_chat_text_view: TextView get() = findViewById<TextView>(R.id.im_chat_text_view)!!
