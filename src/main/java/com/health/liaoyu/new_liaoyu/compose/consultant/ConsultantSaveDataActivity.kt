/*
 * Runs the consultant sign-up screen: a Compose form whose state lives in ConsultantIdentityModel,
 * which each network callback, recorder callback and player callback writes to. onCreate builds
 * the form from callback objects that hold this activity, then loads the consultant's saved
 * profile, which in turn loads the field labels, and checks sign status; onResume reloads bank
 * cards. A voice intro is recorded with a 180-second cap and a one-second Rx counter, then
 * uploaded with QiNiuUtils. submit checks the fields in a fixed order and posts them, finishing
 * the screen on status 0.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.Toast

import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.viewmodel.compose.viewModel

import com.health.liaoyu.R
import com.health.liaoyu.app.date.SolarDate
import com.health.liaoyu.app.entity.BirthData
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.activity.InitWebViewActivity
import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverTabTypeBean
import com.health.liaoyu.new_liaoyu.bean.SignBean
import com.health.liaoyu.new_liaoyu.compose.consultant.view.ConsultantIdentityView
import com.health.liaoyu.new_liaoyu.compose.consultant.view.ConsultantIdentityView2
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.BankListBean
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantContentBean
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantContentBody
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantIdentityModel
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.NewImageUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.QiNiuUtils
import com.health.liaoyu.new_liaoyu.utils.RxPermissionsUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.view.dialog.GoToCameraDialog
import com.health.liaoyu.new_liaoyu.view.dialog.SignConfirmDialog
import com.health.liaoyu.utils.DateUtils
import com.netease.nimlib.sdk.media.player.AudioPlayer
import com.netease.nimlib.sdk.media.player.OnPlayListener
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import app.ui.BirthDatePicker

/**
 * All writes to the form go through identityModel?, so any callback that runs before the first
 * composition has set the model changes nothing.
 */
class ConsultantSaveDataActivity : BaseActivity() {

    /**
     * Assigned inside setContent on each composition, and stays null until composition first runs.
     */
    internal var identityModel: ConsultantIdentityModel? = null

    /**
     * Seed for the birth-date picker. All three are zero until selectBirthDate's first call, and
     * applyBirthDate never writes them.
     */
    private var birthYear = 0
    private var birthMonth = 0
    private var birthDay = 0

    /**
     * Replaced with a new instance on every startPlay call.
     */
    internal var audioPlayer: AudioPlayer? = null
    /**
     * Built lazily on the first recording and reused after that, until onDestroy destroys it.
     */
    internal var audioRecorder: AudioRecorder? = null
    /**
     * The single running one-second counter, shared by startTimer and stopTimer.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Any exception thrown while building or starting the recorder is caught and dropped.
     */
    private fun startRecord() {
        try {
            if (audioRecorder == null) {
                // The limit of 180 is the same as the 180 ticks at which startTimer ends
                // recording.
                audioRecorder = AudioRecorder(this, RecordType.AAC, 180, object : IAudioRecordCallback {
                    override fun onRecordReady() {
                        Toast.makeText(this@ConsultantSaveDataActivity, "准备录音", Toast.LENGTH_SHORT).show()
                    }

                    override fun onRecordStart(audioFile: File, recordType: RecordType) {
                        Toast.makeText(this@ConsultantSaveDataActivity, "开始录音", Toast.LENGTH_SHORT).show()
                        // The counter starts only once the recorder reports an actual start, not
                        // when the button is pressed.
                        startTimer()
                    }

                    // l is handed on as the recorded duration, together with the file, to the
                    // upload callback.
                    override fun onRecordSuccess(file: File, l: Long, recordType: RecordType) {
                        identityModel?.isVoicePlayer = false
                        stopTimer()
                        // The flags and the timer are already reset, so a finishing screen only
                        // skips the upload.
                        if (isFinishing) return
                        if (file.exists()) {
                            val qiNiuUtils = QiNiuUtils(this@ConsultantSaveDataActivity)
                            qiNiuUtils.uploadPublicAudio(file.absolutePath,
                                ConsultantAudioResultAction(this@ConsultantSaveDataActivity, file, l),
                                {})
                        }
                    }

                    override fun onRecordFail() {
                        // The message includes the recorder's isRecording state at the time of
                        // failure.
                        Toast.makeText(this@ConsultantSaveDataActivity, "录音失败:${audioRecorder?.isRecording}", Toast.LENGTH_SHORT).show()
                        identityModel?.isVoicePlayer = false
                        stopTimer()
                    }

                    override fun onRecordCancel() {
                        Toast.makeText(this@ConsultantSaveDataActivity, "录音取消", Toast.LENGTH_SHORT).show()
                        identityModel?.isVoicePlayer = false
                        stopTimer()
                    }

                    override fun onRecordReachedMaxTime(i: Int) {
                        Toast.makeText(this@ConsultantSaveDataActivity, "录音超最大限时", Toast.LENGTH_SHORT).show()
                        identityModel?.isVoicePlayer = false
                        stopTimer()
                    }
                })
            }
            audioRecorder?.startRecord()
        } catch (_: Exception) {
        }
    }

    /**
     * The listener below only resets isVideoPlayer and videoProgress. It does not touch any
     * recording state.
     */
    internal fun startPlay(url:String?) {
        audioPlayer = AudioPlayer(this)
        audioPlayer?.setOnPlayListener(object : OnPlayListener {
            override fun onPrepared() {}
            override fun onCompletion() {
               // Completion and error both reset the same two fields, so the play control returns
               // to its start in either case.
               if (identityModel?.isVideoPlayer == true){
                    identityModel?.isVideoPlayer = false
                    identityModel?.videoProgress = 0f
                }
            }
            override fun onInterrupt() {}
            override fun onError(s: String?) {
                if (identityModel?.isVideoPlayer == true){
                    identityModel?.isVideoPlayer = false
                    identityModel?.videoProgress = 0f
                }
            }
            override fun onPlaying(l: Long) {
                // Progress is whole seconds, so 2500 ms becomes 2 and then 2.0f, and the value
                // moves in steps of one.
                val ll = (l / 1000).toInt()
                identityModel?.videoProgress = ll.toFloat()
            }
        })
        // 本地录音文件优先，否则播放传入的地址
        audioPlayer?.setDataSource(if (identityModel?.voicePath.isNullOrEmpty()) url else identityModel?.voicePath)
        // Plays on the music stream.
        audioPlayer?.start(AudioManager.STREAM_MUSIC)
    }


    /**
     * The three loads start after setContent, so their results normally reach a model that
     * composition has already set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // viewModel() returns the same activity-scoped instance on every recomposition, so
            // reassigning it keeps the state.
            identityModel = viewModel<ConsultantIdentityModel>()
            val scrollState = rememberScrollState()
            Column (modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.background_f7f7f7))) {
                OrdinaryTitle(
                    title = getString(R.string.consultant_save_title), returnClick = CloseActivityAction(this@ConsultantSaveDataActivity)
                )
                Column (modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .verticalScroll(scrollState)){
                    // Each callback object receives the activity and reaches its steps through the
                    // internal invoke functions.
                    val activity = this@ConsultantSaveDataActivity
                    // Arguments are positional, so their order must match the parameter order of
                    // ConsultantIdentityView.
                    ConsultantIdentityView(
                       SelectBirthDateAction(activity),
                       IdCardFrontUploader(activity),
                       IdCardBackUploader(activity),
                       IdentityUserPhotoUploader(activity),
                       VideoPlayStarter(activity),
                       VideoPlayStopper(activity),
                       ShowVoiceAction(activity),
                       ToggleVoicePlayAction(activity),
                       StopVoiceRecordAction(activity),
                       AddBankCardClick(activity),
                       BankCardEditor(activity),
                       BankCardUser(activity)
                    )
                    // Positional too; the order must match ConsultantIdentityView2.
                    ConsultantIdentityView2(
                       ToggleGoodFieldLabelAction(activity),
                       UploadPhotoAction(activity),
                       QualificationPhotoRemover(activity),
                       QualificationShowPhotoUploader(activity),
                       QualificationShowPhotoRemover(activity),
                       SubmitClickHandler(activity),
                       AgreeCommitToggle(activity),
                       AgreementSelector(activity)
                    )
                }
            }
        }
        // The profile load chains to the label load. The sign-status check runs alongside it.
        loadConsultantContent()
        loadSignStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops only the most recent player, because startPlay replaces the reference each time.
        if (audioPlayer != null) audioPlayer!!.stop()
        if (audioRecorder != null) {
            // Completes any recording with true before the recorder is destroyed.
            audioRecorder!!.completeRecord(true)
            audioRecorder!!.destroyAudioRecorder()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, for example after a card is added on another page.
        loadBankCards()
    }

    /**
     * Removes the card from the local list only after the server reports status 0.
     */
    private fun removeBankCard(id: Int) {
        GsonApiHolder().service.deleteBankCar(id)
            .compose(ActivityTransformer(this))
            .compose(
                ProgressUtils.getInstance().showProgress(this)
            )
            .subscribe(object : BaseObserver<DefaultBean?>() {
                override fun onSuccess(body: DefaultBean?) {
                    if (body != null && body.status == 0) {
                        val data = identityModel?.identityBankCardList
                        // index stays null when no card has this id, and the list is then left as
                        // it is.
                        var index: Int? = null
                        data?.let {
                            for ((i, bankItem) in it.withIndex()) {
                                if (id == bankItem.id) {
                                    index = i
                                    break
                                }
                            }
                        }
                        if (index != -1) {
                            if (index != null) {
                                identityModel?.identityBankCardList?.removeAt(index!!)
                            }
                        }
                    }
                    // Shows the server message on every successful response, whether or not a card
                    // was removed.
                    ToastUtils.showShortToast(body?.msg.toString())
                }

                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
            })
    }

    private fun loadBankCards(){
        // Cleared before the request, so the list stays empty if the request fails.
        identityModel?.identityBankCardList?.clear()
        GsonApiHolder().service.getBankCarList()
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<BankListBean?>() {
                override fun onSuccess(body: BankListBean?) {
                    // body.item is appended in a single add call.
                    body?.item?.let {data->
                        identityModel?.identityBankCardList?.add(data)
                    }
                }
                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
            })
    }

    // 请求云签接口
    private fun showCloudSignDialog() {
        // Confirming runs signConfirm with this dialog, so it can dismiss itself. Cancelling does
        // nothing.
        SignConfirmDialog(
            "《灵活就业合作伙伴协议》有更新", false,
            "同意并继续", null, {
                signConfirm(it)
                               }, {}
        ).show(supportFragmentManager, "")
    }


    // 加载顾问信息
    private fun loadConsultantContent(){
        // Missing fields map to the same empty values that submit rejects: "" for text, -1 for
        // gender and 0 for each birth part.
        GsonApiHolder().service.getChatPersonalInfo()
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<ConsultantContentBean?>() {
                override fun onSuccess(body: ConsultantContentBean?) {
                    body?.item?.let {data->
                        identityModel?.identityName = data.name ?: ""
                        identityModel?.identitySelectGender = data.gender ?: -1
                        identityModel?.identitySelectAgeYear = data.birth_y ?: 0
                        identityModel?.identitySelectAgeMonth = data.birth_m ?: 0
                        identityModel?.identitySelectAgeDay = data.birth_d ?: 0
                        // Local path and uploaded URL both take the stored server URL, so an
                        // unchanged ID photo passes submit without a new upload.
                        identityModel?.identityIDCardFrontPath = data.id_photo_front ?: ""
                        identityModel?.idCardFrontQiNiuUrl = data.id_photo_front ?: ""
                        identityModel?.identityIDCardBackPath = data.id_photo_back ?: ""
                        identityModel?.idCardBackQiNiuUrl = data.id_photo_back ?: ""
                        identityModel?.identityNickName = data.nickname ?: ""
                        identityModel?.identityWeChat = data.wechat ?: ""
                        identityModel?.identityEmail = data.email ?: ""
                        // Lists are appended to without clearing, so loading again adds the
                        // entries again.
                        data.photos?.let {photos->
                            identityModel?.identityUserPhoto?.addAll(photos)
                        }
                        identityModel?.introduceContent = data.instruction ?: ""
                        identityModel?.educationContent = data.education ?: ""
                        identityModel?.workContent = data.work_experience ?: ""
                        identityModel?.audioUrl = data.audio_url ?: ""
                        data.type_ids?.let { typeIds->
                            identityModel?.goodFieldLabelSelectList?.addAll(typeIds)
                        }
                        // Inserting each item at index 0 reverses the server order, so [a, b]
                        // becomes [b, a] ahead of any existing entries. The empty first marks the
                        // entry as already uploaded.
                        data.orginal_certificate_photos?.forEach {
                            identityModel?.qualificationPhotoList?.add(0, Pair("",it))
                        }
                        data.certificate_photos?.forEach {
                            identityModel?.qualificationShowPhotoList?.add(0,it)
                        }
                        // The duration is fetched only when a saved audio URL exists.
                        if (!data.audio_url.isNullOrEmpty()) getAudioDuration(data.audio_url, VideoTimeContentAction(this@ConsultantSaveDataActivity))
                    }
                    // Runs after any successful response, including one with no item, but not on
                    // failure.
                    loadGoodFieldLabels()
                }
                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
            })
    }



    // 加载专业领域
    private fun loadGoodFieldLabels(){
        GsonApiHolder().service.topicList()
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<HomeDiscoverTabTypeBean?>() {
                override fun onSuccess(body: HomeDiscoverTabTypeBean?) {
                    body?.items?.let {
                        // An empty list adds nothing, so labels already in the model stay as they
                        // were.
                        if (it.isNotEmpty()) identityModel?.goodFieldLabelList?.addAll(it)
                    }
                }
                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
            })
    }



    // 点击提交审核
    private fun submit() {
        // 拿到入住凭证图片
        val realCertificateUrlArr = ArrayList<String>()
        // Keeps each uploaded URL and drops the add-photo placeholder, which is marked by its
        // first value.
        identityModel?.qualificationPhotoList?.forEach { photo->
            if (photo.first != "addPhoto_zz") realCertificateUrlArr.add(photo.second)
        }
        // 拿到资质照片，用于展示
        val realQualificationPhotoList = ArrayList<String>()
        // The show list holds plain strings, so the placeholder is matched by the value itself.
        identityModel?.qualificationShowPhotoList?.forEach {photo->
            if (photo != "addPhoto_zz") realQualificationPhotoList.add(photo)
        }

        // Checks run in this order. Only the first failure is shown, then the method returns. `==
        // false` lets a null flag pass this check.
        if (identityModel?.isAgreeCommit == false) {
            showToast2("请同意协议")
            return
        }
        if (identityModel?.identityName.isNullOrEmpty()) {
            showToast2("请填写姓名")
            return
        }
        // -1 is the "no gender chosen" value set by loadConsultantContent.
        if (identityModel?.identitySelectGender == -1) {
            showToast2("请选择性别")
            return
        }
        // 0 in any birth part means no date was picked.
        if (identityModel?.identitySelectAgeYear == 0) {
            showToast2("请选择生日")
            return
        }
        if (identityModel?.identitySelectAgeMonth == 0) {
            showToast2("请选择生日")
            return
        }
        if (identityModel?.identitySelectAgeDay == 0) {
            showToast2("请选择生日")
            return
        }
        if (identityModel?.idCardFrontQiNiuUrl.isNullOrEmpty()) {
            showToast2("请上传身份证正面")
            return
        }
        if (identityModel?.idCardBackQiNiuUrl.isNullOrEmpty()) {
            showToast2("请上传身份证背面")
            return
        }
        if (identityModel?.identityNickName.isNullOrEmpty()) {
            showToast2("请填写昵称")
            return
        }
        if (identityModel?.identityWeChat.isNullOrEmpty()) {
            showToast2("请填写微信号")
            return
        }
        if (identityModel?.identityEmail.isNullOrEmpty()) {
            showToast2("请填写Email")
            return
        }
        if (identityModel?.audioUrl.isNullOrEmpty()) {
            showToast2("请录入语音介绍")
            return
        }
        if (identityModel?.identityUserPhoto.isNullOrEmpty()) {
            showToast2("请上传本人照片素材")
            return
        }
        if (identityModel?.introduceContent.isNullOrEmpty()) {
            showToast2("请填写个人介绍")
            return
        }
        // Counts characters, so a nine-character introduction fails and ten passes.
        val introductionNumber = identityModel?.introduceContent?.length ?: 0
        if (introductionNumber < 10) {
            showToast2("个人介绍字数不能小于10字")
            return
        }
        if (identityModel?.educationContent.isNullOrEmpty()) {
            showToast2("请填写教育背景")
            return
        }
        if (identityModel?.workContent.isNullOrEmpty()) {
            showToast2("请填写工作经验")
            return
        }
        if (identityModel?.goodFieldLabelSelectList.isNullOrEmpty()) {
            showToast2("请选择擅长领域")
            return
        }
        if (realCertificateUrlArr.isEmpty()) {
            showToast2("请上传审核资质照片")
            return
        }
        if (realQualificationPhotoList.isEmpty()) {
            showToast2("请上传资质照片")
            return
        }
        // isShowVoice being true blocks sending, as the message says (recording, or no recording
        // file).
        if (identityModel?.isShowVoice == true) {
            showToast2("录音中 / 无录音文件，不能提交资料")
            return
        }
        // The `?: return` branches end the call silently. They can only trigger when the model is
        // null, which the name check has already caught.
        GsonApiHolder().service.commitChatPersonalInfo(
            ConsultantContentBody(
                identityModel?.identityName?:"",
                identityModel?.identitySelectGender?:return,
                identityModel?.identitySelectAgeYear?:return,
                identityModel?.identitySelectAgeMonth?:return,
                identityModel?.identitySelectAgeDay?:return,
                identityModel?.idCardFrontQiNiuUrl?:"",
                identityModel?.idCardBackQiNiuUrl?:"",
                identityModel?.identityNickName?:"",
                identityModel?.identityWeChat?:"",
                identityModel?.identityEmail?:"",
                identityModel?.audioUrl?:"",
                identityModel?.identityUserPhoto?:return,
                identityModel?.introduceContent?:"",
                identityModel?.educationContent?:"",
                identityModel?.workContent?:"",
                identityModel?.goodFieldLabelSelectList?:return,
                realCertificateUrlArr,
                realQualificationPhotoList
            )
        ).compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object :
                BaseObserver<DefaultBean?>() {
                override fun onSuccess(baseBean: DefaultBean?) {
                    // The screen closes only on status 0. The server message is shown in every
                    // case.
                    if(baseBean?.status == 0){
                        this@ConsultantSaveDataActivity.finish()
                    }
                    ToastUtils.showShortToast(baseBean?.msg.toString())
                }
                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
            })
    }




    private fun loadSignStatus() {
        GsonApiHolder().service.getSignStatus()
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<SignBean?>() {
                // Status 0 shows the welcome dialog. Otherwise a yzh_sign of 0 shows the
                // agreement-update dialog. Any other response shows nothing.
                override fun onSuccess(body: SignBean?) {
                    LogUtils.log(body?.status.toString() + "--" + body?.yzh_sign, "===v===")
                    if (body?.status == 0) {
                        SignConfirmDialog("欢迎入住", true,
                            "同意并入驻 ", "再想想", {
                               // yzh_sign becomes commitSign's countTime, and a non-zero value
                               // reloads the profile after signing.
                               commitSign(it, body.yzh_sign)
                            } , {
                               // Declining the welcome dialog closes the whole screen.
                               finish()
                            }).show(supportFragmentManager, "")
                    } else if (body?.yzh_sign == 0) {
                        showCloudSignDialog()
                    }
                }
                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
            })
    }


    /**
     * Loads the audio header with MediaPlayer and reports whole seconds and an "mm:ss" string to
     * p.
     */
    private fun getAudioDuration(url: String?,p:(Int,String)-> Unit) {
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(url)
            // prepareAsync() reads the stream header off the calling thread; the duration is read
            // once the prepared listener runs.
            mediaPlayer.setOnPreparedListener {
            val time: Int = mediaPlayer.duration
            // A zero duration never calls p, so videoTime and videoTimeContent keep their previous
            // values. The player is released only inside this branch, and not when the duration is
            // zero or prepare throws.
            if (time != 0) {
                // Integer division truncates, so 1500 ms becomes 1 s.
                val timeInSeconds = time / 1000  // 将毫秒转换为秒
                val h = (timeInSeconds / 60).toString()
                // Seconds are zero-padded, so 5 becomes "05" and 42 stays "42".
                val timeM: String = if (((timeInSeconds % 60).toString()).toInt() >= 10) {
                    (timeInSeconds % 60).toString()
                } else {
                    "0" + (timeInSeconds % 60).toString()
                }
                // For 125000 ms: 125 s, h = "2", timeM = "05", and since 2 < 10 the text is "0" +
                // "2" + ":" + "05" = "02:05".
                val timeText: String = if (h.toInt() >= 10) (timeInSeconds / 60).toString() else "0" + (timeInSeconds / 60).toString() + ":" + timeM
                mediaPlayer.release()
                p(timeInSeconds,timeText)
            }
            }
            mediaPlayer.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun openWebView(url: String?) {
        // A null URL returns without opening a page.
        InitWebViewActivity.start(this@ConsultantSaveDataActivity, url ?: return)
    }

    // region 选择生日
    private fun selectBirthDate() {
        val datePicker: BirthDatePicker
        // All zeros means this is the first open. The picker then starts at 1995 with
        // DateUtils.getMonth() and DateUtils.getDay().
        if (birthYear == 0 && birthMonth == 0 && birthDay == 0) {
            var initBirthM: Int = DateUtils.getMonth()
            var initBirthY: Int = DateUtils.getDay()
            val lunar = SolarDate(1995, initBirthM, initBirthY)
            datePicker = BirthDatePicker(this@ConsultantSaveDataActivity, BirthData(1995, initBirthM, initBirthY))
            // Stored from SolarDate so that later opens start from these values, not from the date
            // picked later.
            birthYear = lunar.year
            birthMonth = lunar.month
            birthDay = lunar.day
        } else {
            datePicker = BirthDatePicker(this@ConsultantSaveDataActivity, BirthData(birthYear, birthMonth, birthDay))
        }
        // The picked date goes only to the model, through applyBirthDate.
        datePicker.show(2, false) { data ->
            applyBirthDate(data)
        }
    }

    /**
     * The seed fields birthYear, birthMonth and birthDay stay unchanged, so the picker keeps
     * opening at its first seed.
     */
    private fun applyBirthDate(data: BirthData) {
        identityModel?.identitySelectAgeYear = data.year
        identityModel?.identitySelectAgeMonth = data.month
        identityModel?.identitySelectAgeDay = data.day
    }
    // endregion

    // region 图片选择
    private fun selectImage(result: (String?) -> Unit) {
        // The first action opens the gallery, the second the camera. Both report one path through
        // result.
        GoToCameraDialog({
            // One image is picked; its compressed path, or else its real path, is handed on.
            NewImageUtils.getInstance().pickImagesFromGallery(this, 1, SelectImageHandler(result))
        },{
            // The camera result is handed on to result through SelectedImageDispatcher.
            NewImageUtils.getInstance().takePhoto(this, SelectedImageDispatcher(result))
        }).show(supportFragmentManager,"")
    }
    // endregion


    private fun signConfirm(dialog: SignConfirmDialog) {
        // On status 0 the agreement page opens. On any other status the server message is shown.
        GsonApiHolder().service.signSettlement()
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<SignBean?>() {
                override fun onSuccess(body: SignBean?) {
                    if (body?.status == 0) {
                        dialog.dismissAllowingStateLoss()
                        // With no URL, the dialog is still dismissed, but no page opens.
                        val url = body.url ?: return
                        // The dialog is already dismissed (detached) by now, so the page opens the contract.
                        InitWebViewActivity.start(this@ConsultantSaveDataActivity, url)
                    } else {
                        ToastUtils.showShortToast(body?.msg)
                    }
                }

                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
            })
    }


    /**
     * 提交入住信息
     */
    private fun commitSign(dialog: SignConfirmDialog, countTime: Int) {
        GsonApiHolder().service.signChat()
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<SignBean?>() {
                override fun onSuccess(body: SignBean?) {
                    if (body?.status == 0) {
                        // The dialog closes only on status 0, so a failed sign keeps it open for
                        // another try.
                        dialog.dismissAllowingStateLoss()
                        // A countTime of 0 skips the profile reload.
                        if (countTime != 0) {
                            loadConsultantContent()
                        }
                    } else {
                        ToastUtils.showShortToast(body?.msg)
                    }
                }

                override fun onStart() {}
                override fun onFailure(e: Throwable) {}
            })
    }

    private fun showToast2(content: String?) {
        ToastUtils.showShortToast(content)
    }

    private fun uploadPhoto(result: (String, String) -> Unit) {
        // Runs only after permissions are granted. An empty or null path uploads nothing and never
        // calls result.
        RxPermissionsUtils(this).requestFileAndCameraPermissions {
            selectImage { path ->
                if (!path.isNullOrEmpty()) {
                    // result gets the local path first and then the uploaded URL. Upload failure
                    // is ignored.
                    QiNiuUtils(this@ConsultantSaveDataActivity).uploadPublicAudio(path, { url -> result(path, url) }, {})
                }
            }
        }
    }

    /**
     * Same steps and the same upload call as uploadPhoto.
     */
    private fun uploadPrivatePhoto(result:(String,String)-> Unit){
        RxPermissionsUtils(this).requestFileAndCameraPermissions {
            selectImage { path ->
                if (!path.isNullOrEmpty()) {
                    QiNiuUtils(this@ConsultantSaveDataActivity).uploadPublicAudio(path, { url -> result(path, url) }, {})
                }
            }
        }
    }


    // 停止录音计时
    private fun stopTimer() {
        // Safe to call when no counter is running, and it leaves the field null either way.
        if (timerDisposable != null) {
            timerDisposable?.dispose()
            timerDisposable = null
        }
    }

    // 按下录音够计时
    private fun startTimer() {
        // Dropping any earlier counter keeps a single counter running, and the count starts again
        // from 0.
        if (timerDisposable != null) {
            timerDisposable?.dispose()
            timerDisposable = null
        }
        var evaluationCount = 0
        // interval ticks off the main thread, and observeOn moves the model writes onto it.
        timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { l ->
                evaluationCount++
                identityModel?.voiceTime = evaluationCount.toLong()
                // On tick 180, completes the recording with false if it is still running. This
                // matches the recorder's own 180 limit.
                if (evaluationCount == 180) {
                    if (identityModel?.isVoicePlayer == true){
                        identityModel?.isVoicePlayer = false
                        if (audioRecorder != null && audioRecorder!!.isRecording) audioRecorder!!.completeRecord(false)
                    }
                }
            }
    }

    // Names the form's callback classes call these steps by.
    internal fun invokeSelectBirthDate() = selectBirthDate()
    /**
     * Gives the callback objects outside the class a way to start recording.
     */
    internal fun invokeStartRecord() = startRecord()
    /**
     * Opens the agreement-update dialog from outside the class.
     */
    internal fun invokeShowCloudSign() = showCloudSignDialog()
    /**
     * Lets outside code run the sign commit with the dialog it holds.
     */
    internal fun invokeSignCommit(dialog: SignConfirmDialog, countTime: Int) = commitSign(dialog, countTime)
    /**
     * Entry for the upload helper from outside the class.
     */
    internal fun invokeUploadPrivatePhoto(result: (String, String) -> Unit) = uploadPrivatePhoto(result)
    /**
     * Entry for the upload helper from outside the class.
     */
    internal fun invokeUploadPhoto(result: (String, String) -> Unit) = uploadPhoto(result)
    /**
     * Entry for opening a page, with a null URL ignored.
     */
    internal fun invokeOpenWebView(url: String?) = openWebView(url)
    /**
     * Entry for deleting a card from outside the class.
     */
    internal fun invokeRemoveBankCard(id: Int) = removeBankCard(id)
    /**
     * Runs the whole validation and submit flow.
     */
    internal fun invokeSubmit() = submit()
}

/**
 * Top-level forms take the activity as a parameter, so callers need only the activity reference.
 */
internal fun invokeUploadPrivatePhoto(activity: ConsultantSaveDataActivity, result: (String, String) -> Unit) =
    activity.invokeUploadPrivatePhoto(result)

internal fun invokeUploadPhoto(activity: ConsultantSaveDataActivity, result: (String, String) -> Unit) =
    activity.invokeUploadPhoto(result)

/**
 * Forwards to the activity's openWebView step.
 */
internal fun invokeOpenWebView(activity: ConsultantSaveDataActivity, url: String?) = activity.invokeOpenWebView(url)

/**
 * Forwards to the activity's removeBankCard step.
 */
internal fun invokeRemoveBankCard(activity: ConsultantSaveDataActivity, id: Int) = activity.invokeRemoveBankCard(id)

/**
 * Forwards to the activity's submit step.
 */
internal fun invokeSubmit(activity: ConsultantSaveDataActivity) = activity.invokeSubmit()
