/*
 * Connects NewAddActivity's annotated fields and click handlers to views in the inflated layout.
 * The constructor looks up each required view by id and casts it into the matching field. For the
 * six tappable views it installs a debouncing listener that calls the activity's handler, and it
 * keeps those views so unbind can detach the listeners. recommsLayout and hintforhaixiang are
 * bound as fields only. unbind nulls the fields on the activity and clears the listeners, and a
 * second call throws.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewAddActivity_ViewBinding implements Unbinder {

    /**
     * Target activity. unbind sets it to null, which marks the bindings as cleared.
     */
    private NewAddActivity activity;

    /**
     * Kept only so unbind can remove this view's click listener; the same holds for the five view
     * fields below.
     */
    private View recommLayoutView;

    private View addLayoutView;

    private View gameBaikeView;

    private View gameNumerologyView;

    private View inviteLayoutView;

    private View batchLayoutView;

    public NewAddActivity_ViewBinding(final NewAddActivity target, View source) {
        this.activity = target;

        View view;
        // findRequiredView fails if the id is absent from the layout. The description string names
        // the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.recommLayout, "field 'recommLayout' and method 'gotoRecomm'");
        target.recommLayout = Utils.castView(view, R.id.recommLayout, "field 'recommLayout'", LinearLayout.class);
        recommLayoutView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a
        // quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoRecomm();
            }
        });
        view = Utils.findRequiredView(source, R.id.addLayout, "field 'addLayout' and method 'gotoAdd'");
        target.addLayout = Utils.castView(view, R.id.addLayout, "field 'addLayout'", LinearLayout.class);
        addLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_game_baike, "field 'gameBaike' and method 'gotoBaike'");
        target.gameBaike = Utils.castView(view, R.id.iv_game_baike, "field 'gameBaike'", ImageView.class);
        gameBaikeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoBaike();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_game_numerology, "field 'gameNumerology' and method 'gotoNumerology'");
        target.gameNumerology = Utils.castView(view, R.id.iv_game_numerology, "field 'gameNumerology'", ImageView.class);
        gameNumerologyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoNumerology();
            }
        });
        view = Utils.findRequiredView(source, R.id.inviteLayout, "field 'inviteLayout' and method 'gotoInvite'");
        target.inviteLayout = Utils.castView(view, R.id.inviteLayout, "field 'inviteLayout'", ImageView.class);
        inviteLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoInvite();
            }
        });
        view = Utils.findRequiredView(source, R.id.batchLayout, "field 'batchLayout' and method 'gotoBatch'");
        target.batchLayout = Utils.castView(view, R.id.batchLayout, "field 'batchLayout'", LinearLayout.class);
        batchLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoBatch();
            }
        });

        // These two views get no listener, so unbind only nulls their fields.
        target.recommsLayout = Utils.findRequiredViewAsType(source, R.id.recommsLayout, "field 'recommsLayout'", LinearLayout.class);
        target.hintforhaixiang = Utils.findRequiredViewAsType(source, R.id.hintforhaixiang, "field 'hintforhaixiang'", ImageView.class);
    }

    @Override
    public void unbind() {
        NewAddActivity target = this.activity;
        // Guards against a second unbind once the activity reference has been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.recommLayout = null;
        target.addLayout = null;
        target.gameBaike = null;
        target.gameNumerology = null;
        target.inviteLayout = null;
        target.batchLayout = null;
        target.recommsLayout = null;
        target.hintforhaixiang = null;

        this.recommLayoutView.setOnClickListener(null);
        this.recommLayoutView = null;
        this.addLayoutView.setOnClickListener(null);
        this.addLayoutView = null;
        this.gameBaikeView.setOnClickListener(null);
        this.gameBaikeView = null;
        this.gameNumerologyView.setOnClickListener(null);
        this.gameNumerologyView = null;
        this.inviteLayoutView.setOnClickListener(null);
        this.inviteLayoutView = null;
        this.batchLayoutView.setOnClickListener(null);
        this.batchLayoutView = null;
    }
}
