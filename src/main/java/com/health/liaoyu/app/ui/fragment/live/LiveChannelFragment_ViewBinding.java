/*
 * Binds the views of a live-channel screen layout to fields of LiveChannelFragment, and later
 * clears them. The constructor looks up each view by its resource id inside the given root view.
 * It stores each view, cast to the requested class, straight into the fragment's fields. It also
 * keeps the fragment so that unbind can later set every one of those fields back to null. The two
 * steps must run in that order, and unbind may run only once per binding, because it clears the
 * saved fragment first and a second call finds it gone.
 */
package com.health.liaoyu.app.ui.fragment.live;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;
import com.health.liaoyu.view.DrawableTextView;
import com.health.liaoyu.view.SixTextView;
import com.opensource.svgaplayer.SVGAImageView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements Butter Knife's Unbinder, so the caller can hold this object as the handle that
 * releases the views when the fragment's view goes away.
 */
public class LiveChannelFragment_ViewBinding  implements Unbinder {

    /**
     * Fragment whose fields the constructor fills; unbind sets it to null, which is how unbind
     * tells a first call from a repeated one.
     */
    private LiveChannelFragment fragment;

    /**
     * Fills every bound field at once. source must be the inflated root that contains all these
     * ids, because each lookup is required: Butter Knife throws an IllegalStateException naming
     * the field from the description string when an id is absent. One missing view in the layout
     * therefore stops the whole binding rather than leaving a null field.
     */
    public LiveChannelFragment_ViewBinding(LiveChannelFragment target, View source) {
        this.fragment = target;

        // Each findRequiredViewAsType call finds the view by id under source and casts it to the
        // given class. The class argument, not the prefix of the field name, decides the type.
        // When the layout widget changes class, this argument and the fragment's field type must
        // change with it, or the cast fails at bind time.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
        target.anchorAvator = Utils.findRequiredViewAsType(source, R.id.anchorAvator, "field 'anchorAvator'", CircleImageView.class);
        target.tvAnchorName = Utils.findRequiredViewAsType(source, R.id.tv_anchorName, "field 'tvAnchorName'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvFollowed = Utils.findRequiredViewAsType(source, R.id.tv_followed, "field 'tvFollowed'", TextView.class);
        target.lmUserLayout = Utils.findRequiredViewAsType(source, R.id.lmUserLayout, "field 'lmUserLayout'", RelativeLayout.class);
        target.lmUserAvator = Utils.findRequiredViewAsType(source, R.id.lmUserAvator, "field 'lmUserAvator'", CircleImageView.class);
        target.listViewer = Utils.findRequiredViewAsType(source, R.id.list_viewer, "field 'listViewer'", RecyclerView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.lmActionLayout = Utils.findRequiredViewAsType(source, R.id.lmActionLayout, "field 'lmActionLayout'", LinearLayout.class);
        target.lmAnchorAvator = Utils.findRequiredViewAsType(source, R.id.lmAnchorAvator, "field 'lmAnchorAvator'", CircleImageView.class);
        target.lmViewerAvator = Utils.findRequiredViewAsType(source, R.id.lmViewerAvator, "field 'lmViewerAvator'", CircleImageView.class);
        target.tvLmState = Utils.findRequiredViewAsType(source, R.id.tv_lmState, "field 'tvLmState'", TextView.class);
        target.tvRecharge = Utils.findRequiredViewAsType(source, R.id.tv_recharge, "field 'tvRecharge'", TextView.class);
        // ivRecharge is bound as a TextView and tvHangup, on the next line, as an ImageView; the
        // prefixes do not follow the widget type, so check the class argument before using these
        // fields.
        target.ivRecharge = Utils.findRequiredViewAsType(source, R.id.iv_recharge, "field 'ivRecharge'", TextView.class);
        target.tvHangup = Utils.findRequiredViewAsType(source, R.id.tv_hangup, "field 'tvHangup'", ImageView.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
        target.starLayout = Utils.findRequiredViewAsType(source, R.id.starLayout, "field 'starLayout'", LinearLayout.class);
        target.lming = Utils.findRequiredViewAsType(source, R.id.lming, "field 'lming'", LinearLayout.class);
        target.tvStarName = Utils.findRequiredViewAsType(source, R.id.tv_starName, "field 'tvStarName'", TextView.class);
        target.listChannel = Utils.findRequiredViewAsType(source, R.id.list_channel, "field 'listChannel'", RecyclerView.class);
        target.ivImgAction = Utils.findRequiredViewAsType(source, R.id.iv_imgAction, "field 'ivImgAction'", ImageView.class);
        target.tvChat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tvChat'", TextView.class);
        // tvLianMai is a ConstraintLayout container, so code that treats it as text would not
        // compile against the field.
        target.tvLianMai = Utils.findRequiredViewAsType(source, R.id.tv_lianMai, "field 'tvLianMai'", ConstraintLayout.class);
        // TCHeartLayout comes from the like-star library and SVGAImageView below from the SVGA
        // player; the layout must declare those exact classes for the casts to succeed.
        target.heartLayout = Utils.findRequiredViewAsType(source, R.id.heart_layout, "field 'heartLayout'", TCHeartLayout.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
        target.tvFree = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'tvFree'", TextView.class);
        target.lmAnimLayout = Utils.findRequiredViewAsType(source, R.id.lmAnimLayout, "field 'lmAnimLayout'", RelativeLayout.class);
        target.tvLmUser = Utils.findRequiredViewAsType(source, R.id.tv_lmUser, "field 'tvLmUser'", TextView.class);
        target.tvEnterUser = Utils.findRequiredViewAsType(source, R.id.tv_enterUser, "field 'tvEnterUser'", TextView.class);
        target.tvUnread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tvUnread'", TextView.class);
        target.enterLayout = Utils.findRequiredViewAsType(source, R.id.enterLayout, "field 'enterLayout'", LinearLayout.class);
        target.ivGradeEnter = Utils.findRequiredViewAsType(source, R.id.iv_gradeEnter, "field 'ivGradeEnter'", ImageView.class);
        target.ivGradeStar = Utils.findRequiredViewAsType(source, R.id.iv_gradeStar, "field 'ivGradeStar'", ImageView.class);
        // findRequiredView without a class does no cast, so bottomMongolia is assigned a plain
        // View; the same holds for vFuckingMasterRing further down.
        target.bottomMongolia = Utils.findRequiredView(source, R.id.bottom_mongolia, "field 'bottomMongolia'");
        target.ivDisAudio = Utils.findRequiredViewAsType(source, R.id.iv_dis_audio, "field 'ivDisAudio'", ImageView.class);
        target.ivOutAudio = Utils.findRequiredViewAsType(source, R.id.iv_out_audio, "field 'ivOutAudio'", ImageView.class);
        target.ivChangeVoice = Utils.findRequiredViewAsType(source, R.id.iv_change_voice, "field 'ivChangeVoice'", ImageView.class);
        target.tvGoodAt = Utils.findRequiredViewAsType(source, R.id.tv_good_at, "field 'tvGoodAt'", TextView.class);
        target.ivLm = Utils.findRequiredViewAsType(source, R.id.iv_lm, "field 'ivLm'", ImageView.class);
        target.tvTipGiveTime = Utils.findRequiredViewAsType(source, R.id.tv_tip_give_time, "field 'tvTipGiveTime'", TextView.class);
        target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'ivGift'", TextView.class);
        target.svgIv = Utils.findRequiredViewAsType(source, R.id.svg_iv, "field 'svgIv'", SVGAImageView.class);
        target.llGift = Utils.findRequiredViewAsType(source, R.id.ll_gift, "field 'llGift'", LinearLayout.class);
        target.llAnimLeft = Utils.findRequiredViewAsType(source, R.id.ll_animLeft, "field 'llAnimLeft'", LinearLayout.class);
        target.rlMsg = Utils.findRequiredViewAsType(source, R.id.rl_msg, "field 'rlMsg'", RelativeLayout.class);
        target.civRank = Utils.findRequiredViewAsType(source, R.id.civ_rank, "field 'civRank'", CircleImageView.class);
        target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
        target.ivRankKing = Utils.findRequiredViewAsType(source, R.id.iv_rank_king, "field 'ivRankKing'", ImageView.class);
        target.rlRank = Utils.findRequiredViewAsType(source, R.id.rl_rank, "field 'rlRank'", RelativeLayout.class);
        target.tvRtcCheck = Utils.findRequiredViewAsType(source, R.id.tv_rtc_check, "field 'tvRtcCheck'", TextView.class);
        target.llChatingUser = Utils.findRequiredViewAsType(source, R.id.ll_chating_user, "field 'llChatingUser'", LinearLayout.class);
        target.civCahtingAvatarOfUser = Utils.findRequiredViewAsType(source, R.id.civ_cahting_avatar_of_user, "field 'civCahtingAvatarOfUser'", CircleImageView.class);
        target.llBgChating = Utils.findRequiredViewAsType(source, R.id.ll_bg_chating, "field 'llBgChating'", LinearLayout.class);
        target.tvNameChating = Utils.findRequiredViewAsType(source, R.id.tv_name_chating, "field 'tvNameChating'", TextView.class);
        // SixTextView and DrawableTextView are the app's own view classes from
        // com.health.liaoyu.view; the fans-level badges for the chatting user, the entering user
        // and the star are all bound as SixTextView.
        target.vFansLevelChating = Utils.findRequiredViewAsType(source, R.id.v_fans_level_chating, "field 'vFansLevelChating'", SixTextView.class);
        target.ivChatingLevel = Utils.findRequiredViewAsType(source, R.id.iv_chating_level, "field 'ivChatingLevel'", ImageView.class);
        target.rlCahtingMaster = Utils.findRequiredViewAsType(source, R.id.rl_cahting_master, "field 'rlCahtingMaster'", RelativeLayout.class);
        target.lmLayout = Utils.findRequiredViewAsType(source, R.id.lmLayout, "field 'lmLayout'", LinearLayout.class);
        target.ivMyEdit = Utils.findRequiredViewAsType(source, R.id.iv_my_edit, "field 'ivMyEdit'", ImageView.class);
        target.vFansLevelEnter = Utils.findRequiredViewAsType(source, R.id.v_fans_level_enter, "field 'vFansLevelEnter'", SixTextView.class);
        target.vFansLevelStar = Utils.findRequiredViewAsType(source, R.id.v_fans_level_star, "field 'vFansLevelStar'", SixTextView.class);
        target.tvEnterPolice = Utils.findRequiredViewAsType(source, R.id.tv_enter_police, "field 'tvEnterPolice'", DrawableTextView.class);
        target.civFollowAvatar = Utils.findRequiredViewAsType(source, R.id.civ_follow_avatar, "field 'civFollowAvatar'", CircleImageView.class);
        target.tvFollowName = Utils.findRequiredViewAsType(source, R.id.tv_follow_name, "field 'tvFollowName'", TextView.class);
        target.tvFollowHint = Utils.findRequiredViewAsType(source, R.id.tv_follow_hint, "field 'tvFollowHint'", TextView.class);
        target.btnFollowAction = Utils.findRequiredViewAsType(source, R.id.btn_follow_action, "field 'btnFollowAction'", Button.class);
        target.ivFollowClose = Utils.findRequiredViewAsType(source, R.id.iv_follow_close, "field 'ivFollowClose'", ImageView.class);
        target.rlFollowRoot = Utils.findRequiredViewAsType(source, R.id.rl_follow_root, "field 'rlFollowRoot'", RelativeLayout.class);
        // A ViewStub stands in until it is inflated, and after inflation it leaves the view
        // hierarchy. This field keeps pointing at the stub, so the inflated content has to be
        // reached through the view that inflate returns.
        target.vsBroadcastAction = Utils.findRequiredViewAsType(source, R.id.vs_broadcast_action, "field 'vsBroadcastAction'", ViewStub.class);
        // ivSwitch, ivMin, ivIMChat and ivMic are all bound as TextView despite the iv prefix.
        target.ivSwitch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'ivSwitch'", TextView.class);
        target.ivMin = Utils.findRequiredViewAsType(source, R.id.iv_min, "field 'ivMin'", TextView.class);
        target.ivIMChat = Utils.findRequiredViewAsType(source, R.id.iv_im_chat, "field 'ivIMChat'", TextView.class);
        target.ivMic = Utils.findRequiredViewAsType(source, R.id.iv_mic, "field 'ivMic'", TextView.class);
        target.ivFuckingMaster = Utils.findRequiredViewAsType(source, R.id.iv_fucking_master, "field 'ivFuckingMaster'", ImageView.class);
        target.ivFuckingUser = Utils.findRequiredViewAsType(source, R.id.iv_fucking_user, "field 'ivFuckingUser'", ImageView.class);
        target.vFuckingMasterRing = Utils.findRequiredView(source, R.id.v_fucking_master_ring, "field 'vFuckingMasterRing'");
        target.tvLianMaiContent = Utils.findRequiredViewAsType(source, R.id.tv_lianMai_content, "field 'tvLianMaiContent'", TextView.class);
    }
        /**
         * Releases the views so the fragment no longer holds them after its view is destroyed; it
         * must follow the constructor and may be called only once.
         */
        @Override
        public void unbind() {
            LiveChannelFragment target = this.fragment;
            // A second call, or a call on a binding whose fragment was already cleared, throws
            // instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            
            // Clearing the saved fragment before the field resets makes the guard above fire on
            // any later call; the local target keeps the reference for the resets that follow.
            this.fragment = null;

        // Each field assigned in the constructor is set back to null here, one line per binding. A
        // field added to the constructor must also be added to this list, or the fragment keeps a
        // reference to a view of a destroyed layout.
        target.rootLayout = null;
        target.anchorAvator = null;
        target.tvAnchorName = null;
        target.tvNum = null;
        target.tvFollowed = null;
        target.lmUserLayout = null;
        target.lmUserAvator = null;
        target.listViewer = null;
        target.ivClose = null;
        target.lmActionLayout = null;
        target.lmAnchorAvator = null;
        target.lmViewerAvator = null;
        target.tvLmState = null;
        target.tvRecharge = null;
        target.ivRecharge = null;
        target.tvHangup = null;
        target.tvNotice = null;
        target.starLayout = null;
        target.lming = null;
        target.tvStarName = null;
        target.listChannel = null;
        target.ivImgAction = null;
        target.tvChat = null;
        target.tvLianMai = null;
        target.heartLayout = null;
        target.bottomLayout = null;
        target.tvFree = null;
        target.lmAnimLayout = null;
        target.tvLmUser = null;
        target.tvEnterUser = null;
        target.tvUnread = null;
        target.enterLayout = null;
        target.ivGradeEnter = null;
        target.ivGradeStar = null;
        target.bottomMongolia = null;
        target.ivDisAudio = null;
        target.ivOutAudio = null;
        target.ivChangeVoice = null;
        target.tvGoodAt = null;
        target.ivLm = null;
        target.tvTipGiveTime = null;
        target.ivGift = null;
        target.svgIv = null;
        target.llGift = null;
        target.llAnimLeft = null;
        target.rlMsg = null;
        target.civRank = null;
        target.tvRank = null;
        target.ivRankKing = null;
        target.rlRank = null;
        target.tvRtcCheck = null;
        target.llChatingUser = null;
        target.civCahtingAvatarOfUser = null;
        target.llBgChating = null;
        target.tvNameChating = null;
        target.vFansLevelChating = null;
        target.ivChatingLevel = null;
        target.rlCahtingMaster = null;
        target.lmLayout = null;
        target.ivMyEdit = null;
        target.vFansLevelEnter = null;
        target.vFansLevelStar = null;
        target.tvEnterPolice = null;
        target.civFollowAvatar = null;
        target.tvFollowName = null;
        target.tvFollowHint = null;
        target.btnFollowAction = null;
        target.ivFollowClose = null;
        target.rlFollowRoot = null;
        // Clearing vsBroadcastAction drops only the stub reference; this line does not touch any
        // view the stub inflated.
        target.vsBroadcastAction = null;
        target.ivSwitch = null;
        target.ivMin = null;
        target.ivIMChat = null;
        target.ivMic = null;
        target.ivFuckingMaster = null;
        target.ivFuckingUser = null;
        target.vFuckingMasterRing = null;
        // After this last reset, any fragment code that still reads these fields gets null, so
        // callbacks that can fire after unbind need a null check.
        target.tvLianMaiContent = null;
    }
}
