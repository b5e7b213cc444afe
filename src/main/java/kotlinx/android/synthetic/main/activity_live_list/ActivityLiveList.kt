/*
 * The properties differ in strictness. iv_back throws through its cast to a non-null type when the
 * view is absent. The other two are nullable and return null, so callers must use ?. on them.
 */
package kotlinx.android.synthetic.main.activity_live_list

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** The view accessors the removed Kotlin synthetics plugin generated for activity_live_list. */
val Activity.iv_back: ImageView
    get() = findViewById<ImageView>(R.id.iv_back) as ImageView

val Activity.main_smartrefreshlayout: SmartRefreshLayout?
    get() = findViewById(R.id.main_smartrefreshlayout)

val Activity.content_recycle: RecyclerView?
    get() = findViewById(R.id.content_recycle)
