package com.health.liaoyu.new_liaoyu.fragment

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.bean.HomeAnswerUserInfoBean
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import app.ui.binding.*
import kotlinx.coroutines.flow.FlowCollector

internal class UserInfoCollector(private val fragment: HomeFragment) :
    FlowCollector<HomeAnswerUserInfoBean> {

    override suspend fun emit(userInfo: HomeAnswerUserInfoBean) {
        val binding = fragment.binding
        ImageLoaderUtils.loadCircleImage(binding.homeUserPhoto, userInfo.user?.avatar ?: "")
        binding.labelFour.text = userInfo.user?.nickname ?: ""
        binding.labelThree.text =
            fragment.getString(R.string.focusString).format(userInfo.follow_cnt)
        // Each emission rebinds the listener, so a tap always uses the latest user info.
        binding.labelFour.setOnClickListener { onProfileClick(fragment, userInfo) }
        fragment.refreshTalentEntries()
        if (!fragment.mainViewModel.isTalent()) return

        // A missing chat or status leaves the voice switch and tab untouched. Status 1 turns both
        // on, and any other number, such as 0, turns both off.
        userInfo.chat?.status?.toInt()?.let { voiceStatus ->
            fragment.homeViewModel.setVoiceOpen(voiceStatus == 1)
            fragment.setTabSelected(voiceStatus == 1)
        }
    }

    // Talents open their detail page, other users their profile edit page.
    private fun onProfileClick(fragment: HomeFragment, userInfo: HomeAnswerUserInfoBean) {
        if (fragment.mainViewModel.isTalent()) {
            // Returns silently if the fragment has no context or the info has no user.
            val context = fragment.context ?: return
            val user = userInfo.user ?: return
            NewTalentDetailActivity.startPage(context, user.user_id, fragment.pageTag)
        } else {
            val profileEditUri = userInfo.profile_edit_uri ?: return
            UriJumper(profileEditUri, fragment.pageTag).handleUri()
        }
    }

}
