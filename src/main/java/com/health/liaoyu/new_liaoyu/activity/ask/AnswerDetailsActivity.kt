/*
 * Shows one paid question with its answers, lets the question owner play answer voices, and lets
 * the user pay for a follow-up question. onCreate resolves the ask id and starts two requests, one
 * for the detail and one for the price list. A successful detail load stores isOwner, askStatus
 * and showNewAsk and then loads the answer list, which reads those fields to pick the status
 * panel, so the list must come after the detail. Payment-success and evaluation events on
 * LiveEventBus trigger reloads, and every view lookup goes through findCachedView.
 */
package com.health.liaoyu.new_liaoyu.activity.ask

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.activity.EvaluateTalentActivity
import com.health.liaoyu.new_liaoyu.adapter.AnswerDetailAdapter
import com.health.liaoyu.new_liaoyu.adapter.AskAnswerAdapter
import com.health.liaoyu.new_liaoyu.bean.AgainCommitAnswerRequest
import com.health.liaoyu.new_liaoyu.bean.AnswerDetailBean
import com.health.liaoyu.new_liaoyu.bean.AnswerVoiceBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerOrderBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPrice
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPriceListBean
import com.health.liaoyu.new_liaoyu.bean.QuestionAnswerListBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.AudioPlayer2
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.PayUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.CommitAnswerPriceDialog
import com.health.liaoyu.utils.LiveEventHelper
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Screen state is filled in by the network callbacks below and read by later callbacks and click
 * handlers, so most fields start empty and are only meaningful after the first detail response.
 */
class AnswerDetailsActivity : BaseActivity() {
    private var answerAdapter: AskAnswerAdapter? = null
    private var labelAdapter: AnswerDetailAdapter? = null
    private var askId: String? = null
    private var audioPlayer: AudioPlayer2? = null
    /**
     * Set from is_ask_owner on each detail load; it locks voice items in the adapter and gates
     * both voice playback and the refresh button.
     */
    private var isOwner: Boolean = false
    /**
     * Stays null until loadPriceList succeeds; the consult dialog is built with whatever value is
     * here at click time, null included.
     */
    private var priceList: CommitAnswerPriceListBean? = null
    /**
     * Holds the last ask_status from the server (0, 1 or 2 are handled); loadAnswerList switches
     * its status panel on this value.
     */
    private var askStatus: Int? = null
    private var showNewAsk: Boolean = false
    /**
     * Starts at 0, so the first refresh tap is always older than the 10-second window and triggers
     * a real reload.
     */
    private var lastRefreshTime: Long = 0
    /**
     * True only while status 0 shows the empty-list message; the refresh button's fast-tap path
     * checks it before toggling that message.
     */
    private var noDataShown: Boolean = false
    /**
     * Maps view ids to views found earlier; ids that resolve to no view are never stored.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Keyed by the voice id passed to loadAndPlayVoice; only responses with status 0 are stored,
     * so a failed fetch is retried on the next tap.
     */
    private var voiceCache = HashMap<String, AnswerVoiceBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_answer_details)
        // A plain string extra takes priority; the JSON parsed by parseIntentJson is read only
        // when that extra is absent.
        askId = intent.getStringExtra("ask_id")
        if (parseIntentJson() != null && askId == null) {
            askId = parseIntentJson()?.optString("ask_id")
        }
        initViews()
        // With a null askId both loaders return at once and the screen stays empty.
        loadAnswerDetail(askId)
        loadPriceList()
        // The player is created after the first requests start; voice taps use a safe call, so a
        // tap before this line would do nothing.
        audioPlayer = AudioPlayer2()

        // Both payment channels post their own event, and each reloads the detail, reloads the
        // list and posts UpdateAnswer so other screens refresh too.
        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this, Observer {
            loadAnswerDetail(askId)
            loadAnswerList(askId)
            LiveEventHelper.postKey("UpdateAnswer")
        })
        LiveEventBus.get("ZFBPaySucceed", String::class.java).observe(this, Observer {
            loadAnswerDetail(askId)
            loadAnswerList(askId)
            LiveEventHelper.postKey("UpdateAnswer")
        })

        val view = ImageView(applicationContext)
        view.setImageResource(R.drawable.close_guide)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing in onStop as well as here stops playback as soon as the screen is no longer
        // visible.
        audioPlayer?.release()
    }

    override fun onStop() {
        super.onStop()
        audioPlayer?.release()
    }

    /**
     * Fetches the question detail, fills the header views and the status badge, then chains into
     * loadAnswerList.
     */
    private fun loadAnswerDetail(id: String?) {
        if (id == null) {
            return
        }
        // A new GsonApiHolder is created for every request; the result is bound to this activity
        // and shown with a progress indicator through the two compose steps.
        val service = GsonApiHolder().service
        service.getAskInfo(id)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<AnswerDetailBean>() {
                override fun onStart() {

                }

                @SuppressLint("SetTextI18n")
                override fun onSuccess(data: AnswerDetailBean?) {
                    data?.let { response ->
                        response.item?.let { detail ->
                            isOwner = detail.is_ask_owner == 1
                            // Non-owners get locked voice items, which matches the owner check in
                            // the voice click listener in initViews.
                            answerAdapter?.setVoiceLocked(!isOwner)
                            // update UI
                            val typeImg = findCachedView(R.id.ask_answer_bar_type_img) as ImageView
                            ImageLoaderUtils.loadImage(typeImg, detail.icon)
                            (findCachedView(R.id.ask_answer_bar_title) as TextView).text = detail.title
                            (findCachedView(R.id.ask_answer_content) as TextView).text = detail.content
                            (findCachedView(R.id.ask_answer_date) as TextView).text = detail.created_at_hm
                            (findCachedView(R.id.ask_answer_diamond_number) as TextView).text =
                                detail.price?.let { CommonUtils.divideByHundred(it) }.toString()

                            // Picks the badge text and style from ask_status. For example, status
                            // 0 with comment_times 3 shows "3" plus the comment-count string in
                            // the selected style, while status 0 with 0 comments shows a fixed
                            // label in the normal style. Status 2 always shows the count and only
                            // changes the style, and other values leave the badge as it was.
                            when (detail.ask_status) {
                                0 -> {
                                    if (detail.comment_times != 0) {
                                        (findCachedView(R.id.ask_answer_number) as TextView).text = "${detail.comment_times} ${CommonUtils.getActivityString(
                                            R.string.ask_comment_number)}"
                                        (findCachedView(R.id.ask_answer_number) as TextView).background = CommonUtils.getDrawable(
                                            R.drawable.answer_bar_selected)
                                        (findCachedView(R.id.ask_answer_number) as TextView).setTextColor(CommonUtils.getActivityColor(
                                            R.color.colorPrimary))
                                    } else {
                                        (findCachedView(R.id.ask_answer_number) as TextView).text = "解答中"
                                        (findCachedView(R.id.ask_answer_number) as TextView).background = CommonUtils.getDrawable(
                                            R.drawable.answer_bar_normal)
                                        (findCachedView(R.id.ask_answer_number) as TextView).setTextColor(CommonUtils.getActivityColor(
                                            R.color.text_sub))
                                    }
                                }
                                1 -> {
                                    (findCachedView(R.id.ask_answer_number) as TextView).text = "解答完成"
                                    (findCachedView(R.id.ask_answer_number) as TextView).background = CommonUtils.getDrawable(
                                        R.drawable.answer_bar_normal)
                                    (findCachedView(R.id.ask_answer_number) as TextView).setTextColor(CommonUtils.getActivityColor(
                                        R.color.text_sub))
                                }
                                2 -> {
                                    (findCachedView(R.id.ask_answer_number) as TextView).text = "${detail.comment_times} ${CommonUtils.getActivityString(
                                        R.string.ask_comment_number)}"
                                    if (detail.comment_times != 0) {
                                        (findCachedView(R.id.ask_answer_number) as TextView).background = CommonUtils.getDrawable(
                                            R.drawable.answer_bar_selected)
                                        (findCachedView(R.id.ask_answer_number) as TextView).setTextColor(CommonUtils.getActivityColor(
                                            R.color.colorPrimary))
                                    } else {
                                        (findCachedView(R.id.ask_answer_number) as TextView).background = CommonUtils.getDrawable(
                                            R.drawable.answer_bar_normal)
                                        (findCachedView(R.id.ask_answer_number) as TextView).setTextColor(CommonUtils.getActivityColor(
                                            R.color.text_sub))
                                    }
                                }
                            }

                            // An empty or missing tag list leaves whatever labels the adapter
                            // already had, so stale tags are not cleared.
                            val tags = detail.owner?.tags
                            if (tags != null && tags.isNotEmpty()) {
                                labelAdapter?.setItems(tags)
                            }
                            // These two fields are written before the list request below so its
                            // success handler sees the current status.
                            askStatus = detail.ask_status
                            showNewAsk = detail.is_show_new_ask == 1
                        }
                    }
                    // Runs even when the response or its item is null, so the list still loads
                    // using the previous status values.
                    loadAnswerList(askId)
                }

                // Failures are ignored; the screen keeps its previous content.
                override fun onFailure(e: Throwable) {

                }
            })
    }

    /**
     * Fetches the follow-up price options once, at creation; failure leaves priceList null.
     */
    private fun loadPriceList() {
        val service = GsonApiHolder().service
        service.getAskPriceList()
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<CommitAnswerPriceListBean>() {
                override fun onStart() {
                }

                override fun onSuccess(data: CommitAnswerPriceListBean?) {
                    data?.let { priceList = it }
                }

                override fun onFailure(e: Throwable) {
                }
            })
    }

    /**
     * Replaces the answer list and then drives the panel under it from askStatus, isOwner and
     * showNewAsk, which loadAnswerDetail sets.
     */
    private fun loadAnswerList(id: String?) {
        if (id == null) {
            return

        }
        val service = GsonApiHolder().service
        service.getAskCommentList(id)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<QuestionAnswerListBean?>() {
                override fun onStart() {
                }

                override fun onSuccess(data: QuestionAnswerListBean?) {
                    // A null response leaves the current answers in place but still runs the panel
                    // logic below.
                    data?.let {
                        answerAdapter?.setAnswers(null)
                        answerAdapter?.setAnswers(it.items)
                    }

                    // The refresh and consult buttons and the empty flag are reset first, so each
                    // status branch only has to turn on what it needs.
                    CommonUtils.hide(findCachedView(R.id.ask_answer_var_refresh) as TextView)
                    CommonUtils.hide(findCachedView(R.id.ask_answer_consult) as TextView)
                    noDataShown=false

                    // A status other than 0, 1 or 2 leaves the empty panel's visibility unchanged.
                    when (askStatus) {
                        0 -> {
                            CommonUtils.show(findCachedView(R.id.ask_answer_no_data_parent) as LinearLayout)
                            // Only the owner gets the refresh button while the question is still
                            // open.
                            if (isOwner) {
                                CommonUtils.show(findCachedView(R.id.ask_answer_var_refresh) as TextView)
                            }

                            // With no answers the two message lines alternate on each load. If the
                            // title currently equals title_2 it becomes title_next, and otherwise
                            // it becomes title_2, so repeated refreshes swap between the two
                            // pairs.
                            if (data == null || data.items.isEmpty()) {
                                noDataShown = true

                                if ((findCachedView(R.id.ask_answer_no_data_1) as TextView).text.toString()==getString(R.string.ask_answer_no_data_title_2)){
                                    (findCachedView(R.id.ask_answer_no_data_1) as TextView).text = getString(R.string.ask_answer_no_data_title_next)
                                    (findCachedView(R.id.ask_answer_no_data_2) as TextView).text = getString(R.string.ask_answer_no_data_tip_next)
                                }else{
                                    (findCachedView(R.id.ask_answer_no_data_1) as TextView).text =
                                        getString(R.string.ask_answer_no_data_title_2)
                                    (findCachedView(R.id.ask_answer_no_data_2) as TextView).text =
                                        getString(R.string.ask_answer_no_data_tip_2)
                                }
                            } else {
                                (findCachedView(R.id.ask_answer_no_data_1) as TextView).text =
                                    getString(R.string.ask_answer_no_data_title_interesting)
                                (findCachedView(R.id.ask_answer_no_data_2) as TextView).text =
                                    getString(R.string.ask_answer_no_data_tip_interesting)
                            }
                        }
                        // A finished question shows the panel with the consult button only when
                        // the server allows a new ask; otherwise the panel and button are hidden.
                        1 -> {
                            if (showNewAsk) {
                                CommonUtils.show(findCachedView(R.id.ask_answer_no_data_parent) as LinearLayout)
                                CommonUtils.show(findCachedView(R.id.ask_answer_consult) as TextView)
                                (findCachedView(R.id.ask_answer_no_data_1) as TextView).text =
                                    getString(R.string.ask_answer_no_data_title_expert)
                                (findCachedView(R.id.ask_answer_no_data_2) as TextView).text =
                                    getString(R.string.ask_answer_no_data_tip_expert)
                            } else {
                                CommonUtils.hide(findCachedView(R.id.ask_answer_no_data_parent) as LinearLayout)
                                CommonUtils.hide(findCachedView(R.id.ask_answer_consult) as TextView)
                            }
                        }
                        // The disabled text color is set only in this branch, and the other
                        // branches leave the current color on those views.
                        2 -> {
                            CommonUtils.show(findCachedView(R.id.ask_answer_no_data_parent) as LinearLayout)
                            (findCachedView(R.id.ask_answer_no_data_1) as TextView).setTextColor(CommonUtils.getActivityColor(
                                R.color.text_disabled))
                            (findCachedView(R.id.ask_answer_no_data_2) as TextView).setTextColor(CommonUtils.getActivityColor(
                                R.color.text_disabled))
                            (findCachedView(R.id.ask_answer_no_data_1) as TextView).text =
                                getString(R.string.ask_answer_no_data_title_end)
                            (findCachedView(R.id.ask_answer_no_data_2) as TextView).text =
                                getString(R.string.ask_answer_no_data_tip_end)
                        }
                    }
                }

                override fun onFailure(e: Throwable) {
                }
            })
    }

    /**
     * Wires the adapters and click handlers; it must run after setContentView because every lookup
     * goes through findCachedView.
     */
    private fun initViews() {
        // pageTag comes from BaseActivity and is handed to the adapter as given.
        answerAdapter = AskAnswerAdapter(this, pageTag).apply {
            setOnOpenVoiceClickListener(object : AskAnswerAdapter.OnOpenVoiceClickListener {
                override fun onOpenVoice(
                    view: ImageView,
                    voiceId: String,
                    userImage: String,
                    position: Int,
                    commitId: String,
                    fromType: Int,
                    consultantId: Int,
                    index: Int
                ) {
                    // Voice playback is allowed only for the owner; everyone else gets a long
                    // toast, even though the adapter also shows voices as locked.
                    if (isOwner) {
                        loadAndPlayVoice(view, voiceId, userImage, commitId, fromType, consultantId, index)
                    } else {
                        ToastUtils.showLongToast("只有本人才可以收听")
                    }
                }
            })
        }
        (findCachedView(R.id.ask_answer_list) as RecyclerView).adapter = answerAdapter
        (findCachedView(R.id.answer_detail_label_list) as RecyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        labelAdapter = AnswerDetailAdapter(this)
        (findCachedView(R.id.answer_detail_label_list) as RecyclerView).adapter = labelAdapter
        (findCachedView(R.id.ask_answer_bar_back_iv) as ImageView?)?.setOnClickListener { finish() }
        (findCachedView(R.id.ask_answer_consult) as TextView?)?.setOnClickListener {
            // A new dialog is created for each tap with the current priceList, which is null if
            // the price request has not finished.
            val dialog = CommitAnswerPriceDialog(priceList)
            // Showing is skipped while finishing, but the listeners are still attached to the
            // unshown dialog.
            if (!isFinishing) dialog.show(supportFragmentManager, "")
            // The left button pays through WeChat and the right button through Alipay. Both
            // convert the chosen price to Int, send it with the answer count, and dismiss the
            // dialog whether or not an order was sent.
            dialog.setLeftClickListener(object : CommitAnswerPriceDialog.LeftClickListener {
                override fun onLeftClick(price: CommitAnswerPrice, position: Int) {
                    // A null price or a null askId skips the order without any message.
                    price.price?.toInt()?.let {
                        askId?.let { id ->
                            submitAnswerOrder(it, "wechat_app", id, answer_number = price.answer_number)
                        }
                    }
                    dialog.dismiss()
                }
            })
            dialog.setRightClickListener(object : CommitAnswerPriceDialog.RightClickListener {
                override fun onRightClick(price: CommitAnswerPrice, position: Int) {
                    price.price?.toInt()?.let {
                        askId?.let { id ->
                            submitAnswerOrder(it, "alipay_app", id, answer_number = price.answer_number)
                        }
                    }
                    dialog.dismiss()
                }
            })
        }

        // After an evaluation is submitted elsewhere, only the answer list is reloaded, not the
        // header.
        LiveEventBus.get("commitEvaluateUpdate", String::class.java).observe(this, Observer {
            loadAnswerList(askId)
        })


        (findCachedView(R.id.ask_answer_var_refresh) as TextView?)?.setOnClickListener {
            // Taps more than 10 seconds apart start a full reload through loadAnswerDetail. For
            // example, a tap at t=0 reloads and a tap at t=4 s does not. That second tap only
            // flips the empty message between the title_2 pair and the title_next pair, and only
            // while noDataShown is true.
            if (System.currentTimeMillis() - lastRefreshTime > 10000L) {
                lastRefreshTime = System.currentTimeMillis()
                loadAnswerDetail(askId)
            } else {
                if (!noDataShown){
                    return@setOnClickListener
                }

                if ((findCachedView(R.id.ask_answer_no_data_1) as TextView).text.toString()==getString(R.string.ask_answer_no_data_title_2)){
                    (findCachedView(R.id.ask_answer_no_data_1) as TextView).text = getString(R.string.ask_answer_no_data_title_next)
                    (findCachedView(R.id.ask_answer_no_data_2) as TextView).text = getString(R.string.ask_answer_no_data_tip_next)
                }else{
                    (findCachedView(R.id.ask_answer_no_data_1) as TextView).text =
                        getString(R.string.ask_answer_no_data_title_2)
                    (findCachedView(R.id.ask_answer_no_data_2) as TextView).text =
                        getString(R.string.ask_answer_no_data_tip_2)
                }

            }

        }
    }

    /**
     * Creates a follow-up order tied to the parent ask; payType is carried through unchanged to
     * pick the payment SDK once the order exists.
     */
    private fun submitAnswerOrder(price: Int, payType: String?, ask_id: String, answer_number: Int?) {
        val service = GsonApiHolder().service
        val commitOrder = AgainCommitAnswerRequest(
            price = price,
            parent_ask_id = ask_id,
            answer_number = answer_number
        )
        service.askOrderAgain(commitOrder)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<CommitAnswerOrderBean>() {
                override fun onStart() {
                }

                override fun onSuccess(data: CommitAnswerOrderBean?) {
                    data?.let {
                        // Payment starts only when status is 0 and an order id is present; any
                        // other response shows the server's msg as a toast.
                        if (it.status == 0 && it.order_id != null) {
                            payForOrder(it.order_id, payType)
                        } else {
                            ToastUtils.showLongToast(it.msg)
                        }
                    }
                }

                // A network failure shows nothing and starts no payment.
                override fun onFailure(e: Throwable) {
                }
            })
    }

    /**
     * Any payType other than "wechat_app", null included, goes to Alipay.
     */
    private fun payForOrder(order_id: Int?, payType: String?) {
        order_id ?: return
        if (payType == "wechat_app") {
            PayUtils.instance.wechatPay(this, order_id)
        } else {
            PayUtils.instance.alipay(this, order_id)
        }
    }

    /**
     * Plays an answer voice, using the cached response when one exists and fetching it otherwise.
     * In both paths the callback resets the icon and builds an intent for EvaluateTalentActivity
     * with the voice and consultant details plus the isFocus flag.
     */
    private fun loadAndPlayVoice(
        view: View,
        id: String,
        userImage: String,
        commitId: String,
        fromType: Int,
        consultantId: Int,
        index: Int
    ) {
        // On a cache hit the audio plays at once with no network request.
        if (voiceCache[id] != null) {
            audioPlayer?.playAudioWithIndex(this, voiceCache[id]?.data, view as ImageView, index) { isFocus ->
                view.setImageResource(R.drawable.v_icon_play)
                val intent = Intent(this, EvaluateTalentActivity::class.java).apply {
                    putExtra("user_avatar", userImage)
                    putExtra("voice_url", voiceCache[id]?.data?.audio_url)
                    putExtra("voice_time", voiceCache[id]?.data?.audio_mins)
                    putExtra("voice_id", commitId)
                    putExtra("consultant_id", consultantId)
                    putExtra("is_focus", isFocus)
                }
                // A fromType of 1 skips opening the evaluation screen, but the icon has already
                // been reset.
                if (fromType == 1) return@playAudioWithIndex
                startActivity(intent)
            }
        } else {
            // On a cache miss, playback starts only after fetchAnswerVoice succeeds. If it fails,
            // the tap has no effect except a toast for a non-zero status.
            fetchAnswerVoice(id, object : (AnswerVoiceBean) -> Unit {
                override fun invoke(it: AnswerVoiceBean) {
                    audioPlayer?.playAudioWithIndex(this@AnswerDetailsActivity, it.data, view as ImageView, index){
                        isFocus ->
                        view.setImageResource(R.drawable.v_icon_play)
                        val intent = Intent(this@AnswerDetailsActivity, EvaluateTalentActivity::class.java).apply {
                            putExtra("user_avatar", userImage)
                            putExtra("voice_url", it.data.audio_url)
                            // By the time this callback runs, fetchAnswerVoice has already stored
                            // the response under id, so the cache lookup gives the same duration
                            // as it.data.
                            putExtra("voice_time", voiceCache[id]?.data?.audio_mins)
                            putExtra("voice_id", commitId)
                            putExtra("consultant_id", consultantId)
                            putExtra("is_focus", isFocus)
                        }
                        if (fromType == 1) return@playAudioWithIndex
                        startActivity(intent)
                    }
                }
            })
        }
    }


    /**
     * Fetches one voice response; the entry is cached before the callback runs, so the callback
     * can read it from voiceCache.
     */
    private fun fetchAnswerVoice(id: String, param: (AnswerVoiceBean) -> Unit) {
        val service = GsonApiHolder().service
        service.getCommentVoice(id)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<AnswerVoiceBean>() {
                override fun onStart() {
                }

                override fun onSuccess(data: AnswerVoiceBean?) {
                    data?.let {
                        // Only status 0 is cached and passed on; other statuses show msg in a
                        // short toast, and null data or a failure calls nothing.
                        if (it.status == 0) {
                            voiceCache[id] = it
                            param.invoke(it)
                        } else {
                            ToastUtils.showShortToast(it.msg)
                        }
                    }
                }

                override fun onFailure(e: Throwable) {
                }
            })
    }

    /**
     * Looks up a view once and reuses it. When findViewById returns null, the return inside the
     * lambda leaves the whole function with null before getOrPut stores anything, so a missing
     * view is looked up again next time.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(
            id,
            { findViewById<View>(id) ?: return null }
        )
    }

    companion object
}
