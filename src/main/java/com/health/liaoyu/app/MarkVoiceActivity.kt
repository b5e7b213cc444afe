/*
 * Runs a rating screen for a finished voice chat. The user picks one to five stars, may edit an
 * impression text, may tick a follow option and may open a gift picker, and the rating is then
 * posted to the server. The uid, channel and avatar come from intent extras, or from a JSON
 * payload that replaces them. Two requests use them: one prefills the impression text and the
 * other finds out whether the user already follows the other party. Star taps drive updateStarUi,
 * which redraws the stars, label, hint, gift button and follow row from the chosen count. Commit
 * validates the input, then either follows first and submits from the follow callbacks or submits
 * directly.
 */
package com.health.liaoyu.app

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.LiveMsgEntity
import com.health.liaoyu.app.entity.LivePreEntity
import com.health.liaoyu.app.entity.response.LiveGiftBean
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelBean
import com.health.liaoyu.new_liaoyu.bean.GiveLiveVoiceBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.compose.evaluation.EvaluationActivity
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.FocusUserUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.health.liaoyu.utils.DeviceUtils
import org.json.JSONObject

class MarkVoiceActivity : BaseActivity() {
    // Views looked up by id, kept so each id is searched only once
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * These accessors take the activity explicitly. Every shown caller passes this activity, so
     * they read and write its own fields.
     */
    private fun getImpression(activity: MarkVoiceActivity): String {
        return activity.impression
    }

    private fun isFollowing(activity: MarkVoiceActivity): Boolean {
        return activity.following
    }

    private fun submitAfterFollow(activity: MarkVoiceActivity) {
        activity.submitRating()
    }

    private fun setImpression(activity: MarkVoiceActivity, value: String) {
        activity.impression = value
    }

    private fun setFollowing(activity: MarkVoiceActivity, value: Boolean) {
        activity.following = value
    }

    private fun setFollowChecked(activity: MarkVoiceActivity, value: Boolean) {
        activity.followChecked = value
    }

    private fun setTipEnabled(activity: MarkVoiceActivity, value: Boolean) {
        activity.tipEnabled = value
    }

    /**
     * Each star's listener carries a fixed count, so a tap always sets an absolute value and never
     * toggles. Tapping mark_start_3 redraws for 3 and stores starLevel = 3.
     */
    private fun bindStarClick(view: View, star: Int) {
        view.setOnClickListener { onStarClicked(this@MarkVoiceActivity, star, it) }
    }

    private fun onStarClicked(activity: MarkVoiceActivity, star: Int, view: View) {
        // updateStarUi never reads starLevel, so redrawing before storing the value gives the same
        // result.
        updateStarUi(star)
        starLevel = star
    }

    /**
     * readIntentExtras fills both ids before any request runs. The requests that need one of them
     * return early when it is null.
     */
    private var uid: String? = null
    private var channelId: String? = null

    private var avatarUrl: String? = null
    /**
     * Filled from the keyword response and copied into etMark. Submission reads etMark rather than
     * this field, so the user's edits are what get sent.
     */
    private var impression = ""
    /**
     * Last tapped star count. It stays 0 until the first tap, and commit refuses anything below 1.
     */
    private var starLevel = 0
    /**
     * Becomes true only when the keyword response carries an impression. It decides whether tvTip
     * is shown and whether etMark fades in.
     */
    private var tipEnabled = false
    /**
     * Makes the etMark fade-in run at most once, because nothing resets it.
     */
    private var tipScheduled = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The user's own follow tick, flipped by tapping ll_follow. When it is set, commit follows the
     * user before submitting.
     */
    private var followChecked = false
    /**
     * The server's answer that a follow already exists. Once true, updateFollowView returns at
     * once, so the hidden follow row stays hidden.
     */
    private var following = false
    /**
     * Shared by onGiftClicked and onActivityResult so the gift picker's result can be recognised.
     */
    private var giftRequestCode = 1

    /**
     * Requests evaluation keywords for the uid in the "chat" context on this channel. A null or
     * empty uid skips the call, and a null channel returns from the method before the request is
     * built.
     */
    private fun loadImpression(s: String?) {
        if (s.isNullOrEmpty()) {
            return
        }
        GsonApiHolder().service
            .getEvaluateKeywords(s.toInt(), "chat", channelId ?: return)
            .compose(ActivityTransformer(this))
            .compose(
                ProgressUtils.getInstance().progressTransformer(this@MarkVoiceActivity)
            )
            .subscribe(object : BaseObserver<EvaluateLabelBean>() {
                override fun onSuccess(evaluateLabelBean: EvaluateLabelBean?) {
                    // A null body leaves tipEnabled and etMark as they were.
                    if (evaluateLabelBean == null) {
                        return
                    }
                    // If impression is "X", the tip is enabled and "X" is written into etMark. A
                    // null impression disables the tip and leaves etMark untouched.
                    if (evaluateLabelBean.impression == null) {
                        setTipEnabled(this@MarkVoiceActivity, false)
                    } else {
                        setTipEnabled(this@MarkVoiceActivity, true)
                        val labelText = evaluateLabelBean.impression
                        setImpression(this@MarkVoiceActivity, labelText ?: "")
                        (findCachedView(R.id.etMark) as EditText).setText(getImpression(this@MarkVoiceActivity))
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * Fetches the profile for uid and counts is_follow equal to 1 as following. A null profile
     * reads as not following.
     */
    private fun loadFollowStatus() {
        val service = GsonApiHolder().service
        val id = uid ?: return
        service.getUserProfileById(id.toInt())
            .compose(ActivityTransformer(this))
            .compose(
                ProgressUtils.getInstance().progressTransformer(this@MarkVoiceActivity)
            )
            .subscribe(object : BaseObserver<UserProFileBean>() {
                override fun onSuccess(userProFileBean: UserProFileBean?) {
                    val isFollow = userProFileBean?.is_follow == 1
                    setFollowing(this@MarkVoiceActivity, isFollow)
                    // Following hides the follow row at once. Otherwise followChecked is cleared,
                    // so the tick starts off.
                    if (isFollowing(this@MarkVoiceActivity)) {
                        (findCachedView(R.id.ll_follow) as LinearLayout?)?.visibility = View.GONE
                    } else {
                        setFollowChecked(this@MarkVoiceActivity, false)
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }
            })
    }

    private fun setCommitVisibility(visibility: Int) {
        (findCachedView(R.id.btnCommit) as Button?)?.visibility = visibility
    }

    /**
     * The order matters. The layout must be set before any findCachedView call, and
     * readIntentExtras must run before the two requests that read uid and channelId.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(2131558451)
        readIntentExtras()
        loadImpression(uid)
        setupView()
        loadFollowStatus()
    }

    /**
     * Extras are read first. When parseIntentJson returns an object, its avatar, uid and channel
     * replace the extras.
     */
    private fun readIntentExtras() {
        avatarUrl = intent.getStringExtra("avatar")
        channelId = intent.getStringExtra("channel")
        uid = intent.getStringExtra("uid")
        val json = parseIntentJson()
        if (json != null) {
            avatarUrl = json.optString("avatar")
            uid = json.optString("uid")
            // optString returns an empty string for a missing key, which leads to the optInt
            // fallback. A payload with no uid therefore gives uid "0".
            uid = if (uid != null && !uid!!.isEmpty()) {
                uid
            } else {
                json.optInt("uid").toString()
            }
            channelId = json.optString("channel")
        }
    }

    /**
     * The single submit path, used both by commit and by the follow callbacks, so the same
     * starLevel is sent either way.
     */
    private fun submitRating() {
        submitStars(starLevel)
    }

    /**
     * Posts the channel, the star count and the current etMark text. With a null channel nothing
     * is sent.
     */
    private fun submitStars(stars: Int) {
        val channel = channelId ?: return
        val service = GsonApiHolder().service
        service.markChatVoice(
            channel, stars, (findCachedView(R.id.etMark) as EditText).text.toString(), null
        )
            .compose(ActivityTransformer(this))
            .compose(
                ProgressUtils.getInstance().progressTransformer(this@MarkVoiceActivity)
            )
            .subscribe(object : BaseObserver<GiveLiveVoiceBean>() {
                override fun onSuccess(giveLiveVoiceBean: GiveLiveVoiceBean?) {
                    // The response can arrive after the screen has started finishing. In that case
                    // the toast, popup and result are all skipped.
                    if (isFinishing) {
                        return
                    }
                    showToast(giveLiveVoiceBean?.msg)
                    // Both steps can run for one response. show_popup == 1 opens
                    // EvaluationActivity, and status == 0 then also finishes this screen with
                    // RESULT_OK.
                    if (giveLiveVoiceBean?.show_popup == 1) {
                        EvaluationActivity.start(this@MarkVoiceActivity)
                    }
                    if (giveLiveVoiceBean != null && giveLiveVoiceBean.status == 0) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }
            })
    }

    /**
     * Fades the view from alpha f to 0 and back to f over 500 ms. The label pulses with f = 1 and
     * the tip with f = 0.5, so each returns to its own resting opacity.
     */
    private fun pulseText(view: TextView, s: String, f: Float) {
        ObjectAnimator.ofFloat(view, "alpha", *floatArrayOf(f, 0.0f, f)).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 500L
            start()
        }
        // The text is swapped 200 ms in, while the view is still fading out, so the change is
        // partly masked. Both the text and the fade are restarted on every star tap.
        view.postDelayed({ applyText(view, s) }, 200L)
    }

    private fun applyText(textView: TextView, txt: String) {
        textView.text = txt
    }

    /**
     * Does nothing once the server reports following. Otherwise the row shows only for 3 stars or
     * more: 2 hides it, 3 shows it.
     */
    private fun updateFollowView(stars: Int) {
        if (following) {
            return
        }
        if (stars < 3) {
            (findCachedView(R.id.ll_follow) as LinearLayout).visibility = View.GONE
        } else {
            (findCachedView(R.id.ll_follow) as LinearLayout).visibility = View.VISIBLE
        }
        // The icon follows followChecked, so each toggle flips between the two drawables.
        val resId = if (followChecked) 2131231266 else 2131230973
        (findCachedView(R.id.iv_follow) as ImageView).setImageResource(resId)
    }

    /**
     * Styles the status bar, loads the avatar and binds every click listener. It must run after
     * setContentView, because every lookup goes through findCachedView.
     */
    private fun setupView() {
        window.apply {
            // Android applies statusBarColor only when the translucent flag is cleared and the
            // window draws system bar backgrounds.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = resources.getColor(2131100366)
        }
        avatarUrl?.let { url ->
            (findCachedView(R.id.civ_avatar) as ImageView?)?.let { ImageLoaderUtils.loadImage(it, url) }
        }
        (findCachedView(R.id.ivClose) as ImageView?)?.setOnClickListener { showCancelDialog(this@MarkVoiceActivity, it) }
        (findCachedView(R.id.btnCommit) as Button?)?.setOnClickListener { onCommitClicked(this@MarkVoiceActivity, it) }
        bindStarClick(findCachedView(R.id.mark_start_1) as ImageView, 1)
        bindStarClick(findCachedView(R.id.mark_start_2) as ImageView, 2)
        bindStarClick(findCachedView(R.id.mark_start_3) as ImageView, 3)
        bindStarClick(findCachedView(R.id.mark_start_4) as ImageView, 4)
        bindStarClick(findCachedView(R.id.mark_start_5) as ImageView, 5)
        (findCachedView(R.id.ll_follow) as LinearLayout).setOnClickListener { onFollowClicked(this@MarkVoiceActivity, it) }
        (findCachedView(R.id.tv_gift) as TextView).setOnClickListener { onGiftClicked(this@MarkVoiceActivity, it) }
    }

    /**
     * Builds the same dialog as onBackPressed. The first callback dismisses and finishes the
     * activity; the second only dismisses, so the rating screen stays open.
     */
    private fun showCancelDialog(activity: MarkVoiceActivity, view: View) {
        val title = activity.getString(2131820701)
        val line = activity.getString(2131820700)
        val confirmText = activity.getString(2131820674)
        val cancelText = activity.getString(R.string.commit_evaluate)
        val dialog = BaseTitleDialog(
            title, line, confirmText, cancelText, {
                it.dismiss()
                activity.finish()
            }, {
                it.dismiss()
            })
        dialog.show(activity.supportFragmentManager, "")
    }

    /**
     * Checks run in this order: first the text length, then the star count, then the follow tick.
     * One typed character fails the first check, while empty text passes it.
     */
    private fun onCommitClicked(activity: MarkVoiceActivity, view: View) {
        if (!TextUtils.isEmpty((activity.findCachedView(R.id.etMark) as EditText).text)
            && (activity.findCachedView(R.id.etMark) as EditText).text.length < 2
        ) {
            activity.showToast("最少限制2个字")
        } else if (activity.starLevel < 1) {
            activity.showToast("最少一星哦")
        } else if (activity.followChecked) {
            // The rating is submitted from the follow callbacks
            activity.followUser(activity.uid)
        } else {
            activity.submitRating()
        }
    }

    /**
     * Flips the tick and redraws with a fixed count of 4. Since 4 is at least 3, the row stays
     * visible and only the icon changes.
     */
    private fun onFollowClicked(activity: MarkVoiceActivity, view: View) {
        activity.followChecked = !activity.followChecked
        activity.updateFollowView(4)
    }

    /**
     * Passes the channel and uid to the gift picker inside a LivePreEntity. The picker's result is
     * handled by onActivityResult under giftRequestCode.
     */
    private fun onGiftClicked(activity: MarkVoiceActivity, view: View) {
        val intent = Intent(activity, LiveGiftBottomActivity::class.java)
        intent.putExtra("r", "")
        intent.putExtra("position", "mark")
        val livePreEntity = LivePreEntity()
        livePreEntity.setTitle(activity.channelId)
        // A null uid is sent as count 0.
        livePreEntity.setCount(activity.uid?.toInt() ?: 0)
        intent.putExtra("liveEntity", livePreEntity)
        activity.startActivityForResult(intent, activity.giftRequestCode)
    }

    /**
     * The view is made visible before the alpha goes from 0 to 1 over 800 ms, so it appears faded
     * rather than popping in.
     */
    private fun fadeInView(view: View) {
        view.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(view, "alpha", *floatArrayOf(0.0f, 1.0f)).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 800L
            start()
        }
    }

    /**
     * Called only from star taps with 1 to 5. It first decides whether the tip is shown and
     * schedules the one-time etMark fade-in, then clears every star's selection and redraws.
     */
    private fun updateStarUi(stars: Int) {
        if (tipEnabled) {
            if (!tipScheduled) {
                tipScheduled = true
                // The fade-in is posted on the main handler 150 ms later, and tipScheduled blocks
                // any repeat on later taps.
                mainHandler.postDelayed({ fadeInInput(this@MarkVoiceActivity) }, 150L)
            }
            (findCachedView(R.id.tvTip) as TextView?)?.let { CommonUtils.show(it) }
        } else {
            (findCachedView(R.id.tvTip) as TextView?)?.let { CommonUtils.hide(it) }
        }
        (findCachedView(R.id.mark_start_1) as ImageView).background = getDrawable(2131231312)
        (findCachedView(R.id.mark_start_1) as ImageView).isSelected = false
        (findCachedView(R.id.mark_start_2) as ImageView).isSelected = false
        (findCachedView(R.id.mark_start_3) as ImageView).isSelected = false
        (findCachedView(R.id.mark_start_4) as ImageView).isSelected = false
        (findCachedView(R.id.mark_start_5) as ImageView).isSelected = false
        // For counts 2 to 5, the first n stars are selected. For 1, only the first star's
        // background drawable changes instead. Each branch pulses the rating label and tvTip, sets
        // the etMark hint and shows btnCommit.
        when (stars) {
            1 -> {
                (findCachedView(R.id.mark_start_1) as ImageView).background = getDrawable(2131230855)
                (findCachedView(R.id.tv_please_mark_star) as TextView).apply {
                    pulseText(this, "差评😤", 1f)
                }
                (findCachedView(R.id.tvTip) as TextView).apply {
                    pulseText(this, "对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）", 0.5f)
                }
                (findCachedView(R.id.etMark) as EditText).hint = "您可以在这里留下宝贵意见(非必填)"
                setCommitVisibility(View.VISIBLE)
            }
            2 -> {
                (findCachedView(R.id.mark_start_1) as ImageView).isSelected = true
                (findCachedView(R.id.mark_start_2) as ImageView).isSelected = true
                (findCachedView(R.id.tv_please_mark_star) as TextView).apply {
                    pulseText(this, "差评😤", 1f)
                }
                (findCachedView(R.id.tvTip) as TextView).apply {
                    pulseText(this, "对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）", 0.5f)
                }
                (findCachedView(R.id.etMark) as EditText).hint = "您可以在这里留下宝贵意见(非必填)"
                setCommitVisibility(View.VISIBLE)
            }
            3 -> {
                (findCachedView(R.id.mark_start_1) as ImageView).isSelected = true
                (findCachedView(R.id.mark_start_2) as ImageView).isSelected = true
                (findCachedView(R.id.mark_start_3) as ImageView).isSelected = true
                (findCachedView(R.id.tv_please_mark_star) as TextView).apply {
                    pulseText(this, "一般", 1f)
                }
                (findCachedView(R.id.tvTip) as TextView).apply {
                    pulseText(this, "对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）", 0.5f)
                }
                (findCachedView(R.id.etMark) as EditText).hint = "您能用文字描 述一下此次连麦的感受吗？（非必填）"
                setCommitVisibility(View.VISIBLE)
            }
            4 -> {
                (findCachedView(R.id.mark_start_1) as ImageView).isSelected = true
                (findCachedView(R.id.mark_start_2) as ImageView).isSelected = true
                (findCachedView(R.id.mark_start_3) as ImageView).isSelected = true
                (findCachedView(R.id.mark_start_4) as ImageView).isSelected = true
                (findCachedView(R.id.tv_please_mark_star) as TextView).apply {
                    pulseText(this, "好评👍", 1f)
                }
                (findCachedView(R.id.tvTip) as TextView).apply {
                    pulseText(this, "对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）", 0.5f)
                }
                (findCachedView(R.id.etMark) as EditText).hint = "您能用文字描述一下此次连麦的感受吗？（非必填）"
                setCommitVisibility(View.VISIBLE)
            }
            5 -> {
                (findCachedView(R.id.mark_start_1) as ImageView).isSelected = true
                (findCachedView(R.id.mark_start_2) as ImageView).isSelected = true
                (findCachedView(R.id.mark_start_3) as ImageView).isSelected = true
                (findCachedView(R.id.mark_start_4) as ImageView).isSelected = true
                (findCachedView(R.id.mark_start_5) as ImageView).isSelected = true
                (findCachedView(R.id.tv_please_mark_star) as TextView).apply {
                    pulseText(this, "很棒👍", 1f)
                }
                (findCachedView(R.id.tvTip) as TextView).apply {
                    pulseText(this, "对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）", 0.5f)
                }
                (findCachedView(R.id.etMark) as EditText).hint = "您能用文字描述一下此次连麦的感受吗？（非必填）"
                setCommitVisibility(View.VISIBLE)
            }
        }
        // The gift button is only offered for ratings of three stars or more
        (findCachedView(R.id.tv_gift) as TextView).visibility = if (stars < 3) View.GONE else View.VISIBLE
        // Below 3 stars the gift button is gone and the button row shrinks to 150 dp. From 3 up it
        // fills the width to hold both buttons.
        if (stars < 3) {
            (findCachedView(R.id.ll_btn) as LinearLayout).layoutParams.width = DeviceUtils.dpToPx(this, 150.0f)
        } else {
            (findCachedView(R.id.ll_btn) as LinearLayout).layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // The follow row uses the same 3-star threshold as the gift button.
        updateFollowView(stars)
        // Star taps always pass at least 1, so they give the button its first text colour and
        // background.
        if (stars > 0) {
            (findCachedView(R.id.btnCommit) as Button?)?.let {
                it.setTextColor(resources.getColor(2131100402))
                it.background = getDrawable(2131230922)
            }
        } else {
            (findCachedView(R.id.btnCommit) as Button?)?.let {
                it.setTextColor(resources.getColor(2131099809))
                it.background = getDrawable(2131230918)
            }
        }
    }

    /**
     * Runs from the delayed post in updateStarUi.
     */
    private fun fadeInInput(activity: MarkVoiceActivity) {
        val editText = activity.findCachedView(R.id.etMark) as EditText
        activity.fadeInView(editText)
    }

    /**
     * A null uid returns before any follow is attempted. The same submit action is passed as both
     * callbacks, so whichever one the helper invokes, the rating is then sent.
     */
    fun followUser(uid: String?) {
        if (uid == null) {
            return
        }
        FocusUserUtils.getInstance().followUser(
            this,
            uid.toInt(),
            { submitAfterFollow(this@MarkVoiceActivity) },
            { submitAfterFollow(this@MarkVoiceActivity) }
        )
    }

    /**
     * Handles only the gift picker's request code with RESULT_OK (-1) and a non-null intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode != giftRequestCode || resultCode != -1 || intent == null) {
            return
        }
        val liveGiftBean = intent.getSerializableExtra("liveGiftBean") as LiveGiftBean
        val liveMsgEntity = LiveMsgEntity()
        liveMsgEntity.handleCode(16)
        val message = LiveMsgEntity.MessageInfo()
        message.type = liveGiftBean.count
        message.extra = liveGiftBean.cartoon_url
        message.content = liveGiftBean.img
        // The message is dropped when the gift image or the cartoon URL is empty. A count of 0
        // also skips handling it.
        if (TextUtils.isEmpty(message.content)) {
            return
        }
        if (TextUtils.isEmpty(message.extra)) {
            return
        }
        if (message.type != 0) {
            liveMsgEntity.handleMessage(message)
            liveMsgEntity.handleType(MMKVUtils.getUserId())
        }
    }

    /**
     * Replaces the default back action, which would finish at once, with the confirmation dialog
     * used by the close icon.
     */
    override fun onBackPressed() {
        val title = getString(2131820701)
        val message = getString(2131820700)
        val confirmText = getString(2131820674)
        val cancelText = getString(R.string.commit_evaluate)
        val titleDialog = BaseTitleDialog(
            title, message, confirmText, cancelText, {
                it.dismiss()
                this@MarkVoiceActivity.finish()
            }, {
                it.dismiss()
            })
        titleDialog.show(supportFragmentManager, "")
    }

    /**
     * Only views that were found are cached. An id that is missing from the layout returns null
     * and is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            } else {
                return null
            }
        }
        return view
    }
}
