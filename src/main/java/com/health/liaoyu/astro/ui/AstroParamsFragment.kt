/*
 * Shows one chart's planets, houses and aspects in three lists, and opens
 * AstrologerSolutionActivity with that chart's strings when tv_seek_help is tapped. newInstance
 * packs four strings and three lists into the arguments Bundle. onActivityCreated builds the
 * adapters, then reads the Bundle into the adapters and fields, then sets up the click. The lists
 * must be built first, because readArguments hands data to the adapters and needs itemWidth to be
 * set.
 */
package com.health.liaoyu.astro.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.astro.chart.adapter.PalaceAdapter
import com.astro.chart.adapter.PhaseAdapter
import com.astro.chart.adapter.PlanetAdapter
import com.health.liaoyu.R
import com.health.liaoyu.astro.bean.AstroEntity
import com.health.liaoyu.new_liaoyu.utils.decoration.DividerDecoration
import com.health.liaoyu.fragement.BaseFragment
import com.health.liaoyu.utils.CommonUtils
import kotlinx.android.synthetic.main.fragment_astro_params.*
import java.io.Serializable

class AstroParamsFragment : BaseFragment() {

    private var planetAdapter: PlanetAdapter? = null
    private var palaceAdapter: PalaceAdapter? = null
    private var phaseAdapter: PhaseAdapter? = null
    /**
     * Width in pixels for the aspect grid. It is set in setupPhaseList and passed to
     * PhaseAdapter.setData, so it stays 0 until that method runs.
     */
    private var itemWidth = 0

    companion object {
        fun newInstance(
            type: String,
            id: String,
            name: String,
            path: String,
            planets: ArrayList<AstroEntity.Planet>,
            houses: ArrayList<AstroEntity.House>,
            aspects: ArrayList<AstroEntity.Aspect>
        ): AstroParamsFragment {
            val args = Bundle()
            val fragment = AstroParamsFragment()
            args.putString("type", type)
            args.putString("id", id)
            args.putString("name", name)
            args.putString("path", path)
            // readArguments reads these three values back with casts to ArrayList, so each key
            // must hold the list type given here.
            args.putSerializable("planets", planets as Serializable)
            args.putSerializable("houses", houses as Serializable)
            args.putSerializable("aspects", aspects as Serializable)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * These four fields are filled from the same Bundle keys in readArguments and sent on as
     * intent extras in setupSeekHelpClick.
     */
    private  var chartId = ""
    private  var chartType = ""
    private  var chartName = ""
    private  var chartPath = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Passing null as the parent means the root view's layout params from the XML are not
        // applied against a container.
        return inflater.inflate(R.layout.fragment_astro_params, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This call must come before readArguments, because readArguments calls setData on these
        // adapters and uses itemWidth.
        setupLists()
        readArguments()
        setupSeekHelpClick()
    }

    private fun setupLists() {
        setupPlanetList()
        setupPalaceList()
        setupPhaseList()
    }

    private fun setupPhaseList() {
        val layoutStyle = 1
        // The aspect grid has 14 spans, and an orientation of 1 is vertical, as it is in the two
        // linear lists.
        val gridLayoutManager = GridLayoutManager(activity, 14)
        gridLayoutManager.orientation = layoutStyle


        var itemDecoration = DividerDecoration(
            0.5.toInt(), ContextCompat.getColor(
                activity!!, R.color.grey_space)
        )
        listPhase
            .addItemDecoration(itemDecoration)

        listPhase
            .layoutManager = gridLayoutManager
        phaseAdapter = PhaseAdapter(activity!!)
        listPhase.adapter = phaseAdapter
        listPhase
            .background = ContextCompat.getDrawable(
            activity!!,
            R.drawable.shape_phase_border_bg
        )

        // Screen width minus a 20dp margin on each side
        itemWidth =
            CommonUtils.getScreenWidthSize(activity) -CommonUtils.dip2Px(activity, 20f) * 2
    }

    private fun setupPlanetList() {
        val layoutStyle = 1
        val gridLayoutManager = LinearLayoutManager(activity)
        gridLayoutManager.orientation = layoutStyle
        listPlanet
            .layoutManager = gridLayoutManager
        // If the fragment is not attached, the adapter stays null, and the later setData call
        // through ?. does nothing.
        planetAdapter = activity?.let { PlanetAdapter(it) }
        listPlanet.adapter = planetAdapter
    }

    private fun setupPalaceList() {
        val layoutStyle = 1
        val gridLayoutManager = LinearLayoutManager(activity)
        gridLayoutManager.orientation = layoutStyle
        listPalace
            .layoutManager = gridLayoutManager
        palaceAdapter = activity?.let { PalaceAdapter(it) }
        listPalace.adapter = palaceAdapter
    }

    private fun readArguments() {
        // When a key is missing, toString() on the null result gives the text "null", not an empty
        // string.
        chartType =  arguments?.getString("type").toString()
        chartId = arguments?.getString("id").toString()
        chartName = arguments?.getString("name").toString()
        chartPath = arguments?.getString("path").toString()
        // If a key is missing, the null value fails the cast to a non-null ArrayList and throws,
        // so newInstance must always supply all three lists.
        val planets = arguments?.getSerializable("planets") as ArrayList<AstroEntity.Planet>
        val houses = arguments?.getSerializable("houses") as ArrayList<AstroEntity.House>
        val aspects = arguments?.getSerializable("aspects") as ArrayList<AstroEntity.Aspect>
        planetAdapter?.setData(planets)
        palaceAdapter?.setData(houses)
        phaseAdapter?.setData(aspects, itemWidth)
    }

    private fun setupSeekHelpClick() {
        tv_seek_help.setOnClickListener {
            val intent =
                Intent(activity, AstrologerSolutionActivity::class.java)
            // The "r" extra carries pageName, and the other four extras repeat the argument keys
            // under the same names.
            intent.putExtra("r", pageName)
            intent.putExtra("type", chartType)
            intent.putExtra("id", chartId)
            intent.putExtra("name", chartName)
            intent.putExtra("path", chartPath)
            startActivity(intent)
        }
    }

    /**
     * This override only calls super, so none of the view or adapter references are cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
