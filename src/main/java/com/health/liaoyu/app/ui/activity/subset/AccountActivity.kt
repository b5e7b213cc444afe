/*
 * Shows the account screen: it shows a hard-coded version label and the signed-in user's id, and
 * wires the screen's click handlers. Tapping the id copies it to the clipboard through clip and
 * confirms with a toast from showMessage. Tapping the phone row opens the account-removal page in
 * WebBrowserActivity. Logout first asks for confirmation through DialogUtils, then clears the
 * stored login, opens LoginStartActivity and passes this activity to
 * ActivityHelper.closeActivities.
 */
package com.health.liaoyu.app.ui.activity.subset

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.health.liaoyu.MyApplication
import com.health.liaoyu.R
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.app.utils.helper.ActivityHelper
import com.health.liaoyu.utils.AppPrefs
import com.health.liaoyu.utils.DialogCallbacks
import com.health.liaoyu.utils.DialogUtils

/**
 * 账户
 */
class AccountActivity : AppCompatActivity() {
    /**
     * Puts text on the system clipboard, using the same string as both the clip label and its
     * content.
     */
    fun clip(text: String?) {
        // The comparison is strict, so on API 11 itself the else branch runs and writes through
        // the older ClipboardManager.text property.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) { //api11
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(text, text)
            cmb.setPrimaryClip(clipData)
        } else {
            val cmb = this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = text
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        // A fixed string, not read from the installed package, so it must be edited by hand for
        // each release.
        val version = "版本号:1.07.3-2"
        findViewById<TextView>(R.id.version_code)!!.text = version

        // The id comes from the user info held by MyApplication and is shown as text, which is
        // what the copy handler later reads back.
        val ownUserId = MyApplication.instance.getUserInfo().getUserId()
        findViewById<TextView>(R.id.account_id).setText(ownUserId.toString())

        findViewById<TextView>(R.id.logout).setOnClickListener(View.OnClickListener { v: View? -> confirmLogout() })

        //注销账号
        findViewById<TextView>(R.id.account_phone).setOnClickListener(View.OnClickListener { v: View? ->
            val intent = Intent()
            intent.setClass(this, WebBrowserActivity::class.java)
            intent.putExtra("url", "https://m.app.example/account/remove")
            // FLAG_ACTIVITY_NO_USER_ACTION keeps this activity's onUserLeaveHint from firing when
            // the browser comes forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
        })

        // Copies whatever the id view displays, which is the user id set a few lines above.
        findViewById<TextView>(R.id.account_id).setOnClickListener(View.OnClickListener { v: View? ->
            clip((findViewById<TextView>(R.id.account_id)).getText().toString())
            showMessage("已复制到剪切板")
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener { v: View? -> this.onBackPressed() })
    }

    fun showMessage(message: String?) {
        // Posts through runOnUiThread so it may be called from any thread, and uses the
        // application context for the toast.
        runOnUiThread(Runnable { Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show() })
    }


    fun confirmLogout() {
        // The listener ignores the clicked button index and logs out whenever the dialog reports a
        // click.
        DialogUtils.showConfirmDialog(this, "确认要退出登录吗?", DialogCallbacks.DialogClickListener { _: Int -> this.logout() })
    }

    /**
     * The stored login is cleared before the login screen starts, and
     * ActivityHelper.closeActivities is called only after that start.
     */
    private fun logout() {
        AppPrefs.clearUserLogin()
        val intent = Intent()
        intent.setClass(this, LoginStartActivity::class.java)
        startActivity(intent)
        ActivityHelper.closeActivities(this)
    }
}
