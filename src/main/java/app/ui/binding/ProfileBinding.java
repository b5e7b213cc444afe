/*
 * Connects the views of the profile layout to typed fields for screen code. The inflate overloads
 * inflate that layout and pass its root to bind. bind looks up each required child by id in a
 * fixed order and throws an exception naming the first absent one; otherwise it passes all of them
 * to the private constructor. Many fields carry names that differ from the ids they come from, so
 * the id used in bind is the reliable guide to which view a field holds. Partway through the
 * lookups, the toolbar view is wrapped in a nested TitleBarBinding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.health.liaoyu.R;

import com.google.android.material.appbar.AppBarLayout;

public final class ProfileBinding implements ViewBinding {
  /**
   * getRoot returns this. bind casts the given view to LinearLayout, so the layout root must be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView summaryTitle;

  /**
   * Holds the RelativeLayout found under the progressBar id.
   */
  @NonNull
  public final RelativeLayout headerBar;

  @NonNull
  public final TextView summaryValue;

  @NonNull
  public final TextView badgeTitle;

  @NonNull
  public final RelativeLayout toolbarBar;

  /**
   * Found under the badge id, while badgeView holds the ImageView from badge_view.
   */
  @NonNull
  public final LinearLayout badgeLayout;

  @NonNull
  public final RecyclerView gridList;

  /**
   * image1 comes from the image_one id, whereas imageOne below comes from menu_footer_image; the
   * two are easy to confuse.
   */
  @NonNull
  public final ImageView image1;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  /**
   * Holds the TextView from menu_footer_title.
   */
  @NonNull
  public final TextView name;

  /**
   * Holds the RelativeLayout from menu_footer_username.
   */
  @NonNull
  public final RelativeLayout rowUsername;

  /**
   * Holds the ImageView from menu_footer_username_image.
   */
  @NonNull
  public final ImageView forwardIcon;

  /**
   * idLabel and idView come from menu_footer_username_title and menu_footer_username_view.
   * usernameLabel and usernameView come from the same ids with a _two suffix.
   */
  @NonNull
  public final TextView idLabel;

  @NonNull
  public final TextView idView;

  @NonNull
  public final TextView usernameLabel;

  @NonNull
  public final TextView usernameView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView badgeView;

  @NonNull
  public final LinearLayout lowerRow;

  /**
   * Holds the TextView from header_title, not from an id named title.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView lowerRowIcon;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final ImageView footerRowIcon;

  /**
   * Looked up directly under rootView by the toolbar_title id, separately from the nested toolbar
   * binding.
   */
  @NonNull
  public final TextView toolbarTitle;

  /**
   * Built by TitleBarBinding.bind from the view with id toolbar; that view itself is not stored.
   */
  @NonNull
  public final TitleBarBinding toolbar;

  /**
   * versionIcon comes from menu_footer_version_icon and versionValue from version_view.
   */
  @NonNull
  public final ImageView versionIcon;

  @NonNull
  public final TextView versionTitle;

  @NonNull
  public final TextView versionValue;

  /**
   * tagOne, tagTwo and tagThree come from the title_one, title_two and title_three ids.
   */
  @NonNull
  public final AppCompatTextView tagOne;

  @NonNull
  public final AppCompatTextView tagTwo;

  @NonNull
  public final AppCompatTextView tagThree;

  /**
   * Parameters follow bind's lookup order. appbar, toolbarLayout, divider, menuFooterLayout,
   * menuIcon, idIcon, usernameLayout and avatarLayout had to exist for bind to succeed, but they
   * are not stored.
   */
  private ProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView summaryTitle,
      @NonNull RelativeLayout headerBar, @NonNull TextView summaryValue,
      @NonNull CoordinatorLayout appbar, @NonNull AppBarLayout toolbarLayout,
      @NonNull View divider, @NonNull TextView badgeTitle, @NonNull RelativeLayout toolbarBar,
      @NonNull LinearLayout badgeLayout, @NonNull RecyclerView gridList,
      @NonNull ConstraintLayout menuFooterLayout, @NonNull ImageView menuIcon,
      @NonNull ImageView image1, @NonNull RecyclerView itemList, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull TextView name, @NonNull RelativeLayout rowUsername,
      @NonNull ImageView forwardIcon, @NonNull TextView idLabel, @NonNull TextView idView,
      @NonNull ImageView idIcon, @NonNull ConstraintLayout usernameLayout,
      @NonNull TextView usernameLabel, @NonNull TextView usernameView,
      @NonNull ConstraintLayout avatarLayout, @NonNull ImageView avatar,
      @NonNull ImageView badgeView, @NonNull LinearLayout lowerRow, @NonNull TextView title,
      @NonNull ImageView lowerRowIcon, @NonNull LinearLayout footerRow,
      @NonNull ImageView footerRowIcon, @NonNull TextView toolbarTitle,
      @NonNull TitleBarBinding toolbar, @NonNull ImageView versionIcon,
      @NonNull TextView versionTitle, @NonNull TextView versionValue,
      @NonNull AppCompatTextView tagOne, @NonNull AppCompatTextView tagTwo,
      @NonNull AppCompatTextView tagThree) {
    this.rootView = rootView;
    this.summaryTitle = summaryTitle;
    this.headerBar = headerBar;
    this.summaryValue = summaryValue;
    this.badgeTitle = badgeTitle;
    this.toolbarBar = toolbarBar;
    this.badgeLayout = badgeLayout;
    this.gridList = gridList;
    this.image1 = image1;
    this.itemList = itemList;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.name = name;
    this.rowUsername = rowUsername;
    this.forwardIcon = forwardIcon;
    this.idLabel = idLabel;
    this.idView = idView;
    this.usernameLabel = usernameLabel;
    this.usernameView = usernameView;
    this.avatar = avatar;
    this.badgeView = badgeView;
    this.lowerRow = lowerRow;
    this.title = title;
    this.lowerRowIcon = lowerRowIcon;
    this.footerRow = footerRow;
    this.footerRowIcon = footerRowIcon;
    this.toolbarTitle = toolbarTitle;
    this.toolbar = toolbar;
    this.versionIcon = versionIcon;
    this.versionTitle = versionTitle;
    this.versionValue = versionValue;
    this.tagOne = tagOne;
    this.tagTwo = tagTwo;
    this.tagThree = tagThree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root, which bind needs, rather than
    // parent. The manual addView below does the attaching.
    View root = inflater.inflate(R.layout.profile, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id then holds its id.
    int id;
    // id is set before every lookup, so a break leaves it holding the id of the first absent view.
    // Later views are not checked: with both divider and avatar missing, only divider is named.
    missingId: {
      id = R.id.summary_title;
      // findChildViewById searches only below rootView. A root that is not a ViewGroup has no
      // children and fails here at summary_title.
      TextView summaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      RelativeLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.summary_value;
      TextView summaryValue = ViewBindings.findChildViewById(rootView, id);
      if (summaryValue == null) {
        break missingId;
      }

      id = R.id.appbar;
      CoordinatorLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      AppBarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.badge_title;
      TextView badgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (badgeTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_bar;
      RelativeLayout toolbarBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBar == null) {
        break missingId;
      }

      id = R.id.badge;
      LinearLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = R.id.grid_list_view;
      RecyclerView gridList = ViewBindings.findChildViewById(rootView, id);
      if (gridList == null) {
        break missingId;
      }

      id = R.id.menu_footer;
      ConstraintLayout menuFooterLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuFooterLayout == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.image_one;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.menu_footer_image;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.menu_footer_image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.menu_footer_title;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.menu_footer_username;
      RelativeLayout rowUsername = ViewBindings.findChildViewById(rootView, id);
      if (rowUsername == null) {
        break missingId;
      }

      id = R.id.menu_footer_username_image;
      ImageView forwardIcon = ViewBindings.findChildViewById(rootView, id);
      if (forwardIcon == null) {
        break missingId;
      }

      id = R.id.menu_footer_username_title;
      TextView idLabel = ViewBindings.findChildViewById(rootView, id);
      if (idLabel == null) {
        break missingId;
      }

      id = R.id.menu_footer_username_view;
      TextView idView = ViewBindings.findChildViewById(rootView, id);
      if (idView == null) {
        break missingId;
      }

      id = R.id.id_icon;
      ImageView idIcon = ViewBindings.findChildViewById(rootView, id);
      if (idIcon == null) {
        break missingId;
      }

      id = R.id.username_layout;
      ConstraintLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      id = R.id.menu_footer_username_title_two;
      TextView usernameLabel = ViewBindings.findChildViewById(rootView, id);
      if (usernameLabel == null) {
        break missingId;
      }

      id = R.id.menu_footer_username_view_two;
      TextView usernameView = ViewBindings.findChildViewById(rootView, id);
      if (usernameView == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      ConstraintLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.badge_view;
      ImageView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.lower_row;
      LinearLayout lowerRow = ViewBindings.findChildViewById(rootView, id);
      if (lowerRow == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.lower_row_icon;
      ImageView lowerRowIcon = ViewBindings.findChildViewById(rootView, id);
      if (lowerRowIcon == null) {
        break missingId;
      }

      id = R.id.footer_row;
      LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
      if (footerRow == null) {
        break missingId;
      }

      id = R.id.footer_row_icon;
      ImageView footerRowIcon = ViewBindings.findChildViewById(rootView, id);
      if (footerRowIcon == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs in the middle of the sequence. If TitleBarBinding.bind throws, that exception leaves
      // this method and the version and title lookups after it never run, so their absence would
      // go unreported.
      TitleBarBinding binding_toolbar = TitleBarBinding.bind(toolbar);

      id = R.id.menu_footer_version_icon;
      ImageView versionIcon = ViewBindings.findChildViewById(rootView, id);
      if (versionIcon == null) {
        break missingId;
      }

      id = R.id.version_title;
      TextView versionTitle = ViewBindings.findChildViewById(rootView, id);
      if (versionTitle == null) {
        break missingId;
      }

      id = R.id.version_view;
      TextView versionValue = ViewBindings.findChildViewById(rootView, id);
      if (versionValue == null) {
        break missingId;
      }

      id = R.id.title_one;
      AppCompatTextView tagOne = ViewBindings.findChildViewById(rootView, id);
      if (tagOne == null) {
        break missingId;
      }

      id = R.id.title_two;
      AppCompatTextView tagTwo = ViewBindings.findChildViewById(rootView, id);
      if (tagTwo == null) {
        break missingId;
      }

      id = R.id.title_three;
      AppCompatTextView tagThree = ViewBindings.findChildViewById(rootView, id);
      if (tagThree == null) {
        break missingId;
      }

      // Reached only when every lookup passed. The LinearLayout cast is the last check and fails
      // with ClassCastException for a root of another type.
      return new ProfileBinding((LinearLayout) rootView, summaryTitle, headerBar, summaryValue,
          appbar, toolbarLayout, divider, badgeTitle, toolbarBar, badgeLayout, gridList,
          menuFooterLayout, menuIcon, image1, itemList, imageOne, imageTwo, name, rowUsername,
          forwardIcon, idLabel, idView, idIcon, usernameLayout, usernameLabel, usernameView,
          avatarLayout, avatar, badgeView, lowerRow, title, lowerRowIcon, footerRow,
          footerRowIcon, toolbarTitle, binding_toolbar, versionIcon, versionTitle, versionValue,
          tagOne, tagTwo, tagThree);
    }
    // getResourceName gives the name in the form package:id/entry, so a missing avatar yields a
    // message ending in id/avatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
