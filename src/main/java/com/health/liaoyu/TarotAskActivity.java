/*
 * Shows a three-card tarot spread received by intent, plays a looping button animation, and lets a
 * signed-in user send a question of at least five characters into a paid answer flow. onCreate
 * reads the spread, question and two ids from the intent, a JSON payload or the data URI, and
 * closes the screen if the spread is missing. initViews starts the animation, fills the card slots
 * and wires the buttons and a keyboard listener. A tap runs submitQuestion, which fetches a circle
 * id and passes a ForumEntity to the payment activity; onActivityResult then finishes with
 * RESULT_OK or shows a failure toast.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.TarotDisabuseResp;
import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;

import org.json.JSONObject;

public class TarotAskActivity extends BaseActivity {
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
    RelativeLayout actionLayout;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;

    /**
     * The only extra whose absence ends the screen; its card list must have at least three entries
     * for the slots filled in initViews.
     */
    private TarotDisabuseResp disabuseResp;
    private String question;
    /**
     * Null until the first valid tap and reset to null after a failed circle lookup, so the next
     * tap rebuilds it.
     */
    private ForumEntity forumEntity;
    /**
     * Goes into the entity through setR; the trace extra unless the JSON payload or data URI
     * supplies r.
     */
    private String traceId;
    /**
     * Handed to the payment activity as its r extra; null if no source gives r.
     */
    private String requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_ask);
        ButterKnife.bind(this);
        CommonUtils.onEvent(this, "taroinput");
        traceId = this.getIntent().getStringExtra("trace");
        question = this.getIntent().getStringExtra("q");
        disabuseResp = (TarotDisabuseResp) this.getIntent().getSerializableExtra("tarotDisabuse");
        // r is looked for in the r extra first (which sets only requestId), then the JSON payload,
        // then the data URI query. Example: no r extra, JSON without r, URI with ?r=xyz gives
        // traceId and requestId of xyz.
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
                // optString returns an empty string when q is absent, so any JSON payload
                // overrides the q extra; the empty result is not shown.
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
        // Returning here skips initViews, so no view is filled and no listener registered.
        if (disabuseResp == null) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        // Runs first so the button animation starts before the cards are filled.
        initAnimation();
        if (!TextUtils.isEmpty(question)) {
            editContent.setText(question);
        }
        // Only the first three cards are shown; further entries are ignored here.
        textViewFirst.setText(disabuseResp.getCards().get(0).getName());
        textViewSecond.setText(disabuseResp.getCards().get(1).getName());
        textViewThird.setText(disabuseResp.getCards().get(2).getName());
        Glide.with(this).load(disabuseResp.getCards().get(0).getImageUrl()).fitCenter().into(imageViewFirst);
        Glide.with(this).load(disabuseResp.getCards().get(1).getImageUrl()).fitCenter().into(imageViewSecond);
        Glide.with(this).load(disabuseResp.getCards().get(2).getImageUrl()).fitCenter().into(imageViewThird);
        ivBack.setImageBitmap(ThemeUtils.getTintedBitmap(this, R.drawable.icon_back, getResources().getColor(R.color.white)));

        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.onEvent(TarotAskActivity.this, "tarozixun");
                // Login comes before the length check, so a signed-out user goes to login whatever
                // they typed.
                if (!MyApplication.getInstance().isLoggedIn()) {
                    goToLogin();
                    return;
                }
                // Spaces count: "abcd" (4 chars) is rejected, "ab cd" (5) goes through.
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
        // Registration waits 400 ms after initViews; failures in either try block are swallowed
        // and the layout then never moves.
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getWindow().getDecorView().addOnLayoutChangeListener(this::onLayoutChanged);
                    } catch (Exception e) {
                    }
                }

                // Adapted by the method reference above to OnLayoutChangeListener and called on
                // each layout change of the decor view.
                private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Example: bottom 2000 against a visible frame bottom of 1100 leaves 900 > 0,
                    // so the layout moves up; once the frame bottom is 2000 again the difference
                    // is 0 and it moves back. A zero bottom or oldBottom moves it up.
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
     * Animates from the current offset to -800 px, so a half-finished move continues smoothly;
     * INVISIBLE keeps the hint's space so the layout does not reflow.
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
     * Triggered on every qualifying layout change, so it also runs when the layout already sits at
     * 0.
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
     * Loads anim_btn_tarot.json from assets, resolves its images under the images folder and loops
     * it for as long as the screen lives.
     */
    private void initAnimation() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();
    }

    /**
     * Circle lookup is repeated until a lookup succeeds; after that a repeat tap only updates
     * the text and reopens payment.
     */
    private void submitQuestion() {
        // The trace id, anonymous flag 1, type 2 and images are fixed when the entity is built; a
        // later tap only updates the content.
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
                    // A finishing activity or an incomplete response opens no dialog; an incomplete
                    // response drops the entity, so the next tap looks the circle up again.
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
                        // A missing id yields an empty string from optString, and payment opens
                        // with it.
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
                    // Clearing the entity sends the next tap back through a fresh lookup.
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
        // Needed because onActivityResult for request 5 may call this before any entity exists.
        if (null == forumEntity) {
            return;
        }
        Intent intent = new Intent(this, InterlocutionPayDialogActivity.class);
        intent.putExtra("type", "tarot");
        intent.putExtra("fromTarot", true);
        intent.putExtra("ForumEntity", forumEntity);
        intent.putExtra("r", requestId);
        // The outcome returns to onActivityResult as request code 4.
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
        // For request 4 only RESULT_OK is examined: payResult true reports success and closes,
        // while no data or false shows the failure toast. Other result codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 4) {
            if (data != null && data.getBooleanExtra("payResult", false)) {
                finishWithPaySuccess();
            } else {
                showPayFailure();
            }
        }
        // Request 5 reopens payment regardless of result code, doing nothing while the entity is
        // null.
        if (requestCode == 5) {
            openPayDialog();
        }
    }
}
