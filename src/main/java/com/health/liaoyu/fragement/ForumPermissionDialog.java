/*
 * Bottom dialog for choosing one of three post permission types: 0, 1 or 2. initViews finds the
 * views, reads the starting type from the arguments, marks its icon and wires the listeners.
 * Tapping a row marks that option and confirms it at once. The close icon and the back key confirm
 * whatever type is current. Confirming passes the type to the host when it is a
 * PostingForumActivity, then dismisses the dialog.
 */
package com.health.liaoyu.fragement;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.health.liaoyu.PostingForumActivity;
import com.health.liaoyu.R;

/**
 * 权限选择Dialog
 */
public class ForumPermissionDialog extends BottomDialog {
    private ImageView closeIcon;// 收起图标
    private ImageView otherPayIcon, secretIcon, freeIcon;// 选中状态图标
    private int permissionType;// 权限类型 0 他人付费 1 私密 2 免费

    // 各选项的点击区域
    private View otherPayRow;
    private View secretRow;
    private View freeRow;


    @Override
    public void initViews(View view) {
        closeIcon = view.findViewById(R.id.iv_touying);
        otherPayIcon = view.findViewById(R.id.iv_otherpay);
        secretIcon = view.findViewById(R.id.iv_secret);
        freeIcon = view.findViewById(R.id.iv_free);
        otherPayRow = view.findViewById(R.id.rl_other_pay);
        secretRow = view.findViewById(R.id.rl_secret);
        freeRow = view.findViewById(R.id.rl_free);

        readArguments();
        highlightSelected();
        bindListeners();
    }

    /**
     * 读取参数
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key reads as 0, and with no arguments at all the field keeps its default
            // of 0, so both cases start on the first option.
            permissionType = arguments.getInt("permissionType");
        }
    }

    /**
     * 高亮选中的一项
     */
    private void highlightSelected() {
        // A value outside 0 to 2 matches no case, so no icon is changed and every icon keeps its
        // layout drawable.
        switch (permissionType) {
            case 0:
                onOptionSelected(otherPayIcon);
                break;

            case 1:
                onOptionSelected(secretIcon);
                break;

            case 2:
                onOptionSelected(freeIcon);
        }
    }

    /**
     * 监听
     */
    private void bindListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        otherPayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(otherPayIcon);
                confirmSelection();
            }
        });

        secretRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(secretIcon);
                confirmSelection();
            }
        });

        freeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(freeIcon);
                confirmSelection();
            }
        });

        // Back is handled here instead of cancelling the dialog: returning true consumes the key,
        // and confirmSelection sends the current type before dismissing.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    confirmSelection();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 处理选项的点击事件
     */
    private void onOptionSelected(View view) {
        // Resetting first clears all three icons and sets the type to 0, so at most one icon ends
        // up selected. A view whose id matches no case leaves the type at 0 with no icon marked.
        resetIcons();

        switch (view.getId()) {
            case R.id.iv_otherpay:
                permissionType = 0;
                otherPayIcon.setImageResource(R.drawable.mind_service_selected);
                break;

            case R.id.iv_secret:
                permissionType = 1;
                secretIcon.setImageResource(R.drawable.mind_service_selected);
                break;

            case R.id.iv_free:
                permissionType = 2;
                freeIcon.setImageResource(R.drawable.mind_service_selected);
                break;
        }

        // Sending the value and dismissing the dialog is left to the row click listeners, so the
        // initial highlight does not close the dialog.
    }


    /**
     * 确认选择
     */
    private void confirmSelection() {
        // Hosts other than a live PostingForumActivity receive nothing; the dialog still closes.
        if ((getActivity() != null) && !getActivity().isFinishing()
                && getActivity() instanceof PostingForumActivity) {
            ((PostingForumActivity) getActivity()).setPermission(permissionType);
        }
        dismiss();
    }

    /**
     * 重置图标
     */
    private void resetIcons() {
        // Resets the type to 0, the same value as the first option, before onOptionSelected sets
        // the final one.
        permissionType = 0;
        otherPayIcon.setImageResource(R.drawable.mind_service_unselected);
        secretIcon.setImageResource(R.drawable.mind_service_unselected);
        freeIcon.setImageResource(R.drawable.mind_service_unselected);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_permission;
    }
}
