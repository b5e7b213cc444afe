/*
 * Provides a panel for adding a new quick-reply phrase, or for editing or deleting an existing
 * one, inflated from its own layout. The host calls initViews with a mode (0 adds, 1 edits) to
 * fill the title, button label and text field, and registers its cancel, confirm and remove
 * callbacks through the setters. Confirming trims the input and sends it through editWords, while
 * removing first opens ImRemoveWordsDialog and then calls deleteWords. Both requests are composed
 * with ActivityTransformer and a ProgressUtils progress transformer, and their observers run the
 * success lambda, which then fires the host's callback, only when the response status is 0.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.bean.ImWordsItem
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.ImRemoveWordsDialog
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

class ImMoreAddOrUpdateWordsView(context: Context) : LinearLayout(context) {

    /**
     * Handles the deleteWords response by mapping the bean's status onto the two lambdas it was
     * built with.
     */
    class RemoveWordsObserver(
        private val onSuccessAction: () -> Unit,
        private val onFailureAction: () -> Unit
    ) : BaseObserver<DefaultBean>() {
        override fun onStart() {

        }

        override fun onFailure(e: Throwable) {
        }

        override fun onSuccess(bean: DefaultBean?) {
            // A status of 0 counts as success; any other status, or a null bean, runs the failure
            // lambda.
            if (bean?.status == 0) {
                onSuccessAction()
            } else {
                onFailureAction()
            }
            // The server message is shown whatever the outcome, so a failed request can still give
            // the user its reason.
            bean?.msg?.let {
                ToastUtils.showLongToast(it)
            }
        }
    }

    /**
     * Same status handling as RemoveWordsObserver, applied to the editWords response.
     */
    class SaveWordsObserver(
        private val onSuccessAction: () -> Unit,
        private val onFailureAction: () -> Unit
    ) : BaseObserver<DefaultBean>() {
        override fun onStart() {

        }

        override fun onFailure(e: Throwable) {
        }

        override fun onSuccess(bean: DefaultBean?) {
            if (bean?.status == 0) {
                onSuccessAction()
            } else {
                onFailureAction()
            }
            bean?.msg?.let {
                ToastUtils.showLongToast(it)
            }
        }

    }

    init {
        // Attaching the layout to this view makes every findViewById below resolve, so this must
        // run before initViews.
        inflate(context, R.layout.layout_im_more_add_or_update_words_view, this)
    }

    /**
     * Defaults to a no-op so a click before the host sets a callback does nothing instead of
     * failing.
     */
    private var cancelClick: () -> Unit = {}

    fun setWordsCancelClick(wordsCancelClick: () -> Unit) {
        this.cancelClick = wordsCancelClick
    }

    /**
     * Receives the mode, the item's list position and the saved item once a save succeeds.
     */
    private var sureClick: (type: Int, index: Int, item: ImWordsItem?) -> Unit =
        { _: Int, _: Int, _: ImWordsItem? -> }

    fun setWordsSureClick(wordsSureClick: (type: Int, index: Int, item: ImWordsItem?) -> Unit) {
        this.sureClick = wordsSureClick
    }

    /**
     * Receives the list position of the phrase after the server confirms the deletion.
     */
    private var removeClick: (index: Int) -> Unit = {}

    fun setWordsRemoveClick(wordsRemoveClick: (index: Int) -> Unit) {
        this.removeClick = wordsRemoveClick
    }

    /**
     * A null id makes editWords create a phrase; a non-null id targets that existing phrase.
     */
    private fun saveWords(
        id: Int?,
        text: String?,
        onSuccessAction: () -> Unit,
        onFailureAction: () -> Unit
    ) {
        // Trimmed whitespace-only input arrives here as an empty string, so it is rejected with a
        // toast and no request is sent.
        if (text?.isEmpty() == true) {
            ToastUtils.showLongToast("请输入内容")
            return
        }
        // A null text skips the request silently, with no toast.
        text?.let {
            // Both casts require the view to be created with an RxFragmentActivity context,
            // otherwise a ClassCastException is thrown when a request is made.
            GsonApiHolder().service.editWords(
                id,
                it
            )
                .compose(ActivityTransformer(context as RxFragmentActivity))
                .compose(ProgressUtils.getInstance().showProgress(context as RxFragmentActivity))
                .subscribe(
                    SaveWordsObserver(
                        onSuccessAction,
                        onFailureAction
                    )
                )
        }
    }

    /**
     * Sends the deletion and hands the response to RemoveWordsObserver.
     */
    private fun removeWords(
        id: Int,
        onSuccessAction: () -> Unit,
        onFailureAction: () -> Unit
    ) {
        GsonApiHolder().service.deleteWords(
            id
        )
            .compose(ActivityTransformer(context as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().showProgress(context as RxFragmentActivity))
            .subscribe(
                RemoveWordsObserver(
                    onSuccessAction,
                    onFailureAction
                )
            )
    }

    /**
     * Any type other than 0 or 1 sets no title or field content, and its confirm button does
     * nothing, though the counter and cancel are still wired.
     */
    @SuppressLint("SetTextI18n")
    fun initViews(type: Int, index: Int?, item: ImWordsItem?) {
        when (type) {
            0 -> {
                this.findViewById<TextView>(R.id.words_edit_title).text =
                    AppUtils.getActivityString(R.string.im_add_words)
                this.findViewById<TextView>(R.id.words_edit_update).text =
                    AppUtils.getActivityString(R.string.save)
                // Both modes show the same three-line hint.
                this.findViewById<EditText>(R.id.words_edit).hint =
                    "1、本功能旨在提高咨询师的工作效率。\n" +
                            "2、请合理使用，不当使用将依相关规定处理，敬请谅解。\n" +
                            "3、常用语可能需要审核后才能生效。"

                val view = this.findViewById<ImageView>(R.id.words_edit_remove)
                // Add mode has nothing to delete, so the remove icon is hidden.
                AppUtils.hide(view)

                val text = this.findViewById<EditText>(R.id.words_edit)
                // Clears any text left from an earlier use of the panel.
                text?.setText("")
            }
            1 -> {
                this.findViewById<TextView>(R.id.words_edit_title).text =
                    AppUtils.getActivityString(R.string.im_edit_words)
                this.findViewById<TextView>(R.id.words_edit_update).text =
                    AppUtils.getActivityString(R.string.update_words)
                this.findViewById<EditText>(R.id.words_edit).hint =
                    "1、本功能旨在提高咨询师的工作效率。\n" +
                            "2、请合理使用，不当使用将依相关规定处理，敬请谅解。\n" +
                            "3、常用语可能需要审核后才能生效。"

                val view = this.findViewById<ImageView>(R.id.words_edit_remove)
                AppUtils.show(view)

                val text = this.findViewById<EditText>(R.id.words_edit)
                // Prefills the field with the existing phrase, or leaves it empty when the item or
                // its content is null.
                text?.setText(item?.content ?: "")
            }
        }

        // Seeds the counter from the current field, for example a 12-character phrase shows
        // "12/300".
        this.findViewById<TextView>(R.id.words_edit_number).text =
            this.findViewById<EditText>(R.id.words_edit).text?.length.toString() + "/300"

        this.findViewById<EditText>(R.id.words_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter only updates while the length is 300 or less; once the text goes
                // past that, it keeps its last value, such as "300/300".
                if (this@ImMoreAddOrUpdateWordsView.findViewById<EditText>(R.id.words_edit).text?.length ?: 0 <= 300) {
                    this@ImMoreAddOrUpdateWordsView.findViewById<TextView>(R.id.words_edit_number).text =
                        this@ImMoreAddOrUpdateWordsView.findViewById<EditText>(R.id.words_edit).text.length.toString() + "/300"
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        this.findViewById<TextView>(R.id.words_edit_cancel).setOnClickListener {
            cancelClick()
        }

        // Dispatches on the type captured when initViews ran, not on anything read at click time.
        this.findViewById<TextView>(R.id.words_edit_update).setOnClickListener {
            when (type) {
                0 -> {
                    val text = this.findViewById<EditText>(R.id.words_edit).text?.toString()?.trim()
                    saveWords(
                        null,
                        text,
                        {
                            // A null index is reported to the host as 0.
                            sureClick(type, index ?: 0, item)
                        },
                        {

                        }
                    )
                }
                1 -> {
                    // If item is null the id is null too, so the edit is sent as a new phrase.
                    val id = item?.id

                    val text = this.findViewById<EditText>(R.id.words_edit).text?.toString()?.trim()
                    saveWords(
                        id,
                        text,
                        {
                            // Updates the caller's item in place with the field's text as read
                            // when the response arrives, before the host is notified.
                            item?.content = this@ImMoreAddOrUpdateWordsView.findViewById<EditText>(R.id.words_edit).text?.toString()?.trim()
                            sureClick(type, index ?: 0, item)
                        },
                        {

                        }
                    )
                }
            }
        }

        this.findViewById<ImageView>(R.id.words_edit_remove)?.setOnClickListener {
            val dialog = ImRemoveWordsDialog()
            // The dialog is shown before its callback is set; the callback only runs when the user
            // confirms in the dialog.
            dialog.show((context as RxFragmentActivity).supportFragmentManager, "")
            dialog.setWordsRemoveClick {
                // Without an item there is no id to delete, so confirming does nothing.
                if (item != null) {
                    this.removeWords(
                        item.id,
                        {
                            // The server deletion still happens with a null index, but the host is
                            // not told which row to drop.
                            if (index != null) {
                                removeClick(index)
                            }
                        },
                        {

                        }
                    )
                }
            }
        }

    }

}
