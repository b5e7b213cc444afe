/*
 * Fetches one of two paged user lists for the user id passed in the launch intent, getFansUserList
 * when isFans is set and getFocusUserList otherwise, and shows it in a RecyclerView. start packs
 * uid, title and isFans into the intent, and onCreate reads them back and wires the views.
 * onResume resets pageIndex to 0 and loads the first page, so the list is reloaded each time the
 * screen comes back to the foreground. Pull-to-refresh also starts again at page 0, while
 * scrolling to the bottom loads the next page. Both load methods share pageIndex and the adapter's
 * data list: page 0 replaces the rows and later pages append to them.
 */
package com.health.liaoyu.new_liaoyu.activity.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.ListType
import com.health.liaoyu.new_liaoyu.adapter.UserListAdapter
import com.health.liaoyu.new_liaoyu.bean.UserListBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class UserListActivity : BaseActivity() {
    /**
     * Comes from the "uid" extra, which defaults to 0 when absent; both load methods treat 0 like
     * null and send no request.
     */
    private var userId: Int? = null
    private var title: String? = null
    private var isFans = false
    /**
     * Page number sent with the next request. A value of 0 also tells onSuccess to replace the
     * rows instead of appending. It advances only after a response whose items list is non-null.
     */
    private var pageIndex = 0
    private var adapter: UserListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558500)
        userId = intent.getIntExtra("uid", 0)
        title = intent.getStringExtra("title")
        isFans = intent.getBooleanExtra("isFans", false)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Reset before loading so the response replaces whatever rows were shown before the
        // activity was paused.
        pageIndex = 0
        if (isFans) loadFans() else loadFollows()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.fans_title).text = title
        adapter = UserListAdapter(this, ListType.UserFocus, pageTag)
        val rc = findViewById<RecyclerView>(R.id.fans_list_rc)
        rc.adapter = adapter
        val rf = findViewById<SmartRefreshLayout>(R.id.fans_list_rf)
        // pull to refresh: reload from the first page
        rf.setOnRefreshListener {
            pageIndex = 0
            if (isFans) loadFans() else loadFollows()
            // Ends the refresh animation at once, without waiting for the request to finish.
            rf.finishRefresh()
        }
        findViewById<ImageView>(R.id.fans_back)?.setOnClickListener {
            finish()
        }
        rc.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list can move no further down, so
                // coming to rest at the bottom requests the page held in pageIndex.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rc.canScrollVertically(1)) {
                    if (isFans) loadFans() else loadFollows()
                }
            }
        })
    }

    private fun loadFans() {
        if (userId == null || userId == 0) return
        // Page size is fixed at 20 rows, and the same size is used for follows.
        GsonApiHolder().service.getFansUserList(userId!!, pageIndex, 20)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(object : BaseObserver<UserListBean?>() {
                override fun onSuccess(bean: UserListBean?) {
                    // A null response or a null items list leaves both the rows and pageIndex
                    // unchanged.
                    val list = bean?.items ?: return
                    if (pageIndex == 0) {
                        adapter?.data?.clear()
                        adapter?.data?.addAll(list)
                        adapter?.notifyDataSetChanged()
                        // After page 0 succeeds, pageIndex becomes 1, so the next bottom scroll
                        // asks for page 1 and inserts its rows starting at position 20.
                        pageIndex++
                    } else {
                        val oldSize = adapter?.data?.size ?: 0
                        adapter?.data?.addAll(list)
                        val curSize = adapter?.data?.size ?: 0
                        // The second argument is the number of rows added; with 20 rows shown and
                        // 20 more added, this passes (20, 20).
                        adapter?.notifyItemRangeInserted(oldSize, curSize - oldSize)
                        pageIndex++
                    }
                }

                override fun onFailure(e: Throwable) {}
                override fun onStart() {}
            })
    }


    private fun loadFollows() {
        // Follows the same flow as loadFans but calls a different endpoint; both must keep the
        // same paging rules, because they share pageIndex and the adapter list.
        if (userId == null || userId == 0) return
        GsonApiHolder().service.getFocusUserList(userId!!, pageIndex, 20)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(object : BaseObserver<UserListBean?>() {
                override fun onSuccess(bean: UserListBean?) {
                    val list = bean?.items ?: return
                    if (pageIndex == 0) {
                        adapter?.data?.clear()
                        adapter?.data?.addAll(list)
                        adapter?.notifyDataSetChanged()
                        pageIndex++
                    } else {
                        val oldSize = adapter?.data?.size ?: 0
                        adapter?.data?.addAll(list)
                        val curSize = adapter?.data?.size ?: 0
                        adapter?.notifyItemRangeInserted(oldSize, curSize - oldSize)
                        pageIndex++
                    }
                }

                override fun onFailure(e: Throwable) {}
                override fun onStart() {}
            })
    }

    companion object launcher {
        /**
         * The extra keys set here must match the ones onCreate reads.
         */
        fun start(context: Context, uid: Int, title: String, isFans: Boolean, r: String?) {
            val intent = Intent(context, UserListActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("title", title)
            intent.putExtra("isFans", isFans)
            intent.putExtra("r", r)
            context.startActivity(intent)
        }
    }
}
