/*
 * Shows a tip with an avatar, scrollable text and a commit button, all filled from a
 * VoiceTipsBean, and reports agreement through an AgreeClickListener. The select icon toggles the
 * selected state of itself and the commit button together. The commit button calls the listener
 * and dismisses the dialog only while it is selected. The listener is set through
 * setOnAgreeClickListener; when none is set, a selected commit only dismisses.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.VoiceTipsBean
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.ruffian.library.widget.RImageView

class VoiceTipDialog : NewBaseFragmentDialog {
    /**
     * Null after no-argument construction, in which case the avatar and texts keep their layout
     * defaults.
     */
    private var tips: VoiceTipsBean? = null
    private var agreeListener: AgreeClickListener? = null

    constructor() : super(2131558711)

    constructor(tips: VoiceTipsBean) : this() {
        this.tips = tips
    }

    override fun setupViews(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets long tip text scroll inside the TextView itself.
        requireView().findViewById<TextView>(R.id.voice_tip_content_tv)
            .movementMethod = ScrollingMovementMethod.getInstance()
        tips?.let { tipsBean ->
            requireView().findViewById<RImageView>(R.id.voice_tip_photo)?.let { iv ->
                ImageLoaderUtils.loadPlainImage(iv, tipsBean.user?.avatar ?: "")
            }
            requireView().findViewById<TextView>(R.id.voice_tip_content_tv)
                ?.apply { text = tipsBean.known ?: "" }

            requireView().findViewById<TextView>(R.id.voice_tip_commit_tv)?.apply {
                text = tipsBean.button?.name ?: ""
            }

        }
        requireView().findViewById<ImageView>(R.id.voice_tip_close_iv)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.voice_tip_select_iv)?.setOnClickListener {
            // Both views are flipped together, so the commit button's selected state always
            // mirrors the icon. The first tap selects both and the second tap clears both.
            if (requireView().findViewById<ImageView>(R.id.voice_tip_select_iv).isSelected) {
                requireView().findViewById<ImageView>(R.id.voice_tip_select_iv).isSelected = false
                requireView().findViewById<TextView>(R.id.voice_tip_commit_tv).isSelected = false
            } else {
                requireView().findViewById<ImageView>(R.id.voice_tip_select_iv).isSelected = true
                requireView().findViewById<TextView>(R.id.voice_tip_commit_tv).isSelected = true
            }

        }
        requireView().findViewById<TextView>(R.id.voice_tip_commit_tv)?.setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.voice_tip_commit_tv).isSelected) {
                // The listener runs before dismiss, and only when the commit button is selected.
                agreeListener?.onAgree()
                dismiss()
            }

        }
    }

    /**
     * Callback interface for the agreement action; it is invoked only through a selected commit
     * tap.
     */
    interface AgreeClickListener {
        fun onAgree()
    }

    fun setOnAgreeClickListener(onAgreeClickListener: AgreeClickListener) {
        agreeListener = onAgreeClickListener
    }
}
