/*
 * A confirm dialog for removing words. The confirm button dismisses and then runs
 * wordsRemoveClick, which callers assign and which defaults to a no-op. Cancel only dismisses.
 */
package com.health.liaoyu.new_liaoyu.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

/**
 * 移除单词弹窗
 */
class ImRemoveWordsDialog(
    layoutId: Int = R.layout.new_im_remove_words_dialog
) : NewBaseFragmentDialog(layoutId) {

    //单词移除
    var wordsRemoveClick: () -> Unit = {}

    override fun setupViews(view: View) {

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()?.findViewById<TextView>(R.id.im_words_remove_sure)
            ?.setOnClickListener { onConfirmClick(it) }
        getView()?.findViewById<TextView>(R.id.im_words_remove_cancel)
            ?.setOnClickListener { onCancelClick(it) }
    }

    private fun onConfirmClick(v: View) {
        // The dialog is dismissed before the callback runs, so the callback cannot keep it open.
        dismiss()
        wordsRemoveClick.invoke()
    }

    /**
     * 取消
     */
    private fun onCancelClick(v: View) {
        dismiss()
    }

}
