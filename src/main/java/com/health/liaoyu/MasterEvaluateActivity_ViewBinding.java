/*
 * Connects the activity's annotated view fields to its inflated layout. The constructor looks up
 * each id in the source view and assigns the typed result to the matching field, and unbind clears
 * them all again. ButterKnife.bind(this) in the activity creates this object after setContentView,
 * so every id must already exist in activity_master_evaluate at that point.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class MasterEvaluateActivity_ViewBinding implements Unbinder {
    /**
     * Kept only until unbind; null afterwards marks the bindings as cleared.
     */
    private MasterEvaluateActivity target;

    public MasterEvaluateActivity_ViewBinding(MasterEvaluateActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to be present and of the given class; otherwise
        // ButterKnife's helper throws, naming the quoted field. A renamed or removed id therefore
        // fails at bind time rather than later as a null field.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
        target.tvAnswerQuality = Utils.findRequiredViewAsType(source, R.id.tv_answer_quality, "field 'tvAnswerQuality'", TextView.class);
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
        target.gvWords = Utils.findRequiredViewAsType(source, R.id.gv_words, "field 'gvWords'", RecyclerView.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
        // avatar uses the fully qualified R class, matching the annotation in the activity.
        target.avatar = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.avatar, "field 'avatar'", CircleImageView.class);
    }

    @Override
    public void unbind() {
        MasterEvaluateActivity target = this.target;
        // A second unbind call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before its fields are cleared, so this object no longer
        // keeps the activity reachable.
        this.target = null;

        // Every field set in the constructor is nulled here, releasing the views. The activity
        // must not use them after this.
        target.ivClose = null;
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
        target.gvWords = null;
        target.etContent = null;
        target.btnCommit = null;
        target.avatar = null;
    }
}
