/*
 * Drives the anchor's give-free-time screen. loadData fetches a page of viewers for the live,
 * turns the JSON items into Viewer rows appended to UserAdapter, and passes the raw answer to the
 * view. Tapping a row's give button opens a minutes dialog, and the pick is sent with
 * giveLiveTime. RoomTimePicker offers the same 5, 10 and 30 minute choices in the live room but
 * hands the pick to a listener instead of sending it. Its dialog is kept in the companion, so
 * showDialog closes the previous one first.
 */
package com.health.liaoyu.MVP.giveFreeTime.Presenter

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.aspsine.irecyclerview.IViewHolder
import com.bumptech.glide.Glide
import com.health.liaoyu.MVP.giveFreeTime.View.GiveTimeView
import com.health.liaoyu.R
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.app.api.LiaoyuApi
import com.health.liaoyu.app.entity.ResponseData
import com.health.liaoyu.entity.LivePreEntity
import androidx.recyclerview.widget.RecyclerView

/**
 * Loads the viewers of a live that the anchor may give free time to, and gives the minutes the
 * anchor picks for one of them.
 */
class GiveTimePresenter(
    private val view: GiveTimeView,
    private val activity: Activity,
    private val liveEntity: LivePreEntity
) {
    private val adapter = UserAdapter()

    fun getAdapter(): UserAdapter = adapter

    /**
     * Never clears the adapter; reloading the first page needs adapter.clear() first, or its rows
     * appear twice.
     */
    fun loadData(page: Int, limit: Int, search: String) {
        LiaoyuApi.fetchSurplusGiveTime(page, limit, liveEntity.liveId, search, object : ApiCallback<ResponseData>() {
            override fun onSuccess(code: Int, t: ResponseData?) {
                // Answers for a closing activity are dropped, and so are null answers, without
                // telling the view.
                if (activity.isFinishing || t == null) return
                val items = t.json.optJSONArray("items")
                val users = ArrayList<Viewer>()
                if (items != null) {
                    for (i in 0 until items.length()) {
                        // Entries that are not objects are skipped; missing fields read as 0 or an
                        // empty string through optInt and optString.
                        val item = items.optJSONObject(i) ?: continue
                        users.add(Viewer(item.optInt("user_id"), item.optString("nickname"), item.optString("avatar")))
                    }
                }
                adapter.add(users)
                view.showGiveTimeInfo(t)
            }

            override fun onError(e: BirthdayPlusException?) {
                if (activity.isFinishing) return
                view.showLoadError(e?.message ?: "")
            }
        })
    }

    private fun askMinutes(viewer: Viewer) {
        // which is the tapped row's index, so tapping the second choice gives 10 minutes.
        val minutes = intArrayOf(5, 10, 30)
        AlertDialog.Builder(activity)
            .setTitle("赠送给${viewer.nickname}")
            .setItems(minutes.map { "${it}分钟" }.toTypedArray()) { _, which -> give(viewer, minutes[which]) }
            .show()
    }

    private fun give(viewer: Viewer, minutes: Int) {
        // Called with an empty message as the request starts.
        view.showMessage("")
        // The viewer's uid is sent as a string.
        LiaoyuApi.giveLiveTime("${viewer.uid}", liveEntity.liveId, minutes, object : ApiCallback<ResponseData>() {
            override fun onSuccess(code: Int, t: ResponseData?) {
                if (activity.isFinishing) return
                // Only a "status" of "0" counts as success; any other status, or a null answer,
                // shows the "msg" text, or an empty string.
                if (t != null && t.getString("status") == "0") {
                    view.onActionDone()
                } else {
                    view.showErrorToast(t?.getString("msg") ?: "")
                }
            }

            override fun onError(e: BirthdayPlusException?) {
                if (activity.isFinishing) return
                view.showErrorToast(e?.message ?: "")
            }
        })
    }

    class Viewer(val uid: Int, val nickname: String, val avatar: String)

    inner class UserAdapter : RecyclerView.Adapter<UserAdapter.Holder>() {
        private val users = ArrayList<Viewer>()

        fun clear() {
            users.clear()
            notifyDataSetChanged()
        }

        fun add(list: List<Viewer>) {
            users.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = users.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(activity).inflate(R.layout.item_give_time_user, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val viewer = users[position]
            holder.name.text = viewer.nickname
            Glide.with(activity).load(viewer.avatar).into(holder.avatar)
            // The handler holds this row's viewer, so each rebind points it at the row's current
            // viewer.
            holder.give.setOnClickListener { askMinutes(viewer) }
        }

        inner class Holder(itemView: View) : IViewHolder(itemView) {
            val avatar: ImageView = itemView.findViewById(R.id.iv_give_avatar)
            val name: TextView = itemView.findViewById(R.id.tv_give_name)
            val give: TextView = itemView.findViewById(R.id.tv_give_action)
        }
    }

    /** Called with the minutes the anchor picked in the live room's give-time dialog. */
    fun interface OnTimeSelected {
        fun onTimeSelected(minutes: Int)
    }

    /** The live room's give-time dialog: the same minute choices as the viewer list offers. */
    class RoomTimePicker {
        /**
         * While it is null, a pick just closes the dialog.
         */
        private var onTimeSelected: OnTimeSelected? = null

        fun setOnTimeSelected(listener: OnTimeSelected) {
            onTimeSelected = listener
        }

        fun showDialog(activity: Activity, surplusMinutes: String, profile: com.health.liaoyu.app.entity.response.LiveUserProfileResponse) {
            // Closes any dialog a picker opened before, since the companion keeps only one
            // reference.
            dismissDialog()
            val minutes = intArrayOf(5, 10, 30)
            dialog = AlertDialog.Builder(activity)
                .setTitle("赠送给${profile.user?.nickname ?: ""}（剩余${surplusMinutes}分钟）")
                .setItems(minutes.map { "${it}分钟" }.toTypedArray()) { _, which -> onTimeSelected?.onTimeSelected(minutes[which]) }
                .show()
        }
    }

    companion object {
        @JvmField
        val presenter = RoomTimePicker()
        /**
         * Shared by every RoomTimePicker; it holds the open dialog, and with it its activity,
         * until dismissDialog clears it.
         */
        private var dialog: AlertDialog? = null

        fun dismissDialog() {
            dialog?.dismiss()
            dialog = null
        }
    }
}
