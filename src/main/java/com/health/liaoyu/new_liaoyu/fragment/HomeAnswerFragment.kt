/*
 * Builds a home tab screen with a banner carousel, a five-column grid of recommended entries, up
 * to three test-answer links and a paged answer list. initData starts one collector per view-model
 * flow, each running while the fragment is at least STARTED, and only then asks both view models
 * to load. initView sets up layout managers, adapters, decorations and listeners. The answer
 * list's load-more and retry callbacks call back into the view model, and the results arrive on
 * firstPageFlow or nextPageFlow, whose emptiness sets the trailing load state. The scroll listener
 * and the new-answer collector share scrolledDown and newDataCount to choose between jumping to
 * the top and showing a counter badge.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.QuickAdapterHelper
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.activity.ask.NewEmotionAskActivity
import com.health.liaoyu.new_liaoyu.adapter.AnswerListAdapter2 as HomeAnswerAdapter
import com.health.liaoyu.new_liaoyu.adapter.RecommendedAdapter
import com.health.liaoyu.new_liaoyu.base.BaseBindingFragment
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverBannerBeanItem
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.CoroutineHelper
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.utils.decoration.DividerDecoration
import com.health.liaoyu.new_liaoyu.view.OffsetItemDecoration
import com.health.liaoyu.new_liaoyu.viewmodel.HomeAnswerViewModel
import com.health.liaoyu.new_liaoyu.viewmodel.MainViewModel
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import app.ui.binding.HomeBinding
import app.ui.binding.footerText
import app.ui.binding.homeAnswerNewDataTv
import app.ui.binding.homeAnswerTestAnswer
import app.ui.binding.homeAnswerTestAnswerContent1
import app.ui.binding.homeAnswerTestAnswerContent2
import app.ui.binding.homeAnswerTestAnswerContent3
import app.ui.binding.homeAnswerTestAnswerParent1
import app.ui.binding.homeAnswerTestAnswerParent2
import app.ui.binding.homeAnswerTestAnswerParent3
import app.ui.binding.offlineTipView
import app.ui.binding.recyclerView
import kotlinx.coroutines.launch
import loadmore.LoadMoreAdapter
import paging.LoadState as PageState

class HomeAnswerFragment : BaseBindingFragment<HomeBinding>() {
    /**
     * activityViewModels returns the instance owned by the host activity, so the banner and
     * recommendation flows are shared with any other fragment of that activity that uses it.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Scoped to this fragment, so the answer-list paging state lives and dies with it.
     */
    private val homeAnswerViewModel by viewModels<HomeAnswerViewModel>()

    /**
     * Lazy without locking, because it is only touched from the main thread, first in initView.
     */
    private val homeRecommendedAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RecommendedAdapter()
    }
    private val homeAnswerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        HomeAnswerAdapter(this@HomeAnswerFragment.pageTag)
    }
    /**
     * Wraps the answer adapter with a trailing load-state footer; the RecyclerView must be given
     * the helper's adapter for the footer and its callbacks to work.
     */
    private val homeAnswerAdapterHelper by lazy(LazyThreadSafetyMode.NONE) {
        QuickAdapterHelper.Builder(homeAnswerAdapter).setTrailingLoadStateAdapter(object : LoadMoreAdapter.Listener {
            // Retry and load-more both call the list load without the true flag that
            // refreshAllData passes.
            override fun onRetryLoad() {
                homeAnswerViewModel.getHomeAnswerListNew()
            }

            override fun onLoadMore() {
                homeAnswerViewModel.getHomeAnswerListNew()
            }

            // Always allowing the load leaves trailingLoadState, set by the page collectors, as
            // the only gate.
            override fun isLoadAllowed(): Boolean {
                return true
            }
        }).build()
    }

    /**
     * Answers prepended since the user scrolled away from the top; the scroll listener resets it
     * to 0.
     */
    private var newDataCount = 0
    /**
     * Written by the scroll listener and read by the newAnswerFlow collector.
     */
    private var scrolledDown = false

    /**
     * Starts four independent loads whose results come back only through the flows collected in
     * initData.
     */
    private fun refreshAllData() {
        mainViewModel.fetchHomePopOrBanner("ask")
        mainViewModel.fetchRecommendedList("ask")
        homeAnswerViewModel.getHomeAnswerTestList()
        homeAnswerViewModel.getHomeAnswerListNew(true)
    }

    /**
     * Context is null once the fragment is detached, and then nothing is launched.
     */
    private fun openAskActivity(view: View?) {
        context?.let {
            NewEmotionAskActivity.launch(it)
        }
    }

    /**
     * Jumps without animation; the scroll listener then sees position 0, resets the count and
     * hides the badge.
     */
    private fun scrollToTop(binding: HomeBinding, view: View?) {
        binding.recyclerView.scrollToPosition(0)
    }

    /**
     * The slot is shown here because the test-answer collector hides all three slots before
     * rebinding.
     */
    private fun bindTestItem(view: View, textView: TextView, title: String?, uri: String) {
        CommonUtils.show(view)
        textView.text = title
        view.setOnClickListener {
            openUri(uri, it)
        }
    }

    private fun openUri(uri: String, view: View?) {
        UriJumper(uri, this@HomeAnswerFragment.pageTag).handleUri()
    }

    override fun initData() {
        lifecycleScope.launch(CoroutineHelper.dispatcher()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission builds a new banner adapter; a null or empty list hides the banner
                // instead.
                mainViewModel.bannerFlow.collect { bannerList ->
                    binding.banner.apply {
                        if (bannerList.isNullOrEmpty()) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            setAdapter(object :
                                BannerImageAdapter<HomeDiscoverBannerBeanItem>(bannerList) {
                                override fun onBindView(holder: BannerImageHolder?,
                                    data: HomeDiscoverBannerBeanItem?,
                                    position: Int,
                                    size: Int) {
                                    // The elvis return leaves onBindView, so an item with no image
                                    // also gets no click listener.
                                    holder?.imageView?.let { img ->
                                        ImageLoaderUtils.loadImage(img, data?.image ?: return)
                                    }
                                    holder?.imageView?.setOnClickListener {
                                        UriJumper(data?.uri, pageTag).handleUri()
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }
        lifecycleScope.launch(CoroutineHelper.dispatcher()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainViewModel.askListFlow.collect {
                    // A null or empty recommendation list hides the grid.
                    if (it.isNullOrEmpty()) {
                        binding.listView.visibility = View.GONE
                    } else {
                        binding.listView.visibility = View.VISIBLE
                        homeRecommendedAdapter.setNewData(it)
                    }
                }
            }
        }
        lifecycleScope.launch(CoroutineHelper.dispatcher()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // All three slots are made invisible first, so a shorter list does not leave stale
                // slots from an earlier emission; invisible keeps their layout space.
                homeAnswerViewModel.testAnswerFlow.collect { data ->
                    CommonUtils.invisible(binding.homeAnswerTestAnswerParent1)
                    CommonUtils.invisible(binding.homeAnswerTestAnswerParent2)
                    CommonUtils.invisible(binding.homeAnswerTestAnswerParent3)
                    // When is_show is not 0 but items are null or empty, the block keeps whatever
                    // visibility it had before.
                    if (data.is_show == 0) {
                        CommonUtils.invisible(binding.homeAnswerTestAnswer)
                    } else {
                        val items = data.items
                        if (!items.isNullOrEmpty()) {
                            CommonUtils.show(binding.homeAnswerTestAnswer)
                            binding.footerText.text = data.title ?: ""
                            // Only indices 0 to 2 have slots; with five items the first three are
                            // bound and indices 3 and 4 are skipped.
                            items.forEachIndexed { index, itemsBean ->
                                when (index) {
                                    0 -> {
                                        bindTestItem(binding.homeAnswerTestAnswerParent1, binding.homeAnswerTestAnswerContent1, itemsBean.title, itemsBean.uri)
                                    }
                                    1 -> {
                                        bindTestItem(binding.homeAnswerTestAnswerParent2, binding.homeAnswerTestAnswerContent2, itemsBean.title, itemsBean.uri)
                                    }
                                    2 -> {
                                        bindTestItem(binding.homeAnswerTestAnswerParent3, binding.homeAnswerTestAnswerContent3, itemsBean.title, itemsBean.uri)
                                    }
                                    else -> return@forEachIndexed
                                }
                            }
                        }
                    }
                }
            }
        }
        lifecycleScope.launch(CoroutineHelper.dispatcher()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A first page replaces the list, with null treated as an empty list.
                homeAnswerViewModel.firstPageFlow.collect {
                    homeAnswerAdapter.setNewData(it ?: arrayListOf())
                    if (it.isNullOrEmpty()) {
                        // The flag passed is true for an empty or null page and false otherwise,
                        // so only a non-empty page leaves further loading open.
                        homeAnswerAdapterHelper.trailingLoadState = PageState.NotLoading(true)
                    } else {
                        homeAnswerAdapterHelper.trailingLoadState = PageState.NotLoading(false)
                    }
                }
            }
        }
        lifecycleScope.launch(CoroutineHelper.dispatcher()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Later pages are appended; an empty or null page sets the flag to true, as the
                // first-page collector does.
                homeAnswerViewModel.nextPageFlow.collect {
                    it?.let { data ->
                        homeAnswerAdapter.addData(data)
                    }
                    if (it.isNullOrEmpty()) {
                        homeAnswerAdapterHelper.trailingLoadState = PageState.NotLoading(true)
                    } else {
                        homeAnswerAdapterHelper.trailingLoadState = PageState.NotLoading(false)
                    }
                }
            }
        }
        lifecycleScope.launch(CoroutineHelper.dispatcher()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // New answers are inserted at the top.
                homeAnswerViewModel.newAnswerFlow.collect {
                    homeAnswerAdapter.addData(0, it)
                    if (scrolledDown) {
                        // The count accumulates while the user stays scrolled down, e.g. batches
                        // of 2 then 3 make the badge show 5.
                        newDataCount += it.size
                        binding.homeAnswerNewDataTv.text = String.format(getString(R.string.home_answer_new_data), newDataCount)
                        CommonUtils.show(binding.homeAnswerNewDataTv)
                    } else {
                        // At the top, the list jumps to position 0 so the inserted answers are in
                        // view.
                        binding.recyclerView.scrollToPosition(0)
                    }
                }
            }
        }
        // The collectors above start at STARTED and the flows keep no value, so the loads wait for
        // that; an answer arriving earlier would be lost.
        lifecycleScope.launch { withStarted { refreshAllData() } }
    }

    override fun initView() {
        // Five columns per row.
        binding.listView.layoutManager =
            GridLayoutManager(context, 5)
        binding.listView.adapter = homeRecommendedAdapter
        // Each grid item gets a 10dp offset on all four sides.
        resources.getDimensionPixelSize(R.dimen.dp_10).let {
            OffsetItemDecoration(top = it, bottom = it, left = it, right = it)
        }.also {
            binding.listView.addItemDecoration(it)
        }
        // The helper's adapter is set rather than homeAnswerAdapter, so the load-more footer is
        // included.
        binding.recyclerView.adapter = homeAnswerAdapterHelper.adapter
        // A transparent 5dp divider acts only as spacing between answers.
        binding.recyclerView.addItemDecoration(
            DividerDecoration.DividerBuilder(context)
                .setWidth(resources.getDimensionPixelSize(R.dimen.dp_5))
                .setColor(Color.TRANSPARENT)
                .build()
        )

        binding.contentLayout.setOnClickListener {
            openAskActivity(it)
        }
        // Only a LinearLayoutManager is handled; with any other manager the flag and badge are
        // never updated.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // The threshold is position 1: a first visible item at 2 sets scrolledDown,
                    // while 0 or 1 clears it, zeroes the count and hides the badge.
                    if (layoutManager.findFirstVisibleItemPosition() > 1) {
                        scrolledDown = true
                    } else {
                        scrolledDown = false
                        newDataCount = 0
                        CommonUtils.hide(binding.homeAnswerNewDataTv)
                    }
                }
            }
        })
        // RecyclerView also calls onScrolled after a layout that changes the visible range, so
        // this jump lets the listener hide the badge.
        binding.homeAnswerNewDataTv.setOnClickListener {
            scrollToTop(binding, it)
        }
        binding.banner.apply {
            // Ties the banner to the view's lifecycle rather than to the fragment's.
            addBannerLifecycleObserver(viewLifecycleOwner)
            setIndicator(CircleIndicator(binding.banner.context))
        }
        // Hands the reconnection views to the offline tip so it can follow the network state.
        binding.offlineTipView.run {
            observeNetworkState(reconnectionParent,
                reconnectionLine,
                clickReconnectionTv,
                reconnectionContent)
        }
    }
}
