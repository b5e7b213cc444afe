/*
 * Runs a three-card tarot draw. On create it resolves trace and referrer ids from the intent,
 * requests the reading and a chat entry link over the network, and plays an intro Lottie animation
 * that slides the title up and reveals a start button. Tapping start once a reading has arrived
 * plays a shuffle, shrinks one card to the deck spot and deals 78 card backs along a U-shaped arc.
 * Each tapped card is lifted, enlarged, flipped to show the reading's next card image and parked
 * in a slot with its name; after the third the ask page opens. The canPickCard flag and pickIndex
 * counter, shared across animation callbacks, decide which tap is handled.
 */
package com.health.liaoyu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.api.TarotDetailResp;
import com.health.liaoyu.api.TarotDisabuseResp;
import com.health.liaoyu.entity.TarotPoint;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.Rotate3dAnimation;
import com.health.statistics.core.ExperimentHelper;
import com.health.statistics.core.LogUtils;

import org.json.JSONObject;

import java.util.List;

public class TarotDisabuseActivity extends BaseActivity {

    /**
     * Views below are injected by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.card)
    ImageView card;
    @BindView(R.id.card_layout)
    RelativeLayout cardLayout;
    @BindView(R.id.action_layout)
    RelativeLayout actionLayout;
    @BindView(R.id.anim_btn_tarot)
    LottieAnimationView animAction;
    @BindView(R.id.anim_card)
    LottieAnimationView animCard;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.iv_tarot)
    ImageView ivTarot;
    @BindView(R.id.tv_card_name1)
    TextView tvCardName1;
    @BindView(R.id.tv_card_name2)
    TextView tvCardName2;
    @BindView(R.id.tv_card_name3)
    TextView tvCardName3;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.result_layout)
    LinearLayout resultLayout;
    @BindView(R.id.card_position1)
    RelativeLayout cardPosition1;
    @BindView(R.id.card_position2)
    RelativeLayout cardPosition2;
    @BindView(R.id.card_position3)
    RelativeLayout cardPosition3;
    /**
     * Horizontal distance in px used as the arc radius in ArcEvaluator and as the x target of an
     * enlarged card: half the screen width minus 73dp, e.g. a 1080px screen where 73dp is 219px
     * gives 540 - 219 = 321.
     */
    private float centerX;
    /**
     * 150dp in px: the length of the deal arc's vertical legs and the y target of an enlarged
     * card; moveCardToCenter declares a local of the same name that hides this one.
     */
    private int targetY;
    private RequestManager glideManager;
    /**
     * Number of card backs dealt; ArcEvaluator's stepSize times 77 is about 1.0, so the card given
     * the highest index never leaves the origin.
     */
    private final int cardCount = 78;
    /**
     * Deck reference point set in moveCardToCenter; moveCardToSlot subtracts it from slot
     * positions to get translations, so it must be set before any card is parked.
     */
    private int cardStartX, cardStartY;
    /**
     * Count of cards already parked, 0 to 2 while picking; it indexes both the reading's card list
     * and the slot, and is bumped only when a card reaches its slot.
     */
    private int pickIndex = 0;
    /**
     * Defaults kept unless onCreate finds an override; both ids are forwarded to the ask page.
     */
    private String traceId = "tarot_disabuse";
    private String referrerId = "tarot_disabuse";
    /**
     * Null until the disabuse request succeeds; the start button refuses to shuffle while it is
     * null.
     */
    private TarotDisabuseResp tarotResult;
    /**
     * 卡牌是否可点击，false为不可点击，true则可点击
     */
    private boolean canPickCard = false;
    /**
     * 参数q
     */
    private String question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_disabuse);
        ButterKnife.bind(this);
        CommonUtils.onEvent(this, "tarobegin");
        glideManager = Glide.with(this);
        // Id precedence: a non-empty "trace" extra sets traceId and an "r" extra sets referrerId,
        // but an "r" in the intent JSON or, failing that, in the data URI's query replaces both.
        String trace = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(trace)) {
            traceId = trace;
        }

        if (getIntent().getStringExtra("r") != null) {
            referrerId = getIntent().getStringExtra("r");
        }

        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            if (jsonObject.has("r")) {
                traceId = jsonObject.optString("r");
                referrerId = jsonObject.optString("r");
            } else {
                Uri uri = getIntent().getData();
                if (uri != null && uri.getQueryParameter("r") != null) {
                    traceId = uri.getQueryParameter("r");
                    referrerId = uri.getQueryParameter("r");
                }
            }
            // The question is read only from the JSON form; optString yields an empty string when
            // "q" is absent, which openAskPage then skips.
            question = jsonObject.optString("q");
        } else {
            Uri uri = getIntent().getData();
            if (uri != null && uri.getQueryParameter("r") != null) {
                traceId = uri.getQueryParameter("r");
                referrerId = uri.getQueryParameter("r");
            }
        }
        // Both geometry values are computed before any animation starts because the deal and
        // reveal steps read them.
        targetY = CommonUtils.dip2px(this, 150);
        centerX = CommonUtils.getScreenWidth(this) / 2f - CommonUtils.dip2px(this, 73);
        ivBack.setImageBitmap(ThemeUtils.tintBitmap(this, R.drawable.icon_back, getResources().getColor(R.color.white)));

        // The request and the intro run side by side; the start and back buttons only respond once
        // fetchTarotResult's callbacks have bound their listeners.
        fetchTarotResult();
        loadChatEntry();
        startIntroAnimation();
    }

    @Override
    protected void onDestroy() {
        // Releases Glide requests tied to this activity; an exception here is logged instead of
        // thrown so teardown continues.
        super.onDestroy();
        try {
            glideManager.onDestroy();
            glideManager = null;
        } catch (Exception e) {
            LogUtils.error("abc_TarotDisabuse:"+e.toString());
        }
    }

    /**
     * Gets the session, then the reading. Both error paths still bind the buttons, so a later
     * start tap shows the same network toast because tarotResult stays null.
     */
    private void fetchTarotResult() {
        SessionManager.getInstance().getSession(new SessionManager.SessionCallback() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException e) {
                bindClickListeners();
                showToast("网络连接错误，请检测网络问题");
            }

            @Override
            public void onSuccess(UserSession userSession) {
                // Drops callbacks that arrive after the activity began finishing, and a missing
                // session.
                if (isFinishing() || userSession == null) {
                    return;
                }
                BirthdayApi.getTarotDisabuse(userSession.getUid(), userSession.getToken(), new ApiCallback<TarotDisabuseResp>() {

                    @Override
                    public void onError(BirthdayPlusException e) {
                        bindClickListeners();
                        showToast("网络连接错误，请检测网络问题");
                    }

                    @Override
                    public void onSuccess(int statusCode, TarotDisabuseResp tarotDisabuseResp) {
                        if (isFinishing() || tarotDisabuseResp == null) {
                            return;
                        }
                        // Bound here rather than in onCreate so the back and start buttons stay
                        // inert until a response arrives.
                        bindClickListeners();
                        tarotResult = tarotDisabuseResp;
                        List<QiniuUploadResp> hoverPicInfoList = tarotDisabuseResp.getImages();
                        // Every image is loaded into the same ivTarot, so with several images the
                        // last request replaces the earlier ones; an empty list leaves the view
                        // unchanged.
                        for (QiniuUploadResp qiniuUploadResp : hoverPicInfoList) {
                            if (isFinishing()) {
                                continue;
                            }
                            ivTarot.setTag(null);

                            ((RequestBuilder) glideManager.load(qiniuUploadResp.getUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .centerCrop())
                                    .into(ivTarot);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        });
    }

    /**
     * Shows the chat shortcut only when the server returns a non-empty "uri"; on error its
     * visibility stays as laid out.
     */
    private void loadChatEntry() {
        BirthdayApi.getEntryUri("tarot", new ApiCallback<BaseResp>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(final BirthdayPlusException e) {

            }

            @Override
            public void onSuccess(int i, BaseResp baseResp) {
                if (isFinishing() || baseResp == null) {
                    return;
                }

                final String uri = baseResp.getString("uri");

                tvChat.setVisibility(TextUtils.isEmpty(uri) ? View.GONE : View.VISIBLE);
                tvChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.openUri(TarotDisabuseActivity.this, uri);
                    }
                });
            }
        });

    }


    /**
     * 开场动画
     */
    private void startIntroAnimation() {
        tvTitle.setText(Html.fromHtml("来到这里，心中大概有些困惑吧<br/>或许，这里有你的答案<br/><br/>带着你的困惑，点击“开始”"));
        animCard.setAnimation("anim_card_introduction.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
        // After 500ms the intro plays and slideTitleUp starts, which times itself from that same
        // animation's duration.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animCard.playAnimation();
                slideTitleUp();
            }
        }, 500);
    }


    /**
     * 按钮及点击事件
     */
    private void bindClickListeners() {
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shuffling needs a reading because the reveal step later reads card images from
                // tarotResult.
                if (tarotResult == null) {
                    showToast("网络连接错误，请检测网络问题");
                    return;
                }
                startShuffle();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 标题上滑
     */
    private void slideTitleUp() {

        // Moves the title 100dp upward from wherever it currently sits.
        float startValue = tvTitle.getTranslationY();
        final ObjectAnimator valueAnim = ObjectAnimator.ofFloat(tvTitle, "translationY", startValue,
                tvTitle.getTranslationY() - (CommonUtils.dip2px(this, 100)));
        valueAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Showing the start button only here means it cannot be tapped before the title
                // slide ends.
                actionLayout.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.VISIBLE);
                tvAction.setText("开始");
                ivAction.setImageResource(R.drawable.tarot_ask_btn);
                startButtonAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Starts 300ms later with a duration of the intro length minus 300, so it ends with the
        // intro: for a 2000ms intro begun at 500ms, the slide runs from 800 to 2500.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                valueAnim.setDuration(animCard.getDuration() - 300).start();
            }
        }, 300);
    }

    /**
     * 按钮动画
     */
    private void startButtonAnimation() {
        // The button animation loops until the view is hidden by startShuffle.
        animAction.setAnimation("anim_btn_tarot.json");
        animAction.setImageAssetsFolder("images");
        animAction.loop(true);
        animAction.playAnimation();

        // Only loads the shuffle animation into animCard; startShuffle plays it and uses its
        // duration as a delay, so this must run before the start button can be tapped.
        animCard.setAnimation("anim_wash_card.json");
        animCard.setImageAssetsFolder("images");
        animCard.loop(false);
    }

    /**
     * 洗牌动画
     */
    private void startShuffle() {
        tvTitle.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        tvExplain.setVisibility(View.VISIBLE);
        tvExplain.setText("正在洗牌...");

        animCard.playAnimation();
        // Waits the shuffle animation's length before swapping the Lottie view for the static card
        // and starting the move.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animCard.setVisibility(View.GONE);
                tvExplain.setVisibility(View.GONE);
                card.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.VISIBLE);
                moveCardToCenter();
            }
        }, animCard.getDuration());
    }

    /**
     * 卡牌旋转缩小后移动到发牌位置
     */
    private void moveCardToCenter() {
        // The deck's screen position plus 45dp and 5dp offsets becomes the reference that
        // moveCardToSlot measures slot positions against.
        int[] position = new int[2];
        cardLayout.getLocationOnScreen(position);
        cardStartX = position[0] + CommonUtils.dip2px(this, 45);
        cardStartY = position[1] + CommonUtils.dip2px(this, 5);
        //rotation +90度
        float targetX = -centerX - CommonUtils.dip2px(this, 4);
        float targetY = -CommonUtils.dip2px(this, 74);
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(card, "rotation", 0, 90f);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(card, "scaleX", 1f, 0.66f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(card, "scaleY", 1f, 0.66f);
        // Control point (targetX/2, 0) keeps the early path level: at t=0.5 BezierEvaluator gives
        // x=targetX/2 but y=targetY/4, so the card drifts sideways first and rises later.
        ValueAnimator cardMoveAnimator = ValueAnimator.ofObject(new BezierEvaluator(new TarotPoint(targetX / 2, 0)),
                new TarotPoint(0, 0), new TarotPoint(targetX, targetY));
        cardMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                TarotPoint pointF = (TarotPoint) animation.getAnimatedValue();
                card.setTranslationX(pointF.x);
                card.setTranslationY(pointF.y);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotateAnimator, scaleAnimatorX, scaleAnimatorY, cardMoveAnimator);
        // Rotation, scale and path share one decelerating 600ms set so they finish together.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(600);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The moving card is only a placeholder; dealCards replaces it with separate card
                // views.
                card.setVisibility(View.GONE);
                dealCards();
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
     * 卡片动画
     */
    private void dealCards() {
        // Clears cardLayout, placeholder included, so its children are exactly the dealt views
        // whose index order drives the stagger below.
        cardLayout.removeAllViews();
        for (int i = 0; i < cardCount; i++) {
            final ImageView cardImage = new ImageView(this);
            cardImage.setRotation(90f);
            cardImage.setImageResource(R.drawable.icon_tarot_back);
            cardLayout.addView(cardImage);
            // Layout params exist only after addView, which is why they are read back and adjusted
            // after adding.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardImage.getLayoutParams();
            params.width = CommonUtils.dip2px(this, 50);
            params.height = CommonUtils.dip2px(this, 82);
            params.leftMargin = CommonUtils.dip2px(this, 25);
            cardImage.setLayoutParams(params);
            cardImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Ignores taps during the deal, while another pick is animating, and for 300ms
                    // after the deal ends.
                    if (!canPickCard) {
                        return;
                    }
                    // Cleared at once so a second tap cannot start a parallel reveal;
                    // moveCardToSlot sets it again after parking the card.
                    canPickCard = false;
                    tvTitle.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);

                    // The card's translation tells which part of the arc it sits on, and each
                    // branch nudges it 120px in a direction derived from that part.
                    float transX = v.getTranslationX();
                    float transY = v.getTranslationY();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.0f, 1.2f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.0f, 1.2f);
                    ObjectAnimator transX0 = null;
                    ObjectAnimator transY0 = null;
                    // On the left vertical leg, or still at the origin, x is 0 and y at most
                    // targetY, and the card moves 120px up.
                    if (transX == 0f && transY <= targetY) {
                        transX0 = ObjectAnimator.ofFloat(v, "translationX", transX, transX);
                        transY0 = ObjectAnimator.ofFloat(v, "translationY", transY, transY - 120);
                    } else if (transX <= centerX && transY <= targetY + centerX) {

                        // On the left half of the curve, 90 minus rotation equals the arc angle,
                        // so the shift is -120·sin(angle) in x and -120·cos(angle) in y; at angle
                        // 45 both are about -84.9px.
                        float xM = new Double(transX - 120 * Math.sin(Math.toRadians(90f - v.getRotation()))).floatValue();
                        float yM = new Double(transY - 120 * Math.cos(Math.toRadians(90f - v.getRotation()))).floatValue();
                        transX0 = ObjectAnimator.ofFloat(v, "translationX", transX, xM);
                        transY0 = ObjectAnimator.ofFloat(v, "translationY", transY, yM);
                    } else if (transX < centerX * 2 && transY <= targetY + centerX) {
                        // On the right half rotation is 90 minus the angle, so at angle 135
                        // rotation is -45 and the shift is about -84.9px in x and +84.9px in y.
                        float xM = new Double(transX - 120 * Math.cos(Math.toRadians(-v.getRotation()))).floatValue();
                        float yM = new Double(transY + 120 * Math.sin(Math.toRadians(-v.getRotation()))).floatValue();
                        transX0 = ObjectAnimator.ofFloat(v, "translationX", transX, xM);
                        transY0 = ObjectAnimator.ofFloat(v, "translationY", transY, yM);
                    } else {
                        // Cards on the right vertical leg, where x equals 2·centerX and fails the
                        // strict test above, move 120px down.
                        transX0 = ObjectAnimator.ofFloat(v, "translationX", transX, transX);
                        transY0 = ObjectAnimator.ofFloat(v, "translationY", transY, transY + 120);
                    }
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleX, scaleY, transX0, transY0);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.setDuration(400);
                    animatorSet.start();
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            revealCard((ImageView) v);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            });
        }
        // Walks children from last added to first, so the last added, drawn on top, gets arc index
        // 0 and leaves first, while the first added gets index 77.
        for (int i = cardLayout.getChildCount() - 1; i >= 0; i--) {
            final ImageView cardImage = (ImageView) cardLayout.getChildAt(i);
            // Start and end points are dummies; ArcEvaluator ignores them and derives the position
            // from progress and index alone.
            ValueAnimator cardMoveAnimator = ValueAnimator.ofObject(new ArcEvaluator(cardLayout.getChildCount() - 1 - i),
                    new TarotPoint(0, 0), new TarotPoint(0, 0));
            cardMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    TarotPoint pointF = (TarotPoint) animation.getAnimatedValue();
                    cardImage.setTranslationX(pointF.x);
                    cardImage.setTranslationY(pointF.y);
                    cardImage.setRotation(90f - pointF.angle);

                }
            });
            cardMoveAnimator.setInterpolator(new LinearInterpolator());
            // All 78 animators run the same 4000ms from the same moment; the spread comes only
            // from each evaluator subtracting its own offset from the shared progress.
            cardMoveAnimator.setDuration(4000);
            cardMoveAnimator.start();
            cardMoveAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Every card's animator carries this listener, so the title reset and delayed
                // unlock run 78 times at about the same moment, each writing the same values.
                @Override
                public void onAnimationEnd(Animator animation) {
                    //动画结束后延迟开放选牌，避免卡片还在移动时就触发点击
                    tvTitle.setVisibility(View.VISIBLE);
                    // Undoes the 100dp upward shift from slideTitleUp before showing the pick
                    // prompt.
                    tvTitle.setTranslationY(0f);
                    tvTitle.setText(Html.fromHtml("此刻，<br/>请深吸一口气，<br/>凭直觉选取3张神秘塔罗"));
                    tvContent.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canPickCard = true;
                        }
                    }, 300);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

    }

    /**
     * 点击卡片时翻转动画
     */
    private void revealCard(final ImageView card) {
        // Raises the card above its neighbours so the enlarged card is not covered by cards drawn
        // later.
        card.bringToFront();
        ObjectAnimator cardScaleX = ObjectAnimator.ofFloat(card, "scaleX",
                card.getScaleX(), 3.2f);
        ObjectAnimator cardScaleY = ObjectAnimator.ofFloat(card, "scaleY",
                card.getScaleY(), 3.2f);
        // Over 600ms the card grows to 3.2 times, turns to 180 degrees and moves to (centerX,
        // targetY).
        ObjectAnimator cardRotate = ObjectAnimator.ofFloat(card, "rotation",
                card.getRotation(), 180f);
        ObjectAnimator cardMoveX = ObjectAnimator.ofFloat(card, "translationX",
                card.getTranslationX(), centerX);
        ObjectAnimator cardMoveY = ObjectAnimator.ofFloat(card, "translationY", card.getTranslationY(), targetY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(cardScaleX, cardScaleY, cardMoveX, cardMoveY, cardRotate);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(600);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card.setRotation(0f);
                // This centerX hides the field; with centerY it gives the pivot handed to
                // Rotate3dAnimation, which is asked to turn 0 to 180 degrees over 500ms and keep
                // its final state.
                float centerX = CommonUtils.getScreenWidth(TarotDisabuseActivity.this) / 2f - CommonUtils.dip2px(TarotDisabuseActivity.this, 46);
                float centerY = card.getHeight() / 2f + CommonUtils.dip2px(TarotDisabuseActivity.this, 10);
                Rotate3dAnimation animation1 = new Rotate3dAnimation(0, 180, centerX, centerY, 0.0f, true);
                animation1.setFillAfter(true);
                animation1.setDuration(500);
                animation1.setInterpolator(new LinearInterpolator());
                card.startAnimation(animation1);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Nothing is loaded when the reading is missing or pickIndex runs past its
                        // cards; e.g. a reading with two cards stops at the third pick, leaving
                        // that card unparked and canPickCard false.
                        if (tarotResult == null) {
                            showToast("网络连接错误，请检测网络问题");
                            return;
                        } else if (pickIndex > tarotResult.getCards().size() - 1) {
                            return;
                        }

                        // Faces come from the reading in pick order, so the first tapped card
                        // shows the response's first card whichever back was tapped.
                        String url = tarotResult.getCards().get(pickIndex).getImageUrl();
                        card.setTag(null);

                        glideManager
                                .load(url)
                                .fitCenter()
                                .into(card);
                        // Holds the face on show 1200ms before parking; Glide loads
                        // asynchronously, so the image can appear after the flip ends.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moveCardToSlot(card);
                            }
                        }, 1200);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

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
     * 移动至指定卡槽
     */
    private void moveCardToSlot(final ImageView card) {
        // The view id records pick order so the later tap listener can name past, present or
        // future.
        card.setId(pickIndex);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(card, "scaleX", card.getScaleX(), 1f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(card, "scaleY", card.getScaleY(), 1f);
        int[] location = new int[2];
        // Slots are filled in reverse of their numbering: the first pick goes to cardPosition3 and
        // the third to cardPosition1; any other index leaves location at (0,0).
        switch (pickIndex) {
            case 0:
                cardPosition3.getLocationInWindow(location);
                break;
            case 1:
                cardPosition2.getLocationInWindow(location);
                break;
            case 2:
                cardPosition1.getLocationInWindow(location);
                break;
        }

        // Window position minus the deck reference gives the translation needed, e.g. a slot at
        // (600, 1400) with the reference at (300, 900) yields (300, 500), with 2dp taken off x
        // below.
        int targetLocationX = location[0] - cardStartX;
        int targetLocationY = location[1] - cardStartY;

        ObjectAnimator transX = ObjectAnimator.ofFloat(card, "translationX", card.getTranslationX(), targetLocationX - CommonUtils.dip2px(this, 2));
        ObjectAnimator transY = ObjectAnimator.ofFloat(card, "translationY", card.getTranslationY(), targetLocationY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY, transX, transY);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(800);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same bounds guard as in revealCard; on it the card gets no label and canPickCard
                // stays false.
                if (pickIndex > tarotResult.getCards().size() - 1) {
                    return;
                }
                TarotDetailResp tarotDetailResp = tarotResult.getCards().get(pickIndex);
                final String s = tarotDetailResp.getName() + "·" + tarotDetailResp.getSubtitle();
                // Names go to labels 1 to 3 in pick order, while the card itself sits in the slot
                // of the opposite number.
                switch (pickIndex) {
                    case 0:
                        tvCardName1.setText(s);
                        tvCardName1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tvCardName2.setText(s);
                        tvCardName2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tvCardName3.setText(s);
                        tvCardName3.setVisibility(View.VISIBLE);
                        break;
                }
                // Replaces the pick listener, so tapping a parked card shows its meaning instead
                // of starting another reveal.
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = Integer.valueOf(card.getId());
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(s + ",代表了你");
                        switch (index) {
                            case 0:
                                stringBuilder.append("过去");
                                break;
                            case 1:
                                stringBuilder.append("现在");
                                break;
                            case 2:
                                stringBuilder.append("未来");
                                break;
                        }
                        showToast(stringBuilder + "的状态");
                    }
                });
                // The third parked card opens the ask page, which also finishes this activity; the
                // increment and unlock below still run afterwards.
                if (pickIndex == 2) {
                    openAskPage();
                }
                pickIndex++;
                canPickCard = true;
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
     * Picks one of the two ask screens by the stored A/B group and forwards both ids, the whole
     * reading and, when non-empty, the question.
     */
    private void openAskPage() {
        Intent intent;
        if (ExperimentHelper.isControlGroup(this, PrefUtils.getAbTestGroup(this))) {
            intent = new Intent(this, TarotAskActivity.class);
        } else {
            intent = new Intent(this, TarotAskABTestActivity.class);
        }
        intent.putExtra("trace", traceId);
        intent.putExtra("r", referrerId);
        intent.putExtra("tarotDisabuse", tarotResult);
        if (!TextUtils.isEmpty(question)) {
            intent.putExtra("q", question);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Quadratic Bezier evaluator for moveCardToCenter; the control point is fixed per instance
     * while start and end come from the animator.
     */
    public class BezierEvaluator implements TypeEvaluator {

        private TarotPoint controlPoint;

        public BezierEvaluator(TarotPoint controlPoint) {
            this.controlPoint = controlPoint;
        }

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            TarotPoint startPoint = (TarotPoint) startValue;
            TarotPoint endPoint = (TarotPoint) endValue;
            return calculateBezierPoint(t, startPoint, endPoint);
        }

        /**
         * Each frame is logged at error level, and the result is truncated to whole pixels by the
         * int casts.
         */
        public TarotPoint calculateBezierPoint(float t, TarotPoint startPoint, TarotPoint endPoint) {
            Log.e("MainActivity", "t:" + t);
            /*
             * 二阶贝塞尔曲线：B(t) = (1-t) * (1-t) * P0 + 2 * t * (1-t) * P1 + t * t * P2, t ∈[0,1]。
             * 三项相加即可计算得到坐标点。
             */
            float oneMinusT = 1 - t;
            // Weights for start, control and end: at t=0.5 they are 0.25, 0.5 and 0.25, and they
            // sum to 1 at every t.
            float oneMinusTSquare = (float) Math.pow(oneMinusT, 2);
            float tSquare = (float) Math.pow(t, 2);
            float twoTMinusTSquare = 2 * t * oneMinusT;
            float xStartRes = startPoint.x * oneMinusTSquare;
            float xControlRes = controlPoint.x * twoTMinusTSquare;
            float xEndRes = endPoint.x * tSquare;
            float x = xStartRes + xControlRes + xEndRes;
            float yStartRes = startPoint.y * oneMinusTSquare;
            float yControlRes = controlPoint.y * twoTMinusTSquare;
            float yEndRes = endPoint.y * tSquare;
            float y = yStartRes + yControlRes + yEndRes;
            TarotPoint bezierPoint = new TarotPoint((int) x, (int) y);
            return bezierPoint;
        }

    }

    /**
     * Gives one dealt card a position and angle on a U-shaped path: down the left leg, round the
     * lower half of a circle of radius centerX centred at (centerX, targetY), and back up the
     * right leg.
     */
    class ArcEvaluator implements TypeEvaluator {

        /**
         * The card's place in the stagger; with stepSize it delays this card by cardIndex/77 of
         * the run, so index 77 stays at the origin for the whole deal.
         */
        private int cardIndex;

        // 每张牌之间的进度间隔
        private final float stepSize = 0.012987013f;

        public ArcEvaluator(int cardIndex) {
            this.cardIndex = cardIndex;
        }

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            TarotPoint startPoint = (TarotPoint) startValue;
            TarotPoint endPoint = (TarotPoint) endValue;
            return calculateArcPoint(t, startPoint, endPoint);
        }

        /**
         * 按动画进度计算每张牌的位置：先沿y轴移动，再沿半圆弧移动并旋转，最后沿y轴返回
         *
         * @param t          动画进度
         * @param startPoint 无效参数
         * @param endPoint   无效参数
         * @return 每张牌的坐标及旋转角度
         */
        public TarotPoint calculateArcPoint(float t, TarotPoint startPoint, TarotPoint endPoint) {
            float x, y, angle = 0f;
            float xFloat;

            //按牌的序号错开起始进度
            t = t - stepSize * cardIndex;
            // Cards whose offset progress has not yet passed zero stay at the origin with no extra
            // angle.
            if (t <= 0) {
                return new TarotPoint(0, 0, 0f);
            }
            // First 30% of progress: straight down from 0 to targetY at x=0.
            if (t <= 0.3) {
                x = 0f;
                y = (t) * (targetY / 0.3f);
            } else if (t > 0.3 && t <= 0.5) {
                xFloat = (t - 0.3f);
                // From 0.3 to 0.5, x grows with the square of elapsed progress and reaches centerX
                // at 0.5 because 0.2² is 0.04; e.g. t=0.4 gives x=centerX/4.
                x = new Double(Math.pow((t - 0.3f), 2) * (centerX / 0.04f)).floatValue();
                // y solves (x-centerX)² + (y-targetY)² = centerX², going from targetY at x=0 to
                // targetY+centerX at x=centerX; at x=centerX/4, y is about targetY+0.661·centerX.
                y = targetY + new Double(Math.sqrt(2 * centerX * x - Math.pow(x, 2))).floatValue();
                // The angle rises linearly, 45 at t=0.4 and 90 at 0.5; the card's rotation becomes
                // 90 minus this.
                angle = 450f * xFloat;
            } else if (t > 0.5 && t <= 0.7) {
                // Mirror of the previous leg: x reaches 2·centerX at t=0.7, where the circle is
                // back at y=targetY, while the angle keeps rising from 90 to 180.
                x = 2 * centerX - new Double(Math.pow((0.7 - t), 2) * (centerX / 0.04f)).floatValue();
                y = targetY + new Double(Math.sqrt(2 * centerX * x - Math.pow(x, 2))).floatValue();
                angle = 450f * (t - 0.3f);
            } else {
                // After 0.7 the card climbs the right leg from targetY back to 0 at t=1, so card
                // index 0 ends at (2·centerX, 0) with rotation -90.
                y = targetY / 0.3f * (1 - t);
                x = 2 * centerX;
                angle = 180f;
            }

            TarotPoint arcPoint = new TarotPoint(x, y, angle);
            return arcPoint;
        }

    }

}
