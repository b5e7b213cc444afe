/*
 * Connects a MoreHappyBirthdayFragment to its inflated layout. The constructor looks up five views
 * by id and stores them in the fragment's fields, and unbind() clears those fields again. A
 * binding serves one target and can be unbound only once.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;
import com.kf5.sdk.im.widget.CircleImageView;

public class MoreHappyBirthdayFragment_ViewBinding implements Unbinder {
  private MoreHappyBirthdayFragment target;

  public MoreHappyBirthdayFragment_ViewBinding(MoreHappyBirthdayFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // has another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.leftAvatar = Utils.findRequiredViewAsType(source, R.id.leftAvatar, "field 'leftAvatar'", CircleImageView.class);
    target.midAvatar = Utils.findRequiredViewAsType(source, R.id.midAvatar, "field 'midAvatar'", CircleImageView.class);
    target.rightAvatar = Utils.findRequiredViewAsType(source, R.id.rightAvatar, "field 'rightAvatar'", CircleImageView.class);
    target.names = Utils.findRequiredViewAsType(source, R.id.names, "field 'names'", TextView.class);
  }

  @Override
  public void unbind() {
    MoreHappyBirthdayFragment target = this.target;
    // Because target is cleared right after this check, any later unbind() call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.leftAvatar = null;
    target.midAvatar = null;
    target.rightAvatar = null;
    target.names = null;
  }
}
