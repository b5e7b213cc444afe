/*
 * Renders a live room's chat feed in a RecyclerView. setData swaps in the message list, and
 * getItemViewType reduces each message's type to one of six codes. onCreateViewHolder picks one of
 * two layouts for that code, and onBindViewHolder fills the chosen layout. Types 0, 9 and 16 use
 * the chat layout; types 5, 18 and 14 use the welcome layout. Names come from an asynchronous
 * remark lookup, so each bind tags the content TextView with its message. Late callbacks can then
 * tell whether the row still shows that message.
 */
package com.health.liaoyu.new_liaoyu.live.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.AppMainActivity
import com.health.liaoyu.new_liaoyu.bean.LiveMsgBean
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * mContext is only used to get the LayoutInflater for new rows.
 */
class LiveMsgAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null is allowed: getItemCount then reports 0, and getItemViewType and onBindViewHolder skip
     * work through their safe calls.
     */
    private var messages: MutableList<LiveMsgBean>? = mutableListOf()


    /**
     * Emits the drawable to the emitter when ImageLoaderUtils calls back. With no gift or no
     * giftUrl, nothing is requested and nothing is emitted, so the gift row keeps the text it
     * cleared before subscribing.
     */
    private fun loadGiftImage(view: View, msgData: LiveMsgBean, emitter: ObservableEmitter<Drawable>) {
        // 使用 ImageLoaderUtils 加载图片并在完成时发送图片获取事件
        val context: Context = view.context
        msgData.gift?.giftUrl?.let { ImageLoaderUtils.loadDrawable(context, it) { drawable -> emitter.onNext(drawable) } }
    }

    override fun getItemCount(): Int {
        return messages?.size ?: 0
    }

    /**
     * For example, type 7, a null message or a null type all return 0 and are drawn as a plain
     * chat row. onCreateViewHolder and onBindViewHolder therefore only ever see these six codes.
     */
    override fun getItemViewType(position: Int): Int {
        // 未知类型按普通消息处理
        val itemViewType = when (messages?.get(position)?.type) {
            0 -> 0
            9 -> 9
            16 -> 16
            18 -> 18
            5 -> 5
            14 -> 14
            else -> 0
        }
        return itemViewType
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The labelled run makes the message the receiver, so avatar, uid, name and the other bare
        // fields below read from it. this@msg is the identity used in the tag checks.
        messages?.get(position)?.run msg@{
            val itemView = holder.itemView
            // Branches on the holder's view type rather than the message's raw type, so it always
            // matches the layout that onCreateViewHolder inflated.
            when (holder.itemViewType) {

                // 普通消息
                0 -> {

                    itemView.run {

                        findViewById<ImageView>(R.id.live_msg_item_photo)?.run {
                            ImageLoaderUtils.loadCircleImage(this, avatar ?: "")
                        }

                        // The text is set inside the remark callback, while the row still shows
                        // this message. A remark name takes priority over the sender's own name.
                        val contentView = findViewById<TextView>(R.id.live_msg_item_content)
                        // Tagging before the lookup lets the callback compare by identity. If the
                        // row was rebound to another message meanwhile, the tag differs and the
                        // old result is dropped.
                        contentView.tag = this@msg
                        UserRemarkUtils.getInstance().loadRemarkNameById(uid) { remarkName ->
                            if (contentView.tag !== this@msg) return@loadRemarkNameById
                            val displayName = remarkName ?: this@msg.name
                            // Example: display name Amy and text hi give "Amy hi", with indices 0
                            // to 3 coloured orange. A null display name gives an end of 0, so
                            // nothing is coloured.
                            SpannableString("$displayName $text").apply {
                                setSpan(
                                    ForegroundColorSpan(CommonUtils.getActivityColor(R.color.tt_hyaline1_orange_100)),
                                    0,
                                    displayName?.length ?: 0,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                findViewById<TextView>(R.id.live_msg_item_content).also { it.text = this }.movementMethod =
                                    LinkMovementMethod.getInstance()
                            }
                        }

                        // && binds tighter than ||. The badge therefore shows when the message's
                        // own is_vip is 1, or when the current user is VIP and sent this message.
                        // Both branches set visibility, which resets a recycled row.
                        if (AppMainActivity.stateAccessor.currentUser()?.is_vip == 1 && AppMainActivity.stateAccessor.currentUser()?.user_id == uid || is_vip == 1) {
                            findViewById<ImageView>(R.id.live_msg_avatar_vip_iv)?.run { CommonUtils.show(this) }
                        } else findViewById<ImageView>(R.id.live_msg_avatar_vip_iv)?.run { CommonUtils.hide(this) }
                    }
                }

                // 礼物消息
                16 -> {

                    itemView.run {
                        findViewById<ImageView>(R.id.live_msg_item_photo).run {
                            ImageLoaderUtils.loadCircleImage(this, avatar ?: "")
                        }

                        // The gift image is requested on the IO scheduler, and the span is built
                        // on the main thread. The emitter never completes and errors are ignored,
                        // so a failed load leaves the text empty.
                        val contentView = findViewById<TextView>(R.id.live_msg_item_content)
                        // Clearing first keeps a recycled row from showing the previous message's
                        // text while the image loads.
                        contentView.text = ""
                        contentView.tag = this@msg
                        Observable.create { emitter: ObservableEmitter<Drawable> ->
                            loadGiftImage(itemView, this@msg, emitter)
                        }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Drawable> {
                                override fun onSubscribe(d: Disposable) {}
                                override fun onNext(drawable: Drawable) {

                                    // 在图片加载完成后，更新 UI
                                    drawable.setBounds(0, 0, 100, 100) // 设置图标大小
                                    val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM) // 创建 ImageSpan

                                    // The remark lookup starts only after a drawable arrives, so
                                    // the name and the icon are written together.
                                    UserRemarkUtils.getInstance().loadRemarkNameById(uid) { remarkName ->
                                        val displayName = remarkName ?: this@msg.name
                                        // Example: display name Amy and a gift count of 3. Amy
                                        // takes indices 0 to 2, the space is 3, and the five
                                        // characters 为主播送上 take 4 to 8. That puts the 1 at index
                                        // 9, which is length + 6.
                                        SpannableString("$displayName 为主播送上1x${gift?.giftCnt}").apply {
                                            setSpan(
                                                ForegroundColorSpan(CommonUtils.getActivityColor(R.color.tt_hyaline1_orange_100)),
                                                0,
                                                displayName?.length ?: 0,
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                            )
                                            // Only this branch writes the text, and the tag check
                                            // sits here, after the span is built. A null display
                                            // name, or a row rebound to another message, leaves
                                            // the cleared text in place.
                                            if (displayName != null && contentView.tag === this@msg) {
                                                // 用礼物图标替换 "1x" 中的 1
                                                setSpan(
                                                    imageSpan, displayName.length + 6,
                                                    displayName.length + 7,
                                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                                )

                                                findViewById<TextView>(R.id.live_msg_item_content).also { it.text = this }.movementMethod =
                                                    LinkMovementMethod.getInstance()
                                            }
                                        }
                                    }

                                }

                                override fun onError(e: Throwable) {}
                                override fun onComplete() {}
                            })

                        // Unlike plain and entry rows, the message's own is_vip is ignored here.
                        // Only a VIP current user who sent this gift sees the badge.
                        if (AppMainActivity.stateAccessor.currentUser()?.is_vip == 1 && AppMainActivity.stateAccessor.currentUser()?.user_id == uid) {
                            findViewById<ImageView>(R.id.live_msg_avatar_vip_iv)?.run { CommonUtils.show(this) }
                        } else findViewById<ImageView>(R.id.live_msg_avatar_vip_iv)?.run { CommonUtils.hide(this) }
                    }
                }

                // 进入直播间
                9 -> {

                    itemView.run {

                        findViewById<ImageView>(R.id.live_msg_item_photo)?.run {
                            ImageLoaderUtils.loadCircleImage(this, avatar ?: "")
                        }

                        val contentView = findViewById<TextView>(R.id.live_msg_item_content)
                        contentView.tag = this@msg
                        // Uses the same tag-guarded remark lookup as plain rows. Example: Amy
                        // gives "Amy 来到了直播间" with indices 0 to 3 orange.
                        UserRemarkUtils.getInstance().loadRemarkNameById(uid) { remarkName ->
                            if (contentView.tag !== this@msg) return@loadRemarkNameById
                            val displayName = remarkName ?: name
                            SpannableString("$displayName 来到了直播间").apply {
                                setSpan(
                                    ForegroundColorSpan(CommonUtils.getActivityColor(R.color.tt_hyaline1_orange_100)),
                                    0,
                                    displayName?.length ?: 0,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                findViewById<TextView>(R.id.live_msg_item_content).also { it.text = this }.movementMethod =
                                    LinkMovementMethod.getInstance()
                            }
                        }

                        // Uses the same badge rule as plain rows, so either the message's is_vip
                        // or a VIP current user who sent it shows the badge.
                        if (AppMainActivity.stateAccessor.currentUser()?.is_vip == 1 && AppMainActivity.stateAccessor.currentUser()?.user_id == uid || is_vip == 1) {
                            findViewById<ImageView>(R.id.live_msg_avatar_vip_iv)?.run { CommonUtils.show(this) }
                        } else findViewById<ImageView>(R.id.live_msg_avatar_vip_iv)?.run { CommonUtils.hide(this) }
                    }
                }

                // 欢迎消息
                5, 18 -> {
                    itemView.let {
                        it.findViewById<ImageView>(R.id.live_msg_welcome_item_photo).let { img ->
                            ImageLoaderUtils.loadCircleImage(img, avatar ?: "")
                        }

                        // Example: name Amy gives "欢迎 Amy", and the span runs from 2 to 6,
                        // covering the space before the name and the name itself. The name is read
                        // directly, without a remark lookup.
                        SpannableString("欢迎 $name").apply {
                            setSpan(
                                ForegroundColorSpan(CommonUtils.getActivityColor(R.color.tt_hyaline1_orange_100)),
                                2,
                                3 + (name?.length ?: 0),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            it.findViewById<TextView>(R.id.live_msg_welcome_anchor_welcome_user).also { tv -> tv.text = this }.movementMethod =
                                LinkMovementMethod.getInstance()
                        }
                        // In these rows the content view carries the message's tips text, while
                        // the greeting goes to the welcome-user TextView.
                        it.findViewById<TextView>(R.id.live_msg_item_content).text = this@msg.tips
                        // The trailing VIP icon depends only on the current user, not on the
                        // message. The else branch clears it so recycled rows do not keep it.
                        if (AppMainActivity.stateAccessor.currentUser()?.is_vip == 1) it.findViewById<TextView>(R.id.live_msg_welcome_anchor_welcome_user).setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.hyaline2_icon_v, 0
                        )
                        else it.findViewById<TextView>(R.id.live_msg_welcome_anchor_welcome_user).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }

                // 赠送免费连麦时长
                14 -> {
                    itemView.let {
                        it.findViewById<ImageView>(R.id.live_msg_welcome_item_photo).let { img ->
                            ImageLoaderUtils.loadCircleImage(img, avatar ?: "")
                        }

                        val contentView = it.findViewById<TextView>(R.id.live_msg_item_content)
                        // Uses the same stale-callback tag as the chat rows. Here the name and the
                        // whole text depend on the target user, not the sender.
                        contentView.tag = this@msg
                        UserRemarkUtils.getInstance().loadRemarkNameById(targetUid) { remarkName ->
                            if (contentView.tag !== this@msg) return@loadRemarkNameById
                            val displayName = remarkName ?: targetName
                            // The range 2 to 3 + length colours the space and the name; for Amy it
                            // is 2 to 6.
                            SpannableString("送给 $displayName").apply {
                                setSpan(
                                    ForegroundColorSpan(CommonUtils.getActivityColor(R.color.tt_hyaline1_orange_100)),
                                    2,
                                    3 + (displayName?.length ?: 0),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                it.findViewById<TextView>(R.id.live_msg_welcome_anchor_welcome_user).also { tv -> tv.text = this }.movementMethod =
                                    LinkMovementMethod.getInstance()
                            }

                            // Bounds of 100 by 100 match those set on the gift icon, so both
                            // inline icons draw at the same size.
                            val drawable = CommonUtils.getDrawable(R.drawable.d_live_house)

                            // 设置 Drawable 的边界
                            drawable.setBounds(0, 0, 100, 100)

                            // 创建 ImageSpan
                            val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)

                            // The leading space keeps index 0 free, so the span at 1 to 2 covers
                            // only the x. With liveLMFreeTime 30, the icon is followed by
                            // 免费连麦30分钟.
                            val spannableString = SpannableString(" x免费连麦${liveLMFreeTime}分钟")

                            // 用图标替换字符 x
                            spannableString.setSpan(imageSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                            it.findViewById<TextView>(R.id.live_msg_item_content).also { tv -> tv.text = spannableString }.movementMethod =
                                LinkMovementMethod.getInstance()
                        }

                    }
                }
            }
        }
    }

    /**
     * Only two layouts are used: the welcome layout for codes 5, 18 and 14, and the chat layout
     * for every other code. Every row uses the plain MsgViewHolder, so binding looks views up by
     * id each time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {

            0 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.d_live_msg_item_livemsg, parent, false)
                MsgViewHolder(view)
            }

            9 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.d_live_msg_item_livemsg, parent, false)
                MsgViewHolder(view)
            }

            16 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.d_live_msg_item_livemsg, parent, false)
                MsgViewHolder(view)
            }

            5, 18 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.d_live_msg_item_welcome_anchor, parent, false)
                MsgViewHolder(view)
            }

            14 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.d_live_msg_item_welcome_anchor, parent, false)
                MsgViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.d_live_msg_item_livemsg, parent, false)
                MsgViewHolder(view)
            }
        }
    }

    /**
     * Stores the caller's list as given and redraws every row; passing null empties the feed.
     */
    fun setData(messages: MutableList<LiveMsgBean>?) {
        this.messages = messages
        notifyDataSetChanged()
    }

    /**
     * Caches no child views; onBindViewHolder calls findViewById on itemView instead.
     */
    class MsgViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
