/*
 * Extension properties on Activity that look up each view of the VIP-care guide screen by id on
 * every read; `!!` throws NullPointerException if the current content view lacks the id.
 */
package kotlinx.android.synthetic.main.activity_new_guide_vip_care

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_new_guide_vip_care. */
val Activity.icv: IRecyclerView get() = findViewById<IRecyclerView>(R.id.icv)!!
val Activity.cb_all: ImageView get() = findViewById<ImageView>(R.id.cb_all)!!
val Activity.tv_care: TextView get() = findViewById<TextView>(R.id.tv_care)!!
val Activity.tv_handed: TextView get() = findViewById<TextView>(R.id.tv_handed)!!
/**
 * activity_pre_live declares an Activity.iv_back too; the import decides which one a caller gets,
 * and both search R.id.iv_back.
 */
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.ll_bottom_left: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_bottom_left)!!
