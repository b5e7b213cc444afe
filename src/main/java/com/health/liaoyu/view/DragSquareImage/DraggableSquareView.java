package com.health.liaoyu.view.DragSquareImage;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.health.liaoyu.utils.CommonUtils;

import java.util.List;

/**
 * Image squares, three a row: a tap on a square (or on the trailing "+" square) asks for a
 * picture for that slot, a long press drags a picture onto another square to swap the two.
 */
public class DraggableSquareView extends GridLayout {

    public interface SquareListener {
        void onSquareClick(int slot);

        void onSquareSwap(int from, int to);
    }

    private SquareListener listener;

    public DraggableSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setSquareListener(SquareListener listener) {
        this.listener = listener;
    }

    /** Shows the pictures in order, then one "+" square while fewer than max are filled. */
    public void show(List<String> images, int max) {
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageView square = new ImageView(getContext());
            square.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(images.get(i))) {
                Glide.with(getContext()).load(images.get(i)).centerCrop().into(square);
            }
            addSquare(square, i, true);
        }
        if (images.size() < max) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(30);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.LTGRAY);
            addSquare(add, images.size(), false);
        }
    }

    private void addSquare(View square, final int slot, boolean draggable) {
        int margin = CommonUtils.dp2px(getContext(), 3f);
        LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
        params.width = 0;
        params.height = CommonUtils.dp2px(getContext(), 100f);
        params.setMargins(margin, margin, margin, margin);
        square.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSquareClick(slot);
                }
            }
        });
        if (draggable) {
            square.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return v.startDragAndDrop(ClipData.newPlainText("slot", String.valueOf(slot)),
                            new DragShadowBuilder(v), slot, 0);
                }
            });
            square.setOnDragListener(new OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    if (event.getAction() == DragEvent.ACTION_DROP && listener != null
                            && event.getLocalState() instanceof Integer && (Integer) event.getLocalState() != slot) {
                        listener.onSquareSwap((Integer) event.getLocalState(), slot);
                    }
                    return true;
                }
            });
        }
        addView(square, params);
    }
}
