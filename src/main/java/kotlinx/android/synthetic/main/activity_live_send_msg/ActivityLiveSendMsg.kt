/*
 * Every read runs findViewById again, and the cast to a non-null type throws when the view is
 * missing. live_send_msg_bg is typed only as View, so only View members are available on it.
 */
package kotlinx.android.synthetic.main.activity_live_send_msg

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.health.liaoyu.R

/** The view accessors the removed Kotlin synthetics plugin generated for activity_live_send_msg. */
val Activity.live_send_msg_et: EditText
    get() = findViewById<EditText>(R.id.live_send_msg_et) as EditText

val Activity.live_send_msg_bg: View
    get() = findViewById<View>(R.id.live_send_msg_bg) as View

val Activity.live_send_msg_bt: TextView
    get() = findViewById<TextView>(R.id.live_send_msg_bt) as TextView
