/*
 * Shows a three-card tarot spread passed in by intent and lets a signed-in user send a question of
 * at least five characters into a paid answer flow. onCreate reads the spread, the question and
 * two ids, then finishes at once if the spread is missing. initViews fills the card slots and an
 * explanation list and wires the buttons. A tap runs submitQuestion, which looks up a circle id
 * and hands a ForumEntity to the payment activity; onActivityResult either returns RESULT_OK to
 * the caller or shows a failure toast. A window layout listener slides the layout up while the
 * keyboard is open and back down when it closes.
 */
package com.health.liaoyu;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.adapter.ExpListAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.TarotDetailResp;
import com.health.liaoyu.api.TarotDisabuseResp;
import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.entity.ExpItem;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.MyListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class TarotAskABTestActivity extends BaseActivity {
    @BindView(R.id.et_content)
    EditText editContent;
    @BindView(R.id.iv_tarot_first)
    ImageView imageViewFirst;
    @BindView(R.id.iv_tarot_second)
    ImageView imageViewSecond;
    @BindView(R.id.iv_tarot_third)
    ImageView imageViewThird;
    @BindView(R.id.tv_first)
    TextView textViewFirst;
    @BindView(R.id.tv_second)
    TextView textViewSecond;
    @BindView(R.id.tv_third)
    TextView textViewThird;
    @BindView(R.id.tv_tarot_ask)
    TextView tvAction;
    @BindView(R.id.actionLayout)
    ConstraintLayout actionLayout;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.list_exp)
    MyListView listExp;

    /**
     * Only intent extra whose absence closes the screen; initViews reads its first three cards, so
     * the list must hold at least three.
     */
    private TarotDisabuseResp disabuseResp;
    private String question;
    /**
     * Null until the first valid tap, and set back to null whenever the circle lookup fails, so
     * the next tap starts over.
     */
    private ForumEntity forumEntity;
    /**
     * Written to the entity through setR; taken from the trace extra unless the JSON payload or
     * the data URI supplies r.
     */
    private String traceId;
    /**
     * Sent to the payment activity as its r extra; stays null if no source supplies r.
     */
    private String requestId;
    ArrayList<ExpItem> expItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_ask_abtest);
        ButterKnife.bind(this);
        CommonUtils.onEvent(this, "taroinput");
        traceId = this.getIntent().getStringExtra("trace");
        question = this.getIntent().getStringExtra("q");
        disabuseResp = (TarotDisabuseResp) this.getIntent().getSerializableExtra("tarotDisabuse");
        // Sources for r are tried in order: the r extra (sets only requestId and keeps traceId
        // from trace), then the JSON payload, then the data URI query. Example: with no r extra,
        // no JSON and a URI ending in ?r=abc, traceId and requestId both become abc.
        if (this.getIntent().getStringExtra("r") == null) {
            JSONObject birthdayPlus = getIntentJson();
            if (null != birthdayPlus) {
                if (birthdayPlus.has("r")) {
                    traceId = birthdayPlus.optString("r");
                    requestId = birthdayPlus.optString("r");
                } else {
                    Uri uri = getIntent().getData();
                    if (null != uri && null != uri.getQueryParameter("r")) {
                        traceId = uri.getQueryParameter("r");
                        requestId = uri.getQueryParameter("r");
                    }
                }
                // optString gives an empty string when q is absent, so a JSON payload replaces any
                // q extra even then; initViews skips empty text.
                question = birthdayPlus.optString("q");
            } else {
                Uri uri = getIntent().getData();
                if (null != uri && null != uri.getQueryParameter("r")) {
                    traceId = uri.getQueryParameter("r");
                    requestId = uri.getQueryParameter("r");
                }
            }
        } else {
            requestId = getIntent().getStringExtra("r");
        }
        // Checked only after the ids are read; returning here skips initViews, so no view is
        // filled and no listener is set.
        if (disabuseResp == null) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        if (!TextUtils.isEmpty(question)) {
            editContent.setText(question);
        }
        textViewFirst.setText(disabuseResp.getCards().get(0).getName());
        textViewSecond.setText(disabuseResp.getCards().get(1).getName());
        textViewThird.setText(disabuseResp.getCards().get(2).getName());
        Glide.with(this).load(disabuseResp.getCards().get(0).getImageUrl()).fitCenter().into(imageViewFirst);
        Glide.with(this).load(disabuseResp.getCards().get(1).getImageUrl()).fitCenter().into(imageViewSecond);
        Glide.with(this).load(disabuseResp.getCards().get(2).getImageUrl()).fitCenter().into(imageViewThird);
        // Every card, including the first three, becomes one list row with its name and
        // description, an empty list and an empty string.
        for (TarotDetailResp tarotDetailResp : disabuseResp.getCards()) {
            expItems.add(new ExpItem(tarotDetailResp.getName(), tarotDetailResp.getDescription(),
                    new ArrayList<String>(), ""));
        }
        listExp.setAdapter(new ExpListAdapter(this, expItems));
        ivBack.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.icon_back, getResources().getColor(R.color.white)));

        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.onEvent(TarotAskABTestActivity.this, "tarozixun");
                // Login is checked before length, so a signed-out user goes to login even with a
                // short question.
                if (!MyApplication.getInstance().isLoggedIn()) {
                    goToLogin();
                    return;
                }
                // Counts every char, spaces included: "abcd" (4) gets the toast, "abc d" (5) goes
                // on to submit.
                if (editContent.getText().toString().length() < 5) {
                    showToast("提问不得少于5个字");
                    return;
                }
                submitQuestion();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        // The 400 ms delay postpones listening until after the first layout; both try blocks
        // swallow any failure, leaving the layout unmoved.
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getWindow().getDecorView().addOnLayoutChangeListener(this::onLayoutChanged);
                    } catch (Exception e) {

                    }
                }

                // Matches the OnLayoutChangeListener signature, so the method reference above
                // adapts it; it runs on every layout change of the decor view.
                private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Example: decor bottom 2000 and visible frame bottom 1200 give 800 > 0, so
                    // the layout is raised; with the frame bottom back at 2000, 0 <= 0 lowers it.
                    // A zero bottom or oldBottom also takes the raise branch.
                    Rect rect = new Rect();
                    //获取root在窗体的可视区域
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    //布局底部与可视区域底部比较，判断键盘是否弹出
                    if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
                        //键盘收起，显示提示并还原位置
                        showHintAndLower();
                    } else {
                        hideHintAndRaise();
                    }
                }
            }, 400L);
        } catch (Exception e) {
        }
    }

    /**
     * Starts from the current offset, so an interrupted animation carries on from where it
     * stopped; INVISIBLE keeps the hint's space in the layout.
     */
    private void hideHintAndRaise() {
        tvHint.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(tvHint, View.INVISIBLE);
        //创建平移动画对象，向上移动
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationY",
                rootLayout.getTranslationY(), -800f);
        //设置动画时间及插补器
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(100).start();
    }

    /**
     * A new animator starts on every layout change, even when the layout is already at offset 0.
     */
    private void showHintAndLower() {
        tvHint.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvHint, View.VISIBLE);
        //创建平移动画对象，向下还原
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationY",
                rootLayout.getTranslationY(), 0f);
        //设置动画时间及插补器
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(100).start();
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * The entity is built and the circle id fetched until a fetch succeeds; later submits reuse
     * it and just refresh the text.
     */
    private void submitQuestion() {
        // Trace id, anonymous flag 1, type 2 and the spread's images are set only when the entity
        // is first built; later taps refresh only the text.
        if (null == forumEntity) {
            forumEntity = new ForumEntity();
            forumEntity.setR(traceId);
            forumEntity.setIsAnonymous(1);
            forumEntity.setType(2);
            forumEntity.setContent(editContent.getText().toString());
            forumEntity.setImages(disabuseResp.getImages());
            String key = "taluo";
            BirthdayApi.getCircleInfo(key, new ApiCallback<BaseResp>() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(int code, BaseResp data) {
                    dismissLoadingDialog();
                    // Any missing piece of the response drops forumEntity and opens no dialog,
                    // so the next tap fetches the circle again.
                    if (!isFinishing() && null != data) {
                        JSONObject json = data.getJson();
                        if (json == null) {
                            forumEntity = null;
                            return;
                        }
                        JSONObject object = json.optJSONObject("data");
                        if (object == null) {
                            forumEntity = null;
                            return;
                        }
                        // optString gives an empty string when id is missing, so payment still
                        // opens, with an empty circle id.
                        String id = object.optString("id");
                        forumEntity.setCircleId(id);
                        openPayDialog();
                    } else if (null == data) {
                        forumEntity = null;
                    }
                }

                @Override
                public void onError(BirthdayPlusException e) {
                    dismissLoadingDialog();
                    // Dropping the entity makes the next tap rebuild it and repeat the lookup; the
                    // toast is skipped when the screen is closing.
                    forumEntity = null;
                    if (!isFinishing()) {
                        showToast("请求失败请重试");
                    }
                }
            });
        } else {
            forumEntity.setContent(editContent.getText().toString());
            openPayDialog();
        }
    }

    private void openPayDialog() {
        // Guards calls from onActivityResult for request 5, which can come before any entity
        // exists.
        if (null == forumEntity) {
            return;
        }
        Intent intent = new Intent(this, InterlocutionPayDialogActivity.class);
        intent.putExtra("type", "tarot");
        intent.putExtra("fromTarot", true);
        intent.putExtra("ForumEntity", forumEntity);
        intent.putExtra("r", requestId);
        // The reply comes back to onActivityResult under request code 4.
        startActivityForResult(intent, 4);
    }

    public void finishWithPaySuccess() {
        setResult(RESULT_OK);
        finish();
    }

    public void showPayFailure() {
        showToast("支付失败请重试");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request 4 with payResult true finishes with success, and one with
        // no data or a false payResult shows the failure toast. Any other result code for request
        // 4 does nothing.
        if (resultCode == RESULT_OK && requestCode == 4) {
            if (data != null && data.getBooleanExtra("payResult", false)) {
                finishWithPaySuccess();
            } else {
                showPayFailure();
            }
        }
        // Request 5 reopens payment with the stored entity whatever its result code.
        if (requestCode == 5) {
            openPayDialog();
        }
    }
}
