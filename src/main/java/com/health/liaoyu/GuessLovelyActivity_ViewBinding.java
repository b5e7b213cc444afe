/*
 * Wires GuessLovelyActivity's layout views into its fields and routes four button clicks to its
 * handler methods. The constructor resolves each required id from the root view and casts it to
 * the field's type. The back, share, delete and love buttons also get a DebouncingOnClickListener
 * that calls goBack, doShare, delateShop or loveShop. Those four views are kept here so that
 * unbind can detach their listeners after clearing the activity's fields.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.view.SwipeFlingAdapterView;

public class GuessLovelyActivity_ViewBinding implements Unbinder {
    private GuessLovelyActivity target;

    /**
     * Held only so that unbind can remove the click listeners, because the activity's own fields
     * are nulled before that step.
     */
    private View backView;

    private View shareView;

    private View delateView;

    private View loveView;

    public GuessLovelyActivity_ViewBinding(final GuessLovelyActivity target, View source) {
        this.target = target;

        // One local is reused for each clickable view: it is found as a plain View, cast into the
        // field, stored for unbind, and then given its listener.
        View view;
        target.swipeView = Utils.findRequiredViewAsType(source, R.id.swipe_view, "field 'swipeView'", SwipeFlingAdapterView.class);
        view = Utils.findRequiredView(source, R.id.iv_love_back, "field 'iv_back' and method 'goBack'");
        target.iv_back = Utils.castView(view, R.id.iv_love_back, "field 'iv_back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_love_share, "field 'iv_share' and method 'doShare'");
        target.iv_share = Utils.castView(view, R.id.iv_love_share, "field 'iv_share'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delate, "field 'iv_delate' and method 'delateShop'");
        target.iv_delate = Utils.castView(view, R.id.iv_delate, "field 'iv_delate'", ImageView.class);
        delateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delateShop();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_love, "field 'iv_love' and method 'loveShop'");
        target.iv_love = Utils.castView(view, R.id.iv_love, "field 'iv_love'", ImageView.class);
        loveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loveShop();
            }
        });
        target.ll_action = Utils.findRequiredViewAsType(source, R.id.ll_action, "field 'll_action'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GuessLovelyActivity target = this.target;
        // A second unbind finds target already null and throws, so unbind must not be called
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeView = null;
        target.iv_back = null;
        target.iv_share = null;
        target.iv_delate = null;
        target.iv_love = null;
        target.ll_action = null;

        // Clearing the listeners stops a click after unbind from calling into an activity whose
        // fields are now null.
        backView.setOnClickListener(null);
        backView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        delateView.setOnClickListener(null);
        delateView = null;
        loveView.setOnClickListener(null);
        loveView = null;
    }
}
