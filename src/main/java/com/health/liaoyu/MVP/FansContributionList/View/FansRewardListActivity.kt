/*
 * Shows a user's fan contribution ranking in two tabs (weekly and monthly), with the list data and
 * hint text owned by FansContributionPresenter. onCreate reads the user id and origin from the
 * intent, binds the tabs and list to the presenter's adapter, then asks the presenter to load the
 * list for that id. The presenter answers through showLoading, showRewardList or showError. Both a
 * finished load and each tab switch end by showing tv_nothing only when the adapter's list is
 * empty.
 */
package com.health.liaoyu.MVP.FansContributionList.View

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.MVP.FansContributionList.Model.FansContributionList
import com.health.liaoyu.MVP.FansContributionList.Presenter.FansContributionPresenter
import com.health.liaoyu.R
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.mvvm.ranklist.ui.BroadcasterRankListActivity
import com.health.liaoyu.view.SegmentTabLayout.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_fans_contribution_list.*

class FansRewardListActivity : BaseActivity(), FansContributionView {

    // The presenter receives this activity twice, and the adapter it exposes is the one bound to
    // mlv below.
    private val presenter = FansContributionPresenter(this, this)
    private var userId = ""
    // Stays empty unless the intent supplies a "from" value, and an empty value keeps the
    // broadcaster ranking link visible.
    private var from = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fans_contribution_list)
        readIntentParams()
        setupViews()
        presenter.loadContributionList(userId)
    }

    // Plain extras are read first and the intent JSON second, so a non-null getIntentJson result
    // overrides both "uid" and "from". Its uid is turned into a decimal string.
    private fun readIntentParams() {
        intent.getStringExtra("uid")?.let {
            userId = it
        }
        getIntentJson()?.let {
            userId = "${it.optInt("uid")}"
        }

        intent.getStringExtra("from")?.let {
            from = it
        }
        getIntentJson()?.optString("from")?.let {
            from = it
        }
    }

    private fun setupViews() {
        val mTitles = arrayOf("贡献周榜", "贡献月榜")
        stl.setTabData(mTitles)
        stl.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The presenter swaps the adapter's data and hint for the chosen tab first, so the
                // size check below sees the new tab's list.
                presenter.switchTab(tv_hint, position)
                when (presenter.getAdapter().getDataList().size) {
                    0 -> tv_nothing.visibility = View.VISIBLE
                    else -> tv_nothing.visibility = View.GONE
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
        mlv.setAdapter(presenter.getAdapter())
        when (TextUtils.isEmpty(from)) {
            true -> {
                // The flags overload of Html.fromHtml exists only from API 24, so older devices
                // use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_rank.text = Html.fromHtml("<u>主播排行榜</u>", Html.FROM_HTML_MODE_COMPACT);
                } else {
                    tv_rank.text = Html.fromHtml("<u>主播排行榜</u>");
                }
            }
            else -> tv_rank.visibility = View.GONE
        }

        tv_rank.setOnClickListener {
            val intent = Intent(this@FansRewardListActivity, BroadcasterRankListActivity::class.java)
            intent.putExtra("r", referrer)
            startActivity(intent)
        }

        iv_close.setOnClickListener {
            finish()
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun showRewardList(value: FansContributionList) {
        // Skips all view updates when the activity is already closing.
        when (isFinishing()) {
            true -> return
            else -> {
                getIntentJson()

                tv_nothing.visibility = View.GONE
                // A fresh load resets the tab strip to the first, weekly tab before the empty
                // check.
                stl.setCurrentTab(0)
                presenter.switchTab(tv_hint, 0)
                when (presenter.getAdapter().getDataList().size) {
                    0 -> tv_nothing.visibility = View.VISIBLE
                    else -> tv_nothing.visibility = View.GONE
                }
            }
        }
    }

    override fun showError(e: BirthdayPlusException?) {
        when (isFinishing()) {
            true -> return
            else -> {
                getIntentJson()
                tv_nothing.visibility = View.VISIBLE
                e?.message?.let {
                    showToast(it)
                }
            }
        }
    }
}
