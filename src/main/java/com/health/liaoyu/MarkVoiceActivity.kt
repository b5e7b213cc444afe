/*
 * Runs the screen where the user rates a finished voice chat with stars, an optional remark, an
 * optional follow and an optional gift. Arguments come from intent extras or a JSON payload, and a
 * server impression then prefills the remark box. Each rating change rewrites the prompt texts and
 * decides whether the tip, commit button, gift entry and follow row are shown. Commit checks the
 * input, then either follows the user and submits the rating from that request's callback, or
 * submits directly. A status-0 reply sets RESULT_OK and closes the screen, while a gift result can
 * post a live gift message.
 */
package com.health.liaoyu

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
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

import com.bumptech.glide.Glide
import com.health.liaoyu.app.entity.response.LiveGiftBean
import com.health.liaoyu.entity.LiveMsgEntity
import com.health.liaoyu.entity.LivePreEntity
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelBean
import com.health.liaoyu.new_liaoyu.bean.FocusBean
import com.health.liaoyu.new_liaoyu.bean.GiveLiveVoiceBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.LifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ViewUtils
import com.health.liaoyu.new_liaoyu.view.CommitEvaluateCancelDialog
import com.health.liaoyu.old_live.liveGift.view.LiveGiftBottomActivity
import com.health.liaoyu.utils.ActivityStackUtils
import com.health.liaoyu.utils.AnalyticsUtils
import com.health.liaoyu.utils.PrefUtils
import com.health.liaoyu.utils.DensityUtils
import com.health.liaoyu.view.ColoredRatingBar

import de.hdodenhof.circleimageview.CircleImageView

class MarkVoiceActivity : BaseActivity() {

    /**
     * These three are filled by loadArguments; when a JSON payload exists, its values replace the
     * extras.
     */
    private var avatarUrl: String? = null
    private var uid: String? = null
    private var channel: String? = null

    /**
     * When true, updateFollowButton always hides the follow row, so no second follow is offered.
     */
    private var isFollow = false
    /**
     * Toggled by the follow row and cleared whenever that row is hidden; the commit click reads it
     * to pick between followUser and submitCurrentRating.
     */
    private var followSelected = false

    /**
     * Main-looper handler, used only to delay the one-time fade-in of the remark box.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Guards the fade-in so it runs on the first rating change only.
     */
    private var ratingStarted = false

    /**
     * Holds the impression text returned by loadImpression before it is written into the remark
     * box.
     */
    private var markText: String = ""
    /**
     * Request code for the gift screen; onActivityResult ignores results carrying any other code.
     */
    private val requestCode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_mark_voice)
        // Arguments must be read first, since loadImpression needs uid; the impression request is
        // asynchronous, so initViews runs before its reply arrives.
        loadArguments()
        loadImpression(uid)
        initViews()
    }

    private fun loadArguments() {
        avatarUrl = intent.getStringExtra("avatar")
        channel = intent.getStringExtra("channel")
        uid = intent.getStringExtra("uid")
        isFollow = intent.getBooleanExtra("isFollow", false)

        getIntentJson()?.let { json ->
            avatarUrl = json.optString("avatar")
            // uid may arrive as text or as a number; an empty text value falls back to optInt,
            // converted to its decimal text.
            uid = json.optString("uid").takeUnless { it.isNullOrEmpty() } ?: json.optInt("uid").toString()
            isFollow = json.optBoolean("isFollow")
            channel = json.optString("channel")
        }
    }

    private fun loadImpression(uid: String?) {
        // With no uid no request is made and the remark box stays empty; uid must be numeric text,
        // because toInt throws otherwise.
        if (uid.isNullOrEmpty()) return
        ApiClient().service.getMarkKeywords(uid.toInt(), "chat")
            .compose(LifecycleTransformer(this))
            .compose(ProgressUtils.instance.showProgress(this))
            .subscribe(object : ResponseObserver<EvaluateLabelBean>() {
                // Failures are ignored, which leaves the remark box empty.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
                override fun onNext(data: EvaluateLabelBean?) {
                    data?.let {
                        // A null impression becomes an empty string, so setText never receives
                        // null.
                        markText = it.impression ?: ""
                        findViewById<EditText>(R.id.etMark).setText(markText)
                    }
                }
            })
    }

    private fun initViews() {
        // On Lollipop and later the status bar is drawn with the primary color instead of staying
        // translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = resources.getColor(R.color.colorPrimary)
            }
        }

        Glide.with(this).load(avatarUrl)
            .dontAnimate().centerCrop().into(findViewById<CircleImageView>(R.id.civ_avatar))

        // Closing asks for confirmation: the left button dismisses the dialog and finishes, and
        // the right one only dismisses it. onBackPressed shows the same dialog.
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { view ->
            val dialog = CommitEvaluateCancelDialog()
            dialog.show(supportFragmentManager, "")
            dialog.setLeftListener(object : CommitEvaluateCancelDialog.LeftClickListener {
                override fun onClick() {
                    dialog.dismiss()
                    finish()
                }
            })
            dialog.setRightListener(object : CommitEvaluateCancelDialog.RightClickListener {
                override fun onClick() {
                    dialog.dismiss()
                }
            })
        }
        // A remark is optional, but a non-empty one needs at least two characters: "" passes, "a"
        // is rejected, "ab" passes.
        findViewById<Button>(R.id.btnCommit)?.setOnClickListener { view ->
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etMark).text) &&
                findViewById<EditText>(R.id.etMark).text.length < 2) {
                toastOnUiThread("最少限制2个字")
                return@setOnClickListener
            }

            // A missing rating bar counts as 0 stars, so the click is rejected.
            if ((findViewById<ColoredRatingBar>(R.id.descRating)?.rating ?: 0f) < 1) {
                toastOnUiThread("最少一星哦")
                return@setOnClickListener
            }

            // On the follow path the rating is submitted from followUser's callbacks, not here.
            if (followSelected) {
                followUser(uid)
            } else {
                submitCurrentRating()
            }
        }

        findViewById<ColoredRatingBar>(R.id.descRating)?.setOnRatingBarChangeListener { _, rating, _ ->
            // The remark box fades in once, after the first rating change
            if (!ratingStarted) {
                ratingStarted = true
                handler.postDelayed({ fadeInView(findViewById<EditText>(R.id.etMark)) }, 150)
            }

            // Ratings are compared as exact floats, so only the whole values 0 to 5 change the
            // texts. Any other value skips this block but still runs the gift, follow and button
            // code below.
            when (rating) {
                0f -> {
                    // The title animates back to full opacity (1f) and the tip to half opacity
                    // (0.5f).
                    animateTextChange(findViewById(R.id.tv_please_mark_star), "差评\uD83D\uDE24", 1f)
                    animateTextChange(findViewById(R.id.tvTip), "对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）", 0.5f)
                    findViewById<EditText>(R.id.etMark).hint = "您可以在这里留下宝贵意见(非必填)"
                    toastOnUiThread("最少一星哦")
                    // At zero stars the tip and the commit button are hidden together, so nothing
                    // can be submitted.
                    setTipVisibility(View.GONE)
                }

                1f, 2f -> {
                    animateTextChange(findViewById(R.id.tv_please_mark_star), "差评\uD83D\uDE24", 1f)
                    animateTextChange(findViewById(R.id.tvTip), "对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）", 0.5f)
                    findViewById<EditText>(R.id.etMark).hint = "您可以在这里留下宝贵意见(非必填)"

                    setTipVisibility(View.VISIBLE)
                }
                3f->{
                    animateTextChange(findViewById(R.id.tv_please_mark_star), "一般", 1f)
                    animateTextChange(findViewById(R.id.tvTip), "对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）", 0.5f)
                    findViewById<EditText>(R.id.etMark).hint = "您能用文字描述一下此次连麦的感受吗？（非必填）"

                    setTipVisibility(View.VISIBLE)
                }
                4f -> {
                    animateTextChange(findViewById(R.id.tv_please_mark_star), "好评\uD83D\uDC4D", 1f)
                    animateTextChange(findViewById(R.id.tvTip), "对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）", 0.5f)
                    findViewById<EditText>(R.id.etMark).hint = "您能用文字描述一下此次连麦的感受吗？（非必填）"

                    setTipVisibility(View.VISIBLE)
                }
                5f -> {

                    animateTextChange(findViewById(R.id.tv_please_mark_star), "很棒\uD83D\uDC4D", 1f)
                    animateTextChange(findViewById(R.id.tvTip), "对此咨询师和他的服务印象如何？（非必填，但仅可填写一份）", 0.5f)
                    findViewById<EditText>(R.id.etMark).hint = "您能用文字描述一下此次连麦的感受吗？（非必填）"

                    setTipVisibility(View.VISIBLE)
                }
            }
            // The gift entry appears only for 3 or more stars once MyApplication reports
            // pastAuditing. When it shows, the button row takes the full width; otherwise the row
            // is 150 dp wide.
            findViewById<TextView>(R.id.tv_gift).visibility = if (rating >= 3 && MyApplication.instance.pastAuditing)  {
                findViewById<LinearLayout>(R.id.ll_btn).layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                View.VISIBLE
            }else {
                findViewById<LinearLayout>(R.id.ll_btn).layoutParams.width = DensityUtils.dpToPx(this, 150)
                View.GONE
            }
            // Passing the real rating hides the follow row below 3 stars and clears any follow
            // choice made earlier.
            updateFollowButton(rating)
            // Any rating above 0 gives the commit button its active text color and background.
            if(rating > 0){
                findViewById<Button>(R.id.btnCommit)?.setTextColor(resources.getColor(R.color.white))
                findViewById<Button>(R.id.btnCommit)?.background = ViewUtils.getDrawable(R.drawable.btn_mark_voice_submit_true)
            }
            else{
                findViewById<Button>(R.id.btnCommit)?.setTextColor(resources.getColor(R.color.color_915f00))
                findViewById<Button>(R.id.btnCommit)?.background = ViewUtils.getDrawable(R.drawable.btn_mark_voice_submit_false)
            }
        }
        // Starts with the follow row hidden and the selection cleared, because no stars are set
        // yet.
        updateFollowButton(0.0f)
        findViewById<LinearLayout>(R.id.ll_follow).setOnClickListener {
            followSelected = !followSelected
            // 4.0f stands for any rating of 3 or more, which keeps the row visible while only the
            // check icon is refreshed. The row can only be tapped while visible, which already
            // requires such a rating.
            updateFollowButton(4.0f)
        }
        findViewById<TextView>(R.id.tv_gift).setOnClickListener {
            val intent = Intent(this, LiveGiftBottomActivity::class.java)
            intent.putExtra("r", getPageKey())
            intent.putExtra("position", "mark")
            // A fresh entity is used unless the app is in a live room, in which case the stored
            // one is loaded.
            var livePreEntity: LivePreEntity? = LivePreEntity()
            if(MyApplication.instance.isInLive){
                livePreEntity = PrefUtils.getLivePreEntity()
            }
            // A missing entity, or one with status 0, is replaced by a new one whose status holds
            // the numeric uid, or 0 when uid is absent.
            if (livePreEntity == null || livePreEntity.status == 0) {
                livePreEntity = LivePreEntity()
                livePreEntity.status = if (uid.isNullOrEmpty()) 0 else uid!!.toInt()
            }
            intent.putExtra("liveEntity", livePreEntity)
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The tip and the commit button always share one visibility.
     */
    private fun setTipVisibility(visibility: Int) {
        findViewById<TextView>(R.id.tvTip)?.visibility = visibility
        findViewById<Button>(R.id.btnCommit)?.visibility = visibility
    }

    /**
     * Alpha runs from the given value to 0 and back over 500 ms. The text is swapped at 200 ms,
     * while the view is still fading toward its lowest point at about 250 ms, so the change
     * happens almost out of sight.
     */
    private fun animateTextChange(textView: TextView, newText: String, alpha: Float) {
        ObjectAnimator.ofFloat(textView, "alpha", alpha, 0f, alpha).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 500
            start()
        }
        textView.postDelayed({ textView.text = newText }, 200)
    }

    /**
     * The view becomes visible first, so the animation from 0 to 1 can be seen.
     */
    private fun fadeInView(view: View) {
        view.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 800
            start()
        }
    }

    private fun updateFollowButton(rating: Float) {
        // Below 3 stars, or when the user is already followed, the row is hidden and the selection
        // reset, so a hidden row can never leave a follow pending.
        if (rating < 3 || isFollow) {
            followSelected = false
            findViewById<LinearLayout>(R.id.ll_follow).visibility = View.GONE

        } else {
            findViewById<LinearLayout>(R.id.ll_follow).visibility = View.VISIBLE
        }
        // The icon always mirrors followSelected, including after the reset above.
        findViewById<ImageView>(R.id.iv_follow).setImageResource(
            if (followSelected) R.drawable.icon_select_true_1 else R.drawable.icon_select_false_1
        )

    }

    private fun submitCurrentRating() {
        // Fractional ratings are truncated: 3.5 becomes 3, and a missing bar gives 0.
        val rating = findViewById<ColoredRatingBar>(R.id.descRating)?.rating?.toInt() ?: 0
        submitRating(rating)
    }

    private fun submitRating(rating: Int) {
         // With a null channel nothing is sent and no loading dialog appears.
         channel?.let {
            showLoadingDialog()
            ApiClient().service.markChatVoice(
                it,
                rating,
                findViewById<EditText>(R.id.etMark).text.toString(),
                null
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GiveLiveVoiceBean>() {
                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                        toastOnUiThread(e.message)
                    }

                    override fun onComplete() {
                        dismissLoadingDialog()
                    }

                    // Only status 0 returns RESULT_OK and closes the screen. Any other status
                    // shows the server message and keeps the screen open for another attempt.
                    override fun onNext(data: GiveLiveVoiceBean?) {
                        // A reply arriving after the screen started finishing is dropped without
                        // touching the dialog or the result.
                        if (isFinishing) return
                        dismissLoadingDialog()
                        toastOnUiThread(data?.msg)
                        if (data != null && data.status == 0) {
                            setResult(RESULT_OK)
                            finish()
                        }
                    }
                })
        }
    }

     fun followUser(uid: String?) {
         // With a null uid neither the follow nor the rating request is sent.
         uid?.let {
            ApiClient().service.addFocusUser(it)
                .compose(LifecycleTransformer(this))
                .compose(ProgressUtils.instance.showProgress(this))
                .subscribe(object : ResponseObserver<FocusBean>() {
                    // A failed follow still submits the rating, so the evaluation is not lost.
                    override fun onError(e: Throwable) {
                        toastOnUiThread(e.message)

                        submitCurrentRating()
                    }
                    override fun onComplete() {}
                    @SuppressLint("SetTextI18n")
                    override fun onNext(data: FocusBean?) {
                        // A null reply returns here, so in that case the rating is not submitted.
                        if (isFinishing || data == null) return
                        if (data.status == 0) {
                            toastOnUiThread("关注成功")
                        } else {
                            toastOnUiThread(data.msg)
                        }
                        ActivityStackUtils.refresh(this@MarkVoiceActivity)

                        // Whether the follow succeeded or not, the rating is submitted next; this
                        // is the only submission on the follow path.
                        submitCurrentRating()
                    }
                })
        }
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Back does not leave at once but asks for the same confirmation as the close icon.
     */
    override fun onBackPressed() {
        val dialog = CommitEvaluateCancelDialog()
        dialog.show(supportFragmentManager, "")
        dialog.setLeftListener(object : CommitEvaluateCancelDialog.LeftClickListener {
            override fun onClick() {
                dialog.dismiss()
                finish()
            }
        })
        dialog.setRightListener(object : CommitEvaluateCancelDialog.RightClickListener {
            override fun onClick() {
                dialog.dismiss()
            }
        })
    }
    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                data?.let { it ->
                    val liveGiftBean = it.getSerializableExtra("liveGiftBean") as LiveGiftBean
                    // Outside a live room the returned gift is received but nothing is posted.
                    if (MyApplication.instance.isInLive) {
                        val liveMsgEntity = LiveMsgEntity()
                        liveMsgEntity.type = 16
                        val messageExtra = LiveMsgEntity.MessageExtra()
                        messageExtra.code = liveGiftBean.count
                        messageExtra.url = liveGiftBean.cartoon_url
                        messageExtra.name = liveGiftBean.img
                        // The message is sent only with a non-empty image, a non-empty animation
                        // URL and a non-zero count.
                        if (!TextUtils.isEmpty(messageExtra.name)
                            && !TextUtils.isEmpty(messageExtra.url)
                            && messageExtra.code != 0) {
                            liveMsgEntity.messageExtra = messageExtra
                            // With no stored nickname, the uid turned into text stands in as the
                            // display name.
                            if (TextUtils.isEmpty(PrefUtils.getNickname())) {
                                liveMsgEntity.nickname =
                                    MyApplication.instance.getUid().toString() + ""
                            } else {
                                liveMsgEntity.nickname = PrefUtils.getNickname()
                            }
                            liveMsgEntity.role = MyApplication.instance.getUid()
                            // The gift message is handed to AnalyticsUtils.post under the
                            // "live_gift" key.
                            AnalyticsUtils.post(LiveMsgEntity::class.java,
                                "live_gift",
                                liveMsgEntity)

                        }
                    }
                }

            }
        }
    }
}
