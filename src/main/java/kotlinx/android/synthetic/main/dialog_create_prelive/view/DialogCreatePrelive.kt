package kotlinx.android.synthetic.main.dialog_create_prelive.view

import android.view.View
import android.widget.TextView
import com.health.liaoyu.R

/** View accessors that the removed kotlin-android-extensions plugin generated for layout dialog_create_prelive. */
val View.edt_content: TextView get() = findViewById<TextView>(R.id.edt_content)!!
