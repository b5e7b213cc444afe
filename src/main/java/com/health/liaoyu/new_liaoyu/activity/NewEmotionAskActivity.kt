/*
 * Runs a screen where the user writes a question, picks a price and pays for it, then moves on to
 * the answer details once payment is reported. When the screen is created, it wires up its views
 * and starts two requests. One stores the price list for the price dialog. The other stores the
 * page content and sets the tag list, example text and hint. The mutable fields carry state
 * between these callbacks: content, priceList, historySelected and askId. The order follows the
 * data: a commit tap opens the price dialog, the chosen price goes to createOrder, that leads to
 * payOrder, and the WXPaySucceed and ZFBPaySucceed bus events then read askId to open the answer
 * details.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.AnswerDetailAdapter
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerContentBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerOrderBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPrice
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPriceListBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerRequest
import com.health.liaoyu.new_liaoyu.fragment.NewHomeAnswerFragment
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.LifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.new_liaoyu.utils.PayUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.KeyboardWatcher
import com.health.liaoyu.new_liaoyu.utils.ViewUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.CommitAnswerPriceDialog
import com.health.liaoyu.utils.AnalyticsUtils
import com.jeremyliao.liveeventbus.LiveEventBus

class NewEmotionAskActivity : BaseActivity() {
    /**
     * Set by loadContent on success and read later by the history toggle, the keyboard listener
     * and createOrder; it stays null until that request returns.
     */
    private var content: CommitAnswerContentBean? = null
    /**
     * Passed to CommitAnswerPriceDialog as it stands, so a tap on commit before loadPriceList
     * succeeds hands the dialog null.
     */
    private var priceList: CommitAnswerPriceListBean? = null
    private var tagAdapter: AnswerDetailAdapter? = null
    /**
     * Either 0 or 1; it is sent in the order request and toggled by the history icon, and
     * loadContent sets it to 1 when first_ask is not 1.
     */
    private var historySelected = 0
    /**
     * Filled only from a successful order response; the payment-success observers do nothing while
     * it is null.
     */
    private var askId: String? = null

    /**
     * Sends the question text, the given type value and historySelected as an order request, then
     * hands a valid order id to payOrder with the same payment method string.
     */
    private fun createOrder(
        emtionType: Int,
        paymenMethod: String
    ) {
        // When first_ask is 1 the history option is hidden, so the request always carries 0
        // whatever the field held.
        if (content?.first_ask == 1) {
            historySelected = 0;
        }
        ApiClient().api.askOrder(
            CommitAnswerRequest(
                findViewById<EditText>(R.id.emotion_ask_edit)?.text.toString(),
                emtionType,
                historySelected
            )
        )
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().defaultTransformer(this))
            .subscribe(object : ResponseObserver<CommitAnswerOrderBean>() {
                override fun onSuccess(bean: CommitAnswerOrderBean?) {
                    if (bean != null) {
                        // Both a zero status and a non-null order_id are needed to go on to
                        // payment; any other non-null response shows the orders_error toast, and a
                        // null bean does nothing.
                        if (bean.status == 0 && bean.order_id != null) {
                            // Stored before payment starts so the pay-success observers in
                            // onCreate can open the details for this ask.
                            askId = bean.ask_id;
                            payOrder(bean.order_id, paymenMethod);
                        } else {
                            ToastUtils.show(getString(R.string.orders_error))
                        }
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onFinish() {}
            })
    }

    private fun payOrder(
        orderId: Int?,
        paymenMethod: String
    ) {
        if (orderId == null) return;
        // Only the exact string "wechat_app" selects the WeChat path; every other value, including
        // "alipay_app", goes to alipay.
        if (paymenMethod == "wechat_app")
            PayUtils.instance.wechatPay(this, orderId)
        else
            PayUtils.instance.alipay(this, orderId)
    }

    /**
     * Fetches the page content, fills the tag adapter and sets up the history option, example text
     * and hint according to first_ask.
     */
    private fun loadContent() {
        ApiClient().api.getAskViewInfo()
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().defaultTransformer(this))
            .subscribe(object : ResponseObserver<CommitAnswerContentBean>() {
                override fun onSuccess(bean: CommitAnswerContentBean?) {
                    if (bean != null) {
                        content = bean;
                        tagAdapter?.setItems(bean.tags)
                        // When first_ask is 1, the history row is hidden and the plain example and
                        // its hint are used. Any other value shows the row and starts with history
                        // selected.
                        if (bean.first_ask == 1) {
                            ViewUtils.gone(findViewById<ImageView>(R.id.emotion_ask_history_select_iv))
                            ViewUtils.gone(findViewById<TextView>(R.id.emotion_ask_history_select_tv))
                            content?.example?.let { showHtmlText(it) }
                            findViewById<EditText>(R.id.emotion_ask_edit).hint =
                                ViewUtils.getString(2131820662);
                        } else {
                            ViewUtils.visible(findViewById<ImageView>(R.id.emotion_ask_history_select_iv))
                            ViewUtils.visible(findViewById<TextView>(R.id.emotion_ask_history_select_tv))
                            // Keeps the field in step with the selected icon drawn just below, so
                            // the first order sends 1 unless the user toggles it off.
                            historySelected = 1;
                            findViewById<ImageView>(R.id.emotion_ask_history_select_iv)
                                .background =
                                ViewUtils.getDrawable(2131230997)
                            content?.checked_example?.let { showHtmlText(it) }
                            findViewById<EditText>(R.id.emotion_ask_edit).hint =
                                ViewUtils.getString(2131820663);
                        }
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onFinish() {}
            })
    }

    /**
     * Stores the price list for the dialog; nothing is shown on screen from it.
     */
    private fun loadPriceList() {
        ApiClient().api.getAskPriceList()
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().defaultTransformer(this))
            .subscribe(object : ResponseObserver<CommitAnswerPriceListBean>() {
                override fun onSuccess(bean: CommitAnswerPriceListBean?) {
                    if (bean != null) {
                        priceList = bean;
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onFinish() {}

            })
    }

    /**
     * Wires up the title bar, the input box and its counter, the commit button, the history
     * toggle, the keyboard listener, the history link and the tag list; it must run before
     * loadContent delivers, because that callback uses tagAdapter.
     */
    private fun initViews() {
        findViewById<View>(R.id.emotion_title_bar).findViewById<TextView>(R.id.right_title).text =
            getString(2131820712)
        findViewById<View>(R.id.emotion_title_bar).findViewById<ImageView>(R.id.left_title_back_img)
            .setOnClickListener {
                finish()
            }
        // While the text can scroll either way, the parent is told not to steal the gesture, so
        // scrolling inside the box does not scroll the page; on ACTION_UP the parent gets touch
        // events back.
        findViewById<EditText>(R.id.emotion_ask_edit).setOnTouchListener({ view, motion_event ->
            if (findViewById<EditText>(R.id.emotion_ask_edit).canScrollVertically(1)
                || findViewById<EditText>(R.id.emotion_ask_edit).canScrollVertically(-1)
            ) {//判断两个方向是否可滚动。 1:向下滚动 -1:向上滚动
                view.parent.requestDisallowInterceptTouchEvent(true)//通知父类，事件自己处理，不要影响到父类的滚动
                if (motion_event.action == MotionEvent.ACTION_UP) {//当手指松开时
                    view.parent.requestDisallowInterceptTouchEvent(false)//通知父类，事件也交给父类处理
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still handles cursor
            // placement and its own scrolling.
            false
        })
        // Flips historySelected between 1 and 0 and swaps the icon, example text and hint to
        // match; content may be null here, and then only the example text is left unchanged.
        findViewById<ImageView>(R.id.emotion_ask_history_select_iv).setOnClickListener {
            if (historySelected == 1) {
                historySelected = 0;
                findViewById<ImageView>(R.id.emotion_ask_history_select_iv).background =
                    ViewUtils.getDrawable(
                        2131230998
                    )
                content?.example?.let { showHtmlText(it) }
                findViewById<EditText>(R.id.emotion_ask_edit).hint =
                    ViewUtils.getString(2131820662);
            } else {
                historySelected = 1;
                findViewById<ImageView>(R.id.emotion_ask_history_select_iv).background =
                    ViewUtils.getDrawable(
                        2131230997
                    )
                content?.checked_example?.let { showHtmlText(it) }
                findViewById<EditText>(R.id.emotion_ask_edit).hint =
                    ViewUtils.getString(2131820663);
            }
        }
        findViewById<EditText>(R.id.emotion_ask_edit).addTextChangedListener(object : TextWatcher {
            /**
             * 编辑框的内容发生改变之前的回调方法
             */
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            /**
             * 编辑框的内容正在发生改变时的回调方法 >>用户正在输入
             */
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter updates only while the length is at most 1000, so text beyond that
                // leaves it showing the last value that fit.
                if (findViewById<EditText>(R.id.emotion_ask_edit).text.length <= 1000)
                    findViewById<TextView>(R.id.emotion_ask_edit_text_number).text =
                        "${findViewById<EditText>(R.id.emotion_ask_edit).text.length}/1000"
            }

            /**
             * 编辑框的内容改变以后的回调方法
             */
            override fun afterTextChanged(s: Editable) {
                // Any non-empty text switches the commit button to its active look and sets a
                // fresh click listener; emptying the box restores the inactive look and sets
                // isClickable to false.
                if (findViewById<EditText>(R.id.emotion_ask_edit).text.isNotEmpty()) {
                    findViewById<TextView>(R.id.emotion_ask_commit).background =
                        ViewUtils.getDrawable(2131230992)
                    findViewById<TextView>(R.id.emotion_ask_commit).setTextColor(
                        ViewUtils.getColor(
                            2131099717
                        )
                    )
                    findViewById<TextView>(R.id.emotion_ask_commit).isClickable = true
                    findViewById<TextView>(R.id.emotion_ask_commit).setOnClickListener {
                        val text = findViewById<EditText>(R.id.emotion_ask_edit)?.text.toString()
                        // The check counts characters after trimming, so "   abcdefgh   " has 8
                        // and is rejected with a toast, while any 10 or more non-blank-edged
                        // characters pass.
                        if (text.trim().length < 10) {
                            ToastUtils.show(getString(R.string.emotion_ask_edit_error))
                            return@setOnClickListener
                        }
                        // A new dialog is built on each tap, and its two listeners are set after
                        // show; each listener maps one side of the dialog to one payment method.
                        val pdf =
                            CommitAnswerPriceDialog(2131492938, priceList)
                        pdf.show(supportFragmentManager, "")
                        pdf.setLeftListener(object : CommitAnswerPriceDialog.LeftPriceListener {
                            override fun onPriceChosen(price: CommitAnswerPrice) {
                                // The chosen price goes through toInt and is passed as
                                // createOrder's first argument; if price is null, no order is
                                // created, but the dialog is still dismissed.
                                price.price?.let { p ->
                                    createOrder(p.toInt(), "wechat_app")
                                }
                                pdf.dismiss()
                            }
                        })
                        pdf.setRightListener(object : CommitAnswerPriceDialog.RightPriceListener {
                            override fun onPriceChosen(price: CommitAnswerPrice) {
                                price.price?.let { p ->
                                    createOrder(p.toInt(), "alipay_app")
                                }
                                pdf.dismiss()
                            }
                        })
                    }
                } else {
                    findViewById<TextView>(R.id.emotion_ask_commit).background =
                        ViewUtils.getDrawable(2131230990)
                    findViewById<TextView>(R.id.emotion_ask_commit).setTextColor(
                        ViewUtils.getColor(
                            2131099711
                        )
                    )
                    findViewById<TextView>(R.id.emotion_ask_commit).isClickable = false
                }
            }

        })
        // Reports keyboard visibility for this activity and the input box; the listener hides the
        // title while the keyboard is up.
        val helper = KeyboardWatcher()
        helper.attachToActivity(this)
        helper.attachToView(findViewById<EditText>(R.id.emotion_ask_edit))
        helper.setListener(object : KeyboardWatcher.KeyboardListener {
            override fun onVisibilityChanged(isActived: Boolean) {
                if (isActived == true) {
                    ViewUtils.gone(findViewById<TextView>(R.id.emotion_ask_title))
                    // With first_ask at 1, the history row stays hidden, so the keyboard must not
                    // make it visible again; the same early return guards the hide branch.
                    if (content?.first_ask == 1) return
                    ViewUtils.gone(findViewById<ImageView>(R.id.emotion_ask_history_select_iv))
                    ViewUtils.gone(findViewById<TextView>(R.id.emotion_ask_history_select_tv))
                } else {
                    ViewUtils.visible(findViewById<TextView>(R.id.emotion_ask_title))
                    if (content?.first_ask == 1) return
                    ViewUtils.visible(findViewById<ImageView>(R.id.emotion_ask_history_select_iv))
                    ViewUtils.visible(findViewById<TextView>(R.id.emotion_ask_history_select_tv))
                }
            }

        })
        // The span covers indices 7 through 12 (the end index 13 is exclusive), i.e. six
        // characters of that string; a tap opens the history screen only when
        // NewHomeAnswerFragment.historyId() is non-null.
        val ss = SpannableString(getString(2131820665))
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                NewHomeAnswerFragment.historyId()?.let {
                    NewMyAnswerHistoryActivity.start(this@NewEmotionAskActivity, it)
                }
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.emotion_ask_history_select_tv).text = ss
        // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
        findViewById<TextView>(R.id.emotion_ask_history_select_tv).movementMethod =
            LinkMovementMethod.getInstance()
        // The colour span covers the same six characters as the click span; the text is assigned
        // again below, so the view is given the string carrying both spans.
        ss.setSpan(
            ForegroundColorSpan(ViewUtils.getColor(2131099708)),
            7,
            13,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.emotion_ask_history_select_tv).text = ss
        findViewById<TextView>(R.id.emotion_ask_history_select_tv).movementMethod =
            LinkMovementMethod.getInstance()

        // The tags are laid out in one horizontal row, not reversed.
        findViewById<RecyclerView>(R.id.emotion_ask_label_list).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL, false
            )
        tagAdapter = AnswerDetailAdapter(this)
        findViewById<RecyclerView>(R.id.emotion_ask_label_list).adapter = tagAdapter
    }

    /**
     * initViews runs before the two requests, so the adapter and listeners exist before any
     * response arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131493056)
        initViews()
        loadPriceList()
        loadContent()

        // Both payment-success events log the same event and open the answer details for askId,
        // then close this screen; the observers are tied to this activity's lifecycle.
        LiveEventBus
            .get("WXPaySucceed", String::class.java)
            .observe(this) {
                AnalyticsUtils.onEvent("UpdateAnswer")
                askId?.let { it1 ->
                    AnswerDetailsActivity.start(this, it1)
                    finish()
                }
            }

        LiveEventBus
            .get("ZFBPaySucceed", String::class.java)
            .observe(this) {
                AnalyticsUtils.onEvent("UpdateAnswer")
                askId?.let { it1 ->
                    AnswerDetailsActivity.start(this, it1)
                    finish()
                }
            }

    }

    /**
     * On API 24 and above, the N-level overload is used with
     * FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH; older versions use the one-argument form.
     */
    private fun showHtmlText(html: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<TextView>(R.id.emotion_ask_text).setText(
                Html.fromHtml(
                    html,
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                )
            );
        } else {
            findViewById<TextView>(R.id.emotion_ask_text).setText(
                Html.fromHtml(
                    html
                )
            )
        }
    }

    companion object {
        /**
         * Starts this screen from any Context without extras, since all its data is loaded from
         * the network.
         */
        fun start(
            context: Context
        ) {
            context.startActivity(
                Intent(
                    context,
                    NewEmotionAskActivity::class.java
                )
            )
        }
    }

}
