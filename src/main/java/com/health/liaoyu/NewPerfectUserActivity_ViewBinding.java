/*
 * Connects NewPerfectUserActivity's annotated fields to views found by id in source, and attaches
 * click handlers for the avatar and birth views. The constructor fills every field and throws if a
 * required view is missing or has another type. unbind reverses this by clearing the fields and
 * both listeners, and may run only once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.view.HintTextView;

public class NewPerfectUserActivity_ViewBinding implements Unbinder {
  private NewPerfectUserActivity target;

  /**
   * avatarView and birthView are kept so that unbind can detach their listeners.
   */
  private View avatarView;

  private View birthView;

  public NewPerfectUserActivity_ViewBinding(NewPerfectUserActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, com.health.liaoyu.R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
    target.avatar = Utils.castView(view, com.health.liaoyu.R.id.avatar, "field 'avatar'", ImageView.class);
    avatarView = view;
    // A debounced listener, so taps that arrive before the debounce resets are dropped rather than
    // calling chooseAvatar again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseAvatar();
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.maleRadio = Utils.findRequiredViewAsType(source, R.id.male, "field 'maleRadio'", RadioButton.class);
    target.femaleRadio = Utils.findRequiredViewAsType(source, R.id.female, "field 'femaleRadio'", RadioButton.class);
    target.genderGroup = Utils.findRequiredViewAsType(source, R.id.genderGroup, "field 'genderGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tvBirth, "field 'tvBirth' and method 'setBirth'");
    target.tvBirth = Utils.castView(view, R.id.tvBirth, "field 'tvBirth'", HintTextView.class);
    birthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBirth();
      }
    });
    target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", TextView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.infoLayout, "field 'infoLayout'", LinearLayout.class);
    target.ivCertifyState = Utils.findRequiredViewAsType(source, R.id.iv_certifyState, "field 'ivCertifyState'", ImageView.class);
    // Bound as a plain View, so no type check is made.
    target.natantView = Utils.findRequiredView(source, R.id.natantView, "field 'natantView'");
  }

  @Override
  public void unbind() {
    NewPerfectUserActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSave = null;
    target.avatar = null;
    target.etName = null;
    target.maleRadio = null;
    target.femaleRadio = null;
    target.genderGroup = null;
    target.tvBirth = null;
    target.skip = null;
    target.infoLayout = null;
    target.ivCertifyState = null;
    target.natantView = null;

    // Detaching the listeners stops the views from holding a reference to the activity.
    avatarView.setOnClickListener(null);
    avatarView = null;
    birthView.setOnClickListener(null);
    birthView = null;
  }
}
