/*
 * Shows a disclaimer before a voice chat, and the user must tick a box before continuing. Each
 * time the dialog is shown, the tick is cleared and the continue button is dimmed; tapping the box
 * toggles both. Continue only calls the agree listener and dismisses while the box is ticked. The
 * placeholders in the text are filled with a remark name, which is looked up by user id once the
 * view exists.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils

class ImChatVoiceHintDialog() : NewBaseFragmentDialog(2131558473) {
    interface OnAgreeClickListener {
        fun onAgree()
    }

    interface OnCancelClickListener {
        fun onCancel()
    }

    /**
     * Set to 0 when the secondary constructor gets a null id; the no-argument constructor leaves
     * it at 0 and leaves remark empty.
     */
    private var userId: Int = 0
    private var agreeListener: OnAgreeClickListener? = null
    private var cancelListener: OnCancelClickListener? = null
    private var checked = false

    var remark = ""
        private set

    constructor(userId: Int?, remark: String?) : this() {
        this.userId = userId ?: 0
        this.remark = remark ?: ""
    }

    /**
     * Every "XXX" here is a placeholder that is replaced in onViewCreated with a looked-up or
     * fallback name.
     */
    private var content: String =
        "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。"

    fun setOnAgreeClickListener(onAgreeClickListener: OnAgreeClickListener) {
        this.agreeListener = onAgreeClickListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reset runs on every show, not just once, so a dialog shown again starts unticked
        // even if it was ticked before.
        this.dialog?.setOnShowListener {
            this.checked = false
            this.requireView().findViewById<ImageView>(R.id.tb)
                .background = context?.let { ContextCompat.getDrawable(it, 2131230906) }
            // The 0.4 alpha only signals the disabled state; the button's click listener still
            // fires and checks the flag itself.
            this.requireView().findViewById<Button>(R.id.btn_continue).alpha = 0.4f
        }
        this.requireView().findViewById<ImageView>(R.id.tb).setOnClickListener {
            this.checked = !this.checked
            if (this.checked) {
                this.requireView().findViewById<ImageView>(R.id.tb)
                    .background = context?.let { ContextCompat.getDrawable(it, 2131230905) }
                this.requireView().findViewById<Button>(R.id.btn_continue).alpha = 1f
            } else {
                this.requireView().findViewById<ImageView>(R.id.tb)
                    .background = context?.let { ContextCompat.getDrawable(it, 2131230906) }
                this.requireView().findViewById<Button>(R.id.btn_continue).alpha = 0.4f
            }
        }
        this.requireView().findViewById<Button>(R.id.btn_continue).setOnClickListener {
            if (checked) {
                agreeListener?.onAgree()
                this.dismiss()
            }
        }
        this.requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (this.dialog?.isShowing == true) {
                this.dismiss()
                cancelListener?.onCancel()
            }
        }
        UserRemarkUtils.getInstance().loadRemarkNameById(userId) {
            // An empty or null lookup result falls back to the constructor remark, then to "达人".
            // For example, no result and remark "abc" put "abc" in every placeholder.
            content = if (it.isNullOrEmpty()) {
                Regex("XXX").replace(content, remark.ifEmpty { "达人" })
            } else {
                Regex("XXX").replace(content, it)
            }
            // Skipped if the remark arrives after the view is destroyed.
            this.view?.findViewById<TextView>(R.id.tv_content)?.text = content
        }
    }

    override fun setupViews(view: View) {
    }
}
