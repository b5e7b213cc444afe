/*
 * Connects the views of the stats layout to typed fields. inflate builds the layout and hands its
 * root to bind. bind checks image_left, image_right and inner, takes the root itself as
 * constraintLayout, then checks layout_text and the four title ids. It throws with the first
 * absent id's name, or else builds the binding. The private constructor keeps the root twice, as
 * rootView and constraintLayout, plus both images and the four titles; inner and layoutText must
 * exist but are not stored.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.health.liaoyu.R;

public final class StatsBinding implements ViewBinding {
  /**
   * getRoot returns this, and constraintLayout below is the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleLeft;

  @NonNull
  public final TextView titleRight;

  @NonNull
  public final TextView titleSub;

  private StatsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageLeft, @NonNull ImageView imageRight, @NonNull View inner,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout layoutText,
      @NonNull TextView title, @NonNull TextView titleLeft, @NonNull TextView titleRight,
      @NonNull TextView titleSub) {
    this.rootView = rootView;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.constraintLayout = constraintLayout;
    this.title = title;
    this.titleLeft = titleLeft;
    this.titleRight = titleRight;
    this.titleSub = titleSub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, not parent. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatsBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id then holds its id.
    int id;
    // id is set before each lookup, so a break leaves the first absent view's id in it. A root
    // that is not a ViewGroup has no children and stops at image_left.
    missingId: {
      id = R.id.image_left;
      ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.image_right;
      ImageView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = R.id.inner;
      View inner = ViewBindings.findChildViewById(rootView, id);
      if (inner == null) {
        break missingId;
      }

      // The root view itself is exposed as constraintLayout.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      // The root cast above runs before this lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException even when layout_text or a title is also missing.
      id = R.id.layout_text;
      ConstraintLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_left;
      TextView titleLeft = ViewBindings.findChildViewById(rootView, id);
      if (titleLeft == null) {
        break missingId;
      }

      id = R.id.title_right;
      TextView titleRight = ViewBindings.findChildViewById(rootView, id);
      if (titleRight == null) {
        break missingId;
      }

      id = R.id.title_sub;
      TextView titleSub = ViewBindings.findChildViewById(rootView, id);
      if (titleSub == null) {
        break missingId;
      }

      // Both ConstraintLayout arguments refer to rootView: the first is cast here, the second was
      // cast before layout_text was checked.
      return new StatsBinding((ConstraintLayout) rootView, imageLeft, imageRight, inner,
          constraintLayout, layoutText, title, titleLeft, titleRight, titleSub);
    }
    // getResourceName yields the name as package:id/entry, so a missing title_sub gives a message
    // ending in id/title_sub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
