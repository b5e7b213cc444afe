/*
 * Feeds a ViewPager2 from a fixed list of fragment instances given at construction: page n is
 * list[n], and the page count is the list's size.
 */
package com.health.liaoyu.new_liaoyu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentListAdapter(fragmentActivity: FragmentActivity, list: List<Fragment>) :
    FragmentStateAdapter(fragmentActivity) {
    private val fragments: List<Fragment>
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    init {
        fragments = list
    }
}
