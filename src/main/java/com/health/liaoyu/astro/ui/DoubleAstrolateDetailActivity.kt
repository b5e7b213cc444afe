/*
 * Shows a two-person chart screen: it reads a profile list and two positions in it from the
 * launching intent, picks a left and a right profile, and asks BirthdayApi for a chart image and a
 * pair analysis. onCreate builds three lists (analysis items, a tab strip and an aspect grid)
 * before parseIntentStatistics fills the tabs and sends the first requests. The shared
 * analysisType field sets which parameters go out and which views showAstroChart and showAnalysis
 * reveal. Each tab click sets analysisType first and then reloads. onNewIntent runs the same path
 * again with fresh extras and resets to the first tab.
 */
package com.health.liaoyu.astro.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.astro.adapter.PhaseAdapter
import com.health.liaoyu.BaseFragmentActivity
import com.health.liaoyu.R
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.AstroResp
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.api.DoubleAstroInfoResp
import com.health.liaoyu.astro.adapter.DoubleAstroInfoAdapter
import com.health.liaoyu.astro.adapter.TypeAdapter
import com.health.liaoyu.astro.bean.AstroEntity
import com.health.liaoyu.astro.bean.InformationListEntity
import com.health.liaoyu.new_liaoyu.utils.decoration.DividerDecoration
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.ThemeUtils
import kotlinx.android.synthetic.main.activity_double_astrolate_detail.*
import java.io.File

/**
 * Holds the two chosen profiles; the comma-joined ids and names built from them are what the
 * library and astrologer screens receive as extras.
 */
class DoubleAstrolateDetailActivity : BaseFragmentActivity() {
    
    companion object
    
    /**
     * Every profile passed in; personIds holds positions into this list, not profile ids.
     */
    private var informationList: ArrayList<InformationListEntity>? = null
    /**
     * Only the first two entries are read, so it needs at least two positions.
     */
    private var personIds: ArrayList<Int>? = null
    
    /**
     * Set only in parseIntentStatistics; updateCombinedName and showAnalysis dereference it with
     * !!, so they assume it has been set.
     */
    private var leftEntity: InformationListEntity? = null
    private var rightEntity: InformationListEntity? = null
    
    private var astroAdapter: DoubleAstroInfoAdapter? = null
    private var phaseAdapter: PhaseAdapter? = null
    private var typeAdapter: TypeAdapter? = null
    /**
     * Width in pixels handed to PhaseAdapter with the aspect list, computed once in initRtm.
     */
    private var phaseWidth: Int = 0
    
    private var pairIds = ""  // From leftEntity and rightEntity, not API response
    private var pairNames = ""  // From leftEntity and rightEntity, not API response
    /**
     * Name of the profile whose single chart is shown; set by tabs 4 and 5 and passed to
     * AstroParamsFragment.
     */
    private var lifeChartNames = ""
    /**
     * Path built by the last save tap; passed to AstroParamsFragment on later single-chart loads.
     */
    private var picturePath = ""
    /**
     * Chart mode sent with requests: 2 for tabs 0 and 1, 7 for tab 2, 8 for tab 3 and 1 for tabs 4
     * and 5; it starts at 2 to match the tab selected first.
     */
    private var analysisType = 2
    /**
     * Tab titles; their order is the position order that the tab click handler switches on.
     */
    private var phaseNames = ArrayList<String>()
    private var lifeChartName = ""
    /**
     * Id of the profile whose single chart is shown, as text, handed to AstroParamsFragment.
     */
    private var lifeChartStatus = ""
    
    /**
     * Order matters: loadIntentData must run before parseIntentStatistics reads the extras, and
     * initTypeList must run before it so typeAdapter exists when the titles are set. bindListeners
     * comes last because it attaches to that adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(ThemeUtils.getThemeId(applicationContext))
        setContentView(R.layout.activity_double_astrolate_detail)
        
        loadIntentData()
        initTypeList()
        initRtm()
        parseIntentStatistics()
        bindListeners()
    }
    
    /**
     * Besides reading the extras, this sets up the vertical list that shows the pair analysis
     * items.
     */
    private fun loadIntentData() {
        val from = getIntent().getStringExtra("r")
        // Prefixes the caller's tag, e.g. r = "home" gives pageTag
        // "home...double_astrolate_detail".
        if (from.length > 0) {
            pageTag = from + "...double_astrolate_detail"
        }
        
        // The extra must be an ArrayList of InformationListEntity; any other type makes the cast
        // throw ClassCastException.
        @Suppress("UNCHECKED_CAST")
        informationList = getIntent().getSerializableExtra("informationList") as ArrayList<InformationListEntity>
        personIds = getIntent().getIntegerArrayListExtra("personList")
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL)
        astroAdapter = DoubleAstroInfoAdapter(this)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(astroAdapter)
    }
    
    /**
     * Horizontal strip of tab titles; its click listener is attached later in bindListeners.
     */
    private fun initTypeList() {
        val manager = LinearLayoutManager(this)
        manager.orientation = androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
        listType.layoutManager = manager
        typeAdapter = TypeAdapter(this)
        listType.adapter = typeAdapter
    }
    
    /**
     * Sets up the aspect grid of 14 columns used by chart modes 7 and 8.
     */
    private fun initRtm() {
        val context: Context = this
        val layoutManager = GridLayoutManager(context, 14)
        layoutManager.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL)
        val decoration = DividerDecoration(0.5.toInt(), ContextCompat.getColor(context, R.color.red))
        listPhase.addItemDecoration(decoration)
        listPhase.layoutManager = layoutManager
        phaseAdapter = PhaseAdapter(this)
        listPhase.adapter = phaseAdapter
        listPhase.background = ContextCompat.getDrawable(context, R.drawable.shape_phase_border_bg)
        // Leaves a 20 dp margin on each side; on a 1080 px screen where dp2px returns 60,
        // phaseWidth = 1080 - 120 = 960.
        phaseWidth = CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(context, 20F) * 2
    }
    
    /**
     * Reuses the activity for a new pair. The tab strip and analysisType are reset to tab 0 before
     * the reload, so the first responses match the tab shown.
     */
    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        val from = intent?.getStringExtra("r")
        if (from != null && from.length > 0) {
            // Tags stack: r = "push" on top of "home...double_astrolate_detail" gives
            // "push...home...double_astrolate_detail".
            pageTag = from + "..." + pageTag
        }
        if (intent != null) {
            @Suppress("UNCHECKED_CAST")
            informationList = intent.getSerializableExtra("informationList") as ArrayList<InformationListEntity>
            personIds = intent.getIntegerArrayListExtra("personList")
        }
        typeAdapter?.setSelected(0)
        analysisType = 2
        parseIntentStatistics()
    }
    
    /**
     * Picks the pair, rebuilds the tab titles and heading, then requests the chart and the
     * analysis in the current mode.
     */
    private fun parseIntentStatistics() {
        // On the first call, from onCreate, the rgChange listener is not attached yet, so this
        // only sets the radio state.
        rbSymbol.isChecked = true
        
        // If either extra is missing, the profiles keep their earlier values and the requests
        // below still run with them.
        if (personIds != null && informationList != null) {
            // Positions are list indexes: personIds [3, 0] puts the profile at index 3 on the left
            // and the one at index 0 on the right.
            leftEntity = informationList!![personIds!![0]]
            rightEntity = informationList!![personIds!![1]]
            
            tvName.text = leftEntity!!.name + "&" + rightEntity!!.name
            
            // Set combined pair info here, not from API response
            pairIds = "${leftEntity!!.id},${rightEntity!!.id}"
            // With ids 12 and 34 and names A and B, pairIds is "12,34" and pairNames is "A,B".
            pairNames = "${leftEntity!!.name},${rightEntity!!.name}"
            val resources = resources
            val compareOne = resources.getString(R.string.compare_one)
            val compareTwo = resources.getString(R.string.compare_two)
            val combinationDisc = resources.getString(R.string.combination_disc)
            val spaceTimeDisc = resources.getString(R.string.space_time_disc)
            val lifeChartOne = resources.getString(R.string.life_chart_one)
            val lifeChartTwo = resources.getString(R.string.life_chart_two)
            // Clearing first keeps a repeat call from onNewIntent from adding the six titles a
            // second time.
            phaseNames.clear()
            phaseNames.add(compareOne)
            phaseNames.add(compareTwo)
            phaseNames.add(combinationDisc)
            phaseNames.add(spaceTimeDisc)
            phaseNames.add(lifeChartOne)
            phaseNames.add(lifeChartTwo)
            typeAdapter?.setData(phaseNames)
            // Heading for tab 0, which onNewIntent and the first launch both select.
            updateCombinedName(true)
        }
        loadDoubleAstro(false)
        loadDoubleInfo(false)
    }
    
    /**
     * true gives "left in right", e.g. "A in B" for tab 0; false gives "B in A" for tab 1.
     */
    fun updateCombinedName(isMan: Boolean) {
        if (isMan) {
            tvCombinedName!!.text = leftEntity!!.name + " in " + rightEntity!!.name
        } else {
            tvCombinedName!!.text = rightEntity!!.name + " in " + leftEntity!!.name
        }
    }
    
    /**
     * Acts only in mode 2, so an analysis response that arrives after the user moved to another
     * tab is dropped. isMan is the isExchange flag of the request: false keeps the left profile on
     * the left, true swaps both names and heads.
     */
    private fun showAnalysis(entity: DoubleAstroInfoResp, isMan: Boolean) {
        if (analysisType == 2) {
            analysisContainer!!.visibility = View.VISIBLE
            val items = entity.items
            // A null item list leaves the earlier items in the adapter.
            if (items != null) {
                astroAdapter?.setData(items)
            }
            tvScore!!.text = "${entity.status}"
            tvLeftName!!.text = if (!isMan) leftEntity!!.name else rightEntity!!.name
            tvRightName!!.text = if (!isMan) rightEntity!!.name else leftEntity!!.name
            // A sex value of 1 picks the male head; any other value picks the female head.
            val isLeftMan = if (!isMan) {
                leftEntity!!.sex == 1
            } else {
                rightEntity!!.sex == 1
            }
            ivLeftHead.setImageResource(if (isLeftMan) R.drawable.double_astro_male_head else R.drawable.double_astro_female_head)
            val isRightMan = if (!isMan) {
                rightEntity!!.sex == 1
            } else {
                leftEntity!!.sex == 1
            }
            ivRightHead.setImageResource(if (isRightMan) R.drawable.double_astro_male_head else R.drawable.double_astro_female_head)
        }
    }
    
    /**
     * Requests the combined chart image at half the screen width (1080 px gives "540"), sending
     * the current analysisType and the swap flag, and draws the result through showAstroChart.
     */
    private fun loadDoubleAstro(isExchange: Boolean) {
        val screenWidth = CommonUtils.getScreenWidth(this) / 2
        BirthdayApi.getDoubleAstro(
            "${leftEntity?.sex}",
            leftEntity?.birthday,
            screenWidth.toString(),
            leftEntity?.name,
            leftEntity?.longitude,
            leftEntity?.latitude,
            "${rightEntity?.sex}",
            rightEntity?.birthday,
            rightEntity?.name,
            rightEntity?.longitude,
            rightEntity?.latitude,
            analysisType,
            pageTag,
            isExchange,
            object : ApiCallback<AstroResp>() {
                override fun onStart() {
                    showLoadingDialog("")
                }
                
                override fun onSuccess(statusCode: Int, entity: AstroResp?) {
                    dismissLoadingDialog()
                    // Responses that arrive while the activity is finishing are ignored after the
                    // dialog is closed.
                    if (isFinishing() || entity == null) {
                        return
                    }
                    entity.astro?.let { showAstroChart(it) }
                }
                
                override fun onError(e: BirthdayPlusException?) {
                    dismissLoadingDialog()
                    if (isFinishing()) {
                        return
                    }
                    if (e != null) {
                        showToast(e.message)
                    }
                }
            }
        )
    }
    
    /**
     * Requests the single chart of one profile in the current mode (1 when called from tabs 4 and
     * 5); showAstroChart then routes it into AstroParamsFragment.
     */
    private fun fetchLifeChart(entity: InformationListEntity) {
        val screenWidth = CommonUtils.getScreenWidth(this) / 2
        BirthdayApi.getAstroInfo(
            "${entity.sex}",
            entity.birthday,
            "",
            screenWidth.toString(),
            entity.name,
            entity.latitude,
            entity.longitude,
            analysisType,
            pageTag,
            object : ApiCallback<AstroResp>() {
                override fun onStart() {
                    showDefaultLoadingDialog()
                }
                
                override fun onSuccess(statusCode: Int, entity: AstroResp?) {
                    dismissLoadingDialog()
                    if (isFinishing() || entity == null) {
                        return
                    }
                    entity.astro?.let { showAstroChart(it) }
                }
                
                override fun onError(e: BirthdayPlusException?) {
                    if (isFinishing()) {
                        return
                    }
                    dismissLoadingDialog()
                    showToast(e?.message)
                }
            }
        )
    }
    
    /**
     * Requests the text analysis of the pair. It always sends 1 as the fixed argument rather than
     * analysisType, and it shows no loading dialog.
     */
    private fun loadDoubleInfo(isExchange: Boolean) {
        BirthdayApi.getDoubleAstroInfo(
            "${leftEntity?.sex}",
            leftEntity?.birthday,
            leftEntity?.name,
            leftEntity?.longitude,
            leftEntity?.latitude,
            "${rightEntity?.sex}",
            rightEntity?.birthday,
            rightEntity?.name,
            rightEntity?.longitude,
            rightEntity?.latitude,
            1,
            isExchange,
            object : ApiCallback<DoubleAstroInfoResp>() {
                override fun onStart() {
                }
                
                override fun onSuccess(statusCode: Int, entity: DoubleAstroInfoResp?) {
                    if (isFinishing() || entity == null) {
                        return
                    }
                    // isExchange is forwarded so the names and heads match the order used in the
                    // request.
                    showAnalysis(entity, isExchange)
                }
                
                override fun onError(e: BirthdayPlusException?) {
                    if (isFinishing()) {
                        return
                    }
                    showToast(e?.message)
                }
            }
        )
    }
    
    /**
     * Draws a chart response and shows the views for the current mode. It returns early when
     * radius is missing, leaving the earlier chart and views as they were.
     */
    private fun showAstroChart(astro: AstroEntity) {
        lifeChartName = lifeChartName
        if (astro.radius == null) {
            return
        }
        rlAstro!!.visibility = View.VISIBLE
        rgChange!!.visibility = View.VISIBLE
        val v = astroViewDouble!!
        // Modes 1, 7 and 8 use the single-chart drawing calls; every other mode uses the double
        // ones.
        if (analysisType == 1 || analysisType == 7 || analysisType == 8) {
            v.setSingleAstroRaduis(astro)
            v.setSingleAstroData(astro)
        } else {
            v.setDoubleAstroRaduis(astro)
            v.setDoubleAstroData(astro)
        }
        // Aspect modes show only the aspect grid, filled at the width computed in initRtm.
        if (analysisType == 7 || analysisType == 8 || analysisType == 9) {
            recyclerView!!.visibility = View.GONE
            flContainer!!.visibility = View.GONE
            tv_phase!!.visibility = View.VISIBLE
            listPhase!!.visibility = View.VISIBLE
            astro.aspects?.let { phaseAdapter?.setData(it, phaseWidth) }
        } else if (analysisType == 1) {
            tv_phase!!.visibility = View.GONE
            listPhase!!.visibility = View.GONE
            recyclerView!!.visibility = View.GONE
            flContainer!!.visibility = View.VISIBLE
            
            val fragment = AstroParamsFragment.newInstance(
                "single",
                lifeChartStatus,
                lifeChartNames,
                picturePath,
                astro.planets!!,
                astro.houses!!,
                astro.aspects!!
            )
            // commitAllowingStateLoss lets the replacement go through even when a response lands
            // after the state was saved; in that case the change may be lost when the state is
            // restored.
            supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commitAllowingStateLoss()
        } else {
            tv_phase!!.visibility = View.GONE
            listPhase!!.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
            flContainer!!.visibility = View.GONE
        }
        // Only mode 2 keeps the analysis panel, so switching to any other tab hides it here once
        // its chart arrives.
        if (analysisType != 2) {
            analysisContainer!!.visibility = View.GONE
        }
    }
    
    /**
     * Wires the back, library, astrologer, save and mode-tab controls.
     */
    private fun bindListeners() {
        ivBack!!.setOnClickListener {
            this@DoubleAstrolateDetailActivity.finish()
        }
        tvAstroLibrary!!.setOnClickListener {
            val intent = Intent(this@DoubleAstrolateDetailActivity, AstrolateLibraryActivity::class.java)
            intent.putExtra("r", pageTag)
            intent.putExtra("id", pairIds)
            intent.putExtra("type", "double")
            intent.putExtra("from", "")
            // The library screen is opened with request code 1 and type "double".
            startActivityForResult(intent, 1)
        }
        tvAstroOnline!!.setOnClickListener {
            val intent = Intent(this@DoubleAstrolateDetailActivity, AstrologerSolutionActivity::class.java)
            intent.putExtra("r", pageTag)
            intent.putExtra("id", pairIds)
            intent.putExtra("name", pairNames)
            intent.putExtra("path", "")
            intent.putExtra("type", "double")
            intent.putExtra("from", "double_astrolate_detail")
            startActivity(intent)
        }
        // Positions match the title order built in parseIntentStatistics.
        typeAdapter?.setOnItemClickListener(object : TypeAdapter.OnItemClickListener {
            override fun onClick(position: Int, title: String) {
                typeAdapter!!.setSelected(position)
                when (position) {
                    0 -> {
                        analysisType = 2
                        updateCombinedName(true)
                        tvQuestion!!.text = resources.getString(R.string.double_astro_ask_question)
                        loadDoubleAstro(false)
                        loadDoubleInfo(false)
                    }
                    // Same mode as tab 0 but with the swap flag, so both requests ask for the
                    // reversed pairing.
                    1 -> {
                        analysisType = 2
                        updateCombinedName(false)
                        tvQuestion!!.text = resources.getString(R.string.double_astro_ask_question)
                        loadDoubleAstro(true)
                        loadDoubleInfo(true)
                    }
                    // Tabs 2 and 3 reload only the chart; no analysis request is sent, and
                    // showAstroChart hides the analysis panel.
                    2 -> {
                        analysisType = 7
                        tvCombinedName!!.text = resources.getString(R.string.zhzdp)
                        tvQuestion!!.text = resources.getString(R.string.combination_astro_ask_question)
                        loadDoubleAstro(false)
                    }
                    3 -> {
                        analysisType = 8
                        tvCombinedName!!.text = resources.getString(R.string.skzdp)
                        tvQuestion!!.text = resources.getString(R.string.space_time_astro_ask_question)
                        loadDoubleAstro(false)
                    }
                    // lifeChartStatus and lifeChartNames are set before the request so the
                    // fragment built in showAstroChart receives this profile's id and name.
                    4 -> {
                        analysisType = 1
                        lifeChartStatus = "${leftEntity?.id}"
                        lifeChartNames = "${leftEntity?.name}"
                        val resources = resources
                        tvCombinedName!!.text = resources.getString(R.string.life_chart) + " " + lifeChartNames
                        tvQuestion!!.text = resources.getString(R.string.astro_ask_question)
                        leftEntity?.let { fetchLifeChart(it) }
                    }
                    5 -> {
                        analysisType = 1
                        lifeChartStatus = "${rightEntity?.id}"
                        lifeChartNames = "${rightEntity?.name}"
                        val resources = resources
                        tvCombinedName!!.text = resources.getString(R.string.life_chart) + " " + lifeChartNames
                        tvQuestion!!.text = resources.getString(R.string.astro_ask_question)
                        rightEntity?.let { fetchLifeChart(it) }
                    }
                }
            }
        })
        // Switches the chart between symbol labels and text labels.
        rgChange!!.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbSymbol -> astroViewDouble!!.setUseSymbolText(true)
                R.id.rbText -> astroViewDouble!!.setUseSymbolText(false)
            }
        }
        // Builds a folder under the app's external files directory and a file name from the
        // current time in milliseconds, so each tap gets a distinct name.
        ivSave!!.setOnClickListener {
            val file = File("${getExternalFilesDir(null)}/\u661f\u76d8\u56fe")
            val fileName = System.currentTimeMillis().toString() + ".png"
            if (!file.exists()) {
                file.mkdirs()
            }
            astroViewDouble!!.configureSave(true, file, fileName)
            val imagePath = "${file.toString()}/$fileName"
            // The path is recorded right after configureSave is called, whether or not the image
            // has been written yet.
            picturePath = imagePath
        }
        // Opens the astrologer screen with the same extras as tvAstroOnline.
        askLayout!!.setOnClickListener {
            val intent = Intent(this@DoubleAstrolateDetailActivity, AstrologerSolutionActivity::class.java)
            intent.putExtra("r", pageTag)
            intent.putExtra("id", pairIds)
            intent.putExtra("name", pairNames)
            intent.putExtra("path", "")
            intent.putExtra("type", "double")
            intent.putExtra("from", "double_astrolate_detail")
            startActivity(intent)
        }
    }
}
