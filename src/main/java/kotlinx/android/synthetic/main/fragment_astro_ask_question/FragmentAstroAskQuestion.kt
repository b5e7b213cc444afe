/*
 * Extension properties on Fragment that search requireView() for the views of the astro
 * ask-question page on every read. requireView() throws IllegalStateException while the fragment
 * has no view, before onCreateView returns or after onDestroyView, and `!!` throws
 * NullPointerException for an id the view lacks.
 */
package kotlinx.android.synthetic.main.fragment_astro_ask_question

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout fragment_astro_ask_question. */
val Fragment.rlChooseAstro: View get() = requireView().findViewById<View>(R.id.rlChooseAstro)!!
val Fragment.tvAstroName: TextView get() = requireView().findViewById<TextView>(R.id.tvAstroName)!!
val Fragment.tv_consult_astro: TextView get() = requireView().findViewById<TextView>(R.id.tv_consult_astro)!!
val Fragment.tv_length: TextView get() = requireView().findViewById<TextView>(R.id.tv_length)!!
val Fragment.tv_question: TextView get() = requireView().findViewById<TextView>(R.id.tv_question)!!
val Fragment.tv_top_question_desc: TextView get() = requireView().findViewById<TextView>(R.id.tv_top_question_desc)!!
