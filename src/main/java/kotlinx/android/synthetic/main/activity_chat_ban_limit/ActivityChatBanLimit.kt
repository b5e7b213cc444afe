/*
 * Two Activity extension properties. Every read repeats findViewById and throws through !! if the
 * view is absent from the current content view.
 */
package kotlinx.android.synthetic.main.activity_chat_ban_limit

import android.app.Activity
import android.widget.ImageView
import com.aspsine.irecyclerview.IRecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_chat_ban_limit. */
val Activity.chat_ban_list: IRecyclerView get() = findViewById<IRecyclerView>(R.id.chat_ban_list)!!
val Activity.chat_iv_back: ImageView get() = findViewById<ImageView>(R.id.chat_iv_back)!!
