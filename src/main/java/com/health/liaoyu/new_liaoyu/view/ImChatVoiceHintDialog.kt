/*
 * A consent dialog shown before private chat, which fills a disclaimer with the host's nickname
 * and makes the user tick an agreement box before continuing. Each show resets agreed to false,
 * and onCheckboxClick flips it, swapping the box drawable and setting the continue button's alpha
 * to 0.4 or 1. onContinueClick fires the agree listener and dismisses only while agreed is true.
 * The close icon dismisses whenever the dialog is showing.
 */
package com.health.liaoyu.new_liaoyu.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

/**
 * 私信提示弹窗
 */
class ImChatVoiceHintDialog(
    layoutId: Int = R.layout.dialog_im_chat_voice_hint,
    private val nickName: String?,
) : NewBaseFragmentDialog(layoutId) {

    //是否同意
    private var agreed = false
    private var agreeClickListener: OnAgreeClickListener? = null
    private var closeClickListener: OnCloseClickListener? = null

    //内容
    private var content =
        "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。"

    override fun setupViews(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reset runs on every show, not once, so a reused dialog never opens already ticked.
        dialog?.setOnShowListener { onDialogShow(it) }
        requireView().findViewById<ImageView>(R.id.tb).setOnClickListener { onCheckboxClick(it) }
        requireView().findViewById<Button>(R.id.btn_continue).setOnClickListener {
            onContinueClick(
                it
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener { onCloseIconClick(it) }
        //姓名
        content = content.replace("XXX", if (nickName.isNullOrEmpty()) "达人" else nickName)
        // Every XXX in content is replaced before display, and a null or empty nickName falls back
        // to a fixed label, so the sentence is never left with a blank name.
        requireView().findViewById<TextView>(R.id.tv_content).text = content
    }

    private fun onDialogShow(di: DialogInterface) {
        agreed = false
        requireView().findViewById<ImageView>(R.id.tb).background =
            context?.let { ContextCompat.getDrawable(it, R.drawable.fh_dialog) }
        requireView().findViewById<Button>(R.id.btn_continue).alpha = 0.4f
    }

    private fun onCheckboxClick(v: View) {
        // The drawable and alpha pairs here must mirror onDialogShow, which sets the unticked
        // state.
        agreed = !agreed
        if (agreed) {
            requireView().findViewById<ImageView>(R.id.tb).background =
                context?.let { ContextCompat.getDrawable(it, R.drawable.fgh_dialog) }
            requireView().findViewById<Button>(R.id.btn_continue).alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.tb).background =
                context?.let { ContextCompat.getDrawable(it, R.drawable.fh_dialog) }
            requireView().findViewById<Button>(R.id.btn_continue).alpha = 0.4f
        }
    }

    private fun onContinueClick(v: View) {
        // A tap while unticked is ignored silently, because the 0.4 alpha is only a visual cue and
        // the button stays clickable.
        if (agreed) {
            agreeClickListener?.onClick()
            dismiss()
        }
    }

    private fun onCloseIconClick(v: View) {
        // The showing check keeps a repeated tap from dismissing twice, and the dialog closes
        // before the close listener is told.
        if (dialog?.isShowing == true) {
            dismiss()
            closeClickListener?.onClick()
        }
    }

    fun setAgreeClickListener(onAgreeClickListener: OnAgreeClickListener) {
        agreeClickListener = onAgreeClickListener
    }

    interface OnAgreeClickListener {
        fun onClick()
    }

    interface OnCloseClickListener {
        fun onClick()
    }
}
