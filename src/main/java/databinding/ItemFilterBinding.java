/*
 * Ties the item_filter layout's LinearLayout root to its title TextView and StackLabel. inflate
 * builds the view tree and hands it to bind. bind looks up each child by id in order, then either
 * returns the binding or throws for the first id it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.health.liaoyu.R;
import com.kongzue.stacklabelview.StackLabel;

/**
 * Binding for the item_filter layout; every listed view is required.
 */
public final class ItemFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView filterTitleTv;

  @NonNull
  public final StackLabel stackLabel;

  private ItemFilterBinding(@NonNull LinearLayout rootView, @NonNull TextView filterTitleTv, @NonNull StackLabel stackLabel) {
    this.rootView = rootView;
    this.filterTitleTv = filterTitleTv;
    this.stackLabel = stackLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the call returns the item root itself; it is added to
    // the parent by hand afterwards.
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block with id still holding the id of the view
    // that was not found.
    missingId: {
      id = R.id.filter_title_tv;
      TextView filterTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (filterTitleTv == null) {
        break missingId;
      }

      id = R.id.stack_label;
      StackLabel stackLabel = ViewBindings.findChildViewById(rootView, id);
      if (stackLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemFilterBinding((LinearLayout) rootView, filterTitleTv, stackLabel);
    }
    // getResourceName gives a package:id/name string, for example one ending in id/stack_label,
    // for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
