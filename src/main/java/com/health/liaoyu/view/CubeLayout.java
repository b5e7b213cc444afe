/*
 * Lays out image cells on a square grid. setLayoutSize fixes the width, columns and rows, derives
 * the height, and can add one image that spans the whole area. addCell then sizes and places each
 * image in whole cells of totalWidth / columns pixels and loads it with Glide. Clicking a cell
 * opens its link as an intent.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.utils.StringUtils;

/**
 * 魔方布局
 */

public class CubeLayout extends RelativeLayout {
    /**
     * Must be non-zero before addCell, which divides by it.
     */
    private int columns;
    private int rows;
    private int totalWidth;

    public CubeLayout(Context context) {
        super(context);

        init();
    }

    public CubeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
    }

    // 添加视图
    public void addCell(int[] coordinate, int width, int height, String url, String linkUrl) {
        if (coordinate == null) return;
        ImageView imageView = new ImageView(getContext());
        // Side of one cell in pixels, rounded down. For example, totalWidth 750 and 4 columns give
        // 187, so a 2 by 1 cell at {1, 0} is 374 by 187 pixels with a left margin of 187.
        int length = totalWidth / columns;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * length, height * length);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext())
                .load(url)
                .centerCrop()
                .dontAnimate()
                .into(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                try {
                    // Any exception from parsing the link or starting the activity, such as no app
                    // handling the URI, is swallowed, and the click then does nothing.
                    getContext().startActivity(new Intent().setData(Uri.parse(linkUrl)));
                } catch (Exception e) {
                }
            }
        });

        // The margins go onto the params object already set on the view, so they apply when the
        // view is added.
        params.setMargins(coordinate[0] * length, coordinate[1] * length, 0, 0);
        addView(imageView);
    }

    public void setColums(int columns) {
        // Unlike setLayoutSize, this stores the absolute value.
        this.columns = Math.abs(columns);
    }

    // 动态设置大小
    public void setLayoutSize(int columns, int rows, int totalWidth, String maxPictureUrl) {
        this.columns = columns;
        this.rows = rows;
        this.totalWidth = totalWidth;
        // Needs existing layout params, so the view must already have them from its parent or from
        // inflation.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = totalWidth;
        // For example, width 750 with 3 rows and 4 columns gives a height of 562 after integer
        // division.
        layoutParams.height = totalWidth * this.rows/this.columns;
        setLayoutParams(layoutParams);

        // The full-size image gets params of the layout's size and is added now, so cells
        // added afterwards draw above it.
        if (StringUtils.isNotEmpty(maxPictureUrl)) {
            // 加载最大的图片
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
            addView(imageView);
            Glide.with(getContext())
                    .load(maxPictureUrl)
                    .centerCrop()
                    .dontAnimate()
                    .into(imageView);
        }

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
