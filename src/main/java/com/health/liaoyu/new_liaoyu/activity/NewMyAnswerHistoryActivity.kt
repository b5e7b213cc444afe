/*
 * Shows a user's answer history as a paged list and, in an edit mode, lets entries be selected and
 * deleted through the service. onCreate reads the user id (falling back to the "uid" field of the
 * intent JSON), the user name and the hide-edit flag, then builds the title bar and the list and
 * requests the first page. Selection lives in each AnswerListItem's isDelete flag inside the
 * adapter's data; the select-all button, the delete dialog and the delete callback all read or
 * write it. pageIndex is shared by loading and the empty-state logic, and a new page is requested
 * whenever the list settles at its bottom.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.entity.Notice.ResultCallback2
import com.health.liaoyu.new_liaoyu.adapter.AnswerListAdapter
import com.health.liaoyu.new_liaoyu.bean.AnswerListBean
import com.health.liaoyu.new_liaoyu.bean.AnswerListItem
import com.health.liaoyu.new_liaoyu.bean.DeleteAnswerRequest
import com.health.liaoyu.new_liaoyu.bean.DeleteMAnswerBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.LifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.ViewUtils
import com.health.liaoyu.new_liaoyu.view.DeleteAnswerHistoryDialog
import com.health.liaoyu.utils.AnalyticsUtils

class NewMyAnswerHistoryActivity : BaseActivity() {
    private var userId: String? = null
    private var userName: String? = null
    /**
     * Next page to request; page 0 replaces the adapter's data, while later pages are appended to
     * it.
     */
    private var pageIndex = 0
    /**
     * True while the bottom delete bar is shown and the adapter is in selection mode.
     */
    private var editMode = false
    private var editButton: TextView? = null
    private var adapter: AnswerListAdapter? = null
    /**
     * Set only by startWithUserName; it hides the edit button and puts the user name in the title.
     */
    private var hideEditMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_answer_history)
        userId = intent.getStringExtra("userId")
        // The JSON "uid" is used only when the "userId" extra is absent.
        if (getIntentJson() != null && userId == null) {
            userId = getIntentJson()?.optString("uid")
        }
        userName = intent.getStringExtra("userName")
        hideEditMode = intent.getBooleanExtra("isGoneEdit", false)
        initTitleBar()
        initRecyclerView()
        // initRecyclerView must run before loadAnswers, since the response is written into the
        // adapter it creates.
        loadAnswers()
    }

    private fun initTitleBar() {
        val titleBar: View = findViewById(R.id.emotion_ask_history_title_bar)
        val titleView = titleBar.findViewById<TextView>(R.id.title_bar_title)
        editButton = titleBar.findViewById<TextView>(R.id.title_bar_edit)
        val cancelButton = titleBar.findViewById<ImageView>(R.id.title_bar_cancel)
        // For a user name "Li", the title becomes "Li的提问"; a missing name becomes the text "null".
        titleView.text = if (hideEditMode) "${userName}的提问" else getString(R.string.emotion_ask_history_title)
        if (hideEditMode) {
            editButton?.let { ViewUtils.gone(it) }
        } else {
            editButton?.let { ViewUtils.visible(it) }
        }
        editButton?.setText(R.string.emotion_ask_edit)

        cancelButton.setOnClickListener { v ->
            finish()
        }
        // Each tap flips editMode and applies it, so the button's label alternates between edit
        // and cancel.
        editButton?.setOnClickListener { v ->
            if (editMode) {
                editMode = false
                setEditMode(false)
            } else {
                editMode = true
                setEditMode(true)
            }
        }
        val allSelectButton = findViewById<ImageView>(R.id.emotion_ask_history_all_select_img)
        // Selecting marks only items whose can_delete is 1; deselecting clears every item. With
        // can_delete values 1, 0, 1, select-all marks the first and third items.
        allSelectButton.setOnClickListener { v ->
            allSelectButton.isSelected = !allSelectButton.isSelected
            val items: List<AnswerListItem>?
            if (allSelectButton.isSelected) {
                items = adapter?.data
                if (items != null) {
                    for (answerListItem in items) {
                        answerListItem.isDelete = answerListItem.can_delete == 1
                    }
                }
            } else {
                items = adapter?.data
                if (items != null) {
                    for (answerListItem in items) {
                        answerListItem.isDelete = false
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }

        val delete = findViewById<TextView>(R.id.emotion_ask_history_delete)
        delete.setOnClickListener {
            // A new dialog is created on each tap; its left button confirms deletion and its right
            // button only dismisses it.
            val dialog = DeleteAnswerHistoryDialog(R.layout.dialog_delete_answer_history)
            dialog.show(
                this@NewMyAnswerHistoryActivity.getSupportFragmentManager(),
                ""
            )
            dialog.setLeftClickListener(object : DeleteAnswerHistoryDialog.OnLeftClickListener {
                override fun onClick() {
                    // Collects the ask_id of every marked item; with none marked it returns before
                    // any request, and the dialog stays open.
                    val ids = ArrayList<String>()
                    val items = adapter?.data
                    if (items != null) {
                        for (answerListItem in items) {
                            if (answerListItem.isDelete) {
                                ids.add(answerListItem.ask_id)
                            }
                        }
                    }
                    if (ids.isEmpty()) {
                        return
                    }
                    deleteAnswers(
                        ids
                    ) { v1: Boolean ->
                        if (v1) {
                            // Keep only the items that were not marked for deletion
                            val filterList = adapter?.data?.filter { answerListItem ->
                                !answerListItem.isDelete
                            }
                            // Runs only when the server reported status 0, and drops exactly the
                            // items that were marked, so the server and the list stay in step.
                            adapter?.data = filterList as ArrayList<AnswerListItem>
                            adapter?.notifyDataSetChanged()
                            // The marked items are gone, so select-all is reset to match the
                            // remaining unmarked list.
                            if (allSelectButton.isSelected) {
                                allSelectButton.isSelected = false
                            }
                            dialog.dialog?.dismiss()
                            AnalyticsUtils.onEvent("UpdateAnswer")
                        }
                    }
                }
            })

            dialog.setRightClickListener(object : DeleteAnswerHistoryDialog.OnRightClickListener {
                override fun onClick() {
                    dialog.dialog?.dismiss()
                }
            })
        }

        // editMode is false here, so the bottom bar starts hidden; the adapter does not exist yet,
        // so its selection mode is not set by this call.
        setEditMode(editMode)
    }

    /**
     * Keeps the button label, the bottom bar's visibility and the adapter's selection mode in
     * agreement for the given state.
     */
    private fun setEditMode(edit: Boolean) {
        if (edit) {
            editButton?.setText(R.string.setting_answer_history_manage_cancel)
            val bottomBar = findViewById<ConstraintLayout>(R.id.emotion_ask_history_bottom)
            ViewUtils.visible(bottomBar)
            adapter?.setSelectionMode(true)
        } else {
            editButton?.setText(R.string.emotion_ask_edit)
            val bottomBar = findViewById<ConstraintLayout>(R.id.emotion_ask_history_bottom)
            ViewUtils.gone(bottomBar)
            adapter?.setSelectionMode(false)
        }
    }

    private fun initRecyclerView() {
        adapter = AnswerListAdapter(this, getPageKey())
        // The listener body is empty, so delete events raised by the adapter change nothing in
        // this activity.
        adapter?.setOnItemDeleteListener(object : AnswerListAdapter.OnItemDeleteListener {
            override fun onItemDelete(deleteLists: List<AnswerListItem>) {
            }
        })

        val historyList = findViewById<RecyclerView>(R.id.emotion_ask_history_list)
        historyList.setAdapter(adapter)
        historyList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val rv: RecyclerView = recyclerView
                // canScrollVertically(1) is false once the list cannot move further down; after
                // page 0 loads, pageIndex is 1, so reaching the end requests page 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(1)) {
                    loadAnswers()
                }
            }
        })
    }

    private fun loadAnswers() {
        // Without a user id no request is made and the list stays empty.
        if (userId == null) {
            return
        }
        val apiClient = ApiClient()
        val answerHistoryServer = apiClient.getService()
        // The request is tied to this activity's lifecycle and shows a progress indicator while it
        // runs.
        answerHistoryServer.getMyAnswerHistory(userId!!, pageIndex)
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(object : ResponseObserver<AnswerListBean?>() {
                override fun onSuccess(data: AnswerListBean?) {
                    // Only an empty first page shows the "no data" view
                    if (data == null || data.items?.isEmpty() == true) {
                        // An empty later page skips this branch: nothing is appended, but
                        // pageIndex still advances below, so the next scroll asks for the page
                        // after it.
                        if (pageIndex == 0) {
                            val listNoData =
                                findViewById<TextView>(R.id.emotion_ask_history_no_data)
                            ViewUtils.visible(listNoData)
                            val listView =
                                findViewById<RecyclerView>(R.id.emotion_ask_history_list)
                            ViewUtils.gone(listView)
                            return
                        }
                    }
                    val listNoData = findViewById<TextView>(R.id.emotion_ask_history_no_data)
                    ViewUtils.gone(listNoData)
                    val listView = findViewById<RecyclerView>(R.id.emotion_ask_history_list)
                    ViewUtils.visible(listView)
                    if (data != null && data.items != null) {
                        // Page 0 assigns the response list directly; later pages append and need
                        // an explicit notifyDataSetChanged.
                        if (pageIndex == 0) {
                            adapter?.data = data.items
                        } else {
                            val items = data.items
                            adapter?.data?.addAll(items)
                            adapter?.notifyDataSetChanged()
                        }
                        // The index moves on whenever items is non-null, except for an empty first
                        // page, which returned above.
                        pageIndex++
                    }
                }

                // Errors are ignored and pageIndex is left unchanged, so the next scroll to the
                // bottom requests the same page again.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    private fun deleteAnswers(ids: ArrayList<String>, callback: ResultCallback2<Boolean, Unit>) {
        val apiClient = ApiClient()
        val answerHistoryServer = apiClient.getService()
        val request = DeleteAnswerRequest(ids)
        answerHistoryServer.selfAskInfoDelete(request)
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(DeleteAnswerObserver(callback))
    }

    /**
     * Turns the delete response into the Boolean the dialog's callback expects; a null response
     * calls nothing, so the dialog stays open.
     */
    private class DeleteAnswerObserver(private val callback: ResultCallback2<Boolean, Unit>) :
        ResponseObserver<DeleteMAnswerBean?>() {
        override fun onSuccess(data: DeleteMAnswerBean?) {
            if (data != null) {
                // Status 0 counts as success; the server's message is shown as a toast whether or
                // not deletion succeeded.
                callback.invoke(data.status == 0)
                val msg = data.msg
                if (msg != null) {
                    ToastUtils.showToast(msg)
                }
            }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }
    }

    companion object {
        /**
         * Opens the history with the edit button available and the default title.
         */
        fun start(context: Context, userId: String) {
            val intent = Intent(context, NewMyAnswerHistoryActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }

        /**
         * Opens another user's history with the name in the title and the edit button hidden.
         */
        fun startWithUserName(context: Context, userId: String, userName: String) {
            val intent = Intent(context, NewMyAnswerHistoryActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("userName", userName)
            intent.putExtra("isGoneEdit", true)
            context.startActivity(intent)
        }
    }
}
