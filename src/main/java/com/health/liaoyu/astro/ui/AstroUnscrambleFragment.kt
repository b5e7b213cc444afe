/*
 * Shows a horizontal strip of astrology readings, with the title and text of the selected reading
 * below it; the first reading is shown at start. newInstance packs the type, id, name, path and
 * reading list into the fragment's arguments, and initData unpacks them once the activity is
 * created. Tapping a strip item marks it selected in the adapter and swaps the shown text. The ask
 * button opens AstrologerSolutionActivity for this single chart and passes on the id, name and
 * path.
 */
package com.health.liaoyu.astro.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.health.liaoyu.R
import com.health.liaoyu.api.AstroInfoResp
import com.health.liaoyu.astro.adapter.AstroUnscrambleAdapter
import com.health.liaoyu.fragement.BaseFragment
import kotlinx.android.synthetic.main.fragment_astro_unscramble.*

class AstroUnscrambleFragment : BaseFragment() {

    companion object {
        /**
         * Arguments are read back under the same keys in initData, so a key changed here must
         * change there too.
         */
        fun newInstance(
                type: String,
                id: String,
                name: String,
                path: String,
                astroInfoList: ArrayList<AstroInfoResp.AstroInfo>)
                : AstroUnscrambleFragment {
            val bundle = Bundle()
            val fragment = AstroUnscrambleFragment()
            bundle.putSerializable("type", type)
            bundle.putString("id", id)
            bundle.putString("name", name)
            bundle.putString("path", path)
            bundle.putSerializable("astroInfoList", astroInfoList)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var adapter: AstroUnscrambleAdapter? = null
    private var astroInfoList: ArrayList<AstroInfoResp.AstroInfo> = ArrayList()
    private var astroId = ""
    private var solutionType = ""
    private var astroName = ""
    private var astroPath = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_astro_unscramble, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter must exist before initData hands it the list, so this order matters.
        initRecyclerView()
        initData()
        initListeners()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        this.recyclerView.layoutManager = layoutManager
        adapter = activity?.let { AstroUnscrambleAdapter(it) }
        this.recyclerView.adapter = adapter
    }

    private fun initData() {
        // Calling toString on a missing value yields the text "null", not an empty string, and
        // that text is what gets passed on.
        solutionType = arguments?.getString("type").toString()
        astroId = arguments?.getString("id").toString()
        astroName = arguments?.getString("name").toString()
        astroPath = arguments?.getString("path").toString()
        // The cast throws if the argument is absent, since null cannot be cast to a non-null list.
        astroInfoList = arguments?.getSerializable("astroInfoList") as ArrayList<AstroInfoResp.AstroInfo>
        adapter?.setData(astroInfoList)
        // The first reading fills the text views at start, so at least one entry is required; an
        // empty list throws here.
        val astroInfo = astroInfoList[0]
        this.tvName.text = astroInfo.title
        this.tvContent.text = astroInfo.content
    }

    private fun initListeners() {
        adapter?.setOnItemClickListener(object : AstroUnscrambleAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // Selection and text use the same index, so the adapter's items and astroInfoList
                // must stay in the same order.
                adapter!!.setSelectedPosition(position)
                val astroInfo = astroInfoList[position]
                this@AstroUnscrambleFragment.tvName.text = astroInfo.title
                this@AstroUnscrambleFragment.tvContent.text = astroInfo.content
            }

        })
        this.tvAsk.setOnClickListener {
            val intent = Intent(activity, AstrologerSolutionActivity::class.java)
            intent.putExtra("r", pageName)
            // AstrologerSolutionActivity stores this as its solution type and hands it to its
            // question tab.
            intent.putExtra("type", "single")
            intent.putExtra("id", astroId)
            intent.putExtra("name", astroName)
            intent.putExtra("path", astroPath)
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
