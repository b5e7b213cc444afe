/*
 * Connects FactDetailActivity's view fields and click handlers to the views under a source view,
 * and undoes this in unbind. The constructor looks up each id, casts it to the field's type and
 * assigns it. For back, edit, iv_share and gotocomplete it also installs a debounced click
 * listener that calls the matching activity method. The clickable views are kept in fields so that
 * unbind can detach their listeners after clearing every view field and the target.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FactDetailActivity_ViewBinding implements Unbinder {
  private FactDetailActivity target;

  /**
   * This and the next three fields are kept only so unbind can remove the listeners this class
   * installed.
   */
  private View viewBack;

  private View viewEdit;

  private View viewShare;

  private View viewGoToComplete;

  /**
   * Each lookup throws if the id is missing from source or the view has another type, and the
   * quoted text names the field or method in that error. Every id looked up here must therefore
   * exist in the inflated layout.
   */
  public FactDetailActivity_ViewBinding(final FactDetailActivity target, View source) {
    this.target = target;

    View view;
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'imgBg'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPastDay = Utils.findRequiredViewAsType(source, R.id.tvPastDay, "field 'tvPastDay'", TextView.class);
    target.tvNextAni = Utils.findRequiredViewAsType(source, R.id.tvNextAni, "field 'tvNextAni'", TextView.class);
    target.imgContainer = Utils.findRequiredViewAsType(source, R.id.imgContainer, "field 'imgContainer'", LinearLayout.class);
    // Clickable views are found once and then cast, so the same View serves both as the field and
    // as the listener host.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    // The debouncing base class ignores repeat clicks until the main thread has handled the
    // current one, so a quick double tap calls back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'goToAction'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", LinearLayout.class);
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToAction();
      }
    });
    target.avatarSelf = Utils.findRequiredViewAsType(source, R.id.avatarSelf, "field 'avatarSelf'", ImageView.class);
    target.avatarContact = Utils.findRequiredViewAsType(source, R.id.avatarContact, "field 'avatarContact'", ImageView.class);
    target.tvPersons = Utils.findRequiredViewAsType(source, R.id.tvPersons, "field 'tvPersons'", TextView.class);
    target.tvStory = Utils.findRequiredViewAsType(source, R.id.tvStory, "field 'tvStory'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.avatarContactLayout = Utils.findRequiredViewAsType(source, R.id.avatarContactLayout, "field 'avatarContactLayout'", FrameLayout.class);
    target.factInfoLayout = Utils.findRequiredViewAsType(source, R.id.factInfoLayout, "field 'factInfoLayout'", LinearLayout.class);
    target.addInfoLayout = Utils.findRequiredViewAsType(source, R.id.addInfoLayout, "field 'addInfoLayout'", LinearLayout.class);
    target.tvStoryLayout = Utils.findRequiredViewAsType(source, R.id.tvStoryLayout, "field 'tvStoryLayout'", LinearLayout.class);
    target.shareImg = Utils.findRequiredViewAsType(source, R.id.shareImg, "field 'shareImg'", ImageView.class);
    target.shareImgLayout = Utils.findRequiredViewAsType(source, R.id.shareImgLayout, "field 'shareImgLayout'", LinearLayout.class);
    target.tvStoryTitle = Utils.findRequiredViewAsType(source, R.id.tvStoryTitle, "field 'tvStoryTitle'", ImageView.class);
    target.selfAvatarLayout = Utils.findRequiredViewAsType(source, R.id.selfAvatarLayout, "field 'selfAvatarLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'shareAnni'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareAnni();
      }
    });
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ScrollView.class);
    // gotocomplete gets only a listener; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.gotocomplete, "method 'goToEdit'");
    viewGoToComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToEdit();
      }
    });
  }

  /**
   * Clears target first, so a second unbind throws IllegalStateException instead of running twice.
   */
  @Override
  public void unbind() {
    FactDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.imgBg = null;
    target.tvTime = null;
    target.tvName = null;
    target.tvPastDay = null;
    target.tvNextAni = null;
    target.imgContainer = null;
    target.back = null;
    target.edit = null;
    target.avatarSelf = null;
    target.avatarContact = null;
    target.tvPersons = null;
    target.tvStory = null;
    target.address = null;
    target.avatarContactLayout = null;
    target.factInfoLayout = null;
    target.addInfoLayout = null;
    target.tvStoryLayout = null;
    target.shareImg = null;
    target.shareImgLayout = null;
    target.tvStoryTitle = null;
    target.selfAvatarLayout = null;
    target.ivShare = null;
    target.share = null;

    // Removing the listeners drops the views' references back to the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewGoToComplete.setOnClickListener(null);
    viewGoToComplete = null;
  }
}
