/*
 * Hosts two swipeable tabs under one TabLayout: a question page and the astrology answer list.
 * onCreate reads the launch extras first, because the question page is built from them. It then
 * builds the pager and wires the back button.
 */
package com.health.liaoyu.astro.ui

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.health.liaoyu.BaseFragmentActivity
import com.health.liaoyu.R
import com.health.liaoyu.astro.adapter.AstrologerPagerAdapter
import com.health.liaoyu.utils.ThemeUtils

class AstrologerSolutionActivity : BaseFragmentActivity() {

    /**
     * titles and fragments are parallel lists: the title at each index labels the fragment at the
     * same index.
     */
    private var titles: ArrayList<String> = arrayListOf()
    private var solutionType: String = ""
    private var astroId: String = ""
    private var astroName: String = ""
    private var astroPath: String = ""
    private var fragments: ArrayList<Fragment> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeUtils.getThemeId(applicationContext))
        setContentView(R.layout.acivity_astrologer_solution)
        readIntentExtras()
        initViewPager()
        initRtm()
    }

    private fun readIntentExtras() {
        val route = intent.getStringExtra("r")
        if (!route.isNullOrEmpty()) {
            // A route of "home" gives "home...astrologer_solution"; a null or empty route leaves
            // the inherited pageTag unchanged.
            pageTag = route + "..." + "astrologer_solution"
        }
        // Missing extras become empty strings, so the question fragment never receives null.
        solutionType = intent.getStringExtra("type") ?: ""
        astroId = intent.getStringExtra("id") ?: ""
        astroName = intent.getStringExtra("name") ?: ""
        astroPath = intent.getStringExtra("path") ?: ""
    }

    private fun initViewPager() {
        this.titles.add(this.resources.getString(R.string.astro_question))
        this.titles.add(this.resources.getString(R.string.astro_list))
        this.fragments.add(AstroAskQuestionFragment.newInstance(pageTag, solutionType, astroId, astroName, astroPath))
        this.fragments.add(AstroSolutionListFragment.newInstance())
        val adapter = AstrologerPagerAdapter(fragments, titles, supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager)?.let {
            it.adapter = adapter
        }
        val tabLayout: TabLayout? = findViewById(R.id.tabLayout)
        // The tabs take their labels from the pager's adapter, so this must run after the adapter
        // is set.
        tabLayout?.setupWithViewPager(findViewById(R.id.viewPager))
    }

    private fun initRtm() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

}
