/*
 * Binds recommended talent items into RecommendItemBinding rows with an avatar, the remark name or
 * nickname, space-joined labels, price, good count, introduction, an action button and an optional
 * audio call view. Row clicks and button clicks each build a UriJumper from either the item's uri
 * or the button's uri together with rPathName, then call handleUri. The audio call view is shown
 * only when the item has audio, and it hands the audio bean and the call icon ImageView to
 * onAudioClick. Every listener is set again on each bind, so it refers to the item the row
 * currently shows.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecommendItemBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.AppAudioBean
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBeanItem
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils

/**
 * rPathName is passed unchanged to every UriJumper this adapter builds.
 */
class HomeRecommendAdapter(
    private val rPathName: String,
    private val onAudioClick: (AppAudioBean?, ImageView) -> Unit
) : BaseQuickAdapter<HomeRecommendTalentBeanItem, HomeRecommendAdapter.RecommendViewHolder>() {
    class RecommendViewHolder(
        parent: ViewGroup,
        val binding: RecommendItemBinding = RecommendItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ),

    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        RecommendViewHolder(parent)

    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int, data: HomeRecommendTalentBeanItem?) {
        data?.let {
            holder.binding.apply {


                ImageLoaderUtils.loadRoundedImage(discoverRecommendItemHeader,it.avatar?:"")

                // A late remark is ignored once the holder shows another item.
                this.nickname.tag = data
                UserRemarkUtils.getInstance().loadRemarkNameById(data.uid) { name ->
                    if (this.nickname.tag === data) this.nickname.text = name ?: data.nickname
                }

                // Labels are joined with a trailing space each, e.g. ["a","b"] gives "a b ". When
                // empty, the text is cleared so a recycled view shows no old labels.
                if (!data.labels.isNullOrEmpty()) {
                    var labelStr = ""
                    data.labels.forEach { label ->
                        labelStr = "$labelStr$label "
                    }
                    this.labels.text = labelStr
                } else {
                    this.labels.text = ""
                }
                // The introduction is held to one line on every bind.
                this.introduce.maxLines = 1
                // Price is divided by 100 with integer division before formatting, so 1999 gives
                // 19 and a null price gives 0.
                this.price.text =
                    String.format(context.getString(R.string._minutes), (data.price ?: 0) / 100)

                this.goodNum.text =
                    String.format(context.getString(R.string.good_num), data.good_cnt)

                this.introduce.text = data.introduce
                // The button is shown on every bind; a null button leaves its text empty.
                CommonUtils.show(discoverRecommendItemButton)
                this.discoverRecommendItemButton.text = data.button?.name ?: ""
                // With audio, the call view is shown and wired; without it, the view is hidden, so
                // a recycled row never shows the previous item's call view.
                if (data.audio != null) {
                    CommonUtils.show(discoverRecommendItemCall)
                    // audio_mins is shown as a plain number, or cleared when it is null.
                    this.audioMins.text = data.audio.audio_mins?.toString() ?: ""
                    this.discoverRecommendItemCall.setOnClickListener {
                        handleAudioClick(data, this)
                    }
                } else
                    CommonUtils.hide(discoverRecommendItemCall)

                holder.itemView.setOnClickListener {
                    handleItemClick(data)
                }
                discoverRecommendItemButton.setOnClickListener {
                    handleButtonClick(data)
                }
            }
        }
    }
    private fun handleAudioClick(data: HomeRecommendTalentBeanItem, binding: RecommendItemBinding) {
        // The call icon is taken from the same binding, so the callback receives the icon of the
        // row that was tapped.
        this.onAudioClick(data.audio, binding.discoverRecommendItemCallIv)
    }
    private fun handleItemClick(data: HomeRecommendTalentBeanItem) {
        // A new UriJumper is built for each click, and a null uri is passed on as is.
        UriJumper(data.uri, rPathName).handleUri()
    }
    private fun handleButtonClick(data: HomeRecommendTalentBeanItem) {
        // A null button gives UriJumper a null uri, just as a button without a uri does.
        UriJumper(data.button?.uri, rPathName).handleUri()
    }
}
