/*
 * Binds TakeVideoActivity's view fields to views under a root and routes clicks on delLast,
 * complete and thumb to the activity's methods. The constructor looks up each view by id, failing
 * if it is missing or of the wrong type, and keeps the three clickable views so unbind can detach
 * their listeners. unbind then clears every field it set and can run only once per binding.
 */
package com.health.liaoyu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.health.liaoyu.view.FocusIndicator;
import com.health.liaoyu.view.SectionProgressBar;
import com.health.liaoyu.view.SquareGLSurfaceView;
import com.kf5.sdk.im.widget.CircleImageView;

public class TakeVideoActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private TakeVideoActivity target;
    private View viewDelLast;
    private View viewComplete;
    private View viewThumb;

    /**
     * Each required lookup names the field in its message, so a missing view reports which binding
     * failed.
     */
    public TakeVideoActivity_ViewBinding(final TakeVideoActivity TakeVideoActivity, View view) {

        this.target = TakeVideoActivity;
        TakeVideoActivity.preview = Utils.findRequiredViewAsType(view, R.id.preview, "field 'preview'", SquareGLSurfaceView.class);
        TakeVideoActivity.focusIndicator = Utils.findRequiredViewAsType(view, R.id.focus_indicator, "field 'focusIndicator'", FocusIndicator.class);
        TakeVideoActivity.close = Utils.findRequiredViewAsType(view, R.id.close, "field 'close'", ImageView.class);
        TakeVideoActivity.beauty = Utils.findRequiredViewAsType(view, R.id.beauty, "field 'beauty'", ImageView.class);
        TakeVideoActivity.flash = Utils.findRequiredViewAsType(view, R.id.flash, "field 'flash'", ImageView.class);
        // Fetched as a plain View first so the same reference can be cast into the field and also
        // kept for removing its listener later.
        View delLastView = Utils.findRequiredView(view, R.id.delLast, "field 'delLast' and method 'delLast'");
        TakeVideoActivity.delLast = Utils.castView(delLastView, R.id.delLast, "field 'delLast'", ImageView.class);
        this.viewDelLast = delLastView;
        // DebouncingOnClickListener drops rapid repeat clicks before delLast runs.
        delLastView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                TakeVideoActivity.delLast();
            }
        });
        View completeView = Utils.findRequiredView(view, R.id.complete, "field 'complete' and method 'saveVideoAndFinish'");
        TakeVideoActivity.complete = Utils.castView(completeView, R.id.complete, "field 'complete'", ImageView.class);
        this.viewComplete = completeView;
        // Routes the complete button to saveVideoAndFinish, which checks the two-second minimum.
        completeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                TakeVideoActivity.saveVideoAndFinish();
            }
        });
        TakeVideoActivity.record = Utils.findRequiredViewAsType(view, R.id.record, "field 'record'", ImageView.class);
        TakeVideoActivity.changeCamera = Utils.findRequiredViewAsType(view, R.id.changeCamera, "field 'changeCamera'", ImageView.class);
        TakeVideoActivity.bottomConfigLayout = Utils.findRequiredViewAsType(view, R.id.bottom_config_layout, "field 'bottomConfigLayout'", RelativeLayout.class);
        TakeVideoActivity.recordProgressbar = Utils.findRequiredViewAsType(view, R.id.record_progressbar, "field 'recordProgressbar'", SectionProgressBar.class);
        View thumbView = Utils.findRequiredView(view, R.id.thumb, "field 'thumb' and method 'gotoPickVideo'");
        TakeVideoActivity.thumb = Utils.castView(thumbView, R.id.thumb, "field 'thumb'", CircleImageView.class);
        this.viewThumb = thumbView;
        // Clicking the thumbnail calls gotoPickVideo, which closes the screen.
        thumbView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                TakeVideoActivity.gotoPickVideo();
            }
        });
    }

    @Override
    public void unbind() {

        TakeVideoActivity activity = this.target;
        // A second unbind finds the target already cleared and throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, so the check above fails on any later call.
            this.target = null;
            activity.preview = null;
            activity.focusIndicator = null;
            activity.close = null;
            activity.beauty = null;
            activity.flash = null;
            activity.delLast = null;
            activity.complete = null;
            activity.record = null;
            activity.changeCamera = null;
            activity.bottomConfigLayout = null;
            activity.recordProgressbar = null;
            activity.thumb = null;
            // Listeners are removed before the view references are dropped, so the views no longer
            // call into the activity.
            this.viewDelLast.setOnClickListener(null);
            this.viewDelLast = null;
            this.viewComplete.setOnClickListener(null);
            this.viewComplete = null;
            this.viewThumb.setOnClickListener(null);
            this.viewThumb = null;
        }
    }
}
