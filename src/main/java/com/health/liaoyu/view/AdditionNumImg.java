/*
 * An image view whose background shows a digit from 0 to 9, or an unfocused image for -1, while
 * keeping the number it last displayed.
 */
package com.health.liaoyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.health.liaoyu.R;

public class AdditionNumImg extends ImageView {
    /**
     * -1 marks the unfocused state, but no background is set until setNum is called.
     */
    private int num = -1;

    public AdditionNumImg(Context context) {
        super(context);
    }

    public AdditionNumImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
        // Values outside -1 to 9 are stored and returned by getNum, while the previous background
        // stays in place.
        switch (num) {
            case -1:
                setBackgroundResource(R.drawable.num_unfocus);
                break;
            case 0:
                setBackgroundResource(R.drawable.num_zero);
                break;
            case 1:
                setBackgroundResource(R.drawable.num_one);
                break;
            case 2:
                setBackgroundResource(R.drawable.num_two);
                break;
            case 3:
                setBackgroundResource(R.drawable.num_three);
                break;
            case 4:
                setBackgroundResource(R.drawable.num_four);
                break;
            case 5:
                setBackgroundResource(R.drawable.num_five);
                break;
            case 6:
                setBackgroundResource(R.drawable.num_six);
                break;
            case 7:
                setBackgroundResource(R.drawable.num_seven);
                break;
            case 8:
                setBackgroundResource(R.drawable.num_eight);
                break;
            case 9:
                setBackgroundResource(R.drawable.num_nine);
                break;
        }
    }
}
