/*
 * Extension properties on Activity that find each view of the emotion-ask screen by id whenever
 * they are read. Nothing is cached, so each read searches the view tree again, and a method that
 * uses one view many times may keep it in a local. The `!!` turns a missing view into a
 * NullPointerException, which happens before setContentView or when the shown layout has no such
 * id.
 */
package kotlinx.android.synthetic.main.activity_new_emotion_ask

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_new_emotion_ask. */
val Activity.emotion_title_bar: View get() = findViewById<View>(R.id.emotion_title_bar)!!
val Activity.tip_parent: LinearLayout get() = findViewById<LinearLayout>(R.id.tip_parent)!!
val Activity.tip_tv: TextView get() = findViewById<TextView>(R.id.tip_tv)!!
val Activity.emotion_ask_title: TextView get() = findViewById<TextView>(R.id.emotion_ask_title)!!
val Activity.emotion_ask_text: TextView get() = findViewById<TextView>(R.id.emotion_ask_text)!!
/**
 * Typed EditText, so text can be edited without a cast; a view of another type under this id makes
 * the cast throw ClassCastException.
 */
val Activity.emotion_ask_edit: EditText get() = findViewById<EditText>(R.id.emotion_ask_edit)!!
val Activity.emotion_ask_edit_text_number: TextView get() = findViewById<TextView>(R.id.emotion_ask_edit_text_number)!!
val Activity.emotion_ask_history_select_iv: ImageView get() = findViewById<ImageView>(R.id.emotion_ask_history_select_iv)!!
val Activity.emotion_ask_history_select_tv: TextView get() = findViewById<TextView>(R.id.emotion_ask_history_select_tv)!!
val Activity.emotion_ask_label_list: RecyclerView get() = findViewById<RecyclerView>(R.id.emotion_ask_label_list)!!
val Activity.emotion_ask_commit: TextView get() = findViewById<TextView>(R.id.emotion_ask_commit)!!
