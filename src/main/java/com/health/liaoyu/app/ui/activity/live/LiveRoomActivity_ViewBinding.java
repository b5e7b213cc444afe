/*
 * Binds seven views of the LiveRoomActivity layout, namely the video frame, cover, pager, wait
 * layout, back arrow, loading text and error text, to that activity's fields. The constructor
 * looks each id up under the source view and casts it; unbind nulls them and throws if called
 * again.
 */
package com.health.liaoyu.app.ui.activity.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.health.liaoyu.R;

public class LiveRoomActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which nulls it so a second unbind can be detected.
     */
    private LiveRoomActivity target;

    /**
     * Each lookup is required, so a missing id or a view of another type fails here, before
     * LiveRoomActivity's initViews reads these fields.
     */
    public LiveRoomActivity_ViewBinding(LiveRoomActivity target, View source) {
        this.target = target;

        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", FrameLayout.class);
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.waitLayout = Utils.findRequiredViewAsType(source, R.id.waitLayout, "field 'waitLayout'", LinearLayout.class);
        target.ivLiveBack = Utils.findRequiredViewAsType(source, R.id.iv_liveBack, "field 'ivLiveBack'", ImageView.class);
        target.tvLoad = Utils.findRequiredViewAsType(source, R.id.tv_load, "field 'tvLoad'", TextView.class);
        target.tvErrorBg = Utils.findRequiredViewAsType(source, R.id.tv_error_bg, "field 'tvErrorBg'", TextView.class);
    }

    @Override
    public void unbind() {
        LiveRoomActivity target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoLayout = null;
        target.ivBg = null;
        target.pager = null;
        target.waitLayout = null;
        target.ivLiveBack = null;
        target.tvLoad = null;
        target.tvErrorBg = null;
    }
}
