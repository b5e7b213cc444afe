/*
 * Extension properties on Activity for the four texts of the clear-data screen, each found again
 * on every read; `!!` throws NullPointerException when the id is not in the shown layout.
 */
package kotlinx.android.synthetic.main.activity_setting_clear_data

import android.app.Activity
import android.widget.TextView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_setting_clear_data. */
val Activity.setting_clear_title: TextView get() = findViewById<TextView>(R.id.setting_clear_title)!!
val Activity.setting_clear_content: TextView get() = findViewById<TextView>(R.id.setting_clear_content)!!
val Activity.setting_clear_cancel: TextView get() = findViewById<TextView>(R.id.setting_clear_cancel)!!
val Activity.setting_clear_confirm: TextView get() = findViewById<TextView>(R.id.setting_clear_confirm)!!
