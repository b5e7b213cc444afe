/*
 * Binds one question-list row. inflate creates the row and passes it to bind. bind looks up each
 * required child by id, stops at the first missing one and throws a NullPointerException naming
 * its resource, or else builds the binding. All fields are final and set once in the private
 * constructor, so a binding always holds every view and can only be made through the two static
 * factories.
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

/**
 * Binding for one row of a question list (layout item_answer); homeAnswerItemLayout is the root.
 */
public final class ItemAnswerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, exposed under a public name; it is not looked up by id.
   */
  @NonNull
  public final ConstraintLayout homeAnswerItemLayout;

  @NonNull
  public final ImageView homeAnswerItemTypeImg;

  @NonNull
  public final TextView homeAnswerItemTitle;

  @NonNull
  public final TextView homeAnswerItemContent;

  /**
   * Found under the id home_answer_item_date, not under an id named like the field.
   */
  @NonNull
  public final TextView homeAnswerItemTime;

  /**
   * Found under the id home_answer_item_number.
   */
  @NonNull
  public final TextView homeAnswerItemComment;

  /**
   * Found under the id home_answer_item_diamond_number.
   */
  @NonNull
  public final TextView homeAnswerItemPrice;

  private ItemAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView homeAnswerItemTypeImg, @NonNull TextView homeAnswerItemTitle,
      @NonNull TextView homeAnswerItemContent, @NonNull TextView homeAnswerItemTime,
      @NonNull TextView homeAnswerItemComment, @NonNull TextView homeAnswerItemPrice) {
    this.rootView = rootView;
    this.homeAnswerItemLayout = rootView;
    this.homeAnswerItemTypeImg = homeAnswerItemTypeImg;
    this.homeAnswerItemTitle = homeAnswerItemTitle;
    this.homeAnswerItemContent = homeAnswerItemContent;
    this.homeAnswerItemTime = homeAnswerItemTime;
    this.homeAnswerItemComment = homeAnswerItemComment;
    this.homeAnswerItemPrice = homeAnswerItemPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the row itself rather than parent,
    // while parent still supplies the layout params. Attaching is done separately below.
    View root = inflater.inflate(R.layout.item_answer, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnswerBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view is missing; id then holds its id.
    int id;
    missingId: {
      // The views are checked in this order, so when several are missing the message names the
      // first one, the type image.
      id = R.id.home_answer_item_type_img;
      ImageView homeAnswerItemTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (homeAnswerItemTypeImg == null) {
        break missingId;
      }

      id = R.id.home_answer_item_title;
      TextView homeAnswerItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeAnswerItemTitle == null) {
        break missingId;
      }

      id = R.id.home_answer_item_content;
      TextView homeAnswerItemContent = ViewBindings.findChildViewById(rootView, id);
      if (homeAnswerItemContent == null) {
        break missingId;
      }

      id = R.id.home_answer_item_date;
      TextView homeAnswerItemTime = ViewBindings.findChildViewById(rootView, id);
      if (homeAnswerItemTime == null) {
        break missingId;
      }

      id = R.id.home_answer_item_number;
      TextView homeAnswerItemComment = ViewBindings.findChildViewById(rootView, id);
      if (homeAnswerItemComment == null) {
        break missingId;
      }

      id = R.id.home_answer_item_diamond_number;
      TextView homeAnswerItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (homeAnswerItemPrice == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new ItemAnswerBinding((ConstraintLayout) rootView, homeAnswerItemTypeImg,
          homeAnswerItemTitle, homeAnswerItemContent, homeAnswerItemTime, homeAnswerItemComment,
          homeAnswerItemPrice);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. An id
    // with no resource name makes this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
