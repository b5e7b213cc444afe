/*
 * Shows a confirm dialog that cannot be cancelled, with a title, a sure button, an optional cancel
 * button and a body in which the agreement titles are tappable links. setupViews fills the views
 * from fields set by the second constructor, and isCounselor chooses which of two bodies is built
 * in a SpannableStringBuilder. Each link title is appended first and then spanned over its last
 * characters, and a tap opens WebBrowserActivity with a "url" extra. Both buttons dismiss the
 * dialog before invoking their callback with the dialog itself. The fields exist only on the
 * instance, so a dialog built through the no-argument constructor has no title, texts or
 * callbacks, and it shows the counselor body.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.new_liaoyu.utils.CommonUtils

class SignConfirmDialog : NewBaseFragmentDialog {
    /**
     * Defaults to true, so the no-argument constructor selects the counselor body.
     */
    private var isCounselor = true
    private var title: String? = null
    private var sureText: String? = null
    private var cancelText: String? = null
    /**
     * The callbacks receive this dialog. They stay null after no-argument construction, which is
     * why they are called with ?.invoke.
     */
    private var onSureClick: ((SignConfirmDialog) -> Unit)? = null
    private var onCancelClick: ((SignConfirmDialog) -> Unit)? = null

    /**
     * Only passes the layout resource to the base class; Android fragments need a no-argument
     * constructor for re-creation.
     */
    constructor() : super(2131558686)

    constructor(
        title: String,
        isCounselor: Boolean,
        sureContent: String,
        cancelContent: String?,
        onSureClick: (SignConfirmDialog) -> Unit,
        onCancelClick: (SignConfirmDialog) -> Unit
    ) : this() {
        // cancelContent may be null or empty, and in that case setupViews hides the cancel button.
        this.title = title
        this.isCounselor = isCounselor
        this.sureText = sureContent
        this.cancelText = cancelContent
        this.onSureClick = onSureClick
        this.onCancelClick = onCancelClick

    }

    override fun setupViews(view: View) {
        // Turning off outside touches and back-key cancelling means the dialog closes only through
        // one of the two buttons.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        requireView().findViewById<TextView>(R.id.confirm_dialog_title)?.text = title

        // Only the visibility depends on cancelText. The cancel view still receives the text and a
        // click listener below.
        if (cancelText.isNullOrEmpty()) CommonUtils.hide(
            requireView().findViewById<TextView>(R.id.confirm_dialog_content_cancel)
        )
        else CommonUtils.show(
            requireView().findViewById<TextView>(R.id.confirm_dialog_content_cancel)
        )
        requireView().findViewById<TextView>(R.id.confirm_dialog_content_sure)?.text = sureText
        requireView().findViewById<TextView>(R.id.confirm_dialog_content_cancel)?.text = cancelText
        requireView().findViewById<TextView>(R.id.confirm_dialog_content_sure)
            ?.setOnClickListener {
                // The dialog is dismissed first, then the callback runs with this dialog as its
                // argument.
                dismiss()
                onSureClick?.invoke(this)
            }
        requireView().findViewById<TextView>(R.id.confirm_dialog_content_cancel)
            ?.setOnClickListener {
                dismiss()
                onCancelClick?.invoke(this)
            }
        val contentView = requireView().findViewById<TextView>(R.id.confirm_dialog_content)
        val builder = SpannableStringBuilder()
        // After each title is appended, the span runs from builder.length minus the title length
        // to builder.length, which covers exactly that title. Here the 19-character lead-in plus
        // the 9-character first title gives a span over 19..28.
        if (isCounselor) {
            builder.append("您已申请成为安心平台咨询师，请仔细阅读")

            builder.append("《咨询师合作协议》")
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards, such as the separator,
            // outside the link.
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent =
                        Intent(context, WebBrowserActivity::class.java).apply {
                            putExtra(
                                "url",
                                "http://m.anxin.example/agreement/anxin_counselor_cooperation_agreement.html"
                            )
                        }
                    context?.startActivity(intent)
                }

                // The super call applies the default link style, and the lines below then override
                // its colour and underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#FF7551")  // 设置颜色
                    ds.isUnderlineText = true  // 添加下划线
                }
            }, builder.length - "《咨询师合作协议》".length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("、")
            builder.append("《安心咨询师违规管理办法》")
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent =
                        Intent(context, WebBrowserActivity::class.java).apply {
                            putExtra(
                                "url",
                                "http://m.anxin.example/agreement/anxin_violation_handle_way.html"
                            )
                        }
                    context?.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#FF7551")  // 设置颜色
                    ds.isUnderlineText = true  // 添加下划线
                }
            }, builder.length - "《安心咨询师违规管理办法》".length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("、")
            builder.append("《安心隐私政策（咨询师版）》")
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent =
                        Intent(context, WebBrowserActivity::class.java).apply {
                            putExtra(
                                "url",
                                "http://m.anxin.example/agreement/anxin_counselor_privacy_policy.html"
                            )
                        }
                    context?.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#FF7551")  // 设置颜色
                    ds.isUnderlineText = true  // 添加下划线
                }
            }, builder.length - "《安心隐私政策（咨询师版）》".length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // The closing sentence is appended without a span, so only the three titles respond to
            // taps.
            builder.append("，并仅在完全理解和同意上述政策时才点击“同意并入驻”。")

        } else {

            // In the other body, a single linked title is followed by a plain notice paragraph.
            builder.append("根据 2025 年 10 月生效的《互联网平台企业涉税信息报送规定》，合作方已更新")

            builder.append("《灵活就业合作伙伴协议》")
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent =
                        Intent(context, WebBrowserActivity::class.java).apply {
                            putExtra("url", "https://m.anxin.example/settlement/agreement")
                        }
                    context?.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#FF7551")  // 设置颜色
                    ds.isUnderlineText = true  // 添加下划线
                }
            }, builder.length - "《灵活就业合作伙伴协议》".length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append("，请阅读此协议的最新版本。\n\n请注意，选择“拒绝并退出”会导致合作方无法正确处理你的税务问题，后续无法向你打款。")

        }
        contentView.run {
            // Assigning the builder keeps its spans as part of the view's text.
            text = builder
            movementMethod = LinkMovementMethod.getInstance() // 启用链接点击
            highlightColor = Color.TRANSPARENT  // 设置点击时的高亮颜色为透明
        }
    }
}
