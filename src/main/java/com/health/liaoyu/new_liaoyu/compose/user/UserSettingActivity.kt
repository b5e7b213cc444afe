/*
 * Screen where the user fills in or edits a profile made of nickname, gender, birth date and
 * avatar. onCreate builds the Compose layout and fetches the current profile, which is copied into
 * the shared UserSettingModel. Birth-date picks and avatar uploads write back into that same
 * model, and commitUserContent validates it and sends it to the server. When the fetched profile
 * has no birth year, leaving by the back key or the title's back action asks about logging out
 * instead of simply closing.
 */
package com.health.liaoyu.new_liaoyu.compose.user

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.app.date.SolarDate
import com.health.liaoyu.app.entity.BirthData
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity
import com.health.liaoyu.new_liaoyu.compose.user.view.showSelectUserAge as BirthdayInput
import com.health.liaoyu.new_liaoyu.compose.user.view.showSelectUserAvatar as CircleAvatar
import com.health.liaoyu.new_liaoyu.compose.user.view.showSelectUserGender as GenderSelector
import com.health.liaoyu.new_liaoyu.compose.user.view.showInputUserName as NicknameInput
import com.health.liaoyu.new_liaoyu.compose.user.view.showSaveData as SaveButton
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingBean
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingCommitBean
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingModel
import com.health.liaoyu.new_liaoyu.compose.view.NewOrdinaryTitle
import com.health.liaoyu.new_liaoyu.net.ActivityLifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiObserver
import com.health.liaoyu.new_liaoyu.utils.NewImageUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.ViewVisibilityUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.new_liaoyu.view.dialog.GoToCameraDialog
import com.health.liaoyu.utils.DateUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.health.liaoyu.utils.ActivityStackUtils
import app.ui.BirthDatePicker

class UserSettingActivity : BaseActivity() {

    /**
     * Assigned only inside composition, so every use goes through ?. and any write made while it
     * is still null is dropped.
     */
    private var model: UserSettingModel? = null
    /**
     * Created by takeSuccess on the first avatar upload and reused after that; onDestroy dismisses
     * its loading dialog.
     */
    private var uploader: QiNiuUtils? = null

    // True when the server has no birth year yet, i.e. the profile is being filled in for the first time
    private var birthUnset: Boolean = false

    /**
     * start opens this screen from the given context without passing any extras.
     */
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, UserSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // viewModel() returns the same instance on every recomposition of this activity, so
            // reassigning here keeps the field pointing at one model.
            model = viewModel<UserSettingModel>()
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title is read from the model through a lambda, so it is empty until
                // loadUserSettings sets settingTitle; its back action goes through onBack like the
                // hardware key.
                NewOrdinaryTitle({ model?.settingTitle ?: "" }, { "" }) { onBack() }
                //用户头像
                CircleAvatar(
                    onClick = ::chooseAvatar,
                )

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 45.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    //用户昵称
                    NicknameInput()
                    GenderSelector()
                    BirthdayInput{ showBirthPicker() }
                    SaveButton{ commitUserContent() }
                }
            }
        }
        loadUserSettings()
    }

    override fun onDestroy() {
        super.onDestroy()
        uploader?.dismissLoadingDialog()
    }

    /**
     * Consuming the back key (returning true) lets onBack decide between the logout prompt and a
     * normal close; every other key gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun onBack() {
        // In this dialog the cancel button logs out, while confirm only dismisses it and stays on
        // the screen.
        if (birthUnset) {
            BaseTitleDialog(
                title = ViewVisibilityUtils.getString(R.string.setting_user_logout),
                content = ViewVisibilityUtils.getString(R.string.setting_user_logout_alert),
                cancelText = ViewVisibilityUtils.getString(R.string.setting_user_logout_cancel),
                confirm = ViewVisibilityUtils.getString(R.string.setting_user_logout_commit),
                onCancelClick = { dialog ->
                    dialog.dismiss()
                    logout()
                },
                onConfirm = { dialog -> dialog.dismiss() }
            ).show(supportFragmentManager, "")
        } else {
            onBackPressed()
        }
    }

    private fun loadUserSettings() {
        ApiClient().api().getUserInfo()
            .compose(ActivityLifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : ApiObserver<UserSettingBean>() {
                override fun onSuccess(bean: UserSettingBean?) {
                    bean?.let {
                        model?.settingAvatar = it.avatar
                        model?.settingInputName = it.nickname ?: ""
                        // A positive birth year marks an existing profile. For example, birth_y
                        // 1990 gives title_1 and birthUnset false, while 0 gives title_2 and
                        // birthUnset true.
                        model?.settingTitle = if (it.birth_y > 0) {
                            this@UserSettingActivity.getString(R.string.user_setting_title_1)
                        } else {
                            this@UserSettingActivity.getString(R.string.user_setting_title_2)
                        }
                        this@UserSettingActivity.birthUnset = it.birth_y <= 0
                        model?.settingSelectGender = it.gender
                        model?.settingAgeYear = it.birth_y
                        model?.settingAgeYearMonth = it.birth_m
                        model?.settingAgeDay = it.birth_d
                    }
                }

                // Errors are ignored, so the model keeps its previous values and birthUnset stays
                // false, which makes back close the screen normally.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    private fun showBirthPicker() {
        val model = model
        val year = model?.settingAgeYear
        val month = model?.settingAgeYearMonth
        val day = model?.settingAgeDay
        // All three fields at 0 means no date has been chosen. The picker then opens at 1995 with
        // today's month and day, and that date is written to the model at once, before the user
        // confirms. On March 8 the model becomes 1995/3/8 even if the picker is dismissed, so
        // commit's birth-year check then passes.
        val dialog: BirthDatePicker = if (year == 0 && month == 0 && day == 0) {
            val curYear = 1995
            val curMonth = DateUtils.currentMonth()
            val curDay = DateUtils.currentDay()
            val solarDate = SolarDate(curYear, curMonth, curDay)
            BirthDatePicker(this, BirthData(curYear, curMonth, curDay)).also {
                model?.settingAgeYear = solarDate.year
                model?.settingAgeYearMonth = solarDate.month
                model?.settingAgeDay = solarDate.day
            }
        } else {
            // With a null model the three values are null and the picker gets no initial date.
            BirthDatePicker(
                this,
                if (year != null && month != null && day != null) BirthData(year, month, day)
                else null
            )
        }
        // The date chosen in the picker is copied into the model through applyBirthData.
        dialog.show(2, false) { data ->
            applyBirthData(data)
        }
    }

    private fun applyBirthData(data: BirthData) {
        model?.settingAgeYear = data.year
        model?.settingAgeYearMonth = data.month
        model?.settingAgeDay = data.day
    }

    /**
     * The callback given to requestPermissions opens a dialog offering the camera or the gallery
     * (one image), both with cropping. Each returned item prefers a non-empty compressPath and
     * otherwise falls back to realPath.
     */
    private fun chooseAvatar() {
        RxPermissionsUtils(this).requestPermissions {
            GoToCameraDialog(
                onGoToCameraClick = {
                    NewImageUtils.getInstance().takePhotoWithCrop(this) { result ->
                        result?.forEach { media ->
                            media?.compressPath?.takeIf { it.isNotEmpty() }?.let {
                                // takeSuccess returns Unit, so the ?: branch runs only when
                                // compressPath is null or empty. If realPath is null as well, that
                                // item is skipped silently.
                                takeSuccess(it)
                            } ?: media?.realPath?.let { takeSuccess(it) }
                        }
                    }
                },
                onSelectImageClick = {
                    NewImageUtils.getInstance().pickImagesWithCrop(this, 1) { result ->
                        result?.forEach { media ->
                            media?.compressPath?.takeIf { it.isNotEmpty() }?.let {
                                takeSuccess(it)
                            } ?: media?.realPath?.let { takeSuccess(it) }
                        }
                    }
                }
            ).show(supportFragmentManager, "")
        }
    }

    /**
     * Checks run in order (nickname, then gender with -1 meaning unselected, then birth year 0),
     * and the first failure shows a toast and stops. A null model fails the nickname check first.
     */
    private fun commitUserContent() {
        val model = model
        val nickname = model?.settingInputName
        if (nickname.isNullOrEmpty()) {
            ToastUtils.show(this@UserSettingActivity.getString(R.string.complete_name))
            return
        }
        if (model != null && model.settingSelectGender == -1) {
            ToastUtils.show(this@UserSettingActivity.getString(R.string.complete_gender))
            return
        }
        if (model != null && model.settingAgeYear == 0) {
            ToastUtils.show(this@UserSettingActivity.getString(R.string.complete_birthday))
            return
        }
        // Each argument uses ?: return, so a null in any of these fields ends the method silently,
        // with no toast and no request.
        ApiClient().api()
            .updateUserInfo(
                model?.settingSelectGender ?: return,
                model.settingAvatar ?: return,
                model.settingAgeYear ?: return,
                model.settingAgeYearMonth ?: return,
                model.settingAgeDay ?: return,
                model.settingInputName ?: return
            )
            .compose(ActivityLifecycleTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : ApiObserver<UserSettingCommitBean>() {
                override fun onSuccess(bean: UserSettingCommitBean?) {
                    // If the activity is already closing, the response is ignored, so no toast or
                    // dialog appears for it.
                    if (isFinishing) return
                    val status = bean?.status
                    // Status 0 is success. The toast wording depends on whether this was a
                    // first-time fill-in, the screen closes, and "UpdateUserContent" is posted on
                    // LiveEventBus for any observers.
                    if (status == 0) {
                        if (birthUnset) {
                            ToastUtils.show(this@UserSettingActivity.getString(R.string.commit_user_setting_success))
                        } else {
                            ToastUtils.show(this@UserSettingActivity.getString(R.string.update_user_setting_success))
                        }
                        finish()
                        LiveEventBus.get<String>("UpdateUserContent").post("UpdateUserContent")
                    } else {
                        // Any other status shows the server's alert, using its title, body and
                        // first action label, with empty strings for missing parts; confirming
                        // logs out.
                        val content = bean?.alert?.title ?: ""
                        val message = bean?.alert?.body ?: ""
                        val confirmAction = bean?.alert?.actions?.firstOrNull()?.label ?: ""
                        BaseTitleDialog(
                            title = content,
                            content = message,
                            confirm = confirmAction,
                            onConfirm = {
                                it.dismiss()
                                logout()
                            }
                        ).show(supportFragmentManager, "")
                    }
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    /**
     * Opens the login start screen, then finishes the activities tracked by ActivityStackUtils and
     * finally this one.
     */
    private fun logout() {
        LoginStartActivity.start(this)
        ActivityStackUtils.finishAll(this)
        finish()
    }

    /**
     * A null or empty path shows an error toast and uploads nothing. On success the returned url
     * becomes the avatar, and upload failures are ignored by the empty lambda.
     */
    private fun takeSuccess(path: String?) {
        if (path.isNullOrEmpty()) {
            ToastUtils.show(this@UserSettingActivity.getString(R.string.select_img_error))
            return
        }
        if (uploader == null) {
            uploader = QiNiuUtils(this)
        }
        // The success callback routes through Observable.just on the main-thread scheduler, so the
        // model is written on the main thread whichever thread the uploader calls back on.
        uploader?.uploadImage(path, { url ->
            Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    model?.settingAvatar = url
                }
        }) {}
    }
}
