/*
 * Shows a paged list of gifts for one user id passed through the fragment arguments. newInstance
 * stores the id in a Bundle, onCreate reads it back, and onViewCreated attaches a
 * TalentGiftAdapter to the RecyclerView together with a scroll listener that asks for the next
 * page when scrolling stops at the bottom. onResume restarts from page 0 whenever the adapter
 * holds no data. loadPage fetches one page, switches between the list and an empty-state layout,
 * replaces or appends adapter rows, then advances page and sets endReached once a page comes back
 * empty or missing.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.TalentGiftAdapter
import com.health.liaoyu.new_liaoyu.bean.TalentGiftBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class TalentGiftFragment : BaseFragment() {

    /**
     * Bundle.getInt returns 0 when the key is absent, so a fragment built with a null id ends up
     * with 0 here (null only if arguments are null), and loadPage skips both cases.
     */
    private var userId: Int? = null
    /**
     * Index of the next page to request; it starts at 0 and grows by one after each successful
     * response.
     */
    private var page = 0
    private var endReached = false
    private var adapter: TalentGiftAdapter? = null

    companion object {
        fun newInstance(userId: Int?): TalentGiftFragment {
            val bundle = Bundle().apply {
                if (userId != null) {
                    putInt("userId", userId)
                }
            }
            return TalentGiftFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = arguments?.getInt("userId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_talent_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置底部标题
        requireView().findViewById<TextView>(R.id.talent_detail_bottom_title).text =
            CommonUtils.getActivityString(R.string.mv_discoverFragment_gift_list)
        requireView().findViewById<TextView>(R.id.talent_detail_null_bottom_title).text =
            CommonUtils.getActivityString(R.string.mv_discoverFragment_gift_list_null)

        adapter = TalentGiftAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.talent_detail_list)?.adapter = adapter

        // 设置滚动监听
        requireView().findViewById<RecyclerView>(R.id.talent_detail_list).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(1) is false when the list cannot move further down,
                        // which is also the case when all rows fit on screen.
                        if (!recyclerView.canScrollVertically(1)) {
                            loadPage()
                        }
                    }
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloads only while the adapter is null or empty, so coming back to a filled list does
        // not refetch it.
        if (adapter?.getData() == null || adapter?.getData()?.isEmpty() == true) {
            page = 0
            loadPage()
        }
    }

    private fun loadPage() {
        if (userId != null) {
            if (userId == 0 || endReached) {
                return
            }
            GsonApiHolder().service
                .getTalentGiftList(userId!!, page)
                .compose(ActivityTransformer(activity as RxFragmentActivity))
                .compose(ProgressUtils.getInstance().showProgress(activity))
                .subscribe(object : BaseObserver<TalentGiftBean>() {
                    override fun onSuccess(bean: TalentGiftBean?) {
                        // The response can arrive after the view is destroyed, when requireView
                        // would throw, so the callback stops here.
                        if (this@TalentGiftFragment.view == null) {
                            return
                        }
                        // This is true only for a non-null, zero-length list, so a missing items
                        // list does not count as empty here.
                        val isEmpty = bean?.items?.size == 0
                        if (isEmpty) {
                            // The empty-state layout appears only if the adapter never received
                            // data; an empty later page falls through and keeps the list visible.
                            if (adapter?.getData() == null) {
                                CommonUtils.show(requireView().findViewById<LinearLayout>(R.id.evaluation_date_null_bg))
                                CommonUtils.hide(requireView().findViewById<LinearLayout>(R.id.talent_detail_list_parent))
                                return
                            }
                        }
                        CommonUtils.show(requireView().findViewById<LinearLayout>(R.id.talent_detail_list_parent))
                        CommonUtils.hide(requireView().findViewById<LinearLayout>(R.id.evaluation_date_null_bg))
                        // Page 0 replaces the adapter contents, and later pages are appended to
                        // them.
                        if (page == 0) {
                            adapter?.setGifts(bean?.items)
                        } else {
                            if (bean?.items != null) {
                                adapter?.getData()?.addAll(bean?.items!!)
                            }
                            adapter?.notifyDataSetChanged()
                        }
                        // The counter advances even for an empty page: after pages 0 and 1, page
                        // is 2, and if page 2 returns no items, endReached stops all further
                        // requests.
                        page++

                        // An empty or missing page means there is nothing more to load
                        if (bean?.items == null || bean?.items?.isEmpty() == true) {
                            endReached = true
                        }
                    }

                    // On failure, page and endReached stay unchanged, so the next bottom scroll
                    // requests the same page again.
                    override fun onFailure(e: Throwable) {
                    }

                    override fun onStart() {
                    }
                })
        }
    }
}
