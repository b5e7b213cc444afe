/*
 * Serves a fixed list of fragments to a pager, and looks up each tab title by the same index.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the page on screen resumed.
 */
package com.health.liaoyu.astro.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of the astrologer solution screen: page i is fragments[i], its tab reads titles[i].
 */
class AstrologerPagerAdapter(
    private val fragments: List<Fragment>,
    private val titles: List<String>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * When there are fewer titles than fragments, a page without a title gets an empty label
     * instead of an index error.
     */
    override fun getPageTitle(position: Int): CharSequence = titles.getOrElse(position) { "" }
}
