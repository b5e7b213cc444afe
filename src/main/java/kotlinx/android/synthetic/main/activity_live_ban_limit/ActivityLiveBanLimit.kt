/*
 * Extension properties on any Activity. Every read repeats findViewById, and !! throws
 * NullPointerException when the current layout lacks the id.
 */
package kotlinx.android.synthetic.main.activity_live_ban_limit

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.aspsine.irecyclerview.IRecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_live_ban_limit. */
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.edit_text: EditText get() = findViewById<EditText>(R.id.edit_text)!!
val Activity.rcy_list: IRecyclerView get() = findViewById<IRecyclerView>(R.id.rcy_list)!!
/**
 * The view with this id must be a LinearLayout, or reading it throws ClassCastException.
 */
val Activity.ll_no_data: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_no_data)!!
