/*
 * Looks up each view the answer screen needs inside a given root view and stores it in the
 * matching field of the activity, then later clears those fields again. The constructor does every
 * lookup at once, so the activity's view fields can be used only after it returns and until unbind
 * runs. The activity reference is the one piece of shared state. Unbind reads it, nulls it, then
 * nulls each field the constructor set, so a second unbind call fails instead of quietly doing
 * nothing.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.view.MyGridView;

@SuppressWarnings("ALL")
public class ForumAnswerActivity_ViewBinding implements Unbinder {
  /**
   * Holds the target until unbind; null afterwards marks the bindings as already cleared.
   */
  private ForumAnswerActivity activity;

  /**
   * The source view must be the inflated root that contains every listed id. Each lookup is
   * required, so a missing id or a view of a different class raises an exception naming the field,
   * and the activity is left only partly bound.
   */
  public ForumAnswerActivity_ViewBinding(ForumAnswerActivity activity, View source) {
    this.activity = activity;

    // The quoted third argument is used only to name the field in the error message when this
    // lookup fails.
    activity.userLayout = Utils.findRequiredViewAsType(source, R.id.userLayout, "field 'userLayout'", RelativeLayout.class);
    activity.avatar = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.avatar, "field 'avatar'", ImageView.class);
    activity.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    activity.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_playTime, "field 'tvPlayTime'", TextView.class);
    activity.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    activity.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_recordTime, "field 'tvRecordTime'", TextView.class);
    activity.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    activity.ivStart = Utils.findRequiredViewAsType(source, R.id.iv_start, "field 'ivStart'", ImageView.class);
    activity.ivDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'ivDel'", ImageView.class);
    activity.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    activity.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
    activity.recordLayout = Utils.findRequiredViewAsType(source, R.id.recordLayout, "field 'recordLayout'", LinearLayout.class);
    activity.tvRecordTimePlay = Utils.findRequiredViewAsType(source, R.id.tv_recordTime_play, "field 'tvRecordTimePlay'", TextView.class);
    activity.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    activity.gridView = Utils.findRequiredViewAsType(source, R.id.gv_img, "field 'gridView'", MyGridView.class);
    activity.tvFrom = Utils.findRequiredViewAsType(source, R.id.tv_from, "field 'tvFrom'", TextView.class);
    activity.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    activity.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    activity.llFrom = Utils.findRequiredViewAsType(source, R.id.ll_from, "field 'llFrom'", LinearLayout.class);
    // This is a plain View lookup with no cast, so a view of any class at this id is accepted.
    activity.lineKey = Utils.findRequiredView(source, R.id.line_key, "field 'lineKey'");
    activity.tvKeyHint = Utils.findRequiredViewAsType(source, R.id.tv_key_hint, "field 'tvKeyHint'", TextView.class);
    activity.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    activity.rlKey = Utils.findRequiredViewAsType(source, R.id.rl_key, "field 'rlKey'", RelativeLayout.class);
    activity.irvKey = Utils.findRequiredViewAsType(source, R.id.irv_key, "field 'irvKey'", IRecyclerView.class);
    activity.lineKeyB = Utils.findRequiredView(source, R.id.line_key_b, "field 'lineKeyB'");
    activity.rlTarot = Utils.findRequiredViewAsType(source, R.id.rl_tarot, "field 'rlTarot'", RelativeLayout.class);
    activity.ivGradeImg = Utils.findRequiredViewAsType(source, R.id.iv_gradeImg, "field 'ivGradeImg'", ImageView.class);
    activity.remindLayout = Utils.findRequiredViewAsType(source, R.id.remindLayout, "field 'remindLayout'", LinearLayout.class);
    activity.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the shared field can be cleared before the target's own
    // fields are.
    ForumAnswerActivity target = activity;
    // A second call to unbind lands here, because the first call left the activity reference null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    // Dropping the view references lets the views be released while the activity object lives on.
    // Any activity code that reads these fields after unbind sees null.
    target.userLayout = null;
    target.avatar = null;
    target.tvContent = null;
    target.tvPlayTime = null;
    target.progress = null;
    target.tvRecordTime = null;
    target.ivPlay = null;
    target.ivStart = null;
    target.ivDel = null;
    target.tvState = null;
    target.btnCommit = null;
    target.recordLayout = null;
    target.tvRecordTimePlay = null;
    target.tvDate = null;
    target.gridView = null;
    target.tvFrom = null;
    target.tvInfo = null;
    target.tvMore = null;
    target.llFrom = null;
    target.lineKey = null;
    target.tvKeyHint = null;
    target.ivArrow = null;
    target.rlKey = null;
    target.irvKey = null;
    target.lineKeyB = null;
    target.rlTarot = null;
    target.ivGradeImg = null;
    target.remindLayout = null;
    target.tvRemind = null;
  }
}
