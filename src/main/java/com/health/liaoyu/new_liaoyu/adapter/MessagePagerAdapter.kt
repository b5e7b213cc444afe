/*
 * Feeds a ViewPager2 with MessageFragment pages held in a list that grows through addFragment, and
 * each add notifies the adapter so the pager picks up the new page count.
 */
package com.health.liaoyu.new_liaoyu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.health.liaoyu.new_liaoyu.fragment.MessageFragment

class MessagePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
    private val fragments: MutableList<MessageFragment>

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance rather than a new fragment.
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    fun addFragment(fragment: MessageFragment) {
        fragments.add(fragment)
        notifyDataSetChanged()
    }

    init {
        this.fragments = ArrayList<MessageFragment>()
    }
}
