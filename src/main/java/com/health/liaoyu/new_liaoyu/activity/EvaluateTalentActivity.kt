/*
 * Lets the user rate a consultant's voice reply with one to five stars, pick feedback labels and
 * optionally follow the consultant before submitting. onCreate reads the reply's data from either
 * a JSON payload or plain intent extras, starts loading the label catalogue and wires every view.
 * Each star tap runs updateRating, which redraws the stars, shows the follow toggle for high
 * ratings and refills the label grid from the catalogue already loaded. Submitting collects the
 * selected labels, posts the rating and label ids in one request and closes the screen once a
 * response arrives. Follow and unfollow requests go through the two nested observers, and
 * successful evaluate, follow and unfollow responses all broadcast the same "commitEvaluateUpdate"
 * live event.
 */
package com.health.liaoyu.new_liaoyu.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.adapter.EvaluateLabelAdapter
import com.health.liaoyu.new_liaoyu.bean.AppAudioBean
import com.health.liaoyu.new_liaoyu.bean.CommitEvaluate
import com.health.liaoyu.new_liaoyu.bean.CommitEvaluateBean
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelBean
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelItem
import com.health.liaoyu.new_liaoyu.bean.FocusBean
import com.health.liaoyu.new_liaoyu.compose.evaluation.EvaluationActivity
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.AudioPlayer2
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.health.liaoyu.utils.LiveEventHelper

class EvaluateTalentActivity : BaseActivity() {

    /**
     * Avatar, voice length in seconds, reply id and consultant id are all filled once in onCreate.
     * voiceId is the key for the submit request, and consultantId is the key for the label and
     * follow requests.
     */
    private var avatarUrl: String? = null
    private var voiceTime: Int? = null
    private var voiceId: String? = null
    private var consultantId: Int? = null

    /**
     * Current follow state as shown by the toggle icon. rating stays 0 until a star is tapped, and
     * that 0 is what gets submitted if no star was chosen.
     */
    private var focused = false
    private var rating = 0
    /**
     * Full label catalogue from the server, replaced as a whole by loadLabels; updateRating only
     * shows a filtered subset of it.
     */
    private var labels = arrayListOf<EvaluateLabelItem>()
    /**
     * Rebuilt from the adapter's selection on every submit tap, so it never carries ids from an
     * earlier attempt.
     */
    private val selectedLabelIds = arrayListOf<Int>()

    /**
     * Stays null until a star is tapped while the catalogue is non-empty, and is replaced by a
     * fresh adapter on every such tap.
     */
    private var labelAdapter: EvaluateLabelAdapter? = null
    private var audioPlayer = AudioPlayer2()
    /**
     * Assigned in both branches of onCreate before any click listener exists, so the voice click
     * never sees it uninitialized.
     */
    private lateinit var audioBean: AppAudioBean

    // Whether the consultant was already followed when the screen opened
    private var focusedOnStart = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 26 the orientation is left unspecified (-1); every other version is locked to
        // portrait.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            -1
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_evaluate_talent)
        val json = parseIntentJson()
        // A non-null JSON payload takes priority; the individual extras are read only when
        // parseIntentJson returns null.
        if (json != null) {
            avatarUrl = json.optString("user_avatar")
            voiceTime = json.optInt("voice_time", 0)
            voiceId = json.optString("voice_id")
            // consultant_id arrives as a string here and must be numeric, because toInt throws on
            // an empty or non-numeric value; the extras branch below falls back to 0 instead.
            consultantId = json.optString("consultant_id").toInt()
            focused = json.optInt("is_focus", 0) == 1
            audioBean = AppAudioBean(
                voiceTime,
                json.optString("voice_url") ?: "",
                0,
                false
            )
        } else {
            avatarUrl = intent.getStringExtra("user_avatar")
            voiceTime = intent.getIntExtra("voice_time", 0)
            voiceId = intent.getStringExtra("voice_id")
            consultantId = intent.getIntExtra("consultant_id", 0)
            focused = intent.getIntExtra("is_focus", 0) == 1
            audioBean = AppAudioBean(
                voiceTime,
                intent.getStringExtra("voice_url") ?: "",
                0,
                false
            )
        }

        // Snapshot taken before any toggling, so later follow or unfollow taps never change
        // whether updateRating offers the toggle.
        focusedOnStart = focused
        // Only starts the request; the catalogue is read later, when a star is tapped.
        loadLabels()
        // A consultant already followed on entry gets no toggle at all; otherwise the icon starts
        // in the unfollowed state.
        if (focusedOnStart) {
            CommonUtils.hide(findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent))
        } else if (focused) {
            findViewById<ImageView>(R.id.evaluate_talent_focus_iv).setBackground(CommonUtils.getDrawable(R.drawable.ic_focused))
        } else {
            findViewById<ImageView>(R.id.evaluate_talent_focus_iv).setBackground(CommonUtils.getDrawable(R.drawable.ic_unfocus))
        }
        findViewById<ConstraintLayout>(R.id.evaluate_talent_voice).setOnClickListener {
            audioPlayer.playAudio(
                this,
                audioBean,
                findViewById<ImageView>(R.id.evaluate_talent_voice_icon)
            ) {
                // Completion callback that puts the idle icon back once playback ends.
                findViewById<ImageView>(R.id.evaluate_talent_voice_icon)
                    .setImageResource(R.drawable.voice_ask)
            }
        }
        ImageLoaderUtils.loadImage(
            findViewById<ImageView>(R.id.evaluate_talent_photo),
            avatarUrl ?: ""
        )
        // Shows the length with an s suffix, so a voice_time of 15 becomes "15s".
        findViewById<TextView>(R.id.evaluate_talent_voice_date).text = "$voiceTime" + "s"
        findViewById<ImageView>(R.id.evaluate_talent_start_1)?.setOnClickListener {
            updateRating(1)
        }

        findViewById<ImageView>(R.id.evaluate_talent_start_2)?.setOnClickListener {
            updateRating(2)
        }
        findViewById<ImageView>(R.id.evaluate_talent_start_3)?.setOnClickListener {
            updateRating(3)
        }
        findViewById<ImageView>(R.id.evaluate_talent_start_4)?.setOnClickListener {
            updateRating(4)
        }
        findViewById<ImageView>(R.id.evaluate_talent_start_5)?.setOnClickListener {
            updateRating(5)
        }
        // In this dialog the cancel button is the one that leaves the screen, while confirm only
        // closes the dialog and keeps the user on the evaluation.
        findViewById<ImageView>(R.id.emotion_ask_commit_edit).setOnClickListener {
            BaseTitleDialog(
                title = CommonUtils.getString(R.string.exit_evaluate),
                content = CommonUtils.getString(R.string.exit_evaluate_message),
                cancelText = CommonUtils.getString(R.string.exit_evaluate_cancel),
                onCancelClick = {
                    it.dismiss()
                    finish()
                },
                confirm = CommonUtils.getString(R.string.exit_evaluate_ok),
                onConfirm = {
                    it.dismiss()
                }
            ).show(supportFragmentManager, "")
        }

        findViewById<TextView>(R.id.emotion_ask_commit).setOnClickListener {
            // Cleared first so repeated taps after a failed request do not pile up duplicate ids.
            // With no adapter yet, the list stays empty and the request carries no labels.
            selectedLabelIds.clear()
            val selectList = labelAdapter?.getData()?.filter { it.isSelect } ?: emptyList()
            if (selectList.isNotEmpty()) {
                selectList.forEach {
                    selectedLabelIds.add(it.id)
                }
            }
            submitEvaluate()
        }
        findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent)?.setOnClickListener {
            // Unfollowing flips the state only after the server reports status 0, through the
            // FocusUpdateObserver callback. Following flips the state and icon at once, whatever
            // the response turns out to be.
            if (focused) {
                unfocusConsultant {
                    focused = false
                    findViewById<ImageView>(R.id.evaluate_talent_focus_iv).setBackground(CommonUtils.getDrawable(R.drawable.ic_unfocus))
                }
            } else {
                focusConsultant()
                focused = true
                findViewById<ImageView>(R.id.evaluate_talent_focus_iv).setBackground(CommonUtils.getDrawable(R.drawable.ic_focused))
            }
        }
    }

    private fun submitEvaluate() {
        GsonApiHolder().service
            .commitEvaluate(voiceId ?: return, CommitEvaluate(rating, selectedLabelIds))
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<CommitEvaluateBean>() {

                @SuppressLint("SetTextI18n")
                override fun onSuccess(bean: CommitEvaluateBean?) {
                    // Only status 0 notifies listeners, but the screen finishes for any delivered
                    // response, so a rejected evaluation still closes it after showing the server
                    // message.
                    if (bean?.status == 0) {
                        LiveEventHelper.postString("commitEvaluateUpdate", "commitEvaluateUpdate")
                    }
                    if (bean?.show_popup == 1) {
                        // A show_popup of 1 opens EvaluationActivity as a follow-up screen before
                        // this one finishes.
                        EvaluationActivity.start(this@EvaluateTalentActivity)
                    }
                    bean?.msg?.let { ToastUtils.showLongToast(it) }
                    finish()
                }

                // Left empty, so a failed request keeps the screen open with its current rating
                // and selection.
                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {

                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The only place the player is released, tied to the screen being destroyed.
        audioPlayer.release()
    }

    /**
     * Nested rather than inner, so it holds no reference to the activity. The only route back to
     * the UI is the callback, which runs only on status 0.
     */
    class FocusUpdateObserver(private val callback: () -> Unit) :
        BaseObserver<FocusBean>() {
        override fun onSuccess(bean: FocusBean?) {
            if (bean?.status == 0) {
                callback()
                LiveEventHelper.postString("commitEvaluateUpdate", "commitEvaluateUpdate")
            }
            bean?.msg?.let { ToastUtils.showLongToast(it) }
        }

        override fun onFailure(e: Throwable) {
        }

        override fun onStart() {

        }
    }

    private fun unfocusConsultant(onUnfocused: () -> Unit) {
        GsonApiHolder().service
            .deleteFocusUser(consultantId.toString())
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(FocusUpdateObserver(onUnfocused))
    }

    private fun loadLabels() {
        // Without a consultant id there is nothing to query and the catalogue stays empty, so the
        // label grid is never filled on any star tap.
        if (consultantId == null) return
        GsonApiHolder().service
            .getMarkKeywords(consultantId ?: return, "ask")
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<EvaluateLabelBean>() {
                override fun onSuccess(bean: EvaluateLabelBean?) {
                    if (bean != null) {
                        // Only the field changes and the grid is not refreshed, so a star tapped
                        // before this response arrives shows no labels until the next tap.
                        labels = bean.items
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {

                }
            })
    }

    /**
     * Used by focusConsultant, where the toggle has already been flipped, so it only notifies
     * listeners and shows the server message.
     */
    class FocusMessageObserver : BaseObserver<FocusBean>() {
        @SuppressLint("SetTextI18n")
        override fun onSuccess(bean: FocusBean?) {
            if (bean?.status == 0) {
                LiveEventHelper.postString("commitEvaluateUpdate", "commitEvaluateUpdate")
            }
            bean?.msg?.let { ToastUtils.showLongToast(it) }
        }

        override fun onFailure(e: Throwable) {
        }

        override fun onStart() {

        }
    }

    private fun focusConsultant() {
        GsonApiHolder().service
            .addFocusUser(consultantId.toString())
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(FocusMessageObserver())
    }

    private fun updateRating(value: Int) {
        // Every tap starts from a blank state: all stars unselected, the first star with its
        // ic_bad background and the follow toggle hidden.
        findViewById<ImageView>(R.id.evaluate_talent_start_1).setSelected(false)
        findViewById<ImageView>(R.id.evaluate_talent_start_2).setSelected(false)
        findViewById<ImageView>(R.id.evaluate_talent_start_3).setSelected(false)
        findViewById<ImageView>(R.id.evaluate_talent_start_4).setSelected(false)
        findViewById<ImageView>(R.id.evaluate_talent_start_5).setSelected(false)
        findViewById<ImageView>(R.id.evaluate_talent_start_1).setBackground(CommonUtils.getDrawable(R.drawable.ic_bad))
        CommonUtils.hide(findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent))
        when (value) {
            // One star gives the first star a distinct ic_terrible background instead of selecting
            // it; two to five select that many stars from the left.
            1 -> {
                findViewById<ImageView>(R.id.evaluate_talent_start_1).setBackground(CommonUtils.getDrawable(R.drawable.ic_terrible))
            }

            2 -> {
                findViewById<ImageView>(R.id.evaluate_talent_start_1).setSelected(true)
                findViewById<ImageView>(R.id.evaluate_talent_start_2).setSelected(true)
            }

            3 -> {
                findViewById<ImageView>(R.id.evaluate_talent_start_1).setSelected(true)
                findViewById<ImageView>(R.id.evaluate_talent_start_2).setSelected(true)
                findViewById<ImageView>(R.id.evaluate_talent_start_3).setSelected(true)
            }

            4 -> {
                findViewById<ImageView>(R.id.evaluate_talent_start_1).setSelected(true)
                findViewById<ImageView>(R.id.evaluate_talent_start_2).setSelected(true)
                findViewById<ImageView>(R.id.evaluate_talent_start_3).setSelected(true)
                findViewById<ImageView>(R.id.evaluate_talent_start_4).setSelected(true)
                // Four or five stars offer the follow toggle, but only when the consultant was not
                // followed on entry.
                if (!focusedOnStart) {
                    CommonUtils.show(findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent))
                }
            }

            5 -> {
                findViewById<ImageView>(R.id.evaluate_talent_start_1).setSelected(true)
                findViewById<ImageView>(R.id.evaluate_talent_start_2).setSelected(true)
                findViewById<ImageView>(R.id.evaluate_talent_start_3).setSelected(true)
                findViewById<ImageView>(R.id.evaluate_talent_start_4).setSelected(true)
                findViewById<ImageView>(R.id.evaluate_talent_start_5).setSelected(true)
                if (!focusedOnStart) {
                    CommonUtils.show(findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent))
                }
            }
        }
        rating = value
        // The label panel and submit button stay hidden until the first rating is chosen.
        CommonUtils.show(findViewById<LinearLayout>(R.id.evaluate_talent_label_parent))
        CommonUtils.show(findViewById<TextView>(R.id.emotion_ask_commit))
        if (labels.isNotEmpty()) {
            // A new adapter on every tap drops any labels picked under the previous rating.
            labelAdapter = EvaluateLabelAdapter(this)
            findViewById<RecyclerView>(R.id.evaluate_talent_label_list).layoutManager =
                GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.evaluate_talent_label_list).adapter = labelAdapter
            // Ratings map to label effect codes: 1 or 2 show effect 2, 3 shows effect 3, and 4 or
            // 5 show effect 1. For example, tapping the fourth star lists only labels whose effect
            // is 1, in a three-column grid.
            when (rating) {
                1, 2 -> {
                    labelAdapter?.setData(labels.filter { it.effect == 2 })
                }

                3 -> {
                    labelAdapter?.setData(labels.filter { it.effect == 3 })
                }

                4, 5 -> {
                    labelAdapter?.setData(labels.filter { it.effect == 1 })
                }
            }
        }
    }
}
