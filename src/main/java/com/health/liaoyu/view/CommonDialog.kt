/*
 * Builds a dialog from a caller-supplied layout and a queue of DialogItem bindings. Callers chain
 * addItem before the dialog's view exists. onViewCreated then walks the queue in insertion order,
 * finds each item's view by id and applies the value according to the item's type. The list is
 * never cleared, so every queued item is applied again whenever the view is recreated, and items
 * added after the view exists wait until then.
 */
package com.health.liaoyu.view

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.health.liaoyu.entity.DialogItem
import com.health.liaoyu.new_liaoyu.utils.ImageLoader

class CommonDialog(private val layoutId: Int) : BaseFragmentDialog() {
    private val items: MutableList<DialogItem> = ArrayList()
    private var cancelable2 = false

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * The full-screen request is made before super.onViewCreated runs, and bindItems runs only
     * after the base class has set up the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (cancelable2) {
            super.setFullScreen(true)
        }
        super.onViewCreated(view, savedInstanceState)
        bindItems(view)
    }

    private fun bindItems(view: View) {
        val len = items.size
        if (len > 0) {
            for (i in 0 until len) {
                val finalItem = items[i]
                // Type codes not listed here are skipped. A value of the wrong class throws
                // ClassCastException, for example a String under type 5.
                when (finalItem.type) {
                    0 -> {
                        val view1 = view.findViewById<TextView>(finalItem.id)
                        view1.text = finalItem.value as CharSequence?
                    }
                    // The dialog is dismissed before the listener runs, and a value that is not an
                    // OnClickListener just dismisses.
                    1 -> view.findViewById<View>(finalItem.id)
                            .setOnClickListener { v: View ->
                                val listener = (finalItem.value as? View.OnClickListener)
                                this@CommonDialog.dismiss()
                                listener?.onClick(v)
                            }
                    5 -> view.findViewById<View>(finalItem.id).visibility = finalItem.value as Int
                    7 -> {
                        val view1 = view.findViewById<ImageView>(finalItem.id)
                        ImageLoader.loadImage(view1, finalItem.value as String)
                    }
                    9 -> {
                        val tv = view.findViewById<TextView>(finalItem.id)
                        tv.movementMethod = LinkMovementMethod.getInstance() //响应链接点击
                        tv.text = finalItem.value as CharSequence?
                    }
                    10 -> {
                        val view1 = view.findViewById<ImageView>(finalItem.id)
                        view1.setImageDrawable(resources.getDrawable(finalItem.value as Int))
                    }
                }
            }
        }
    }

    fun addItem(model: DialogItem): CommonDialog {
        items.add(model)
        return this
    }


}
