/*
 * A pull-to-refresh header for the favourites list that implements the RefreshTrigger callbacks of
 * the IRecyclerView library. onStart records the height that marks the release point, and onMove
 * compares the pull against it, switching between a faded still first frame with a pull prompt and
 * a running frame animation with a release prompt. onRefresh and onComplete update the status
 * text, and onComplete also stops the animation on its first frame.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.liaoyu.R;

import com.aspsine.irecyclerview.RefreshTrigger;

/**
 * 收藏列表的下拉刷新头部
 */
public class FavouriteRefreshHeaderView extends RelativeLayout implements RefreshTrigger {
    private ImageView loadingImage;
    private TextView statusText;
    private int refreshHeight;
    private AnimationDrawable animationDrawable;

    public FavouriteRefreshHeaderView(Context context) {
        this(context, null);
    }

    public FavouriteRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavouriteRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        RelativeLayout.inflate(context, R.layout.layout_refresh_header, this);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        statusText = (TextView) findViewById(R.id.tv_status);
        loadingImage.setImageResource(R.drawable.ptr_loading);
        // The cast requires ptr_loading to be a frame animation drawable; otherwise the
        // constructor throws ClassCastException.
        animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRefresh() {
        statusText.setText("正在加载...");
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onMove(boolean localCache, boolean more, int percent) {
        // Moves that come from the local cache leave the header unchanged.
        if (localCache) return;
        // Below the threshold the animation is held on frame 0 and the image's alpha follows the
        // pull; at or past it the frames play.
        if (percent < refreshHeight) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            float pre = Float.intBitsToFloat(percent) / Float.intBitsToFloat(refreshHeight);

            // Alpha is set only while the ratio is under 1, and any failure to set it is ignored.
            if (pre < 1) {
                try {
                    loadingImage.setAlpha((int) (pre * 255));
                } catch (Exception e) {

                }
            }

            statusText.setText("下拉刷新");
        } else {
            animationDrawable.start();
            statusText.setText("松开以刷新");
        }
    }

    @Override
    public void onStart(boolean localCache, int height, int offsetHeight) {
        // This height is the threshold that onMove compares each pull value against.
        this.refreshHeight = height;
    }

    @Override
    public void onComplete() {
        statusText.setText("完成");
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
    }
}
