/*
 * Binds answer entries into RecyclerView rows and, in an optional selection mode, lets the user
 * mark rows for deletion. Callers supply rows through the data property and switch the mode with
 * setSelectionMode, and both rebind every row. Each bind fills the icon, title, content and time,
 * a comment counter styled by unread state, and a price. It also wires a tap on the row to open
 * WebBrowserActivity for that entry's ask_id. In selection mode a checkbox toggles the item's
 * isDelete flag and reports the whole list to the single registered OnItemDeleteListener.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.new_liaoyu.bean.AnswerListItem
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils

class AnswerListAdapter(private val context: Context, private val referer: String?) :
    RecyclerView.Adapter<AnswerListAdapter.AnswerViewHolder>() {
    /**
     * Assigning a new list rebinds every row; edits made in place to the same ArrayList do not
     * refresh visible rows until something calls a notify method.
     */
    var data: ArrayList<AnswerListItem>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var deleteListener: OnItemDeleteListener? = null
    /**
     * Decides whether rows show the delete checkbox; it changes only through setSelectionMode, so
     * rows are always rebound together with it.
     */
    private var getSelectionMode = false
    override fun getItemCount(): Int {
        return if (data != null) data!!.size else 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val itemView = holder.itemView
        val list = data
        if (list != null) {
            val item = list[position]
            val icon = itemView.findViewById<ImageView>(R.id.home_answer_item_type_img)
            ImageLoaderUtils.loadImage(icon, item.icon)
            val title = itemView.findViewById<TextView>(R.id.home_answer_item_title)
            title.text = item.title
            val content = itemView.findViewById<TextView>(R.id.home_answer_item_content)
            content.text = item.content
            val date = itemView.findViewById<TextView>(R.id.home_answer_item_date)
            date.text = item.created_at_hm
            // A nonzero not_view_number picks the highlighted style and appends that count, e.g.
            // comment_times 5 and not_view_number 2 give "5 <label> | 2 <label>".
            if (item.not_view_number != 0) {
                val number = itemView.findViewById<TextView>(R.id.home_answer_item_number)
                number.text =
                    (item.comment_times.toString() + " " + CommonUtils.getActivityString(2131820628) + " | " + item.not_view_number + " " + CommonUtils.getActivityString(
                        2131821136
                    ))
                itemView.findViewById<TextView>(R.id.home_answer_item_number).background =
                    CommonUtils.getDrawable(2131231004)
                itemView.findViewById<TextView>(R.id.home_answer_item_number).setTextColor(
                    CommonUtils.getActivityColor(2131100402)
                )
            } else {
                val number = itemView.findViewById<TextView>(R.id.home_answer_item_number)
                number.text =
                    (item.comment_times.toString() + " " + CommonUtils.getActivityString(2131820628))
                // With no unread entries, a null or nonzero comment_times gets one style and
                // exactly zero gets the other, so an entry with 0 comments looks distinct.
                if (item.comment_times == null || item.comment_times != 0) {
                    itemView.findViewById<TextView>(R.id.home_answer_item_number).background =
                        CommonUtils.getDrawable(2131230953)
                    itemView.findViewById<TextView>(R.id.home_answer_item_number).setTextColor(
                        CommonUtils.getActivityColor(2131099712)
                    )
                } else {
                    itemView.findViewById<TextView>(R.id.home_answer_item_number).background =
                        CommonUtils.getDrawable(2131230954)
                    itemView.findViewById<TextView>(R.id.home_answer_item_number).setTextColor(
                        CommonUtils.getActivityColor(2131099721)
                    )
                }
            }
            val diamond = itemView.findViewById<TextView>(R.id.home_answer_item_diamond_number)
            // The price passes through CommonUtils.divideByHundred only when it is non-null.
            diamond.text = item.price?.let { CommonUtils.divideByHundred(it) }.toString()
            itemView.findViewById<ConstraintLayout>(R.id.home_answer_item_parent)
                .setOnClickListener { view: View? ->
                    val intent = Intent(
                        itemView.context, WebBrowserActivity::class.java
                    )
                    // A row tap opens the entry's page in WebBrowserActivity, keyed by ask_id, and
                    // passes the adapter's referer, which may be null, as the extra "r".
                    intent.putExtra(
                        "url",
                        "https://m.service.example/ask/askClientInfo?ask_id=" + item.ask_id
                    )
                    intent.putExtra("r", referer)
                    itemView.context.startActivity(intent)
                }
            // Every bind sets the checkbox's visibility from the current mode, because recycled
            // rows keep whatever state an earlier bind left on them.
            if (getSelectionMode) {
                CommonUtils.show(itemView.findViewById(R.id.emotion_ask_history_select_iv))
                itemView.findViewById<ImageView>(R.id.emotion_ask_history_select_iv)
                    .setSelected(list[position].isDelete)
                // Tapping the checkbox toggles the item's delete mark, if it may be deleted
                itemView.findViewById<ImageView>(R.id.emotion_ask_history_select_iv)
                    .setOnClickListener { view: View? ->
                        if (list[position].can_delete == 1) {
                            // The click uses the list and position captured at this bind; entries
                            // whose can_delete is anything but 1 ignore taps and keep their
                            // current mark.
                            list[position].isDelete =
                                !list[position].isDelete
                            view!!.isSelected = list[position].isDelete
                            if (deleteListener != null) {
                                // The listener receives the whole list, not only the marked items,
                                // so the receiver must filter by isDelete itself.
                                deleteListener!!.onItemDelete(list)
                            }
                        }
                    }
            } else {
                CommonUtils.hide(itemView.findViewById(R.id.emotion_ask_history_select_iv))
            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): AnswerViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout's params resolve against it.
        val view = LayoutInflater.from(context)
            .inflate(2131558606, p0, false)
        return AnswerViewHolder(view)
    }

    fun setSelectionMode(selectionMode: Boolean) {
        getSelectionMode = selectionMode
        notifyDataSetChanged()
    }

    class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view)
    interface OnItemDeleteListener {
        fun onItemDelete(list: List<AnswerListItem>)
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnItemDeleteListener(onItemDeleteListener: OnItemDeleteListener) {
        deleteListener = onItemDeleteListener
    }
}
