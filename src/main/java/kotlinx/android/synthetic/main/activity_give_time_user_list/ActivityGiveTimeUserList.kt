/*
 * Extension properties on any Activity, each doing a fresh findViewById per read, with !! failing
 * when the view is absent. iv_back also exists for activity_live_ban_limit, activity_live_list and
 * activity_live_manage, and these clash if imported together.
 */
package kotlinx.android.synthetic.main.activity_give_time_user_list

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_give_time_user_list. */
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.tv_edit_search: EditText get() = findViewById<EditText>(R.id.tv_edit_search)!!
val Activity.tv_search: TextView get() = findViewById<TextView>(R.id.tv_search)!!
val Activity.tv_hint: TextView get() = findViewById<TextView>(R.id.tv_hint)!!
val Activity.irv: IRecyclerView get() = findViewById<IRecyclerView>(R.id.irv)!!
