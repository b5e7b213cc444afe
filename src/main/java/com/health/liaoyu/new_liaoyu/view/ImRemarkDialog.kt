/*
 * A dialog for editing the remark name shown for one user. It opens with the current name filled
 * in, counts characters against a limit of 10, and on confirm submits the trimmed text to the
 * server. The request is tied to the hosting activity's lifecycle and a progress indicator.
 * RemarkSubscriber shows the server message and refreshes the cached remarks when status is 0.
 * Cancel and the close icon only dismiss.
 */
package com.health.liaoyu.new_liaoyu.view

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog
import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.LifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * 私信备注弹窗
 */
class ImRemarkDialog(
    private val userId: Int,
    private val name: String,
    layoutId: Int = R.layout.layout_dialog_nickname
) :
    NewBaseFragmentDialog(layoutId) {

    @SuppressLint("SetTextI18n")
    override fun setupViews(view: View) {
        requireView().findViewById<EditText>(R.id.edt_content).setText(name)
        // The counter starts from the passed name, so a 4-character name shows 4/10.
        requireView().findViewById<TextView>(R.id.tv_progress).text = "${name.length}/10"
        requireView().findViewById<EditText>(R.id.edt_content)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The length is read from the field, not from s, and once it exceeds 10 the
                    // counter stops updating and keeps its last value.
                    if (requireView().findViewById<EditText>(R.id.edt_content).text.length <= 10) {
                        requireView().findViewById<TextView>(R.id.tv_progress).text =
                            "${requireView().findViewById<EditText>(R.id.edt_content).text.length}/10"
                    }
                }

                override fun afterTextChanged(p0: Editable?) {
                }
            })
        requireView().findViewById<Button>(R.id.btn_cancel)
            .setOnClickListener { onCancelClick(it) }
        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener { onCloseClick(it) }
        requireView().findViewById<Button>(R.id.btn_edit).setOnClickListener { onEditClick(it) }
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onEditClick(v: View) {
        //提交备注
        val remark = requireView().findViewById<EditText>(R.id.edt_content).text.toString()
        // Trimming means input of only spaces reaches submitRemark as empty. The dialog is
        // dismissed right after the call, without waiting for the request.
        submitRemark(remark.trim())
        dismiss()
    }

    /**
     * 提交备注
     */
    private fun submitRemark(text: String) {
        // Empty text shows a prompt and sends no request.
        if (text.isEmpty()) {
            ToastUtils.showToast("请填写备注名")
            return
        }
        // Both transformers cast context to RxFragmentActivity, so the dialog must be hosted by
        // one or the cast throws. The trimmed text is passed as both text arguments of
        // updateRemark.
        ApiClient().api().updateRemark(userId, text, text).compose(
            LifecycleTransformer(
                context as RxFragmentActivity
            )
        ).compose(
            ProgressUtils.getInstance().bindProgress(
                context as RxFragmentActivity
            )
        )
            .subscribe(
                RemarkSubscriber()
            )
    }

    class RemarkSubscriber : ResponseObserver<DefaultBean>() {
        override fun onSuccess(response: DefaultBean) {
            response.msg?.let { ToastUtils.showToast(it) }
            // The message is toasted whatever the status, and only status 0 triggers the refresh.
            if (response.status == 0) {
                //更新数据
                UserRemarkUtils.getInstance().refresh()
            }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }
}
