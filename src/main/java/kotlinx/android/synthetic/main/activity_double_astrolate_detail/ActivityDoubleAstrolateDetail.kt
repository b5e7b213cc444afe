/*
 * Extension properties on any Activity for this layout. Every read runs findViewById again, and !!
 * throws NullPointerException when the id is absent. Views read in a loop or in scroll callbacks
 * are cheaper kept in a local variable.
 */
package kotlinx.android.synthetic.main.activity_double_astrolate_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.astro.view.AstrolabeView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout activity_double_astrolate_detail. */
val Activity.analysisContainer: View get() = findViewById<View>(R.id.analysisContainer)!!
val Activity.askLayout: View get() = findViewById<View>(R.id.askLayout)!!
/**
 * Typed as the app's AstrolabeView, so the view with id astroViewDouble must be that class, or an
 * access throws ClassCastException.
 */
val Activity.astroViewDouble: AstrolabeView get() = findViewById<AstrolabeView>(R.id.astroViewDouble)!!
val Activity.flContainer: View get() = findViewById<View>(R.id.flContainer)!!
/**
 * This has the same name as ivBack in the activity_astro_put_question_detail package. Importing
 * both into one file clashes unless one gets an import alias.
 */
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.ivLeftHead: ImageView get() = findViewById<ImageView>(R.id.ivLeftHead)!!
val Activity.ivRightHead: ImageView get() = findViewById<ImageView>(R.id.ivRightHead)!!
val Activity.ivSave: ImageView get() = findViewById<ImageView>(R.id.ivSave)!!
val Activity.listPhase: RecyclerView get() = findViewById<RecyclerView>(R.id.listPhase)!!
val Activity.listType: RecyclerView get() = findViewById<RecyclerView>(R.id.listType)!!
val Activity.rbSymbol: RadioButton get() = findViewById<RadioButton>(R.id.rbSymbol)!!
/**
 * If an Activity subclass declares its own recyclerView member, Kotlin uses the member and this
 * extension is ignored.
 */
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.rgChange: RadioGroup get() = findViewById<RadioGroup>(R.id.rgChange)!!
val Activity.rlAstro: View get() = findViewById<View>(R.id.rlAstro)!!
val Activity.tvAstroLibrary: TextView get() = findViewById<TextView>(R.id.tvAstroLibrary)!!
val Activity.tvAstroOnline: TextView get() = findViewById<TextView>(R.id.tvAstroOnline)!!
val Activity.tvCombinedName: TextView get() = findViewById<TextView>(R.id.tvCombinedName)!!
val Activity.tvLeftName: TextView get() = findViewById<TextView>(R.id.tvLeftName)!!
val Activity.tvName: TextView get() = findViewById<TextView>(R.id.tvName)!!
val Activity.tvQuestion: TextView get() = findViewById<TextView>(R.id.tvQuestion)!!
val Activity.tvRightName: TextView get() = findViewById<TextView>(R.id.tvRightName)!!
val Activity.tvScore: TextView get() = findViewById<TextView>(R.id.tvScore)!!
val Activity.tv_phase: TextView get() = findViewById<TextView>(R.id.tv_phase)!!
