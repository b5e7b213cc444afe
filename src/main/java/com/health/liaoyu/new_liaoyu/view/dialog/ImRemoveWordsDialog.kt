/*
 * Confirmation dialog with sure and cancel buttons. The caller registers a callback with
 * setWordsRemoveClick; sure dismisses the dialog and then runs that callback, while cancel only
 * dismisses.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.health.liaoyu.R

class ImRemoveWordsDialog(layoutResId: Int = R.layout.new_im_remove_words_dialog) : NewBaseFragmentDialog(layoutResId) {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Defaults to a no-op, so pressing sure without a registered callback just closes the dialog.
     */
    private var wordsRemoveClick: () -> Unit = {}

    private fun onSureClick(view: View?) {
        dismiss()
        wordsRemoveClick()
    }
    private fun onCancelClick(view: View?) {
        dismiss()
    }

    fun setWordsRemoveClick(wordsRemoveClick: () -> Unit) {
        this.wordsRemoveClick = wordsRemoveClick
    }


    override fun setupViews(view: View) {

    }

    /**
     * Wires the buttons here rather than in the empty setupViews, after super has run; the cache
     * is cleared first so the lookups hit this new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.clear()

        findView<TextView>(R.id.im_words_remove_sure)?.run {
            setOnClickListener(::onSureClick)
        }
        findView<TextView>(R.id.im_words_remove_cancel)?.run {
            setOnClickListener(::onCancelClick)
        }
    }

    private fun <T : View> findView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id) ?: return null
        } as? T
    }

}
