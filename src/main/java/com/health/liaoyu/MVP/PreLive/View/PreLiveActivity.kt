/*
 * Lets a user view, create or delete a live broadcast preview through PreLivePresenter. The
 * isMaster flag passed in by start decides which panel appears when there is no preview. initViews
 * wires the buttons and a date-time picker and asks the presenter for the current user's preview,
 * after which showSubscribeInfo chooses between rl_pre_detail and rl_pre_live. The picker stores
 * the chosen time in scheduleTime, which the create dialog later sends along with the content
 * text. Every presenter callback returns without touching views once the activity is finishing.
 */
package com.health.liaoyu.MVP.PreLive.View

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.MVP.PreLive.Presenter.PreLivePresenter
import com.health.liaoyu.MyApplication
import com.health.liaoyu.R
import com.health.liaoyu.api.BaseResp
import com.health.liaoyu.utils.DialogUtils2
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_pre_live.*
import kotlinx.android.synthetic.main.dialog_create_prelive.view.*

class PreLiveActivity : BaseActivity(), PreLiveView {

    companion object {
        fun start(context: Context, isMaster: Boolean) {
            val intent = Intent(context, PreLiveActivity::class.java)
            intent.putExtra("isMaster", isMaster)
            context.startActivity(intent)
        }
    }

    private var isMaster = false

    var dialog: Dialog? = null
        private set
    private val presenter = PreLivePresenter(this)
    // A value of -1 means no preview was found. This is the id passed to deleteSubscribe.
    private var subscribeId = -1
    // Holds the Unix seconds of the picked start time, or -1 until the picker has been used.
    private var scheduleTime = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_live)

        readIntentExtras()
        initViews()
    }

    private fun readIntentExtras() {
        intent?.let {
            isMaster = it.getBooleanExtra("isMaster", false)
        }
    }

    private fun initViews() {
        iv_back.setOnClickListener {
            finish()
        }
        tv_action_title.setText("直播预告")

        presenter.loadSubscribeInfo(MyApplication.instance.getUid())

        btn_create.setOnClickListener {
            buildCreateDialog()
        }

        btn_delete.setOnClickListener {
            presenter.deleteSubscribe(subscribeId)
        }

        //时间选择器
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            //选中事件回调
            val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
            val result = sdf.format(date)
            // Date.time is in milliseconds, so dividing by 1000 gives seconds; for example,
            // 1500000000999 ms becomes 1500000000.
            scheduleTime = date.time / 1000
            edt_time.setText(result)
        }).apply {
            // Builds the column switches for setType: the first five entries are true and the
            // sixth is false, matching the formatted text, which stops at minutes.
            val typeArray = BooleanArray(6)
            for (i in 0 until 6) {
                typeArray[i] = i < 5
            }

            setType(typeArray)
                .isDialog(true)
                .setBgColor(ContextCompat.getColor(this@PreLiveActivity, R.color.white))
        }.build()

        // Tapping the time field opens the picker built above.
        edt_time.setOnClickListener(PickerClickListener(pvTime))
    }

    private fun buildCreateDialog() {
        val context = this
        val report_view = LayoutInflater.from(context).inflate(R.layout.dialog_create_prelive, null, false)
        report_view.findViewById<Button>(R.id.btn_edit).setOnClickListener {
            // scheduleTime is still -1 here if the user never picked a time.
            presenter.createSubscribe(scheduleTime, edt_content.text.toString())
        }
        report_view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dialog?.dismiss()
        }
        report_view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog?.dismiss()
        }

        // Reuses whatever text the time field currently shows, wrapped in a colored font tag, as
        // the dialog's sentence.
        val s ="您将于<font color = '#FF3939'>"+ edt_time.text.toString()+"</font> 开播"
        report_view.edt_content.text = Html.fromHtml(s)
        // The dialog is kept in the field so the cancel and close buttons and later presenter
        // callbacks can dismiss it.
        dialog = DialogUtils2.createDialog(context, report_view)
        val window = dialog?.window
        val attrs: WindowManager.LayoutParams? = window?.attributes
        attrs?.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }

        when (isFinishing) {
            true -> return
            else -> dialog?.show()
        }
    }

    override fun showSubscribeInfo(value: BaseResp) {
        when (isFinishing) {
            true -> return
            else -> {
                getIntentJson()
                // A missing, empty or non-numeric "subscribe_id" becomes -1.
                subscribeId = value.getString("subscribe_id")?.toIntOrNull() ?: -1
                // Only a master with no preview gets the rl_pre_live panel. Everyone else falls
                // through to the detail panel, even when there is no preview.
                if (subscribeId <= 0 && isMaster) {
                    rl_pre_detail.visibility = View.GONE
                    rl_pre_live.visibility = View.VISIBLE
                    return
                }

                rl_pre_detail.visibility = View.VISIBLE
                rl_pre_live.visibility = View.GONE
                value.getString("number")?.apply {
                    tv_pp_count.text = "$this 人已预订此次直播"
                }

                val jsb = value.getData()
                // Computes the seconds left before start_at. For example, start_at 10000 and
                // timestamp 2500 give 7500, shown as 2 hours and 125 - 120 = 5 minutes by integer
                // division. A zero or negative gap leaves both fields unchanged.
                val timeStamp = jsb.optInt("start_at") - jsb.optInt("timestamp")
                if (timeStamp > 0) {
                    tv_hour.text = "${timeStamp / 3600}"
                    tv_minute.text = "${(timeStamp / 60) - (timeStamp / 3600 * 60)}"
                }
            }
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun showError(string: String) {
        when (isFinishing) {
            true -> return
            else -> {
                getIntentJson()
                // On a load error a master is sent to the rl_pre_live panel, while other users
                // keep the current layout.
                if (isMaster) {
                    rl_pre_detail.visibility = View.GONE
                    rl_pre_live.visibility = View.VISIBLE
                }
                showToast(string)
            }
        }
    }

    override fun onRequestStarted() {
        when (isFinishing) {
            true -> return
            else -> {
                showLoadingDialog()
                // Any open create dialog is closed as soon as a request begins.
                dialog?.dismiss()
            }
        }
    }

    override fun onDeleteResult(value: BaseResp) {
        when (isFinishing) {
            true -> return
            else -> {
                getIntentJson()
                dialog?.dismiss()
                // A missing status becomes "-1", so only an explicit "0" reloads the preview. The
                // message toast is shown in every case.
                val status = value.getString("status") ?: "-1"
                when (status) {
                    "0" -> {
                        presenter.loadSubscribeInfo(MyApplication.instance.getUid())
                    }
                }

                val msg = value.getString("msg") ?: ""
                showToast(msg)
            }
        }
    }

    override fun onDeleteError(string: String) {
        when (isFinishing) {
            true -> return
            else -> {
                getIntentJson()
                dialog?.dismiss()
                showToast(string)
            }
        }
    }

    override fun showRefreshing() {
        when (isFinishing) {
            true -> return
            else -> {
                showLoadingDialog()
            }
        }
    }

    override fun onCreateResult(value: BaseResp) {
        when (isFinishing) {
            true -> return
            else -> {
                getIntentJson()
                val status = value.getString("status") ?: "-1"
                when (status) {
                    "0" -> {
                        rl_pre_live.visibility = View.VISIBLE
                        rl_pre_detail.visibility = View.GONE
                    }
                }

                val msg = value.getString("msg") ?: ""
                showToast(msg)
                // The activity closes after any create response, whether or not the status was
                // "0".
                finish()
            }
        }
    }

    override fun showMessage(string: String) {
        when (isFinishing) {
            true -> return
            else -> {
                getIntentJson()
                showToast(string)
            }
        }
    }
}
