/*
 * Each property is an extension on every Activity that calls findViewById again on each read, with
 * no caching. The !! throws NullPointerException when the current layout lacks the id, and a view
 * of another type throws ClassCastException. Other layouts' packages declare properties with the
 * same names, such as ivBack, so the import decides which one a caller gets.
 */
package kotlinx.android.synthetic.main.activity_astro_put_question_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_astro_put_question_detail. */
val Activity.ivAstro: ImageView get() = findViewById<ImageView>(R.id.ivAstro)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.ivIcon: ImageView get() = findViewById<ImageView>(R.id.ivIcon)!!
val Activity.listDetail: IRecyclerView get() = findViewById<IRecyclerView>(R.id.listDetail)!!
val Activity.llEmpty: View get() = findViewById<View>(R.id.llEmpty)!!
val Activity.tvContent: TextView get() = findViewById<TextView>(R.id.tvContent)!!
val Activity.tvMoneyReward: TextView get() = findViewById<TextView>(R.id.tvMoneyReward)!!
val Activity.tvPrivacy: TextView get() = findViewById<TextView>(R.id.tvPrivacy)!!
val Activity.tvSurplus: TextView get() = findViewById<TextView>(R.id.tvSurplus)!!
val Activity.tvTime: TextView get() = findViewById<TextView>(R.id.tvTime)!!
