/*
 * Connects ShareWithQrActivity's img field and its share and close methods to views found under
 * the given layout root. The constructor finds each required view, keeps it, and attaches a
 * DebouncingOnClickListener. The four share buttons forward to share with the clicked view cast to
 * TextView, and the close layout forwards to close. unbind removes those listeners and references
 * and may be called once.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareWithQrActivity_ViewBinding implements Unbinder {
  private ShareWithQrActivity target;

  private View shareToFriendView;

  private View shareToFriendsView;

  private View shareToQQView;

  private View shareToWeiboView;

  private View closeLayoutView;

  public ShareWithQrActivity_ViewBinding(final ShareWithQrActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is missing from source, so the layout
    // must contain all six bound ids.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.shareToFriend, "method 'share'");
    shareToFriendView = view;
    // Debouncing drops rapid repeat clicks, so a quick double tap on one button triggers a single
    // share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam throws when the clicked view is not a TextView, so the share buttons must be
        // declared as TextViews.
        target.share(Utils.castParam(clicked, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.shareToFriends, "method 'share'");
    shareToFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.share(Utils.castParam(clicked, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.shareToQQ, "method 'share'");
    shareToQQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.share(Utils.castParam(clicked, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.shareToWeibo, "method 'share'");
    shareToWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.share(Utils.castParam(clicked, "doClick", 0, "share", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.closeLayout, "method 'close'");
    closeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    ShareWithQrActivity target = this.target;
    // The target is nulled before the listeners are cleared, so a repeated unbind throws instead
    // of dereferencing the views it already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing img and the listeners drops the binding's references to the activity and its
    // views.
    target.img = null;

    shareToFriendView.setOnClickListener(null);
    shareToFriendView = null;
    shareToFriendsView.setOnClickListener(null);
    shareToFriendsView = null;
    shareToQQView.setOnClickListener(null);
    shareToQQView = null;
    shareToWeiboView.setOnClickListener(null);
    shareToWeiboView = null;
    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;
  }
}
