/*
 * Provides a pull-to-refresh header for the SmartRefreshLayout container: it inflates a layout
 * holding an image and plays a frame animation while a refresh runs. Every constructor calls
 * initView, which builds the content view and keeps the AnimationDrawable. The container takes
 * that content from getView, calls onStartAnimator when a refresh begins and onFinish when it
 * ends, so start and stop act on the same drawable. The remaining callbacks have empty bodies and
 * leave the header as it is.
 */
package com.health.liaoyu.app.utils.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.liaoyu.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class ExpandRefreshHeader extends LinearLayout implements RefreshHeader {
    private ImageView icon;
    private AnimationDrawable loadingAnimation;
    private LayoutInflater inflater;
    private LinearLayout contentView;

    public ExpandRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public ExpandRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExpandRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout parameters are not applied here; this
        // root, not the LinearLayout itself, is what getView hands to the container.
        contentView = (LinearLayout) inflater.inflate(R.layout.rh_refresh_loading, null);
        icon = contentView.findViewById(R.id.iv);
        icon.setImageResource(R.drawable.rh_loading);
        // The cast needs rh_loading to resolve to an AnimationDrawable; any other drawable type
        // makes construction throw ClassCastException.
        loadingAnimation = (AnimationDrawable) icon.getDrawable();
        TextView tv = contentView.findViewById(R.id.tv);
    }

    @Override
    public void onStartAnimator(RefreshLayout event, int h, int extendHeight) {
        // Starts the frames on the drawable captured in initView; onFinish stops the same
        // instance.
        loadingAnimation.start();
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // SpinnerStyle.FixedFront is used as it stands; changing it alters how the container positions the
        // header during a drag.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public View getView() {
        // Returns the inflated content rather than this, so that content is what the container
        // places and measures.
        return contentView;
    }

    @Override
    public int onFinish(RefreshLayout event, boolean success) {
        loadingAnimation.stop();
        // Returning 0 asks the container for no extra delay before it closes the header after a
        // refresh ends.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshEvent, RefreshState oldState, RefreshState newState) {
    }

    public void onInitialized(RefreshLayout refreshEvent, int height, int maxDragHeight) {

    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    public void onMoving(float v, int i, int i1) {

    }

    public void onReleased(boolean b, float v, int i, int i1, int i2) {

    }

    @Override
    public void setPrimaryColors(int... ints) {

    }
}
