/*
 * Forwards audio clicks to the fragment's playAudioUtils, which plays the clip with an animation
 * on the given image view and gets an empty completion callback.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.widget.ImageView
import com.health.liaoyu.new_liaoyu.bean.AppAudioBean

internal class PlayAudioClickListener(private val fragment: HomeFragment) :
    (AppAudioBean?, ImageView) -> Unit {

    override fun invoke(appAudioBean: AppAudioBean?, imageView: ImageView) {
        fragment.playAudio(appAudioBean, imageView)
    }

    private fun HomeFragment.playAudio(appAudioBean: AppAudioBean?, imageView: ImageView) {
        // Nothing plays while the fragment has no context or playAudioUtils is null.
        context?.let { playAudioUtils?.playWithAnimation(it, appAudioBean, imageView, NoOpCallback) }
    }
}
