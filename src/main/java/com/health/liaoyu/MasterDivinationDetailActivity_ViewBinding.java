/*
 * Implements the ButterKnife Unbinder contract for MasterDivinationDetailActivity. The constructor
 * looks up each view by its resource id under a given root view and stores it in the matching
 * activity field. unbind later sets every one of those fields back to null. The two methods cover
 * the same fields in the same order, and unbind may run only once per binding.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.google.android.flexbox.FlexboxLayout;
import com.health.liaoyu.view.FlowLayout;
import com.health.liaoyu.view.MyGridView;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class MasterDivinationDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; it stays set until unbind clears it, and that null
     * value is how a second unbind call is caught.
     */
    private MasterDivinationDetailActivity target;

    /**
     * Every lookup is required. If an id is absent under source, or its view is not of the
     * requested class, the lookup fails with an exception that quotes the "field '...'"
     * description string, so construction never ends with a field left unset.
     */
    public MasterDivinationDetailActivity_ViewBinding(MasterDivinationDetailActivity target, View source) {
        this.target = target;
        // Field prefixes don't always match the bound type: llHead is a RelativeLayout here, so a
        // layout change must keep each view's XML type compatible with the class named in its
        // lookup.
        target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", RelativeLayout.class);
        target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", CircleImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", TextView.class);
        // llPlatHint is read as a FlexboxLayout, so the layout must use that class or a subclass
        // of it.
        target.llPlatHint = Utils.findRequiredViewAsType(source, R.id.ll_plat_hint, "field 'llPlatHint'", FlexboxLayout.class);
        target.tvAskNum = Utils.findRequiredViewAsType(source, R.id.tv_ask_num, "field 'tvAskNum'", TextView.class);
        target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
        // viewLeft, viewRight, viewFirstBlock and viewSecondBlock use findRequiredView with no
        // class argument, so any View type is accepted for them and they are stored uncast.
        target.viewLeft = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft'");
        target.tvMarkNum = Utils.findRequiredViewAsType(source, R.id.tv_mark_num, "field 'tvMarkNum'", TextView.class);
        target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
        target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
        target.tvReplyNum = Utils.findRequiredViewAsType(source, R.id.tv_reply_num, "field 'tvReplyNum'", TextView.class);
        target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
        target.rlNum = Utils.findRequiredViewAsType(source, R.id.rl_num, "field 'rlNum'", RelativeLayout.class);
        target.viewFirstBlock = Utils.findRequiredView(source, R.id.view_first_block, "field 'viewFirstBlock'");
        target.tvWorkYear = Utils.findRequiredViewAsType(source, R.id.tv_work_year, "field 'tvWorkYear'", TextView.class);
        target.tvWorkYearNum = Utils.findRequiredViewAsType(source, R.id.tv_work_year_num, "field 'tvWorkYearNum'", TextView.class);
        // flLabel and flField are the app's own FlowLayout, not the Flexbox class used for
        // llPlatHint, and each lookup requires its exact class.
        target.flLabel = Utils.findRequiredViewAsType(source, R.id.fl_label, "field 'flLabel'", FlowLayout.class);
        target.viewSecondBlock = Utils.findRequiredView(source, R.id.view_second_block, "field 'viewSecondBlock'");
        target.tvField = Utils.findRequiredViewAsType(source, R.id.tv_field, "field 'tvField'", TextView.class);
        target.flField = Utils.findRequiredViewAsType(source, R.id.fl_field, "field 'flField'", FlowLayout.class);
        // ivSeal and rlCertify are looked up separately, so each id must exist in the layout even
        // when one is nested inside the other.
        target.ivSeal = Utils.findRequiredViewAsType(source, R.id.iv_seal, "field 'ivSeal'", ImageView.class);
        target.rlCertify = Utils.findRequiredViewAsType(source, R.id.rl_certify, "field 'rlCertify'", RelativeLayout.class);
        target.tvIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'tvIntroduce'", TextView.class);
        target.tvIntroduceDescribe = Utils.findRequiredViewAsType(source, R.id.tv_introduce_describe, "field 'tvIntroduceDescribe'", TextView.class);
        target.tvTrainExperience = Utils.findRequiredViewAsType(source, R.id.tv_train_experience, "field 'tvTrainExperience'", TextView.class);
        // rlTrainContent is bound as a LinearLayout despite its rl prefix; the class argument, not
        // the name, decides the cast.
        target.rlTrainContent = Utils.findRequiredViewAsType(source, R.id.rl_train_content, "field 'rlTrainContent'", LinearLayout.class);
        // rlTruth is bound as a TextView, so text methods are what the activity can call on it.
        target.rlTruth = Utils.findRequiredViewAsType(source, R.id.rl_truth, "field 'rlTruth'", TextView.class);
        target.tvServiceNum = Utils.findRequiredViewAsType(source, R.id.tv_service_num, "field 'tvServiceNum'", TextView.class);
        // mgvServiceFactory uses the app's MyGridView; swapping the layout view for a plain
        // GridView would fail this cast.
        target.mgvServiceFactory = Utils.findRequiredViewAsType(source, R.id.mgv_service_factory, "field 'mgvServiceFactory'", MyGridView.class);
        target.llServiceExp = Utils.findRequiredViewAsType(source, R.id.ll_service_exp, "field 'llServiceExp'", LinearLayout.class);
        target.llForecastExample = Utils.findRequiredViewAsType(source, R.id.ll_forecast_example, "field 'llForecastExample'", LinearLayout.class);
        target.llForecast = Utils.findRequiredViewAsType(source, R.id.ll_forecast, "field 'llForecast'", LinearLayout.class);
        target.tvUserMark = Utils.findRequiredViewAsType(source, R.id.tv_user_mark, "field 'tvUserMark'", TextView.class);
        target.tvAnswerQuality = Utils.findRequiredViewAsType(source, R.id.tv_answer_quality, "field 'tvAnswerQuality'", TextView.class);
        // The field name srbAnswerAuality and the id srb_answer_auality are spelled the same way,
        // and both spellings have to change together.
        target.srbAnswerAuality = Utils.findRequiredViewAsType(source, R.id.srb_answer_auality, "field 'srbAnswerAuality'", ScaleRatingBar.class);
        target.tvAnswerQualityNum = Utils.findRequiredViewAsType(source, R.id.tv_answer_quality_num, "field 'tvAnswerQualityNum'", TextView.class);
        target.llAnswerQuality = Utils.findRequiredViewAsType(source, R.id.ll_answer_quality, "field 'llAnswerQuality'", RelativeLayout.class);
        target.tvAnswerAttitude = Utils.findRequiredViewAsType(source, R.id.tv_answer_attitude, "field 'tvAnswerAttitude'", TextView.class);
        target.srbAnswerAttitude = Utils.findRequiredViewAsType(source, R.id.srb_answer_attitude, "field 'srbAnswerAttitude'", ScaleRatingBar.class);
        target.tvAnswerAttitudeNum = Utils.findRequiredViewAsType(source, R.id.tv_answer_attitude_num, "field 'tvAnswerAttitudeNum'", TextView.class);
        target.llAnswerAttitude = Utils.findRequiredViewAsType(source, R.id.ll_answer_attitude, "field 'llAnswerAttitude'", RelativeLayout.class);
        target.tvAnswerSpeed = Utils.findRequiredViewAsType(source, R.id.tv_answer_speed, "field 'tvAnswerSpeed'", TextView.class);
        target.srbAnswerSpeed = Utils.findRequiredViewAsType(source, R.id.srb_answer_speed, "field 'srbAnswerSpeed'", ScaleRatingBar.class);
        target.tvAnswerSpeedNum = Utils.findRequiredViewAsType(source, R.id.tv_answer_speed_num, "field 'tvAnswerSpeedNum'", TextView.class);
        target.llAnswerSpeed = Utils.findRequiredViewAsType(source, R.id.ll_answer_speed, "field 'llAnswerSpeed'", RelativeLayout.class);
        // ircvMark needs an IRecyclerView from the irecyclerview library; a standard RecyclerView
        // in the layout would not pass this lookup.
        target.ircvMark = Utils.findRequiredViewAsType(source, R.id.ircv_mark, "field 'ircvMark'", IRecyclerView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
        target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
        // The fully qualified R here resolves to the same class as the bare R used elsewhere,
        // since both belong to package com.health.liaoyu.
        target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlActionbar = Utils.findRequiredViewAsType(source, R.id.rl_actionbar, "field 'rlActionbar'", RelativeLayout.class);
        target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
        target.tvComeonMoney = Utils.findRequiredViewAsType(source, R.id.tv_comeon_money, "field 'tvComeonMoney'", TextView.class);
        target.rlBottombar = Utils.findRequiredViewAsType(source, R.id.rl_bottombar, "field 'rlBottombar'", RelativeLayout.class);
        target.tvComeonMoneyWait = Utils.findRequiredViewAsType(source, R.id.tv_comeon_money_wait, "field 'tvComeonMoneyWait'", TextView.class);
        target.ivIntroduce = Utils.findRequiredViewAsType(source, R.id.iv_introduce, "field 'ivIntroduce'", ImageView.class);
        target.tvServiceCompany = Utils.findRequiredViewAsType(source, R.id.tv_service_company, "field 'tvServiceCompany'", TextView.class);
        target.tvMarkMore = Utils.findRequiredViewAsType(source, R.id.tv_mark_more, "field 'tvMarkMore'", TextView.class);
        // A new field needs a lookup added here and a matching null assignment in unbind, or the
        // activity will keep a reference to that view after unbinding.
        target.llComeonMoneyGo = Utils.findRequiredViewAsType(source, R.id.ll_comeon_money_go, "field 'llComeonMoneyGo'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first because this.target is cleared before the
        // activity's fields are reset.
        MasterDivinationDetailActivity target = this.target;
        // A second unbind, or one made after a failed lookup left this binding unused, finds
        // target null and throws instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a re-entrant or repeated call hits the check above even if a
        // later assignment throws.
        this.target = null;
        // Each field is reset in the same order it was bound, so after unbind the activity holds
        // no reference to any view from source.
        target.llHead = null;
        target.civHead = null;
        target.tvName = null;
        target.tvSelected = null;
        target.llPlatHint = null;
        target.tvAskNum = null;
        target.tvAsk = null;
        target.viewLeft = null;
        target.tvMarkNum = null;
        target.tvMark = null;
        target.viewRight = null;
        target.tvReplyNum = null;
        target.tvReply = null;
        target.rlNum = null;
        target.viewFirstBlock = null;
        target.tvWorkYear = null;
        target.tvWorkYearNum = null;
        target.flLabel = null;
        target.viewSecondBlock = null;
        target.tvField = null;
        target.flField = null;
        target.ivSeal = null;
        target.rlCertify = null;
        target.tvIntroduce = null;
        target.tvIntroduceDescribe = null;
        target.tvTrainExperience = null;
        target.rlTrainContent = null;
        target.rlTruth = null;
        target.tvServiceNum = null;
        target.mgvServiceFactory = null;
        target.llServiceExp = null;
        target.llForecastExample = null;
        target.llForecast = null;
        target.tvUserMark = null;
        target.tvAnswerQuality = null;
        target.srbAnswerAuality = null;
        target.tvAnswerQualityNum = null;
        target.llAnswerQuality = null;
        target.tvAnswerAttitude = null;
        target.srbAnswerAttitude = null;
        target.tvAnswerAttitudeNum = null;
        target.llAnswerAttitude = null;
        target.tvAnswerSpeed = null;
        target.srbAnswerSpeed = null;
        target.tvAnswerSpeedNum = null;
        target.llAnswerSpeed = null;
        target.ircvMark = null;
        target.llContent = null;
        target.svContent = null;
        target.ivBack = null;
        target.rlActionbar = null;
        target.tvFollow = null;
        target.tvComeonMoney = null;
        target.rlBottombar = null;
        target.tvComeonMoneyWait = null;
        target.ivIntroduce = null;
        target.tvServiceCompany = null;
        target.tvMarkMore = null;
        // llComeonMoneyGo is the last field both bound and cleared; once this runs, the binding is
        // spent and cannot be reused.
        target.llComeonMoneyGo = null;
    }
}
