/*
 * Collects a free-text report about a user and sends it, with the given source tag, through the
 * report API. The constructor stores the source and the target user id, and onViewCreated wires
 * the cancel and submit buttons and a text watcher on the input. On every edit the watcher
 * recomputes the trimmed length, sets the shared canSubmit flag at ten characters and restyles the
 * submit button and the counter label. Submitting checks canSubmit, re-checks the trimmed text,
 * then calls the API bound to the host activity's lifecycle with a progress indicator, and on
 * success shows the returned message and dismisses.
 */
package com.health.liaoyu.new_liaoyu.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog
import com.health.liaoyu.new_liaoyu.bean.ReportBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.LifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.ViewUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class ReportDialog : NewBaseFragmentDialog {

    private var reportSource: String = ""
    private var targetUserId: String = ""

    /**
     * The layout id has a default; source and userId are kept only for the request built in
     * submitReport.
     */
    constructor(source: String, userId: String, layoutId: Int = 2131493128) : super(
        layoutId
    ) {
        this.reportSource = source
        this.targetUserId = userId
    }

    override fun setupViews(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.findViewById<TextView>(R.id.report_cancel)
            ?.setOnClickListener { onCancelClicked(it) }
        view?.findViewById<TextView>(R.id.report_agree)
            ?.setOnClickListener { onAgreeClicked(it) }

        view?.findViewById<EditText>(R.id.report_edit)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                @SuppressLint("SetTextI18n")
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Trimmed length is used, so surrounding spaces never count: "  abcdefghij "
                    // trims to 10 and enables submit, while nine letters plus spaces leaves it
                    // disabled.
                    if (view?.findViewById<EditText>(R.id.report_edit)
                            ?.text.toString().trim().length >= 10
                    ) {
                        // canSubmit is what submitReport checks first; the background and text
                        // color swap only mirror it.
                        canSubmit = true
                        view?.findViewById<TextView>(R.id.report_agree)
                            ?.background = ViewUtils.getDrawable(2131230992)
                        view?.findViewById<TextView>(R.id.report_agree)
                            ?.setTextColor(ViewUtils.getColor(2131099728))
                    } else {
                        canSubmit = false
                        view?.findViewById<TextView>(R.id.report_agree)
                            ?.background = ViewUtils.getDrawable(2131230990)
                        view?.findViewById<TextView>(R.id.report_agree)
                            ?.setTextColor(ViewUtils.getColor(2131099711))
                    }

                    // Only a trimmed length of exactly 200 gives the counter its alternate color;
                    // any other length uses the normal one.
                    if (view?.findViewById<EditText>(R.id.report_edit)
                            ?.text.toString().trim().length == 200
                    ) {
                        view?.findViewById<TextView>(R.id.report_edit_count)
                            ?.setTextColor(ViewUtils.getColor(2131099933))
                    } else {
                        view?.findViewById<TextView>(R.id.report_edit_count)
                            ?.setTextColor(ViewUtils.getColor(2131099708))
                    }

                    // The counter shows trimmed length over 200, e.g. typing " hello " shows
                    // "5/200".
                    view?.findViewById<TextView>(R.id.report_edit_count)?.text = "${
                        view?.findViewById<EditText>(R.id.report_edit)?.text.toString().trim().length
                    }/200"
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onAgreeClicked(view: View) {
        submitReport()
    }

    /**
     * Written only by the text watcher and starting false, so the submit button does nothing until
     * ten trimmed characters have been typed.
     */
    private var canSubmit = false

    private fun submitReport() {
        // Returns silently, with no toast, while the watcher has not enabled submission.
        if (!canSubmit) {
            return
        }

        if (view?.findViewById<EditText>(R.id.report_edit)
                ?.text.toString().trim().length == 0
        ) {
            ToastUtils.show("请输入举报内容")
            return
        }

        if (view?.findViewById<EditText>(R.id.report_edit)
                ?.text.toString().trim().length < 10
        ) {
            ToastUtils.show("内容不能低于10个字")
            return
        }

        val answerHistoryApi = ApiClient().getApi()
        // The trimmed text is sent. The host activity must be an RxFragmentActivity, since the
        // cast throws otherwise; the lifecycle transformer ties the request to that activity.
        answerHistoryApi
            .reportUser(
                targetUserId,
                view?.findViewById<EditText>(R.id.report_edit)
                    ?.text.toString().trim(),
                reportSource
            )
            .compose(LifecycleTransformer(activity as RxFragmentActivity))
            .compose(
                ProgressUtils.get().bindProgress(
                    activity
                )
            )
            .subscribe(object : ResponseObserver<ReportBean>() {
                @SuppressLint("SetTextI18n")
                override fun onSuccess(bean: ReportBean?) {
                    // The toast appears only when the response and its msg are non-null, but
                    // dismiss runs on every success.
                    bean?.msg?.let {
                        ToastUtils.show(it)
                    }
                    dismiss()
                }

                // On failure nothing is done here, so the dialog stays open with the typed text
                // intact.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })

    }

}
