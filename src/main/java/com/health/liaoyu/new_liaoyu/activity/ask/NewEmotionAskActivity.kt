/*
 * Lets the user write an emotion question, pick a price, pay or use a coupon, and then opens a web
 * page for the created ask. onCreate builds the views, then fires three independent requests:
 * price options, page content (tags, example text, first-ask flag) and a notice tip. A non-empty
 * edit text enables the commit button, which opens a price dialog whose three buttons lead to
 * createPaidOrder or createCouponOrder. The paid path stores askId before handing off to a payment
 * SDK, and the bus observers registered in onCreate read that askId when a pay-success event
 * arrives.
 */
package com.health.liaoyu.new_liaoyu.activity.ask

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.AnswerDetailAdapter
import com.health.liaoyu.new_liaoyu.bean.AskTipBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerContentBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerCouponRequest
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerOrderBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPrice
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPriceListBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerRequest
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.KeyboardWatcher
import com.health.liaoyu.new_liaoyu.utils.PayUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.CommitAnswerPriceDialog
import com.health.liaoyu.utils.LiveEventHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_new_emotion_ask.*

class NewEmotionAskActivity : BaseActivity() {

    // Price options from the server, handed to the price dialog; still null if the user commits
    // before the request returns.
    private var priceList: CommitAnswerPriceListBean? = null

    // Page content from the server; its first_ask flag decides whether the history toggle is shown
    // and whether historyMode can be non-zero.
    private var content: CommitAnswerContentBean? = null

    private var labelAdapter: AnswerDetailAdapter? = null

    // Either 0 or 1, flipped by the history toggle and sent with each order; createPaidOrder and
    // createCouponOrder force it to 0 for a first ask.
    private var  historyMode: Int = 0

    // Ask id from the last successful order response; null until then, which keeps the pay-success
    // observers from navigating.
    private var askId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_emotion_ask)
        initViews()
        loadPriceList()
        loadContent()
        loadAskTip()
        // Both pay-success observers share one body: "UpdateAnswer" is always posted, but the page
        // only opens when an order from this screen has set askId first.
        LiveEventBus.get("WXPaySucceed", String::class.java).observe(this, Observer {
            LiveEventHelper.post("UpdateAnswer")
            askId?.let {
                openAskClientInfo()
            }
        })
        LiveEventBus.get("ZFBPaySucceed", String::class.java).observe(this, Observer {
            LiveEventHelper.post("UpdateAnswer")
            askId?.let {
                openAskClientInfo()
            }
        })
    }

    private fun loadAskTip() {
        GsonApiHolder().service.getUserInfoTips()
                .compose(ActivityTransformer<AskTipBean>(this))
                .subscribe(object : BaseObserver<AskTipBean>() {
                    override fun onSuccess(data: AskTipBean?) {
                        // A null response and an empty notice both hide the tip area.
                        if (data?.notice.isNullOrEmpty()) {
                            CommonUtils.hide(tip_parent)
                        } else {
                            CommonUtils.show(tip_parent)
                            // The flags overload of Html.fromHtml exists only from API 24; older
                            // devices use the single-argument form.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                tip_tv.text = Html.fromHtml(data?.notice?: "",  Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
                            } else {
                                tip_tv.text = Html.fromHtml(data?.notice?: "")
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {
                    }

                    override fun onStart() {
                    }
                })
    }

    private fun loadContent() {
        GsonApiHolder().service.getAskViewInfo()
                .compose(ActivityTransformer<CommitAnswerContentBean>(this))
                .compose(ProgressUtils.instance.showProgress(this, false))
                .subscribe(object : BaseObserver<CommitAnswerContentBean>() {
                    override fun onSuccess(data: CommitAnswerContentBean?) {
                        // A null body leaves the page unchanged, with no tags, example or hint.
                        if (data != null) {
                            content = data
                            labelAdapter?.setItems(data.tags)
                            // With first_ask == 1 the history toggle stays hidden and the plain
                            // example is shown; otherwise the toggle starts in the open state
                            // (historyMode 1) with checked_example.
                            if (data.first_ask == 1) {
                                CommonUtils.hide(emotion_ask_history_select_iv)
                                CommonUtils.hide(emotion_ask_history_select_tv)
                                content?.example?.let {
                                    setEmotionText(it)
                                }
                                emotion_ask_edit.hint = CommonUtils.getActivityString(R.string.answer_emotion_hint)
                            } else {
                                CommonUtils.show(emotion_ask_history_select_iv)
                                CommonUtils.show(emotion_ask_history_select_tv)
                                historyMode = 1
                                emotion_ask_history_select_iv.background = CommonUtils.getDrawable(R.drawable.ic_ask_history_city_open)
                                content?.checked_example?.let {
                                    setEmotionText(it)
                                }
                                emotion_ask_edit.hint = CommonUtils.getActivityString(R.string.answer_emotion_hint_without_id)
                            }
                        }
                    }

                    override fun onFailure(e: Throwable) {

                    }

                    override fun onStart() {

                    }
                })
    }

    private fun loadPriceList() {
        GsonApiHolder().service.getAskPriceList()
                .compose(ActivityTransformer<CommitAnswerPriceListBean>(this))
                .compose(ProgressUtils.instance.showProgress(this, false))
                .subscribe(object : BaseObserver<CommitAnswerPriceListBean>() {
                    // Only a non-null body replaces priceList, so a failed or empty response
                    // leaves the old value, null at first.
                    override fun onSuccess(data: CommitAnswerPriceListBean?) {
                        if (data != null) {
                            priceList = data
                        }
                    }

                    override fun onFailure(e: Throwable) {

                    }

                    override fun onStart() {

                    }
                })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        emotion_title_bar.findViewById<TextView>(R.id.title).text = getString(R.string.answer_emotion_ask_title)
        emotion_title_bar.findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // While the edit box can scroll either way, the parent is told not to intercept touches so
        // the box scrolls its own text instead of the page; the flag is released on ACTION_UP.
        // Returning false lets the EditText still handle the event itself.
        emotion_ask_edit.setOnTouchListener { v, ev ->
            if (emotion_ask_edit.canScrollVertically(1) || emotion_ask_edit.canScrollVertically(-1)) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (ev.action == MotionEvent.ACTION_UP) {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        // Flips between the two modes, swapping the icon, the example text and the hint together
        // so they always match historyMode.
        emotion_ask_history_select_iv.setOnClickListener {
            if (historyMode == 1) {
                historyMode = 0
                emotion_ask_history_select_iv.background = CommonUtils.getDrawable(R.drawable.ic_ask_history_city_close)
                content?.example?.let {
                    setEmotionText(it)
                }
                emotion_ask_edit.hint = CommonUtils.getActivityString(R.string.answer_emotion_hint)
            } else {
                historyMode = 1
                emotion_ask_history_select_iv.background = CommonUtils.getDrawable(R.drawable.ic_ask_history_city_open)
                content?.checked_example?.let {
                    setEmotionText(it)
                }
                emotion_ask_edit.hint = CommonUtils.getActivityString(R.string.answer_emotion_hint_without_id)
            }
        }
        emotion_ask_edit.addTextChangedListener(object : TextWatcher{
            // Runs after every edit: any non-empty text, whitespace included, enables the button,
            // and the click listener is set again each time.
            override fun afterTextChanged(s: Editable?) {
                val text = emotion_ask_edit.text
                if (text.length > 0) {
                    emotion_ask_commit.background = CommonUtils.getDrawable(R.drawable.shape_rectangle_r7_red_bg)
                    emotion_ask_commit.setTextColor(CommonUtils.getActivityColor(R.color.text_white))
                    emotion_ask_commit.isClickable = true
                    emotion_ask_commit.setOnClickListener {
                        val editContent = emotion_ask_edit?.text.toString().trim()
                        // The real length check runs on click against trimmed text, e.g. "  hello
                        // " trims to 5 characters and only shows the error toast.
                        if (editContent.length < 10) {
                            ToastUtils.showLongToast(
                                getString(R.string.emotion_ask_edit_error)
                            )
                            return@setOnClickListener
                        }
                        // Each button in the dialog dismisses it after starting its order; the
                        // left and right buttons differ only in the payment-method string they
                        // pass on.
                        val priceDialog = CommitAnswerPriceDialog(priceList)
                        priceDialog.show(supportFragmentManager, "")
                        priceDialog.setLeftClickListener(object : CommitAnswerPriceDialog.LeftClickListener{
                            override fun onLeftClick(bean: CommitAnswerPrice, businessId: Int) {
                                createPaidOrder(bean, "wechat_app", businessId)
                                priceDialog.dismiss()
                            }

                        })
                        priceDialog.setRightClickListener(object : CommitAnswerPriceDialog.RightClickListener{
                            override fun onRightClick(bean: CommitAnswerPrice, businessId: Int) {
                                createPaidOrder(bean, "alipay_app", businessId)
                                priceDialog.dismiss()
                            }

                        })
                        priceDialog.setFreeClickListener(object : CommitAnswerPriceDialog.FreeClickListener{
                            override fun onFreeClick(bean: CommitAnswerPrice, businessId: Int) {
                                createCouponOrder(bean, businessId)
                                priceDialog.dismiss()
                            }
                        })
                    }
                } else {
                    // Clearing the field turns the button grey and unclickable, but the listener
                    // set earlier stays attached.
                    emotion_ask_commit.background = CommonUtils.getDrawable(R.drawable.shape_rectangle_r7_gray_bg)
                    emotion_ask_commit.setTextColor(CommonUtils.getActivityColor(R.color.text_gray))
                    emotion_ask_commit.isClickable = false
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter only updates while the length is 1000 or less; past that it stays on
                // the last value shown.
                if (emotion_ask_edit.text.length <= 1000) {
                    emotion_ask_edit_text_number.text =
                        "${emotion_ask_edit.text.length}/1000"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        val keyboardWatcher =  KeyboardWatcher()
        keyboardWatcher.attachToActivity(this)
        keyboardWatcher.attachToView(emotion_ask_edit)
        keyboardWatcher.setListener(object : KeyboardWatcher.KeyboardListener {
            // The title and history controls are hidden while the keyboard is up to leave room for
            // the editor. For a first ask the history controls were already hidden in loadContent,
            // so they are left alone; before content loads, first_ask == 1 is false and they are
            // toggled too.
            override fun onVisibilityChanged(open: Boolean) {
                if (open) {
                    CommonUtils.hide(emotion_ask_title)
                    if (content?.first_ask == 1) return
                    CommonUtils.hide(emotion_ask_history_select_iv)
                    CommonUtils.hide(emotion_ask_history_select_tv)
                } else {
                    CommonUtils.show(emotion_ask_title)
                    if (content?.first_ask == 1) return
                    CommonUtils.show(emotion_ask_history_select_iv)
                    CommonUtils.show(emotion_ask_history_select_tv)
                }
            }

        })
        val textChangeClickable2: SpannableString =
            SpannableString(getString(R.string.emotion_ask_history_select_text))
        // The span covers characters 7 up to, but not including, 13 of the string resource, so
        // changing that text needs new indices. Tapping it opens the answer history screen with an
        // empty argument.
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                NewMyAnswerHistoryActivity.start(this@NewEmotionAskActivity, "")
            }
        }
        textChangeClickable2.setSpan(clickableSpan2, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        emotion_ask_history_select_tv.text = textChangeClickable2
        // LinkMovementMethod is what passes taps on the TextView to the ClickableSpan.
        emotion_ask_history_select_tv.movementMethod = LinkMovementMethod.getInstance()

        // The colour span is added to the same SpannableString, and the text is set again so the
        // TextView shows both spans.
        textChangeClickable2.setSpan(
            ForegroundColorSpan(
                CommonUtils.getActivityColor(
                    R.color.text_main_color
                )
            ), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        emotion_ask_history_select_tv.text = textChangeClickable2
        emotion_ask_history_select_tv.movementMethod = LinkMovementMethod.getInstance()

        // Tag labels from loadContent are shown in one horizontal row.
        emotion_ask_label_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        labelAdapter = AnswerDetailAdapter(this)
        emotion_ask_label_list.adapter = labelAdapter
    }

    // Sends the raw, untrimmed editor text with the chosen price, historyMode, businessId and
    // answer count.
    private fun createPaidOrder(bean: CommitAnswerPrice, paymentMethod: String, businessId: Int) {
        if (content?.first_ask == 1) historyMode = 0
        GsonApiHolder().service.askOrder(
            CommitAnswerRequest(
                emotion_ask_edit?.text.toString(),
                bean.price, historyMode,
                businessId, bean.answer_number
            )
        )
            .compose(ActivityTransformer<CommitAnswerOrderBean>(this))
            .compose(ProgressUtils.instance.showProgress(this, false))
            .subscribe(object : BaseObserver<CommitAnswerOrderBean>() {
                override fun onSuccess(data: CommitAnswerOrderBean?) {
                    // Payment starts only when status is 0 and an order id is present; askId is
                    // stored first so the pay-success observer can open the client-info page.
                    if (data != null && data.status == 0 && data.order_id != null) {
                        askId = data.ask_id
                        launchPayment(data.order_id, paymentMethod)
                    }
                    // The toast shows on every success callback, including failed statuses, and
                    // reads "null-null" when the body is null.
                    ToastUtils.showLongToast(data?.msg + "-" + data?.status)
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }
            })
    }

    // Same request as createPaidOrder plus the coupon id; no payment step follows.
    private fun createCouponOrder(bean: CommitAnswerPrice, businessId: Int) {
        if (content?.first_ask == 1) historyMode = 0
        GsonApiHolder().service.askOrderWithCoupon(
            CommitAnswerCouponRequest(
                emotion_ask_edit?.text.toString(), bean.price, historyMode, businessId,
                bean.answer_number, bean.coupon_id
            )
        )
            .compose(ActivityTransformer<CommitAnswerOrderBean>(this))
            .compose(ProgressUtils.instance.showProgress(this, false))
            .subscribe(object : BaseObserver<CommitAnswerOrderBean>() {
                override fun onSuccess(data: CommitAnswerOrderBean?) {
                    if (data != null) {
                        // A status of 0 goes straight to the client-info page, since nothing is
                        // left to pay.
                        if (data.status == 0) {
                            askId = data.ask_id
                            openAskClientInfo()
                        }
                    }
                    ToastUtils.showLongToast(data?.msg + "-" + data?.status)
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }
            })
    }

    // The ask id is put into the page address as a query parameter, and this activity finishes so
    // Back does not return to the submitted form.
    private fun openAskClientInfo() {
        val intent = Intent(
            this@NewEmotionAskActivity,
            WebBrowserActivity::class.java
        )
        intent.putExtra(
            "url",
            "https://m.consult.example/ask/askClientInfo?ask_id=$askId"
        )
        startActivity(intent)
        finish()
    }

    private fun launchPayment(orderId: Int?, paymentMethod: String?) {
        // A null order id does nothing; any method string other than "wechat_app" goes to the
        // alipay call.
        orderId ?: return
        if (paymentMethod == "wechat_app") {
            PayUtils.instance.wechatPay(this, orderId)
        } else {
            PayUtils.instance.alipay(this, orderId)
        }
    }

    // Shared by loadContent and the history toggle to render example HTML in the same way on every
    // API level.
    private fun setEmotionText(string: String) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            emotion_ask_text.text = Html.fromHtml(string, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
        } else {
            emotion_ask_text.text = Html.fromHtml(string)
        }
    }

    companion object Launcher {

        /**
         * Takes no extras, because prices, content and the tip are all loaded from the server in
         * onCreate.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, NewEmotionAskActivity::class.java))
        }
    }
}
