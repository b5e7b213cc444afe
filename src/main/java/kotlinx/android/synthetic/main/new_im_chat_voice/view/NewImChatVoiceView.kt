/*
 * Extension properties on View that search the receiver and its descendants for the container,
 * image and text of the voice message on each read, throwing NullPointerException through `!!`
 * when an id is absent.
 */
package kotlinx.android.synthetic.main.new_im_chat_voice.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout new_im_chat_voice. */
val View.im_chat_voice_parent: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.im_chat_voice_parent)!!
val View.im_chat_msg_voice_img: ImageView get() = findViewById<ImageView>(R.id.im_chat_msg_voice_img)!!
val View.im_chat_msg_voice_tv: TextView get() = findViewById<TextView>(R.id.im_chat_msg_voice_tv)!!
