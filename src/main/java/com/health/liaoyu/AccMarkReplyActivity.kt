/*
 * Reads a mark id from the launching intent and closes at once if it is missing or empty;
 * otherwise it sets up an emotion keyboard, a one-page emoji pager and a text field whose content
 * drives the send button's look. Tapping send trims the text and posts it through
 * LiaoyuApi.replyMark, showing a loading dialog while the request runs. A non-null success
 * response hands the id and text back to the caller with RESULT_OK and finishes. readMarkId must
 * run before setupViews, because setupViews decides from markId whether to continue.
 */
package com.health.liaoyu

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.health.liaoyu.adapter.EmotionPagerAdapter
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.app.api.LiaoyuApi
import com.health.liaoyu.app.entity.ResponseData
import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity
import com.health.liaoyu.fragement.EmotiomComplateFragment
import com.health.liaoyu.fragement.EmotionFragmentFactory
import com.health.liaoyu.utils.InputHelper
import com.health.liaoyu.view.EmotionKeyboard
import com.health.liaoyu.view.NoHorizontalScrollerViewPager

class AccMarkReplyActivity: BaseFragmentActivity() {

    // 一条评论
    private var markId: String? = ""

    private var keyboardHelper: EmotionKeyboard? = null

    // ======= override ===========

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_reply)
        readMarkId()
        setupViews()
    }

    // ======= Helper ===========

    fun readMarkId() {
        markId = intent.getStringExtra("markId")
    }

    private fun setupViews() {
        // isEmpty is true for both null and "", so a missing extra ends the activity before any
        // view is wired or any request can be made.
        if (TextUtils.isEmpty(markId)) {
            finish()
            return
        }
        keyboardHelper = EmotionKeyboard.with(this)
                .bindEmotionView((findViewById(R.id.ll_emotion_layout) as LinearLayout))
                .bindContentView((findViewById(R.id.bg) as View))
                .bindEditText((findViewById(R.id.et_input) as EditText))
                .bindEmotionButton((findViewById(R.id.iv_emoji) as ImageView))
                .build()
        InputHelper.create(this).attach((findViewById(R.id.et_input) as EditText))
        // The pager holds a single page, the fragment the factory returns for 1; the cast throws
        // if that fragment is of another type.
        val fragment = EmotionFragmentFactory.getInstance().getFragment(1)
        val fragmentList: MutableList<Fragment> = ArrayList()
        fragmentList.add(fragment as EmotiomComplateFragment)
        val adapter = EmotionPagerAdapter(supportFragmentManager, fragmentList)
        (findViewById(R.id.vp_emotionview_layout) as NoHorizontalScrollerViewPager).adapter = adapter
        // Opens the soft keyboard 200 ms after setup; keyboardHelper was assigned just above, so
        // the non-null assertion holds here.
        Handler().postDelayed({
            keyboardHelper!!.showSoftInput()
        }, 200)
        (findViewById(R.id.et_input) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Fires on every change once the text reaches 4000 characters, so each further
                // keystroke shows the toast again.
                if (s.toString().length >= 4000) {
                    showToast("评论字数不能超过4000字")
                }
                // Any character, whitespace included, styles the button as active; the click
                // handler trims separately, so "  " looks sendable but is rejected.
                if (s.toString().isNotEmpty()) {
                    (findViewById(R.id.tv_send) as TextView).setBackgroundColor(resources.getColor(R.color.red))
                    (findViewById(R.id.tv_send) as TextView).setTextColor(resources.getColor(R.color.white))
                } else {
                    (findViewById(R.id.tv_send) as TextView).setBackgroundResource(R.drawable.shape_rectangle_normal)
                    (findViewById(R.id.tv_send) as TextView).setTextColor(resources.getColor(R.color.grey_main))
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })
        ((findViewById(R.id.tv_send) as TextView)).setOnClickListener {
            var content = (findViewById(R.id.et_input) as EditText).text.toString()
            // Trimming makes whitespace-only input empty, e.g. "   " becomes "" and the user is
            // prompted instead of a request being sent.
            content = content.trim()
            if (TextUtils.isEmpty(content)) {
                showToast("请输入回复内容")
                return@setOnClickListener
            }
            sendReply(content)
        }
        (findViewById(R.id.bg) as View).setOnClickListener { finish() }
    }

    fun sendReply(content: String) {
        LiaoyuApi.replyMark(markId, content, object: ApiCallback<ResponseData>() {
            override fun onStart() {
                showDefaultLoadingDialog()
            }

            override fun onSuccess(code: Int, resp: ResponseData?) {
                dismissLoadingDialog()
                // The dialog is dismissed first in every case, so it never stays open even when
                // the result is dropped.
                if (isFinishing || resp == null) return
                returnResult(content)
            }

            override fun onError(ex: BirthdayPlusException) {
                // On error only the dialog closes; the activity stays open with the typed text, so
                // the user can tap send again.
                dismissLoadingDialog()
            }

        })
    }

    /**
     * The caller reads the reply back under the keys "markId" and "markContent".
     */
    fun returnResult(content: String) {
        val data = Intent()
        data.putExtra("markId", markId)
        data.putExtra("markContent", content)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
