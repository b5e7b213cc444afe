/*
 * Extension properties on any Activity, looked up with findViewById on every read; !! throws when
 * the view is missing. tv_hint is also declared for activity_give_time_user_list, so only one of
 * the two packages can be imported without an alias.
 */
package kotlinx.android.synthetic.main.activity_fans_contribution_list

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.view.MyListView
import com.health.liaoyu.view.SegmentTabLayout.SegmentTabLayout

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_fans_contribution_list. */
val Activity.iv_close: ImageView get() = findViewById<ImageView>(R.id.iv_close)!!
val Activity.stl: SegmentTabLayout get() = findViewById<SegmentTabLayout>(R.id.stl)!!
val Activity.tv_hint: TextView get() = findViewById<TextView>(R.id.tv_hint)!!
val Activity.tv_rank: TextView get() = findViewById<TextView>(R.id.tv_rank)!!
val Activity.mlv: MyListView get() = findViewById<MyListView>(R.id.mlv)!!
val Activity.tv_nothing: TextView get() = findViewById<TextView>(R.id.tv_nothing)!!
