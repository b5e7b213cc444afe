/*
 * Extension properties on Fragment that find the views of the unscramble page in requireView() on
 * each read; they throw IllegalStateException when the fragment has no view and
 * NullPointerException when an id is missing.
 */
package kotlinx.android.synthetic.main.fragment_astro_unscramble

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout fragment_astro_unscramble. */
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
val Fragment.tvAsk: TextView get() = requireView().findViewById<TextView>(R.id.tvAsk)!!
val Fragment.tvContent: TextView get() = requireView().findViewById<TextView>(R.id.tvContent)!!
val Fragment.tvName: TextView get() = requireView().findViewById<TextView>(R.id.tvName)!!
