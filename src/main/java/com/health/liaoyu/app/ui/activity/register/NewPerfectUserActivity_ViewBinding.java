/*
 * Binds the twelve views of a profile form into NewPerfectUserActivity fields, and sends taps on
 * the avatar and the birth-date text to chooseAvatar and setBirth. The constructor finds each view
 * under the root and casts it to its field type. It keeps the two clickable views in its own
 * fields. unbind reverses this: it nulls every activity field and removes both listeners. unbind
 * may be called only once after construction, because a second call throws.
 */
package com.health.liaoyu.app.ui.activity.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.view.HintTextView;
import com.health.liaoyu.R;

public class NewPerfectUserActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is cleared to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private NewPerfectUserActivity target;

  /**
   * The same view that is stored as target.avatar, kept so unbind can detach its click listener.
   */
  private View avatarView;

  /**
   * The same view that is stored as target.tvBirth, kept for the same reason as avatarView.
   */
  private View birthView;

  public NewPerfectUserActivity_ViewBinding(final NewPerfectUserActivity target, View view) {
    this.target = target;

    View view1;
    target.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.tv_save, "field 'tvSave'", TextView.class);
    // The view is looked up once as a plain View, then cast for the field and reused for the
    // listener, so both refer to the same object.
    view1 = Utils.findRequiredView(view, R.id.avatar, "field 'avatar' and method 'chooseAvatar'");
    target.avatar = Utils.castView(view1, R.id.avatar, "field 'avatar'", ImageView.class);
    avatarView = view1;
    // The debounced listener ignores extra taps while a click is still being handled, so
    // chooseAvatar is not started twice by a double tap.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseAvatar(); 
      }
    });
    target.etName = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.etName, "field 'etName'", EditText.class);
    target.maleRadio = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.male, "field 'maleRadio'", RadioButton.class);
    target.femaleRadio = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.female, "field 'femaleRadio'", RadioButton.class);
    target.genderGroup = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.genderGroup, "field 'genderGroup'", RadioGroup.class);
    // tvBirth is cast to the app's HintTextView rather than a plain TextView, so the layout must
    // declare that type under this id or the cast throws.
    view1 = Utils.findRequiredView(view, com.health.liaoyu.R.id.tvBirth, "field 'tvBirth' and method 'setBirth'");
    target.tvBirth = Utils.castView(view1, com.health.liaoyu.R.id.tvBirth, "field 'tvBirth'", HintTextView.class);
    birthView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBirth(); 
      }
    });
    target.skip = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.skip, "field 'skip'", TextView.class);
    target.title_bar = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.title_bar, "field 'title_bar'", TextView.class);
    target.title1 = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.title1, "field 'title1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(view, com.health.liaoyu.R.id.title2, "field 'title2'", TextView.class);
  }

  @Override
  public void unbind() {
    NewPerfectUserActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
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
    target.title_bar = null;
    target.title1 = null;
    target.title2 = null;

    // Detaching the listeners keeps the views from calling setBirth or chooseAvatar on an activity
    // that has been unbound.
    avatarView.setOnClickListener(null);
    avatarView = null;
    birthView.setOnClickListener(null);
    birthView = null;
  }
}
