/*
 * Extension properties on Activity for the pre-live screen, each running findViewById on every
 * read with no caching. The `!!` throws NullPointerException if the id is missing from the current
 * content view, for instance when read before setContentView.
 */
package kotlinx.android.synthetic.main.activity_pre_live

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_pre_live. */
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.tv_action_title: TextView get() = findViewById<TextView>(R.id.tv_action_title)!!
val Activity.rl_pre_live: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_pre_live)!!
val Activity.rl_pre_detail: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_pre_detail)!!
val Activity.edt_time: EditText get() = findViewById<EditText>(R.id.edt_time)!!
/**
 * dialog_create_prelive.view also has an edt_content, on View and typed TextView; that one
 * searches a given view, while this one searches the activity.
 */
val Activity.edt_content: EditText get() = findViewById<EditText>(R.id.edt_content)!!
val Activity.btn_create: Button get() = findViewById<Button>(R.id.btn_create)!!
val Activity.btn_delete: Button get() = findViewById<Button>(R.id.btn_delete)!!
val Activity.tv_hour: TextView get() = findViewById<TextView>(R.id.tv_hour)!!
val Activity.tv_minute: TextView get() = findViewById<TextView>(R.id.tv_minute)!!
val Activity.tv_pp_count: TextView get() = findViewById<TextView>(R.id.tv_pp_count)!!
