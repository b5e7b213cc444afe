/*
 * Dialog for setting a remark name for another user, with an optional toggle to star that user as
 * an IM friend. setupViews fills the input from the stored remark or the passed name, keeps a
 * length counter, and shows the star toggle only when the app is logged in, accid is non-empty,
 * the IM client is logged in and the user is not yet a friend. Pressing edit first sends the star
 * request if that toggle is visible and checked, then sends the trimmed remark to the server. On
 * success the remark is saved to Room, an update event is posted and the dialog closes.
 * starChecked is the state shared between the toggle's listener and the commit step.
 */
package com.health.liaoyu.new_liaoyu.im.view

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.RetrofitHelper
import com.health.liaoyu.new_liaoyu.room.bean.UserRemarkNameBean
import com.health.liaoyu.new_liaoyu.room.database.LyRoomDatabase
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.trello.rxlifecycle4.components.support.RxFragmentActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImNickNameDialog(
    val userId: Int,
    val accid: String,
    val name: String,
    layoutId: Int = R.layout.layout_dialog_nickname
) : NewBaseFragmentDialog(layoutId) {


    /**
     * Mirrors the toggle icon's selected state; starts true to match the icon being selected when
     * showFriendStar reveals the panel.
     */
    private var starChecked = true






    /**
     * nim加好友添加星标
     */
     private fun commitFriendStar() {
        // Only showFriendStar makes this panel visible, so a hidden panel means the toggle was
        // never offered and no star request is sent.
        if (requireView().findViewById<ConstraintLayout>(com.health.liaoyu.R.id.add_friend_star_parent).visibility != View.VISIBLE) {
            return
        }

        // Checked again at commit time; if the IM client is not logged in, nothing is sent and no
        // message is shown.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return
        }
         val nimClientManager = NimClientManager.getInstance()
         if (starChecked) {
             nimClientManager.addFriend2(accid, {

                 // Tells observers of the FriendStarUpdate channel which accid was starred once
                 // the add succeeds.
                 LiveEventBus.get<String>("FriendStarUpdate").postOrderly(accid)
             }, {
                 ToastUtils.showLongToast("添加星标失败$it")
             })
         }
    }

    private fun setUserRemark(inputStr : String? ){
        // Receives trimmed text, so whitespace-only input such as "  " counts as empty and only
        // shows a toast.
        if ((inputStr).isNullOrEmpty()){
            ToastUtils.showShortToast("请填写昵称")
            return
        }
        // The request is bound to the host activity's lifecycle and shows a progress indicator;
        // both casts require the dialog's context to be an RxFragmentActivity.
        RetrofitHelper().mApiService.editNicknameRemark(userId,inputStr)
            .compose(ActivityTransformer(context as RxFragmentActivity))
            .compose(ProgressUtils.getInstance().applyProgressWithActivity(context as RxFragmentActivity))
            .subscribe(object : BaseObserver<DefaultBean?>() {
                override fun onSuccess(t: DefaultBean?) {
                    // The server message is shown whatever the status.
                    if (t?.msg != null){
                        ToastUtils.showShortToast(t?.msg!!)
                    }

                    // Only status 0 counts as success; any other status leaves the dialog open
                    // after the toast.
                    if (t?.status ==0){
                        // Saves on the IO dispatcher; if the insert or the event post throws,
                        // DismissOnErrorHandler closes the dialog.
                        lifecycleScope.launch(DismissOnErrorHandler(CoroutineExceptionHandler,this@ImNickNameDialog)+ Dispatchers.IO) {
                            val userRemarkNameBean = UserRemarkNameBean(userId, inputStr, accid)
                            val database = LyRoomDatabase.getDatabase()
                            database?.dao()?.insert(userRemarkNameBean)

                            LiveEventBus.get<String>("UserRemarkUpdate").postOrderly(accid)

                            dismiss()
                        }
                    }
                }

                // A failed request closes the dialog without saving anything locally.
                override fun onFailure(e: Throwable) {
                    dismiss()

                }
                override fun onStart() {
                }
            })
    }


    private fun showFriendStar() {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            return
        }

        // Existing friends never see the star toggle, so commitFriendStar's visibility check skips
        // them.
        if (NimClientManager.getInstance().isFriend(accid)) {
            return
        }

        val view = requireView().findViewById<ConstraintLayout>(com.health.liaoyu.R.id.add_friend_star_parent)
        AppUtils.show(view)
        requireView().findViewById<ImageView>(com.health.liaoyu.R.id.add_friend_star_iv).isSelected = true
        view.setOnClickListener {
            // Each tap flips the flag and the icon together so they stay in step.
            starChecked = !starChecked
            requireView().findViewById<ImageView>(com.health.liaoyu.R.id.add_friend_star_iv).isSelected = starChecked
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setupViews(view: View) {
        // The remark arrives through a callback; null falls back to the passed name, and the safe
        // calls cover getView() being null by then.
        UserRemarkUtils.getInstanceLazy().loadRemarkNameById(userId,{
            getView()?.findViewById<EditText>(R.id.edt_content)?.setText(it?:(name))
            // The counter shows current length out of 10, e.g. a 4-character remark gives "4/10".
            getView()?.findViewById<TextView>(R.id.tv_progress)?.setText( "${getView()?.findViewById<EditText>(R.id.edt_content)?.text?.length}/10")

        })


        requireView().findViewById<EditText>(R.id.edt_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Updates only up to 10 characters; typing an 11th leaves the counter at its last
                // value, such as "10/10".
                if (requireView().findViewById<EditText>(R.id.edt_content).text.length <= 10) {
                    requireView().findViewById<TextView>(R.id.tv_progress).setText("${requireView().findViewById<EditText>(R.id.edt_content).text.length}/10")
                }
            }
        })

        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
             this.dismiss()
        }

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
             this.dismiss()
        }

        requireView().findViewById<Button>(R.id.btn_edit).setOnClickListener {

            // The star request goes out before the remark is validated, so it is sent even when
            // the remark is empty and the remark request is skipped.
            if (AppMainActivity.stateAccessor.isLoggedIn() && accid.isNotEmpty()) {
                commitFriendStar()
            }
            setUserRemark(requireView().findViewById<EditText>(R.id.edt_content).text.toString().trim())
        }

        if (AppMainActivity.stateAccessor.isLoggedIn() && accid.isNotEmpty()) {
            showFriendStar()
        }
    }

}
