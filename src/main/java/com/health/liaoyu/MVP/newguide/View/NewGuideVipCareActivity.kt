/*
 * Lets the user choose which friends to care about, over a paged IRecyclerView whose adapter is
 * owned by CareGuidePresenter. onCreate builds the presenter, wires the views and calls
 * loadInitial; the presenter answers through the CareGuideView and CareGuideCallback methods, and
 * onCareListLoaded stores the totals and asks for the current page. A care-all flag kept in
 * PrefUtils switches the count between two formulas: friends minus selected items (selections act
 * as exclusions), or already-cared count plus selected items. The care button sends that count
 * through the 100 and 150 thresholds to a dialog, an account check or presenter.submitCare,
 * sharing page, the two counts and one reused dialog.
 */
package com.health.liaoyu.MVP.newguide.View

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.MainFrameActivity
import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.MVP.newguide.presenter.CareGuidePresenter
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.entity.vip.UpdateCareHandedListBean
import com.health.liaoyu.utils.AccountManager
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.PrefUtils
import com.health.liaoyu.view.FavouriteRefreshHeaderView

import kotlinx.android.synthetic.main.activity_new_guide_vip_care.*

import java.util.Timer
import java.util.TimerTask

class NewGuideVipCareActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener,
    CareGuideView, CareGuideCallback {

    /**
     * Assigned in onCreate before initViews runs, because initViews and every later callback read
     * the adapter through it.
     */
    private lateinit var presenter: CareGuidePresenter
    /**
     * Zero-based page index: onRefresh resets it, onLoadMore increments it, and onLoadMoreFailed
     * steps it back when a later page fails.
     */
    private var page: Int = 0
    /**
     * One-shot latch: the limit toast in updateCareButton shows at most once for this activity
     * instance, since nothing here clears it.
     */
    private var mLimitToastShown: Boolean = false
    /**
     * Filled from value.total in onCareListLoaded and added to the selection size when care-all
     * mode is off.
     */
    private var mHandedCount = 0
    /**
     * Filled from value.page in onCareListLoaded; selections are subtracted from it when care-all
     * mode is on.
     */
    private var mFriendCount = 0
    private val DISABLED_ALPHA = 0.5f
    private val ENABLED_ALPHA = 1f
    /**
     * Mirrors the select-all checkbox; toggled by cb_all and ll_bottom_left, and recomputed from
     * PrefUtils in updateSelectionUi and showNewGuideTip.
     */
    private var selectAll = false
    /**
     * Created by whichever of the two confirmation builders runs first, then reused and
     * re-labelled; this is a different dialog from presenter.getDialog().
     */
    var dialog: android.app.Dialog? = null
        private set
    /**
     * Keeps the new-guide dialog in showNewGuideTip to a single appearance.
     */
    private var isShowNewGuideDialog: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_guide_vip_care)
        // Order matters: the presenter must exist before initViews asks it for the adapter, and
        // the callback must be set before loadInitial so results reach this activity.
        presenter = CareGuidePresenter(this, this)
        presenter.setCallback(this)
        initViews()
        presenter.loadInitial()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Persists the care-mode state before the adapter is released.
        PrefUtils.commitCareState()
        presenter.getAdapter().release()
    }

    private fun initViews() {
        // Configures the list with refresh and load-more enabled, then restores the checkbox and
        // binds click handlers for select-all, the care button, back and the bottom-left area.
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        icv.layoutManager = layoutManager
        val headerView = FavouriteRefreshHeaderView(this)
        headerView.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            CommonUtils.dpToPx(this, 80f)
        )
        icv.setRefreshHeaderView(headerView)
        icv.setOnRefreshListener(this)
        icv.setOnLoadMoreListener(this)
        icv.setRefreshEnabled(true)
        icv.setLoadMoreEnabled(true)
        // A blank 40dp view appended below the last row.
        val footerView = View(this)
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            CommonUtils.dpToPx(this, 40f)
        )
        footerView.layoutParams = params
        icv.addFooterView(footerView)
        icv.setIAdapter(presenter.getAdapter())
        // The checkbox starts checked only when care-all mode is stored and the adapter holds no
        // selections; for example, care-all with 3 selected items starts unchecked.
        selectAll = PrefUtils.isCareModeAll()
        if (PrefUtils.isCareModeAll()) {
            if (presenter.getAdapter().getSelectedItems().size > 0) {
                selectAll = false;
            }
        }
        if (selectAll) {
            cb_all.setImageResource(R.drawable.checkbox_checked)
        } else {
            cb_all.setImageResource(R.drawable.checkbox_unchecked)
        }
        // The new state is written to PrefUtils before the presenter is told, so the value it
        // receives is the one just stored.
        cb_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectAll = !selectAll
                PrefUtils.setCareModeAll(selectAll)
                if (selectAll) {
                    cb_all.setImageResource(R.drawable.checkbox_checked)
                } else {
                    cb_all.setImageResource(R.drawable.checkbox_unchecked)
                }
                presenter.onCareModeChanged(PrefUtils.isCareModeAll())
            }
        })
        // In care-all mode the limit check decides. Otherwise, a user who already cares about more
        // than 150 friends and has selected nothing new is submitted directly; every other case
        // goes through confirmCare.
        tv_care.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.getAdapter().getSelectedItems()
                if (PrefUtils.isCareModeAll()) {
                    checkCareLimit()
                } else {
                    if (mHandedCount > 150 && presenter.getAdapter().getSelectedItems().size == 0) {
                        presenter.submitCare()
                    } else {
                        confirmCare()
                    }
                }
            }
        })
        iv_back.setOnClickListener { finish() }
        // Same toggle as cb_all, so a tap anywhere in the bottom-left area flips the mode.
        ll_bottom_left.setOnClickListener {
            selectAll = !selectAll
            PrefUtils.setCareModeAll(selectAll)
            if (selectAll) {
                cb_all.setImageResource(R.drawable.checkbox_checked)
            } else {
                cb_all.setImageResource(R.drawable.checkbox_unchecked)
            }
            presenter.onCareModeChanged(PrefUtils.isCareModeAll())
        }
    }

    private fun checkCareLimit() {
        // Care-all count is friends minus exclusions. With 400 friends and 200 excluded, 200 > 150
        // leads to the account check. With 120 the confirmation dialog appears, and with 80 the
        // under-100 dialog appears.
        if (mFriendCount - presenter.getAdapter().getSelectedItems().size > 150) {
            if (AccountManager.AccountListener.getInstance().isUnlimitedCare()) {
                presenter.submitCare()
            } else {
                // Without unlimited care, the outcome waits on an account callback: success
                // submits, while onError and onFailure both show the same upgrade-or-reselect
                // dialog through the presenter.
                AccountManager.AccountListener.getInstance().registerCallback(object :
                    AccountManager.ContactSyncCallback {
                    override fun onSuccess() {
                        presenter.submitCare()
                    }

                    override fun onError(e: BirthdayPlusException) {
                        presenter.showDialog(
                            "关心限额已满",
                            "当前选中关心的好友超过150位，您可以升级为会员以获得无限关心特权，或者重新选取",
                            "",
                            "升级会员",
                            "重新选取",
                            AccountManager.AccountListener.getInstance().isVip()
                        )
                        presenter.setDialogListeners(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                openWebBrowser()
                            }
                        }, object : View.OnClickListener {
                            override fun onClick(v: View) {
                                presenter.getDialog()?.dismiss()
                            }
                        })
                    }

                    override fun onFailure() {
                        presenter.showDialog(
                            "关心限额已满",
                            "当前选中关心的好友超过150位，您可以升级为会员以获得无限关心特权，或者重新选取",
                            "",
                            "升级会员",
                            "重新选取",
                            AccountManager.AccountListener.getInstance().isVip()
                        )
                        presenter.setDialogListeners(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                openWebBrowser()
                            }
                        }, object : View.OnClickListener {
                            override fun onClick(v: View) {
                                presenter.getDialog()?.dismiss()
                            }
                        })
                    }
                })
            }
        } else {
            if (mFriendCount - presenter.getAdapter().getSelectedItems().size >= 100) {
                showConfirmSelectionDialog()
            } else {
                showInsufficientFriendsDialog()
            }
            // Listeners are attached after the dialog is shown and replace any set on the shared
            // dialog's buttons earlier; left dismisses, right submits, and the wrapper also closes
            // this dialog.
            setDialogButtonListeners(object : View.OnClickListener {
                override fun onClick(v: View) {
                    presenter.getDialog()?.dismiss()
                }
            }, object : View.OnClickListener {
                override fun onClick(v: View) {
                    presenter.submitCare()
                }
            })
        }
    }

    private fun showConfirmSelectionDialog() {
        // Built once with a translucent no-title theme, centered at 50% dim and made
        // non-cancelable, so only its two buttons close it; later calls only change texts.
        if (dialog == null) {
            dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
            val attributes: WindowManager.LayoutParams? = dialog?.window?.attributes
            attributes?.x = 0
            attributes?.y = 0
            attributes?.gravity = Gravity.CENTER
            attributes?.dimAmount = 0.5f
            dialog?.window?.attributes = attributes
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.setContentView(R.layout.dialog_update_care_layout)
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
        }
        dialog?.findViewById<TextView>(R.id.tv_hint)?.visibility = View.GONE;
        dialog?.findViewById<TextView>(R.id.tv_dialog_title)?.setText("确认选择")

        // Same count formula as updateCareButton. For example, with care-all off, 90 already cared
        // plus 20 selected shows 110.
        val count = if (PrefUtils.isCareModeAll()) {
            mFriendCount - presenter.getAdapter().getSelectedItems().size
        } else {
            mHandedCount + presenter.getAdapter().getSelectedItems().size
        }
        // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24;
        // older devices use the single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dialog?.findViewById<TextView>(R.id.tv_content)?.setText(
                Html.fromHtml(
                    "根据您当前的选择，您将关心${count}位好友，并在他们生日时获得全方位的提醒。<strong>其他好友的生日将不再提醒</strong>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            )
        } else {
            dialog?.findViewById<TextView>(R.id.tv_content)?.setText(
                Html.fromHtml(
                    "根据您当前的选择，您将关心${count}位好友，并在他们生日时获得全方位的提醒。<strong>其他好友的生日将不再提醒</strong>"
                )
            )
        }
        dialog?.findViewById<TextView>(R.id.tv_btn_left)?.setText("重新选取")
        dialog?.findViewById<TextView>(R.id.tv_btn_right)?.setText("确认")
        dialog?.show()
    }

    private fun showInsufficientFriendsDialog() {
        // Uses the same dialog instance as showConfirmSelectionDialog, creating it here if that
        // method has not run, then overwrites the title and body.
        if (dialog == null) {
            dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
            val attributes: WindowManager.LayoutParams? = dialog?.window?.attributes
            attributes?.x = 0
            attributes?.y = 0
            attributes?.gravity = Gravity.CENTER
            attributes?.dimAmount = 0.5f
            dialog?.window?.attributes = attributes
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.setContentView(R.layout.dialog_update_care_layout)
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
        }
        dialog?.findViewById<TextView>(R.id.tv_hint)?.visibility = View.GONE;
        dialog?.findViewById<TextView>(R.id.tv_dialog_title)?.setText("关心好友不足100位")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dialog?.findViewById<TextView>(R.id.tv_content)?.setText(
                Html.fromHtml(
                    "365天，因朋友的关心而特别。未关心的好友，将被折叠，无法查看，他们生日时您也不会收到提醒。",
                    Html.FROM_HTML_MODE_COMPACT
                )
            )
        } else {
            dialog?.findViewById<TextView>(R.id.tv_content)?.setText(
                Html.fromHtml(
                    "365天，因朋友的关心而特别。未关心的好友，将被折叠，无法查看，他们生日时您也不会收到提醒。"
                )
            )
        }
        dialog?.findViewById<TextView>(R.id.tv_btn_left)?.setText("重新选取")
        dialog?.findViewById<TextView>(R.id.tv_btn_right)?.setText("确认")
        dialog?.show()
    }

    private fun setDialogButtonListeners(left: View.OnClickListener?, right: View.OnClickListener?) {
        // Each non-null listener is wrapped so it runs first and then this dialog is dismissed if
        // still showing. An exception is logged at info level and swallowed, which leaves the
        // dialog open. A null listener, or no dialog yet, keeps the button's previous handler.
        if (null != left && null != dialog) {
            dialog!!.findViewById<TextView>(R.id.tv_btn_left)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        try {
                            left.onClick(v)
                            if (dialog!!.isShowing) {
                                dialog!!.dismiss()
                            }
                        } catch (e: Exception) {
                            Log.i("NewGuideVipCareActivity", "leftListener:" + e.message)
                        }
                    }
                })
        }
        if (null != right && null != dialog) {
            dialog!!.findViewById<TextView>(R.id.tv_btn_right)
                ?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        try {
                            right.onClick(v)
                            if (dialog!!.isShowing) {
                                dialog!!.dismiss()
                            }
                        } catch (e: Exception) {
                            Log.i("NewGuideVipCareActivity", "rightListener:" + e.message)
                        }
                    }
                })
        }
    }

    private fun confirmCare() {
        // A negative cared count is treated as zero before adding selections.
        if (mHandedCount < 0) {
            mHandedCount = 0
        }
        // Ranges: 0 shows a toast, 1–99 the under-100 dialog, 100–150 the confirmation dialog, and
        // anything above goes to the unlimited-care check. For example, 140 cared plus 15 selected
        // gives 155, which reaches the account path.
        val totalCount = mHandedCount + presenter.getAdapter().getSelectedItems().size
        if (totalCount == 0) {
            presenter.showToast("未关心任何好友，无法继续")
        } else if (1 <= totalCount && 99 >= totalCount) {
            showInsufficientFriendsDialog()
            setDialogButtonListeners(object : View.OnClickListener {
                override fun onClick(v: View) {
                    presenter.getDialog()?.dismiss()
                }
            }, object : View.OnClickListener {
                override fun onClick(v: View) {
                    presenter.submitCare()
                }
            })
        } else if (100 <= totalCount && 150 >= totalCount) {
            showConfirmSelectionDialog()
            setDialogButtonListeners(object : View.OnClickListener {
                override fun onClick(v: View) {
                    presenter.getDialog()?.dismiss()
                }
            }, object : View.OnClickListener {
                override fun onClick(v: View) {
                    presenter.submitCare()
                }
            })
        } else {
            if (AccountManager.AccountListener.getInstance().isUnlimitedCare()) {
                presenter.submitCare()
            } else {
                AccountManager.AccountListener.getInstance().registerCallback(object :
                    AccountManager.ContactSyncCallback {
                    override fun onSuccess() {
                        presenter.submitCare()
                    }

                    override fun onError(e: BirthdayPlusException) {
                        presenter.showDialog(
                            "关心限额已满",
                            "当前选中关心的好友超过150位，您可以升级为会员以获得无限关心特权，或者重新选取",
                            "",
                            "升级会员",
                            "重新选取",
                            AccountManager.AccountListener.getInstance().isVip()
                        )
                        presenter.setDialogListeners(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                openWebBrowser()
                            }
                        }, object : View.OnClickListener {
                            override fun onClick(v: View) {
                                presenter.getDialog()?.dismiss()
                            }
                        })
                    }

                    override fun onFailure() {
                        presenter.showDialog(
                            "关心限额已满",
                            "当前选中关心的好友超过150位，您可以升级为会员以获得无限关心特权，或者重新选取",
                            "",
                            "升级会员",
                            "重新选取",
                            AccountManager.AccountListener.getInstance().isVip()
                        )
                        presenter.setDialogListeners(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                openWebBrowser()
                            }
                        }, object : View.OnClickListener {
                            override fun onClick(v: View) {
                                presenter.getDialog()?.dismiss()
                            }
                        })
                    }
                })
            }
        }
    }

    private fun openWebBrowser() {
        // Opens WebBrowserActivity on the upgrade page passed as the "url" extra, in a new task.
        val intent = Intent()
        intent.setClass(this, WebBrowserActivity::class.java)
        intent.putExtra("url", "https://vip.example/upgrade")
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    // IRecyclerView load more/refresh
    override fun onRefresh() {
        // Clears the adapter before asking again for page 0 in pages of 10 rows.
        page = 0
        presenter.getAdapter().clearItems()
        presenter.loadPage(page, 10)
    }

    override fun onLoadMore() {
        // Advanced before the request; onLoadMoreFailed undoes this so the next load-more retries
        // the same page.
        page = page + 1
        presenter.loadPage(page, 10)
    }

    // Refreshes the care button and the select-all checkbox
    override fun updateSelectionUi() {
        // The button is refreshed first. In care-all mode the checkbox is checked exactly when
        // nothing is selected; outside that mode selectAll keeps its current value.
        updateCareButton()
        if (PrefUtils.isCareModeAll()) {
            selectAll = false
            if (presenter.getAdapter().getSelectedItems().size == 0) {
                selectAll = true
            }
        }
        if (selectAll) {
            cb_all.setImageResource(R.drawable.checkbox_checked)
        } else {
            cb_all.setImageResource(R.drawable.checkbox_unchecked)
        }
    }

    override fun updateCareButton() {
        // Alpha is reset to enabled on each call. A count of 0 dims the button and cancels the
        // toast; any count of 150 or more fires the one-time limit toast, because the MAX_VALUE
        // bound holds for every Int; other counts cancel the toast.
        tv_care.alpha = ENABLED_ALPHA
        val count = if (PrefUtils.isCareModeAll()) {
            mFriendCount - presenter.getAdapter().getSelectedItems().size
        } else {
            mHandedCount + presenter.getAdapter().getSelectedItems().size
        }
        if (count == 0) {
            tv_care.alpha = DISABLED_ALPHA
            presenter.getToast()?.cancel()
        } else if (150 <= count && Integer.MAX_VALUE >= count) {
            if (!mLimitToastShown) {
                mLimitToastShown = true
                presenter.showToast("关心限额已满")
            }
        } else {
            presenter.getToast()?.cancel()
        }
        tv_care.text = "去关心（$count）"
    }

    override fun showNewGuideTip() {
        // Resyncs the checkbox from the stored mode, then shows the guide dialog once when the
        // presenter reports care status "new".
        selectAll = PrefUtils.isCareModeAll()
        if (selectAll) {
            cb_all.setImageResource(R.drawable.checkbox_checked)
        } else {
            cb_all.setImageResource(R.drawable.checkbox_unchecked)
        }
        if (presenter.getCareStatus() == "new" && !isShowNewGuideDialog) {
            isShowNewGuideDialog = true
            presenter.showDialog(
                "已为您选中\n最近要过生日的150位好友",
                "以利于您更好地体验产品功能，您也可以自行选择；未关心好友仍可后续关心，但可能错过对方生日提醒。",
                "", "确定", "取消", false
            )
            // Both buttons get listeners that do nothing themselves.
            presenter.setDialogListeners(NoOpConfirmListener, NoOpCancelListener)
        }
    }

    override fun onComplete() {
        presenter.showToast("已完成")
        dismissLoadingDialog()
        // Retargets this activity's own launch intent, so its extras and flags travel along to
        // MainFrameActivity; this activity is not finished here.
        intent.setClass(this, MainFrameActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onSaveFailed(error: String) {
        presenter.showToast("保存失败，请重试")
        dismissLoadingDialog()
        // The retry button calls submitCare again; cancel only dismisses the presenter's dialog.
        presenter.showDialog("", "关心数据提交失败", "", "重试", "取消", false)
        presenter.setDialogListeners(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.submitCare()
            }
        }, object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.getDialog()?.dismiss()
            }
        })
    }

    override fun onRefreshComplete() {
        icv.setRefreshing(false)
    }

    override fun onLoadMoreFailed(error: String) {
        // A failure on page 0 shows the error dialog that reloads that page; on later pages the
        // index is rolled back instead.
        icv.setRefreshing(false)
        if (page == 0) {
            showLoadError(CMD_RELOAD_PAGE)
        } else {
            page--
        }
    }

    override fun onCareListLoaded(msg: String, value: UpdateCareHandedListBean) {
        dismissLoadingDialog()
        // Totals are stored before the page request, so later count formulas see them.
        mHandedCount = value.total
        mFriendCount = value.page
        presenter.loadPage(page, 10)
        if (value.total == 0) {
            tv_handed.visibility = View.GONE
        } else {
            tv_handed.visibility = View.VISIBLE
            tv_handed.text = msg
        }
        // Computed from whatever the adapter holds now, before the requested page arrives; a count
        // of 0 replaces the formatted label with a label that has no number.
        val count = if (PrefUtils.isCareModeAll()) {
            mFriendCount - presenter.getAdapter().getSelectedItems().size
        } else {
            mHandedCount + presenter.getAdapter().getSelectedItems().size
        }
        tv_care.text = String.format(resources.getString(R.string.vip_go_care), count)
        if (count == 0) {
            tv_care.text = "去关心"
        }
        // Enabled only when care-all mode has more than 9 friends, or more than 9 items are
        // selected; otherwise the button is dimmed.
        tv_care.alpha = DISABLED_ALPHA
        if (PrefUtils.isCareModeAll() && mFriendCount > 9) {
            tv_care.alpha = ENABLED_ALPHA
        } else {
            if (presenter.getAdapter().getSelectedItems().size > 9) {
                tv_care.alpha = ENABLED_ALPHA
            }
        }
        // updateSelectionUi runs updateCareButton, which resets alpha and text from the count, so
        // those final values come from that method.
        updateSelectionUi()
    }

    override fun onLoadError(error: String) {
        dismissLoadingDialog()
        // Unlike a page failure, the retry here reruns loadInitial.
        showLoadError(CMD_RELOAD_ALL)
        tv_handed.visibility = View.GONE
        presenter.showToast(error)
    }

    /**
     * Reload targets passed to showLoadError to choose what its retry button reruns.
     */
    companion object {
        const val CMD_RELOAD_PAGE = 1
        const val CMD_RELOAD_ALL = 2

        /**
         * Listeners whose clicks do nothing, used by the new-guide dialog.
         */
        private object NoOpConfirmListener : View.OnClickListener {
            override fun onClick(v: View) {}
        }

        private object NoOpCancelListener : View.OnClickListener {
            override fun onClick(v: View) {}
        }
    }

    override fun onReloadRequested() {
        // Presenter requests for a reload, a reload after a delay and a retry after a delay all
        // lead to the same one-second delayed reload.
        scheduleReload()
    }

    override fun onMessage(message: String) {
        showToast(message)
    }

    override fun onReloadAfterDelay() {
        scheduleReload()
    }

    override fun onSaveRequested() {
        // A save request is handled as an immediate completion.
        onComplete()
    }

    override fun onRetryAfterDelay() {
        scheduleReload()
    }

    override fun onSaveDefault() {
        // Reports a save failure with an empty message.
        onSaveFailed("")
    }

    private fun scheduleReload() {
        // A fresh Timer is created for each call. Its task runs on the timer's thread, so the
        // reload is posted to the UI thread after 1000 ms, and the timer is then cancelled so its
        // thread ends.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    presenter.reload()
                    timer.cancel()
                }
            }
        }, 1000)
    }

    private fun showLoadError(reloadTarget: Int) {
        // Dims the care button and shows a retry-only dialog; no right listener is passed.
        tv_care.alpha = DISABLED_ALPHA
        presenter.showDialog("", "数据加载失败", "", "重试", "", false)
        presenter.setDialogListeners(object : View.OnClickListener {
            override fun onClick(v: View) {
                // CMD_RELOAD_PAGE reloads the current page; CMD_RELOAD_ALL restarts from
                // loadInitial; any other value does nothing.
                when (reloadTarget) {
                    CMD_RELOAD_PAGE -> {
                        presenter.loadPage(page, 10)
                    }
                    CMD_RELOAD_ALL -> {
                        presenter.loadInitial()
                    }
                }
            }
        }, null)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
