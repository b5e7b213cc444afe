/*
 * Binds an included bar whose root is given by the caller, so there is only a bind factory and no
 * inflate. bind looks up four required children by id and throws a NullPointerException naming the
 * first one missing, or else returns the binding. The fields are final and set only in the private
 * constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.health.liaoyu.R;

/**
 * Binding for the included offline tip bar (layout offline_tip_view): the bar shown while the IM
 * or RTM connection is down, with its status text and the tap-to-reconnect prompt.
 */
public final class TitleBarBinding implements ViewBinding {
  /**
   * Kept as a plain View with no cast, so the root of the included layout may be any view type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout reconnectionParent;

  @NonNull
  public final View reconnectionLine;

  @NonNull
  public final TextView clickReconnectionTv;

  @NonNull
  public final TextView reconnectionContent;

  /**
   * Private, so every binding comes from bind and holds all four views.
   */
  private TitleBarBinding(@NonNull View rootView, @NonNull LinearLayout reconnectionParent,
      @NonNull View reconnectionLine, @NonNull TextView clickReconnectionTv,
      @NonNull TextView reconnectionContent) {
    this.rootView = rootView;
    this.reconnectionParent = reconnectionParent;
    this.reconnectionLine = reconnectionLine;
    this.clickReconnectionTv = clickReconnectionTv;
    this.reconnectionContent = reconnectionContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBarBinding bind(@NonNull View rootView) {
    // Records the id being checked; after a break, it is the one that was not found.
    int id;
    missingId: {
      // Checked first, so when the whole bar is missing the error names reconnection_parent.
      id = R.id.reconnection_parent;
      LinearLayout reconnectionParent = ViewBindings.findChildViewById(rootView, id);
      if (reconnectionParent == null) {
        break missingId;
      }

      id = R.id.reconnection_line;
      View reconnectionLine = ViewBindings.findChildViewById(rootView, id);
      if (reconnectionLine == null) {
        break missingId;
      }

      id = R.id.click_reconnection_tv;
      // The generic lookup casts on assignment, so a non-TextView under this id throws
      // ClassCastException.
      TextView clickReconnectionTv = ViewBindings.findChildViewById(rootView, id);
      if (clickReconnectionTv == null) {
        break missingId;
      }

      id = R.id.reconnection_content;
      TextView reconnectionContent = ViewBindings.findChildViewById(rootView, id);
      if (reconnectionContent == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded.
      return new TitleBarBinding(rootView, reconnectionParent, reconnectionLine,
          clickReconnectionTv, reconnectionContent);
    }
    // getResourceName gives the package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
