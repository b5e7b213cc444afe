/*
 * Runs the home tab: it binds views, shows a horizontal live list and a paged recommendation grid,
 * and sends clicks on to other screens. initData first starts one coroutine per data source; each
 * one re-runs whenever the fragment reaches STARTED. It then asks the activity-wide MainViewModel
 * and the fragment's own HomeViewModel for page, user, live and recommendation data. The loader
 * and callback helpers are built with the fragment itself, so its internal adapters, view models
 * and update methods are reachable from them. Most click handlers branch on
 * mainViewModel.hasIdentities(), and shared audio playback is released whenever the tab pauses,
 * stops or is hidden.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.*
import coil.load
import com.chad.library.adapter.base.QuickAdapterHelper
import com.health.liaoyu.app.ui.activity.recharge.MasterIncomActivity
import com.health.liaoyu.new_liaoyu.activity.ask.NewMyAnswerHistoryActivity
import com.health.liaoyu.new_liaoyu.activity.user.MyVoiceHistoryListActivity
import com.health.liaoyu.new_liaoyu.activity.user.TeacherFocusActivity
import com.health.liaoyu.new_liaoyu.activity.user.UserListActivity
import com.health.liaoyu.new_liaoyu.adapter.HomeLiveDataAdapter
import com.health.liaoyu.new_liaoyu.adapter.HomeRecommendAdapter
import com.health.liaoyu.new_liaoyu.base.BaseBindingFragment
import com.health.liaoyu.new_liaoyu.bean.AnswerUnreadNumBean
import com.health.liaoyu.new_liaoyu.bean.OrderItem
import com.health.liaoyu.new_liaoyu.bean.TopButtonInfo
import com.health.liaoyu.new_liaoyu.compose.live.OpenLiveActivity
import com.health.liaoyu.new_liaoyu.compose.setting.ComSettingActivity
import com.health.liaoyu.new_liaoyu.compose.wallet.WalletActivity
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.CoroutineHelper
import com.health.liaoyu.new_liaoyu.utils.DimensionUtils
import com.health.liaoyu.new_liaoyu.utils.PlayAudioUtils
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.utils.Utils
import com.health.liaoyu.new_liaoyu.utils.decoration.DividerDecoration
import com.health.liaoyu.new_liaoyu.view.HomeFilterMoreView
import com.health.liaoyu.new_liaoyu.viewmodel.HomeViewModel
import com.health.liaoyu.new_liaoyu.viewmodel.MainViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.SimpleCallback
import kotlinx.coroutines.launch

class HomeFragment : BaseBindingFragment<ProfileBinding>() {

    /**
     * Scoped to the host activity, so this instance is shared with anything else that uses
     * activityViewModels for MainViewModel; homeViewModel below lives and dies with this fragment.
     */
    internal val mainViewModel by activityViewModels<MainViewModel>()
    internal val homeViewModel by viewModels<HomeViewModel>()
    /**
     * Null when the fragment has no context at first access, and that null is kept for good
     * because the lazy value is cached. Example: 1080 px wide and 150 px for 50 dp gives 930, a
     * third is 310, and 360 is passed as the item width. NONE mode means there is no locking, so
     * the first access must happen on one thread.
     */
    internal val liveAdapter: HomeLiveDataAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        context?.resources?.displayMetrics?.run {
            val screenWidth = widthPixels - DimensionUtils.dpToPx(50f)
            val itemWidth = screenWidth / 3
            HomeLiveDataAdapter(itemWidth + 50, LiveItemClickListener(this@HomeFragment))
        }
    }

    /**
     * Built once and then reused; the PlayAudioClickListener gets the fragment so a tap on an item
     * can reach playAudioUtils.
     */
    internal val recommendAdapter: HomeRecommendAdapter by lazy(LazyThreadSafetyMode.NONE) {
        HomeRecommendAdapter(pageTag, PlayAudioClickListener(this))
    }

    /**
     * The grid is given the helper's adapter, not recommendAdapter directly, so that the trailing
     * load-state footer from RecommendHelperCallback is shown and drives paging.
     */
    internal val recommendHelper by lazy(LazyThreadSafetyMode.NONE) {
        QuickAdapterHelper.Builder(recommendAdapter)
            .setTrailingLoadStateAdapter(RecommendHelperCallback(this))
            .build()
    }

    /**
     * Assigned in initView; the nullable type lets the release calls in onPause, onStop and
     * onHiddenChanged pass quietly if they run before that.
     */
    internal var playAudioUtils: PlayAudioUtils? = null

    override fun initData() {
        initDataListeners()
        // The listeners above start collecting at STARTED and the flows keep no value, so the
        // first requests wait for that; an answer arriving earlier would be lost.
        lifecycleScope.launch { withStarted { loadData() } }
        // The live-event observers are tied to this fragment's lifecycle, so they stop delivering
        // once it is destroyed.
        initLiveEvents()
    }

    /**
     * Scales from zero to full size about the view's centre while fading in, over 2000 ms, then
     * reverses and repeats forever. AnimationSet(true) makes both parts share one interpolator.
     */
    private fun playGrowAnimation(view: View) {
        val growAnimation = ScaleAnimation(
            0f, 1f, 0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 2000
            fillAfter = true
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }

        val fadeAnimation = AlphaAnimation(0f, 1f).apply {
            duration = 2000
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            fillAfter = true
        }
        view.startAnimation(AnimationSet(true).apply {
            addAnimation(growAnimation)
            addAnimation(fadeAnimation)
        })
    }

    /**
     * Swells between 100% and 120% and fades between full and 60% opacity every 900 ms, reversing
     * forever until clearAnimation is called; a null view does nothing.
     */
    private fun playPulseAnimation(view: View?) {
        val scaleAnimation = ScaleAnimation(
            1f, 1.2f, 1f, 1.2f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 900
            fillAfter = true
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }

        val fadeAnimation = AlphaAnimation(1f, 0.6f).apply {
            duration = 900
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            fillAfter = true
        }

        view?.startAnimation(AnimationSet(true).apply {
            addAnimation(scaleAnimation)
            addAnimation(fadeAnimation)
        })
    }

    private fun refreshAnswerUnreadNum() {
        mainViewModel.fetchAnswerUnreadNum()
    }

    /**
     * Runs once, after the first start. clearRecommendFilter comes last, so each full load begins
     * with the recommendation filters reset.
     */
    private fun loadData() {
        mainViewModel.loadPageData("home")
        mainViewModel.loadUserData()
        homeViewModel.getHomeLiveList()
        homeViewModel.loadHomeData()
        homeViewModel.clearRecommendFilter()
    }

    /**
     * Each collector gets its own launch because a collecting call suspends; inside one shared
     * block, every loader after the first would never start. repeatOnLifecycle cancels them at
     * STOP and starts them again at START.
     */
    private fun initDataListeners() {
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                UserInfoLoader(this@HomeFragment).load()
            }
        }
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                VipStatusLoader(this@HomeFragment).load()
            }
        }
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadSection3(this@HomeFragment)
            }
        }
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadSection4(this@HomeFragment)
            }
        }
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadSection5(this@HomeFragment)
            }
        }
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadSection6(this@HomeFragment)
            }
        }
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadSection7(this@HomeFragment)
            }
        }
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadSection8(this@HomeFragment)
            }
        }
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loadSection9(this@HomeFragment)
            }
        }
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                RecommendListLoader(this@HomeFragment).load()
            }
        }
        lifecycleScope.launch(CoroutineHelper.createContext()) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                RecommendRefreshLoader(this@HomeFragment).load()
            }
        }
    }

    private fun initLiveEvents() {
        LiveEventBus.get("UpdateAnswer", String::class.java).observe(this, NoOpStringObserver)
        // Every UpdateUserContent event starts a fresh coroutine, so events that arrive close
        // together each schedule their own delayed refresh.
        LiveEventBus.get("UpdateUserContent", String::class.java).observe(this) {
            lifecycleScope.launch {
                delayedTalentRefresh(this@HomeFragment)
            }
        }
    }

    /**
     * Switches the talent area between two states: without identities the voice section is hidden,
     * one set of images and strings is shown and the unread count is fetched; with identities the
     * section is shown with the other set. The three listeners are set again on each call; this
     * replaces the old ones rather than adding more.
     */
    internal fun refreshTalentEntries() {
        with(binding) {
            if (!mainViewModel.hasIdentities()) {
                AppUtils.hide(homeTalentVoiceParent)
                imageTwo.setImageResource(2131230991)
                infoText.text = getString(2131820786)
                iconTwo.setImageResource(2131230999)
                nameText.text = getString(2131820789)
                footerIcon.setImageResource(2131231000)
                footerText.text = AppUtils.getActivityString(2131821166)
                refreshAnswerUnreadNum()
            } else {
                AppUtils.show(homeTalentVoiceParent)
                imageTwo.setImageResource(2131230993)
                infoText.text = getString(2131820788)
                iconTwo.setImageResource(2131231110)
                nameText.text = getString(2131820787)
                footerIcon.setImageResource(2131230992)
                footerText.text = getString(2131820726)
            }
            footerIcon.setOnClickListener(::onTalentIncomeClick)
            infoRow.setOnClickListener(::onAnswerHistoryClick)
            footerRow.setOnClickListener(::onVoiceHistoryClick)
        }
    }

    /**
     * Reads hasIdentities at tap time, so the destination follows the current state, not the state
     * when the entries were drawn.
     */
    private fun onTalentIncomeClick(view: View) {
        if (mainViewModel.hasIdentities()) {
            startActivity(Intent(activity, MasterIncomActivity::class.java))
        } else {
            context?.let { WalletActivity.start(it) }
        }
    }

    /**
     * With identities, a busy voice session makes the tap do nothing; otherwise permissions are
     * requested before the grab list is fetched. Without identities it opens answer history.
     */
    private fun onAnswerHistoryClick(view: View) {
        if (mainViewModel.hasIdentities()) {
            if (ImChatVoiceManager.getInstance().checkBusy()) {
                return
            }
            requestTalentGrab()
        } else {
            context?.let { NewMyAnswerHistoryActivity.launcher.start(it, pageTag) }
        }
    }

    /**
     * Follows the same busy check as onAnswerHistoryClick, then opens the live screen; users
     * without identities get their voice history list, which is started from the activity rather
     * than the context.
     */
    private fun onVoiceHistoryClick(view: View) {
        if (mainViewModel.hasIdentities()) {
            if (ImChatVoiceManager.getInstance().checkBusy()) {
                return
            }
            context?.let { OpenLiveActivity.start(it) }
        } else {
            activity?.let {
                MyVoiceHistoryListActivity.launcher.start(
                    it,
                    pageTag
                )
            }
        }
    }


    /**
     * Sets the label colour and the action icon background together, so both always show the same
     * selected or unselected state.
     */
    internal fun setTabSelected(selected: Boolean) {
        with(binding) {
            if (selected) {
                labelOne.setTextColor(AppUtils.getActivityColor(2131099726))
                actionIcon.background = AppUtils.getDrawable(2131230997)
            } else {
                labelOne.setTextColor(AppUtils.getActivityColor(2131099712))
                actionIcon.background = AppUtils.getDrawable(2131230996)
            }
        }
    }

    private fun onSettingClick(view: View) {
        context?.let {
            ComSettingActivity.start(
                it,
                mainViewModel.hasIdentities()
            )
        }
    }

    private fun onConcernClick(view: View) {
        if (mainViewModel.hasIdentities()) {
            // The stored UserId comes back through a callback, with 0 as the default, so the
            // screen opens later and only if the fragment still has an activity by then.
            SpHelper.getInstance().getWithCallback("UserId", 0) {
                activity?.let { act -> TeacherFocusActivity.launcher.start(act, it as Int) }
            }
        } else {
            // This branch returns early if the callback delivers null, and otherwise opens the
            // user list with a fixed title string and false.
            SpHelper.getInstance().getWithCallback("UserId", 0) {
                activity?.let { act ->
                    if (it == null) return@getWithCallback
                    val id = it as Int
                    UserListActivity.launcher.start(
                        act,
                        id,
                        getString(2131820925),
                        false,
                        pageTag
                    )
                }
            }
        }
    }

    private fun onOpenVoiceClick(view: View) {
        homeViewModel.setHomeOpenVoice()
    }

    private fun onFilterOneSelected(position: Int, text: String) {
        homeViewModel.setRecommendedFilter1(position)
    }

    private fun onFilterTwoSelected(position: Int, text: String) {
        homeViewModel.setRecommendedFilter2(position)
    }

    /**
     * Marks the tab selected before the popup opens. On dismiss, the filter is always set to -1,
     * whether or not an item was picked.
     */
    private fun onRecommendFilter1Click(view: View) {
        with(binding) {
            setFilterTabStyle(recommendedFilterTv1, true, 2131230845)
            XPopup.Builder(context)
                .atView(recommendedFilterTv1)
                .hasShadowBg(false)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                        homeViewModel.setRecommendedFilter1(-1)
                    }
                })
                .asAttachList(
                    homeViewModel.getOrderNames().toTypedArray(),
                    null,
                    this@HomeFragment::onFilterOneSelected,
                    0,
                    0,
                    Gravity.START
                )
                .show()
        }
    }

    /**
     * Same flow as the first filter, but it lists getFilterOptionNames and writes to
     * setRecommendedFilter2.
     */
    private fun onRecommendFilter2Click(view: View) {
        with(binding) {
            setFilterTabStyle(recommendedFilterTv2, true, 2131230845)
            XPopup.Builder(context)
                .atView(recommendedFilterTv2)
                .hasShadowBg(false)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                        homeViewModel.setRecommendedFilter2(-1)
                    }
                })
                .asAttachList(
                    homeViewModel.getFilterOptionNames().toTypedArray(),
                    null,
                    this@HomeFragment::onFilterTwoSelected,
                    0,
                    0,
                    Gravity.START
                )
                .show()
        }
    }

    /**
     * Opens a right-side panel on the items from copyFilterItems. Confirming hands the selected
     * OrderItems to setRecommendedFilterMore, and the second callback clears every recommendation
     * filter.
     */
    private fun onMoreFilterClick(view: View) {
        XPopup.Builder(context)
            .popupPosition(PopupPosition.Right)
            .asCustom(
                context?.let { ctx ->
                    HomeFilterMoreView(
                        ctx,
                        homeViewModel.copyFilterItems(),
                        { selectList: List<OrderItem> -> homeViewModel.setRecommendedFilterMore(selectList) },
                        { homeViewModel.clearRecommendFilter() }
                    )
                }
            )
            .show()
    }

    /**
     * A count of 0 deselects the chip and any other count selects it; for example, 3 passes 3 to
     * Utils.setUnreadCount with both badge views. The background is swapped only while a context
     * exists.
     */
    internal fun updateFilterMoreCount(count: Int, backgroundRes: Int) {
        with(binding) {
            chipOne.isSelected = count != 0
            Utils.setUnreadCount(count, recommendedFilterMoreNumTv, recommendedFilterMoreNumMaxTv)
            context?.let { badgeRow.background = ContextCompat.getDrawable(it, backgroundRes) }
        }
    }

    /**
     * Only the first entry of top_button_info is used for the image and the click target; the
     * remaining entries are ignored.
     */
    internal fun updateTopButton(bean: AnswerUnreadNumBean) {
        with(binding) {
            if (!bean.top_button_info.isNullOrEmpty()) {
                val info = bean.top_button_info.getOrNull(0)
                if (info != null) {
                    homeNotPayImg.load(info.img)
                    homeNotPayImg.setOnClickListener { onTopButtonClick(info, it) }
                }
                // Only start the pulse when the button is newly shown
                if (homeNotPayImg.visibility == View.GONE) {
                    AppUtils.show(homeNotPayImg)
                    AppUtils.hide(homeText)
                    playPulseAnimation(homeNotPayImg)
                }
            } else {
                // clearAnimation is needed because the pulse repeats forever and would otherwise
                // keep running on the hidden view.
                AppUtils.hide(homeNotPayImg)
                AppUtils.show(homeText)
                homeNotPayImg.clearAnimation()
            }
        }
    }

    /**
     * Without a context nothing changes, including isSelected. The icon goes in the end (right)
     * slot and the other three slots are cleared.
     */
    internal fun setFilterTabStyle(
        textView: TextView,
        selected: Boolean,
        @DrawableRes iconRes: Int,
    ) {
        context?.let { ctx ->
            textView.isSelected = selected
            textView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(ctx, iconRes),
                null
            )
        }
    }

    override fun initView() {
        playAudioUtils = PlayAudioUtils.instance

        // Every listener here is a method reference, so all click behaviour lives in the handlers
        // above.
        with(binding) {
            settingButton.setOnClickListener(::onSettingClick)
            concernButton.setOnClickListener(::onConcernClick)
            actionIcon.setOnClickListener(::onOpenVoiceClick)

            // A horizontal layout suits the fixed item width that liveAdapter worked out from the
            // screen width.
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            itemList.layoutManager = layoutManager
            itemList.adapter = liveAdapter
            recommendedFilterTv1.setOnClickListener(::onRecommendFilter1Click)
            recommendedFilterTv2.setOnClickListener(::onRecommendFilter2Click)
            chipOne.setOnClickListener(::onMoreFilterClick)

            // The state view is switched on and given its layout before the grid gets the adapter,
            // so an empty result shows that layout instead of a blank area.
            recommendAdapter.setStateViewEnable(true)
            context?.let {
                recommendAdapter.setStateViewLayout(it, 2131558709)
            }
            gridList.adapter = recommendHelper.adapter
            // A colour of 0 is fully transparent, so the decoration only adds spacing between grid
            // items.
            gridList.addItemDecoration(
                DividerDecoration.DividerBuilder(context)
                    .spacing(resources.getDimensionPixelSize(2131165334))
                    .color(0)
                    .build()
            )
        }

        // 初始化网络监听
        binding.offlineTipView.run {
            observeNetworkState(
                reconnectionParent,
                reconnectionLine,
                clickReconnectionTv,
                reconnectionContent
            )
        }
    }

    /**
     * The target is whatever uri the server sent; UriJumper handles it, tagged with this page.
     */
    private fun onTopButtonClick(data: TopButtonInfo, view: View) {
        UriJumper(data.uri, pageTag).handleUri()
    }

    /**
     * Users without identities get their unread answer count refreshed on every resume, in line
     * with the no-identity branch of refreshTalentEntries.
     */
    override fun onResume() {
        super.onResume()
        if (!mainViewModel.hasIdentities()) {
            refreshAnswerUnreadNum()
        }
    }

    /**
     * Playback stops as soon as the tab loses the foreground, so no audio carries over to another
     * screen.
     */
    override fun onPause() {
        super.onPause()
        playAudioUtils?.release()
    }

    override fun onStop() {
        super.onStop()
        playAudioUtils?.release()
    }

    /**
     * Hiding by a fragment transaction does not move the lifecycle to STOP, so this is where live
     * updates are paused. The live list is fetched again when the tab is shown, and audio is
     * released either way.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        playAudioUtils?.release()
        if (hidden) {
            homeViewModel.cancelLiveJob()
        } else {
            homeViewModel.getHomeLiveList()
        }
    }

    /**
     * The grab list is requested only from the permission callback, so nothing is fetched until
     * that callback runs.
     */
    private fun requestTalentGrab() {
        RxPermissionsUtils(this).requestPermissions { homeViewModel.requestTalentGrabList() }
    }

}
