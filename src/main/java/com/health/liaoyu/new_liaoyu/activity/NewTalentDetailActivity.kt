/*
 * Shows one user's profile page. onCreate takes the target id from the launch intent (or from
 * intentJson), compares it with the stored "UserId" to switch between owner and visitor controls,
 * then calls initView to wire click handlers and initUserData to fetch the profile. The profile
 * response fills the header, counts, photo banner, labels, action buttons and chat/live entry, and
 * on the first load calls setupTabs to build the tab pager. Follow state lives in `following`; it
 * is read by the follow button and the more popup, and it changes only after the server answers.
 * Payment and remark events from LiveEventBus rerun initView and initUserData.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.entity.LivePreEntity
import com.health.liaoyu.entity.Notice.MorePopup
import com.health.liaoyu.new_liaoyu.adapter.TalentPagerAdapter
import com.health.liaoyu.new_liaoyu.bean.FocusBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.bean.UserProFilePhoto
import com.health.liaoyu.new_liaoyu.fragment.NewTalentDetailEffectFragment
import com.health.liaoyu.new_liaoyu.fragment.NewTalentDetailFragment
import com.health.liaoyu.new_liaoyu.fragment.TalentGiftFragment
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.LifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.new_liaoyu.utils.PlayAudioUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.new_liaoyu.utils.ViewUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.ActionPopup
import com.health.liaoyu.old_live.liveGift.View.LiveGiftBottomActivity
import com.health.liaoyu.utils.DensityUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.stacklabelview.StackLabel
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import de.hdodenhof.circleimageview.CircleImageView

/**
 * ============================================================
 * 达人/陪伴者详情页（Activity）
 * 展示内容：
 * - 用户头像、昵称、标签、点赞/评分/礼物
 * - Banner 相册：图片轮播
 * - 语音信息
 * - ViewPager：印象 / 评价 / 礼物三个Tab
 * - 关注、聊天、语音播放、连麦/直播入口等操作
 * ============================================================
 */
class NewTalentDetailActivity : BaseActivity() {

    /**
     * Puts the uid under the "userId" extra, which onCreate reads back with a default of 0.
     */
    companion object Launcher {
        fun start(context: Context, uid: Int) {
            val intent = Intent(context, NewTalentDetailActivity::class.java)
            intent.putExtra("userId", uid)
            context.startActivity(intent)
        }
    }

    /**
     * Null or 0 means no target user; initUserData, follow and unfollow all return early in either
     * case.
     */
    private var userId: Int? = null
    private var detailFragment: NewTalentDetailFragment? = null
    private var effectFragment: NewTalentDetailEffectFragment? = null
    private var giftFragment: TalentGiftFragment? = null
    /**
     * Backs the pager adapter and is indexed by currentPage in the scroll listener; stays null
     * until setupTabs runs.
     */
    private var fragments: MutableList<Fragment>? = null
    /**
     * Shared player instance; onStop and onDestroy both stop it, so playback ends when the page
     * leaves the screen.
     */
    private var audioUtils: PlayAudioUtils? = null
    /**
     * Local copy of the server follow state; set from is_follow on every profile load and after a
     * follow or unfollow call that returns status 0.
     */
    private var following: Boolean = false
    /**
     * True when the viewed id equals the stored login id; the profile callback reads it to keep
     * the chat/live entry hidden on the user's own page.
     */
    private var self: Boolean = false
    /**
     * The mediator reads titles by pager position; setupTabs appends a third title when a gift
     * count is present, giving indexes 0, 1 and 2 to match the fragment order.
     */
    private val tabTitles = arrayListOf("用户印象", "用户评价")
    /**
     * Besides serving the pager, a non-null value marks the tabs as already built, so later
     * profile reloads skip setupTabs.
     */
    private var pagerAdapter: TalentPagerAdapter? = null
    /**
     * Kept in sync by the page change callback in initView and used to pick which fragment gets
     * loadMore.
     */
    private var currentPage = 0
    /**
     * Taken from the most recent profile response and opened by the edit popup's action.
     */
    private var profileEditUri: String? =null
    /**
     * Scrolls the outer scroll view so the tab container's top sits at the top of the viewport,
     * then switches the pager; for example, tapping the good count calls this with 0 and lands on
     * the first tab.
     */
    private fun scrollToTab(index:Int){
        findViewById<NestedScrollView>(R.id.talent_detail_ns)?.apply {
            scrollTo(0, this@NewTalentDetailActivity.findViewById<ConstraintLayout>(R.id.talent_detail_tab_parent).top)
        }
        findViewById<ViewPager2>(R.id.talent_detail_view_pager).currentItem = index
    }
    /**
     * Built lazily on the first showMorePopup call and reused after that.
     */
    private var morePopup: MorePopup? = null
    /** 页面初始化 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_talent_detail)
        // 获取传入的 userId（Intent 直接传入）
        userId = intent.getIntExtra("userId", 0)
        // 如果 userId 为0 并且有外部 JSON 数据，则从 JSON 取出 UID
        if (intentJson != null && userId == 0) {
            // The launch extra takes precedence; the JSON uid is read only when the extra was
            // missing or 0.
            userId = intentJson?.optInt("uid")
        }
        // 从 SharedPreferences 取当前登录用户 ID，判断是否是本人页面
        if (userId != null) {
            // The callback decides owner versus visitor; when result is null nothing is toggled
            // and self stays false.
            SpHelper.getInstance().getValue("UserId", 0) {
                    result ->
                result?.let {
                    self = userId == result
                    if (userId == result) {
                        // On the user's own page the bottom action bar and the follow button are
                        // hidden and the edit icon is shown instead.
                        ViewUtils.hide(findViewById<ConstraintLayout>(R.id.talent_detail_bottom))
                        ViewUtils.hide(findViewById<LinearLayout>(R.id.talent_detail_focus_parent))
                        ViewUtils.show(findViewById<ImageView>(R.id.talent_detail_edit))
                    } else {
                        ViewUtils.show(findViewById<ConstraintLayout>(R.id.talent_detail_bottom))
                        ViewUtils.show(findViewById<LinearLayout>(R.id.talent_detail_focus_parent))
                        ViewUtils.hide(findViewById<ImageView>(R.id.talent_detail_edit))
                    }
                }
            }
        }
        // 录音播放工具（播放达人语音）
        audioUtils = PlayAudioUtils.getInstance()
        // 初始化页面按钮事件并加载用户资料
        initView()
        // initView runs first so the click handlers exist even if the profile request fails.
        initUserData(userId)
        // 注册微信支付成功事件
        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this){
            initView()
            initUserData(userId)
        }
        /**
         * 注册支付宝支付成功事件
         */
        LiveEventBus.get("ZFBPaySucceed", String::class.java).observe(this){
            initView()
            initUserData(userId)
        }

        //刷新备注名
        LiveEventBus.get("UserRemarkUpdate", String::class.java).observe(this){
            initView()
            initUserData(userId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        audioUtils?.stop()
    }

    override fun onStop() {
        super.onStop()
        audioUtils?.stop()
    }

    private fun initUserData(uid: Int?) {
        // Without a usable id no request is made, so the views keep their layout defaults.
        if (uid == null || uid == 0) return
        // The call is bound to this activity's lifecycle and to a progress indicator; results
        // arrive in the observer's onSuccess.
        ApiClient().getService().getUserProfileById(uid)
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().bindProgress(this))
            .subscribe(object : ResponseObserver<UserProFileBean>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(t: UserProFileBean?) {
                    t?.apply {
                        profileEditUri = profile_edit_uri
                        // 用户信息
                        findViewById<CircleImageView>(R.id.talent_detail_user_photo).apply {
                            ImageLoader.load(this, user?.avatar ?: "")
                        }
                        findViewById<TextView>(R.id.talent_detail_voice_count).apply {
                            text = "${chat?.audio?.audio_mins ?: ""}s"
                        }
                        // A stored remark for user_id wins; the nickname is shown only when
                        // getRemark returns null.
                        findViewById<TextView>(R.id.talent_detail_edit_user_name).text =( UserRemarkUtils.getInstance().getRemark(t.user?.user_id)?:t.user?.nickname)
                        findViewById<TextView>(R.id.talent_detail_content).apply {
                            text =  chat?.introduce
                        }
                        findViewById<TextView>(R.id.talent_detail_focus_fans_count).apply {
                            text =  follower_cnt.toString()
                        }
                        // The good count and good ratio appear only at 10 or more; with good_cnt
                        // 12 both texts are set and the placeholder backgrounds removed, while 9
                        // or null keeps the grey placeholder and leaves the texts unchanged.
                        if (chat?.good_cnt!=null&&chat.good_cnt.toInt()>=10){
                            findViewById<TextView>(R.id.talent_detail_good_count).apply {
                                background = null
                                text =  chat.good_cnt.toString()
                            }
                            findViewById<TextView>(R.id.talent_detail_score_count).apply {
                                background = null
                                text =  chat.good_ratio.toString()
                            }
                        } else {
                            findViewById<TextView>(R.id.talent_detail_good_count).apply {
                                background = ViewUtils.getDrawable(R.drawable.new_bg_dddddd_13)
                            }
                            findViewById<TextView>(R.id.talent_detail_score_count).apply {
                                background = ViewUtils.getDrawable(R.drawable.new_bg_dddddd_13)
                            }
                        }
                        // With no gift count the gift views are hidden and two tabs are built;
                        // otherwise three are built. A count below 3 keeps the placeholder
                        // background, so 2 shows no number while 5 shows "5".
                        if (chat?.gift_cnt==null){
                            findViewById<TextView>(R.id.talent_detail_gift).apply {
                                ViewUtils.hide(this)
                            }
                            findViewById<TextView>(R.id.talent_detail_gift_count).apply {
                                ViewUtils.hide(this)
                            }
                            // setupTabs acts only on its first call, so a later response with a
                            // different gift state does not change the tab set.
                            setupTabs(false)
                        }else {
                            findViewById<TextView>(R.id.talent_detail_gift).apply {
                                ViewUtils.show(this)
                            }
                            findViewById<TextView>(R.id.talent_detail_gift_count).apply {
                                ViewUtils.show(this)
                                if (chat.gift_cnt.toInt() < 3) {
                                    background = ViewUtils.getDrawable(R.drawable.new_bg_dddddd_13)
                                } else {
                                    background = null
                                    text = chat.gift_cnt.toString()
                                }
                            }
                            setupTabs(true)
                        }

                        // The banner is configured only when photos exist; with null or empty
                        // photos it is left untouched.
                        if (chat?.photos != null && chat.photos.isNotEmpty()) {
                            val photos = chat.photos

                            // PhotoBannerAdapter loads each photo's url and skips entries whose
                            // url is null.
                            val photoAdapter = PhotoBannerAdapter(photos)
                            // Attaches the adapter, ties the banner to this activity's lifecycle
                            // and adds a dot indicator.
                            findViewById<Banner<UserProFilePhoto, PhotoBannerAdapter>>(R.id.talent_detail_banner)
                                .setAdapter(photoAdapter)
                                .addBannerLifecycleObserver(this@NewTalentDetailActivity)
                                .setIndicator(CircleIndicator(this@NewTalentDetailActivity))
                        }
                        //标签
                        if (chat?.labels==null||(chat.labels!=null && chat.labels.isEmpty())){
                            // The label row is hidden when labels are null or empty and filled
                            // otherwise.
                            ViewUtils.hide(findViewById<LinearLayout>(R.id.talent_detail_label_parent))
                        }else{
                            ViewUtils.show(findViewById<LinearLayout>(R.id.talent_detail_label_parent))
                            findViewById<StackLabel>(R.id.talent_detail_label_list).apply {
                                setLabels(chat.labels)
                            }
                        }
                        //按钮，没有按钮数据时跳过按钮处理
                        if (button != null && !button.isEmpty()){
                            findViewById<TextView>(R.id.talent_detail_im).apply {
                                text = button[0].name
                                setOnClickListener {
                                    // An entry without a uri leaves the tap doing nothing.
                                    val uri = button[0].uri ?: return@setOnClickListener
                                    DensityUtils.openUri(this@NewTalentDetailActivity, DensityUtils.bindSrcToUri(uri, pageKey))
                                }
                            }
                            // Guards the second index so that a one-entry list does not throw.
                            if (button.size >= 2) {
                                findViewById<TextView>(R.id.talent_detail_price).apply {
                                    text = button[1].name
                                }
                            }
                            findViewById<TextView>(R.id.talent_detail_price)?.apply {
                                setOnClickListener {
                                    val uri = button[0].uri ?: return@setOnClickListener
                                    DensityUtils.openUri(this@NewTalentDetailActivity, DensityUtils.bindSrcToUri(uri, pageKey))
                                }
                            }
                        }
                        // Only is_follow equal to 1 counts as following; any other value shows the
                        // follow button.
                        following = is_follow == 1
                        updateFocusView(is_follow == 1)

                        // Plays the profile's audio and passes the play icon view to the player;
                        // the completion callback is empty.
                        findViewById<ConstraintLayout>(R.id.talent_detail_voice_parent)?.apply {
                            setOnClickListener {
                                audioUtils?.play(
                                    this@NewTalentDetailActivity,
                                    chat?.audio,
                                    this@NewTalentDetailActivity.findViewById<ImageView>(R.id.talent_detail_voice_play)
                                ) {}
                            }
                        }
                        // chat_uri is checked before live_uri, so the in-call entry wins when both
                        // are set; if neither applies, or on the user's own page, the entry's
                        // visibility is left as laid out.
                        if (chat_uri != null && !self) {
                            ViewUtils.show(findViewById<ConstraintLayout>(R.id.talent_voice_parent))
                            findViewById<ImageView>(R.id.talent_voice_iv).apply {
                                background = ViewUtils.getDrawable(R.drawable.new_icon_accompany_talent_detail_chat)
                            }
                            findViewById<TextView>(R.id.talent_voice_tv).apply {
                                text ="连麦中"
                            }
                            findViewById<ConstraintLayout>(R.id.talent_voice_parent).apply {
                                setOnClickListener {
                                    DensityUtils.openUri(this@NewTalentDetailActivity, DensityUtils.bindSrcToUri(chat_uri, pageKey))
                                }
                            }
                        }else if(live_uri!=null && !self){
                            ViewUtils.show(findViewById<ConstraintLayout>(R.id.talent_voice_parent))
                            findViewById<ImageView>(R.id.talent_voice_iv).apply {
                                background = ViewUtils.getDrawable(R.drawable.new_icon_accompany_talent_detail_live)
                            }
                            findViewById<TextView>(R.id.talent_voice_tv).apply {
                                text ="直播中"
                            }
                            findViewById<ConstraintLayout>(R.id.talent_voice_parent).apply {
                                setOnClickListener {
                                    DensityUtils.openUri(this@NewTalentDetailActivity, DensityUtils.bindSrcToUri(live_uri, pageKey))
                                }
                            }
                        }
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onFinish() {
                }
            })
    }

    /**
     * Sends userId as a string; only status 0 clears following and redraws the button, while msg
     * is shown as a toast whatever the status.
     */
    private fun unfollow() {
        if (userId == null || userId == 0) return
        ApiClient().getService().deleteFocusUser(userId.toString())
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().bindProgress(this))
            .subscribe(object : ResponseObserver<FocusBean>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(t: FocusBean?) {
                    t?.apply {
                        if (t.status==0){
                            following = false
                            updateFocusView(following)
                        }
                        msg?.let {
                            ToastUtils.show(it)
                        }
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onFinish() {
                }
            })
    }
    /**
     * Same flow as unfollow: status 0 sets following to true and redraws the button, and any msg
     * is shown as a toast.
     */
    private fun follow() {
        if (userId == null || userId == 0) return
        ApiClient().getService().addFocusUser(userId.toString())
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().bindProgress(this))
            .subscribe(object : ResponseObserver<FocusBean>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(t: FocusBean?) {
                    t?.apply {
                        if (t.status==0){
                            following = true
                            updateFocusView(following)
                        }
                        msg?.let {
                            ToastUtils.show(it)
                        }
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onFinish() {
                }
            })
    }

    /**
     * true removes the accent background, hides the icon and shows "已关注" in black; false restores
     * the accent background, the icon and the focus label in the accent colour.
     */
    private fun updateFocusView(status: Boolean) {
        if (status) {
            findViewById<LinearLayout>(R.id.talent_detail_focus_parent).apply {
                background = null
            }
            findViewById<ImageView>(R.id.talent_detail_focus_iv).apply {
                ViewUtils.hide(this)
            }
            findViewById<TextView>(R.id.talent_detail_focus_tv_top).apply {
                text = "已关注"
                setTextColor(ViewUtils.getColor(R.color.new_text_black))
            }
        } else {
            findViewById<LinearLayout>(R.id.talent_detail_focus_parent).apply {
                background = ViewUtils.getDrawable(R.drawable.new_bg_accent_21)
            }
            findViewById<ImageView>(R.id.talent_detail_focus_iv).apply {
                ViewUtils.show(this)
            }
            findViewById<TextView>(R.id.talent_detail_focus_tv_top).apply {
                text = getString(R.string.label_focus)
                setTextColor(ViewUtils.getColor(R.color.new_color_accent))
            }
        }
    }

    /**
     * Builds the fragment list and attaches the adapter and TabLayoutMediator, on the first profile
     * load only. Tab titles are read from tabTitles by position, so it must hold at least as many
     * entries as there are fragments.
     */
    private fun setupTabs(hasGift: Boolean) {
        // Repeat calls from profile reloads stop here, which also keeps tabTitles from gaining
        // duplicate entries.
        if (pagerAdapter != null) return
        fragments = ArrayList()
        // userId is non-null here because initUserData already returned on null, so both fragments
        // are created.
        effectFragment = userId?.let {
            NewTalentDetailEffectFragment.newInstance(it)
        }
        detailFragment = userId?.let {
            NewTalentDetailFragment.newInstance(it)
        }

        // Adding effect before detail lines the fragments up with tabTitles positions 0 and 1.
        effectFragment?.let { fragments?.add(it) }
        detailFragment?.let { fragments?.add(it)}
        if (hasGift) {
            tabTitles.add("收到的感谢")
            giftFragment = userId?.let {
                // The gift fragment is handed the pager view itself along with the user id.
                TalentGiftFragment.newInstance(it,findViewById(R.id.talent_detail_view_pager))
            }
            giftFragment?.let {

                fragments?.add(it)
            }

            val newTabList = fragments as ArrayList<Fragment>

            // The adapter is created from the same list that the scroll listener later indexes.
            pagerAdapter = TalentPagerAdapter(this, newTabList)
            findViewById<ViewPager2>(R.id.talent_detail_view_pager)?.apply {
                adapter = pagerAdapter
            }
            // attach creates one tab per adapter item and labels it from tabTitles by position.
            TabLayoutMediator(findViewById<TabLayout>(R.id.talent_detail_tab),
                findViewById<ViewPager2>(R.id.talent_detail_view_pager)) { tab: TabLayout.Tab, position: Int ->
                tab.text = tabTitles[position]
            }.attach()
        } else {
            // Two-tab path: the same adapter and mediator wiring, without the gift fragment or the
            // third title.
            val newTabList = fragments as ArrayList<Fragment>
            pagerAdapter = TalentPagerAdapter(this,  newTabList)
            findViewById<ViewPager2>(R.id.talent_detail_view_pager)?.apply {
                adapter = pagerAdapter
            }
            TabLayoutMediator(findViewById<TabLayout>(R.id.talent_detail_tab),
                findViewById<ViewPager2>(R.id.talent_detail_view_pager)) { tab: TabLayout.Tab, position: Int ->
                tab.text = tabTitles[position]
            }.attach()
        }
    }
    /** 初始化页面交互事件 */
    private fun initView() {
        findViewById<ImageView>(R.id.talent_detail_exit_iv)?.apply {
            setOnClickListener {
                finish()
            }
        }
        // The tap calls unfollow or follow depending on the current state; the button redraws only
        // after the server answers.
        findViewById<LinearLayout>(R.id.talent_detail_focus_parent).apply {
            setOnClickListener {
                if (following) {
                    unfollow()
                } else {
                    follow()
                }
            }
        }
        // Opens the following list for the viewed user under the "uid" extra.
        findViewById<TextView>(R.id.talent_detail_focus_fans_count).apply {
            setOnClickListener {
                val intent = Intent(this@NewTalentDetailActivity, NewAccompanyUserFollowingActivity::class.java)
                intent.putExtra("uid",userId)
                startActivity(intent)
            }
        }
        // The good count, score count and gift count each jump to tab 0, 1 or 2 through
        // scrollToTab.
        findViewById<TextView>(R.id.talent_detail_good_count).apply {
            setOnClickListener {
                scrollToTab(0)
            }
        }
        findViewById<TextView>(R.id.talent_detail_score_count).apply {
            setOnClickListener {
                scrollToTab(1)
            }
        }
        findViewById<TextView>(R.id.talent_detail_gift_count).apply {
            setOnClickListener {
              scrollToTab(2)
            }
        }
        // The gift sheet receives a LivePreEntity whose status field carries userId; with a null
        // userId nothing opens.
        findViewById<ImageView>(R.id.talent_detail_send_gift_img).apply {
            setOnClickListener {
                val intent = Intent(this@NewTalentDetailActivity, LiveGiftBottomActivity::class.java)
                intent.putExtra("position", "main")
                val liveEntity = LivePreEntity()
                liveEntity.status = userId?:return@setOnClickListener
                intent.putExtra("liveEntity", liveEntity)
                startActivity(intent)
            }
        }
        // Same action as the gift image, so both views open the same sheet.
        findViewById<TextView>(R.id.talent_detail_send_gift_tv).apply {
            setOnClickListener {
                val intent = Intent(this@NewTalentDetailActivity, LiveGiftBottomActivity::class.java)
                intent.putExtra("position", "main")
                val liveEntity = LivePreEntity()
                liveEntity.status = userId?:return@setOnClickListener
                intent.putExtra("liveEntity", liveEntity)
                startActivity(intent)
            }
        }
        // On the user's own page the edit icon opens a one-action popup that leads to
        // profileEditUri.
        findViewById<ImageView>(R.id.talent_detail_edit).apply {
            setOnClickListener {
                // Create the popup and show it below the view
                val popupWindow = ActionPopup(this@NewTalentDetailActivity)
                popupWindow.setActionListener(object : ActionPopup.ActionListener {
                    override fun onClick() {
                        DensityUtils.openUri(this@NewTalentDetailActivity, DensityUtils.bindSrcToUri(profileEditUri,pageKey))
                    }
                })
                // Get the size of the popup window
                popupWindow.contentView.measure(0, 0) // Measure the size of the popup window
                // Example: a 300px popup over a 60px icon gives -300 + 30 = -270, which puts the
                // popup's right edge at the icon's centre.
                val offsetX = -popupWindow.contentView.measuredWidth + it.width / 2 // Right edge of the popup at the view's horizontal centre
                val offsetY = ViewUtils.getDimension(2131165340).toInt() // Vertical gap below the view

                // Show the popup window with the offsets
                popupWindow.showAsDropDown(it, offsetX, offsetY)
            }
        }
        // Each selection updates currentPage, which the bottom-of-scroll handler uses to choose a
        // fragment.
        findViewById<ViewPager2>(R.id.talent_detail_view_pager)?.apply {
            registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentPage = position
                }
            })
        }
        // Paging is driven from the outer scroll view: reaching the bottom asks the visible tab's
        // fragment to load more.
        findViewById<NestedScrollView>(R.id.talent_detail_ns).apply {
            setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // 计算内容总高度 - 可视区域高度 = 最大可滚动高度
                    val contentHeight = v.getChildAt(0).measuredHeight  // 获取第一个子View(内容视图)的高度
                    val viewHeight = v.measuredHeight  // 获取ScrollView本身的可视高度
                    // Example: content 3000px high in an 1800px view gives maxScroll 1200, so
                    // loadMore fires only when scrollY equals exactly 1200.
                    val maxScroll = contentHeight - viewHeight  // 计算最大可滚动距离
                    if (scrollY == maxScroll) {
                        // 当前滚动位置等于最大可滚动距离，表示已滚动到底部，让当前页加载更多内容
                        when(val fragment = fragments?.get(currentPage)){
                            is NewTalentDetailEffectFragment -> fragment.loadMore()
                            is NewTalentDetailFragment -> fragment.loadMore()
                            is TalentGiftFragment -> fragment.loadMore()
                        }
                    }
                }
            })
        }
        findViewById<ImageView>(R.id.talent_detail_more_iv)?.apply {
            setOnClickListener {
                showMorePopup()
            }
        }
    }
    /**
     * The popup is inflated once, but each call registers the view listener again and rebuilds, so
     * the label reflects `following` at the moment of opening.
     */
    private fun showMorePopup() {
        if (morePopup==null){
            val contentView = LayoutInflater.from(this).inflate(R.layout.new_popup_more, null, false)
            morePopup = MorePopup.MorePopupBuilder.create(this,contentView)
        }
        morePopup?.apply {
            setOnViewListener { view, _ ->
                view.findViewById<TextView>(R.id.more_popup_tv).apply {
                    // Shows "cancel focus" while following and "focus" otherwise.
                    text= if (following){
                        (this@NewTalentDetailActivity).getString(R.string.label_cancel_focus)
                    }else{
                        (this@NewTalentDetailActivity).getString(R.string.label_focus)
                    }
                    setOnClickListener {
                        if (following){
                            unfollow()
                        }else{
                            follow()
                        }
                        // The popup closes right away; `following` changes later, when the follow
                        // or unfollow response arrives.
                        morePopup?.dismiss()
                    }
                }
            }
            build()
        }
        // Anchored under the more icon with no offset.
        morePopup?.showAsDropDown(findViewById<ImageView>(R.id.talent_detail_more_iv),0,0)
    }
}
