/*
 * Hosts three tabbed lists in a pager. Each tab is a TalentFocusListFragment built for the same
 * uid with a different ListType: Focus, Fans or Star. The uid arrives as an intent extra set by
 * start, defaults to 0 when absent, and must be read before initViewPager builds the fragments.
 * TabLayoutMediator labels each tab from titles by position, so titles and fragments must keep the
 * same order and length.
 */
package com.health.liaoyu.new_liaoyu.activity.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.FragmentListAdapter
import com.health.liaoyu.new_liaoyu.adapter.ListType
import com.health.liaoyu.new_liaoyu.fragment.TalentFocusListFragment
import kotlinx.android.synthetic.main.activity_teacher_focus_list.*

class TeacherFocusActivity: BaseActivity() {

    companion object launcher {
        fun start(context: Context, uid: Int) {
            val intent = Intent(context, TeacherFocusActivity::class.java)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }
    }

    private lateinit var pagerAdapter: FragmentListAdapter
    private val fragments = arrayListOf<Fragment>()
    private val titles = arrayListOf<String>("我关注的", "关注我的", "星标客户")
    // Declared nullable, but after onCreate it always holds the extra or 0.
    private var uid: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_focus_list)
        uid = intent.getIntExtra("uid", 0)
        initViewPager()
    }

    private fun initViewPager() {
        // The add order here fixes tab order and must match the titles list.
        fragments.add(TalentFocusListFragment.newInstance(uid, ListType.Focus))
        fragments.add(TalentFocusListFragment.newInstance(uid, ListType.Fans))
        fragments.add(TalentFocusListFragment.newInstance(uid, ListType.Star))
        pagerAdapter = FragmentListAdapter(this, fragments)
        teacher_focus_vp?.adapter = pagerAdapter
        TabLayoutMediator(teacher_focus_tb, teacher_focus_vp) { tab, position ->
            tab.text = titles[position]
        }.attach()
        teacher_focus_back?.setOnClickListener { finish() }
    }
}
