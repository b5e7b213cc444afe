/*
 * Looks up the four required views of AskToMeFragment in the inflated layout and assigns them to
 * its fields, and clears them again on unbind.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.health.liaoyu.R;

public class AskToMeFragment_ViewBinding implements Unbinder {

    private AskToMeFragment target;

    /**
     * findRequiredViewAsType fails when an id is missing or has the wrong type, naming the field
     * in its message.
     */
    public AskToMeFragment_ViewBinding(AskToMeFragment askToMeFragment, View view) {
        this.target =askToMeFragment;
        askToMeFragment.irvCommon = Utils.findRequiredViewAsType(view, R.id.irv_common, "field 'irvCommon'", IRecyclerView.class);
        askToMeFragment.noInternetLayout = Utils.findRequiredViewAsType(view, R.id.noInternetLayout, "field 'noInternetLayout'", LinearLayout.class);
        askToMeFragment.rlNothing = Utils.findRequiredViewAsType(view, R.id.rl_nothing, "field 'rlNothing'", RelativeLayout.class);
        askToMeFragment.btnNothingImgRefresh = Utils.findRequiredViewAsType(view, R.id.btn_nothing_img_refresh, "field 'btnNothingImgRefresh'", Button.class);
    }

    @Override
    public void unbind() {
        AskToMeFragment askToMeFragment = this.target;
        if (askToMeFragment == null) {
            throw new IllegalStateException( "Bindings already cleared." );
        }
        this.target =null;
        askToMeFragment.irvCommon = null;
        askToMeFragment.noInternetLayout = null;
        askToMeFragment.rlNothing = null;
        askToMeFragment.btnNothingImgRefresh = null;
    }
}
