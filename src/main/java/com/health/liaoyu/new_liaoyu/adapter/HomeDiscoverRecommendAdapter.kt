/*
 * Fills recycler rows with the recommended talents held in one shared HomeRecommendTalentBean.
 * Each row shows an avatar, a name loaded later, labels, an introduction, an action button and,
 * when the item has audio, a call block. setTalentBean replaces the bean and redraws every row.
 * getItemCount and onBindViewHolder read that same nullable field, so a null bean or a null items
 * list gives an empty list. The showPrice flag is fixed at construction and switches every row
 * between a price block and a two-line introduction. Clicks go to the single OnItemClickListener,
 * which each click lambda reads when it fires, so rows bound before setListener still reach it.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.AppAudioBean
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBean
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBeanItem
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.new_liaoyu.utils.ViewVisibilityUtils

class HomeDiscoverRecommendAdapter constructor(private val context: Context, private val showPrice: Boolean = false) :
    RecyclerView.Adapter<HomeDiscoverRecommendAdapter.HomeDiscoverRecommendViewHolder>() {
    /**
     * Only data source of the adapter. It is replaced as a whole by setTalentBean and is never
     * changed item by item.
     */
    private var talentBean: HomeRecommendTalentBean? = null
    private var listener: OnItemClickListener? = null

    fun getTalentBean(): HomeRecommendTalentBean? {
        return talentBean
    }

    override fun getItemCount(): Int {
        return talentBean?.items?.size ?: 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: HomeDiscoverRecommendViewHolder, position: Int) {
        // getItemCount returns 0 when items is null, so binding only runs for a real index into a
        // non-null list.
        talentBean?.items?.get(position)?.let { item ->
            holder.itemView.apply {
                ImageLoader.loadImage(this.findViewById(R.id.discover_recommend_item_header), item.avatar.orEmpty())
                // The remark is loaded through a callback. If it arrives after the holder is
                // rebound, it is ignored, so this row never shows an earlier item's name. A null
                // remark falls back to the nickname.
                findViewById<TextView>(R.id.discover_recommend_item_name).setTag(R.id.discover_recommend_item_name, item)
                UserRemarkUtils.getInstance().loadRemarkNameById(item.uid) {
                    val nameView = findViewById<TextView>(R.id.discover_recommend_item_name)
                    if (nameView.getTag(R.id.discover_recommend_item_name) === item) nameView.text = it ?: item.nickname
                }

                // The title is cleared first, so a recycled row with no labels shows an empty
                // title. Each label is followed by a space, so ["a","b"]
                // becomes "a b ".
                findViewById<TextView>(R.id.discover_recommend_item_title).text = ""
                item.labels?.let { labels ->
                    if (labels.isEmpty().not()) {
                        var labelText = ""
                        labels.forEach {
                            labelText += "$it "
                        }
                        findViewById<TextView>(R.id.discover_recommend_item_title).text = labelText
                    }
                }

                // maxLines and the visibility of the price block are set in both branches, so a
                // recycled view always matches this adapter's showPrice mode.
                if (showPrice) {
                    findViewById<TextView>(R.id.discover_recommend_item_introduction)?.maxLines = 1
                    ViewVisibilityUtils.show(findViewById<RelativeLayout>(R.id.discover_recommend_price_parent))
                    // A null price counts as 0, and the value is divided by 100 before the
                    // per-minute suffix is added.
                    findViewById<TextView>(R.id.discover_recommend_price).text = "${((item.price ?: 0) / 100)}/分钟"
                    findViewById<TextView>(R.id.discover_recommend_good_count).text = "好评 ${item.good_cnt}"
                } else {
                    findViewById<TextView>(R.id.discover_recommend_item_introduction)?.maxLines = 2
                    ViewVisibilityUtils.hide(findViewById<RelativeLayout>(R.id.discover_recommend_price_parent))
                }

                findViewById<TextView>(R.id.discover_recommend_item_introduction).text = item.introduce
                // The button is always shown. Its text falls back to an empty string when the item
                // has no button.
                ViewVisibilityUtils.show(findViewById<TextView>(R.id.discover_recommend_item_button))
                findViewById<TextView>(R.id.discover_recommend_item_button).text = item.button?.name ?: ""
                // With audio, the call block is shown with its minute count and the click sends
                // the audio bean and the call icon view. Without audio, the block is hidden so a
                // recycled row does not keep another item's call button.
                item.audio?.let { audio ->
                    ViewVisibilityUtils.show(findViewById<LinearLayout>(R.id.discover_recommend_item_call))
                    findViewById<TextView>(R.id.discover_recommend_item_call_mill).text = audio.audio_mins?.toString() ?: ""
                    findViewById<LinearLayout>(R.id.discover_recommend_item_call).setOnClickListener {
                        listener?.onCallClick(item.audio, findViewById(R.id.discover_recommend_item_call_iv))
                    }
                } ?: ViewVisibilityUtils.hide(findViewById<LinearLayout>(R.id.discover_recommend_item_call))

                //主页点击回调
                this.setOnClickListener {
                    // A row whose item has no uri ignores the click, because the early return
                    // skips the callback.
                    listener?.onItemClick(item.uri ?: return@setOnClickListener)
                }

                //按钮点击回调
                findViewById<TextView>(R.id.discover_recommend_item_button).setOnClickListener {
                    // Same rule for the button: the callback only fires when the button carries a
                    // uri.
                    listener?.onButtonClick(item.button?.uri ?: return@setOnClickListener)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeDiscoverRecommendViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.homepage_discover_fragment_recommend_item, parent, false)
        return HomeDiscoverRecommendViewHolder(view)
    }

    /**
     * 设置人才数据
     */
    fun setTalentBean(bean: HomeRecommendTalentBean?) {
        this.talentBean = bean
        // Every row is redrawn on each update, because there is no diffing between the old bean
        // and the new one.
        notifyDataSetChanged()
    }

    /**
     * 监听器
     */
    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Callbacks for the three tap targets of a row. onCallClick also receives the call icon so the
     * receiver can act on that view.
     */
    interface OnItemClickListener {
        /**
         * 主页点击
         */
        fun onItemClick(uri: String)

        /**
         * 按钮点击
         */
        fun onButtonClick(uri: String)

        /**
         * 通话按钮
         */
        fun onCallClick(audioBean: AppAudioBean?, it: ImageView)
    }

    class HomeDiscoverRecommendViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
