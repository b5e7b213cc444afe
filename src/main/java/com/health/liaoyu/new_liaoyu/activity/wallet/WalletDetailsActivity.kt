/*
 * Shows the wallet transaction history as a paged list fetched with getWalletDetail, 20 rows per
 * page. onCreate wires the list and the back button, then loads page 0 once; reaching the bottom
 * of the list loads the page held in pageIndex. Each non-empty response replaces the rows on page
 * 0 or appends them on later pages, then advances pageIndex. An empty response while the adapter
 * holds no rows shows an empty-state view built lazily from a ViewStub, and any later non-empty
 * response hides it.
 */
package com.health.liaoyu.new_liaoyu.activity.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.TransactionAdapter
import com.health.liaoyu.new_liaoyu.bean.Transaction
import com.health.liaoyu.new_liaoyu.bean.WalletDetailsBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils

class WalletDetailsActivity : BaseActivity() {
    private var adapter: TransactionAdapter? = null
    /**
     * Next page to request. It stays the same when a page comes back empty, so scrolling to the
     * bottom again asks for that same page.
     */
    private var pageIndex = 0
    /**
     * Holds the view inflated from the ViewStub. A ViewStub can be inflated only once and is then
     * replaced in the layout, so later empty results show this cached view instead.
     */
    private var emptyView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558714)
        setupViews()
        loadTransactions()
    }

    private fun setupViews() {
        adapter = TransactionAdapter(this)
        val rc = findViewById<RecyclerView>(R.id.wallet_detail_rc)
        rc.adapter = adapter
        rc.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Being idle and unable to scroll further down means the last row has been
                // reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rc.canScrollVertically(1)) {
                    loadTransactions()
                }
            }
        })
        findViewById<ImageView>(R.id.wallet_detail_black)?.setOnClickListener {
            finish()
        }
    }

    private fun loadTransactions() {
        GsonApiHolder().service.getWalletDetail(pageIndex, 20)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(object : BaseObserver<WalletDetailsBean?>() {
                override fun onSuccess(bean: WalletDetailsBean?) {
                    val transactions = bean?.transactions
                    if (transactions.isNullOrEmpty()) {
                        // The empty state appears only when no rows are on screen; an empty later
                        // page just leaves the existing rows as they are.
                        if (adapter?.itemCount == 0) {
                            if (emptyView == null) {
                                emptyView = findViewById<ViewStub>(R.id.wallet_detail_error).inflate()
                                // data_error_text lives in the inflated layout, so it can be found
                                // only after inflate has run.
                                findViewById<TextView>(R.id.data_error_text).text = CommonUtils.getActivityString(2131820928)

                            } else {
                                emptyView?.let { CommonUtils.show(it) }
                            }
                        }
                        return
                    }
                    // Hides the empty state if an earlier empty response showed it.
                    emptyView?.let { CommonUtils.hide(it) }

                    if (pageIndex == 0) {
                        // On page 0 the response list itself becomes the adapter's data, replacing
                        // any earlier rows.
                        adapter?.data = bean?.transactions as? MutableList<Transaction?>
                    } else {
                        val list = bean?.transactions as? MutableList<Transaction?>
                        if (list != null) {
                            adapter?.data?.addAll(list)
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    // Reached only for a non-empty page. After page 0 returns rows, pageIndex is
                    // 1, and the next bottom scroll appends page 1 after them.
                    pageIndex++
                }

                override fun onFailure(e: Throwable) {}
                override fun onStart() {}
            })
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, WalletDetailsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
