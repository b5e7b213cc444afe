/*
 * Builds a dialog from a caller-supplied layout and a list of DialogItem bindings collected
 * through chained addItem calls. When the view is created, each item is applied to the view with
 * its id, and its numeric type code decides how its value is used. Full-screen requests made
 * before the dialog exists are remembered in pendingShow and applied in onViewCreated, before the
 * base class setup runs.
 */
package com.health.liaoyu.ui.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.health.liaoyu.entity.DialogItem

class CommonDialog(private val layoutId: Int) :
    BaseFragmentDialog() {

    /**
     * Bindings are applied in insertion order, so a later item for the same id overrides an
     * earlier one; items added after the view is created are never bound.
     */
    private val items: MutableList<DialogItem> = mutableListOf()
    override fun getLayoutResId() = layoutId

    /**
     * Remembers the last full-screen request so onViewCreated can apply it once the dialog exists.
     */
    private var pendingShow = false

    override fun setFullScreen(fullScreen: Boolean) {
        if (dialog != null)
            super.setFullScreen(fullScreen)
        pendingShow = fullScreen
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (pendingShow)
            super.setFullScreen(true)
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    /**
     * The type code picks the binding: 0 sets text, 1 sets a click handler, 5 sets a visibility
     * int, 7 loads an image with Glide, 9 sets link-clickable text and 10 sets a drawable resource
     * id.
     */
    private fun bindViews(view: View) {
        for (item in items) {
            when (item.type) {
                0 -> {
                    val textView = view.findViewById<TextView>(item.id)
                    textView.text = item.value as CharSequence?
                }
                1 -> {
                    val click = view.findViewById<View>(item.id)
                    click.setOnClickListener {
                        val clickListener = item.value as? View.OnClickListener
                        // The dialog is dismissed before the stored listener runs, and a value
                        // that is not an OnClickListener just closes the dialog.
                        dismiss()
                        clickListener?.onClick(it)
                    }
                }
                5 -> {
                    val visibilityView = view.findViewById<View>(item.id)
                    visibilityView.visibility = item.value as Int
                }
                7 -> {
                    val imageView = view.findViewById<ImageView>(item.id)

                    Glide.with(this).load(item.value).into(imageView)
                }
                9 -> {
                    val tv = view.findViewById<TextView>(item.id)
                    tv.movementMethod = LinkMovementMethod.getInstance()
                    tv.text = item.value as CharSequence?
                }
                10 -> {
                    val iv = view.findViewById<ImageView>(item.id)
                    iv.setImageDrawable(resources.getDrawable(item.value as Int))
                }
            }
        }
    }


    /**
     * Returns this so bindings can be chained before the dialog is shown.
     */
    fun addItem(model: DialogItem): CommonDialog {
        items.add(model)
        return this
    }

    companion object {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
