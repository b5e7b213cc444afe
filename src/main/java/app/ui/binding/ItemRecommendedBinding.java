/*
 * Binds one item_recommended row, an image and a text under a LinearLayout root. inflate creates
 * the row and calls bind, which either finds both children or throws a NullPointerException naming
 * the first one absent. The fields are final and filled only through the private constructor, so
 * callers go through the static factories.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.health.liaoyu.R;

/**
 * Binding for the item_recommended layout; every listed view is required.
 */
public final class ItemRecommendedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView recommendedIv;

  @NonNull
  public final TextView recommendedTv;

  private ItemRecommendedBinding(@NonNull LinearLayout rootView, @NonNull ImageView recommendedIv, @NonNull TextView recommendedTv) {
    this.rootView = rootView;
    this.recommendedIv = recommendedIv;
    this.recommendedTv = recommendedTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the item root rather than parent; the optional attach
    // happens on the next lines, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recommended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendedBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labelled block skips the constructor; id still holds the id that failed,
    // which feeds the message built below the block.
    missingId: {
      id = R.id.recommended_iv;
      // The generic lookup casts to ImageView, so a view of another type under this id throws
      // ClassCastException instead of returning null.
      ImageView recommendedIv = ViewBindings.findChildViewById(rootView, id);
      if (recommendedIv == null) {
        break missingId;
      }

      id = R.id.recommended_tv;
      TextView recommendedTv = ViewBindings.findChildViewById(rootView, id);
      if (recommendedTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new ItemRecommendedBinding((LinearLayout) rootView, recommendedIv, recommendedTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
