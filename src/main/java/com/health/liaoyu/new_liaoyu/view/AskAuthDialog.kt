/*
 * A dialog that shows a fixed layout whose one button closes it; setupViews is empty and the click
 * is wired in onViewCreated.
 */
package com.health.liaoyu.new_liaoyu.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

class AskAuthDialog(
    layout: Int = R.layout.dialog_im_chat_ask_auth_layout
) : NewBaseFragmentDialog(layout) {

    override fun setupViews(view: View) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call means a layout without this TextView just gets no listener.
        view.findViewById<TextView>(R.id.im_chat_ask_auth_bt)?.setOnClickListener {
            onDismissClick(it)
        }
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }
}
