/*
 * Looks up a user's remark by uid through UserRemarkUtils and writes it into a TextView.
 * MarkNameHelper does the same lookup under another method name. Each getInstance builds a new
 * helper, so helpers share no state.
 */
package com.health.liaoyu.app.utils.helper

import android.content.Context
import android.widget.TextView
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils

/**
 * Shows the remark name the user gave to another user in place of that user's nickname: the
 * remark is read from the local remark table and, when there is one, replaces the view's text.
 */
open class NickNameHelper(protected val context: Context) {

    fun setName(uid: Int, textView: TextView) {
        // The view keeps its current text when the remark is null or empty. The nickname should be
        // set first, so the remark can only overwrite it.
        UserRemarkUtils.getInstance().loadRemarkNameById(uid) { remark ->
            if (!remark.isNullOrEmpty()) {
                textView.text = remark
            }
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): NickNameHelper = NickNameHelper(context)
    }
}

/** A [NickNameHelper] that sets a user's remark name on a text view. */
class MarkNameHelper(context: Context) : NickNameHelper(context) {

    /**
     * Passes straight on to setName with the same uid and view.
     */
    fun setMarkName(uid: Int, textView: TextView) = setName(uid, textView)

    companion object {
        @JvmStatic
        fun getInstance(context: Context): MarkNameHelper = MarkNameHelper(context)
    }
}
