/*
 * Flow collectors for the home tab, written as top-level functions that take the fragment and push
 * each emission into its views, adapters and toasts. Each one reads a flow on homeViewModel or
 * mainViewModel and writes only through members the fragment exposes, such as binding,
 * liveAdapter, setFilterTabStyle and updateTopButton.
 */
package com.health.liaoyu.new_liaoyu.fragment

import app.ui.binding.recommendedFilterTv1
import app.ui.binding.recommendedFilterTv2
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.TalentGrabTopicBean
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import kotlinx.coroutines.flow.FlowCollector

// The home tab's collectors, each started by HomeFragment on STARTED; every one suspends until
// its flow's collection is cancelled.

/** Accepting voice calls switched on or off: the toggle state and the server's message. */
internal suspend fun loadSection3(fragment: HomeFragment) {
    fragment.homeViewModel.openVoiceState.collect(ToastCollector(fragment))
}

/** A grabbed answer topic: on success its page opens. */
internal suspend fun loadSection4(fragment: HomeFragment) {
    // Status 0 is success: the topic's uri is opened through UriJumper with the page tag as
    // referrer, then the server's message, or a default text, is shown. Any other status shows
    // only the server's message, if there is one.
    fragment.homeViewModel.teacherAnswerState.collect { bean: TalentGrabTopicBean ->
        if (bean.status == 0) {
            UriJumper(bean.uri, fragment.pageTag).handleUri()
            ToastUtils.showMessage(bean.msg ?: fragment.getString(R.string.grab_topic_succeed))
        } else {
            bean.msg?.let { ToastUtils.showMessage(it) }
        }
    }
}

/** The live rooms strip. */
internal suspend fun loadSection5(fragment: HomeFragment) {
    // A null item list is replaced with an empty one, so the strip is cleared rather than keeping
    // the old rooms.
    fragment.homeViewModel.liveState.collect { bean ->
        fragment.liveAdapter?.setList(bean.items ?: ArrayList())
    }
}

/** The sort selector: its text and whether a sort other than the default is chosen. */
internal suspend fun loadSection6(fragment: HomeFragment) {
    // The state destructures into the label and whether a sort is active. The arrow drawable is
    // the same either way; setFilterTabStyle decides how active differs.
    fragment.homeViewModel.orderState.collect { (name, active) ->
        fragment.binding.recommendedFilterTv1.text = name
        fragment.setFilterTabStyle(fragment.binding.recommendedFilterTv1, active, R.drawable.home_filter_arrow_down)
    }
}

/** The second selector (the first server filter). */
internal suspend fun loadSection7(fragment: HomeFragment) {
    fragment.homeViewModel.defaultFilterState.collect { (name, active) ->
        fragment.binding.recommendedFilterTv2.text = name
        fragment.setFilterTabStyle(fragment.binding.recommendedFilterTv2, active, R.drawable.home_filter_arrow_down)
    }
}

/** The number of filter groups chosen in the "more" panel. */
internal suspend fun loadSection8(fragment: HomeFragment) = collectFilterIcons(fragment)

/** The top button (unpaid or unread asks). */
internal suspend fun loadSection9(fragment: HomeFragment) {
    fragment.mainViewModel.answerUnreadFlow.collect { fragment.updateTopButton(it) }
}

/**
 * Turns a selected-group count into the "more" badge: any non-zero count, for example 2, picks the
 * selected icon, and 0 picks the normal one. The count itself is passed on unchanged.
 */
internal class FilterIconCollector(private val fragment: HomeFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.updateFilterMoreCount(
            value,
            if (value != 0) R.drawable.home_filter_more_selected else R.drawable.home_filter_more_normal
        )
    }
}
