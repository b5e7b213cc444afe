/*
 * Binds NewSearchResultActivity's five view fields by looking them up in a source view, and nulls
 * them again on unbind.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

public class NewSearchResultActivity_ViewBinding implements Unbinder {
    private NewSearchResultActivity target;

    public NewSearchResultActivity_ViewBinding(NewSearchResultActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException, naming the field, if the view is missing or
        // has the wrong type.
        target.ivBack =Utils.findRequiredViewAsType(source, com.health.liaoyu.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvSearch =Utils.findRequiredViewAsType(source, 2131300723, "field 'tvSearch'", TextView.class);
        target.ivStyle=Utils.findRequiredViewAsType(source, R.id.iv_style, "field 'ivStyle'", ImageView.class);
        target.tabSpecies=Utils.findRequiredViewAsType(source, R.id.tab_species, "field 'tabSpecies'", TabLayout.class);
        target.pageSpecies=Utils.findRequiredViewAsType(source, R.id.page_species, "field 'pageSpecies'", ViewPager.class);
    }

    /**
     * The target is cleared before the fields, so a second unbind reaches the guard and throws
     * instead of failing on a null target.
     */
    @Override
    public void unbind() {
        NewSearchResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBack = null;
        target.tvSearch = null;
        target.ivStyle = null;
        target.tabSpecies = null;
        target.pageSpecies = null;
    }
}
