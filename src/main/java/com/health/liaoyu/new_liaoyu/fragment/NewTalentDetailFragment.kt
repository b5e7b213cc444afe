/*
 * Lists the evaluations written about one user, loading them page by page from the service as the
 * RecyclerView reaches its end. The user id travels through the fragment arguments from
 * newInstance to onCreate. onViewCreated creates the adapter and a scroll listener, and onResume
 * triggers a fresh load from page 0 only while the adapter is empty. loadEvaluations reads and
 * updates the shared page and noMoreData fields. Page 0 fills the adapter and later pages are
 * appended, with an empty-state view shown in place of the list when nothing comes back.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.EvaluationAdapter
import com.health.liaoyu.new_liaoyu.bean.UserEvaluationBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 *  个人详情学识才艺和看法评论
 */
class NewTalentDetailFragment : BaseFragment() {

    /**
     * Next page number sent to getUserEvaluation; it starts at 0 and grows by one per successful
     * response.
     */
    private var page: Int = 0
    /**
     * Stays null without arguments; 0 also blocks loading in loadEvaluations.
     */
    private var userId: Int? = null
    private var adapter: EvaluationAdapter? = null
    /**
     * Becomes true when a response carries no items, after which scrolling sends no further
     * requests.
     */
    private var noMoreData = false



    companion object {

        /**
         * When userId is null nothing is stored, and the missing key later reads back as 0.
         */
        fun newInstance(userId: Int?): NewTalentDetailFragment {
            val bundle = Bundle()
            userId?.run {
                bundle.putInt("userId", userId)
            }
            return NewTalentDetailFragment().apply {
                arguments = bundle
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key yields getInt's default of 0 rather than null.
        userId = arguments?.getInt("userId")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.new_talent_detail_fragment, container, false)
    }


    override fun onResume() {
        super.onResume()
        // A null adapter, a null list and an empty list all lead to a reload from page 0. A
        // non-empty list keeps the loaded pages when the user comes back.
        if (adapter?.getData().isNullOrEmpty()) {
            page = 0
            noMoreData = false
            loadEvaluations()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.talent_detail_bottom_title).text = CommonUtils.getActivityString(R.string.new_liaoyu_pinglun)
        requireView().findViewById<TextView>(R.id.talent_detail_null_bottom_title).text = CommonUtils.getActivityString(R.string.talent_null)
        adapter = EvaluationAdapter(requireContext())
        val detailList = requireView().findViewById<RecyclerView>(R.id.talent_detail_list)
        detailList?.adapter = adapter
        detailList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This runs only when scrolling stops and the list cannot move further down,
                    // which includes a list shorter than the screen.
                    if (!recyclerView.canScrollVertically(1)) {
                        loadEvaluations()
                    }
                }
            }
        })
    }

    private fun loadEvaluations() {
        userId?.run {
            if (this != 0 && !noMoreData) {
                // The current page is sent as is. The activity cast in the next step requires an
                // RxFragmentActivity host, or it throws ClassCastException.
                GsonApiHolder().getService().getUserEvaluation(this, page)
                    .compose(ActivityTransformer(activity as RxFragmentActivity))
                    .compose(ProgressUtils.getInstance().showProgress(activity))
                    .subscribe(object : BaseObserver<UserEvaluationBean>() {
                        override fun onSuccess(bean: UserEvaluationBean?) {
                            // This guards the requireView calls below against a response that
                            // arrives after the view is destroyed.
                            if (view == null) return
                            // Example: zero items on the first load, with getData still null,
                            // shows the empty background. Any existing list, even an empty one,
                            // takes the list branch instead.
                            if (bean?.items?.size == 0 && adapter?.getData() == null) {
                                CommonUtils.show(requireView().findViewById(R.id.evaluation_date_null_bg))
                                CommonUtils.hide(requireView().findViewById(R.id.talent_detail_list_parent))
                            } else {
                                CommonUtils.show(requireView().findViewById(R.id.talent_detail_list_parent))
                                CommonUtils.hide(requireView().findViewById(R.id.evaluation_date_null_bg))

                                // setEvaluations swaps in the first page. For later pages the
                                // items are added to the list from getData, then the adapter is
                                // told everything changed.
                                if (page == 0) {
                                    adapter?.setEvaluations(bean?.items)
                                } else {
                                    bean?.items?.run {
                                        adapter?.getData()?.addAll(this)
                                    }
                                    adapter?.notifyDataSetChanged()
                                }
                                // This increment also happens for an empty page, so page 2
                                // following an empty page 1 is never requested before a reload.
                                page += 1
                                // An empty or null page marks the end; noMoreData is cleared
                                // only when a reload from page 0 starts on resume.
                                if (bean?.items.isNullOrEmpty()) {
                                    noMoreData = true
                                }
                            }
                        }

                        // Errors are swallowed and page is not advanced, so a later scroll to the
                        // bottom retries the same page.
                        override fun onFailure(e: Throwable) {

                        }

                        override fun onStart() {

                        }
                    })
            }
        }
    }







}
