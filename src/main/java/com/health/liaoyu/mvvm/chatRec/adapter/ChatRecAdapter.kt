/*
 * Lays out the list as the data rows, then at most one live row, then at most one foot row.
 * Positions are worked out from data.size and two flags rather than from stored row objects.
 * setItems, addItems and setLiveAdapter redraw everything. clear and clearLiveList only change
 * state, so the rows update on the next notifyDataChanged or refresh. The live row is a horizontal
 * RecyclerView built in code, and its adapter is replaced on each bind.
 */
package com.health.liaoyu.mvvm.chatRec.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.health.liaoyu.R
import com.health.liaoyu.mvvm.chatRec.viewModels.ChatRecommItemsBean
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity

/**
 * Recommended consultants, one row each (rank, avatar, name, good reviews and chat time), then a
 * row of the consultants on air when a live list is set, then a "more" or "refresh" row.
 * Tapping a consultant opens the consultant's page.
 */
class ChatRecAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val data: ArrayList<ChatRecommItemsBean> = arrayListOf()

    /**
     * Where the rows were shown (the page's "r" or the ranking they come from), for the pages
     * they open.
     */
    var pageTag: Any? = null
    var liveAdapter: RecyclerView.Adapter<*>? = null
        private set
    private var referrer = ""
    /**
     * Read only at bind time, so changing it after the rows are drawn takes effect only after a
     * redraw.
     */
    private var showRank = false
    private var showRefresh = false
    /**
     * setOnMoreClick and setOnRefreshClick share this slot, so whichever is set last handles the
     * foot row tap.
     */
    private var onMoreClick: (() -> Unit)? = null

    fun setReferrer(referrer: String?) {
        this.referrer = referrer ?: ""
    }

    /**
     * Ranking mode: rows show their rank and no "more" row follows.
     */
    fun setFlag(rank: Boolean) {
        showRank = rank
    }

    fun setShowRefresh(refresh: Boolean) {
        showRefresh = refresh
    }

    fun setOnMoreClick(listener: () -> Unit) {
        onMoreClick = listener
    }

    fun setOnRefreshClick(listener: () -> Unit) {
        onMoreClick = listener
    }

    fun setLiveAdapter(adapter: RecyclerView.Adapter<*>?) {
        liveAdapter = adapter
        notifyDataSetChanged()
    }

    fun setLiveListAdapter(adapter: RecyclerView.Adapter<*>?) = setLiveAdapter(adapter)

    fun getLiveListAdapter(): RecyclerView.Adapter<*>? = liveAdapter

    fun clearLiveList() {
        liveAdapter = null
    }

    /**
     * Returns the backing list itself; editing it changes the rows without a redraw.
     */
    fun getItems(): ArrayList<ChatRecommItemsBean> = data

    fun setItems(items: ArrayList<ChatRecommItemsBean>) {
        data.clear()
        // Copies the elements into data, so later changes to the passed list do not reach the
        // adapter.
        data.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items: ArrayList<ChatRecommItemsBean>) {
        data.addAll(items)
        notifyDataSetChanged()
    }

    fun clear() {
        data.clear()
    }

    fun clearItems() = clear()

    fun notifyDataChanged() = notifyDataSetChanged()

    fun refresh() = notifyDataSetChanged()

    private fun hasLiveRow() = liveAdapter != null

    private fun hasFootRow() = !showRank && data.isNotEmpty()

    /**
     * Five items with a live adapter outside ranking mode give 7 rows, and ranking mode gives 6.
     * No items with a live adapter give 1 row.
     */
    override fun getItemCount(): Int = data.size + (if (hasLiveRow()) 1 else 0) + (if (hasFootRow()) 1 else 0)

    override fun getItemViewType(position: Int): Int = when {
        position < data.size -> ViewType.ITEM.ordinal
        // With 5 items, position 5 is the live row when one is set and otherwise the foot row.
        // With no items and a live adapter, position 0 is the live row.
        position == data.size && hasLiveRow() -> ViewType.HEAD.ordinal
        else -> ViewType.FOOT.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is one of ViewType's ordinals as returned by getItemViewType; any other value
        // gets the foot layout.
        return when (viewType) {
            ViewType.ITEM.ordinal -> Holder(inflater.inflate(R.layout.item_chat_recommend, parent, false))
            ViewType.HEAD.ordinal -> Holder(RecyclerView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            })
            else -> Holder(inflater.inflate(R.layout.item_chat_recommend_foot, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (getItemViewType(position)) {
            ViewType.ITEM.ordinal -> {
                val item = data[position]
                view.findViewById<TextView>(R.id.tv_chat_rec_rank).apply {
                    visibility = if (showRank) View.VISIBLE else View.GONE
                    text = "${item.getRank()}"
                }
                Glide.with(view).load(item.getAvatar()).into(view.findViewById<ImageView>(R.id.iv_chat_rec_avatar))
                view.findViewById<TextView>(R.id.tv_chat_rec_name).text = item.getNickname()
                view.findViewById<TextView>(R.id.tv_chat_rec_info).text =
                    "${item.getGoodEvaluateCount()}个好评 · 聊过${item.getChatTime()}分钟"
                // item is captured at bind time, so a tap opens the consultant shown in this row,
                // along with the adapter's current referrer.
                view.setOnClickListener { NewTalentDetailActivity.startPage(view.context, item.getExpertId(), referrer) }
            }
            // Each bind puts the current liveAdapter on the recycled row.
            ViewType.HEAD.ordinal -> (view as RecyclerView).adapter = liveAdapter
            else -> view.findViewById<TextView>(R.id.tv_chat_rec_more).apply {
                // showRefresh changes only the label; both labels call the same onMoreClick.
                text = if (showRefresh) "换一批" else "查看更多"
                setOnClickListener { onMoreClick?.invoke() }
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
