/** Stand-in for likestarlibrary's TCHeartLayout (not served): each call floats a heart up from the
 *  bottom of the layout, fading out. */
package com.wapchief.likestarlibrary.like;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;

public class TCHeartLayout extends FrameLayout {
    private static final int[] COLORS = {0xFFFF4081, 0xFFFF5252, 0xFFFFAB40, 0xFF7C4DFF, 0xFF40C4FF};
    private final Random random = new Random();

    public TCHeartLayout(Context context) {
        this(context, null);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Floats one heart. */
    public void addFavor() {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // An oval of a random colour stands in for the heart here, where the library floats heart
        // images.
        ShapeDrawable heart = new ShapeDrawable(new OvalShape());
        heart.getPaint().setColor(COLORS[random.nextInt(COLORS.length)]);
        View view = new View(getContext());
        view.setBackground(heart);
        addView(view, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        float rise = Math.max(getHeight() - size, size * 4);
        view.animate()
                .translationY(-rise)
                .translationX((random.nextFloat() - 0.5f) * size * 3)
                .alpha(0f)
                .setDuration(2500)
                .withEndAction(() -> removeView(view))
                .start();
    }
}
