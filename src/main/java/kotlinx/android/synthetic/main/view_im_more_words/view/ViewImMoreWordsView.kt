/*
 * Extension properties on View that search the receiver and its descendants for the views of the
 * more-words panel on each read; `!!` throws NullPointerException when an id is missing.
 */
package kotlinx.android.synthetic.main.view_im_more_words.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout view_im_more_words. */
val View.more_words_parent: LinearLayout get() = findViewById<LinearLayout>(R.id.more_words_parent)!!
val View.words_add: TextView get() = findViewById<TextView>(R.id.words_add)!!
val View.words_close: ImageView get() = findViewById<ImageView>(R.id.words_close)!!
val View.words_rc: RecyclerView get() = findViewById<RecyclerView>(R.id.words_rc)!!
/**
 * Typed FrameLayout and separate from more_words_parent; showing one does not hide the other.
 */
val View.more_words_add_or_update_parent: FrameLayout get() = findViewById<FrameLayout>(R.id.more_words_add_or_update_parent)!!
