/*
 * Binds one recommend_item row. inflate creates the row and hands it to bind, which looks up the
 * ten required children in a fixed order. It throws a NullPointerException naming the first one
 * absent, or else builds the binding. Every field is final, non-null and set only in the private
 * constructor, so a binding never holds a partial row.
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
 * Binding for the recommend_item layout; every listed view is required.
 */
public final class RecommendItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView discoverRecommendItemHeader;

  /**
   * Found under the id recommend_item_nickname. The same prefix holds for labels, introduce,
   * price, goodNum and audioMins.
   */
  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView labels;

  @NonNull
  public final TextView introduce;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView goodNum;

  @NonNull
  public final TextView discoverRecommendItemButton;

  /**
   * Typed as LinearLayout, so the view under discover_recommend_item_call has to be one; see the
   * cast note in bind.
   */
  @NonNull
  public final LinearLayout discoverRecommendItemCall;

  @NonNull
  public final ImageView discoverRecommendItemCallIv;

  @NonNull
  public final TextView audioMins;

  private RecommendItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView discoverRecommendItemHeader, @NonNull TextView nickname, @NonNull TextView labels, @NonNull TextView introduce, @NonNull TextView price, @NonNull TextView goodNum, @NonNull TextView discoverRecommendItemButton, @NonNull LinearLayout discoverRecommendItemCall, @NonNull ImageView discoverRecommendItemCallIv, @NonNull TextView audioMins) {
    this.rootView = rootView;
    this.discoverRecommendItemHeader = discoverRecommendItemHeader;
    this.nickname = nickname;
    this.labels = labels;
    this.introduce = introduce;
    this.price = price;
    this.goodNum = goodNum;
    this.discoverRecommendItemButton = discoverRecommendItemButton;
    this.discoverRecommendItemCall = discoverRecommendItemCall;
    this.discoverRecommendItemCallIv = discoverRecommendItemCallIv;
    this.audioMins = audioMins;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the item root; attaching follows only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.recommend_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When the block is left by a break, it is the id of
    // the first missing view.
    int id;
    missingId: {
      // The check order decides which id the error names when several views are missing; the
      // header image is checked first.
      id = R.id.discover_recommend_item_header;
      ImageView discoverRecommendItemHeader = ViewBindings.findChildViewById(rootView, id);
      if (discoverRecommendItemHeader == null) {
        break missingId;
      }

      id = R.id.recommend_item_nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.recommend_item_labels;
      TextView labels = ViewBindings.findChildViewById(rootView, id);
      if (labels == null) {
        break missingId;
      }

      id = R.id.recommend_item_introduce;
      TextView introduce = ViewBindings.findChildViewById(rootView, id);
      if (introduce == null) {
        break missingId;
      }

      id = R.id.recommend_item_price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.recommend_item_good_num;
      TextView goodNum = ViewBindings.findChildViewById(rootView, id);
      if (goodNum == null) {
        break missingId;
      }

      id = R.id.discover_recommend_item_button;
      TextView discoverRecommendItemButton = ViewBindings.findChildViewById(rootView, id);
      if (discoverRecommendItemButton == null) {
        break missingId;
      }

      id = R.id.discover_recommend_item_call;
      // findChildViewById is generic, so the assignment casts. A view of the wrong type under this
      // id throws ClassCastException rather than reaching the null check.
      LinearLayout discoverRecommendItemCall = ViewBindings.findChildViewById(rootView, id);
      if (discoverRecommendItemCall == null) {
        break missingId;
      }

      id = R.id.discover_recommend_item_call_iv;
      ImageView discoverRecommendItemCallIv = ViewBindings.findChildViewById(rootView, id);
      if (discoverRecommendItemCallIv == null) {
        break missingId;
      }

      id = R.id.recommend_item_audio_mins;
      TextView audioMins = ViewBindings.findChildViewById(rootView, id);
      if (audioMins == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The root itself must be a LinearLayout, or
      // the cast throws.
      return new RecommendItemBinding((LinearLayout) rootView, discoverRecommendItemHeader, nickname, labels, introduce, price, goodNum, discoverRecommendItemButton, discoverRecommendItemCall, discoverRecommendItemCallIv, audioMins);
    }
    // Only reachable through a break; the message carries the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
