/*
 * Wires the fragment's annotated fields and click methods to views in the given root view, and
 * takes them apart again in unbind. The constructor looks up each view id, casts it to the field's
 * type and sets it on the fragment. For the five clickable views it keeps the view and attaches a
 * DebouncingOnClickListener that calls the matching fragment method. unbind clears the fields and
 * click listeners and may run only once.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.R;
import com.health.liaoyu.view.LetterListView;

public class ImportHasBirthFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. A null value marks the bindings as cleared.
   */
  private ImportHasBirthFragment target;

  /**
   * Clickable views are kept here so unbind can remove their listeners.
   */
  private View batchAddView;

  private View inviteButtonView;

  private View manuaddButtonView;

  private View authButtonView;

  private View selectAllLayoutView;

  public ImportHasBirthFragment_ViewBinding(final ImportHasBirthFragment target, View source) {
    this.target = target;

    View view;
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    // findRequiredView fails with the quoted description if the id is absent from the layout, and
    // castView does the same if the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.batchAdd, "field 'batchAdd' and method 'batchAdd'");
    target.batchAdd = Utils.castView(view, R.id.batchAdd, "field 'batchAdd'", Button.class);
    batchAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.batchAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.inviteButton, "field 'inviteButton' and method 'invite'");
    target.inviteButton = Utils.castView(view, R.id.inviteButton, "field 'inviteButton'", Button.class);
    inviteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.invite();
      }
    });
    view = Utils.findRequiredView(source, R.id.manuaddButton, "field 'manuaddButton' and method 'manuAdd'");
    target.manuaddButton = Utils.castView(view, R.id.manuaddButton, "field 'manuaddButton'", Button.class);
    manuaddButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manuAdd();
      }
    });
    target.noBirthLayout = Utils.findRequiredViewAsType(source, R.id.noBirthLayout, "field 'noBirthLayout'", LinearLayout.class);
    // The bodyLayout field is bound to the view with id "a".
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.a, "field 'a'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.authButton, "field 'authButton' and method 'auth'");
    target.authButton = Utils.castView(view, R.id.authButton, "field 'authButton'", Button.class);
    authButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.auth();
      }
    });
    target.noPermissionLayout = Utils.findRequiredViewAsType(source, R.id.noPermissionLayout, "field 'noPermissionLayout'", LinearLayout.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", ImageView.class);
    target.letter = Utils.findRequiredViewAsType(source, R.id.letter, "field 'letter'", LetterListView.class);
    target.hintIndex = Utils.findRequiredViewAsType(source, R.id.hintIndex, "field 'hintIndex'", TextView.class);
    target.birthLayout = Utils.findRequiredViewAsType(source, R.id.birthLayout, "field 'birthLayout'", LinearLayout.class);
    // selectAllLayout has no field on the fragment. Only its click is bound, and it calls
    // setSelectAll.
    view = Utils.findRequiredView(source, R.id.selectAllLayout, "method 'setSelectAll'");
    selectAllLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSelectAll();
      }
    });
  }

  @Override
  public void unbind() {
    ImportHasBirthFragment target = this.target;
    // A second call to unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.batchAdd = null;
    target.inviteButton = null;
    target.manuaddButton = null;
    target.noBirthLayout = null;
    target.bodyLayout = null;
    target.authButton = null;
    target.noPermissionLayout = null;
    target.selectAll = null;
    target.letter = null;
    target.hintIndex = null;
    target.birthLayout = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    batchAddView.setOnClickListener(null);
    batchAddView = null;
    inviteButtonView.setOnClickListener(null);
    inviteButtonView = null;
    manuaddButtonView.setOnClickListener(null);
    manuaddButtonView = null;
    authButtonView.setOnClickListener(null);
    authButtonView = null;
    selectAllLayoutView.setOnClickListener(null);
    selectAllLayoutView = null;
  }
}
