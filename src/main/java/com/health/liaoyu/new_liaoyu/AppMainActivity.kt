package com.health.liaoyu.new_liaoyu

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.PanelBinding
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.base.BaseBindingActivity
import com.health.liaoyu.new_liaoyu.bean.AppStarBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveItem
import com.health.liaoyu.new_liaoyu.bean.HomePageBean
import com.health.liaoyu.new_liaoyu.bean.UpgradeTipBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileUser
import com.health.liaoyu.new_liaoyu.fragment.HomeAnswerFragment
import com.health.liaoyu.new_liaoyu.fragment.HomeFragment
import com.health.liaoyu.new_liaoyu.fragment.HomeMessageFragment
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.CoroutineHelper
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.view.HomeBottomTabView
import com.health.liaoyu.new_liaoyu.view.dialog.HomeLiveDialog
import com.health.liaoyu.new_liaoyu.view.dialog.HomeShowViewDialog
import com.health.liaoyu.new_liaoyu.view.dialog.UpgradeTipDialog
import com.health.liaoyu.new_liaoyu.viewmodel.MainViewModel
import com.health.liaoyu.utils.LiveEventHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch

class AppMainActivity : BaseBindingActivity<PanelBinding>() {

    private val viewModel: MainViewModel by viewModels()
    private var homePages: List<HomePageBean> = listOf(
        HomePageBean(0, "home"),
        HomePageBean(1, "ask"),
        HomePageBean(3, "msg")
    )
    private var selectedTabIndex = 0
    private var tabViews: MutableList<HomeBottomTabView> = ArrayList()
    private var pendingUrl: String = ""

    private var homeTag = "homer"
    private var answerTag = "answer"
    private var messageTag = "home_message"
    private val homeFragmentProvider: () -> Fragment? = { supportFragmentManager.findFragmentByTag(homeTag) }
    private val answerFragmentProvider: () -> Fragment? = { supportFragmentManager.findFragmentByTag(answerTag) }
    private val messageFragmentProvider: () -> Fragment? = { supportFragmentManager.findFragmentByTag(messageTag) }
    private val isHomeFragmentAdded: () -> Boolean = { homeFragmentProvider()?.isAdded == true }
    private val isAnswerFragmentAdded: () -> Boolean = { answerFragmentProvider()?.isAdded == true }

    private val isMessageFragmentAdded: () -> Boolean = { messageFragmentProvider()?.isAdded == true }

    private var liveDialog: HomeLiveDialog? = null
    private var showViewDialog: HomeShowViewDialog? = null
    private var dialogShow = false
    private var intentRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wrapIntent = intent
        val url = wrapIntent.getStringExtra("uri")
        if (!TextUtils.isEmpty(url)) {
            UriJumper(url).handleUri()
        }

        initFragments()
        initBottom()
        initEvents()
        initRequest()

        createNotificationChannels()
    }

    /**
     * Only an explicit "intentRefresh" extra drops the tab fragments. The flag is reset right away
     * so it never carries over to a later intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentRefresh = intent.getBooleanExtra("intentRefresh", false)
        if (intentRefresh) {
            // The current tab view is not re-shown here. The next showFragment call adds a new
            // fragment for the selected page.
            removeFragments()
            intentRefresh = false
        }
        // Empty or missing "uri" extras are ignored, matching the isEmpty check in onCreate.
        intent.getStringExtra("uri")?.takeIf { it.isNotEmpty() }?.let {
            UriJumper(it).handleUri()
        }
    }

    /**
     * Unread counts are refreshed on every resume. If the selected tab is an "xy" page, which
     * opens a link instead of a fragment, the highlight goes back to the last fragment tab.
     */
    override fun onResume() {
        super.onResume()

        viewModel.fetchUnreadMsgCount()

        // indexOfFirst returns -1 when no tab is selected, and getOrNull turns that into null, so
        // no tab is reset.
        val pos = tabViews.indexOfFirst { it.getSelect() }
        val page = homePages.getOrNull(pos)
        if (page?.name == "xy") {
            updateBottomTab(selectedTabIndex)
        }
    }

    private fun initFragments() {
        showFragment(0)
    }

    /**
     * Rebuilds the bottom bar from homePages. It is called at start and again on every
     * tabsChangedFlow emission, so it clears old views first to avoid duplicate tabs. Each tab
     * gets an equal weight of 1 in the container.
     */
    private fun initBottom() {
        //创建底部导航view
        binding.container.removeAllViews()
        tabViews.clear()
        homePages.forEachIndexed { index, bean ->
            val itemView = HomeBottomTabView(this).apply {
                val image = getIcon(bean.name)
                image?.let { setImage(it) }
                setSelect(index == 0)
                setOnClickListener {
                    // "xy" tabs open pendingUrl, the last value from jumpUrlFlow, and do not
                    // change selectedTabIndex or the shown fragment. Until a value arrives,
                    // pendingUrl is the empty string it starts with.
                    if (bean.name == "xy") {
                        updateBottomTab(index)
                        UriJumper(pendingUrl, pageTitle).handleUri()
                    } else {
                        selectedTabIndex = index
                        showFragment(index)
                        updateBottomTab(index)
                    }
                }
            }
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1F
            )
            binding.container.addView(itemView, layoutParams)
            tabViews.add(itemView)
        }
        // After a rebuild, the highlight goes to the first tab even if another fragment is still
        // visible.
        updateBottomTab(0)
    }

    /**
     * 刷新底部tab
     */
    private fun updateBottomTab(posi: Int) {
        tabViews.forEachIndexed { index, view ->
            val isSelect = posi == index
            view.setSelect(isSelect)
        }
    }

    /**
     * Each flow is collected in its own coroutine tied to lifecycleScope, so collection stops when
     * the activity is destroyed. The initial fetches run after the collectors are launched, so
     * their results have a collector in place.
     */
    private fun initRequest() {
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.tabsChangedFlow.collect {
                initBottom()
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.showViewFlow.collect {
                showShowViewDialog(it.first, it.second)
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.answerUserInfoFlow.collect {
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            // Only the first item of the live list is offered. A null or empty list shows nothing.
            viewModel.discoverLiveFlow.collect { bean ->
                bean.items?.firstOrNull()?.let { item -> showLiveDialog(item) }
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.settingLoadedFlow.collect {
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.refreshFlow.collect {
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.appStarFlow.collect {
                appStar = it
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.alertFlow.collect {
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.jumpUrlFlow.collect {
                pendingUrl = it
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.messageFlow.collect {
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.unreadCountFlow.collect {
                tabViews.getOrNull(homePages.indexOfFirst { page -> page.name == "msg" })?.setDotNum(it)
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.upgradeTipFlow.collect {
                upgradeTip = it
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.upgradeDialogFlow.collect {
                showUpgradeDialog(it)
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            viewModel.answerUnreadFlow.collect {
            }
        }
        lifecycleScope.launch(CoroutineHelper.launchContext()) {
            // This block runs again each time the activity reaches STARTED, so removeVoiceLog is
            // repeated on every return to the foreground, in addition to the direct call below.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.removeVoiceLog()
            }
        }
        viewModel.fetchHomePopOrBanner("screen")
        viewModel.fetchUserInfo("main")
        viewModel.fetchUserSetting()
        viewModel.fetchUpgradeTip()
        viewModel.fetchAppStar()
        viewModel.removeVoiceLog()
    }

    /**
     * Maps a page name to its tab icon. Unknown names give null, and the tab is then shown without
     * an image.
     */
    private fun getIcon(string: String): Drawable? {
        val icon: Drawable? = when (string) {
            "home" -> AppCompatResources.getDrawable(this@AppMainActivity, R.drawable.nav_home_page)
            "msg" -> AppCompatResources.getDrawable(this@AppMainActivity, R.drawable.nav_msg)
            "ask" -> AppCompatResources.getDrawable(this@AppMainActivity, R.drawable.nav_answer)
            "xy" -> AppCompatResources.getDrawable(this@AppMainActivity, R.drawable.nav_praise)
            else -> null
        }
        return icon
    }

    private fun initEvents() {
        LiveEventHelper.observeString("nim_has_unread_msg", this) {
            viewModel.fetchUnreadMsgCount()
        }

        // Sets the latch before dismissing, so a live dialog requested after this event is skipped
        // once.
        LiveEventBus.get("closeLiveDialog", String::class.java).observe(this, Observer { t ->
            dialogShow = true
            liveDialog?.dismissAllowingStateLoss()
        })
        LiveEventBus.get("UpdateAppMain", String::class.java).observe(this, Observer { t ->
            viewModel.fetchAppStar()
            lifecycleScope
        })
        LiveEventBus.get("GetUserInfo", String::class.java).observe(this, Observer { t ->
            Log.i("==n====", "====x===1")
            viewModel.fetchUserProfile()
        })
    }

    /**
     * Hides every tagged fragment that is added, then shows or lazily creates only the one for
     * homePages[index]. Created fragments are kept, so switching tabs keeps their state. An index
     * outside homePages, or a page name with no case, only hides everything.
     */
    private fun showFragment(index: Int) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The isAdded checks guard against passing the transaction a fragment that was found by
        // tag but is not attached to this manager.
        if (isHomeFragmentAdded()) {
            homeFragmentProvider()?.let { fragmentTransaction.hide(it) }
        }
        if (isAnswerFragmentAdded()) {
            answerFragmentProvider()?.let { fragmentTransaction.hide(it) }
        }
        if (isMessageFragmentAdded()) {
            messageFragmentProvider()?.let { fragmentTransaction.hide(it) }
        }
        // The lookup is by list position, not by the HomePageBean number. With the default list,
        // position 2 is "msg" even though its bean holds 3.
        when (homePages.getOrNull(index)?.name) {
            "home" -> {
                if (isHomeFragmentAdded()) {
                    homeFragmentProvider()?.let { fragmentTransaction.show(it) }
                } else {
                    fragmentTransaction.add(binding.frame.id, HomeFragment(), homeTag)
                }
            }
            "msg" -> {
                if (isMessageFragmentAdded()) {
                    messageFragmentProvider()?.let { fragmentTransaction.show(it) }
                } else {
                    fragmentTransaction.add(binding.frame.id, HomeMessageFragment.newInstance(), messageTag)
                }
            }
            "ask" -> {
                if (isAnswerFragmentAdded()) {
                    answerFragmentProvider()?.let { fragmentTransaction.show(it) }
                } else {
                    fragmentTransaction.add(binding.frame.id, HomeAnswerFragment(), answerTag)
                }
            }
        }
        fragmentTransaction.commit()
    }

    private fun showUpgradeDialog(upgradeTip: UpgradeTipBean?) {
        upgradeDialog = UpgradeTipDialog(upgradeTip)
        val transaction = supportFragmentManager.beginTransaction()
        val dialog = upgradeDialog ?: return
        transaction.add(dialog, "").commitAllowingStateLoss()
    }

    /**
     * Shows the first live item unless a close request came first. The dialogShow flag is a
     * one-shot latch: a "closeLiveDialog" event sets it, and the next live or show-view request
     * clears it instead of opening a dialog.
     */
    private fun showLiveDialog(liveData: HomeDiscoverLiveItem) {
        // a close request received before showing suppresses this dialog once
        if (!dialogShow) {
            liveDialog = HomeLiveDialog(liveData)
            val transaction = supportFragmentManager.beginTransaction()
            val dialog = liveDialog ?: return
            // The allowing-state-loss commit lets a flow emission that arrives after
            // onSaveInstanceState still add the dialog instead of throwing.
            transaction.add(dialog, "").commitAllowingStateLoss()
        } else {
            dialogShow = false
        }
    }

    /**
     * Shares the dialogShow latch with showLiveDialog, so a single close event suppresses
     * whichever of the two dialogs is requested next, not both.
     */
    private fun showShowViewDialog(imgUrl: String, url: String) {
        if (!dialogShow) {
            showViewDialog = HomeShowViewDialog(url, imgUrl)
            val transaction = supportFragmentManager.beginTransaction()
            val dialog = showViewDialog ?: return
            transaction.add(dialog, "").commitAllowingStateLoss()
        } else {
            dialogShow = false
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel2(channelId: String, channelName: String) {
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    /**
     * Removes the tab fragments and runs the transaction at once. The next showFragment then sees
     * them as not added and builds fresh instances instead of showing stale ones.
     */
    private fun removeFragments() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        if (isHomeFragmentAdded()) {
            homeFragmentProvider()?.let { fragmentTransaction.remove(it) }
        }
        if (isAnswerFragmentAdded()) {
            answerFragmentProvider()?.let { fragmentTransaction.remove(it) }
        }
        if (isMessageFragmentAdded()) {
            messageFragmentProvider()?.let { fragmentTransaction.remove(it) }
        }
        fragmentTransaction.commit()
        fragmentManager.executePendingTransactions()
    }

    /**
     * Notification channels exist only on API 26 and later, hence the version check. Creating a
     * channel that already exists only updates its name, so this is repeated on each onCreate.
     */
    private fun createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2("106651", getString(R.string.social_interaction))
            createNotificationChannel2("106650", getString(R.string.user_asset))
            createNotificationChannel2("106647", getString(R.string.user_type))
            createNotificationChannel2("105590", getString(R.string.notify_im))
            createNotificationChannel2("105592", getString(R.string.notify_call))
            createNotificationChannel2("105594", getString(R.string.answer_tip))
            createNotificationChannel2("105593", getString(R.string.open_live_tip))
            createNotificationChannel2("105609", getString(R.string.new_answer))
        }
    }

    /**
     * These fields are process-wide and outlive any single activity instance. They are overwritten
     * by the appStar and upgradeTip flows.
     */
    companion object StateAccessor {
        var userProfile: UserProFileUser? = null
        var skipDialog = false
        var appStar: AppStarBean? = null
        var upgradeTip: UpgradeTipBean? = null

        // Call forms the other screens use.
        @JvmField
        val stateAccessor: StateAccessor = this

        fun getAppStarBean(): AppStarBean? = appStar

        fun isLoggedIn(): Boolean = CommonUtils.hasCachedData()

        fun currentUser(): UserProFileUser? = userProfile

        @JvmName("updateUpgradeTip")
        fun setUpgradeTip(tip: UpgradeTipBean?) {
            upgradeTip = tip
        }
    }
}
