package kotlinx.android.synthetic.main.fragment_astro_solution_list

import androidx.fragment.app.Fragment
import com.aspsine.irecyclerview.IRecyclerView
import com.health.liaoyu.R

/** Accessors that the removed kotlin-android-extensions plugin generated for layout fragment_astro_solution_list. */
val Fragment.listQuestion: IRecyclerView get() = requireView().findViewById<IRecyclerView>(R.id.listQuestion)!!
