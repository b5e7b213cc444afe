/*
 * Shows a full-screen dialog where the user rates with one to five stars, can tick labels and edit
 * text, then submits the evaluation; it also offers voice playback and a follow/unfollow toggle
 * for a target user. onViewCreated seeds the views from the constructor arguments and wires every
 * click. A star click runs updateStars, which stores rating, reveals the label list, text box and
 * submit button, and loads rating-specific labels into a fresh adapter. Submitting copies the
 * selected label ids into selectedLabelIds before commitEvaluate reads them with rating and the
 * edited text. The three network calls share one Rx chain: bound to the host RxFragmentActivity's
 * lifecycle, wrapped in a progress indicator and answered through ResponseObserver.
 */
package com.health.liaoyu.new_liaoyu.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.adapter.EvaluateLabelAdapter
import com.health.liaoyu.new_liaoyu.bean.AppAudioBean
import com.health.liaoyu.new_liaoyu.bean.CommitEvaluate
import com.health.liaoyu.new_liaoyu.bean.CommitEvaluateBean
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelBean
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelItem
import com.health.liaoyu.new_liaoyu.bean.FocusBean
import com.health.liaoyu.new_liaoyu.net.ApiClient
import com.health.liaoyu.new_liaoyu.net.LifecycleTransformer
import com.health.liaoyu.new_liaoyu.net.ResponseObserver
import com.health.liaoyu.new_liaoyu.utils.ImageLoader
import com.health.liaoyu.new_liaoyu.utils.KeyboardHelper
import com.health.liaoyu.new_liaoyu.utils.KeyboardWatcher
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.VoicePlayer
import com.health.liaoyu.new_liaoyu.utils.ViewUtils
import com.health.liaoyu.utils.AnalyticsUtils
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

import de.hdodenhof.circleimageview.CircleImageView

/**
 * layoutId is the layout inflated as the dialog's content, url is the photo to load, and
 * voiceDuration is shown as seconds. labelBean supplies the label items and the prefilled
 * impression text, and comment_id is sent as the target of the submitted evaluation. audioBean is
 * handed to the player, targetId is sent as a string to the follow endpoints, and focused is
 * mutable because the follow toggle rewrites it.
 */
class EvaluateTalentDialog(
    private val layoutId: Int,
    private val url: String,
    private val voiceDuration: Int,
    private val labelBean: EvaluateLabelBean?,
    private val comment_id: String,
    private val audioBean: AppAudioBean?,
    private val targetId: Int,
    private var focused: Boolean,
) : DialogFragment() {

    /**
     * Stays 0 until a star is clicked, after which updateStars sets it to the clicked star number;
     * commitEvaluate sends whatever value it holds at submit time.
     */
    private var rating = 0
    /**
     * Stays null until a star is clicked while labelBean has items, and is replaced by a new
     * adapter on every such click; while null, onSubmitClick collects no label ids.
     */
    private var labelAdapter: EvaluateLabelAdapter? = null
    /**
     * Replaced by labelBean.items in onViewCreated, so it must be set before any star click;
     * updateStars filters it by effect.
     */
    private var labelItems = ArrayList<EvaluateLabelItem>()
    /**
     * Cleared and refilled on each submit, so pressing submit twice does not send duplicate ids.
     */
    private val selectedLabelIds = ArrayList<Int>()

    /**
     * Released in both onDismiss and onDestroy.
     */
    private val player = VoicePlayer()

    /**
     * 提交评价
     */
    private fun commitEvaluate() {
        // The comment text is read from the edit field at call time, not cached. The cast of
        // activity fails if the host is not an RxFragmentActivity.
        ApiClient().create()
            .commitEvaluate(
                comment_id,
                CommitEvaluate(
                    rating,
                    requireView().findViewById<EditText>(R.id.evaluate_talent_edit_tv).text.toString(),
                    selectedLabelIds
                )
            )
            .compose(
                LifecycleTransformer(
                    activity as RxFragmentActivity
                )
            )
            .compose(
                ProgressUtils.getInstance().applyProgress(
                    activity
                )
            )
            .subscribe(object : ResponseObserver<CommitEvaluateBean>() {
                @SuppressLint("SetTextI18n")
                override fun onNext(t: CommitEvaluateBean) {
                    // A status of 0 only triggers the analytics event; the toast and the dismiss
                    // below run whatever the status is.
                    if (t?.status == 0) {
                        AnalyticsUtils.track("commitEvaluateUpdate", "commitEvaluateUpdate")
                    }
                    t?.msg?.let {
                        ToastUtils.show(it)
                    }
                    // Closes the dialog after any response that reaches onNext, successful or not.
                    dismiss()
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * 取消关注
     */
    private fun unfocus(callback: () -> Unit) {
        // The callback runs only when the server answers with status 0, so the caller's state and
        // icon change only after a confirmed unfollow.
        ApiClient().create()
            .deleteFocusUser(targetId.toString())
            .compose(
                LifecycleTransformer(
                    activity as RxFragmentActivity
                )
            )
            .compose(
                ProgressUtils.getInstance().applyProgress(
                    activity
                )
            )
            .subscribe(object : ResponseObserver<FocusBean>() {
                // A failed unfollow closes the whole evaluation dialog, not just the follow
                // action.
                override fun onError(e: Throwable) {
                    dismiss()
                }

                @SuppressLint("SetTextI18n")
                override fun onNext(bean: FocusBean) {
                    if (bean?.status == 0) {
                        callback()
                        AnalyticsUtils.track("commitEvaluateUpdate", "commitEvaluateUpdate")
                    }
                    bean?.msg?.let {
                        ToastUtils.show(it)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Does nothing when the fragment has no activity. The icon view goes to the player along with
     * a lambda that sets that icon to a fixed image. Every caller passes this fragment as dialog.
     */
    private fun playVoice(dialog: EvaluateTalentDialog, view: View) {
        dialog.activity?.let {
            dialog.player.playAudio(
                it,
                dialog.audioBean,
                requireView().findViewById<ImageView>(R.id.evaluate_talent_voice_icon)
            ) {
                requireView().findViewById<ImageView>(R.id.evaluate_talent_voice_icon).setImageResource(2131230862)
            }
        }
    }

    /**
     * Takes ids only from adapter items whose isSelect is true. Example: selected labels with ids
     * 4 and 9 give selectedLabelIds [4, 9]; with no adapter the list stays empty.
     */
    private fun onSubmitClick(dialog: EvaluateTalentDialog, view: View) {
        dialog.selectedLabelIds.clear()
        dialog.labelAdapter?.getData()?.filter { it.isSelect }?.let {
            if (it.isNotEmpty()) {
                for (label in it) {
                    dialog.selectedLabelIds.add(label.id)
                }
            }
        }
        dialog.commitEvaluate()
    }

    /**
     * The two branches differ in timing. Unfollow flips focused and the icon inside the success
     * callback. Follow flips them at once, before the request returns, and the icon stays changed
     * even if the server rejects it.
     */
    private fun onFocusClick(dialog: EvaluateTalentDialog, view: View) {
        if (dialog.focused) {
            unfocus {
                dialog.focused = false
                // not-followed icon
                requireView().findViewById<ImageView>(R.id.evaluate_talent_focus_iv).background =
                    ViewUtils.getDrawable(2131230998)
            }
        } else {
            focus()
            dialog.focused = true
            // followed icon
            requireView().findViewById<ImageView>(R.id.evaluate_talent_focus_iv).background =
                ViewUtils.getDrawable(2131230997)
        }
    }

    /**
     * Each star handler passes its star's number, 1 to 5, to updateStars, which both redraws the
     * stars and sets rating.
     */
    private fun onStar1Click(dialog: EvaluateTalentDialog, view: View) {
        dialog.updateStars(1)
    }

    private fun onStar2Click(dialog: EvaluateTalentDialog, view: View) {
        dialog.updateStars(2)
    }

    private fun onStar3Click(dialog: EvaluateTalentDialog, view: View) {
        dialog.updateStars(3)
    }

    private fun onStar4Click(dialog: EvaluateTalentDialog, view: View) {
        dialog.updateStars(4)
    }

    private fun onStar5Click(dialog: EvaluateTalentDialog, view: View) {
        dialog.updateStars(5)
    }

    /**
     * Opens a confirmation dialog. Its left button closes both that dialog and this one, and its
     * right button closes only the confirmation.
     */
    private fun onCancelClick(dialog: EvaluateTalentDialog, view: View) {
        // This local shadows the parameter, so inside the listeners dialog means the confirmation,
        // while the bare dismiss() closes this fragment.
        val dialog = CommitEvaluateCancelDialog()
        dialog.show(parentFragmentManager, "")
        dialog.setLeftListener(object : CommitEvaluateCancelDialog.LeftClickListener {
            override fun onClick() {
                dialog.dismiss()
                dismiss()
            }
        })

        dialog.setRightListener(object : CommitEvaluateCancelDialog.RightClickListener {
            override fun onClick() {
                dialog.dismiss()
            }

        })
    }


    /**
     * 关注
     */
    private fun focus() {
        // Unlike unfocus it takes no callback, because onFocusClick has already updated the state;
        // a failure closes the evaluation dialog.
        ApiClient().create()
            .addFocusUser(targetId.toString())
            .compose(
                LifecycleTransformer(
                    activity as RxFragmentActivity
                )
            )
            .compose(
                ProgressUtils.getInstance().applyProgress(
                    activity
                )
            )
            .subscribe(object : ResponseObserver<FocusBean>() {
                override fun onError(e: Throwable) {
                    dismiss()
                }

                @SuppressLint("SetTextI18n")
                override fun onNext(bean: FocusBean) {
                    if (bean?.status == 0) {
                        AnalyticsUtils.track("commitEvaluateUpdate", "commitEvaluateUpdate")
                    }
                    bean?.msg?.let {
                        ToastUtils.show(it)
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Clears all five stars first so that lowering the rating turns the higher stars off. Example:
     * clicking star 3 after star 5 clears all five, selects 1 to 3 and hides the follow row, since
     * 3 is below 4.
     */
    private fun updateStars(starIndex: Int) {
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_1).isSelected = false
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_2).isSelected = false
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_3).isSelected = false
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_4).isSelected = false
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_5).isSelected = false
        // Resets star 1's background, because a rating of 1 swaps it for a different drawable
        // instead of selecting it.
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_1).background =
            ViewUtils.getDrawable(2131231397)

        // The follow row is hidden by default and re-shown only for ratings 4 and 5.
        ViewUtils.hide(requireView().findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent))

        when (starIndex) {
            // Rating 1 leaves star 1 unselected and marks it through its background alone.
            1 -> requireView().findViewById<ImageView>(R.id.evaluate_talent_start_1).background =
                ViewUtils.getDrawable(2131230865)
            2 -> {
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_1).isSelected = true
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_2).isSelected = true
            }
            3 -> {
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_1).isSelected = true
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_2).isSelected = true
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_3).isSelected = true
            }
            4 -> {
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_1).isSelected = true
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_2).isSelected = true
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_3).isSelected = true
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_4).isSelected = true
                ViewUtils.show(requireView().findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent))
            }
            5 -> {
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_1).isSelected = true
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_2).isSelected = true
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_3).isSelected = true
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_4).isSelected = true
                requireView().findViewById<ImageView>(R.id.evaluate_talent_start_5).isSelected = true
                ViewUtils.show(requireView().findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent))
            }
        }

        // Stored after the redraw; the label filter below reads it.
        this.rating = starIndex

        ViewUtils.show(requireView().findViewById<View>(R.id.evaluate_talent_label_parent))
        ViewUtils.show(requireView().findViewById<EditText>(R.id.evaluate_talent_edit_tv))

        ViewUtils.show(requireView().findViewById<TextView>(R.id.emotion_ask_commit))

        // The label grid is built only when labelBean has at least one item; otherwise the label
        // section is shown with no adapter.
        if (labelBean != null) {
            if (labelBean.items.isNotEmpty()) {
                labelAdapter = context?.let { EvaluateLabelAdapter(it) }
                requireView().findViewById<RecyclerView>(R.id.evaluate_talent_label_list).layoutManager =
                    GridLayoutManager(activity, MAX_LABEL_COLUMN_NUM, GridLayoutManager.VERTICAL, false);
                requireView().findViewById<RecyclerView>(R.id.evaluate_talent_label_list).adapter = labelAdapter
                // Ratings 1 and 2 show labels with effect 2, rating 3 shows effect 3, and ratings
                // 4 and 5 show effect 1. Example: clicking star 4 fills the grid only with items
                // whose effect is 1.
                when (this.rating) {
                    1, 2 -> labelAdapter?.setData(labelItems.filter { it.effect == 2 })
                    3 -> labelAdapter?.setData(labelItems.filter { it.effect == 3 })
                    4,5 -> labelAdapter?.setData(labelItems.filter { it.effect == 1 })
                }
            }
        }
    }

    /**
     * Removes the title, padding and background and stretches the window to MATCH_PARENT in both
     * directions, so the inflated layout alone controls what is visible. The window uses the
     * input-method animation.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.windowAnimations = android.R.style.Animation_InputMethod
            attributes = lp
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every view id looked up elsewhere in this class must exist in this layout, because those
        // lookups are typed as non-null.
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Release runs both here and in onDismiss, so playback stops whichever comes first, and
     * release can be called twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        player.release()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the follow icon from the constructor flag; onFocusClick keeps it in step
        // afterwards.
        if (focused) {
            requireView().findViewById<ImageView>(R.id.evaluate_talent_focus_iv).background =
                ViewUtils.getDrawable(2131230997)
        } else {
            requireView().findViewById<ImageView>(R.id.evaluate_talent_focus_iv).background =
                ViewUtils.getDrawable(2131230998)
        }
        requireView().findViewById<ConstraintLayout>(R.id.evaluate_talent_voice).setOnClickListener {
            playVoice(this@EvaluateTalentDialog, it)
        }

        ImageLoader.load(requireView().findViewById<ImageView>(R.id.evaluate_talent_photo), url)
        // Shows the duration with an "s" suffix, so 15 is displayed as 15s.
        requireView().findViewById<TextView>(R.id.evaluate_talent_voice_date).text =
            "${voiceDuration}s"
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_1)?.setOnClickListener {
            onStar1Click(
                this@EvaluateTalentDialog,
                it
            )
        }
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_2)?.setOnClickListener {
            onStar2Click(
                this@EvaluateTalentDialog,
                it
            )
        }
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_3)?.setOnClickListener {
            onStar3Click(
                this@EvaluateTalentDialog,
                it
            )
        }
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_4)?.setOnClickListener {
            onStar4Click(
                this@EvaluateTalentDialog,
                it
            )
        }
        requireView().findViewById<ImageView>(R.id.evaluate_talent_start_5)?.setOnClickListener {
            onStar5Click(
                this@EvaluateTalentDialog,
                it
            )
        }

        // This view opens the cancel confirmation through onCancelClick.
        requireView().findViewById<ImageView>(R.id.emotion_ask_commit_edit).setOnClickListener {
            onCancelClick(this@EvaluateTalentDialog, it)
        }

        labelBean?.let {
            labelItems = it.items
        }

        // While the keyboard is visible, the photo and voice row are hidden to make room for the
        // text field, and both are shown again when it closes. The listener uses the nullable
        // view, since it may fire after the view is gone.
        KeyboardHelper().apply {
            attachToActivity(requireActivity())
            attachToView(requireView().findViewById<EditText>(R.id.evaluate_talent_edit_tv))
            setListener(object : KeyboardWatcher.KeyboardListener {
                override fun onVisibilityChanged(isShow: Boolean) {
                    if (isShow) {
                        this@EvaluateTalentDialog.view?.findViewById<CircleImageView>(R.id.evaluate_talent_photo)
                            ?.let { ViewUtils.hide(it) }
                        this@EvaluateTalentDialog.view?.findViewById<ConstraintLayout>(R.id.evaluate_talent_voice)
                            ?.let { ViewUtils.hide(it) }
                    } else {
                        this@EvaluateTalentDialog.view?.findViewById<CircleImageView>(R.id.evaluate_talent_photo)
                            ?.let { ViewUtils.show(it) }
                        this@EvaluateTalentDialog.view?.findViewById<ConstraintLayout>(R.id.evaluate_talent_voice)
                            ?.let { ViewUtils.show(it) }
                    }
                }

            })
        }

        requireView().findViewById<TextView>(R.id.emotion_ask_commit).setOnClickListener {
            onSubmitClick(
                this@EvaluateTalentDialog,
                it
            )
        }

        requireView().findViewById<LinearLayout>(R.id.evaluate_talent_focus_parent)?.setOnClickListener {
            onFocusClick(
                this@EvaluateTalentDialog,
                it
            )
        }

        // Prefills the text field only when the impression is non-empty, so an empty value leaves
        // the layout's default.
        labelBean?.impression?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<EditText>(R.id.evaluate_talent_edit_tv)?.setText(it)
            }
        }
    }

    /**
     * MAX_LABEL_COLUMN_NUM is the span count of the label grid, so labels wrap after three per
     * row.
     */
    companion object {
        // 一行显示最多多少个
        private const val MAX_LABEL_COLUMN_NUM = 3
    }
}
