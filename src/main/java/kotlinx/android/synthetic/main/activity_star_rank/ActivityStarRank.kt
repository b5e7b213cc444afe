package kotlinx.android.synthetic.main.activity_star_rank

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_star_rank. */
val Activity.rcy_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rcy_list)!!
