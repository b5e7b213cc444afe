/*
 * Asks the user to confirm wiping their data, then clears it in two stages. A confirm tap first
 * calls the removeAccountData endpoint through requestClearData, which also creates and tracks the
 * loading dialog. Only a response with status 0 runs the passed lambda. If the NIM client is
 * logged in, that lambda queries recent contacts and hands the result to
 * ClearRecentContactsCallback, which clears chat history and finishes this screen. If it is not
 * logged in, the lambda only closes the dialog.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.LoadingDialog
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import kotlinx.android.synthetic.main.activity_setting_clear_data.*

class SettingClearDataActivity : BaseActivity() {
    // Public so ClearRecentContactsCallback can dismiss it. It holds at most one dialog, which is
    // replaced each time a request starts.
    var loadingDialog2:LoadingDialog? = null
    companion object{
        /**
         * Launches the screen from the given context with no extras.
         */
        fun start(context: Context){
            context.startActivity(Intent(context,SettingClearDataActivity::class.java))
        }
    }
    /**
     * 清空记录
     */
    private fun requestClearData(callback: (msg:String)->Unit){
        // The request stream is composed with an ActivityTransformer built from this activity
        // before it is subscribed.
        GsonApiHolder().service.removeAccountData().compose(ActivityTransformer(this)).subscribe(object :
            BaseObserver<DefaultBean>(){
            override fun onStart() {
                // Dismisses and drops a dialog left over from an earlier tap, so repeated confirm
                // taps do not stack dialogs.
                if(loadingDialog2!=null){
                    loadingDialog2?.dialog?.dismiss()
                    loadingDialog2=null
                }
                loadingDialog2 = LoadingDialog(this@SettingClearDataActivity)//加载动画
                loadingDialog2?.dialog?.show()
            }

            override fun onSuccess(bean: DefaultBean?) {
                // With status 0 the dialog stays open, because the callback's follow-up work
                // dismisses it. A null bean goes to the else branch, which closes the dialog but
                // shows no toast.
                if(bean?.status==0){
                    callback.invoke(bean.msg?:"")
                }else{
                    loadingDialog2?.dialog?.dismiss()
                    bean?.msg?.let { ToastUtils.showShortToast(it) }
                }
            }

            // Failures close the loading dialog and show the error message, if present.
            override fun onFailure(e: Throwable) {
                loadingDialog2?.dialog?.dismiss()
                e.message?.let { ToastUtils.showShortToast(it) }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)  //设置屏幕不能随手机的转动而转动
        // API 26 (Android 8.0) gets an unspecified orientation, and every other version is locked
        // to portrait.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O){//8.0设备的话
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }else{
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_setting_clear_data)
        // The safe calls skip any of these views that is null.
        setting_clear_title?.text = CommonUtils.getActivityString(R.string.clear_data_title)
        setting_clear_content?.text = CommonUtils.getActivityString(R.string.clear_data_des)
        setting_clear_cancel?.text = CommonUtils.getActivityString(R.string.clear_data_cancel)
        setting_clear_confirm?.text = CommonUtils.getActivityString(R.string.clear_data_confirm)
        setting_clear_cancel?.setOnClickListener {
            finish()
        }
        setting_clear_confirm?.setOnClickListener {
            requestClearData {
                //清除云信相关内容
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    NIMClient.getService(MsgService::class.java).queryRecentContacts().setCallback(
                        ClearRecentContactsCallback(this)
                    )
                } else {
                    loadingDialog2?.dialog?.dismiss()
                }
            }
        }
    }

}
