/*
 * Attaches the batch-delete birthday screen to its layout. The constructor looks up five required
 * views by id, casts each to its declared type and stores it on the activity. It also puts a
 * debounced click listener on the remind view that calls the activity's setRemind. unbind clears
 * those fields and the listener, and may run only once: a second call finds the target already
 * null and throws.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.view.LetterListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BatchDeleteBirthActivity_ViewBinding implements Unbinder {
  private BatchDeleteBirthActivity target;

  /**
   * Kept only so unbind can detach the click listener, because this view is not stored on the
   * activity.
   */
  private View remindView;

  public BatchDeleteBirthActivity_ViewBinding(BatchDeleteBirthActivity target, View source) {
    this.target = target;

    target.listPerson = Utils.findRequiredViewAsType(source, R.id.list_person, "field 'listPerson'", StickyListHeadersListView.class);
    target.letter = Utils.findRequiredViewAsType(source, R.id.letter, "field 'letter'", LetterListView.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", CheckBox.class);
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_selectCount, "field 'tvSelectCount'", TextView.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_remind, "method 'setRemind'");
    remindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRemind();
      }
    });
  }

  @Override
  public void unbind() {
    BatchDeleteBirthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listPerson = null;
    target.letter = null;
    target.selectAll = null;
    target.tvSelectCount = null;
    target.tvDel = null;

    remindView.setOnClickListener(null);
    remindView = null;
  }
}
