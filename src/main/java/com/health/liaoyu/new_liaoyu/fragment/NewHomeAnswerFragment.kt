/*
 * Drives a home screen that lists questions to answer, polls the server for newer ones and
 * switches its header between a regular mode and a talent mode. Two cursors track the list.
 * oldestAskId lets loadAnswerList append older pages, and newestAskId lets loadNewAnswers put
 * newer items at the top. The first successful page with a nonzero period sets refreshDelay and
 * posts message 1 to WeakHandler, which calls loadNewAnswers, and that call posts the next message
 * through scheduleRefresh. Pull-to-refresh and the logo reset both cursors, clear the list and
 * restart this chain, while the lifecycle callbacks remove or re-post the pending message.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.health.liaoyu.app.ui.activity.recharge.MasterIncomActivity
import com.health.liaoyu.new_liaoyu.activity.ask.NewEmotionAskActivity
import com.health.liaoyu.new_liaoyu.activity.ask.NewMyAnswerHistoryActivity
import com.health.liaoyu.new_liaoyu.activity.user.MyVoiceHistoryListActivity
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.activity.user.TeacherFocusActivity
import com.health.liaoyu.new_liaoyu.activity.user.UserListActivity
import com.health.liaoyu.new_liaoyu.adapter.AnswerListAdapter
import com.health.liaoyu.new_liaoyu.bean.AnswerListBean
import com.health.liaoyu.new_liaoyu.bean.AppStarBean
import com.health.liaoyu.new_liaoyu.bean.HomeAnswerUserInfoBean
import com.health.liaoyu.new_liaoyu.bean.TestAnswerBean
import com.health.liaoyu.new_liaoyu.compose.live.OpenLiveActivity
import com.health.liaoyu.new_liaoyu.compose.setting.ComSettingActivity
import com.health.liaoyu.new_liaoyu.compose.user.UserSettingActivity
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingBean
import com.health.liaoyu.new_liaoyu.compose.wallet.ComWalletActivity
import com.health.liaoyu.new_liaoyu.im.manager.ImChatVoiceManager
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.net.RxLifecycleTransformer
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.utils.SpHelper
import com.health.liaoyu.new_liaoyu.utils.UriUtils
import com.health.liaoyu.new_liaoyu.utils.ViewUtil
import com.health.liaoyu.utils.AvatarLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.new_1home_answer_fragment_layout.*
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference

/**
 * NewHomeAnswerFragment
 * 可答题
 */
class NewHomeAnswerFragment : BaseFragment() {

    /**
     * Set by initAdapter. It stays null if there is no context, so every use goes through ?.
     */
    private var adapter: AnswerListAdapter? = null
    /**
     * Null until loadUserInfo receives a chat status. While it is null, requestStatusChange sends
     * nothing, so the voice toggle does nothing.
     */
    private var chatStatus: Int? = null  //1语音 0文字

    /**
     * The value "0" means no page is loaded yet, so the next page replaces the adapter data
     * instead of being appended. Otherwise it holds the ask_id of the last item.
     */
    private var oldestAskId = "0"
    /**
     * Sent to getNewerAnswers. After each load it is read again from the first adapter item, and
     * it becomes "" if that item has no ask_id.
     */
    private var newestAskId = "0" //当前第一条数据的id
    companion object {

        /**
         * Written by loadAppStar on each successful response. It lives in the companion, so it
         * outlives this fragment instance.
         */
        var appStarBean: AppStarBean? = null

        /**
         * Creates the fragment with an empty argument bundle.
         */
        fun newInstance(): NewHomeAnswerFragment {
            val bundle = Bundle()
            val fragment = NewHomeAnswerFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Holds the string form of the user id from the last loadUserInfo response that had one.
         * In regular mode the ask-history button opens only once this is non-null.
         */
        var userId: String? = null

        /**
         * Holds the nickname from the last loadUserInfo response, or "" when there is none.
         */
        var userName: String? = null

        /** The signed-in user's id, whose question history the ask screen links to. */
        fun historyId(): String? = userId

        //是否是可答题达人
        var talentMode = false
            /**
             * Only updateTalentMode writes this, from whether the user-info identities list is
             * non-empty. The name, settings and follow click handlers read it at click time.
             */
            private set
    }

    /** 加载答题列表数据 */
    private fun loadAnswerList(onDataLoaded: () -> Unit) {
        // Copies the cursor at request time; onSuccess compares this copy with the current cursor.
        val askId = oldestAskId
        ApiClient().api().getOlderAnswers(askId)
            .compose(RxLifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.instance.applyProgress(activity))
            .subscribe(object : ApiObserver<AnswerListBean?>() {
                // Errors are ignored and nothing is retried. Polling therefore starts only after
                // some load succeeds with a nonzero period.
                override fun onError(e: Throwable) = Unit

                override fun onSuccess(answerListBean: AnswerListBean?) {
                    // A page asked for before a refresh reset the cursor is dropped.
                    if (askId != oldestAskId) return
                    if (answerListBean != null) {
                        if (answerListBean.items != null && answerListBean.items.isNotEmpty()) {
                            // While the cursor is still "0" the page replaces the list, and a
                            // later page is appended. Example: the first page has ask_ids 30, 29,
                            // 28, so it becomes the list and the next call sends 28.
                            if(oldestAskId == "0"){
                                adapter?.data = answerListBean.items
                            }else{
                                adapter?.data?.addAll(answerListBean.items)
                                adapter?.notifyDataSetChanged()
                            }
                            // Moves the cursor to the last item of this page. An empty page leaves
                            // it as it was, so the same cursor is sent again next time.
                            oldestAskId = answerListBean.items[answerListBean.items.size - 1].ask_id
                        }
                        LogUtils.e("======time======${answerListBean.period}")
                        // A period of 0 leaves refreshDelay and newestAskId unchanged and skips
                        // onDataLoaded. Example: a period of 15 gives refreshDelay 15000 ms.
                        if(answerListBean.period !=0){
                            if (adapter?.data?.isNotEmpty() == true) {
                                // Read after this page is merged, so polling continues from the
                                // top of the list.
                                newestAskId = adapter?.data?.get(0)?.ask_id ?: ""
                            }
                            refreshDelay = answerListBean.period * 1000 // 毫秒
                            // This runs after every successful page with a nonzero period,
                            // including pages loaded by scrolling. Those pass an empty callback.
                            onDataLoaded()
                        }
                    }
                }

                override fun onComplete() = Unit
            })
    }

    /**
     * Polling interval in milliseconds. It is 0 until a list response carries a nonzero period,
     * and scheduleRefresh posts nothing while it is 0.
     */
    private var refreshDelay: Int = 0
    /**
     * Created in onViewCreated only when an activity is present. Posts and removals go through ?.,
     * so without it polling never runs.
     */
    private var handler: WeakHandler? = null


    /**
     * Needs the inflated view because it binds home_answer_list. onViewCreated calls it before the
     * first list load.
     */
    private fun initAdapter(){
        adapter = context?.let { AnswerListAdapter(it, pageName) }
        home_answer_list.setAdapter(adapter)
    }

    //清除缓存
    private fun clearExpiredCache() {
        // Only an existing regular file is read; a missing log is skipped.
        val file = File(ViewUtil.getVoiceLogPath())
        if (file.isFile) {
            FileInputStream(file).buffered(1024).bufferedReader().use { reader ->
                val lines = reader.lineSequence().iterator()
                if (lines.hasNext()) {
                    // Takes the 19 characters from index 5 of the first line as the time text for
                    // ViewUtil.parseTime. The first line must be at least 24 characters long.
                    val time = lines.next().trim().substring(5, 24)
                    // 首行记录的时间超过一天则删除
                    if (System.currentTimeMillis() - ViewUtil.parseTime(time) > 86400000L) {
                        file.delete()
                    }
                }
            }
        }
    }

    private fun loadTestAnswers(){
        // Hides all three rows first, so rows from an earlier response don't stay visible when the
        // new one has fewer items.
        ViewUtil.gone(home_answer_test_answer_parent_1)
        ViewUtil.gone(home_answer_test_answer_parent_2)
        ViewUtil.gone(home_answer_test_answer_parent_3)
        ApiClient().api()
            .getTestAnswers()
            .compose(RxLifecycleTransformer(getActivity() as RxFragmentActivity))
            .compose(ProgressUtils.instance.applyProgress(getActivity()))
            .subscribe(object : ApiObserver<TestAnswerBean?>() {
                override fun onError(e: Throwable) {
                }

                override fun onSuccess(testAnswerBean: TestAnswerBean?) {
                    // An is_show of 0 hides the whole section. A null bean or an empty list
                    // returns without touching it, so the section keeps the visibility it had.
                    if(testAnswerBean?.is_show == 0){
                        ViewUtil.gone(home_answer_test_answer)
                        return
                    }
                    if(testAnswerBean == null || testAnswerBean.items == null || testAnswerBean.items.isEmpty()){
                        return
                    }
                    ViewUtil.visible(home_answer_test_answer)
                    home_answer_test_answer_title.text = testAnswerBean.title?:""
                    var index = 0
                    // Only the first three items are shown, each in its own fixed row. Items after
                    // the third are counted but not displayed, and each row's click dispatches
                    // that item's uri.
                    for (item in testAnswerBean.items){
                        if(index == 0){
                            ViewUtil.visible(home_answer_test_answer_parent_1)
                            home_answer_test_answer_content_1?.text = item.title
                            home_answer_test_answer_parent_1.setOnClickListener {
                                UriUtils(item.uri, pageName).dispatch()
                            }
                        }else if(index == 1){
                            ViewUtil.visible(home_answer_test_answer_parent_2)
                            home_answer_test_answer_content_2?.text = item.title
                            home_answer_test_answer_parent_2.setOnClickListener {
                                UriUtils(item.uri, pageName).dispatch()
                            }
                        }else if(index == 2){
                            ViewUtil.visible(home_answer_test_answer_parent_3)
                            home_answer_test_answer_content_3?.text = item.title
                            home_answer_test_answer_parent_3.setOnClickListener {
                                UriUtils(item.uri, pageName).dispatch()
                            }
                        }
                        index++
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Called on start, on pull-to-refresh, on a logo tap and on each UpdateUserContent event. Each
     * success rewrites the header and sets the click listeners again.
     */
    private fun loadUserInfo(){
        ApiClient().api()
            .getAnswerUserInfo()
            .compose(RxLifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.instance.applyProgress(activity))
            .subscribe(object : ApiObserver<HomeAnswerUserInfoBean>(){
                override fun onError(e: Throwable) {

                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: HomeAnswerUserInfoBean?) {
                    // A null response leaves the header, the stored values and the mode unchanged.
                    if(data == null) return

                    //用户信息
                    if (data.user?.user_id != null) {
                        // userId is replaced only when the response has a user id. Name and avatar
                        // are always overwritten, with "" when missing.
                        userId = data.user.user_id.toString()
                        SpHelper.instance.put("UserId", data.user.user_id)
                    }
                    SpHelper.instance.put("UserName", data.user?.nickname?:"")
                    SpHelper.instance.put("UserAvatar", data.user?.avatar?:"")

                    home_answer_user_name.text = data.user?.nickname?:""
                    home_answer_user_focus.text = "${getString(2131886304)} ${data.follow_cnt}"
                    ImageLoader.loadImage(home_answer_user_photo, data.user?.avatar?:"")

                    // Any non-empty identities list puts the screen in talent mode; null or empty
                    // selects the regular mode.
                    updateTalentMode(!data.identities.isNullOrEmpty())

                    chatStatus = data.chat?.status
                    // A response without chat status sets chatStatus to null. That leaves the
                    // button style unchanged and turns off the toggle.
                    chatStatus?.let { updateVoiceButtonStyle(it) }

                    // In regular mode a tap acts only when profile_edit_uri is present.
                    home_answer_user_name_parent?.setOnClickListener {
                        if(talentMode){
                            context?.let {
                                if(data.user != null) {
                                    NewTalentDetailActivity.startPage(it, data.user.user_id, pageName)
                                }
                            }
                        }else{
                            data.profile_edit_uri?.let { uri ->
                                UriUtils(uri, pageName).dispatch()
                            }
                        }
                    }

                    AvatarLoader.saveAvatar(context, data.user?.avatar)
                    userName = data.user?.nickname?:""
                }

                override fun onComplete() {

                }
            })
    }


    private fun bindListeners() {
        // Resets both cursors and cancels queued polls before reloading. The loadAnswerList check
        // then drops any in-flight page requested with a different cursor, and the first new page
        // restarts polling.
        answer_home_rf_view.setOnRefreshListener { refreshLayout ->
            oldestAskId = "0"
            newestAskId = "0"
            handler?.removeCallbacksAndMessages(null)
            adapter?.data?.clear()
            adapter?.notifyDataSetChanged()
            loadUserInfo()
            loadAnswerList {
                handler?.sendEmptyMessage(1) // 开始新一轮刷新
            }
            loadTestAnswers()
            // Called right away, without waiting for the requests to return.
            answer_home_rf_view.finishRefresh()
        }

        home_answer_talent_voice_select_img.setOnClickListener {
            // Asks the server for the opposite status. chatStatus and the style change only after
            // TalentOpenVoiceObserver sees status 0. A null chatStatus takes the else branch, but
            // requestStatusChange then returns without a request.
            if (chatStatus != null && chatStatus == 1) {
                requestStatusChange(0) {
                    chatStatus = 0
                    chatStatus?.let { updateVoiceButtonStyle(it) }
                }
            } else {
                requestStatusChange(1) {
                    chatStatus = 1
                    chatStatus?.let { updateVoiceButtonStyle(it) }
                }
            }
        }

        // 表情提问
        home_answer_emotion_ask_parent.setOnClickListener {
            context?.let { NewEmotionAskActivity.launch(it) }
        }

        // 设置
        home_answer_setting_img.setOnClickListener {
            activity?.let { it1 -> ComSettingActivity.start(it1, talentMode) }
        }

        // LOGO
        home_answer_logo.setOnClickListener {
            // Performs the same reset and reload as pull-to-refresh.
            oldestAskId = "0"
            newestAskId = "0"
            handler?.removeCallbacksAndMessages(null)
            adapter?.data?.clear()
            adapter?.notifyDataSetChanged()
            loadUserInfo()
            loadAnswerList {
                handler?.sendEmptyMessage(1) // 开始新一轮刷新
            }
            loadTestAnswers()
            answer_home_rf_view.finishRefresh()
        }

        // 滚动监听
        answer_home_scroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, _, _, _ ->
            if ((v.scrollY + v.height - v.paddingTop - v.paddingBottom) == v.getChildAt(0).height) {
                loadAnswerList { /* 此处无动作 */ }
            }
            val scrollY = v.scrollY
            // scrolledDown is true outside 0..4000 px. Back inside that range, the new-data banner
            // is hidden and its count resets.
            scrolledDown = scrollY !in 0..4000
            if (!scrolledDown) {
                ViewUtil.invisible(home_answer_new_data_parent)
                newDataCount = 0
            }
        })

        // 收到答题更新通知后结束加载更多
        LiveEventBus.get("UpdateAnswer", String::class.java).observe(this, Observer<String?> {
            answer_home_rf_view.finishLoadMore()
        })
        // Both event observers are bound to this fragment's lifecycle through observe(this, ...).
        LiveEventBus.get("UpdateUserContent", String::class.java).observe(this, Observer<String?> {
            loadUserInfo()
        })
        //关注/粉丝
        home_answer_user_focus.setOnClickListener {
            if(talentMode){
                // Reads the id that loadUserInfo stored, with 0 passed as the default, before user
                // info has arrived.
                SpHelper.instance.get("UserId", 0) { userId ->
                    activity?.let { it1 -> TeacherFocusActivity.start(it1, userId as Int) }
                }
            }else{
                SpHelper.instance.get("UserId", 0) { userId ->
                    activity?.let { it1 -> userId?.let { UserListActivity.start(it1, userId as Int, "我关注的" , false, pageName) } }
                }
            }
        }

        // 新数据提示点击
        home_answer_new_data_parent.setOnClickListener {
            // After the jump to the top, the scroll listener hides the banner because scrollY is
            // back within 0..4000.
            answer_home_scroll.fullScroll(View.FOCUS_UP)
        }
    }

    /** 根据达人模式切换UI */
    @SuppressLint("SetTextI18n")
    private fun updateTalentMode(isTalent: Boolean) {
        // Writes the companion field, so the mode is shared by every instance.
        talentMode = isTalent
        if (!isTalent) {
            // In regular mode a gone row becomes invisible, so it takes up its space again. A
            // visible row stays visible.
            if (home_answer_talent_voice_parent.visibility == View.GONE) {
                ViewUtil.invisible(home_answer_talent_voice_parent)
            }
            home_answer_user_answer_type_img.setImageResource(2131231048)
            home_answer_user_answer_type_text.text = "我的\n提问"
            home_answer_talent_type_img.setImageResource(2131231056)
            home_answer_talent_type_text.text = "我的\n连麦"
            home_answer_wallet_img.setImageResource(2131231057)
            home_answer_wallet_tv.text = ViewUtil.getString(2131886748)
        } else {
            ViewUtil.visible(home_answer_talent_voice_parent)
            home_answer_user_answer_type_img.setImageResource(2131231050)
            home_answer_user_answer_type_text.text = "我要\n抢题"
            home_answer_talent_type_img.setImageResource(2131231156)
            home_answer_talent_type_text.text = "我要\n直播"
            home_answer_wallet_img.setImageResource(2131231049)
            home_answer_wallet_tv.text = "收益"
        }
        // The listeners capture isTalent from this call, so they follow the mode of the last
        // user-info response.
        home_answer_wallet_img.setOnClickListener {
            if (isTalent) {
                startActivity(Intent(activity, MasterIncomActivity::class.java))
            } else {
                context?.let { ComWalletActivity.start(it) }
            }
        }

        // 提问/抢题按钮点击
        home_answer_user_answer_type_parent.setOnClickListener {
            if (isTalent) {
                // While voice chat is busy, tapping grab does nothing.
                if (ImChatVoiceManager.instance.isBusy()) return@setOnClickListener
                loadTalentGrabTopic()
            } else {
                // Opens the ask history only after userId has been set.
                context?.let { userId?.let { it1 -> NewMyAnswerHistoryActivity.start(it, pageName) } }
            }
        }

        // 连麦/直播按钮点击
        home_answer_user_voice.setOnClickListener {
            if (isTalent) {
                if (ImChatVoiceManager.instance.isBusy()) return@setOnClickListener
                context?.let { OpenLiveActivity.start(it) }
            } else {
                activity?.let { MyVoiceHistoryListActivity.start(it, pageName) }
            }
        }
    }

    /** 更新语音按钮样式 */
    private fun updateVoiceButtonStyle(status: Int) {
        // A status of 1 selects the voice style; any other value selects the other style.
        if (status == 1) {
            home_answer_talent_voice_text.setTextColor(ViewUtil.getColor(2131099720))
            home_answer_talent_voice_select_img.background = ViewUtil.getDrawable(2131231054)
        } else {
            home_answer_talent_voice_text.setTextColor(ViewUtil.getColor(2131099707))
            home_answer_talent_voice_select_img.background = ViewUtil.getDrawable(2131231053)
        }
    }

    /** 切换聊天状态 */
    private fun requestStatusChange(status: Int, onSuccess: () -> Unit) {
        // Until chatStatus is loaded no request is made, and onSuccess is never called.
        if (chatStatus == null) return
        ApiClient().api()
            .setChatStatus(status)
            .compose(RxLifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.instance.applyProgress(activity))
            .subscribe(TalentOpenVoiceObserver { onSuccess() })
    }

    /**
     * Called once from onViewCreated. A non-empty uri in the response is dispatched at once, and
     * the bean is kept in the companion.
     */
    private fun loadAppStar(){
        ApiClient().api()
            .appStart()
            .compose(RxLifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.instance.applyProgress(activity))
            .subscribe(object : ApiObserver<AppStarBean>(){
                override fun onError(e: Throwable) {
                }

                override fun onSuccess(data: AppStarBean?) {
                    if(data == null) return
                    appStarBean = data
                    if(!data.uri.isNullOrEmpty()) {
                        UriUtils(data.uri, pageName).dispatch()
                    }
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * The order is listeners, then adapter, then handler. The handler has to exist before the
     * first page's callback posts message 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        initAdapter()
        handler = activity?.let { WeakHandler(it, this) }

        // Clears any queued message before posting 1, so only one polling chain runs.
        loadAnswerList {
            handler?.removeCallbacksAndMessages(null)
            handler?.sendEmptyMessage(1) // 开始新一轮刷新
        }
        loadUserInfo()
        loadTestAnswers()
        clearExpiredCache()
        loadAppStar()
        checkUserSettings()
    }

    /** 持有 Activity 弱引用的刷新 Handler */
    private class WeakHandler(activity: FragmentActivity, private val fragment: NewHomeAnswerFragment) : Handler() {
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            if (activity != null && msg.what == 1) {
                fragment.loadNewAnswers()
            }
        }
    }

    /**
     * True once scrollY leaves 0..4000. While true, polled items add to the new-data banner.
     */
    private var scrolledDown = false
    /**
     * Counts the items announced in the banner since it was last hidden.
     */
    private var newDataCount = 0

    /** 拉取新答题内容（由 WeakHandler 调用） */
    fun loadNewAnswers() {
        // Both success and error call scheduleRefresh, which keeps the chain going. onStop, hiding
        // and refresh break it by removing queued messages. Example: items 33 and 32 arrive when
        // the list starts at 31, so they are put at the top and newestAskId becomes 33.
        ApiClient().api().getNewerAnswers(newestAskId)
            .compose(RxLifecycleTransformer(activity as RxFragmentActivity))
            .compose(ProgressUtils.instance.applyProgress(activity))
            .subscribe(object : ApiObserver<AnswerListBean?>() {
                override fun onError(e: Throwable) {
                    scheduleRefresh()// 异常后重新调度
                }
                @SuppressLint("SetTextI18n")
                override fun onSuccess(answerListBean: AnswerListBean?) {
                    if (answerListBean != null) {
                        if (answerListBean.items != null && answerListBean.items.isNotEmpty()) {
                            adapter?.data?.addAll(0, answerListBean.items)
                            // The notify step is skipped when the fragment has no activity.
                            if(activity != null) {
                                adapter?.notifyDataSetChanged()
                            }
                            if (adapter?.data?.isNotEmpty() == true) {
                                newestAskId = adapter?.data?.get(0)?.ask_id ?: ""
                            }
                            // Example: 2 new items arrive while scrolled down with the count at 3,
                            // so the banner shows 5.
                            if(scrolledDown){
                                newDataCount +=answerListBean.items.size
                                home_answer_new_data_tv.text = "有${newDataCount}条新提问"
                                ViewUtil.visible(home_answer_new_data_parent)
                            }
                        }
                    }
                    scheduleRefresh()
                }

                override fun onComplete() = Unit
            })
    }

    /** 安排下一次刷新 */
    private fun scheduleRefresh() {
        // Posts nothing if no period has arrived, or if the activity is gone or finishing. Either
        // case ends the chain.
        if (refreshDelay == 0) return
        if (activity == null || activity?.isFinishing == true) return

        val msg = Message().apply { what = 1 }
        // Does not check for a queued message. Callers that could overlap clear the queue first or
        // check hasMessages.
        handler?.sendMessageDelayed(msg, refreshDelay.toLong())
    }

    override fun onResume() {
        super.onResume()
        // onResume restarts polling unless a message is already pending.
        if (handler?.hasMessages(1) != true) {
            scheduleRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping drops every queued poll, and onResume posts a new one.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            handler?.removeCallbacksAndMessages(null)
        } else {
            // Showing the fragment again posts a poll without checking hasMessages, unlike
            // onResume.
            if (refreshDelay != 0) {
                scheduleRefresh()
            }
        }
    }

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the layout without attaching it. The synthetic view accessors used above
        // resolve against this view.
        return inflater.inflate(2131558589, container, false)
    }

    /**
     * Holds the time in ms of the last accepted grab tap. Example: after a tap at 10.0 s, a tap at
     * 11.2 s is ignored and one at 11.6 s goes through.
     */
    private var lastGrabTime = 0L
    private fun loadTalentGrabTopic(){
        //限流-1.5秒
        if(System.currentTimeMillis() - lastGrabTime <= 1500){
            return
        }
        lastGrabTime = System.currentTimeMillis()
        // The timestamp is recorded before permissions are asked, so the 1.5 s window counts from
        // the tap. The grab request itself is sent inside the block passed to request.
        activity?.let { RxPermissionsUtils(it).request {
            ApiClient().api()
                .grabTopic()
                .compose(RxLifecycleTransformer(activity as RxFragmentActivity))
                .compose(ProgressUtils.instance.applyProgress(activity))
                .subscribe(TalentGrabObserver(this@NewHomeAnswerFragment))
        } }
    }

    /** 在 onViewCreated 内调用，检查是否需要跳转到用户基础信息界面 */
    private fun checkUserSettings() {
        // Unlike the other calls here, this one has no lifecycle or progress transformer. A
        // response with birth_y 0 opens UserSettingActivity.
        ApiClient().api()
            .getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<UserSettingBean>() {
                override fun onSuccess(bean: UserSettingBean?) {
                    bean?.let {
                        if (it.birth_y == 0) {
                            activity?.let { act -> UserSettingActivity.start(act) }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {}
            })
    }
}
