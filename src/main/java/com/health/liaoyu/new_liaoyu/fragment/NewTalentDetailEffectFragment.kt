/*
 * Shows one user's impressions as a paged list, requesting the next page from the service each
 * time the list is scrolled to its bottom. newInstance puts the user id into the arguments and
 * onCreate reads it back. onViewCreated builds the adapter and the scroll listener, and onResume
 * restarts from page 0 whenever the adapter has nothing. loadImpressions shares page and
 * noMoreData with those callers. Each successful response either replaces the first page or
 * appends a later one, then advances page.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.ImpressionAdapter
import com.health.liaoyu.new_liaoyu.bean.UserImpressionBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class NewTalentDetailEffectFragment : BaseFragment() {

    /**
     * Zero-based index of the next page to request; each successful response moves it up by one.
     */
    private var page: Int = 0
    /**
     * Null only when the fragment has no arguments at all; loadImpressions treats both null and 0
     * as no user.
     */
    private var userId: Int? = null
    private var adapter: ImpressionAdapter? = null
    /**
     * Once true, loadImpressions sends no request until onResume clears it.
     */
    private var noMoreData = false


    companion object {

        /**
         * A null id leaves the key out, but the bundle is still attached, so onCreate later reads
         * 0 for it.
         */
        fun newInstance(userId: Int?): NewTalentDetailEffectFragment {
            val bundle = Bundle()
            userId?.run {
                bundle.putInt("userId", userId)
            }
            return NewTalentDetailEffectFragment().apply {
                arguments = bundle
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt falls back to 0 when the key is absent, so newInstance(null) ends up as userId 0
        // here.
        userId = arguments?.getInt("userId")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.new_talent_detail_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // This holds before any load (getData null) and after an empty list. Returning with, say,
        // 10 items already shown skips the reload and keeps page where it was.
        if (adapter?.getData().isNullOrEmpty()) {
            page = 0
            noMoreData = false
            loadImpressions()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.talent_detail_bottom_title).text = CommonUtils.getActivityString(R.string.wajuechuling)
        requireView().findViewById<TextView>(R.id.talent_detail_null_bottom_title).text = CommonUtils.getActivityString(R.string.talent_effect_null)
        adapter = ImpressionAdapter(requireContext())
        val detailList = requireView().findViewById<RecyclerView>(R.id.talent_detail_list)
        detailList.adapter = adapter
        detailList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) is false at the bottom, and also when the items do
                    // not fill the screen, so the next page is requested in both cases.
                    if (!recyclerView.canScrollVertically(1)) {
                        loadImpressions()
                    }
                }
            }
        })
    }


    private fun loadImpressions() {
        userId?.run {
            if (this != 0 && !noMoreData) {
                // The host activity must be an RxFragmentActivity, or the cast in the transformer
                // chain throws ClassCastException.
                GsonApiHolder().getService().getUserImpression(this, page)
                    .compose(ActivityTransformer(activity as RxFragmentActivity))
                    .compose(ProgressUtils.getInstance().showProgress(activity))
                    .subscribe(object : BaseObserver<UserImpressionBean>() {
                        override fun onSuccess(bean: UserImpressionBean?) {
                            // The response can arrive after the view is gone, and requireView
                            // would then throw.
                            if (view == null) return
                            // The empty state shows only when zero items arrive while the adapter
                            // holds no list at all. If the adapter already has a list, even an
                            // empty one, the else branch runs.
                            if (bean?.items?.size == 0 && adapter?.getData() == null) {
                                CommonUtils.show(requireView().findViewById(R.id.evaluation_date_null_bg))
                                CommonUtils.hide(requireView().findViewById(R.id.talent_detail_list_parent))
                            } else {
                                CommonUtils.hide(requireView().findViewById(R.id.evaluation_date_null_bg))
                                CommonUtils.show(requireView().findViewById(R.id.talent_detail_list_parent))
                                // Page 0 replaces the adapter contents. Later pages are appended
                                // to the adapter's own list and the whole list is redrawn.
                                if (page == 0) {
                                    adapter?.setData(bean?.items)
                                } else {
                                    bean?.items?.run {
                                        adapter?.getData()?.addAll(this)
                                    }
                                    adapter?.notifyDataSetChanged()
                                }
                                // Example: after the first response page goes from 0 to 1, so the
                                // next scroll to the bottom asks for page 1. It also advances when
                                // the page was empty.
                                page += 1
                                // An empty or missing page stops all further requests until a
                                // reload from page 0 in onResume resets noMoreData.
                                if (bean?.items.isNullOrEmpty()) {
                                    noMoreData = true
                                }

                            }
                        }

                        // A failure leaves page and noMoreData unchanged, so the next scroll to
                        // the bottom asks for the same page again.
                        override fun onFailure(e: Throwable) {
                        }

                        override fun onStart() {
                        }
                    })
            }
        }

    }


}
