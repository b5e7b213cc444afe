/*
 * Shows a dialog for choosing whether an order uses points, driven by a ScoreEntity passed in the
 * arguments. When the entity allows it, two options are shown, and bindScore keeps their
 * checkboxes in line with the entity's visible flag, which marks points as in use. Otherwise only
 * a greyed, unclickable first option with the minimum order amount is shown. Both paths fill in
 * the rule text from the same entity. A listener given to setListener is told only when the choice
 * changes, and tapping either option closes the dialog.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.ScoreEntity;

public class OrderScoreFragment extends BaseDialogFragment {

    @BindView(R.id.cb_one)
    ImageView cbOne;
    @BindView(R.id.label_one)
    TextView labelOne;
    @BindView(R.id.cb_two)
    ImageView cbTwo;
    @BindView(R.id.label_two)
    TextView labelTwo;
    @BindView(R.id.discount_value)
    TextView discountValue;
    @BindView(R.id.dikou_tv)
    TextView dikouTv;
    @BindView(R.id.rule_tv)
    TextView ruleTv;
    /**
     * Set through setListener and may be null; a tap then still updates the entity and closes the
     * dialog.
     */
    ScoreSelectListener listener;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.bottom_container)
    LinearLayout bottomContainer;

    public interface ScoreSelectListener {
        void onSelected(boolean isUseScore);
    }

    public static OrderScoreFragment newInstance(ScoreEntity price) {
        OrderScoreFragment fragment = new OrderScoreFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", price);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_score_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing or null "data" entry takes the else branch, which shows a toast and closes the
        // dialog.
        ScoreEntity score = (ScoreEntity) getArguments().getSerializable("data");
        if (score != null) {
            // Points can be chosen only when isScored is true and getGoodCount is nonzero.
            boolean canUse = score.isScored() && score.getGoodCount() != 0;

            if (canUse) {
                line.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(line, View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bottomContainer, View.VISIBLE);
                labelOne.setText("不使用积分");
                labelTwo.setText(String.format("可用%d积分", score.getGoodCount()));
                discountValue.setText("-\u00a5" + score.getPraiseRate());
                bindScore(score);
            } else {
                line.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line, View.GONE);
                bottomContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bottomContainer, View.GONE);
                cbOne.setClickable(false);
                cbOne.setFocusable(false);
                // The rating is cast to int for the %d placeholder, which drops any fraction.
                labelOne.setText(String.format("订单金额大于等于%d元可用", (int) score.getRating()));
                cbOne.setBackgroundResource(R.drawable.checkbox_checked_grey);
            }

            ruleTv.setText(String.format("(非特价)商品金额≥%d元，积分≥%d积分", (int) score.getRating(), (int) score.getAverageScore()));
            // averageScore is cast to int before being divided by 100, so the division is integer:
            // 250 gives 2 and 99 gives 0.
            dikouTv.setText("使用积分数量为" + (int) score.getAverageScore() + "的整数倍，" + (int) score.getAverageScore() + "积分抵扣" + (int) score.getAverageScore() / 100 + "元，积分抵扣金额≤订单金额的" + score.getReviewCount() + "%");
        } else {
            Toast toast = Toast.makeText(getContext(), "参数错误", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            dismiss();
        }
    }

    /**
     * Exactly one of the two boxes shows as checked: cbTwo when isVisible is true, cbOne
     * otherwise. The click listeners call bindScore again after changing the flag, which redraws
     * this state.
     */
    public void bindScore(ScoreEntity score) {
        cbOne.setBackgroundResource(score.isVisible()? R.drawable.checkbox_unchecked : R.drawable.checkbox_checked);
        cbTwo.setBackgroundResource(!score.isVisible()? R.drawable.checkbox_unchecked : R.drawable.checkbox_checked);

        cbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener fires only when the choice changes from using points to not using
                // them; tapping the option that is already checked just closes the dialog.
                if (score.isVisible()) {
                    score.setVisible(false);
                    bindScore(score);
                    if (listener != null) {
                        listener.onSelected(false);
                    }
                }
                dismiss();
            }
        });

        cbTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Points are already in use, so nothing changes and the listener is not called.
                if(score.isVisible()) {
                    dismiss();
                    return;
                }

                score.setVisible(true);
                bindScore(score);
                if (listener != null) {
                    listener.onSelected(true);
                }
                dismiss();
            }
        });
    }

    public void setListener(ScoreSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
