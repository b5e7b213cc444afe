/*
 * Connects the views of the home layout to typed fields so screen code can reach them without its
 * own id lookups. The inflate overloads inflate that layout and pass its root to bind. bind looks
 * up each required child by id in a fixed order and throws an exception naming the first one that
 * is absent. When all are found, bind hands them to the private constructor, which keeps a subset
 * as public final fields and wraps the toolbar subtree in a nested TitleBarBinding. Instances hold
 * no other state and never change after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.health.liaoyu.R;
import com.youth.banner.Banner;

public final class HomeBinding implements ViewBinding {
  /**
   * The only value getRoot returns. bind casts the view it is given to ConstraintLayout, so a root
   * of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Holds the TextView found under the forward_hor id; no id named content is looked up.
   */
  @NonNull
  public final TextView content;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout rowThree;

  @NonNull
  public final LinearLayout rowTwo;

  @NonNull
  public final LinearLayout rowOne;

  @NonNull
  public final LinearLayout statsLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final RecyclerView titleLayout;

  @NonNull
  public final AppCompatTextView labelOne;

  @NonNull
  public final AppCompatTextView labelTwo;

  @NonNull
  public final AppCompatTextView labelThree;

  /**
   * A nested binding that TitleBarBinding.bind builds from the view with id toolbar, not that view
   * itself.
   */
  @NonNull
  public final TitleBarBinding toolbar;

  /**
   * Takes every view bind found, in bind's lookup order. Views such as appbar, count and earn had
   * to exist for bind to get this far, but they are not stored.
   */
  private HomeBinding(@NonNull ConstraintLayout rootView, @NonNull CoordinatorLayout appbar,
      @NonNull Banner banner, @NonNull LinearLayout container, @NonNull TextView count,
      @NonNull ImageView earn, @NonNull ConstraintLayout contentLayout, @NonNull TextView earning,
      @NonNull TextView forward, @NonNull TextView content, @NonNull RecyclerView listView,
      @NonNull LinearLayout rowThree, @NonNull AppCompatTextView labelOne,
      @NonNull AppCompatTextView labelTwo, @NonNull AppCompatTextView labelThree,
      @NonNull LinearLayout rowTwo, @NonNull LinearLayout rowOne,
      @NonNull LinearLayout statsLayout, @NonNull TextView subtitle, @NonNull RecyclerView titleLayout,
      @NonNull TextView totalView, @NonNull AppBarLayout toolbarLayout,
      @NonNull TitleBarBinding toolbar) {
    this.rootView = rootView;
    this.banner = banner;
    this.contentLayout = contentLayout;
    this.content = content;
    this.listView = listView;
    this.rowThree = rowThree;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.rowTwo = rowTwo;
    this.rowOne = rowOne;
    this.statsLayout = statsLayout;
    this.subtitle = subtitle;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout root, which is what bind
    // must receive, instead of parent. When parent is given, it still supplies layout params.
    View root = inflater.inflate(R.layout.home, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id then holds its id.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming exactly the view that was
    // absent. The search stops at the first absent view: if both banner and count are missing,
    // only banner is reported.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches below rootView, so a match on rootView itself does not count. A
      // root that is not a ViewGroup has no children and fails this first lookup.
      CoordinatorLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.home_container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.earn;
      ImageView earn = ViewBindings.findChildViewById(rootView, id);
      if (earn == null) {
        break missingId;
      }

      id = R.id.earn_layout;
      ConstraintLayout earnLayout = ViewBindings.findChildViewById(rootView, id);
      if (earnLayout == null) {
        break missingId;
      }

      id = R.id.earning;
      TextView earning = ViewBindings.findChildViewById(rootView, id);
      if (earning == null) {
        break missingId;
      }

      id = R.id.forward;
      TextView forward = ViewBindings.findChildViewById(rootView, id);
      if (forward == null) {
        break missingId;
      }

      id = R.id.forward_hor;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.row3;
      LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      id = R.id.label_one;
      AppCompatTextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.label_two;
      AppCompatTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.label_three;
      AppCompatTextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.row2;
      LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.row1;
      LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.stats_layout;
      LinearLayout statsLayout = ViewBindings.findChildViewById(rootView, id);
      if (statsLayout == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title_layout;
      RecyclerView titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.total;
      TextView totalView = ViewBindings.findChildViewById(rootView, id);
      if (totalView == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because it is handed to TitleBarBinding.bind rather than stored.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Reached only once toolbar is non-null. Nothing here catches, so anything
      // TitleBarBinding.bind throws passes straight out of this method.
      TitleBarBinding binding_toolbar = TitleBarBinding.bind(toolbar);

      // The cast runs only after every lookup succeeded, so a root of the wrong type is reported
      // as ClassCastException rather than as a missing view.
      return new HomeBinding((ConstraintLayout) rootView, appbar, banner, container, count, earn,
          earnLayout, earning, forward, content, listView, rowThree, labelOne, labelTwo,
          labelThree, rowTwo, rowOne, statsLayout, subtitle, titleLayout, totalView,
          toolbarLayout, binding_toolbar);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:id/entry, so a missing banner gives a message ending in id/banner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
