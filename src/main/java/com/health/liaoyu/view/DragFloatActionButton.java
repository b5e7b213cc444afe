/*
 * Turns an image view into a button that can be dragged within its parent and settles against the
 * left or right side. On ACTION_DOWN it records the raw touch point and the parent's size. Each
 * ACTION_MOVE shifts the view by the movement since the previous event, clamped to the parent's
 * bounds. On release it animates to whichever side is closer, judged by the raw x of the release.
 * While the button rests exactly against a side and is not being dragged, touches go to the
 * default handling, so clicks work.
 */
package com.health.liaoyu.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 支持拖拽,停靠的悬浮按钮(FloatActionButton) 需要知道父viewGroup的宽高
 * 当控件的x坐标改变的时候,会强制把x的坐标变为0或者parent的width 当做动画缩回或者退出
 */

public class DragFloatActionButton extends AppCompatImageView
{

    /**
     * Set by any move of at least one pixel, and cleared on the next ACTION_DOWN.
     */
    private boolean dragging;
    private int downX;
    private int downY;
    /**
     * The parent's size is cached on ACTION_DOWN. Moves are ignored while it is still zero.
     */
    private int parentWidth;
    private int parentHeight;

    public DragFloatActionButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                // disallow parent View interceptTouchEvent
                // 请求父控件不拦截该ViewGroup的操作事件
                ViewGroup parent = (ViewGroup) getParent();
                // Stops the parent from taking the gesture over once a drag begins.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = eventX;
                downY = eventY;
                if (parent != null)
                {
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }

                break;
            case MotionEvent.ACTION_UP:
                // 判断是否在一个角落松开手
                if (!isAtEdge())
                {
                    setPressed(false);
                    // 主动执行一次动画
                    if (eventX >= parentWidth / 2)
                    {
                        // xBy moves by the remaining distance to the right side. With a parent
                        // 1080 wide, a button 150 wide and x at 400, it moves by 530 and ends at
                        // 930.
                        animate().setInterpolator(new DecelerateInterpolator())
                                .setDuration(500)
                                .xBy(parentWidth - getWidth() - getX())
                                .start();
                    } else
                    {
                        // Slides from the current x to 0, the left side.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(500);
                        animator.start();

                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:

                // The parent's size is only known after ACTION_DOWN has recorded it. Without it
                // there are no bounds to clamp to, so no drag happens.
                if (parentHeight > 0 && parentWidth != 0)
                {
                    // 现在的位置与当前的位置作比较
                    int deltaX = eventX - downX;
                    int deltaY = eventY - downY;

                    // 去除点击事件,
                    double distance = Math.sqrt(deltaX * deltaX + deltaY
                            * deltaY);
                    // Moves under one pixel do not count as a drag, so a tap stays a tap.
                    if ((int) distance == 0)
                    {
                        break;
                    }
                    dragging = true;
                    // The delta is measured from the previous event, because downX and downY are
                    // reset below, so each move adds to the current position.
                    float newX = deltaX + getX();
                    float newY = deltaY + getY();
                    // The vertical bound is checked against newY, so a move never passes an edge.
                    float disY = newY;

                    // Keeps the button's left edge between 0 and parentWidth - getWidth().
                    if (newX < 0)
                    {
                        newX = 0;
                    } else if (newX > (parentWidth - getWidth()))
                    {

                        newX = parentWidth - getWidth();
                    }
                    if (disY < 0)
                    {
                        disY = 0;
                    } else if ((disY + getHeight()) > parentHeight)
                    {
                        disY = parentHeight - getHeight();
                    }else {
                        disY = newY;
                    }

                    setX(newX);
                    setY(disY);
                    // Later deltas are measured from this event instead of the original touch
                    // point.
                    downX = eventX;
                    downY = eventY;
                } else
                {
                    dragging = false;
                    break;
                }

                break;
            default:
                break;
        }
        // Returns true, consuming the event, unless the button sits at a side without being
        // dragged. In that case the default handling decides, which keeps click handling working.
        return !isAtEdge() || super.onTouchEvent(event);
    }


    private boolean isAtEdge()
    {
        // Positions are compared exactly, so a button that stops a fraction of a pixel short of a
        // side does not count as being at it.
        return !dragging && (getX() == 0 || getX() == (parentWidth - getWidth()));
    }
}
