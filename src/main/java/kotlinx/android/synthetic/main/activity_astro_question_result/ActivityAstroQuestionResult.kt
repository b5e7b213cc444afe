/*
 * Extension properties on any Activity, each doing a fresh findViewById per read. The !! throws
 * when the shown layout lacks the id, so read them only after setContentView.
 */
package kotlinx.android.synthetic.main.activity_astro_question_result

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_astro_question_result. */
val Activity.et_question: EditText get() = findViewById<EditText>(R.id.et_question)!!
val Activity.llConfirm: View get() = findViewById<View>(R.id.llConfirm)!!
val Activity.rlContainer: View get() = findViewById<View>(R.id.rlContainer)!!
val Activity.tv_length: TextView get() = findViewById<TextView>(R.id.tv_length)!!
