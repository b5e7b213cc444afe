/*
 * Shows a paged list of recommended talents fetched from the API in a RecyclerView, whose adapter
 * sends clicks either to audio playback or to URI dispatch. Arguments from newInstance are read in
 * onCreate, the adapter is built in onViewCreated, and onResume calls loadTalents, so the adapter
 * exists before any response arrives. The page counter and the adapter's data persist across
 * requests: each success appends items and advances the page, while a failure shows an error view
 * whose button retries. The shared audio player is released when the fragment is hidden, paused or
 * stopped.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.HomeDiscoverRecommendAdapter
import com.health.liaoyu.new_liaoyu.bean.AppAudioBean
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.net.LifecycleTransformer
import com.health.liaoyu.new_liaoyu.utils.PlayAudioUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.UriUtils
import com.health.liaoyu.new_liaoyu.utils.ViewVisibilityUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class DiscoverConsultantsFragment : BaseFragment() {
    private var order: String? = null
    private var showPrice: Boolean? = null
    private var adapter: HomeDiscoverRecommendAdapter? = null
    /**
     * Starts at 0 and advances only in onSuccess, so after a failure the retry asks for the same
     * page again.
     */
    private var page = 0
    private var audioUtils: PlayAudioUtils? = null
    /**
     * Stays null until the first failure inflates the ViewStub, and is reused for every later
     * failure.
     */
    private var errorView: View? =null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(2131558479, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioUtils = PlayAudioUtils.instance
        initRecommendView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        order = arguments?.getString("order")
        // Bundle.getBoolean gives false for a missing key, while null arguments leave showPrice
        // null; the adapter treats null as false.
        showPrice = arguments?.getBoolean("showPrice")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        audioUtils?.release()
    }

    private fun initRecommendView() {
        // With no attached context the adapter stays null, and every later adapter call becomes a
        // no-op.
        adapter = context?.let {
            HomeDiscoverRecommendAdapter(it, showPrice ?: false)
        }
        adapter?.setListener(object : HomeDiscoverRecommendAdapter.OnItemClickListener {
            override fun onCallClick(audioBean: AppAudioBean?, imageViewAudio: ImageView) {
                context?.let { audioUtils?.playWithAnimation(it, audioBean, imageViewAudio) {} }
            }

            override fun onItemClick(uri: String) {
                UriUtils(uri, pageName).dispatch()
            }

            override fun onButtonClick(uri: String) {
                UriUtils(uri, pageName).dispatch()
            }
        })
        // The view is non-null here because this runs from onViewCreated, after onCreateView
        // returned the layout.
        view?.findViewById<RecyclerView>(R.id.discover_home_recommend_list)!!.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Every resume fetches the page at the current counter, so after pages 0 and 1 have
        // loaded, returning to the fragment requests page 2 and appends it.
        loadTalents()
    }

    fun loadTalents() {
        // A null order is sent as an empty string.
        ApiClient().createApi().getRecommendTalents(order ?: "", page)
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(activity))
            .subscribe(object : ApiObserver<HomeRecommendTalentBean>() {
                override fun onSuccess(t: HomeRecommendTalentBean?) {
                    errorView?.let { ViewVisibilityUtils.gone(it) }
                    // Append the next page to the loaded data, or set the first page
                    if (adapter?.getTalentBean() != null) {
                        t?.items?.let { adapter?.getTalentBean()?.items?.addAll(it) }
                        adapter?.notifyDataSetChanged()
                    } else {
                        // A first response with null items sets nothing, so the next success also
                        // takes this branch.
                        if (t?.items != null) {
                            adapter?.setTalentBean(t)
                        }
                    }
                    // The bottom image is shown only while the adapter reports at least one item.
                    if ((adapter?.itemCount ?: 0) > 0) {
                        view?.findViewById<ImageView>(R.id.discover_home_recommend_list_bottom)?.let { view -> ViewVisibilityUtils.visible(view) }
                    } else {
                        view?.findViewById<ImageView>(R.id.discover_home_recommend_list_bottom)?.let { view -> ViewVisibilityUtils.gone(view) }
                    }
                    // The counter advances even when the response had no items.
                    page += 1
                    // Notifies listeners on the bus that the list height may have changed.
                    LiveEventBus.get<String>("NestedScrollViewUpdateHeight").post("NestedScrollViewUpdateHeight")
                }

                override fun onFailure(e: Throwable) {
                    // A ViewStub can be inflated only once, so later failures show the stored view
                    // instead of inflating again.
                    if (errorView == null) {
                        val errorStub = view?.findViewById<ViewStub>(R.id.consultants_list_error)
                        errorView = errorStub?.inflate()
                    } else {
                        errorView?.let { ViewVisibilityUtils.visible(it) }
                    }
                    val errorBt = view?.findViewById<TextView>(R.id.consultants_list_error_bt)
                    // The listener is set again on each failure; a retry reuses the current page
                    // and order.
                    errorBt?.setOnClickListener { loadTalents() }
                }

                override fun onFinish() {
                }
            })
    }

    override fun onPause() {
        super.onPause()
        audioUtils?.release()
    }

    override fun onStop() {
        super.onStop()
        audioUtils?.release()
    }

    companion object {
        /**
         * The bundle keys must match the ones read in onCreate.
         */
        fun newInstance(order: String, showPrice: Boolean): DiscoverConsultantsFragment {
            val bundle = Bundle()
            bundle.putString("order", order)
            bundle.putBoolean("showPrice", showPrice)
            val fragment = DiscoverConsultantsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
