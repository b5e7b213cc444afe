/*
 * Screen where a user rates an order on three star bars (answer quality, attitude, speed), may
 * pick up to three keyword tags, and writes a text review. onCreate resolves the order id from the
 * intent, sets up the views, then starts two separate requests: one fills the tag grid, the other
 * loads the avatar. Each rating change updates the number labels and hides the tag grid when any
 * bar is below 3. On commit it posts the three ratings, the selected tags' weights (only when
 * every rating is at least 3) and the trimmed text. A server status of "0" closes the screen with
 * RESULT_OK.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.CommonArrayResp;
import com.health.liaoyu.api.MasterOrderResp;
import com.health.liaoyu.entity.KeyWordsEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户对达人的评价订单
 */

public class MasterEvaluateActivity extends BaseActivity implements BaseRatingBar.OnRatingChangeListener {

    public static int typeOne = 1;
    public static int typeTwo = 2;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_answer_quality)
    TextView tvAnswerQuality;
    @BindView(R.id.srb_answer_auality)
    ScaleRatingBar srbAnswerAuality;
    @BindView(R.id.tv_answer_quality_num)
    TextView tvAnswerQualityNum;
    @BindView(R.id.ll_answer_quality)
    RelativeLayout llAnswerQuality;
    @BindView(R.id.tv_answer_attitude)
    TextView tvAnswerAttitude;
    @BindView(R.id.srb_answer_attitude)
    ScaleRatingBar srbAnswerAttitude;
    @BindView(R.id.tv_answer_attitude_num)
    TextView tvAnswerAttitudeNum;
    @BindView(R.id.ll_answer_attitude)
    RelativeLayout llAnswerAttitude;
    @BindView(R.id.tv_answer_speed)
    TextView tvAnswerSpeed;
    @BindView(R.id.srb_answer_speed)
    ScaleRatingBar srbAnswerSpeed;
    @BindView(R.id.tv_answer_speed_num)
    TextView tvAnswerSpeedNum;
    @BindView(R.id.ll_answer_speed)
    RelativeLayout llAnswerSpeed;
    @BindView(R.id.gv_words)
    RecyclerView gvWords;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(com.health.liaoyu.R.id.avatar)
    CircleImageView avatar;

    private WordAdapter wordAdapter;

    private String orderId;
    /**
     * Tags the user has switched on, in click order, capped at three by the click handler. It
     * holds the same KeyWordsEntity objects that the adapter shows, so an entity's checked flag
     * and its presence here change together.
     */
    private List<KeyWordsEntity> selectedWords = new ArrayList<>();
    /**
     * Filled from the keyword response. The adapter copies this list when it is built, while it is
     * still empty, and gets later data through setWords.
     */
    private ArrayList<KeyWordsEntity> allWords = new ArrayList<>();
    private ArrayList<KeyWordsEntity> recommendedWords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_evaluate);
        ButterKnife.bind(this);

        // The plain string extra is read first. When getIntentJson returns a JSON object, its
        // orderId wins; optString yields an empty string if the key is absent, and the commit
        // button then reports the order as missing.
        orderId = getIntent().getStringExtra("orderId");
        JSONObject params = getIntentJson();
        if (params != null) {
            orderId = params.optString("orderId");
        }
        // Views and the adapter are set up before the requests start, so the callbacks find the
        // grid ready.
        initViews();

        loadWords();

        loadOrderInfo();

    }

    private void initViews() {
        // Each bar defaults to five stars. The labels are written by hand because the listeners
        // are attached only afterwards and do not fire for these starting values.
        srbAnswerAuality.setRating(5.0f);
        tvAnswerQualityNum.setText("5.0");
        srbAnswerAttitude.setRating(5.0f);
        tvAnswerAttitudeNum.setText("5.0");
        srbAnswerSpeed.setRating(5.0f);
        tvAnswerSpeedNum.setText("5.0");

        srbAnswerAuality.setOnRatingChangeListener(this);
        srbAnswerAttitude.setOnRatingChangeListener(this);
        srbAnswerSpeed.setOnRatingChangeListener(this);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commit is refused locally when there is no order id or when the text is blank
                // after trimming. Only when both checks pass is the request sent.
                if (TextUtils.isEmpty(orderId)) {
                    showToast("该订单不存在");
                    return;
                }
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    showToast("请输入您的评价后再提交");
                    return;
                }
                submitEvaluation();
            }
        });

        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        gvWords.setLayoutManager(linearLayoutManager);
        wordAdapter = new WordAdapter(allWords, this);
        wordAdapter.setOnWordClickListener(new WordClickListener() {
            @Override
            public void onWordClick(KeyWordsEntity word, WordViewHolder holder) {
                // An unchecked tag is added only while fewer than three are selected. With three
                // already chosen, the toast shows, the method returns before the flag flips, and
                // the tap changes nothing. The colors here match the ones bindWordHolder uses for
                // the same state.
                if (word.isChecked()) {
                    selectedWords.remove(word);
                    holder.tvWord.setTextColor(getResources().getColor(R.color.dark_light));
                    holder.tvWord.setBackground(getResources().getDrawable(R.drawable.shape_round_grey_main));
                } else {
                    if (selectedWords.size() >= 3) {
                        showToast("最多选择3个哦");
                        return;
                    }
                    selectedWords.add(word);
                    holder.tvWord.setTextColor(getResources().getColor(R.color.red));
                    holder.tvWord.setBackground(getResources().getDrawable(R.drawable.shape_round_pink));
                }
                // The flag is flipped after the list and colors change, so it always matches
                // membership in selectedWords.
                word.setChecked(!word.isChecked());
            }
        });
        gvWords.setAdapter(wordAdapter);
    }

    @Override
    public void onRatingChange(BaseRatingBar ratingBar, float v) {
        // All three bars are read again whichever one fired. Each label shows the double as it is;
        // for example, a rating of 3.5 shows "3.5".
        double answerQuality = srbAnswerAuality.getRating();
        double answerAttitude = srbAnswerAttitude.getRating();
        double answerSpeed = srbAnswerSpeed.getRating();
        tvAnswerAttitudeNum.setText(String.valueOf(answerAttitude));
        tvAnswerQualityNum.setText(String.valueOf(answerQuality));
        tvAnswerSpeedNum.setText(String.valueOf(answerSpeed));
        // Any single rating below 3 hides the tag grid; for example, ratings 5, 2.5 and 4 hide it.
        // Tags chosen earlier stay in selectedWords, but submitEvaluation leaves them out under
        // the same test.
        if (answerQuality < 3 || answerAttitude < 3 || answerSpeed < 3) {
            gvWords.setVisibility(View.GONE);
        } else {
            gvWords.setVisibility(View.VISIBLE);
        }
    }

    private void loadWords() {
        BirthdayApi.getKeyWords("divination", new ApiCallback<CommonArrayResp<KeyWordsEntity>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, CommonArrayResp<KeyWordsEntity> simpleResp) {
                dismissLoadingDialog();
                // Results are dropped if the screen is closing or the response is null. An empty
                // data list leaves the grid as it was.
                if (isFinishing() || simpleResp == null) {
                    return;
                }
                if (simpleResp.getData().size() > 0) {
                    // The same entity objects go into allWords and into the adapter's list, so
                    // checked flags set by clicks can be seen from both.
                    allWords.addAll(simpleResp.getData());
                    if (wordAdapter != null) {
                        wordAdapter.setWords(simpleResp.getData());
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast( e.getMessage());
            }
        });
    }

    /**
     * Builds the tag payload from each selected entity's weight turned into a string, in selection
     * order.
     */
    private ArrayList<String> getSelectedWordNames() {
        ArrayList<String> words = new ArrayList<>();
        for (int i = 0; i < selectedWords.size(); i++) {
            words.add(String.valueOf(selectedWords.get(i).getWeight()));
        }
        return words;
    }

    private void loadOrderInfo() {
        // Without an order id no request is made, and the avatar keeps its layout default.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BirthdayApi.getMasterOrder(orderId, new ApiCallback<MasterOrderResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, MasterOrderResp simpleResp) {
                dismissLoadingDialog();
                if (isFinishing() || simpleResp == null) {
                    return;
                }

                // Only the avatar is used from the order response.
                Glide.with(MasterEvaluateActivity.this).load(simpleResp.getAvatar()).centerCrop().into(avatar);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                showToast( e.getMessage());
                dismissLoadingDialog();
            }
        });
    }

    private void submitEvaluation() {
        double answerQuality = srbAnswerAuality.getRating();
        double answerAttitude = srbAnswerAttitude.getRating();
        double answerSpeed = srbAnswerSpeed.getRating();
        String summary = etContent.getText().toString().trim();
        // Starts empty, so a low rating sends an empty tag list instead of the earlier selection.
        ArrayList<String> words = new ArrayList<>();
        if (answerQuality >= 3 && answerAttitude >= 3 && answerSpeed >= 3) {
            words.addAll(getSelectedWordNames());
        }
        BirthdayApi.evaluateMasterOrder(orderId, answerQuality, answerAttitude, answerSpeed, words, summary, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp baseResp) {
                dismissLoadingDialog();
                // The server's msg is shown whatever the status. Only status "0" sets RESULT_OK
                // and closes the screen; any other status leaves it open for another try.
                showToast( baseResp.getValue("msg"));
                if ("0".equals(baseResp.getValue("status"))) {
                    setResult(RESULT_OK);
                    closeActivity();
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast( e.getMessage());
            }
        });
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Grid adapter for the keyword tags. It keeps its own list of entity references, which
     * setWords replaces in full, and passes taps to the single WordClickListener set by the
     * activity.
     */
    class WordAdapter extends RecyclerView.Adapter {
        List<KeyWordsEntity> words = new ArrayList<>();
        LayoutInflater inflater;
        Activity activity;
        private WordClickListener clickListener;

        public WordAdapter(ArrayList<KeyWordsEntity> allWords, Activity activity) {
            words.addAll(allWords);
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        public void setWords(List<KeyWordsEntity> list) {
            if (words == null) {
                words = new ArrayList<>();
            }
            words.clear();
            words.addAll(list);
            // The whole grid is redrawn, with no per-item change tracking.
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever the list is replaced.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createWordHolder(parent, viewType);
        }

        public WordViewHolder createWordHolder(ViewGroup parent, int viewType) {
            WordViewHolder holder = new WordViewHolder(inflater.inflate(R.layout.evaluate_master_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            bindWordHolder((WordViewHolder) holder, position);
        }

        public void bindWordHolder(WordViewHolder holder, final int position) {
            // The colors come from the entity's checked flag, so recycled holders show the right
            // state after scrolling or after setWords.
            boolean checked = words.get(position).isChecked();
            holder.tvWord.setText(Html.fromHtml("<font color='#999999'>#</font> ")+ words.get(position).getWord());
            if (checked) {
                holder.tvWord.setTextColor(getResources().getColor(R.color.red));
                holder.tvWord.setBackground(activity.getResources().getDrawable(R.drawable.shape_round_pink));
            } else {
                holder.tvWord.setTextColor(getResources().getColor(R.color.dark_light));
                holder.tvWord.setBackground(activity.getResources().getDrawable(R.drawable.shape_round_grey_main));
            }
            // The cast requires tvWord's parent in evaluate_master_item to be a RelativeLayout.
            // The margins give each cell no top gap and a 15 dp bottom gap, converted to pixels by
            // CommonUtils.dp2px.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tvWord.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = CommonUtils.dp2px(MasterEvaluateActivity.this, 15);
            holder.tvWord.setLayoutParams(layoutParams);

            holder.tvWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the entity up by the position captured at bind time. It passes this
                    // holder so the listener can recolor the cell directly without a rebind.
                    if (clickListener != null) {
                        clickListener.onWordClick(words.get(position), holder);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        public void setOnWordClickListener(WordClickListener listener) {
            this.clickListener = listener;
        }
    }

    /**
     * Holder for one tag cell; tvWord is the R.id.tv_evaluate view inside evaluate_master_item.
     */
    class WordViewHolder extends RecyclerView.ViewHolder {
        public TextView tvWord;

        public WordViewHolder(View itemView) {
            super(itemView);
            tvWord = itemView.findViewById(R.id.tv_evaluate);
        }
    }

    /**
     * Callback from the adapter to the activity, carrying the tapped entity and its holder. The
     * selection state and the three-tag limit live in the activity.
     */
    interface WordClickListener {
        void onWordClick(KeyWordsEntity word, WordViewHolder holder);
    }
}
