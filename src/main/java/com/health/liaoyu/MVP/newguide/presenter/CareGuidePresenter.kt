/*
 * Drives the care guide screen. loadInitial fetches the counts, loadPage appends friends into the
 * one CareAdapter, and submitCare sends the texts of the checked rows together with the stored
 * all-mode flag. The selection lives in each item's checked field, so clearing the items or
 * reloading drops it. Every network callback returns early once the activity is finishing. One
 * toast and one dialog are kept; each new one cancels or dismisses the previous one.
 */
package com.health.liaoyu.MVP.newguide.presenter

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.MVP.newguide.View.CareGuideCallback
import com.health.liaoyu.MVP.newguide.View.CareGuideView
import com.health.liaoyu.R
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.app.api.LiaoyuApi
import com.health.liaoyu.app.entity.ResponseData
import com.health.liaoyu.entity.vip.UpdateCareBeanItem
import com.health.liaoyu.entity.vip.UpdateCareHandedListBean
import com.health.liaoyu.entity.vip.UpdateCareListBean
import com.health.liaoyu.utils.PrefUtils

/**
 * Loads the user's friends page by page, keeps which ones the user picked and saves them as cared
 * (in "all" mode the picks are the friends left out).
 */
class CareGuidePresenter(private val activity: Activity, private val view: CareGuideView) {

    /**
     * Set by the screen through setCallback. Until then, row taps and mode changes only update the
     * list.
     */
    private var callback: CareGuideCallback? = null
    private val adapter = CareAdapter()
    private var toast: Toast? = null
    private var dialog: Dialog? = null
    /**
     * Empty until loadInitial succeeds.
     */
    private var careStatus = ""

    fun setCallback(callback: CareGuideCallback) {
        this.callback = callback
    }

    fun getAdapter(): CareAdapter = adapter

    /**
     * "new" while the user has not cared anyone yet.
     */
    fun getCareStatus(): String = careStatus

    fun loadInitial() {
        LiaoyuApi.getCareHandedList(object : ApiCallback<UpdateCareHandedListBean>() {
            override fun onSuccess(code: Int, t: UpdateCareHandedListBean?) {
                if (activity.isFinishing) return
                // A null body counts as a load error with an empty message.
                if (t == null) {
                    view.onLoadError("")
                    return
                }
                // For example, total 0 gives "new" and total 3 gives an empty status.
                careStatus = if (t.total == 0) "new" else ""
                view.onCareListLoaded("", t)
                // The guide tip is requested after every successful load, whatever the status.
                view.showNewGuideTip()
            }

            override fun onError(e: BirthdayPlusException?) {
                if (activity.isFinishing) return
                view.onLoadError(e?.message ?: "")
            }
        })
    }

    fun loadPage(page: Int, size: Int) {
        LiaoyuApi.getCareList(page, size, object : ApiCallback<UpdateCareListBean>() {
            override fun onSuccess(code: Int, t: UpdateCareListBean?) {
                if (activity.isFinishing) return
                // Missing page or list data appends nothing but still completes the refresh.
                adapter.add(t?.items?.items ?: emptyList())
                view.onRefreshComplete()
            }

            override fun onError(e: BirthdayPlusException?) {
                if (activity.isFinishing) return
                view.onLoadMoreFailed(e?.message ?: "")
            }
        })
    }

    /**
     * Loads the counts and the list again from the first page.
     */
    fun reload() {
        // Items and their picks are dropped before the counts are fetched again; rows come back
        // only when loadPage is called.
        adapter.clearItems()
        loadInitial()
    }

    fun onCareModeChanged(all: Boolean) {
        // Every pick is cleared on a mode switch, because the same checked rows are sent under
        // whichever mode flag is stored at submit time.
        adapter.clearSelection()
        callback?.updateSelectionUi()
        callback?.updateCareButton()
    }

    fun submitCare() {
        // Any open guide dialog is closed before the request goes out.
        dialog?.dismiss()
        // Only the display text of each checked row is sent, in list order. With nothing checked,
        // an empty list goes out.
        val names = adapter.getSelectedItems().map { it.content }
        // The mode is read from preferences at submit time, not from the argument of the last
        // onCareModeChanged call.
        LiaoyuApi.submitCare(PrefUtils.isCareModeAll(), names, object : ApiCallback<ResponseData>() {
            override fun onSuccess(code: Int, t: ResponseData?) {
                if (activity.isFinishing) return
                // Success needs a body whose status string is "0". Otherwise its msg, or an empty
                // text when there is no body, goes to onSaveFailed.
                if (t != null && t.getString("status") == "0") view.onComplete() else view.onSaveFailed(t?.getString("msg") ?: "")
            }

            override fun onError(e: BirthdayPlusException?) {
                if (activity.isFinishing) return
                view.onSaveFailed(e?.message ?: "")
            }
        })
    }

    fun showToast(msg: String) {
        // Cancelling the previous toast stops quick successive messages from queueing up one after
        // another.
        toast?.cancel()
        toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT).also { it.show() }
    }

    fun getToast(): Toast? = toast

    fun getDialog(): Dialog? = dialog

    /**
     * Shows the guide's dialog: a title, a message and up to two buttons (an empty text hides one).
     */
    fun showDialog(title: String, message: String, hint: String, positive: String, negative: String, cancelable: Boolean) {
        // Only one dialog is kept. The previous one is dismissed and replaced even when this one
        // will not be shown.
        dialog?.dismiss()
        val d = Dialog(activity)
        d.setContentView(R.layout.dialog_update_care_layout)
        d.setCancelable(cancelable)
        d.findViewById<TextView>(R.id.tv_dialog_title).text = title
        d.findViewById<TextView>(R.id.tv_content).text = message
        d.findViewById<TextView>(R.id.tv_hint).text = hint
        d.findViewById<TextView>(R.id.tv_btn_right).apply {
            text = positive
            visibility = if (positive.isEmpty()) View.GONE else View.VISIBLE
        }
        d.findViewById<TextView>(R.id.tv_btn_left).apply {
            text = negative
            visibility = if (negative.isEmpty()) View.GONE else View.VISIBLE
        }
        dialog = d
        // On a finishing activity the dialog is built and stored but not shown.
        if (!activity.isFinishing) d.show()
    }

    fun setDialogListeners(positive: View.OnClickListener?, negative: View.OnClickListener?) {
        // Acts on the latest dialog from showDialog and does nothing when there is none. Call it
        // after showDialog, since each new dialog starts without listeners.
        dialog?.findViewById<TextView>(R.id.tv_btn_right)?.setOnClickListener(positive)
        dialog?.findViewById<TextView>(R.id.tv_btn_left)?.setOnClickListener(negative)
    }

    /**
     * The friends, each with a check box the user taps to pick or unpick the friend.
     */
    inner class CareAdapter : RecyclerView.Adapter<CareAdapter.Holder>() {
        /**
         * Each item's checked field is the selection state; the adapter keeps no separate set.
         */
        private val items = ArrayList<UpdateCareBeanItem>()

        fun add(list: List<UpdateCareBeanItem>) {
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun clearItems() {
            items.clear()
            notifyDataSetChanged()
        }

        fun clearSelection() {
            // Unchecks every row but keeps the rows.
            items.forEach { it.checked = false }
            notifyDataSetChanged()
        }

        fun getSelectedItems(): List<UpdateCareBeanItem> = items.filter { it.checked }

        fun release() {
            // Empties the list without notifying the RecyclerView, unlike clearItems.
            items.clear()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(activity).inflate(R.layout.item_care_friend, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.name.text = item.content
            // The check image is set from the flag on every bind, so a recycled row shows its own
            // item's state.
            holder.check.setImageResource(if (item.checked) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked)
            holder.itemView.setOnClickListener {
                // Toggles the captured item in place, redraws its row, then lets the screen
                // recount the picks.
                item.checked = !item.checked
                notifyItemChanged(position)
                callback?.updateSelectionUi()
                callback?.updateCareButton()
            }
        }

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val name: TextView = itemView.findViewById(R.id.tv_care_name)
            val check: ImageView = itemView.findViewById(R.id.iv_care_check)
        }
    }
}
