/*
 * Runs a staged tarot screen: an intro animation, a shuffle step, a cut step, a fan of 22
 * face-down cards to pick from, and finally the drawn card's result. Each tap on actionLayout is
 * routed by actionState, which each stage sets when its prompt appears: 1 once the title slide
 * ends, 2 after shuffling, 3 once a draw result is shown. Handler delays and animator end
 * listeners chain the stages, so they only advance in that order. Picking a card runs local
 * animations alongside a session request and a draw request, whose response is kept in tarotDetail
 * and later used to build a forum post; that post returning OK closes this screen.
 */
package com.health.liaoyu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ForumHintResp;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.api.TarotDetailResp;
import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.Rotate3dAnimation;

import java.util.ArrayList;

import org.json.JSONObject;

public class TarotGameActivity extends BaseActivity {

    /**
     * Spin on the picked card while the draw request is pending; kept so showDrawError and
     * showResult can cancel it.
     */
    private Rotate3dAnimation spinAnimation;

    // 进度 1:洗牌 2:切牌 3:解释
    private int actionState;
    // 已扇出的牌数目
    private int fannedCardCount = 1;

    // 用户思考的问题
    private String question;

    /**
     * These view fields are filled by ButterKnife.bind in onCreate through
     * TarotGameActivity_ViewBinding and are nulled again by its unbind.
     */
    @BindView(R.id.explainLayout)
    LinearLayout explainLayout;
    @BindView(R.id.anim_card)
    LottieAnimationView animCard;
    @BindView(R.id.anim_action)
    LottieAnimationView animAction;
    @BindView(R.id.iv_tarot)
    ImageView ivTarot;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(com.health.liaoyu.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.actionLayout)
    RelativeLayout actionLayout;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;
    /**
     * Start offset for each of the picked card's two horizontal moves; overwritten at the start of
     * each move.
     */
    private float savedTranslationX;

    /**
     * Last draw response, set in requestDraw just before showResult is scheduled; while it is
     * null, openPostingForum sends an empty card parameter and attaches an image entry with no
     * fields copied.
     */
    TarotDetailResp tarotDetail;

    // 牌的图片
    private String cardImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_game);
        // Must run before startIntro, which reads and changes the bound views.
        ButterKnife.bind(this);
        CommonUtils.trackEvent(this, "riqian_count");
        initBaseViews();
        // The stored count is only read here; at 3 or less a prefs flag is set and an
        // "updatetarotgame" broadcast is sent, above 3 neither happens.
        int questionCount = PrefUtils.getTarotGameCount(this);
        if (questionCount <= 3) {
            PrefUtils.setTarotGameUpdated(this, true);

            sendBroadcast(new Intent("com.health.updatetarotgame"));
        }
        startIntro();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the post screen opened in openPostingForum; only its RESULT_OK is
        // passed up to this screen's caller before closing, and any other code or result is
        // ignored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initBaseViews() {
        // May be null when the extra is absent; every later TextUtils.isEmpty check treats null
        // and "" alike as having no question.
        question = getIntent().getStringExtra("question");
    }

    /**
     * The intro animation is loaded here but only played after the 4000 ms delay below.
     */
    private void startIntro() {
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);

        // After 4 s the intro text replaces explainLayout and the intro plays; animateTitleUp
        // reads animCard's duration, so the intro animation must already be loaded here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(Html.fromHtml("\u6452\u9664\u6742\u5ff5\uff0c\u7528\u5fc3\u503e\u542c\uff0c<br/>\u51c6\u5907\u597d\u540e\uff0c\u70b9\u51fb\u201c\u6d17\u724c\u201d\u5f00\u59cb"));
                explainLayout.setVisibility(View.GONE);
                animCard.playAnimation();
                animateTitleUp();
            }
        }, 4000);

        // Registered once; while actionState is still 0, before the title slide ends, a tap falls
        // to default and does nothing.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (actionState) {
                    case 1:
                        startShuffle();
                        break;
                    case 2:
                        startCut();
                        break;
                    case 3:
                        // With a question the result is shared through a forum post, which keeps
                        // this screen open until it returns; without one, the detail screen opens
                        // and this one closes at once.
                        if (!TextUtils.isEmpty(question)) {
                            // 发帖问塔罗牌
                            openPostingForum();
                        } else {
                            Intent tarotDetail = new Intent(TarotGameActivity.this, TarotDetailActivity.class);
                            startActivity(tarotDetail);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void openPostingForum() {
        // Two chained requests: the first returns a circle whose "data" object gives its name and
        // id, the second fetches post hints for that circle and the drawn card. A failure, a
        // missing "data" object or an empty hint list ends the chain silently, so the tap has no
        // visible effect.
        BirthdayApi.fetchByType("taluo", new ApiCallback<BaseResp>() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException e) {

            }

            @Override
            public void onSuccess(int statusCode, BaseResp rawData) {
                // Each async callback checks isFinishing so nothing touches views after the screen
                // has started closing.
                if (isFinishing()) {
                    return;
                }
                JSONObject json = rawData.toJsonObject();
                if (json == null) {
                    return;
                }
                JSONObject item = json.optJSONObject("data");
                if (item == null) {
                    return;
                }

                final String circleTitle = item.optString("name");
                final String circleId = item.optString("id");
                // Card name and position joined by a comma, e.g. name "X" with position 2 gives
                // "X,2".
                final String reqParam = tarotDetail != null ? tarotDetail.getName() + "," + tarotDetail.getPosition() : "";
                BirthdayApi.fetchForumHint(circleId, reqParam, new ApiCallback<ForumHintResp>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(BirthdayPlusException e) {

                    }

                    @Override
                    public void onSuccess(int statusCode, ForumHintResp rawData) {
                        if (isFinishing()) {
                            return;
                        }
                        if (rawData != null) {
                            if (rawData.getHints().size() > 0) {
                                // Only the first hint text is passed on, as hintContent.
                                String hintText = rawData.getHintTexts().get(0);

                                ForumEntity entity = new ForumEntity();
                                entity.setCircleId(circleId);
                                entity.setQuestionOperator(question);
                                entity.setType(2);
                                // 把用户抽的牌图片带上
                                QiniuUploadResp card = new QiniuUploadResp();
                                // Image fields are copied only when a draw result exists;
                                // otherwise the list still holds one empty entry.
                                if (tarotDetail != null) {
                                    cardImageUrl = tarotDetail.getImageUrl();
                                    card.setUrl(cardImageUrl);
                                    card.setWidth(tarotDetail.getWidth());
                                    card.setHeight(tarotDetail.getHeight());
                                    card.setOrientation(tarotDetail.getOrientation());
                                    card.setRelativeImg(tarotDetail.getRelativeImg());
                                }
                                card.setCanDel(false);
                                ArrayList<QiniuUploadResp> images = new ArrayList<>();
                                images.add(card);
                                entity.setImages(images);
                                entity.setFromSrc("taluo");

                                Intent forumIntent = new Intent();
                                forumIntent.setClass(TarotGameActivity.this, PostingForumActivity.class);
                                forumIntent.putExtra("ForumEntity", entity);
                                forumIntent.putExtra("circleTitle", circleTitle);
                                forumIntent.putExtra("hintContent", hintText);
                                forumIntent.putExtra("configText", rawData.getTitle());
                                forumIntent.putExtra("isShowAnonymous", true);
                                forumIntent.putExtra("isFromTarot", true);
                                // openPostingForum is only reached when question is non-empty, so
                                // on the shown path this extra is always added.
                                if (!TextUtils.isEmpty(question)) {
                                    forumIntent.putExtra("postStyle", 3);
                                }
                                startActivityForResult(forumIntent, 2);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Slides the title up 100 dp from its current offset. The start waits 300 ms and the duration
     * is the intro length minus 300 ms, so the slide ends as the intro does: for a 2000 ms intro
     * it runs from 300 to 2000 ms after the intro starts. Only when it ends does the shuffle stage
     * open.
     */
    private void animateTitleUp() {
        float startTranslationY = tvTitle.getTranslationY();
        final float endTranslationY = tvTitle.getTranslationY() - CommonUtils.dp2px(this, 100);
        final ObjectAnimator titleAnim = ObjectAnimator.ofFloat(tvTitle, "translationY", startTranslationY, endTranslationY);
        titleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Entering stage 1 here, rather than earlier, keeps taps from starting a shuffle
                // during the intro.
                actionState = 1;
                actionLayout.setVisibility(View.VISIBLE);
                ivAction.setImageResource(R.drawable.tarot_icon_shuffle);
                showShuffleAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                titleAnim
                        .setDuration(animCard.getDuration() - 300)
                        .start();
            }
        }, 300);
    }

    /**
     * The button animation loops without end; the shuffle animation is only loaded into animCard
     * here and is played later by startShuffle.
     */
    private void showShuffleAnimations() {
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();

        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    // 开始洗牌
    private void startShuffle() {
        // Hiding actionLayout blocks further taps until the next prompt reappears.
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText("\u6b63\u5728\u6d17\u724c...");
        // 开始洗牌动画
        animCard.playAnimation();
        // The wait equals the duration of the shuffle animation loaded in showShuffleAnimations,
        // so the cut prompt shows as it finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCutPrompt();
            }
        }, animCard.getDuration());
    }

    private void showCutPrompt() {
        // 洗牌结束后开始切牌
        actionState = 2;
        tvTitle.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        tvExplain.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml("\u73b0\u5728\u51c6\u5907\u5207\u724c\uff0c<br/>\u96c6\u4e2d\u7cbe\u795e\uff0c\u4f60\u7684\u601d\u60f3\u4f1a\u5f71\u54cd\u5207\u724c\u7ed3\u679c"));
        ivAction.setImageResource(R.drawable.tarot_icon_cut);

        // Loading the cut animation now lets startCut play it and read its length.
        animCard.setAnimation("anim_cut_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    // 开始切牌
    private void startCut() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText("\u6b63\u5728\u5207\u724c...");
        animCard.playAnimation();
        // Waits for the cut animation to end before laying out the cards.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showCardSelection();
            }
        }, animCard.getDuration());
    }

    /**
     * Also called by showDrawError to rebuild the table after a failed draw.
     */
    private void showCardSelection() {
        // 洗牌，切牌完毕后显示可以选牌的桌面
        tvTitle.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        animCard.setVisibility(View.GONE);
        tvTitle.setText(Html.fromHtml("\u51c6\u5907\u9009\u724c"));
        tvExplain.setText(Html.fromHtml("\u8ddf\u968f\u4f60\u7684\u5185\u5fc3\uff0c\u7528\u7b2c\u4e00\u76f4\u89c9\u9009\u5b9a\u4e00\u5f20\u724c\uff0c<br/>\u4e2d\u9014\u4e0d\u8981\u66f4\u6539\u6216\u4e34\u65f6\u6539\u53d8\u4e3b\u610f"));
        cardLayout.setVisibility(View.VISIBLE);
        // Clearing first drops any earlier cards, including a picked or spinning one, so all 22
        // new cards start stacked with no offset.
        cardLayout.removeAllViews();
        for (int i = 0; i < 22; i++) {// 22张牌
            final ImageView card = new ImageView(this);
            card.setImageResource(R.drawable.icon_tarot_card);
            cardLayout.addView(card);
            // addView has already given the card default RelativeLayout params, so this cast is
            // valid and the margins and size below change them in place.
            RelativeLayout.LayoutParams cardLp = (RelativeLayout.LayoutParams) card.getLayoutParams();
            cardLp.topMargin = CommonUtils.dp2px(this, 40);
            cardLp.bottomMargin = CommonUtils.dp2px(this, 40);
            cardLp.width = CommonUtils.dp2px(this, 72);
            cardLp.height = CommonUtils.dp2px(this, 120);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.trackEvent(TarotGameActivity.this, "xuanpai_count");
                    // The pick animation and the draw request start together; the result screen
                    // waits for the request.
                    pickCard(card);
                    requestDraw();
                }
            });
        }
        fanCards();// 扇出牌
    }

    /**
     * Spreads the stack step by step, once every 90 ms: on step n, with fannedCardCount equal to
     * n, the first n children each shift right by distance over 80 ms. Child i therefore moves 21
     * − i times, so child 0 ends 21 distances right and child 21 stays in place. Example: a screen
     * 1080 px wide, 50 dp = 150 px and a card 216 px wide give (1080 − 150 − 216) / 21 = 34 px per
     * step. The recursion stops once fannedCardCount exceeds 21, and only showDrawError resets the
     * count.
     */
    private void fanCards() {
        // With no cards there is nothing to spread and no further step is scheduled.
        if (cardLayout.getChildAt(0) == null) {
            return;
        }
        float distance = (CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 50) - cardLayout.getChildAt(0).getWidth()) / 21.0f;
        if (fannedCardCount > (cardLayout.getChildCount() - 1)) {
            return;
        }
        for (int i = 0; i < fannedCardCount; i++) {
            View child = cardLayout.getChildAt(i);
            float startTranslationX = child.getTranslationX();
            float endTranslationX = child.getTranslationX() + distance;
            ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationX", startTranslationX, endTranslationX);
            animator.setDuration(80).start();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fannedCardCount++;
                fanCards();
            }
        }, 90);
    }

    // 选中的牌放大并移出，再移到中央旋转
    private void pickCard(final View card) {
        savedTranslationX = card.getTranslationX();
        // The target offset is the screen width minus 25 dp minus the card width scaled by 1.4,
        // matching the 1.4 scale below.
        float endTranslationX = CommonUtils.getScreenWidth(this) - CommonUtils.dp2px(this, 25) - card.getWidth() * 1.4f;
        final ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, "translationX", savedTranslationX, endTranslationX);
        final ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(card, "scaleX", 1.0f, 1.4f);
        final ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(card, "scaleY", 1.0f, 1.4f);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorScaleX, animatorScaleY);
        animatorSet.setDuration(400);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 选中的牌位移到中央
                card.bringToFront();
                savedTranslationX = card.getTranslationX();
                // Uses the same 72 offset as centerX below, so the spin axis is measured from the
                // same place the card is moved to.
                float cts = (CommonUtils.getScreenWidth(TarotGameActivity.this) - card.getWidth()) / 2.0f - 72.0f;
                final ObjectAnimator translateX = ObjectAnimator.ofFloat(card, "translationX", savedTranslationX, cts);
                final AnimatorSet set = new AnimatorSet();
                set.playTogether(translateX);
                set.setDuration(500);
                set.start();
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // 开启3D旋转动画
                        float centerX = CommonUtils.getScreenWidth(TarotGameActivity.this) / 2.0f - 72.0f;
                        float centerY = card.getHeight() / 2;
                        spinAnimation = new Rotate3dAnimation(0, 360, centerX, centerY, 0f, true);
                        spinAnimation.setFillAfter(true);
                        spinAnimation.setDuration(600);
                        // Ten repeats after the first run give 11 turns of 600 ms, about 6.6 s,
                        // unless showResult or showDrawError cancels it first.
                        spinAnimation.setRepeatCount(10);
                        spinAnimation.setRepeatMode(Animation.RESTART);
                        spinAnimation.setInterpolator(new LinearInterpolator());
                        card.startAnimation(spinAnimation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Gets a session, then requests a draw with its uid and token, sending isQuestion "1" when a
     * question exists and "" otherwise. A success stores the response and shows it 1500 ms later,
     * while a failure at either step rebuilds the card table. A null session or null response does
     * nothing, leaving the card spinning until its repeats run out.
     */
    private void requestDraw() {
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                showDrawError();
            }

            @Override
            public void onSuccess(UserSession session) {
                if (isFinishing()) {
                    return;
                }
                if (session != null) {
                    String isQuestion = !TextUtils.isEmpty(question) ? "1" : "";
                    // 请求抽牌结果
                    BirthdayApi.fetchTarotDetail(session.getUid(), session.getToken(), isQuestion, new ApiCallback<TarotDetailResp>() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onError(BirthdayPlusException e) {
                            showDrawError();
                        }

                        @Override
                        public void onSuccess(int statusCode, final TarotDetailResp rawData) {
                            if (isFinishing()) {
                                return;
                            }
                            if (rawData != null) {
                                tarotDetail = rawData;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showResult(rawData);
                                    }
                                }, 1500);
                            }
                        }
                    });
                }
            }
        });
    }

    // 抽牌失败后重新显示选牌桌面
    private void showDrawError() {
        // The error can arrive after the screen has started closing, so nothing is rebuilt then.
        if (isFinishing()) {
            return;
        }
        if (spinAnimation != null) {
            spinAnimation.cancel();
            spinAnimation = null;
        }
        // Resetting to 1 lets the rebuilt cards spread again from the first step.
        fannedCardCount = 1;
        showCardSelection();
        // Set after showCardSelection, which writes its own title, so the failure text is the one
        // left showing.
        tvTitle.setText("\u62bd\u724c\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u9009\u724c");
    }

    // 显示占卜结果
    private void showResult(TarotDetailResp data) {
        if (isFinishing()) {
            return;
        }
        // Sends the same broadcast action as onCreate, here on every shown result.
        sendBroadcast(new Intent("com.health.updatetarotgame"));
        if (spinAnimation != null) {
            spinAnimation.cancel();
            // Cards are removed only if a spin was started; otherwise the table stays in place
            // under the result.
            cardLayout.removeAllViews();
        }
        actionState = 3;
        ivTarot.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(data.getImageUrl())
                .centerCrop()
                .placeholder(R.drawable.icon_tarot_back)
                .into(ivTarot);
        StringBuilder infoSb = new StringBuilder();
        // Position 1 or 2 appends a slash and a suffix to the name; any other value shows the name
        // alone.
        if (data.getPosition() == 1) {
            infoSb.append("/\u6b63\u4f4d");
        } else if (data.getPosition() == 2) {
            infoSb.append("/\u9006\u4f4d");
        }
        tvTitle.setText(data.getName() + infoSb.toString());
        tvExplain.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        // The icon matches what the stage-3 tap will do: ask with a question, explain without one.
        if (!TextUtils.isEmpty(question)) {
            ivAction.setImageResource(R.drawable.tarot_icon_ask);
        } else {
            ivAction.setImageResource(R.drawable.tarot_icon_explain);
        }
    }
}
