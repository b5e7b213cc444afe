/*
 * Shows a user's answer history as a paged list and, on the viewer's own list, lets items be
 * marked and deleted in a batch. onCreate reads the launch extras, then builds the title bar, then
 * the list, then requests page 0; reaching the bottom of the list requests further pages into the
 * same adapter. Deletion goes from the bottom bar through DeleteAnswerHistoryDialog to
 * deleteAnswers. When the server reports success, the marked items are dropped from the adapter
 * and an "UpdateAnswer" event is posted. The methods share the isEditMode flag, the page counter
 * and the per-item isDelete flags in the adapter's data.
 */
package com.health.liaoyu.new_liaoyu.activity.ask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.AnswerListAdapter
import com.health.liaoyu.new_liaoyu.bean.AnswerListBean
import com.health.liaoyu.new_liaoyu.bean.AnswerListItem
import com.health.liaoyu.new_liaoyu.bean.DeleteAnswerRequest
import com.health.liaoyu.new_liaoyu.bean.DeleteMAnswerBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.DeleteAnswerHistoryDialog
import com.health.liaoyu.utils.LiveEventHelper

class NewMyAnswerHistoryActivity : BaseActivity() {
    private var adapter: AnswerListAdapter? = null
    private var isEditMode = false
    private var rightTitleView: TextView? = null
    /**
     * Index of the next page to request. It starts at 0, and loadAnswers increments it only after
     * a response that carries a non-null item list.
     */
    private var page = 0
    /**
     * Stays empty when the screen is opened through start, so that empty value is what
     * getMyAnswerHistory receives.
     */
    private var userId = ""
    private var userName: String? = null
    /**
     * True only when opened through startForUser; it hides the edit toggle and switches the title
     * to one built from userName.
     */
    private var isGoneEdit = false

    companion object launcher {
        fun start(context: Context, extraData: String?) {
            Intent(context, NewMyAnswerHistoryActivity::class.java).apply {
                putExtra("r", extraData)
            }.also(context::startActivity)
        }

        /**
         * Opens the list for another user with editing hidden; start passes no user extras, so the
         * defaults from onCreate apply.
         */
        fun startForUser(context: Context, userId: String, userName: String, extraData: String?) {
            Intent(context, NewMyAnswerHistoryActivity::class.java).apply {
                putExtra("userId", userId)
                putExtra("userName", userName)
                putExtra("isGoneEdit", true)
                putExtra("r", extraData)
            }.also(context::startActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_my_ask_history)

        userId = intent.getStringExtra("userId") ?: ""
        userName = intent.getStringExtra("userName")
        isGoneEdit = intent.getBooleanExtra("isGoneEdit", false)

        initViews()
        initList()
        loadAnswers()
    }

    private fun initViews() {
        val titleBar = findViewById<View>(R.id.emotion_ask_history_title_bar)
        val titleText = titleBar.findViewById<TextView>(R.id.id_mainTitleText)
        rightTitleView = titleBar.findViewById(R.id.id_mainTitleMenu)
        val backImg = titleBar.findViewById<ImageView>(R.id.id_mainTitleImage)

        titleText.text = if (isGoneEdit) "${userName}的提问" else getString(R.string.my_ask)
        if (isGoneEdit) {
            rightTitleView?.let { CommonUtils.hide(it) }
        } else {
            rightTitleView?.let { CommonUtils.show(it) }
        }
        rightTitleView?.text = getString(R.string.cancel_or)

        backImg.setOnClickListener { finish() }
        rightTitleView?.setOnClickListener { onEditToggleClicked() }
        findViewById<ImageView>(R.id.emotion_ask_history_all_select_img).setOnClickListener { onSelectAllClicked() }
        findViewById<TextView>(R.id.emotion_ask_history_delete).setOnClickListener { onDeleteClicked() }
        // At this point initList has not yet run, so adapter is null and only the title text and
        // the bottom bar are set; the adapter's selection mode is set by later toggles.
        setEditMode(isEditMode)
    }

    private fun onEditToggleClicked() {
        if (isEditMode) {
            isEditMode = false
            setEditMode(false)
        } else {
            isEditMode = true
            setEditMode(true)
        }
    }

    /**
     * The select-all image's own selected state is the only record of whether select-all is on.
     * Turning it on marks only items whose can_delete is 1, for example two of three items if one
     * has can_delete 0.
     */
    private fun onSelectAllClicked() {
        val selectAllImg = findViewById<ImageView>(R.id.emotion_ask_history_all_select_img)
        selectAllImg.isSelected = !selectAllImg.isSelected
        if (selectAllImg.isSelected) {
            adapter?.data?.forEach { item ->
                item.isDelete = item.can_delete == 1
            }
        } else {
            adapter?.data?.forEach { item ->
                item.isDelete = false
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun onDeleteClicked() {
        val dialog = DeleteAnswerHistoryDialog()
        dialog.show(supportFragmentManager, "")
        dialog.setOnLeftClickListener(object : DeleteAnswerHistoryDialog.OnLeftClickListener {
            override fun onLeftClick() {
                val deleteList = ArrayList<String>()
                // Collects the ask_id of every item marked isDelete, using "0" when the id is
                // null.
                adapter?.data?.forEach { item ->
                    if (item.isDelete) deleteList.add(item.ask_id ?: "0")
                }
                // With nothing marked, no request is sent and the dialog stays open.
                if (deleteList.isEmpty()) return
                deleteAnswers(deleteList) { isSuccess ->
                    if (isSuccess) {
                        // Filters by the same isDelete flags that built deleteList. The items
                        // removed therefore match the ids that were sent, as long as no flag
                        // changed while the request was running.
                        adapter?.let { mAdapter ->
                            mAdapter.data = mAdapter.data?.filter { !it.isDelete } as ArrayList<AnswerListItem>
                        }
                        adapter?.notifyDataSetChanged()

                        val selectAllImg = findViewById<ImageView>(R.id.emotion_ask_history_all_select_img)
                        // Resets select-all so the next tap marks items again instead of clearing
                        // them.
                        if (selectAllImg.isSelected) selectAllImg.isSelected = false
                        dialog.dialog?.dismiss()
                        LiveEventHelper.postKey("UpdateAnswer")
                    }
                }
            }
        })
        dialog.setOnRightClickListener(object : DeleteAnswerHistoryDialog.OnRightClickListener {
            override fun onRightClick() {
                dialog.dialog?.dismiss()
            }
        })
    }

    /**
     * Drives the visible state from the flag: the title text, the bottom delete bar and the
     * adapter's selection mode. onEditToggleClicked keeps isEditMode in step before calling it.
     */
    private fun setEditMode(isEditMode: Boolean) {
        if (isEditMode) {
            rightTitleView?.text = getString(R.string.cancel)
            CommonUtils.show(findViewById(R.id.emotion_ask_history_bottom))
            adapter?.setSelectionMode(true)
        } else {
            rightTitleView?.text = getString(R.string.cancel_or)
            CommonUtils.hide(findViewById(R.id.emotion_ask_history_bottom))
            adapter?.setSelectionMode(false)
        }
    }

    private fun initList() {
        adapter = AnswerListAdapter(this, pageTag)
        adapter?.setOnItemDeleteListener(object : AnswerListAdapter.OnItemDeleteListener {
            override fun onItemDelete(deleteLists: List<AnswerListItem>) {}
        })
        findViewById<RecyclerView>(R.id.emotion_ask_history_list).adapter = adapter
        // Load the next page once the list has been scrolled to the bottom
        findViewById<RecyclerView>(R.id.emotion_ask_history_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down. This
                // check runs only when scrolling stops, so each scroll to the end triggers a
                // single loadAnswers call.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !findViewById<RecyclerView>(R.id.emotion_ask_history_list).canScrollVertically(1)) {
                    loadAnswers()
                }
            }
        })
    }

    /**
     * The listener is called only when the server returns a body, with true when status is 0. A
     * failure or a null body calls nothing, so the dialog stays open. Any msg in the body is
     * toasted, whether the call succeeded or not.
     */
    private fun deleteAnswers(deleteList: ArrayList<String>, listener: (Boolean) -> Unit) {
        val request = DeleteAnswerRequest(deleteList)
        GsonApiHolder().getService()
            .selfAskInfoDelete(request)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(object : BaseObserver<DeleteMAnswerBean>() {
                override fun onSuccess(deleteMAnswerBean: DeleteMAnswerBean?) {
                    if (deleteMAnswerBean != null) {
                        listener(deleteMAnswerBean.status == 0)
                        deleteMAnswerBean.msg?.let { ToastUtils.showLongToast(it) }
                    }
                }

                override fun onFailure(e: Throwable) {}
                override fun onStart() {}
            })
    }

    private fun loadAnswers() {
        GsonApiHolder().getService()
            .getMyAnswerHistory(userId, page)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().applyProgress(this))
            .subscribe(object : BaseObserver<AnswerListBean>() {
                override fun onSuccess(data: AnswerListBean?) {
                    // The empty state is shown only for the first page. An empty or null result on
                    // a later page leaves the loaded list visible.
                    if ((data == null || data.items?.isEmpty() == true) && page == 0) {
                        CommonUtils.show(findViewById(R.id.emotion_ask_history_no_data))
                        CommonUtils.hide(findViewById(R.id.emotion_ask_history_list))
                        return
                    }

                    CommonUtils.hide(findViewById(R.id.emotion_ask_history_no_data))
                    CommonUtils.show(findViewById(R.id.emotion_ask_history_list))

                    // A null body or a null item list on a later page changes nothing and leaves
                    // page unchanged, so the next scroll asks for the same page again.
                    if (data != null && data.items != null) {
                        if (page == 0) {
                            // Page 0 replaces the adapter data. Later pages are appended, so after
                            // pages 0 and 1 with 10 items each, the list holds 20 items and page
                            // is 2.
                            adapter?.data = data.items
                        } else {
                            adapter?.data?.addAll(data.items)
                            adapter?.notifyDataSetChanged()
                        }
                        page++
                    }
                }

                override fun onFailure(e: Throwable) {}
                override fun onStart() {}
            })
    }
}
