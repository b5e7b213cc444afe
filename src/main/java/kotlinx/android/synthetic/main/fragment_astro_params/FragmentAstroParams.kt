/*
 * Extension properties on Fragment for three lists and a text view, each searched in requireView()
 * on every read; outside the view's lifetime requireView() throws IllegalStateException.
 */
package kotlinx.android.synthetic.main.fragment_astro_params

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout fragment_astro_params. */
val Fragment.listPalace: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.listPalace)!!
val Fragment.listPhase: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.listPhase)!!
val Fragment.listPlanet: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.listPlanet)!!
val Fragment.tv_seek_help: TextView get() = requireView().findViewById<TextView>(R.id.tv_seek_help)!!
