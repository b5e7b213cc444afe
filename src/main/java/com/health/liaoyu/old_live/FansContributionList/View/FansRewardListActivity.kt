/*
 * Shows a fan contribution ranking with weekly and monthly tabs for the uid passed in the
 * launching intent. onCreate reads the arguments, sets up the views, then asks the presenter to
 * load the list. The presenter reports back through showLoading, showRewardList or showError. Tab
 * changes and loaded data both let the presenter switch tabs on its shared adapter, then show or
 * hide the empty view based on the adapter's size. The empty view, the tab bar and the rank link
 * each open AllGiftsActivity with the same uid and page key.
 */
package com.health.liaoyu.old_live.FansContributionList.View

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.AllGiftsActivity
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.MVP.FansContributionList.Model.FansContributionList
import com.health.liaoyu.MVP.FansContributionList.Presenter.FansContributionPresenter
import com.health.liaoyu.MVP.FansContributionList.View.FansContributionView
import com.health.liaoyu.view.MyListView
import com.health.liaoyu.view.SegmentTabLayout.OnTabSelectListener
import com.health.liaoyu.view.SegmentTabLayout.SegmentTabLayout

class FansRewardListActivity : BaseActivity(), FansContributionView {
    private val presenter = FansContributionPresenter(this, this)

    var uid = ""
    var from = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fans_reward_list)
        // initArguments must run before loadContributionList, or the load would use the default
        // empty uid.
        initArguments()
        initView()
        presenter.loadContributionList(uid)
    }

    private fun initArguments() {
        // The string extra is read first, and a non-null JSON payload then replaces it; optInt
        // yields 0 for a missing key, so uid becomes "0" in that case.
        uid = intent.getStringExtra("uid") ?: uid; getIntentJson()?.let { uid = "" + it.optInt("uid") }
        // As with uid, the JSON payload's "from" value takes precedence over the plain extra
        // whenever getIntentJson returns non-null.
        from = intent.getStringExtra("from") ?: from; getIntentJson()?.let { from = it.optString("from") ?: from }
    }

    private fun initView() {
        val titles = arrayOf("贡献周榜", "贡献月榜")
        findViewById<SegmentTabLayout>(R.id.stl).setTabData(titles)
        findViewById<SegmentTabLayout>(R.id.stl).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // switchTab rebinds the shared adapter to the chosen period (0 weekly, 1 monthly),
                // so the emptiness check below must come after it.
                presenter.switchTab(findViewById<TextView>(R.id.tv_hint), position)
                if (presenter.getAdapter().getDataList().size == 0) {
                    findViewById<TextView>(R.id.tv_nothing).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_nothing).visibility = View.GONE
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

        findViewById<MyListView>(R.id.mlv).adapter = presenter.getAdapter()
        findViewById<TextView>(R.id.tv_nothing).setOnClickListener {
            val intent = Intent(this@FansRewardListActivity, AllGiftsActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("r", getPageKey())
            startActivity(intent)
        }
        findViewById<SegmentTabLayout>(R.id.stl).setOnClickListener {
            val intent = Intent(this@FansRewardListActivity, AllGiftsActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("r", getPageKey())
            startActivity(intent)
        }
        // The underlined rank link is only offered when no origin was passed; from any origin it
        // is hidden. The flagged fromHtml overload exists only from API 24, hence the version
        // branch.
        if (TextUtils.isEmpty(from)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tv_rank).setText(Html.fromHtml("<u>主播排行榜</u>", Html.FROM_HTML_MODE_COMPACT))
            } else {
                findViewById<TextView>(R.id.tv_rank).setText(Html.fromHtml("<u>主播排行榜</u>"))
            }
        } else {
            findViewById<TextView>(R.id.tv_rank).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_rank).setOnClickListener {
            val intent = Intent(this@FansRewardListActivity, AllGiftsActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("r", getPageKey())
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun showRewardList(result: FansContributionList) {
        // Skipping updates on a finishing activity avoids touching the dialog and views after the
        // screen is closed.
        if (isFinishing) {
            return
        }
        dismissLoadingDialog()
        findViewById<TextView>(R.id.tv_nothing).visibility = View.GONE
        // Each successful load resets the view to the weekly tab, and the data is read back
        // through the presenter's adapter.
        findViewById<SegmentTabLayout>(R.id.stl).currentTab = 0
        presenter.switchTab(findViewById<TextView>(R.id.tv_hint), 0)
        if (presenter.getAdapter().getDataList().size == 0) {
            findViewById<TextView>(R.id.tv_nothing).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_nothing).visibility = View.GONE
        }
    }

    override fun showError(e: BirthdayPlusException?) {
        if (isFinishing) {
            return
        }
        dismissLoadingDialog()
        // A failed load leaves the empty view visible, and a toast appears only when the exception
        // carries a message.
        findViewById<TextView>(R.id.tv_nothing).visibility = View.VISIBLE
        e?.message?.let {
            toastOnUiThread(it)
        }
    }
}
