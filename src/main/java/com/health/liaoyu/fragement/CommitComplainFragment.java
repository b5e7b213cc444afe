/*
 * A bottom dialog where the user picks one to three reason keywords, adds optional text and
 * submits them against a comment. newInstance packs the post id, comment id and keyword list into
 * the arguments. onActivityCreated reads them back and builds the grid adapter, whose click
 * handler toggles each keyword in selectedWords along with its background. initViews wires the
 * close and commit buttons. commit rejects an empty selection, then sends the selection, trimmed
 * text and comment id; on err_code "0" it confirms, asks a QuestionDetailActivity host to reload
 * the post's comments and dismisses.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.health.liaoyu.MyApplication;
import com.health.liaoyu.QuestionDetailActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.adapter.KeyWordsAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.KeyWordsEntity;

import java.util.ArrayList;

public class CommitComplainFragment extends BottomDialog {
    private ImageView closeButton;
    private RecyclerView wordsList;
    private EditText contentInput;
    private Button commitButton;
    private String postId;
    private String commentId;

    private KeyWordsAdapter wordsAdapter;
    /**
     * Replaced by the list from the arguments when they exist; otherwise this empty list backs the
     * grid.
     */
    private ArrayList<KeyWordsEntity> keyWords = new ArrayList<>();
    /**
     * Holds entities shared with keyWords, and the click handler keeps it in step with each
     * entity's checked flag.
     */
    private ArrayList<KeyWordsEntity> selectedWords = new ArrayList<>();

    public static CommitComplainFragment newInstance(String postId, String commentId, ArrayList<KeyWordsEntity> keyWords){
        CommitComplainFragment fragment = new CommitComplainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("postId", postId);
        bundle.putString("commentId", commentId);
        // The keyword list travels as a Serializable, so its elements must be serializable for the
        // arguments to be saved.
        bundle.putSerializable("items", keyWords);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        wordsList = (RecyclerView) view.findViewById(R.id.gv_words);
        contentInput = (EditText) view.findViewById(R.id.et_content);
        commitButton = (Button) view.findViewById(R.id.btn_commit);

        // Three keyword cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        wordsList.setLayoutManager(gridLayoutManager);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit(){
        // Checked before any network call; free text alone is not enough to submit.
        if (selectedWords.size() == 0){
            Toast.makeText(getContext(), "至少选择一项", Toast.LENGTH_SHORT).show();
            return;
        }

        // The text is trimmed, so whitespace-only input goes out as an empty string.
        BirthdayApi.submitKeywordsReason(selectedWords, contentInput.getText().toString().trim(),
                commentId, new ApiCallback<BaseResp>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int statusCode, BaseResp resp) {
                        // Together these guards stop the callback from showing toasts or
                        // dismissing once the host is gone or closing.
                        if(getActivity()==null) return;
                        if(getContext()==null) return;
                        if(getActivity().isFinishing()) return;

                        if (resp != null){
                            // Only err_code "0" counts as success; any other code shows the
                            // server's err_msg and leaves the dialog open so the user can try
                            // again.
                            if ("0".equals(resp.getString("err_code"))){
                                Toast.makeText(getContext(), "申诉已提交", Toast.LENGTH_SHORT).show();
                                // Only this host type is asked to refresh; with other hosts the
                                // dialog just closes.
                                if (getActivity() instanceof QuestionDetailActivity){
                                    ((QuestionDetailActivity)getActivity()).reloadComments(postId);
                                }
                                dismiss();
                            } else {
                                // The application context is used here, so the toast does not
                                // depend on the fragment's own context.
                                Toast.makeText(MyApplication.getInstance().getApplicationContext(), resp.getString("err_msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {

                    }
                });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments both ids stay null and the default empty keyword list is used.
        if (bundle != null){
            postId = bundle.getString("postId");
            commentId = bundle.getString("commentId");
            keyWords = (ArrayList<KeyWordsEntity>) bundle.getSerializable("items");
        }
        // Depends on the keyword list read just above and on wordsList having already been found
        // in initViews.
        wordsAdapter = new KeyWordsAdapter(keyWords, getActivity());
        wordsAdapter.setOnItemClickListener(new KeyWordsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(KeyWordsEntity entity, KeyWordsAdapter.ViewHolder viewHolder) {
                // Unchecking always succeeds. Checking is refused once three are selected: with
                // three chosen, a tap on an unchecked word returns before the add, so the list
                // stays at three and the entity keeps its old flag and background.
                if (entity.isChecked()){
                    selectedWords.remove(entity);
                    viewHolder.wordView.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item));
                } else {
                    // at most three reasons can be selected
                    if (selectedWords.size() >= 3){
                        Toast.makeText(getContext(), "最多选择3个哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedWords.add(entity);
                    viewHolder.wordView.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item_on));
                }
                // Flipped last, after the list and background were updated from the old value, so
                // the early return above leaves the entity untouched.
                entity.setChecked(!entity.isChecked());
            }
        });
        wordsList.setAdapter(wordsAdapter);
    }

    @Override
    public float getDimAmount() {
        return 0.6f;
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        // A tap outside the dialog closes it without submitting.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commit_complain;
    }
}
