/*
 * Lets the user choose profile labels from server-provided groups and returns the chosen texts.
 * The gender and the previously chosen labels arrive as extras. getUserLabels then fetches groups
 * for that gender, and each non-empty group is drawn as a header and a tag view, with already
 * chosen labels highlighted. Tapping a tag flips it in or out of the labels list and refreshes the
 * count badge. Save needs at least one label and returns the list as the "labels" extra, while the
 * back arrow closes without setting a result.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.UserLabelResp;
import com.health.liaoyu.entity.UserLabelItem;
import com.health.liaoyu.view.TagModel;
import com.health.liaoyu.view.mTagView;

import java.util.ArrayList;

public class SetLabelActivity extends BaseActivity {

    @BindView(com.health.liaoyu.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.labelLayout)
    LinearLayout labelLayout;
    @BindView(R.id.tv_cnt)
    TextView tvCnt;

    /**
     * -1 when the "gender" extra is missing; the value is passed unchanged to getUserLabels.
     */
    private int gender;

    /**
     * Texts of the chosen labels, compared by string equality. The list is never null after
     * onCreate.
     */
    private ArrayList<String> labels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_label);
        ButterKnife.bind(this);
        gender = getIntent().getIntExtra("gender", -1);
        labels = getIntent().getStringArrayListExtra("labels");
        if (labels == null) {
            labels = new ArrayList<>();
        }
        updateCount();
        loadLabels();
    }

    /**
     * The badge shows the count, with white text on a red dot above zero and grey on a grey dot at
     * zero; three labels, for example, show "3" in red. Each call also sets the back and save
     * listeners again, and the calls come from onCreate and toggleLabel.
     */
    private void updateCount() {
        if (labels.size() > 0) {
            tvCnt.setText(String.valueOf(labels.size()));
            tvCnt.setTextColor(getResources().getColor(R.color.white));
            tvCnt.setBackgroundResource(R.drawable.circle_red_dot);
        } else {
            tvCnt.setText(String.valueOf(labels.size()));
            tvCnt.setTextColor(getResources().getColor(R.color.grey_main));
            tvCnt.setBackgroundResource(R.drawable.circle_grey_dot);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Closes without setResult, so the caller receives RESULT_CANCELED and the
                // selection is discarded.
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // An empty selection cannot be saved.
                if (labels == null || labels.size() == 0) {
                    showToast("请选择标签");
                    return;
                }
                // 返回值
                returnResult();
            }
        });
    }

    /**
     * 加载标签列表
     */
    private void loadLabels() {
        BirthdayApi.getUserLabels(gender, new ApiCallback<UserLabelResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, UserLabelResp rsp) {
                dismissLoadingDialog();
                if (isFinishing() || rsp == null) {
                    return;
                }
                // A null or empty group list leaves labelLayout as it was.
                if (rsp.getLabels() != null && rsp.getLabels().size() > 0) {
                    showLabelGroups(rsp.getLabels());
                }
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 显示所有的标签分组列表
     *
     * @param labelItems
     */
    private void showLabelGroups(ArrayList<UserLabelItem> labelItems) {
        // Clears earlier rows so that a repeated call replaces the groups instead of adding to
        // them.
        labelLayout.removeAllViews();
        for (int i = 0; i < labelItems.size(); i++) {
            UserLabelItem labelItem = labelItems.get(i);
            // A group without labels gets no row at all, not even its header.
            if (labelItem.getLabels() == null || labelItem.getLabels().size() == 0) {
                continue;
            }
            View view = View.inflate(this, R.layout.item_user_label, null);
            TextView tvType = (TextView) view.findViewById(R.id.tv_type);
            mTagView tagView = (mTagView) view.findViewById(R.id.tag_label);

            tvType.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvType, View.VISIBLE);
            tvType.setText(labelItem.getType());
            // 添加标签列表
            ArrayList<String> labels = labelItem.getLabels();
            tagView.removeAllTags();
            for (String label : labels) {
                TagModel tagModel = new TagModel(label);

                // Selection is matched by text, so a label that appears in two groups is
                // highlighted in both.
                if (this.labels.contains(label)) {
                    tagModel.isSelected = true;
                    tagModel.borderColor = getResources().getColor(R.color.transparent);
                    tagModel.backgroundColor = getResources().getColor(R.color.half_red);
                    tagModel.textColor = getResources().getColor(R.color.white);
                } else {
                    tagModel.isSelected = false;
                    tagModel.borderColor = getResources().getColor(R.color.linearlayout_border);
                    tagModel.backgroundColor = Color.WHITE;
                    tagModel.textColor = getResources().getColor(R.color.grey_main);
                }
                tagModel.textSize = 14;
                tagView.addTag(tagModel);
            }
            // Each group's tag view gets its own listener, and all of them change the one shared
            // labels list.
            tagView.setOnTagClickListener(new mTagView.TagClickListener() {
                @Override
                public void onTagClick(TagModel tagModel, int position) {
                    toggleLabel(tagModel);
                }
            });
            labelLayout.addView(view);
        }
    }

    /**
     * 切换标签的选中状态
     *
     * @param label
     */
    private void toggleLabel(TagModel label) {
        // Flips the tag and changes the list to match. With labels ["A"], tapping an unselected
        // "B" gives ["A","B"] and the badge shows 2.
        boolean selected = !(Boolean) label.isSelected;
        label.isSelected = selected;
        if (selected) {
            labels.add(label.text);
            label.borderColor = getResources().getColor(R.color.transparent);
            label.backgroundColor = getResources().getColor(R.color.half_red);
            label.textColor = getResources().getColor(R.color.white);
        } else {
            // remove(Object) deletes only the first entry with this text.
            labels.remove(label.text);
            label.borderColor = getResources().getColor(R.color.linearlayout_border);
            label.backgroundColor = Color.WHITE;
            label.textColor = getResources().getColor(R.color.grey_main);
        }
        // 更新数字
        updateCount();
    }

    /**
     * 返回结果
     */
    private void returnResult() {
        Intent data = new Intent();
        // The caller reads the chosen texts from the "labels" extra.
        data.putExtra("labels", labels);
        setResult(RESULT_OK, data);
        finish();
    }
}
