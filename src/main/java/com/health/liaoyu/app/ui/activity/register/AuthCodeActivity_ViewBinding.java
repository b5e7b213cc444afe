/*
 * Binds the auth-code screen's views into fields of an AuthCodeActivity, and routes taps on two of
 * them to the activity's requestCode and requestImgCode methods. The constructor looks up each
 * view under the given root, casts it to the field's type and stores it in the activity. unbind
 * then nulls the same fields and detaches the two listeners this binding kept. The constructor
 * must run before unbind, and unbind works only once.
 */
package com.health.liaoyu.app.ui.activity.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.R;
import com.health.liaoyu.view.CountDownViewForCode;
import com.health.liaoyu.view.InputCodeView;

public class AuthCodeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null so that a second unbind call fails.
   */
  private AuthCodeActivity target;

  /**
   * The same view that is stored as getCodeView, kept here only so unbind can remove its click
   * listener.
   */
  private View countDownView;

  private View imgCodeView;

  public AuthCodeActivity_ViewBinding(final AuthCodeActivity target, View view) {
    this.target = target;

    View view1;
    // findRequiredView throws when the id is not found under the root, and the description string
    // is used in that error message.
    view1 = Utils.findRequiredView(view, R.id.countDownView, "field 'getCodeView' and method 'requestCode'");
    target.getCodeView = Utils.castView(view1, R.id.countDownView, "field 'getCodeView'", CountDownViewForCode.class);
    countDownView = view1;
    // Debouncing drops clicks that arrive while an earlier click is still being handled, so rapid
    // taps trigger only one requestCode.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestCode(); 
      }
    });
    view1 = Utils.findRequiredView(view, R.id.imgCode, "field 'codeImg' and method 'requestImgCode'");
    target.codeImg = Utils.castView(view1, R.id.imgCode, "field 'codeImg'", ImageView.class);
    imgCodeView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestImgCode(); 
      }
    });
    // These views have no click handlers, so each one is found and cast in a single call and no
    // reference is kept in this binding.
    target.inputCodeView = Utils.findRequiredViewAsType(view, R.id.inputCode, "field 'inputCodeView'", InputCodeView.class);
    target.inputImgCode = Utils.findRequiredViewAsType(view, R.id.inputImgCode, "field 'inputImgCode'", InputCodeView.class);
    target.imgCodeLayout = Utils.findRequiredViewAsType(view, R.id.imgCodeLayout, "field 'imgCodeLayout'", LinearLayout.class);
      target.et_phone_number = Utils.findRequiredViewAsType(view, R.id.et_phone_number, "field 'et_phone_number'", EditText.class);
      target.iv_app_close = Utils.findRequiredViewAsType(view, R.id.app_close, "field 'iv_app_close'", ImageView.class);
      target.tv_code_login = Utils.findRequiredViewAsType(view, R.id.code_login, "field 'tv_code_login'", TextView.class);
      target.et_phone_code = Utils.findRequiredViewAsType(view, R.id.et_phone_code, "field 'et_phone_code'", EditText.class);
  }

  @Override
  public void unbind() {
    AuthCodeActivity target = this.target;
    // The target is copied to a local before the field is cleared, so the rest of the method can
    // still reach it; a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getCodeView = null;
    target.codeImg = null;
    target.inputCodeView = null;
    target.inputImgCode = null;
    target.imgCodeLayout = null;
    target.et_phone_number = null;
    target.iv_app_close = null;
    target.tv_code_login = null;
    target.et_phone_code = null;

    // Removing the listeners stops the detached views from calling back into the activity after
    // unbinding.
    countDownView.setOnClickListener(null);
    countDownView = null;
    imgCodeView.setOnClickListener(null);
    imgCodeView = null;
  }
}
