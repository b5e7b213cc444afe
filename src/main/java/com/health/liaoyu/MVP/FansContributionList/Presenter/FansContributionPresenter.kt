/*
 * Loads an anchor's fans ranking through the model and keeps the answer in data. switchTab then
 * feeds one of its two rankings to FansAdapter. The view gets showLoading when the request starts,
 * showRewardList on a non-null answer, and showError otherwise. Loading alone never fills the
 * adapter; only switchTab does.
 */
package com.health.liaoyu.MVP.FansContributionList.Presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.health.liaoyu.MVP.FansContributionList.Model.FansContributionList
import com.health.liaoyu.MVP.FansContributionList.Model.FansContributionModel
import com.health.liaoyu.MVP.FansContributionList.View.FansContributionView
import com.health.liaoyu.R
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayPlusException

/**
 * Loads an anchor's fans ranking and shows the week (tab 0) or month (tab 1) list in its adapter.
 */
class FansContributionPresenter(private val context: Context, private val view: FansContributionView) {

    private val model = FansContributionModel()
    private val adapter = FansAdapter()
    /**
     * Null until the first answer arrives; a switchTab before that shows an empty hint and an
     * empty list.
     */
    private var data: FansContributionList? = null

    fun getAdapter(): FansAdapter = adapter

    fun loadContributionList(uid: String) {
        model.getContributionList(uid, object : ApiCallback<FansContributionList>() {
            override fun onStart() {
                view.showLoading()
            }

            override fun onSuccess(code: Int, t: FansContributionList?) {
                if (t == null) {
                    // A null body is reported as an error without an exception.
                    view.showError(null)
                    return
                }
                data = t
                view.showRewardList(t)
            }

            override fun onError(e: BirthdayPlusException?) {
                view.showError(e)
            }
        })
    }

    fun switchTab(hint: TextView, position: Int) {
        // Any position other than 0 picks the month ranking, e.g. 1 or 2.
        val rank = if (position == 0) data?.weekData else data?.monthData
        hint.text = rank?.hint ?: ""
        // A missing ranking or item list becomes an empty list, which clears the rows.
        adapter.setDataList(rank?.items ?: arrayListOf())
    }

    inner class FansAdapter : BaseAdapter() {
        private var list: List<FansContributionList.Fan> = arrayListOf()

        fun getDataList(): List<FansContributionList.Fan> = list

        fun setDataList(items: List<FansContributionList.Fan>) {
            // Keeps the caller's list by reference and refreshes every row.
            list = items
            notifyDataSetChanged()
        }

        override fun getCount(): Int = list.size

        override fun getItem(position: Int): Any = list[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Recycled rows are reused as they are; every field is set again below, so nothing
            // from the previous fan remains.
            val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_fans_contribution, parent, false)
            val fan = list[position]
            // The rank is the position plus one, so the first row shows 1; this relies on the
            // items arriving best first.
            row.findViewById<TextView>(R.id.tv_fans_rank).text = "${position + 1}"
            row.findViewById<TextView>(R.id.tv_fans_name).text = fan.name
            row.findViewById<TextView>(R.id.tv_fans_value).text = "${fan.value}"
            Glide.with(context).load(fan.avatar).into(row.findViewById<ImageView>(R.id.iv_fans_avatar))
            return row
        }
    }
}
