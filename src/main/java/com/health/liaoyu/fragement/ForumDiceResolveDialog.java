/*
 * Bottom dialog that lists the resolve entries of a dice result, with an ask button in a footer
 * below the list. newInstance stores the data, the answer flag and the mode in static fields,
 * which initViews and bindEvents then read, so the most recent newInstance call decides what every
 * instance shows. initViews finds the views, adds the footer and builds the adapter. bindEvents
 * then wires the buttons and attaches the adapter. The ask button closes the dialog and, when the
 * host is a DiceGameActivity, submits a question with the stored flag.
 */
package com.health.liaoyu.fragement;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.health.liaoyu.DiceGameActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.DiceResultAdapter;
import com.health.liaoyu.api.DiceDetailResp;
import com.health.liaoyu.view.MyListView;

/**
 * 骰子结果解析Dialog
 */
public class ForumDiceResolveDialog extends BottomDialog {
    /**
     * These three fields are static, so they are shared by all instances and outlive the dialog.
     */
    private static DiceDetailResp detail;
    private static boolean answerFlag;
    private static int mode;
    private MyListView resultList;
    private View footerView;
    private Button askButton;
    private ImageView closeIcon;

    private DiceResultAdapter resultAdapter;// 结果适配器

    /**
     * The new dialog gets no arguments; everything it needs goes through the static fields set
     * below.
     */
    public static ForumDiceResolveDialog newInstance(DiceDetailResp data, boolean isLing, int mMode) {
        ForumDiceResolveDialog dialog = new ForumDiceResolveDialog();
        detail = data;
        answerFlag = isLing;
        mode = mMode;
        return dialog;
    }

    @Override
    public void initViews(View view) {
        closeIcon = view.findViewById(R.id.iv_touying);
        resultList = view.findViewById(R.id.ircy_resolve);
        footerView = View.inflate(getContext(), R.layout.dialog_forum_dice_resolve_footer, null);
        askButton = footerView.findViewById(R.id.btn_ask);
        // The footer is added here, before bindEvents calls setAdapter.
        resultList.addFooterView(footerView);


        // The adapter is built from detail's resolve list, so newInstance must have been called
        // with non-null data before the dialog is shown.
        resultAdapter = new DiceResultAdapter(getActivity(),detail.getResolveList());

        bindEvents();
    }

    private void bindEvents() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToGame();
            }
        });

        resultList.setAdapter(resultAdapter);

        // Mode 1 relabels the button "追问"; every other mode keeps the text from the footer layout.
        if (mode == 1) {
            askButton.setText("追问");
        }
    }

    private void goToGame() {
        dismiss();
        FragmentActivity activity = getActivity();
        // Under any other host activity the button only closes the dialog.
        if (activity instanceof DiceGameActivity) {
            DiceGameActivity game = (DiceGameActivity) activity;
            game.submitQuestion(answerFlag);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_dice_resolve;
    }

}
