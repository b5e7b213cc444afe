/*
 * A singleton that gathers app-wide helpers: file paths for logs and the APK, resource lookups
 * through the activity that ActivityManager reports as current, view-visibility extensions, date
 * and number formatting, short page-name strings, and checks of account ids against the bean from
 * AppMainActivity.stateAccessor. Most resource helpers read the current activity at call time, so
 * they depend on one being in front. The color and string helpers then fall back to a fixed value,
 * while the dimension and drawable helpers throw. Kotlin extensions are paired with plain wrappers
 * further down, so Java callers can reach the same logic.
 */
package com.health.liaoyu.new_liaoyu.utils

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.google.gson.JsonParser
import com.health.liaoyu.app.WebBrowserActivity
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.activity.ask.AnswerDetailsActivity
import com.health.liaoyu.new_liaoyu.activity.ask.NewMyAnswerHistoryActivity
import com.health.liaoyu.new_liaoyu.activity.user.MyVoiceHistoryListActivity
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.activity.user.UserListActivity
import com.health.liaoyu.new_liaoyu.compose.setting.ReplacePhoneActivity
import com.health.liaoyu.new_liaoyu.fragment.HomeAnswerFragment
import com.health.liaoyu.new_liaoyu.fragment.HomeFragment
import com.health.liaoyu.new_liaoyu.fragment.HomeMessageFragment
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.im.activity.SystemMessageActivity
import com.health.liaoyu.new_liaoyu.live.activity.LiveListActivity
import com.health.liaoyu.new_liaoyu.live.activity.NewLiveActivity
import com.netease.nimlib.sdk.mixpush.MixPushConfig
import java.io.File
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.floor

object CommonUtils {

    /**
     * Each path is built once, when CommonUtils is first touched, from the context ActivityManager
     * holds at that moment. If getExternalFilesDir returns null, the safe call gives null and the
     * concatenation yields a string that starts with the text null.
     */
    private val voiceLogPath: String = ActivityManager.getInstance().getContext()
        .getExternalFilesDir(null)?.absolutePath + File.separator + "liaoyu_im_voice_log.log"

    private val agoraSdkLogPath: String = ActivityManager.getInstance().getContext()
        .getExternalFilesDir(null)?.absolutePath + File.separator + "agorasdk.log"

    private val agoraRtmLogPath: String = ActivityManager.getInstance().getContext()
        .getExternalFilesDir(null)?.absolutePath + File.separator + "agorartm.log"

    /**
     * Ends with the separator so that a file name can be appended directly.
     */
    private val logDirPath: String = ActivityManager.getInstance().getContext()
        .getExternalFilesDir(null)?.absolutePath + File.separator

    private val apkPath: String = ActivityManager.getInstance().getContext()
        .getExternalFilesDir(null)?.absolutePath + File.separator + "liaoyu.apk"


    /**
     * A Float's fractional part is either zero or at least the float's spacing, so the 1e-10
     * tolerance in practice passes only values with no fraction. For example, 3.0 gives 0 and
     * passes, and 2.5 gives 0.5 and fails.
     */
    private fun isWholeNumber(number: Float?): Boolean {
        if (number == null) return false
        return number - floor(number) < 1e-10
    }

    /**
     * Parsing with a ParsePosition makes SimpleDateFormat return null instead of throwing, so
     * null, empty or unparseable text yields 0. The text is read in the device's default time
     * zone.
     */
    fun parseTimestamp(createTime: String?): Long {
       // SimpleDateFormat is not thread-safe, and a new instance per call avoids sharing one
       // across threads.
       val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
       val date = sdf.parse(createTime ?: "", ParsePosition(0))
       return date?.time ?: 0L
    }

    fun View.show(): View = apply { visibility = View.VISIBLE }

    /**
     * Builds the mix-push configuration for the NetEase IM SDK by filling each vendor channel's
     * app id, key and certificate name.
     */
    fun createMixPushConfig(): MixPushConfig {
        return MixPushConfig().apply {
            xmAppId = "YOUR_XM_APP_ID"
            xmAppKey = "YOUR_XM_APP_KEY"
            xmCertificateName = "liaoyu-xm"
            hwAppId = "YOUR_HW_APP_ID"
            hwCertificateName = "liaoyu-hw"
            vivoCertificateName = "liaoyu-vivo"
            oppoAppId = "YOUR_OPPO_APP_ID"
            oppoAppKey = "YOUR_OPPO_APP_KEY"
            oppoAppSercet = "YOUR_OPPO_APP_SECRET"
            oppoCertificateName = "liaoyu-oppo"
            honorCertificateName = "liaoyu-honor"
        }
    }

    /**
     * On API 23 and above, the color is resolved against the current activity's theme; below that,
     * the untheme'd call is used. With no current activity, both paths return the fixed fallback
     * integer instead of throwing.
     */
    fun getActivityColor(@ColorRes resId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ActivityManager.getInstance().currentActivity()?.resources?.getColor(
                resId,
                (ActivityManager.getInstance().currentActivity() ?: return 2131100366).theme
            ) ?: 2131100366
        }
        return ActivityManager.getInstance().currentActivity()?.resources?.getColor(resId) ?: 2131100366
    }

    /**
     * Returns the dimension in pixels for the current activity's display metrics. With no current
     * activity, the !! throws NullPointerException.
     */
    fun getDimension(@DimenRes resId: Int): Float {
        val dimension =
            ActivityManager.getInstance().currentActivity()?.resources?.getDimension(resId)
        return dimension!!
    }

    fun getApkPath(): String = apkPath

    /**
     * Resolves the drawable with the current activity's theme through ResourcesCompat. If there is
     * no activity or the lookup yields null, the !! throws.
     */
    fun getDrawable(@DrawableRes resId: Int): Drawable {
        val drawable =
            ActivityManager.getInstance().currentActivity()?.resources?.let { ResourcesCompat.getDrawable(it, resId, ActivityManager.getInstance().currentActivity()?.theme) }
        return drawable!!
    }

    fun getAgoraRtmLogPath(): String = agoraRtmLogPath

    fun getAgoraSdkLogPath(): String = agoraSdkLogPath

    fun getVoiceLogPath(): String = voiceLogPath

    /**
     * Whole values drop their decimal part, so 3.0 becomes "3", while 2.5 stays "2.5" and null
     * becomes an empty string.
     */
    fun formatNumber(number: Float?): String {
        return if (number != null && isWholeNumber(number)) {
            number.toInt().toString()
        } else {
            number?.toString() ?: ""
        }
    }

    /**
     * The first matching type wins, and any activity not listed maps to an empty string.
     */
    fun Activity.getPageName(): String {
        return when (this) {
            is NewImChatActivity -> "chat"
            is NewLiveActivity -> "livepage"
            is WebBrowserActivity -> "web"
            is NewTalentDetailActivity -> "homepage"
            is SystemMessageActivity -> "systemMsgList"
            is LiveListActivity -> "livelist"
            is MyVoiceHistoryListActivity -> "chathistory"
            is AnswerDetailsActivity -> "askdetail"
            is UserListActivity -> "fansandfollow"
            is NewMyAnswerHistoryActivity -> "askHistory"
            is ReplacePhoneActivity -> "changephone"
            else -> ""
        }
    }

    /**
     * HomeFragment yields "chat", the same string that NewImChatActivity yields in getPageName.
     */
    fun Fragment.getFragmentPageName(): String {
        return when (this) {
            is HomeFragment -> "chat"
            is HomeAnswerFragment -> "ask"
            is HomeMessageFragment -> "msg"
            else -> ""
        }
    }

    fun getActivityString(@StringRes id: Int): String {
        // The inner return leaves the function directly, so the empty string is produced only when
        // there is no current activity.
        return ActivityManager.getInstance().currentActivity()?.let {
            return it.getString(id)
        } ?: ""
    }

    fun getLogDirPath(): String = logDirPath

    fun View.hide(): View = apply { visibility = View.GONE }

    fun View.makeInvisible(): View = apply { visibility = View.INVISIBLE }

    /**
     * Returns false for null or empty text and for any exception the parser raises; otherwise it
     * returns true.
     */
    fun String?.isValidJson(): Boolean {
        if (this.isNullOrEmpty()) return false
        return try {
            JsonParser().parse(this)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Treats a non-empty stored user token as evidence that earlier session data exists.
     */
    fun hasCachedData() = MMKVUtils.getUserToken().isNotEmpty()

    /**
     * Returns true when accid appears in any of the three user lists of the bean or equals its
     * service_accid. It returns false when no bean is loaded.
     */
    fun isRecommendedUser(accid: String): Boolean{
        val bean = AppMainActivity.stateAccessor.getAppStarBean() ?: return false
        val supervisesAccid = bean.supervises?.users?.find { it.accid == accid }
        val serviceAccid = bean.operations?.users?.find { it.accid == accid }
        val supervise = bean.recommend_chat?.users?.find { it.accid == accid }
        val isRecommend = supervisesAccid != null || serviceAccid != null || supervise != null || bean.service_accid == accid
        return isRecommend
    }

    /**
     * Hides the view first, then shows it with the icon of the first group whose list contains the
     * account, checked in the order supervises, operations, recommend_chat. With no bean or no
     * match, the view stays gone. Unlike isRecommendedUser, this method does not check
     * service_accid. An empty account returns the view without touching its visibility.
     */
    fun loadUserIcon(view: ImageView?, accountId: String?): ImageView? {
        if (accountId.isNullOrEmpty()) return view
        view?.let { it.hide() }
        val bean = AppMainActivity.stateAccessor.getAppStarBean()
        if (bean != null) {
            val supervisesAccid = bean.supervises?.users?.find { it.accid == accountId }
            if (supervisesAccid != null) {
                view?.let { with(ImageLoaderUtils) { it.loadImage(bean.supervises?.icon ?: "") } }
                view?.let { it.show() }
            } else {
                val serviceAccid = bean.operations?.users?.find { it.accid == accountId }
                if (serviceAccid != null) {
                    view?.let { with(ImageLoaderUtils) { it.loadImage(bean.operations?.icon ?: "") } }
                    view?.let { it.show() }
                } else {
                    val supervise = bean.recommend_chat?.users?.find { it.accid == accountId }
                    if (supervise != null) {
                        view?.let { with(ImageLoaderUtils) { it.loadImage(bean.recommend_chat?.icon ?: "") } }
                        view?.let { it.show() }
                    }
                }
            }
        }
        return view
    }


    /**
     * Gives Java code a getter that returns the singleton itself.
     */
    val instance: CommonUtils
        get() = this

    val logPath: String
        get() = voiceLogPath

    /**
     * The extension View.show() compiles to a JVM method show(View), which has the same signature
     * as this wrapper. The JvmName renames the wrapper so the two do not clash. The same applies
     * to the other renamed wrappers below.
     */
    @JvmName("showView")
    fun show(view: View): View = view.show()

    @JvmName("hideView")
    fun hide(view: View): View = view.hide()

    fun visible(view: View): View = view.show()

    fun gone(view: View): View = view.hide()

    fun invisible(view: View): View = view.makeInvisible()

    fun getString(@StringRes id: Int): String = getActivityString(id)

    fun getColor(@ColorRes resId: Int): Int = getActivityColor(resId)

    @JvmName("fragmentPageName")
    fun getFragmentPageName(fragment: Fragment): String = fragment.getFragmentPageName()

    @JvmName("pageName")
    fun getPageName(activity: Activity): String = activity.getPageName()

    @JvmName("validJson")
    fun isValidJson(text: String?): Boolean = text.isValidJson()

    fun parseTime(time: String?): Long = parseTimestamp(time)

    fun simpleDateFormat(timestamp: Long): String = formatDateTime(timestamp)

    fun priceToDiamond(price: Int): Int = divideByHundred(price)

    fun Int.toPrice(): Int = divideByHundred(this)

    fun setVipVisibility(view: ImageView?, accountId: String?): ImageView? = loadUserIcon(view, accountId)

    /**
     * Float division followed by toInt truncates toward zero. For example, 250 gives 2.5 and then
     * 2, and -250 gives -2.
     */
    fun divideByHundred(value: Int): Int {
        val result = value.toFloat() / 100
        return result.toInt()
    }

    fun setFlagOne(show: Boolean) {
    }

    fun setFlagTwo(show: Boolean) {
    }

    fun setSessionActive(active: Boolean) = setFlagOne(active)

    fun setSessionInitialized(initialized: Boolean) = setFlagTwo(initialized)

    /**
     * Underscores replace the usual separators, so the result contains no colons or spaces and can
     * be used inside a file name.
     */
    fun formatFileTimestamp(timestamp: Long): String {
        val date = Date(timestamp)
        val formatter = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
        return formatter.format(date)
    }

    /**
     * 格式化时间戳为可读字符串
     * @param timestamp 时间戳 (毫秒)
     * @return "yyyy-MM-dd HH:mm:ss" 格式
     */
    fun formatDateTime(timestamp: Long): String {
        val date = Date(timestamp)
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return formatter.format(date)
    }

    /**
     * The offset from 1900 selects the bucket. For example, an offset of 87 falls in 85..89 and
     * yields 85后, and an offset of 104 yields 00后. The ranges are contiguous from below 60 to
     * above 104.
     */
    fun getAgeGroup(birthYear: Int): String {
        // 出生年份与1900年的差值
        val days = (birthYear - 1900)

        return when {
            // 1960年之前
            days < 60 -> "60前"

            // 60后区间 (1960-1969)
            days in 60..69 -> "60后"

            // 70后区间 (1970-1974)
            days in 70..74 -> "70后"

            // 75后区间 (1975-1979)
            days in 75..79 -> "75后"

            // 80后区间 (1980-1984)
            days in 80..84 -> "80后"

            // 85后区间 (1985-1989)
            days in 85..89 -> "85后"

            // 90后区间 (1990-1994)
            days in 90..94 -> "90后"

            // 95后区间 (1995-1999)
            days in 95..99 -> "95后"

            // 00后区间 (2000-2004)
            days in 100..104 -> "00后"

            // 05后区间 (2005及以后)
            days > 104 -> "05后"

            // 其他情况返回空
            else -> ""
        }
    }
}
