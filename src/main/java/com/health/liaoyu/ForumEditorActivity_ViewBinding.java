/*
 * Binds ForumEditorActivity's view fields to the views of an inflated layout, then releases them
 * on unbind. The constructor looks up each id under source and stores the view straight into the
 * activity's package-visible field. ButterKnife's required lookups throw an IllegalStateException
 * naming the field when a view is missing or has the wrong type, so a layout change that drops an
 * id fails here at bind time. unbind may run only once for each binding.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.view.DragSquareImage.DraggableSquareView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ForumEditorActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; being null is what marks the binding as already
   * released.
   */
  private ForumEditorActivity target;

  public ForumEditorActivity_ViewBinding(ForumEditorActivity target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tvNickName'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.tvEmotion = Utils.findRequiredViewAsType(source, R.id.tv_emotion, "field 'tvEmotion'", TextView.class);
    target.tvHometown = Utils.findRequiredViewAsType(source, R.id.tv_hometown, "field 'tvHometown'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvVocation = Utils.findRequiredViewAsType(source, R.id.tv_vocation, "field 'tvVocation'", TextView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", Button.class);
    target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.voiceLayout, "field 'voiceLayout'", LinearLayout.class);
    target.tvVoice = Utils.findRequiredViewAsType(source, R.id.tv_voice, "field 'tvVoice'", TextView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatarLayout, "field 'avatarLayout'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.dragSquare = Utils.findRequiredViewAsType(source, R.id.drag_square, "field 'dragSquare'", DraggableSquareView.class);
    // Bound as a plain View, so only its presence is checked, not its type.
    target.voiceLine = Utils.findRequiredView(source, R.id.voiceLine, "field 'voiceLine'");
  }

  @Override
  public void unbind() {
    ForumEditorActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the layout's views, so they can be
    // collected after unbinding.
    target.avatar = null;
    target.tvNickName = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvBirth = null;
    target.tvSign = null;
    target.tvEmotion = null;
    target.tvHometown = null;
    target.tvAddress = null;
    target.tvVocation = null;
    target.tvLabel = null;
    target.btnSave = null;
    target.voiceLayout = null;
    target.tvVoice = null;
    target.avatarLayout = null;
    target.ivBack = null;
    target.dragSquare = null;
    target.voiceLine = null;
  }
}
