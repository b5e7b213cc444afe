/*
 * Connects the fragment's three @BindView fields to views in the inflated root and clears them
 * again on unbind. Each lookup matches by id and type and fails, naming the field, if a view is
 * missing. Calling unbind a second time throws IllegalStateException.
 */
package com.health.liaoyu.app.ui.fragment.main;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DiscoverFragment_ViewBinding implements Unbinder {
    private DiscoverFragment fragment;

    public DiscoverFragment_ViewBinding(DiscoverFragment fragment, View view) {
        this.fragment = fragment;
        fragment.tvContentHtml = Utils.findRequiredViewAsType(view, R.id.content_html, "field 'tvContentHtml'", TextView.class);
        fragment.rvContentRecyclerview = Utils.findRequiredViewAsType(view, R.id.content_recycle, "field 'rvContentRecyclerview'", RecyclerView.class);
        fragment.smartrefreshlayout = Utils.findRequiredViewAsType(view, R.id.main_smartrefreshlayout, "field 'smartrefreshlayout'", SmartRefreshLayout.class);

    }

    @Override
    public void unbind() {
        DiscoverFragment target = this.fragment;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so any repeat call hits the guard above.
        this.fragment = null;

        target.tvContentHtml = null;
        target.rvContentRecyclerview = null;
        target.smartrefreshlayout = null;
    }
}
