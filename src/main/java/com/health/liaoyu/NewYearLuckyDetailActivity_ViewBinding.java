/*
 * Connects the detail screen's annotated fields to the views under a given root view, and later
 * releases them. The constructor looks up each id and casts it to the field's type. unbind clears
 * the same fields and may run only once per binding.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class NewYearLuckyDetailActivity_ViewBinding implements Unbinder {
  private NewYearLuckyDetailActivity target;

  public NewYearLuckyDetailActivity_ViewBinding(NewYearLuckyDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type. A layout missing any of these views therefore stops binding at that
    // lookup.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.keyword = Utils.findRequiredViewAsType(source, R.id.keyword, "field 'keyword'", TextView.class);
    target.keywords = Utils.findRequiredViewAsType(source, R.id.keywords, "field 'keywords'", TextView.class);
    target.jiyu = Utils.findRequiredViewAsType(source, R.id.jiyu, "field 'jiyu'", TextView.class);
    target.words = Utils.findRequiredViewAsType(source, R.id.words, "field 'words'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.listTime = Utils.findRequiredViewAsType(source, R.id.list_time, "field 'listTime'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewYearLuckyDetailActivity target = this.target;
    // A second call finds target already null and throws, instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the binding no longer holds the activity after release.
    this.target = null;

    target.name = null;
    target.keyword = null;
    target.keywords = null;
    target.jiyu = null;
    target.words = null;
    target.avatar = null;
    target.ivShare = null;
    target.listTime = null;
    target.ivBack = null;
  }
}
