/*
 * Two-action dialog for a message list item. The message_list_top view shows topContent and runs
 * topClick, message_list_delete runs deleteClick, and each action calls its callback before
 * dismissing.
 */
package com.health.liaoyu.new_liaoyu.view.dialog

import android.view.View
import android.widget.TextView
import com.health.liaoyu.R

class MessageListDeleteDialog() : NewBaseFragmentDialog(R.layout.new_dialog_message_delete_list) {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * All three stay null with the no-argument constructor; the text then falls back to an empty
     * string and taps only dismiss.
     */
    private var topContent: String? = null
    private var deleteClick: (() -> Unit)? = null
    private var topClick: (() -> Unit)? = null

    constructor(topContent: String, deleteClick: () -> Unit, topClick: () -> Unit) : this() {
        this.topContent = topContent
        this.deleteClick = deleteClick
        this.topClick = topClick
    }

    private fun onDeleteClick(view: View?) {
        deleteClick?.invoke()
        dismiss()
    }

    private fun onTopClick(view: View?) {
        topClick?.invoke()
        dismiss()
    }

    override fun setupViews(view: View) {
        // Clears the cache so each setup looks views up in the current view rather than reusing
        // ones from an earlier one.
        viewCache.clear()
        findView<TextView>(R.id.message_list_top)?.run {
            text = topContent ?: ""
        }
        findView<TextView>(R.id.message_list_delete)?.run {
            setOnClickListener(::onDeleteClick)
        }
        // Same view as the one given topContent above; the second lookup is served from the cache.
        findView<TextView>(R.id.message_list_top)?.run {
            setOnClickListener(::onTopClick)
        }
    }

    private fun <T : View> findView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id) ?: return null
        } as? T
    }

}
