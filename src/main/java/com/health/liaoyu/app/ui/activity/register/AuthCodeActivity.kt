/*
 * Runs sign-in by phone number and SMS code. It reads the mode from the launching intent, keeps
 * two submit buttons enabled only while both fields hold enough text, and swaps which of the two
 * is visible as the soft keyboard shows or hides. Tapping the countdown view asks the server to
 * send a code, and the response's ticket is kept in the `ticket` field. That ticket is later sent
 * with the phone number and code through loginWithCode. submitCode validates the input and picks
 * the login or register path by `type`; each path passes the response to LoginHelper.handleLogin,
 * then opens NewPerfectUserActivity or calls onLoginSuccess.
 */
package com.health.liaoyu.app.ui.activity.register

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Intent

import com.health.liaoyu.LoginStackHelpActivity
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.response.ResponseEaseLogin
import com.health.liaoyu.app.utils.helper.LoginHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.health.liaoyu.new_liaoyu.bean.DeviceBody
import com.health.liaoyu.new_liaoyu.bean.DeviceBodyBean
import com.health.liaoyu.new_liaoyu.bean.VerifyCodeBean
import com.health.liaoyu.new_liaoyu.net.AnswerHistoryApi
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.ApiService
import com.health.liaoyu.new_liaoyu.net.ServiceCreator
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.NewPerfectUserActivity
import com.health.liaoyu.new_liaoyu.utils.DeviceInfo
import com.health.liaoyu.new_liaoyu.utils.KeyboardHelper
import com.health.liaoyu.new_liaoyu.utils.KeyboardWatcher
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.utils.Md5Utils
import com.health.liaoyu.utils.AppPrefs
import com.health.liaoyu.utils.DensityUtils
import com.health.statistics.log.LogUtils
import com.health.liaoyu.view.CountDownViewForCode
import com.health.liaoyu.view.InputCodeView

/**
 * State lives in three fields: type chooses the submit path, ticket ties a sent code to its check,
 * and sendCount counts send attempts.
 */
class AuthCodeActivity : LoginStackHelpActivity() {

    companion object {
        const val TYPE_LOGIN = 0     //登陆
        /**
         * submitCode has a branch only for 0 and 2, so any other type value passes validation and
         * then sends nothing.
         */
        private const val TYPE_REGISTER = 2 //注册
    }

    /**
     * Set from the "type" intent extra in initView; a missing extra gives TYPE_LOGIN.
     */
    private var type = 0

    private val logTag = "AuthCodeActivity"

    /**
     * Null until a send-code response arrives. While it is null, both submit paths send an empty
     * string in its place and the InputCodeView auto-submit is skipped.
     */
    private var ticket: String? = null
    /**
     * Incremented on each call to sendVerifyCode, before the request starts, and never reset here.
     */
    private var sendCount:Int = 0

    /**
     * Wires the form: two watchers keep the submit buttons in step with the fields, the clear icon
     * empties the phone field, three inputs lead to submitCode, a device report is sent, and two
     * keyboard helpers toggle between the bottom and top buttons.
     */
    private fun initView() {
        intent.getIntExtra("snsType", 0)
        intent.getStringExtra("token")
        intent.getStringExtra("snsId")
        type = intent.getIntExtra("type", TYPE_LOGIN)
        val et_phone_number:EditText = findViewById(R.id.et_phone_number)
        // This watcher and the code-field watcher below apply one rule from opposite sides. The
        // buttons are enabled only when the edited field trims to more than one character and the
        // other field's raw text is longer than one. Example: phone "1" hides the clear icon and
        // disables both buttons whatever the code field holds.
        et_phone_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val code_login:TextView = findViewById(R.id.code_login)
                val code_login_top:TextView = findViewById(R.id.code_login_top)
                // The lambda drops every char at or below a space from both ends, matching
                // String.trim, so "  7 " counts as length 1 and takes the else branch.
                if(s.toString().trim { it <= ' ' }.length > 1){
                    val app_close:ImageView = findViewById(R.id.app_close)
                    app_close.visibility = View.VISIBLE
                    val et_phone_code:EditText = findViewById(R.id.et_phone_code)
                    // The other field is read untrimmed here, so two spaces count as long enough.
                    if(et_phone_code.text.toString().length > 1){
                        code_login.isEnabled = true
                        // Each branch sets the same colour and background resource pair on
                        // code_login and code_login_top, so the two buttons always match in look
                        // and enabled state.
                        code_login.setTextColor(this@AuthCodeActivity.resources.getColor(2131099993))
                        code_login.background = this@AuthCodeActivity.resources.getDrawable(2131230816)
                        code_login_top.isEnabled = true
                        code_login_top.setTextColor(this@AuthCodeActivity.resources.getColor(2131099993))
                        code_login_top.background = this@AuthCodeActivity.resources.getDrawable(2131230816)
                    }else{
                        code_login.isEnabled = false
                        code_login.setTextColor(this@AuthCodeActivity.resources.getColor(2131099731))
                        code_login.background = this@AuthCodeActivity.resources.getDrawable(2131230815)
                        code_login_top.isEnabled = false
                        code_login_top.setTextColor(this@AuthCodeActivity.resources.getColor(2131099731))
                        code_login_top.background = this@AuthCodeActivity.resources.getDrawable(2131230815)
                    }
                } else {
                    val app_close:ImageView = findViewById(R.id.app_close)
                    // INVISIBLE rather than GONE keeps the icon's layout space when it is hidden.
                    app_close.visibility = View.INVISIBLE
                    code_login.isEnabled = false
                    code_login.setTextColor(this@AuthCodeActivity.resources.getColor(2131099731))
                    code_login.background = this@AuthCodeActivity.resources.getDrawable(2131230815)
                    code_login_top.isEnabled = false
                    code_login_top.setTextColor(this@AuthCodeActivity.resources.getColor(2131099731))
                    code_login_top.background = this@AuthCodeActivity.resources.getDrawable(2131230815)
                }
            }
        })
        val et_phone_code:EditText = findViewById(R.id.et_phone_code)
        et_phone_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val code_login:TextView = findViewById(R.id.code_login)
                val code_login_top:TextView = findViewById(R.id.code_login_top)
                // The clear icon's visibility follows whichever field was edited last, because
                // both watchers set it.
                if(s.toString().trim { it <= ' ' }.length > 1){
                    val app_close:ImageView = findViewById(R.id.app_close)
                    app_close.visibility = View.VISIBLE
                    val et_phone_number:EditText = findViewById(R.id.et_phone_number)
                    // Mirror of the phone watcher: the code field is trimmed and the phone field
                    // is read raw.
                    if(et_phone_number.text.toString().length > 1){
                        code_login.isEnabled = true
                        code_login.setTextColor(this@AuthCodeActivity.resources.getColor(2131099993))
                        code_login.background = this@AuthCodeActivity.resources.getDrawable(2131230816)
                        code_login_top.isEnabled = true
                        code_login_top.setTextColor(this@AuthCodeActivity.resources.getColor(2131099993))
                        code_login_top.background = this@AuthCodeActivity.resources.getDrawable(2131230816)
                    }else{
                        code_login.isEnabled = false
                        code_login.setTextColor(this@AuthCodeActivity.resources.getColor(2131099731))
                        code_login.background = this@AuthCodeActivity.resources.getDrawable(2131230815)
                        code_login_top.isEnabled = false
                        code_login_top.setTextColor(this@AuthCodeActivity.resources.getColor(2131099731))
                        code_login_top.background = this@AuthCodeActivity.resources.getDrawable(2131230815)
                    }
                } else {
                    val app_close:ImageView = findViewById(R.id.app_close)
                    app_close.visibility = View.INVISIBLE
                    code_login.isEnabled = false
                    code_login.setTextColor(this@AuthCodeActivity.resources.getColor(2131099731))
                    code_login.background = this@AuthCodeActivity.resources.getDrawable(2131230815)
                    code_login_top.isEnabled = false
                    code_login_top.setTextColor(this@AuthCodeActivity.resources.getColor(2131099731))
                    code_login_top.background = this@AuthCodeActivity.resources.getDrawable(2131230815)
                }
            }
        })
        val app_close:ImageView = findViewById(R.id.app_close)
        // setText("") also fires the phone watcher with empty text, which disables both buttons
        // and hides the icon; the explicit INVISIBLE sets the same state again.
        app_close.setOnClickListener {
            et_phone_number.setText("")
            app_close.visibility = View.INVISIBLE
        }

        if (type == TYPE_REGISTER) {
        }

        var code_login:TextView = findViewById(R.id.code_login)
        // Both buttons read et_phone_code, not the InputCodeView, and submit the trimmed text;
        // submitCode then checks that text for emptiness.
        code_login.setOnClickListener {
            val code = et_phone_code.text.toString().trim { it <= ' ' }
            submitCode(code)
        }
        var code_login_top:TextView = findViewById(R.id.code_login_top)
        // code_login_top does the same as code_login; the keyboard listeners below show only one
        // of the two at a time.
        code_login_top.setOnClickListener {
            val code = et_phone_code.text.toString().trim { it <= ' ' }
            submitCode(code)
        }
        val inputCode:InputCodeView = findViewById(R.id.inputCode)
        // Each time the listener fires, submission happens only once the view holds exactly nums
        // characters and a ticket has arrived. Before any code is sent, a full entry is ignored
        // and the buttons are the only route.
        inputCode.setOnListener {
            val code = inputCode.code
            if (code.length == inputCode.nums) {
                if (!TextUtils.isEmpty(ticket)) {
                    submitCode(code)
                }
            }
        }
        // Sent during view setup, before any user input.
        reportDevice()
        val keyboardHelper1 = KeyboardHelper()
        keyboardHelper1.attachToActivity(this)
        et_phone_code?.let { keyboardHelper1.attachToView(it) }
        // Keyboard shown moves the submit action to the top button; keyboard hidden swaps back to
        // the bottom one.
        keyboardHelper1.setListener(object : KeyboardWatcher.KeyboardListener{
            override fun onVisibilityChanged(keyboardShow: Boolean) {
                if(keyboardShow){
                    code_login.visibility = View.GONE
                    code_login_top.visibility = View.VISIBLE
                }else{
                    code_login_top.visibility = View.GONE
                    code_login.visibility = View.VISIBLE
                }
                //键盘是否是弹起状态
            }
        })
        // Same toggle as the code-field helper, attached to the phone field instead.
        val keyboardHelper2 = KeyboardHelper()
        keyboardHelper2.attachToActivity(this)
        et_phone_number?.let { keyboardHelper2.attachToView(it) }
        keyboardHelper2.setListener(object : KeyboardWatcher.KeyboardListener{
            override fun onVisibilityChanged(keyboardShow: Boolean) {
                if(keyboardShow){
                    code_login.visibility = View.GONE
                    code_login_top.visibility = View.VISIBLE
                }else{
                    code_login_top.visibility = View.GONE
                    code_login.visibility = View.VISIBLE
                }
                //键盘是否是弹起状态
            }
        })
    }

    /**
     * Builds a DeviceBodyBean from DeviceInfo plus Build.ID run through Md5Utils.md5, wraps it in
     * DeviceBody and sends it on the io scheduler, observing on the main thread.
     * DeviceReportObserver's callbacks are empty, so the request's outcome never changes the
     * screen.
     */
    fun reportDevice() {
        LogUtils.log("doDeviceReport")
        val device = DeviceInfo()
        val udid = device.deviceId
        val device_id: String? = device.channel
        // A null channel is sent as 0; a non-null one that is not a plain integer makes toInt()
        // throw NumberFormatException.
        var device_id_int = 0
        if(device_id != null){
            device_id_int = device_id!!.toInt()
        }
        // The device token and the last two DeviceBodyBean arguments are sent as empty strings.
        val deviceToken = ""
        val sysVersionName = device.osVersion
        val deviceName = device.manufacturer
        val modelName = device.model
        val buildIdMd5 = Md5Utils.md5(Build.ID)
        val material = device.materialId
        val appVer = device.versionCode
        val deviceBodyBean= DeviceBodyBean(udid,device_id_int,deviceToken,sysVersionName,deviceName,modelName,buildIdMd5,material,appVer,"","")
        val deviceBody = DeviceBody(deviceBodyBean)
        val api: AnswerHistoryApi = ServiceCreator.createGsonService(AnswerHistoryApi::class.java)
        api.reportDevice(deviceBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeviceReportObserver())
    }

    /**
     * A nested class, not inner, so it holds no reference to the activity.
     */
    class DeviceReportObserver : ResponseObserver<String>() {
        override fun onStart() {
        }

        override fun onSuccess(body: String?) {
        }

        override fun onFailure(e: Throwable) {
        }
    }

    /**
     * getTicket and setTicket form the public accessor pair; the send-code success path stores
     * through setTicket.
     */
    fun getTicket():String?{
        return ticket
    }

    fun setTicket(ticket: String?) {
        this.ticket = ticket
    }

    /**
     * The phone field and the code argument must be non-blank after trimming; the code argument
     * is what gets sent.
     */
    fun submitCode(code: String) {
        // The phone number is read again from the field on each call rather than passed in.
        val et_phone_number:EditText = findViewById(R.id.et_phone_number)
        val telephone = et_phone_number.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(telephone)) {
            toastOnUiThread("请输入手机号")
            return
        }
        // The trimmed copy serves only the emptiness check. The button path passes text that is
        // already trimmed, while the InputCodeView path passes the code as the view returns it.
        val phone_code = code.trim { it <= ' ' }
        if (TextUtils.isEmpty(phone_code)) {
            toastOnUiThread("请输入验证码")
            return
        }
        // Validation runs first, so neither submit path is reached with a blank phone or code.
        when (type) {
            TYPE_LOGIN -> {
                submitLoginCode(code)
            }
            TYPE_REGISTER -> {
                submitRegisterCode(code)
            }
        }
    }

    fun saveToken(token:String?) {

    }

    /**
     * Sends the same loginWithCode request as the login path and differs only in its callbacks. No
     * loading dialog opens at start, a null result shows a retry toast, the token goes to
     * saveToken and to the "userToken" key, no event is recorded, and fromStart is forwarded
     * unchanged.
     */
    private fun submitRegisterCode(code: String) {
        val api: ApiService = ApiClient().create()
        val et_phone_number:EditText = findViewById(R.id.et_phone_number)
        // Read untrimmed; submitCode only checked the trimmed form for emptiness.
        val phoneNumber = et_phone_number.text.toString()
        // 国家地区码 86
        // 手机号
        // 验证码
        // ticket
        api.loginWithCode("86", phoneNumber, code, ticket?:"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<ResponseEaseLogin>() {

                    override fun onStart() {
                    }

                    override fun onSuccess(result: ResponseEaseLogin?) {
                        // Runs before the null check, so a null result still closes any open
                        // dialog.
                        dismissLoadingDialog()
                        if (result == null) {
                            toastOnUiThread("请重试")
                            return
                        }
                        saveToken(result.token)
                        LoginHelper.handleLogin(this@AuthCodeActivity, result, object:LoginHelper.LoginCallback{
                            override fun onFailure() {

                            }

                            override fun onSuccess() {
                                // Returns before writing storage or starting an activity when the
                                // screen is already closing.
                                if(isFinishing){
                                    return
                                }
                                MMKVUtils.put("userToken", result.token)
                                //1 去完善信息
                                if(result.is_register == 1){
                                    // newUserFlag is written only when the stored int reads as 0,
                                    // so the first new-user uid is kept. Example: stored 0 and uid
                                    // 42 stores 42; stored 42 and uid 57 leaves 42.
                                    if(!(MMKVUtils.getInt("newUserFlag") != 0)){
                                        MMKVUtils.put("newUserFlag", result.uid)
                                    }
                                }
                                // The profile screen opens for a new registration, and also for an
                                // existing account whose birth_y is 0. Example: is_register 0 and
                                // birth_y 0 opens the profile screen; is_register 0 with a nonzero
                                // birth_y calls onLoginSuccess.
                                if (1 == result.is_register || result.birth_y == 0) {
                                    val intent = Intent()
                                    intent.setClass(this@AuthCodeActivity, NewPerfectUserActivity::class.java)
                                    intent.putExtra("token", result.token)
                                    if (result.snsInfo != null && result.snsInfo.isNotEmpty()) {
                                        // Only the first snsInfo entry is passed on, when the
                                        // list has one.
                                        intent.putExtra("snsId", result.snsInfo[0].sns_id)
                                        intent.putExtra("snsType", result.snsInfo[0].sns_type)
                                    }
                                    intent.putExtra("uuid", result.uid)
                                    intent.putExtra("fromStart", fromStart)
                                    // The profile screen starts with FLAG_ACTIVITY_NEW_TASK and
                                    // FLAG_ACTIVITY_NO_USER_ACTION, and this activity is not
                                    // finished here.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                                    this@AuthCodeActivity.startActivity(intent)

                                } else {
                                    onLoginSuccess()
                                }
                            }

                        })
                    }

                    override fun onFailure(e: Throwable) {
                        // A message containing "HTTP 400" becomes the wrong-code toast. Any other
                        // message, null included, is passed to the toast as is.
                        if (e.message!=null&&e.message!!.contains("HTTP 400")) {
                            toastOnUiThread("您的验证码输入错误")
                        } else {
                            toastOnUiThread(e.message)
                        }
                    }

                })
    }

    /**
     * Opens a loading dialog when the request starts and dismisses it in both callbacks. On
     * success the isFinishing check comes before the dismiss, and a null result returns without a
     * toast.
     */
    private fun submitLoginCode(code: String) {
        val api: ApiService = ApiClient().create()
        val et_phone_number:EditText = findViewById(R.id.et_phone_number)
        val phoneNumber = et_phone_number.text.toString()
        // 国家地区码 86
        // 手机号
        // 验证码
        // ticket
        api.loginWithCode("86", phoneNumber, code, ticket?:"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<ResponseEaseLogin>() {

                    override fun onStart() {
                        showLoadingDialog()
                    }

                    override fun onSuccess(result: ResponseEaseLogin?) {
                        if(isFinishing){
                            return
                        }
                        dismissLoadingDialog()
                        if (result == null) {
                            return
                        }
                        // The branches below run only if handleLogin calls onSuccess; its
                        // onFailure does nothing.
                        LoginHelper.handleLogin(this@AuthCodeActivity, result, object:LoginHelper.LoginCallback{
                            override fun onFailure() {

                            }

                            override fun onSuccess() {
                                // Records one event per successful login through
                                // DensityUtils.onEvent: "Reg_done" for a new registration,
                                // "login_old" otherwise, both tagged "code".
                                if(result.is_register == 1) {
                                    DensityUtils.onEvent(this@AuthCodeActivity.applicationContext,"Reg_done", "code")
                                }else{
                                    DensityUtils.onEvent(this@AuthCodeActivity.applicationContext, "login_old", "code")
                                }
                                // Same first-value-wins rule for newUserFlag as the register path.
                                // Unlike that path, no "userToken" write happens here.
                                if(result.is_register == 1){
                                    if(!(MMKVUtils.getInt("newUserFlag") != 0)){
                                        MMKVUtils.put("newUserFlag", result.uid)
                                    }
                                }
                                //1 去完善信息
                                if (1 == result.is_register || result.birth_y == 0) {
                                    val intent = Intent()
                                    intent.setClass(this@AuthCodeActivity, NewPerfectUserActivity::class.java)
                                    intent.putExtra("token", result.token)
                                    if (result.snsInfo != null && result.snsInfo.isNotEmpty()) {
                                        intent.putExtra("snsId", result.snsInfo[0].sns_id)
                                        intent.putExtra("snsType", result.snsInfo[0].sns_type)
                                    }
                                    intent.putExtra("uuid", result.uid)
                                    // Unlike the register path, which passes fromStart, login
                                    // always marks the profile screen as opened from start.
                                    intent.putExtra("fromStart", true)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                                    this@AuthCodeActivity.startActivity(intent)
                                } else {
                                    onLoginSuccess()
                                }
						     }

                        })
                    }

                    override fun onFailure(e: Throwable) {
						
                        // Closes the dialog opened in onStart, then maps "HTTP 400" to the
                        // wrong-code message.
                        dismissLoadingDialog()
                        if (e.message!=null&&e.message!!.contains("HTTP 400")) {
                            toastOnUiThread("您的验证码输入错误")
                        } else {
                            toastOnUiThread(e.message)
                        }
                    }

                })
    }

    /**
     * The layout must be set before initView, which finds every view by id. In this class, tapping
     * the countdown view is the only path to sendVerifyCode, so no code is sent when the screen
     * opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492908)
        setTitle("验证码登录")
        initView()
        val countDownView:CountDownViewForCode = findViewById(R.id.countDownView)
        countDownView.setOnClickListener {
            tryResendCode()
        }
    }

    /**
     * Needs a non-blank phone number. The send is blocked only when the image-code layout and its
     * InputCodeView are both visible and that input holds fewer than nums characters. Example:
     * nums 4, both visible and 3 characters entered gives a toast and no request; with the layout
     * hidden, the code is sent regardless.
     */
    fun tryResendCode() {
        val et_phone_number:EditText = findViewById(R.id.et_phone_number)
        val telephone = et_phone_number.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(telephone)) {
            toastOnUiThread("请输入手机号")
            return
        }
        val imgCodeLayout:LinearLayout = findViewById(R.id.imgCodeLayout)
        val inputImgCode:InputCodeView = findViewById(R.id.inputImgCode)
        if (imgCodeLayout.visibility == View.VISIBLE&&inputImgCode.visibility == View.VISIBLE && inputImgCode.code.length < inputImgCode.nums) {
            toastOnUiThread("您的操作过于频繁，请输入正确的图形验证码后再点击重新发送")
        } else {
            sendVerifyCode()
        }
    }

    /**
     * Counts the attempt and starts the countdown before the request, so the failure and null-body
     * paths reset it. A successful response replaces any earlier ticket, which lets the
     * InputCodeView auto-submit.
     */
    fun sendVerifyCode() {
        sendCount++
        val countDownView:CountDownViewForCode? = findViewById(R.id.countDownView)
        countDownView?.startCountDown()
        val api: AnswerHistoryApi = ServiceCreator.createGsonService(AnswerHistoryApi::class.java)
        val et_phone_number:EditText? = findViewById(R.id.et_phone_number)
        // The phone text goes unvalidated for format and untrimmed. With a null field,
        // `?.text.toString()` yields the string "null".
        api.sendVerifyCode(et_phone_number?.text.toString(), 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<VerifyCodeBean>() {

                    override fun onStart() {
                        showLoadingDialog("请稍候...")
                    }

                    override fun onSuccess(result: VerifyCodeBean?) {
                        // Dismisses before the isFinishing check, so the dialog closes even when
                        // the screen is going away.
                        dismissLoadingDialog()
                        if(isFinishing){
                            return
                        }
                        if (result == null) {
                            toastOnUiThread("出了点错，请重新发送")
                            // A missing body resets the countdown so the user can ask for a new
                            // code at once.
                            countDownView!!.resetCountDown()
                            return
                        }
                        // Overwrites any ticket from an earlier send.
                        setTicket(result.ticket)
                        toastOnUiThread("验证码发送成功")
                    }

                    override fun onFailure(e: Throwable) {
                        dismissLoadingDialog()
                        if(isFinishing){
                            return
                        }
                        // Resetting lets the user resend immediately. A message containing "HTTP
                        // 400" is reported here as a bad phone-number format, not a wrong code.
                        countDownView?.resetCountDown()
                        if (e.message!=null&&e.message!!.contains("HTTP 400")) {
                            toastOnUiThread("您的手机号码格式不对")
                        } else {
                            toastOnUiThread(e.message)
                        }
                    }
                })
    }

}
