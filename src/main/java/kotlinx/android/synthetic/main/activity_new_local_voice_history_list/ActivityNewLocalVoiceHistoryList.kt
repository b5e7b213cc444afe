/*
 * Extension properties on Activity for the local voice history screen; every read runs
 * findViewById again, and `!!` throws NullPointerException when the id is absent from the shown
 * layout.
 */
package kotlinx.android.synthetic.main.activity_new_local_voice_history_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_new_local_voice_history_list. */
val Activity.my_voice_history_back: ImageView get() = findViewById<ImageView>(R.id.my_voice_history_back)!!
val Activity.my_voice_clear_history_bt: TextView get() = findViewById<TextView>(R.id.my_voice_clear_history_bt)!!
val Activity.my_voice_history_list_rf: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.my_voice_history_list_rf)!!
val Activity.my_voice_history_list_rc: RecyclerView get() = findViewById<RecyclerView>(R.id.my_voice_history_list_rc)!!
/**
 * Typed as plain View, so only View members such as setVisibility are reachable without a cast.
 */
val Activity.data_error_parent: View get() = findViewById<View>(R.id.data_error_parent)!!
