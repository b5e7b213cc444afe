/*
 * Shows one question with its answer list, lets the asker play answer voices and then rate them,
 * and lets a user order a paid follow-up question. onCreate reads the question ID and wires the
 * views. fetchAnswerDetail then loads the question and, after a successful response, chains into
 * fetchAnswerListData. That second call picks the empty-state texts and button visibility from the
 * askStatus, isAskOwner and isShowNewAsk fields the first call stored. A voice fetched
 * successfully is kept in voiceCache and reused, and rating and payment events arriving over
 * LiveEventBus re-run the fetches to refresh the page.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.entity.Notice.ResultCallback2
import com.health.liaoyu.new_liaoyu.adapter.AnswerDetailAdapter
import com.health.liaoyu.new_liaoyu.adapter.AskAnswerAdapter
import com.health.liaoyu.new_liaoyu.bean.AgainCommitAnswerRequest
import com.health.liaoyu.new_liaoyu.bean.AnswerDetailBean
import com.health.liaoyu.new_liaoyu.bean.AnswerVoiceBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerOrderBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPrice
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPriceListBean
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelBean
import com.health.liaoyu.new_liaoyu.bean.QuestionAnswerListBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.LifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.health.liaoyu.new_liaoyu.utils.PayUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.ViewUtils
import com.health.liaoyu.new_liaoyu.utils.VoicePlayer
import com.health.liaoyu.new_liaoyu.view.CommitAnswerPriceDialog
import com.health.liaoyu.new_liaoyu.view.EvaluateTalentDialog
import com.health.liaoyu.utils.AnalyticsUtils
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 问题详情页面（包含回答列表）
 *
 */
class AnswerDetailsActivity : BaseActivity() {

    /**
     * 回答列表RV
     */
    private var answerAdapter: AskAnswerAdapter? = null

    /**
     * 标签列表RV
     */
    private var labelAdapter: AnswerDetailAdapter? = null

    /**
     * 问题ID
     */
    private var askId: String? = null

    /**
     * 语音播放器
     */
    private var voicePlayer: VoicePlayer? = null

    /**
     * 是否 该提问的发起者?
     * 只有本人才可以收听语音。
     * true: 本人   false: 非本人
     */
    private var isAskOwner = false

    /**
     * 价格列表
     * 咨询按钮弹窗使用
     */
    private var priceList: CommitAnswerPriceListBean? = null

    /**
     * 提问 状态
     * 0:解答中         1:解答完成        2
     */
    private var askStatus: Int? = null

    /**
     * 是否显示咨询按钮?
     */
    private var isShowNewAsk = false

    /**
     * 用于点击刷新的节流
     */
    private var lastRefreshTime = 0L

    /**
     * 排队区回答列表为空时为 true，
     * 此时点击刷新会切换提示文字
     */
    private var hasAnswerData = false

    /**
     * 语音播放缓存
     * K：语音ID    V：语音接口返回的数据
     */
    private val voiceCache = hashMapOf<String, AnswerVoiceBean>()

    /**
     * The question ID comes from the "ask_id" extra that start() writes; getIntentJson is read
     * only when that extra is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492906)

        askId = intent.getStringExtra("ask_id")
        if (getIntentJson() != null && askId == null) {
            askId = getIntentJson()?.optString("ask_id")
        }

        initViews()
        // The detail and price requests run independently, and priceList stays null until its
        // request succeeds, so a consult tap before then hands the dialog a null list.
        fetchAnswerDetail(askId)
        fetchPriceList()

        voicePlayer = VoicePlayer()

        // 支付成功后刷新页面。
        LiveEventBus.get("WXPaySucceed", String::class.java)
                .observe(this) { a: String? -> onWxPaySucceed(a) }
        // Both payment channels lead to the same refresh, and observe(this) ties each subscription
        // to this activity's lifecycle.
        LiveEventBus.get("ZFBPaySucceed", String::class.java)
                .observe(this) { a: String? -> onZfbPaySucceed(a) }

        val resultView = ImageView(getApplicationContext())
        resultView.setImageResource(2131231066)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released both when the activity stops and when it is destroyed.
        voicePlayer?.release()
    }

    override fun onStop() {
        super.onStop()
        voicePlayer?.release()
    }

    /**
     * Must run before fetchAnswerDetail, because the response handlers reach the adapters through
     * null-safe calls and would silently drop data if the adapters were not yet created.
     */
    private fun initViews() {
        // 回答列表
        answerAdapter = AskAnswerAdapter(this@AnswerDetailsActivity, getPageKey())
        answerAdapter?.setOnOpenVoiceClickListener(object : AskAnswerAdapter.OnOpenVoiceClickListener {
            override fun onOpenVoice(view: ImageView, voiceId: String, userImage: String, gender: Int, commitId: String, commentTimes: Int, raiseTotal: Int, id: Int) {
                // isAskOwner stays false until the detail response sets it, so a tap before that
                // shows the owner-only toast.
                if (isAskOwner) {
                    playAnswerVoice(view, voiceId, userImage, commitId, commentTimes, raiseTotal, id)
                } else {
                    ToastUtils.showToast("只有本人才可以收听")
                }
            }
        })
        val answerListRV = findViewById<RecyclerView>(R.id.ask_answer_list)
        answerListRV.adapter = answerAdapter

        // 标签列表
        findViewById<RecyclerView>(R.id.answer_detail_label_list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        labelAdapter = AnswerDetailAdapter(this@AnswerDetailsActivity)
        findViewById<RecyclerView>(R.id.answer_detail_label_list).adapter = labelAdapter

        // 返回
        val backIV = findViewById<ImageView>(R.id.ask_answer_bar_back_iv)
        if (backIV != null) {
            backIV.setOnClickListener { v: View? -> finish() }
        }

        // 咨询
        val consultView = findViewById<TextView>(R.id.ask_answer_consult)
        if (consultView != null) {
            consultView.setOnClickListener { view: View? -> onConsultClick(view) }
        }

        // 评价后刷新回答列表。
        LiveEventBus.get("commitEvaluateUpdate", String::class.java)
                .observe(this) { a: String? -> onEvaluateUpdated(a) }

        // 刷新
        val refreshView = findViewById<TextView>(R.id.ask_answer_var_refresh)
        if (refreshView != null) {
            refreshView.setOnClickListener { v: View? -> onRefreshClick(v) }
        }
    }

    /**
     * 获取提问详情，完成后获取回答列表
     */
    private fun fetchAnswerDetail(askId: String?) {
        // A null ID returns without any request, which also skips the answer list because that
        // fetch is chained from this method's success handler.
        if (askId == null) {
            return
        }

        // The request is composed with the activity-bound LifecycleTransformer and the
        // ProgressUtils progress wrapper; every request in this class uses the same pair.
        ApiClient().getApi().getAskInfo(askId)
                .compose(LifecycleTransformer<AnswerDetailBean>(this@AnswerDetailsActivity))
                .compose(ProgressUtils.getInstance().applyProgress(this@AnswerDetailsActivity))
                .subscribe(object : ResponseObserver<AnswerDetailBean>() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(detailBean: AnswerDetailBean?) {
                        // With a null body or null item no field changes, but the answer list is
                        // still fetched, so askStatus keeps its previous value (null on the first
                        // load) and the list handler matches none of its branches.
                        detailBean?.let {

                            val item = detailBean.item

                            if (item != null) {
                                isAskOwner = item.is_ask_owner == 1

                                // Locks voices in the adapter for anyone other than the asker,
                                // matching the owner check in the voice click listener.
                                answerAdapter?.setVoiceLocked(!isAskOwner)

                                // 话题类型图标
                                val typeImgView = findViewById<ImageView>(R.id.ask_answer_bar_type_img)
                                ImageLoader.load(typeImgView, item.icon)
                                // 提问标题
                                val titleView = findViewById<TextView>(R.id.ask_answer_bar_title)
                                titleView.text = item.title
                                // 提问内容
                                val contentView = findViewById<TextView>(R.id.ask_answer_content)
                                contentView.text = item.content
                                // 提问时间
                                val dateView = findViewById<TextView>(R.id.ask_answer_date)
                                dateView.text = item.created_at_hm

                                // 提问花费钻石数量
                                val diamondNumberView = findViewById<TextView>(R.id.ask_answer_diamond_number)
                                val price = item.price
                                diamondNumberView.text = (if (price == null) null else ViewUtils.priceToDiamond(price)).toString()

                                // 回复数量 & 状态
                                when (item.ask_status) {
                                    // Status 0 with answers shows the count followed by a string
                                    // resource, e.g. comment_times 3 gives "3 " plus that string,
                                    // using one drawable and color pair; with no answers it shows
                                    // "解答中" with the other pair.
                                    0 -> if (item.comment_times != 0) {
                                        val tx = findViewById<TextView>(R.id.ask_answer_number)
                                        tx.text = item.comment_times.toString() + " " + ViewUtils.getString(2131820615)
                                        tx.background = ViewUtils.getDrawable(2131230989)
                                        tx.setTextColor(ViewUtils.getColor(2131099708))
                                    } else {
                                        val tx = findViewById<TextView>(R.id.ask_answer_number)
                                        tx.text = "解答中"
                                        tx.background = ViewUtils.getDrawable(2131230990)
                                        tx.setTextColor(ViewUtils.getColor(2131099711))
                                    }
                                    // Status 1 shows the completion text whatever the answer count
                                    // is.
                                    1 -> {
                                        val tx = findViewById<TextView>(R.id.ask_answer_number)
                                        tx.text = "解答完成"
                                        tx.background = ViewUtils.getDrawable(2131230990)
                                        tx.setTextColor(ViewUtils.getColor(2131099711))
                                    }
                                    // Status 2 always shows the count; only the styling depends on
                                    // whether it is zero. Any other status leaves this view as it
                                    // was.
                                    2 -> {
                                        val tx = findViewById<TextView>(R.id.ask_answer_number)
                                        tx.text = item.comment_times.toString() + " " + ViewUtils.getString(2131820615)
                                        if (item.comment_times != 0) {
                                            tx.background = ViewUtils.getDrawable(2131230989)
                                            tx.setTextColor(ViewUtils.getColor(2131099708))
                                        } else {
                                            tx.background = ViewUtils.getDrawable(2131230990)
                                            tx.setTextColor(ViewUtils.getColor(2131099711))
                                        }
                                    }
                                }
                                val owner = item.owner
                                val tags = if (owner == null) null else owner.tags
                                // Missing or empty tags leave labelAdapter untouched, so after a
                                // refresh the tags from an earlier load stay visible.
                                if (tags != null && !tags.isEmpty()) {
                                    labelAdapter?.setItems(tags)
                                }

                                // 提问状态
                                askStatus = item.ask_status

                                // 是否 显示 咨询按钮
                                val isShowNewAskInt = item.is_show_new_ask
                                // A null value or any value other than 1 leaves the consult button
                                // disabled for this question.
                                isShowNewAsk = isShowNewAskInt != null && isShowNewAskInt == 1

                            }
                        }
                        // Uses the askId field rather than the parameter; every caller passes that
                        // field, so both hold the same value.
                        fetchAnswerListData(this@AnswerDetailsActivity.askId)
                    }

                    // Failures are ignored, so the answer list is not reloaded and the page keeps
                    // its earlier content.
                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })
    }

    /**
     * 获取提问-回答列表
     */
    private fun fetchAnswerListData(askId: String?) {
        if (askId == null) {
            return
        }

        ApiClient().getApi().getAskCommentList(askId)
                .compose(LifecycleTransformer<QuestionAnswerListBean>(this@AnswerDetailsActivity))
                .compose(ProgressUtils.getInstance().applyProgress(this@AnswerDetailsActivity))
                .subscribe(object : ResponseObserver<QuestionAnswerListBean>() {
                    override fun onSuccess(bean: QuestionAnswerListBean?) {

                        // 设置回答列表
                        if (bean != null) {
                            // Runs only for a non-null response; a null response leaves the
                            // previously shown answers in place while the status handling below
                            // still runs.
                            answerAdapter?.setAnswers(null)
                            answerAdapter?.setAnswers(bean.items)
                        }

                        // 刷新
                        val refreshView = findViewById<TextView>(R.id.ask_answer_var_refresh)
                        // Both buttons are hidden first and each status branch re-shows only what
                        // it needs; a status other than 0, 1 or 2 leaves both hidden and the
                        // empty-state block unchanged.
                        ViewUtils.hide(refreshView)
                        // 咨询
                        val consultView = findViewById<TextView>(R.id.ask_answer_consult)
                        ViewUtils.hide(consultView)

                        // Reset on every load; only the status-0 path with no answers sets it back
                        // to true, and that is what lets onRefreshClick toggle the texts while it
                        // is throttled.
                        hasAnswerData = false

                        when (askStatus) {
                            // Status 0 shows the empty-state block, and the refresh button only
                            // for the asker.
                            0 -> {
                                val errorDataParent = findViewById<LinearLayout>(R.id.ask_answer_no_data_parent)
                                ViewUtils.show(errorDataParent)
                                if (isAskOwner) {
                                    ViewUtils.show(refreshView)
                                }
                                if (bean != null) {
                                    val items = bean.items
                                    // With at least one answer, fixed texts are set and the method
                                    // returns before hasAnswerData becomes true.
                                    if (!(items == null || items.isEmpty())) {
                                        findViewById<TextView>(R.id.ask_answer_no_data_1).text = getString(2131820623)
                                        findViewById<TextView>(R.id.ask_answer_no_data_2).text = getString(2131820624)
                                        return
                                    }
                                }
                                hasAnswerData = true
                                val noDataText = findViewById<TextView>(R.id.ask_answer_no_data_1)
                                // 切换提示文字
                                if (noDataText.text.toString() == getString(2131820620)) {
                                    noDataText.text = getString(2131820629)
                                    findViewById<TextView>(R.id.ask_answer_no_data_2).text = getString(2131820621)
                                } else {
                                    noDataText.text = getString(2131820620)
                                    findViewById<TextView>(R.id.ask_answer_no_data_2).text = getString(2131820622)
                                }
                            }
                            1 -> {
                                // Status 1 offers a follow-up: with isShowNewAsk the empty-state
                                // block and consult button appear with prompt texts; otherwise
                                // both stay hidden.
                                if (isShowNewAsk) {
                                    val noDataParent = findViewById<LinearLayout>(R.id.ask_answer_no_data_parent)
                                    ViewUtils.show(noDataParent)
                                    // 显示咨询按钮
                                    ViewUtils.show(consultView)
                                    findViewById<TextView>(R.id.ask_answer_no_data_1).text = getString(2131820627)
                                    findViewById<TextView>(R.id.ask_answer_no_data_2).text = getString(2131820628)
                                } else {
                                    val noDataParent = findViewById<LinearLayout>(R.id.ask_answer_no_data_parent)
                                    ViewUtils.hide(noDataParent)
                                    ViewUtils.hide(consultView)
                                }
                            }
                            // Only this branch sets the text colors of the empty-state lines; the
                            // other branches keep whatever color is current.
                            2 -> {
                                val noDataParent = findViewById<LinearLayout>(R.id.ask_answer_no_data_parent)
                                ViewUtils.show(noDataParent)
                                findViewById<TextView>(R.id.ask_answer_no_data_1).setTextColor(ViewUtils.getColor(2131099716))
                                findViewById<TextView>(R.id.ask_answer_no_data_2).setTextColor(ViewUtils.getColor(2131099716))
                                findViewById<TextView>(R.id.ask_answer_no_data_1).text = getString(2131820625)
                                findViewById<TextView>(R.id.ask_answer_no_data_2).text = getString(2131820626)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })
    }

    /**
     * 获取评价标签
     *
     * @param answerId
     * @param callback
     */
    private fun fetchEvaluateLabel(answerId: Int?, callback: ResultCallback2<in EvaluateLabelBean, Unit>) {
        // A null ID returns without invoking the callback, so no rating dialog appears.
        if (answerId == null) {
            return
        }

        // The "ask" type is passed with the answer ID, and EvaluateLabelCallback forwards only
        // non-null bodies to the callback.
        ApiClient().getApi().getMarkKeywords(answerId, "ask")
                .compose(LifecycleTransformer<EvaluateLabelBean>(this@AnswerDetailsActivity))
                .compose(ProgressUtils.getInstance().applyProgress(this@AnswerDetailsActivity))
                .subscribe(EvaluateLabelCallback(callback))
    }

    /**
     * 获取价格列表
     */
    private fun fetchPriceList() {
        ApiClient().getApi().getAskPriceList()
                .compose(LifecycleTransformer<CommitAnswerPriceListBean>(this@AnswerDetailsActivity))
                .compose(ProgressUtils.getInstance().applyProgress(this@AnswerDetailsActivity))
                .subscribe(object : ResponseObserver<CommitAnswerPriceListBean>() {
                    override fun onSuccess(priceListBean: CommitAnswerPriceListBean?) {
                        // A null response keeps any earlier list, and a failure leaves priceList
                        // null.
                        if (priceListBean != null) {
                            priceList = priceListBean
                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {}
                })
    }

    /**
     * 获取语音返回
     *
     * @param voiceId
     * @param callback
     */
    private fun fetchAnswerVoice(voiceId: String, callback: ResultCallback2<in AnswerVoiceBean, Unit>) {
        ApiClient().getApi().getCommentVoice(voiceId)
                .compose(LifecycleTransformer<AnswerVoiceBean>(this@AnswerDetailsActivity))
                .compose(ProgressUtils.getInstance().applyProgress(this@AnswerDetailsActivity))
                .subscribe(object : ResponseObserver<AnswerVoiceBean>() {
                    override fun onSuccess(voiceBean: AnswerVoiceBean?) {

                        if (voiceBean != null) {
                            // Only status-0 responses are cached and played; any other status
                            // shows the server message and nothing plays.
                            if (voiceBean.status == 0) {
                                // Cached before the callback runs, because the rating step after
                                // playback reads audio_mins back from voiceCache[voiceId].
                                voiceCache[voiceId] = voiceBean
                                callback.invoke(voiceBean)
                            } else {
                                ToastUtils.showMessage(voiceBean.msg)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {}
                })
    }

    /**
     * 播放语音，播放后弹出评价弹窗
     *
     * @param view
     * @param voiceId
     * @param userImage
     * @param commitId
     * @param commentTimes 为 1 时不弹出评价弹窗
     * @param raiseTotal 获取评价标签所用的ID
     * @param id
     */
    private fun playAnswerVoice(view: View, voiceId: String, userImage: String, commitId: String, commentTimes: Int, raiseTotal: Int, id: Int) {
        // 如果缓存中有已获取的数据，直接播放
        if (voiceCache[voiceId] != null) {

            // Cached path: plays immediately without a request. When playback finishes the player
            // callback resets the icon and may open the rating dialog.
            voicePlayer?.playAudioWithIndex(this@AnswerDetailsActivity, voiceCache[voiceId]?.data, view as ImageView, id, (ResultCallback2<Int, Unit> { result ->
                view.setImageResource(2131230862)

                // A commentTimes of 1 ends here, so no label request and no rating dialog follow.
                if (commentTimes == 1) {
                    return@ResultCallback2
                }
                // The player's callback value is compared with 1 and passed on as the dialog's
                // isMale flag.
                val isMale = result == 1
                // raiseTotal is the ID sent to the label request, not the voice or answer ID.
                fetchEvaluateLabel(raiseTotal, ResultCallback2<EvaluateLabelBean, Unit> { answerLabelBean ->
                    var evaluateTalentDialog: EvaluateTalentDialog? = null
                    val data = voiceCache[voiceId]
                    val audioMins = data?.data?.audio_mins
                    // The dialog is built only when the cached voice data carries audio_mins;
                    // otherwise nothing is shown.
                    if (audioMins != null) {
                        evaluateTalentDialog = EvaluateTalentDialog(
                            2131492977,
                            userImage,
                            audioMins.toInt(),
                            answerLabelBean,
                            commitId,
                            voiceCache[voiceId]?.data,
                            raiseTotal,
                            isMale
                        )
                    }

                    // Skips showing when the dialog is already added or the activity is finishing,
                    // since showing on a finishing activity's fragment manager is not possible.
                    if (evaluateTalentDialog != null && !evaluateTalentDialog.isAdded && !this@AnswerDetailsActivity.isFinishing) {
                        evaluateTalentDialog.show(supportFragmentManager, "")
                    }
                })
            })::invoke)
            // Stops here so the request path below does not also run for a cached voice.
            return
        }

        // 否则，执行请求
        fetchAnswerVoice(voiceId, ResultCallback2<AnswerVoiceBean, Unit> { voiceBean ->

            voicePlayer?.playAudioWithIndex(this@AnswerDetailsActivity, voiceBean.data, view as ImageView, id, (ResultCallback2<Int, Unit> { result ->
                view.setImageResource(2131230862)

                // Same rating flow as the cached path: a commentTimes of 1 skips it.
                if (commentTimes == 1) {
                    return@ResultCallback2
                }
                val isMale = result == 1
                fetchEvaluateLabel(raiseTotal, ResultCallback2<EvaluateLabelBean, Unit> { answerLabelBean ->
                    var evaluateTalentDialog: EvaluateTalentDialog? = null
                    // Reads audio_mins from the cache rather than from voiceBean; this works
                    // because fetchAnswerVoice stores the response before invoking this callback.
                    val audioMins = voiceCache[voiceId]?.data?.audio_mins
                    if (audioMins != null) {
                        evaluateTalentDialog = EvaluateTalentDialog(2131492977, userImage, audioMins.toInt(),
                                answerLabelBean, commitId, voiceBean.data, raiseTotal, isMale)
                    }
                    if (evaluateTalentDialog != null && !evaluateTalentDialog.isAdded && !this@AnswerDetailsActivity.isFinishing) {
                        evaluateTalentDialog.show(supportFragmentManager, "")
                    }
                })
            })::invoke)
        })
    }

    /**
     * 点击咨询
     * 展示价格选择弹窗
     * 根据选择的支付方式下单
     */
    private fun onConsultClick(v: View?) {
        // The dialog is shown before its listeners are set, which still works because the
        // listeners are attached on the main thread before any user tap can be handled.
        val priceDialog = CommitAnswerPriceDialog(2131492938, priceList)

        if (!this@AnswerDetailsActivity.isFinishing) {
            priceDialog.show(
                    supportFragmentManager, "")
        }
        priceDialog.setLeftListener(object : CommitAnswerPriceDialog.LeftPriceListener {
            override fun onPriceChosen(price: CommitAnswerPrice) {
                // The left choice orders with "wechat_app". A null price or null askId skips the
                // order, but the dialog is still dismissed.
                price.price?.let {
                    it.toInt().let { it1 -> askId?.let { it2 -> requestAgainCommit(it1, "wechat_app", it2) } }
                }
                priceDialog.dismiss()
            }
        })
        priceDialog.setRightListener(object : CommitAnswerPriceDialog.RightPriceListener {
            override fun onPriceChosen(price: CommitAnswerPrice) {
                price.price?.let {
                    // The right choice follows the same path with "alipay_app".
                    it.toInt().let { it1 -> askId?.let { it2 -> requestAgainCommit(it1, "alipay_app", it2) } }
                }
                priceDialog.dismiss()
            }
        })
    }

    private fun requestAgainCommit(price: Int, payType: String?, askId: String) {
        // payType is not sent with the order; it is only carried through to pick the payment SDK
        // once the order exists.
        ApiClient().getApi().askOrderAgain(AgainCommitAnswerRequest(price, askId))
                .compose(LifecycleTransformer<CommitAnswerOrderBean>(this@AnswerDetailsActivity))
                .compose(ProgressUtils.getInstance().applyProgress(this@AnswerDetailsActivity))
                .subscribe(object : ResponseObserver<CommitAnswerOrderBean>() {
                        override fun onSuccess(orderBean: CommitAnswerOrderBean?) {
                            if (orderBean != null) {
                                // Payment starts only for status 0 with an order ID; anything else
                                // shows the server message and stops.
                                if (orderBean.status == 0 && orderBean.order_id != null) {
                                    payOrder(orderBean.order_id, payType)
                                } else {
                                    ToastUtils.showToast(orderBean.msg)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {}

                        override fun onComplete() {}
                    })
    }

    /**
     * 对支付订单发起支付请求
     *
     * @param orderId
     * @param payType
     */
    private fun payOrder(orderId: Int?, payType: String?) {
        if (orderId == null) {
            return
        }

        // Any payType other than "wechat_app", null included, goes to Alipay.
        if (payType == "wechat_app") {
            PayUtils.instance.wechatPay(this, orderId)
        } else {
            PayUtils.instance.alipay(this, orderId)
        }
    }

    /**
     * 点击刷新
     *
     * @param v
     */
    private fun onRefreshClick(v: View?) {
        // Throttles reloads to one per 10 000 ms. lastRefreshTime starts at 0, so the first tap
        // always reloads; a tap 4 s later only toggles the empty-state texts, and a tap 11 s later
        // reloads again.
        if (System.currentTimeMillis() - lastRefreshTime > 10000) {
            lastRefreshTime = System.currentTimeMillis()
            this.fetchAnswerDetail(askId)
        } else {
            // Within the throttle window the texts toggle only when the last status-0 load found
            // no answers.
            if (!hasAnswerData) {
                return
            }
            val noDataText = findViewById<TextView>(R.id.ask_answer_no_data_1)
            if (noDataText.text.toString() == getString(2131820620)) {
                noDataText.text = getString(2131820629)
                findViewById<TextView>(R.id.ask_answer_no_data_2).text = getString(2131820621)
            } else {
                noDataText.text = getString(2131820620)
                findViewById<TextView>(R.id.ask_answer_no_data_2).text = getString(2131820622)
            }
        }
    }

    /**
     * 评价后 刷新 回答列表
     *
     * @param a
     */
    private fun onEvaluateUpdated(a: String?) {
        // Reloads only the answer list; the question details stay as they are.
        fetchAnswerListData(askId)
    }

    /**
     * 收到微信支付成功后的消息 ， 开始 调整 提问详情。
     *
     * @param msg
     */
    private fun onWxPaySucceed(msg: String?) {
        // fetchAnswerDetail already chains a list fetch after its response, so the direct
        // fetchAnswerListData call below runs alongside it and may finish before askStatus has
        // been updated.
        fetchAnswerDetail(askId)

        fetchAnswerListData(askId)

        AnalyticsUtils.onEvent("UpdateAnswer")
    }

    /**
     * 收到支付宝支付成功后的消息 ， 开始 调整 提问详情。
     *
     * @param msg
     */
    private fun onZfbPaySucceed(msg: String?) {
        // Same refresh as the WeChat handler, including the analytics event.
        fetchAnswerDetail(askId)

        fetchAnswerListData(askId)

        AnalyticsUtils.onEvent("UpdateAnswer")
    }

    companion object {

        /**
         * 打开问题详情页面
         */
        fun start(context: Context, askId: String?) {

            // The extra key must match the "ask_id" read in onCreate; a null askId falls back to
            // getIntentJson there.
            val intent = Intent(context, AnswerDetailsActivity::class.java)


            intent.putExtra("ask_id", askId)


            context.startActivity(intent)
        }
    }
}
