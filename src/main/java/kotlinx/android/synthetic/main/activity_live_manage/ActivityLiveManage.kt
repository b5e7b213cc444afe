/*
 * Extension properties on any Activity, each running findViewById on every read and throwing
 * through !! when the id is absent.
 */
package kotlinx.android.synthetic.main.activity_live_manage

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_live_manage. */
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
/**
 * Typed TextView, so the view with this id must be a TextView, or reading it throws
 * ClassCastException.
 */
val Activity.ll_ban: TextView get() = findViewById<TextView>(R.id.ll_ban)!!
val Activity.chatban: TextView get() = findViewById<TextView>(R.id.chatban)!!
