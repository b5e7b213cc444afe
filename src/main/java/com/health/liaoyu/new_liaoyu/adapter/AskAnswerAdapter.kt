/*
 * Binds a list of question answers into RecyclerView rows, showing the answerer's avatar, name,
 * intro, price, time, optional mark tags, audio length and an optional action link. Click handling
 * goes through private companion functions that receive the adapter, so they can reach its
 * answers, source and listener. The action link opens its uri through UriJumper, the voice area
 * passes the audio details to the registered OnOpenVoiceClickListener, and the avatar opens the
 * answerer's detail page. Rows appear only after setAnswers supplies a list, and the voice lock
 * flag is applied on each bind.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity
import com.health.liaoyu.new_liaoyu.bean.QuestionAnswerItem
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper

class AskAnswerAdapter(private val context: Context, private val source: String?) :
    RecyclerView.Adapter<AskAnswerAdapter.AnswerViewHolder>() {

    /**
     * Held by reference and replaced only through setAnswers; null means getItemCount reports no
     * rows.
     */
    private var answers: ArrayList<QuestionAnswerItem>? = null

    /**
     * Set by setOnOpenVoiceClickListener; while it is null, voice clicks do nothing.
     */
    private var listener: OnOpenVoiceClickListener? = null

    /**
     * Read on every bind to show or hide the lock icon.
     */
    private var voiceLocked = false

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int): Unit = with(holder) {
        answers?.apply {
            val answer = get(position)
            answer.owner?.avatar?.let { avatar ->
                itemView.findViewById<ImageView>(R.id.ask_answer_item_photo)
                    ?.apply {
                        ImageLoaderUtils.loadImage(this, avatar)
                    }
            }

            itemView.findViewById<TextView>(R.id.ask_answer_item_name).text =
                answer.owner?.nickname

            itemView.findViewById<TextView>(R.id.ask_answer_item_introduce).text =
                answer.owner?.intro

            itemView.findViewById<TextView>(R.id.ask_answer_item_money_count).text =
                answer.price?.let { CommonUtils.divideByHundred(it)}.toString()


            itemView.findViewById<TextView>(R.id.ask_answer_item_date)
                .text = answer.created_at_hm

            // Only an is_marked value of 1 shows the evaluation line; any other value hides it.
            if (answer.is_marked == 1) {
                val evaluateTv = itemView.findViewById<TextView>(R.id.ask_answer_item_evaluate)
                CommonUtils.show(evaluateTv)
                var value = ""
                val xx = answer.marking?.marks
                if (! xx.isNullOrEmpty()){
                    for (item in xx!!) {
                        // Each mark gets a # prefix, so marks A and B give the suffix #A#B after
                        // the question_ask_evaluate string.
                        value += "#"+item.mark
                    }
                    evaluateTv.text =CommonUtils.getActivityString(R.string.question_ask_evaluate)+value
                }
            } else {
                CommonUtils.hide(itemView.findViewById<TextView>(R.id.ask_answer_item_evaluate))
            }

            itemView.findViewById<TextView>(R.id.ask_answer_voice_date)
                .text = "${answer.audio.audio_mins}s"

            val answerActions = answer.actions
            // Only the first action is used; a null or empty action list hides the link.
            if (!answerActions.isNullOrEmpty()){
                val waitAnswerTv = itemView.findViewById<TextView>(R.id.ask_answer_link_voice)
                // An empty title hides the link, but the link still gets its text, color and click
                // handler below.
                if (answerActions!![0].title.isEmpty()){
                    CommonUtils.hide(waitAnswerTv)
                }else{
                    CommonUtils.show(waitAnswerTv)
                }
                waitAnswerTv.text = answerActions[0].title
                // A null color falls back to #FF7551; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                waitAnswerTv.setTextColor(Color.parseColor(answerActions[0].color ?: "#FF7551"))
                waitAnswerTv.setOnClickListener {
                    onActionClick(
                        answer,
                        this@AskAnswerAdapter,
                        it
                    )
                }
            }else{
                CommonUtils.hide(itemView.findViewById<TextView>(R.id.ask_answer_link_voice))
            }

            itemView.findViewById<ConstraintLayout>(R.id.ask_answer_item_voice)
                ?.apply {
                    setOnClickListener {
                        onVoiceItemClick(
                            answer,
                            this@AskAnswerAdapter,
                            itemView,
                            it
                        )
                    }
                }
        }

        // The position captured here is looked up again in the adapter's list when the avatar is
        // clicked.
        itemView.findViewById<ImageView>(R.id.ask_answer_item_photo)
            .setOnClickListener {
                onPhotoClick(
                    this@AskAnswerAdapter,
                    position,
                    itemView,
                    it
                )
            }


        // 试听上锁状态
        if (voiceLocked){
            CommonUtils.show(itemView.findViewById<ImageView>(R.id.ask_answer_voice_lock))
        }else{
            CommonUtils.hide(itemView.findViewById<ImageView>(R.id.ask_answer_voice_lock))
        }
    }

    override fun getItemCount(): Int {
        return this.answers?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        return AnswerViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.ask_answer_item, parent, false)
        )
    }

    fun setAnswers(answers: ArrayList<QuestionAnswerItem>?) {
        this.answers = answers

        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged()
    }

    class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnOpenVoiceClickListener {
        fun onOpenVoice(
            view: ImageView,
            voiceId: String,
            photo: String,
            duration: Int,
            id: String,
            isMark: Int,
            expertId: Int,
            is_follow: Int
        )
    }

    fun setOnOpenVoiceClickListener(listener: OnOpenVoiceClickListener) {
        this.listener = listener
    }

    /**
     * Nothing is notified here, so the change shows only on rows bound afterwards.
     */
    fun setVoiceLocked(isVoiceLocked :Boolean){
        this.voiceLocked = isVoiceLocked
    }

    companion object {
        private fun onActionClick(
            answer: QuestionAnswerItem,
            adapter: AskAnswerAdapter,
            view: View
        ) {
            // The handler is attached only when actions is non-empty, so index 0 exists for the
            // answer as it was bound.
            val uri = answer.actions!![0].uri
            val source = adapter.source
            val uriJumper = UriJumper(uri, source)
            uriJumper.handleUri()
        }

        private fun onVoiceItemClick(
            answer: QuestionAnswerItem,
            adapter: AskAnswerAdapter,
            itemView: View,
            view: View
        ) {
            // Without an avatar or a registered listener, the click is ignored.
            val photo = answer.owner?.avatar ?: return
            val listener = adapter.listener ?: return
            val voiceIcon = itemView.findViewById<ImageView>(R.id.ask_answer_voice_icon)
            // comment_id is passed both as voiceId and as id, and the voice icon from this row is
            // passed as the view argument.
            listener.onOpenVoice(
                voiceIcon,
                answer.audio.comment_id,
                photo,
                answer.audio.audio_mins,
                answer.audio.comment_id,
                answer.is_marked,
                answer.owner.id,
                answer.is_follow
            )
        }

        private fun onPhotoClick(
            adapter: AskAnswerAdapter,
            position: Int,
            itemView: View,
            view: View
        ) {
            // Reads the adapter's current list at click time, so after setAnswers replaces the
            // list the click uses the new item at that position; a null list or owner ends the
            // click.
            val item = adapter.answers?.get(position) ?: return
            val user = item.owner ?: return

            // 通过TalentId跳转至详情页
            NewTalentDetailActivity.startPage(itemView.context, user.id, adapter.source)
        }
    }
}
