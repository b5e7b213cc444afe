/*
 * Shows a subclass-supplied layout as a dialog pinned to the bottom of the screen at full width.
 * Subclasses give the layout id and bind their views in initView, which onCreateView calls right
 * after inflating. Optional hooks set the fragment tag, outside-touch cancelling, dim amount and
 * height. onCreate applies the no-title style, and onStart rewrites the window attributes each
 * time the dialog starts.
 */
package com.health.liaoyu.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.health.liaoyu.R;

public abstract class BaseBottomDialog extends DialogFragment {
    /**
     * 初始化控件
     */
    public abstract void initView(View view);

    /**
     * 获取布局id
     */
    public abstract int getLayoutId();

    public String getFragmentTag() {
        return "base_bottom_dialog";
    }

    /**
     * 是否点击外面可以取消
     */
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * 获取透明背景值,默认为0.2
     */
    public float getDimAmount() {
        return 0.2f;
    }

    /**
     * 高度大小
     * 不大于0时高度自适应
     */
    public int getDialogHeight() {
        // MATCH_PARENT is negative, so by default onStart falls back to WRAP_CONTENT rather than
        // filling the screen.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 关闭dialog
     */
    @Override
    public void dismiss() {
        try {
            getDialog().dismiss();
        } catch (Exception e) {

        }
    }

    /**
     * 显示dialog
     *
     * @param manager 传入管理器
     */
    public void showDialog(FragmentManager manager) {
        // Calls show only when no dialog exists yet or it is hidden, so a second call while it is
        // on screen does nothing; any exception from show is printed and not rethrown.
        if (getDialog() == null || !getDialog().isShowing()) {
            try {
                this.show(manager, getFragmentTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 去掉Dialog的Title
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // 点击外侧消失
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());

        //填充View和Click事件
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        //设置Window属性
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        //黑暗度
        params.dimAmount = getDimAmount();

        //宽度铺满
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        //高度自适应
        if (getDialogHeight() > 0) {
            params.height = getDialogHeight();
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
