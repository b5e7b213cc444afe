/*
 * Shows a user's profile page where the viewer can follow, send a gift, open chat, play a voice
 * intro, or jump into that user's live or voice room. onCreate resolves the target id from extras
 * or intent JSON, checks whether the page is the viewer's own, and binds the static click
 * handlers. onResume, a payment event or a remark update then calls requestUserData, and its
 * result fills the header, stats, labels, photo banner, action buttons and follow state. The first
 * successful load also builds the tab pager, which is never rebuilt afterwards. isFollowing
 * changes only through the profile load and through a successful follow or unfollow call, and each
 * change redraws the button via updateFocusButton.
 */
package com.health.liaoyu.new_liaoyu.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.LivePreEntity
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.AuthLabelAdapter
import com.health.liaoyu.new_liaoyu.adapter.FragmentListAdapter
import com.health.liaoyu.new_liaoyu.bean.AuthLabels
import com.health.liaoyu.new_liaoyu.bean.Bubble
import com.health.liaoyu.new_liaoyu.bean.FocusBean
import com.health.liaoyu.new_liaoyu.bean.OppositeUserData
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.bean.UserProFilePhoto
import com.health.liaoyu.new_liaoyu.bean.VoiceTipsNum
import com.health.liaoyu.new_liaoyu.fragment.NewTalentDetailEffectFragment
import com.health.liaoyu.new_liaoyu.fragment.NewTalentDetailFragment
import com.health.liaoyu.new_liaoyu.fragment.TalentGiftFragment
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.CommonUtils.hide
import com.health.liaoyu.new_liaoyu.utils.CommonUtils.makeInvisible
import com.health.liaoyu.new_liaoyu.utils.CommonUtils.show
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.LiveJumper
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.PlayAudioUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.new_liaoyu.utils.Utils
import com.health.liaoyu.new_liaoyu.view.ReportPopupWindow
import com.health.liaoyu.new_liaoyu.view.stacklabelview.StackLabel
import com.health.liaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import popup.CommonPopupWindow as PopupHelper
import kotlin.math.abs

class NewTalentDetailActivity : BaseActivity() {
    /**
     * Tab captions in pager order. setupViewPager may append a third caption, and configureTab
     * reads them by position, so the list must be filled in onCreate before the first profile
     * load.
     */
    private lateinit var tabTitles: ArrayList<String>
    /**
     * Pages handed to FragmentListAdapter; replaced by a fresh list only on the single
     * setupViewPager call that builds the pager.
     */
    private var fragments = arrayListOf<Fragment>()
    private var giftFragment: TalentGiftFragment? = null
    private var detailFragment: NewTalentDetailFragment? = null
    private var effectFragment: NewTalentDetailEffectFragment? = null
    /**
     * Created lazily by showPopup and reused for every later drop-down.
     */
    private var popupHelper: PopupHelper? = null
    /**
     * Non-null once the pager exists; setupViewPager uses it as its build-once guard.
     */
    private var pagerAdapter: FragmentListAdapter? = null
    private var currentPage = 0
    /**
     * Target profile id. A value of 0 means unknown, and the profile request and follow calls skip
     * it in that case.
     */
    private var userId: Int? = null
    /**
     * True when opened through startLivePage; gotoLive then finishes this page instead of opening
     * the room.
     */
    private var isLiveMode = false
    /**
     * True when userId matches the stored own id. It switches the more menu to the edit entry and
     * keeps the voice/live badge from being shown.
     */
    private var isSelf = false
    private var isFollowing = false
    /**
     * Edit target taken from the last profile load; opened from the self-only menu.
     */
    private var profileEditUri: String? = null
    private var audioPlayer: PlayAudioUtils? = null
    /**
     * Auto-hide timer for the voice tip bubble. Only one is kept, and showVoiceTip cancels the old
     * one before creating a new one.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_liao_yu_talent_detail_activity)

        tabTitles = arrayListOf("用户印象", "用户评价")

        // A missing extra yields 0, which the JSON fallback below treats as unset.
        userId = intent.getIntExtra("userId", 0)
        isLiveMode = intent.getBooleanExtra("isLive", false)

        // The JSON from parseIntentJson supplies uid only when no userId extra was given.
        parseIntentJson()?.let {
            if (userId == 0) {
                userId = it.optInt("uid")
            }
        }

        if (userId != null) {
            // Compares the id stored under UserId with the target. On a match the follow and
            // bottom action areas are hidden, so they are not offered on one's own page. If no
            // stored id comes back, neither branch runs and both areas keep their layout
            // visibility.
            SpHelper.getInstanceLazy().getWithCallback("UserId", 0) { selfId ->
                selfId?.let {
                    isSelf = (userId == it)
                    if (userId == it) {
                        findViewById<ConstraintLayout>(R.id.talent_detail_bottom).hide()
                        findViewById<LinearLayout>(R.id.talent_detail_focus_parent).hide()
                    } else {
                        findViewById<ConstraintLayout>(R.id.talent_detail_bottom).show()
                        findViewById<LinearLayout>(R.id.talent_detail_focus_parent).show()
                    }
                }
            }
        }

        // Shared player instance; released in onStop and onDestroy.
        audioPlayer = PlayAudioUtils.instance
        setupListeners()

        // After either payment result or a remark change, listeners are re-bound and the profile
        // is reloaded so names, buttons and follow state reflect the server. The bus delivers to
        // this activity as lifecycle owner.
        LiveEventBus.get("ZFBPaySucceed", String::class.java).observe(this) {
            setupListeners()
            requestUserData(userId)
        }
        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this) {
            setupListeners()
            requestUserData(userId)
        }
        LiveEventBus.get("UserRemarkUpdate", String::class.java).observe(this) {
            setupListeners()
            requestUserData(userId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing audio and cancelling the timer here keeps playback and the bubble-hide
        // callback from running after the page is gone.
        audioPlayer?.release()
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the foreground, so data changed on any screen opened from
        // here shows up again.
        requestUserData(userId)
    }

    override fun onStop() {
        super.onStop()
        // Stops playback as soon as the page is no longer visible.
        audioPlayer?.release()
    }

    /**
     * Binds the click handlers and the pager and app bar callbacks. It is called from onCreate and
     * again on each bus event, and setOnClickListener replaces any earlier click handler on the
     * same view.
     */
    private fun setupListeners() {
        // 返回
        findViewById<ImageView>(R.id.talent_detail_exit_iv)?.setOnClickListener {
            finish()
        }

        // 关注
        findViewById<LinearLayout>(R.id.talent_detail_focus_parent).setOnClickListener {
            // The choice uses the cached state. The button is redrawn only after the server
            // confirms the change.
            if (isFollowing) {
                unfollowUser()
            } else {
                followUser()
            }
        }

        // 送礼物
        findViewById<ImageView>(R.id.talent_detail_send_gift_img).setOnClickListener {
            // Opens the gift sheet with the target id placed in LivePreEntity.count. Nothing
            // starts when userId is null.
            val intent = Intent(this@NewTalentDetailActivity, LiveGiftBottomActivity::class.java)
            intent.putExtra("position", "main")
            val entity = LivePreEntity()
            userId?.let {
                entity.count = it
                intent.putExtra("liveEntity", entity)
                startActivity(intent)
            }
        }

        // Same action as the gift icon, so both the icon and its label open the sheet.
        findViewById<TextView>(R.id.talent_detail_send_gift_tv).setOnClickListener {
            val intent = Intent(this@NewTalentDetailActivity, LiveGiftBottomActivity::class.java)
            intent.putExtra("position", "main")
            val entity = LivePreEntity()
            userId?.let {
                entity.count = it
                intent.putExtra("liveEntity", entity)
                startActivity(intent)
            }
        }

        // 更多操作
        findViewById<ImageView>(R.id.talent_detail_more_iv)?.setOnClickListener {
            showMoreMenu(it)
        }

        val viewpager = findViewById<ViewPager2>(R.id.talent_detail_view_pager)

        // Keeps currentPage equal to the selected tab index.
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPage = position
            }
        })

        // Header scrolling toggles the small user name in the top bar through
        // onAppBarOffsetChanged.
        findViewById<AppBarLayout>(R.id.talent_detail_appbar).addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                onAppBarOffsetChanged(appBarLayout, verticalOffset)
            })
    }

    /**
     * The followed state clears the background, hides the focus icon and uses white text. The
     * unfollowed state restores the tag background, the icon, the follow string and gray text.
     */
    private fun updateFocusButton(focused: Boolean) {
        if (focused) {
            findViewById<LinearLayout>(R.id.talent_detail_focus_parent).background = null
            findViewById<ImageView>(R.id.talent_detail_focus_iv).hide()
            findViewById<TextView>(R.id.talent_detail_focus_tv_top).text = "已关注"
            findViewById<TextView>(R.id.talent_detail_focus_tv_top)
                .setTextColor(CommonUtils.getActivityColor(R.color.white))
        } else {
            findViewById<LinearLayout>(R.id.talent_detail_focus_parent).background =
                CommonUtils.getDrawable(R.drawable.new_liao_yu_talent_tag_bg)
            findViewById<ImageView>(R.id.talent_detail_focus_iv).show()
            findViewById<TextView>(R.id.talent_detail_focus_tv_top).text =
                getString(R.string.follow)
            findViewById<TextView>(R.id.talent_detail_focus_tv_top)
                .setTextColor(CommonUtils.getActivityColor(R.color.text_color_666666))
        }
    }

    @SuppressLint("CheckResult")
    private fun followUser() {
        userId?.let { targetUserId ->
            if (targetUserId != 0) {
                GsonApiHolder().getService()
                    .addFocusUser(targetUserId.toString())
                    .compose(ActivityTransformer(this))
                    .compose(ProgressUtils.getInstance().applyProgress(this))
                    .subscribe(object : BaseObserver<FocusBean>() {
                        override fun onSuccess(t: FocusBean?) {
                            t?.let {
                                if (it.status == 0) {
                                    isFollowing = true
                                    updateFocusButton(isFollowing)
                                }
                                it.msg?.let { msg ->
                                    ToastUtils.showLongToast(msg)
                                }
                            }
                        }

                        override fun onFailure(e: Throwable) {}

                        override fun onStart() {}
                    })
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun unfollowUser() {
        userId?.let { targetUserId ->
            if (targetUserId != 0) {
                GsonApiHolder().getService()
                    .deleteFocusUser(targetUserId.toString())
                    .compose(ActivityTransformer(this))
                    .compose(ProgressUtils.getInstance().applyProgress(this))
                    .subscribe(object : BaseObserver<FocusBean>() {
                        override fun onSuccess(t: FocusBean?) {
                            t?.let {
                                if (it.status == 0) {
                                    isFollowing = false
                                    updateFocusButton(isFollowing)
                                }
                                it.msg?.let { msg ->
                                    ToastUtils.showLongToast(msg)
                                }
                            }
                        }

                        override fun onFailure(e: Throwable) {}

                        override fun onStart() {}
                    })
            }
        }
    }

    /**
     * Runs only while the description view is still empty, so reloads from onResume keep whichever
     * expanded or collapsed state the user chose. A null introduction falls back to the hint
     * string.
     */
    private fun setIntroduceText(introduce: String?) {
        val description = findViewById<TextView>(R.id.expand_tv)
        if (description.text.isNotEmpty()) return

        val fullText = introduce ?: getString(R.string.talent_content_hint)
        showCollapsedText(description, fullText)
    }

    /**
     * Each call builds a new horizontal adapter, and tapping a label opens that label's uri. An
     * empty list leaves the RecyclerView showing what it already had.
     */
    private fun setAuthLabels(labels: List<AuthLabels>) {
        if (labels.isNotEmpty()) {
            val adapter = AuthLabelAdapter(labels) {
                UriJumper(it.uri, pageTag).handleUri()
            }
            val recyclerView = findViewById<RecyclerView>(R.id.talent_labels_rc)
            val layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            recyclerView.setLayoutManager(layoutManager)
            recyclerView.setAdapter(adapter)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Fills at most four stat slots in list order. Entries past the fourth are dropped, and slots
     * without an entry keep their previous text.
     */
    private fun setOppositeUserData(dataList: List<OppositeUserData>) {
        val countIds =
            intArrayOf(R.id.talent_content_1, R.id.talent_content_2, R.id.talent_content_3, R.id.talent_content_4)
        val titleIds =
            intArrayOf(R.id.talent_unit_1, R.id.talent_unit_2, R.id.talent_unit_3, R.id.talent_unit_4)

        dataList.take(4).forEachIndexed { index, data ->
            var text = CommonUtils.formatNumber(data.count)
            // A formatted count of "0" or "-1" counts as no value and shows the icon span instead.
            // For example, count 0 gives the icon, while any other count gives the number plus
            // data.unit through buildStyledText.
            if (text == "0" || text == "-1") {
                text = ""
            }
            findViewById<TextView>(countIds[index]).text =
                if (text.isEmpty()) Utils.createIconSpan() else Utils.buildStyledText(
                    this,
                    text,
                    data.unit
                )
            findViewById<TextView>(titleIds[index]).text = data.name
        }
    }

    /**
     * The popup view is inflated once. The content callback is set again on every show, so the
     * follow label and its click handler use the current isFollowing.
     */
    private fun showPopup() {
        if (popupHelper == null) {
            val view = LayoutInflater.from(this)
                .inflate(R.layout.new_liao_yu_talent_detail_more_popup, null, false)
            popupHelper = PopupHelper.create(this, view)
        }
        popupHelper?.setContentLayout { popupView, _ ->
            popupView.findViewById<TextView>(R.id.talent_top_follow).text =
                if (isFollowing) getString(R.string.has_focus_on) else getString(R.string.follow)
            popupView.findViewById<TextView>(R.id.talent_top_follow).setOnClickListener {
                if (isFollowing) {
                    unfollowUser()
                } else {
                    followUser()
                }
                // Dismisses right after starting the request; the label and state update later,
                // when the server answers.
                popupHelper?.dismiss()
            }
        }?.build()

        popupHelper?.showAsDropDown(findViewById<ImageView>(R.id.talent_detail_more_iv), 0, 0)
    }

    /**
     * Shows the server bubble near the voice area, limited by a display record kept in MMKV under
     * voiceTipNum. A null bubble hides the tip and icon. A missing record, or a record for a
     * different bubble id, is replaced with the new bubble's id and times. For the same id,
     * showNum rises only while the tip view is GONE and showNum is still at most times, so reloads
     * while the tip is on screen do not count.
     */
    private fun showVoiceTip(bubble: Bubble?) {
        if (bubble == null) {
            findViewById<LinearLayout>(R.id.voice_tip_parent).hide()
            findViewById<ImageView>(R.id.talent_icon).hide()
        } else {
            var record = MMKVUtils.getParcelable<VoiceTipsNum>("voiceTipNum", VoiceTipsNum::class.java)
            if (record != null) {
                if (record.id == bubble.id) {
                    if (record.times != 0) {
                        if (findViewById<LinearLayout>(R.id.voice_tip_parent).visibility == View.GONE) {
                            if (record.showNum <= record.times) {
                                record.showNum = record.showNum.plus(1)
                            }
                        }
                        MMKVUtils.put("voiceTipNum", record)
                    }
                } else {
                    record = VoiceTipsNum(bubble.id, bubble.times)
                    MMKVUtils.put("voiceTipNum", record)
                }
            } else {
                record = VoiceTipsNum(bubble.id, bubble.times)
                MMKVUtils.put("voiceTipNum", record)
            }

            // times 0 means no display limit. Otherwise the tip stays hidden once showNum exceeds
            // times; for example, with times 2 and showNum raised to 3, 2 < 3 returns before
            // anything is shown.
            if (record.times != 0) {
                if (record.times < record.showNum) return
            }

            findViewById<LinearLayout>(R.id.voice_tip_parent).show()
            findViewById<ImageView>(R.id.talent_icon).show()
            findViewById<TextView>(R.id.voice_tip_content_tv).text = bubble.content ?: ""
            if (bubble.can_close == 1) {
                findViewById<ImageView>(R.id.voice_tip_close_iv).show()
            } else {
                findViewById<ImageView>(R.id.voice_tip_close_iv).hide()
            }

            // auto_close_time is in seconds; for example, 5 becomes a 5000 ms timer. The earlier
            // timer is cancelled first, so only the newest one hides the tip.
            if (bubble.auto_close_time > 0) {
                countDownTimer?.cancel()
                startCountDown((bubble.auto_close_time * 1000).toLong()) {
                    findViewById<LinearLayout>(R.id.voice_tip_parent).hide()
                    findViewById<ImageView>(R.id.talent_icon).hide()
                }
                countDownTimer?.start()
            }

            // The close handler is always bound, but the close icon is visible only when can_close
            // is 1.
            findViewById<ImageView>(R.id.voice_tip_close_iv).setOnClickListener {
                findViewById<LinearLayout>(R.id.voice_tip_parent).hide()
                findViewById<ImageView>(R.id.talent_icon).hide()
            }
        }
    }

    /**
     * Ticks every second but ignores the ticks; only onFinish runs the callback.
     */
    private class CallbackCountDownTimer(
        millisInFuture: Long,
        private val callback: () -> Unit
    ) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            callback.invoke()
        }
    }

    /**
     * Expands to effectively unlimited lines and appends the collapse label. The label's
     * characters then become a clickable span that returns to the collapsed view. For example, 120
     * characters of text plus the 2-character label give 122 characters, with the span over
     * 120..122. Empty text is ignored.
     */
    private fun showFullText(description: TextView, fullText: String) {
        if (fullText.isEmpty()) return
        val htmlText = "收起"
        description.maxLines = 999
        description.text = fullText + htmlText

        description.post {
            val spannableString = SpannableString(description.text)
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    showCollapsedText(description, fullText)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(
                        this@NewTalentDetailActivity,
                        android.R.color.holo_red_light
                    )
                    ds.isUnderlineText = false
                }
            }

            spannableString.setSpan(
                clickableSpan,
                description.text.length - htmlText.length + 0,
                description.text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            description.text = spannableString
            // ClickableSpan receives taps only with LinkMovementMethod installed.
            description.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Only creates the timer; the caller must start it, as showVoiceTip does right after.
     */
    private fun startCountDown(millis: Long, callback: () -> Unit) {
        countDownTimer = CallbackCountDownTimer(millis, callback)
    }

    /**
     * Caps the view at four lines. If the text needs more, it is cut at the end of the fourth line
     * minus two characters, and the 2-character expand label is appended as a clickable span so it
     * fits on that line. For example, if line four ends at index 90, characters 0..88 are kept and
     * the span covers 88..90.
     */
    private fun showCollapsedText(description: TextView, fullText: String) {
        val htmlText = "展开"
        description.maxLines = 4
        description.text = fullText

        // Posted because lineCount and layout are valid only after the view has laid out the new
        // text.
        description.post {
            // Text of four lines or fewer stays plain, with no expand label.
            if (description.lineCount > 4) {
                val lineEndIndex: Int = description.layout.getLineEnd(3)
                val moreFullText = fullText.subSequence(0, lineEndIndex - 2).toString()
                val spannableString: SpannableString = SpannableString(moreFullText + htmlText)
                val clickableSpan: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(view: View) {
                        showFullText(description, fullText)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(
                            this@NewTalentDetailActivity,
                            android.R.color.holo_red_light
                        )
                        ds.isUnderlineText = false
                    }
                }
                spannableString.setSpan(
                    clickableSpan,
                    moreFullText.length + 0,
                    moreFullText.length + htmlText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                description.text = spannableString
                description.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * Fetches the room uri for a non-zero id. In live mode the page simply finishes, returning to
     * the room it was opened from, and the fetched url is not used. Otherwise the url is opened.
     */
    private fun gotoLive(liveId: Int?) {
        liveId?.let {
            if (it != 0) {
                LiveJumper(this).fetchLiveUri(it) { url ->
                    if (isLiveMode) {
                        finish()
                    } else {
                        UriJumper(url, pageTag).handleUri()
                    }
                }
            }
        }
    }

    private fun setupViewPager(showGiftTab: Boolean) {
        // The fragment list is built on the first profile load only. Tab order is effect, detail,
        // then the optional gift tab, matching the indexes in tabTitles.
        if (pagerAdapter != null) return
        // With a null userId no fragments are created, so the adapter gets an empty list.
        fragments = arrayListOf<Fragment>()

        effectFragment =
            userId?.let { NewTalentDetailEffectFragment.newInstance(it) }
        detailFragment =
            userId?.let { NewTalentDetailFragment.newInstance(it) }
        effectFragment?.let { fragments.add(it) }
        detailFragment?.let { fragments.add(it) }
        // The gift tab is added only when the profile carries gift_cnt. Its caption is appended at
        // the same time, so captions and pages stay the same length.
        if (showGiftTab) {
            tabTitles.add("收到的感谢")
            giftFragment =
                userId?.let { TalentGiftFragment.newInstance(it) }
            giftFragment?.let { fragments.add(it) }
        }
        pagerAdapter =
            FragmentListAdapter(this, fragments)
        findViewById<ViewPager2>(R.id.talent_detail_view_pager)?.adapter = pagerAdapter
        // The mediator names each tab from tabTitles by position once the adapter is set.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.talent_detail_tab),
            findViewById<ViewPager2>(R.id.talent_detail_view_pager)
        ) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = tabTitles[position]
    }

    @SuppressLint("CheckResult")
    private fun requestUserData(userId: Int?) {
        userId?.let { targetUserId ->
            if (targetUserId != 0) {
                GsonApiHolder().getService()
                    .getUserProfileById(targetUserId)
                    .compose(ActivityTransformer(this))
                    .compose(ProgressUtils.getInstance().applyProgress(this))
                    .subscribe(object : BaseObserver<UserProFileBean>() {
                        @SuppressLint("SetTextI18n")
                        override fun onSuccess(t: UserProFileBean?) {
                            t?.let { profileData ->
                                profileEditUri = profileData.profile_edit_uri
                                ImageLoaderUtils.loadAvatar(
                                    findViewById(R.id.talent_detail_user_photo),
                                    profileData.user?.avatar ?: ""
                                )

                                // The voice section is shown only when chat audio exists. The
                                // duration gets a trailing s, and a null audio_mins shows just
                                // "s".
                                profileData.chat?.audio?.let {
                                    findViewById<ConstraintLayout>(R.id.talent_detail_voice_parent).show()
                                    findViewById<TextView>(R.id.talent_detail_voice_count).text =
                                        "${it.audio_mins ?: ""}s"
                                } ?: findViewById<ConstraintLayout>(R.id.talent_detail_voice_parent).hide()

                                // Both the header name and the collapsed-bar name prefer the
                                // viewer's remark name and fall back to the nickname.
                                UserRemarkUtils.getInstance().loadRemarkNameById(
                                    profileData.user?.user_id
                                ) { remarkName ->
                                    findViewById<TextView>(R.id.talent_detail_edit_user_name).text =
                                        remarkName ?: profileData.user?.nickname
                                    findViewById<TextView>(R.id.talent_detail_back_user_name).text =
                                        remarkName ?: profileData.user?.nickname
                                }
                                setIntroduceText(profileData.chat?.introduce)
                                profileData.chat?.dataList?.let {
                                    setOppositeUserData(it)
                                }
                                // After the first load this call returns at once, so a later
                                // change in gift_cnt does not add or remove the gift tab.
                                setupViewPager(profileData.chat?.gift_cnt != null)
                                profileData.chat?.auth_labels?.let {
                                    setAuthLabels(it)
                                }
                                profileData.chat?.let { chat ->
                                    val photos = chat.photos
                                    // The banner adapter is set only when photos exist; otherwise
                                    // the banner is left untouched.
                                    if (!photos.isNullOrEmpty()) {
                                        findViewById<Banner<UserProFilePhoto?, BannerImageAdapter<UserProFilePhoto?>>>(R.id.talent_detail_banner).apply {
                                            setAdapter(
                                                object : BannerImageAdapter<UserProFilePhoto?>(photos ?: emptyList()) {
                                                    override fun onBindView(
                                                        holder: BannerImageHolder?,
                                                        data: UserProFilePhoto?,
                                                        position: Int, size: Int
                                                    ) {
                                                        holder?.imageView?.let { imageView ->
                                                            data?.url?.let { imageUrl ->
                                                                ImageLoaderUtils.loadImage(
                                                                    imageView,
                                                                    imageUrl
                                                                )
                                                            }
                                                        }
                                                    }
                                                })

                                            addBannerLifecycleObserver(this@NewTalentDetailActivity)
                                            setIndicator(CircleIndicator(this@NewTalentDetailActivity))
                                        }
                                    }
                                }
                                // Label chips are shown only for a non-empty list; otherwise their
                                // whole row is hidden.
                                if (!profileData.chat?.labels.isNullOrEmpty()) {
                                    findViewById<LinearLayout>(R.id.talent_detail_label_parent).show()
                                    findViewById<StackLabel>(R.id.talent_detail_label_list).setLabels(profileData.chat?.labels)
                                } else {
                                    findViewById<LinearLayout>(R.id.talent_detail_label_parent).hide()
                                }

                                // Handles up to two server buttons: the first fills the IM button,
                                // and the second fills the price button. With only one button the
                                // price view is hidden.
                                profileData.button?.takeIf { it.isNotEmpty() }?.let {
                                    findViewById<TextView>(R.id.talent_detail_im).text = it[0].name
                                    findViewById<TextView>(R.id.talent_detail_im).show()
                                    findViewById<TextView>(R.id.talent_detail_im)?.setOnClickListener {
                                        UriJumper(profileData.button?.get(0)?.uri, pageTag).handleUri()
                                    }
                                    if (it.size >= 2) {
                                        findViewById<TextView>(R.id.talent_detail_price).show()
                                        findViewById<TextView>(R.id.talent_detail_price).text =
                                            it[1].name
                                    } else {
                                        findViewById<TextView>(R.id.talent_detail_price).hide()
                                    }
                                    findViewById<TextView>(R.id.talent_detail_price)?.setOnClickListener {
                                        // A second button whose uri contains "live" goes through
                                        // gotoLive, with the user id as the live id, instead of
                                        // opening the uri directly.
                                        val isGotoLive =
                                            profileData.button?.get(1)?.uri?.contains("live") == true
                                        if (isGotoLive) {
                                            gotoLive(userId)
                                        } else {
                                            UriJumper(
                                                profileData.button?.get(1)?.uri,
                                                pageTag
                                            ).handleUri()
                                        }
                                    }
                                }

                                // Only is_follow == 1 counts as following; any other value is
                                // treated as not following.
                                isFollowing = profileData.is_follow == 1
                                updateFocusButton(isFollowing)

                                // Tapping plays the chat audio and animates the play icon.
                                // Rebinding on each load keeps the handler on the latest profile
                                // data.
                                findViewById<ConstraintLayout>(R.id.talent_detail_voice_parent)?.setOnClickListener {
                                    audioPlayer?.playWithAnimation(
                                        this@NewTalentDetailActivity,
                                        profileData.chat?.audio,
                                        findViewById(R.id.talent_detail_voice_play)
                                    ) { }
                                }

                                // chat_uri takes precedence over live_uri, and neither badge
                                // appears on one's own page. When both uris are null, the badge's
                                // visibility is not changed here.
                                if (profileData.chat_uri != null && !isSelf) {
                                    findViewById<ConstraintLayout>(R.id.talent_voice_parent).show()
                                    findViewById<ImageView>(R.id.talent_voice_iv).background =
                                        CommonUtils.getDrawable(
                                            R.drawable.new_liao_yu_mini_voice_icon
                                        )
                                    findViewById<TextView>(R.id.talent_voice_tv).text = "连麦中"

                                    findViewById<ConstraintLayout>(R.id.talent_voice_parent).setOnClickListener {
                                        UriJumper(profileData.chat_uri, pageTag).handleUri()
                                    }
                                } else if (profileData.live_uri != null && !isSelf) {
                                    findViewById<ConstraintLayout>(R.id.talent_voice_parent).show()
                                    findViewById<ImageView>(R.id.talent_voice_iv).background =
                                        CommonUtils.getDrawable(
                                            R.drawable.new_liao_yu_mini_live_icon
                                        )
                                    findViewById<TextView>(R.id.talent_voice_tv).text = "直播中"

                                    findViewById<ConstraintLayout>(R.id.talent_voice_parent).setOnClickListener {
                                        gotoLive(userId)
                                    }
                                }
                                // The tip bubble is handled last, after the rest of the page is
                                // filled.
                                showVoiceTip(profileData.bubble)
                            }
                        }

                        override fun onFailure(e: Throwable) {}

                        override fun onStart() {}
                    })
            }
        }
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and -totalScrollRange when it is
     * fully collapsed. The top-bar name is made invisible, keeping its space, at full expansion
     * and shown at full collapse, with no change in between. For example, with a range of 400,
     * -400 shows it and -200 leaves it as it was.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset == 0) {
            findViewById<TextView>(R.id.talent_detail_back_user_name).makeInvisible()
        } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
            findViewById<TextView>(R.id.talent_detail_back_user_name).show()
        }
    }

    /**
     * On one's own page the menu offers the profile edit uri; otherwise the follow popup is used.
     * measure(0, 0) gives the content width before showing. An x offset of -width + anchor width /
     * 2 puts the popup's right edge at the anchor's center; for example, a 300 px popup and a 40
     * px icon give -280.
     */
    private fun showMoreMenu(view: View) {
        if (isSelf) {
            val popupWindow = ReportPopupWindow(this)
            popupWindow.setReportListener {
                UriJumper(profileEditUri, pageTag).handleUri()
            }
            popupWindow.contentView.measure(0, 0)
            popupWindow.showAsDropDown(
                view,
                -popupWindow.contentView.measuredWidth + view.width / 2,
                CommonUtils.getDimension(R.dimen.dp_5).toInt()
            )
        } else {
            showPopup()
        }
    }

    /**
     * Launch helpers. context should be an Activity, since no new-task flag is added. The "r"
     * extra is not read by this class itself.
     */
    companion object navigator {
        fun startPage(
            context: Context,
            userId: Int,
            r: String?
        ) {
            val intent = Intent(context, NewTalentDetailActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("r", r)
            context.startActivity(intent)
        }

        /**
         * Same as startPage plus isLive = true, so gotoLive finishes this page instead of opening
         * the room.
         */
        fun startLivePage(
            context: Context,
            userId: Int,
            r: String?
        ) {
            val intent = Intent(context, NewTalentDetailActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("isLive", true)
            intent.putExtra("r", r)
            context.startActivity(intent)
        }
    }
}
