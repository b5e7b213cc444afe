/*
 * Shows a report form where the user types a complaint and sends it, together with the report type
 * and source, through the reportUser service call. The constructor values are stored in fragment
 * arguments and read back through getters, so a dialog the fragment manager rebuilds keeps them. A
 * text watcher on the edit field tracks the trimmed length: it updates a counter and, at 10
 * characters, sets agreeEnabled and restyles the submit button. The submit click proceeds only
 * while that flag is set, and a successful response shows the server message and closes the
 * dialog.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.ReportBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class ReportDialog(
    source: String = "",
    reportType: Int = 0,
    layoutRes: Int = 2131558655,
) : NewBaseFragmentDialog(layoutRes) {

    // source and reportType go in the arguments, which the fragment manager hands back to a dialog
    // it rebuilds through the no-argument constructor (all parameters have defaults).
    init {
        arguments = bundleOf("source" to source, "reportType" to reportType)
    }
    /**
     * Read from the arguments bundle on each access instead of being cached; a missing source key
     * yields an empty string.
     */
    private val source: String get() = requireArguments().getString("source", "")
    private val reportType: Int get() = requireArguments().getInt("reportType")

    /**
     * Written only by the text watcher below. It starts false, so tapping submit does nothing
     * until the trimmed input first reaches 10 characters.
     */
    private var agreeEnabled = false

    /**
     * All view wiring happens in onViewCreated, so this base hook stays empty.
     */
    override fun setupViews(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.report_cancel)?.setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.report_agree)?.setOnClickListener {
            // The tap is ignored while the watcher has not enabled submitting.
            if (!agreeEnabled) return@setOnClickListener
            // Both checks measure trimmed text, so whitespace alone counts as empty. For example,
            // "  hello  " trims to 5 characters and triggers the 10-character toast instead of a
            // request.
            if (requireView().findViewById<EditText>(R.id.report_edit).text?.trim()
                    .toString().isEmpty()
            ) {
                ToastUtils.showLongToast("请输入举报内容")
                return@setOnClickListener
            }
            if (requireView().findViewById<EditText>(R.id.report_edit).text?.trim()
                    .toString().length < 10
            ) {
                ToastUtils.showLongToast("内容不能低于10个字")
                return@setOnClickListener
            }
            // The trimmed text is sent, not the raw field content. The request is composed with
            // the host activity, which has to be an RxFragmentActivity for the cast, and with a
            // progress indicator before subscribing.
            GsonApiHolder().service.reportUser(
                reportType,
                requireView().findViewById<EditText>(R.id.report_edit).text?.trim().toString(),
                source
            )
                .compose(ActivityTransformer(activity as RxFragmentActivity))
                .compose(ProgressUtils.getInstance().showProgress(activity))
                .subscribe(object : BaseObserver<ReportBean?>() {
                    override fun onStart() {}

                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(t: ReportBean?) {
                        // The toast appears only when both the response and its msg are non-null,
                        // but the dialog is dismissed on every success.
                        t?.msg?.let { it1 -> ToastUtils.showLongToast(it1) }
                        dismiss()
                    }

                    // A failure leaves the dialog open with the typed text unchanged.
                    override fun onFailure(e: Throwable) {

                    }
                })
        }
        requireView().findViewById<EditText>(R.id.report_edit)?.addTextChangedListener(object :
            TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The watcher uses the same 10-character trimmed threshold as the submit checks.
                // Typing the tenth non-space character sets the flag and swaps in one drawable and
                // text colour; deleting back to 9 characters clears the flag and restores the
                // other pair.
                if (requireView().findViewById<EditText>(R.id.report_edit).text.toString().trim()
                        .length >= 10
                ) {
                    agreeEnabled = true
                    requireView().findViewById<TextView>(R.id.report_agree).background = CommonUtils.getDrawable(
                        2131230956
                    )
                    requireView().findViewById<TextView>(R.id.report_agree).setTextColor(
                        CommonUtils.getActivityColor(
                            2131099742
                        )
                    )
                } else {
                    agreeEnabled = false
                    requireView().findViewById<TextView>(R.id.report_agree).background = CommonUtils.getDrawable(
                        2131230954
                    )
                    requireView().findViewById<TextView>(R.id.report_agree).setTextColor(
                        CommonUtils.getActivityColor(
                            2131099721
                        )
                    )

                }

                // The counter changes colour only when the trimmed length is exactly 200; every
                // other length uses the second colour.
                if (requireView().findViewById<EditText>(R.id.report_edit).text.toString().trim()
                        .length == 200
                ) requireView().findViewById<TextView>(R.id.report_edit_count)
                    .setTextColor(CommonUtils.getActivityColor(2131100344))
                else requireView().findViewById<TextView>(R.id.report_edit_count)
                    .setTextColor(CommonUtils.getActivityColor(2131099712))
                // The counter shows the trimmed length over a fixed 200. For example, "  hi "
                // displays "2/200".
                requireView().findViewById<TextView>(R.id.report_edit_count)
                    .text = (requireView().findViewById<EditText>(R.id.report_edit).text.toString().trim().length.toString() + "/" + 200)

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }
}
