/*
 * Lets the user view and edit their profile (avatar, nickname, gender and birth date) and submit
 * it to the server. onCreate builds a Compose screen bound to a UserSettingModel, then
 * loadUserInfo fills that model from the server and decides whether the birthday is still missing.
 * The avatar picker, the date picker and the input views all write into the same model, and
 * commitUserContent reads it back to post the update. Back presses from the key and from the title
 * bar both go through onBack, which blocks leaving while the birthday is unset; the companion
 * isFirst flag decides whether the main screen is told to refresh after a successful save.
 */
package com.health.liaoyu.new_liaoyu.compose.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.session.SessionManager
import com.health.liaoyu.R
import com.health.liaoyu.app.date.SolarDate
import com.health.liaoyu.app.entity.BirthData
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.compose.user.view.showInputUserName
import com.health.liaoyu.new_liaoyu.compose.user.view.showSaveData
import com.health.liaoyu.new_liaoyu.compose.user.view.showSelectUserAge
import com.health.liaoyu.new_liaoyu.compose.user.view.showSelectUserAvatar
import com.health.liaoyu.new_liaoyu.compose.user.view.showSelectUserGender
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingBean
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingCommitBean
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingModel
import com.health.liaoyu.new_liaoyu.compose.view.NewOrdinaryTitle
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.NewImageUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.new_liaoyu.view.dialog.GoToCameraDialog
import com.health.liaoyu.utils.DateUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import app.ui.BirthDatePicker

class UserContentSettingActivity : BaseActivity() {

    companion object {

        /**
         * Lives in the companion, so it is one value shared by every instance in the process.
         * onCreate copies it from the intent, a successful commit clears it, and onDestroy clears
         * it.
         */
        private var isFirst = false

        /**
         * Always marks the launch as first-time, so a successful save from a screen opened this
         * way also posts UpdateAppMain.
         */
        fun start(context: Context) {
            val intent = Intent(context, UserContentSettingActivity::class.java)
            intent.putExtra("isFirst", true)
            context.startActivity(intent)
        }

        fun isFirst(): Boolean {
            return isFirst
        }

        fun setFirst(first: Boolean) {
            isFirst = first
        }
    }

    /**
     * Stays null until the composition in setContent assigns it, so every access uses ?. and does
     * nothing before then.
     */
    private var settingModel: UserSettingModel? = null
    /**
     * Created on the first upload and reused afterwards; onDestroy dismisses its loading dialog.
     */
    private var qiNiuUtils: QiNiuUtils? = null

    // 是否未设置生日（强制设置场景）
    private var isBirthNotSet: Boolean = false


    /**
     * 设置头像
     */
    private fun chooseAvatar() {
        // Both choices ask for a permission first, then pick or shoot an image with cropping, and
        // pass each returned item's path to takeSuccess for upload.
        GoToCameraDialog(
            onSelectImageClick = {
                RxPermissionsUtils(this).requestFilePermissions(content = "聊喻想访问您的相册，帮您选取照片用作头像") {
                    NewImageUtils.getInstance().pickImagesWithCrop(this, 1) { selectList ->
                        selectList?.forEach { media ->
                            val path = if (!media?.compressPath.isNullOrEmpty()) media?.compressPath
                            else media?.realPath
                            path?.let { takeSuccess(it) }
                        }
                    }
                }
            },
            onGoToCameraClick = {
                RxPermissionsUtils(this).requestCameraPermissions(content = "聊喻想调用您的相机，帮您拍照用作头像") {
                    NewImageUtils.getInstance().takePhotoWithCrop(this) { selectList ->
                        selectList?.forEach { media ->
                            val path = if (!media?.compressPath.isNullOrEmpty()) media?.compressPath
                            else media?.realPath
                            path?.let { takeSuccess(it) }
                        }
                    }
                }
            }).show(supportFragmentManager, "")

    }

    /**
     * 提交新的内容
     */
    private fun commitUserContent() {
        // Checks run in order (name, gender, birth year) and only the first failing one shows its
        // toast. A gender of -1 counts as unselected and a year of 0 as no birthday.
        if (settingModel?.settingInputName.isNullOrEmpty()) {
            ToastUtils.showShortToast(getString(R.string.complete_name))
            return
        }

        if (settingModel?.settingSelectGender == -1) {
            ToastUtils.showShortToast(getString(R.string.complete_gender))
            return
        }

        if (settingModel?.settingAgeYear == 0) {
            ToastUtils.showShortToast(getString(R.string.complete_birthday))
            return
        }

        val apiService = GsonApiHolder().getService()
        // If the model or any of these fields is null, the commit ends here without any message.
        val sex = settingModel?.settingSelectGender ?: return
        val avatar = settingModel?.settingAvatar ?: return
        val year = settingModel?.settingAgeYear ?: return
        val month = settingModel?.settingAgeYearMonth ?: return
        val day = settingModel?.settingAgeDay ?: return
        val nickname = settingModel?.settingInputName ?: return

        val updateUserContentA = apiService.updateUserInfo(
            sex, avatar, year, month, day, nickname
        )
        updateUserContentA.compose(ActivityTransformer(this))
            .compose(
                ProgressUtils.getInstance().applyProgress(this)
            ).subscribe(object : BaseObserver<UserSettingCommitBean>() {
                override fun onSuccess(bean: UserSettingCommitBean?) {
                    // Skips the toast, dialog and events when the activity is already closing.
                    if (isFinishing) {
                        return
                    }
                    // Status 0 means success. The toast wording depends on whether the birthday
                    // was unset when the profile was loaded.
                    if (bean?.status == 0) {
                        if (isBirthNotSet) {
                            ToastUtils.showShortToast(getString(R.string.commit_user_setting_success))
                        } else {
                            ToastUtils.showShortToast(getString(R.string.update_user_setting_success))
                        }
                        // 刷新用户信息
                        LiveEventBus.get<String>("UpdateUserContent").post("UpdateUserContent")
                        // UpdateAppMain is posted only once per first-time launch because the flag
                        // is cleared before posting.
                        if(isFirst()){
                            setFirst(false)
                            LiveEventBus.get<String>("UpdateAppMain").post("UpdateAppMain")
                        }
                        finish()
                    } else {
                        // Any other status shows the server's alert, using empty strings for
                        // missing parts and only the first action's label. Confirming opens login
                        // and real-name verification.
                        val title = bean?.alert?.title ?: ""
                        val body = bean?.alert?.body ?: ""
                        val actionText = bean?.alert?.actions?.firstOrNull()?.label ?: ""
                        BaseTitleDialog(
                            title, body, confirm = actionText
                        ) {
                            it.dismiss()
                            openLoginAndRealName()
                        }.show(supportFragmentManager, "")
                    }
                }

                // Failures are ignored here, so the screen stays open with no message.
                override fun onFailure(e: Throwable) {

                }

                override fun onStart() {

                }

            })
    }


    /**
     * 打开登录页面和设置页面
     */
    private fun openLoginAndRealName() {
        // Starts the login screen and then real-name verification, one after the other, from this
        // activity.
        LoginStartActivity.start(this)
        SessionManager.openRealNameAuth(this)
    }

    /**
     * 加载用户信息
     */
    private fun loadUserInfo() {
        val apiService = GsonApiHolder().getService()
        val userInfo = apiService .getUserInfo()
        userInfo.compose(ActivityTransformer(this))
            .compose(
                ProgressUtils.getInstance().applyProgress(this)
            ).subscribe(object : BaseObserver<UserSettingBean>() {
                override fun onSuccess(bean: UserSettingBean?) {
                    // A null bean leaves the model untouched and isBirthNotSet stays false, so
                    // back is not blocked.
                    if (bean != null) {
                        settingModel?.settingAvatar = bean.avatar
                        settingModel?.settingInputName = bean.nickname ?: ""
                        // The title and the forced-birthday state both come from birth_y. For
                        // example, 1990 gives title_1 and a normal back, while 0 gives title_2 and
                        // a blocked back.
                        settingModel?.settingTitle = if (bean.birth_y > 0) {
                            getString(R.string.user_setting_title_1)
                        } else {
                            getString(R.string.user_setting_title_2)
                        }
                        // birth_y 不大于 0 视为未设置生日
                        isBirthNotSet = bean.birth_y <= 0
                        // Gender is copied as is; commit treats -1 as not chosen.
                        settingModel?.settingSelectGender = bean.gender
                        settingModel?.settingAgeYear = bean.birth_y
                        settingModel?.settingAgeYearMonth = bean.birth_m
                        settingModel?.settingAgeDay = bean.birth_d
                    }
                }

                override fun onFailure(e: Throwable) {

                }

                override fun onStart() {

                }

            })
    }

    /**
     * 返回按钮的处理：生日未设置时强制弹窗阻塞
     */
    private fun onBack() {
        // While the birthday is unset, back does not leave. Confirm sends the user to login and
        // real-name, and cancel only closes the dialog. onBackPressed does not go through
        // onKeyDown, so the else branch does not loop back here.
        if (isBirthNotSet) {
            BaseTitleDialog(
                CommonUtils.getActivityString(R.string.hine_set_birth_back_title),
                CommonUtils.getActivityString(R.string.hine_set_birth_back_content),
                CommonUtils.getActivityString(R.string.hine_set_birth_back_confirm_text),
                CommonUtils.getActivityString(R.string.hine_set_birth_back_cancel_text),
                {
                    it.dismiss()
                    openLoginAndRealName()
                },
                {
                    it.dismiss()
                }
            ).show(supportFragmentManager, "")
        } else {
            onBackPressed()
        }
    }

    /**
     * 打开选取时间弹出框
     */
    private fun openTimeSelect() {
        val year = settingModel?.settingAgeYear
        val month = settingModel?.settingAgeYearMonth
        val day = settingModel?.settingAgeDay

        // With no birthday, the picker starts at 1995 with today's month and day (on the 14th of
        // March, 1995-03-14). That date is written into the model before the picker is shown, so
        // commit's year check passes afterwards whatever the picker does. If the model is null,
        // the year is null rather than 0, so the else branch runs.
        val birthDatePicker = if (
            year == 0 && month == 0 && day == 0
        ) {
            val currentMonth = DateUtils.currentMonth()
            val currentDay = DateUtils.currentDay()
            val solarDate = SolarDate(1995, currentMonth, currentDay)
            BirthDatePicker(
                this, BirthData(
                    1995, currentMonth, currentDay
                )
            ).apply {
                settingModel?.settingAgeYear = solarDate.year
                settingModel?.settingAgeYearMonth = solarDate.month
                settingModel?.settingAgeDay = solarDate.day
            }
        } else {
            // Passes null to the picker when any part is null, which happens only when the model
            // itself is null.
            val birthData = if (
                day != null && year != null && month != null
            ) {
                BirthData(
                    year, month, day
                )
            } else {
                // 没有日期数据时传 null
                null
            }
            BirthDatePicker(
                this, birthData
            )
        }
        // The picked date replaces all three fields in the model.
        birthDatePicker.show(2, false) {
            settingModel?.settingAgeYear = it.year
            settingModel?.settingAgeYearMonth = it.month
            settingModel?.settingAgeDay = it.day
        }
    }

    /**
     * An empty path shows an error and uploads nothing. On a successful upload, the avatar becomes
     * the value returned by the upload. On failure, the callback is empty and the previous avatar
     * stays.
     */
    private fun takeSuccess(avatarUrl: String?) {
        if (avatarUrl.isNullOrEmpty()) {
            ToastUtils.showShortToast(getString(R.string.select_img_error))
            return
        }
        // 初始化七牛云对象
        if (qiNiuUtils == null) {
            qiNiuUtils = QiNiuUtils(this)
        }
        qiNiuUtils?.uploadImage(avatarUrl, {
            settingModel?.settingAvatar = it
        }, {

        })
    }

    /**
     * setContent runs first so the model exists before loadUserInfo's results arrive. An intent
     * without the extra resets isFirst to false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // viewModel() returns the same activity-scoped instance on each recomposition, so
            // reassigning it keeps the same state.
            settingModel = viewModel()
            Column(
                Modifier
                    .fillMaxSize()
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title is read through a lambda, so it shows the text chosen by loadUserInfo
                // once loading finishes.
                NewOrdinaryTitle(
                    title = {
                        settingModel?.settingTitle ?: ""
                    }, endTitle = {
                        ""
                    },
                    returnClick = {
                        onBack()
                    })
                showSelectUserAvatar {
                    chooseAvatar()
                }
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 45.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    showInputUserName()
                    showSelectUserGender()
                    showSelectUserAge { openTimeSelect() }
                    showSaveData { commitUserContent() }
                }
            }
        }
        loadUserInfo()
        isFirst = intent.getBooleanExtra("isFirst",false)
    }

    override fun onDestroy() {
        super.onDestroy()
        qiNiuUtils?.dismissLoadingDialog()
        // Clearing here means a first-time flag that was never used by a successful save does not
        // carry over to a later launch.
        isFirst = false
    }

    /**
     * The back key is consumed and routed to onBack so the unset-birthday rule applies. All other
     * keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
