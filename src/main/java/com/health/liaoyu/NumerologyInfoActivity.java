/*
 * Shows a numerology result between the user and one contact, read from three serializable intent
 * extras, and lets the page be shared as an image. onCreate binds views through ButterKnife, then
 * initData fills text, avatars, a ten-bar indicator and a rotating pointer from the score. It also
 * wires a scroll listener that fades in the title bar and fetches promotional images. The title
 * bar's ColorDrawable is shared between initData and that listener, which changes its alpha.
 * Sharing shows the QR image, captures the scroll view to a JPEG file and opens a share dialog
 * whose callback picks a channel; onResume hides the QR image again.
 */
package com.health.liaoyu;

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.LuckyTabResp;
import com.health.liaoyu.dao.AvatarLookup;
import com.health.liaoyu.entity.NumerologyResp;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ShareHelper;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.view.mScrollview;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NumerologyInfoActivity extends BaseFragmentActivity {
    @BindView(R.id.scrollLayout)
    mScrollview scrollLayout;
    @BindView(R.id.indicatorLeft)
    TextView indicatorLeft;
    @BindView(R.id.indicatorRight)
    TextView indicatorRight;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.numerologyShip)
    TextView numerologyShip;
    @BindView(R.id.numerologyDesc)
    TextView numerologyDesc;
    @BindView(R.id.contactNumerology)
    TextView contactNumerology;
    @BindView(R.id.contactNumerologyName)
    TextView contactNumerologyName;
    @BindView(R.id.meNumerology)
    TextView meNumerology;
    @BindView(R.id.meNumerologyName)
    TextView meNumerologyName;
    @BindView(R.id.numerologyScore)
    TextView numerologyScore;
    @BindView(R.id.contactAvatar)
    CircleImageView contactAvatar;
    @BindView(R.id.meAvatar)
    CircleImageView meAvatar;
    @BindView(R.id.tv_scoreTitle)
    TextView tv_scoreTitle;
    @BindView(R.id.tv_impactDesc)
    TextView tv_impactDesc;
    @BindView(R.id.tv_impactInfo)
    TextView tv_impactInfo;
    @BindView(R.id.tv_relationDesc)
    TextView tv_relationDesc;
    @BindView(R.id.tv_relationInfo)
    TextView tv_relationInfo;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_line)
    View titleLine;
    @BindView(R.id.iv_QR)
    ImageView ivQR;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.pointer)
    ImageView pointer;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;

    /**
     * The result and the two people it concerns; initData finishes the activity unless all three
     * arrive through the intent.
     */
    private NumerologyResp numerology;
    private Person contact;
    private Person user;

    /**
     * doShare replaces shareDialog on each share, while shareEntity lives for the whole activity
     * and gets its image path only when a channel is chosen.
     */
    private ShareHelper shareDialog;
    private ShareEntity shareEntity = new ShareEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_numerology_info);
        ButterKnife.bind(this);
        initData();
    }

    public void initData() {
        if (getIntent() != null) {
            numerology = (NumerologyResp) getIntent().getSerializableExtra("NumerologyInfo");
            user = (Person) getIntent().getSerializableExtra("user");
            contact = (Person) getIntent().getSerializableExtra("contact");
        }


        // Every later step dereferences these three, so any missing extra closes the screen before
        // views are filled.
        if (numerology == null || user == null || contact == null) {
            finish();
            return;
        }
        // Starts as fully transparent white; the scroll listener raises its alpha so the title bar
        // fades in as content scrolls under it.
        final ColorDrawable background = new ColorDrawable(Color.rgb(255, 255, 255));
        background.setAlpha(0);

        // setBackground exists from API 16 onward; older devices get the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            titleLayout.setBackground(background);
        } else {
            titleLayout.setBackgroundDrawable(background);
        }

        tvInfo.setText(Html.fromHtml("测算内容由周易专业算命平台 <font color='#AB78B6'><u>易奇八字</u></font> 授权提供"));
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NumerologyInfoActivity.this, WebBrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("url", "http://6ds.me/ETDBO");
                startActivity(intent);
            }
        });
        scrollLayout.setOnScrollListener(new mScrollview.OnScrollListener() {
            @Override
            public void onScrollChanged(mScrollview scrollView, int x, int y, int oldX, int oldY) {
                background.setAlpha(alphaForOffset(scrollView.getScrollY()));
            }

            // Maps the scroll offset linearly to alpha over the first 400 px and switches title,
            // divider and icon tint with it. For example, offset 200 gives 255/400.0*200 = 127.5,
            // truncated to 127. At 400 or more it gives 255, shows the divider and hides the QR
            // image. At 0 or less it gives 0 with white icons and no title.
            private int alphaForOffset(int offset) {
                int alpha = 0;
                if (offset >= 400) {
                    alpha = 255;
                    title.setVisibility(View.VISIBLE);
                    // Icons are re-tinted on every scroll event, not only when a threshold is
                    // crossed.
                    iv_back.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_detail_back, getResources().getColor(R.color.grey_detail)));
                    iv_share.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.grey_detail)));
                    titleLine.setVisibility(View.VISIBLE);
                    ivQR.setVisibility(View.INVISIBLE);
                } else if (offset <= 0) {
                    title.setVisibility(View.GONE);
                    iv_back.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_detail_back, getResources().getColor(R.color.white)));
                    iv_share.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.white)));
                    titleLine.setVisibility(View.GONE);
                } else {
                    titleLine.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    iv_back.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_detail_back, getResources().getColor(R.color.grey_detail)));
                    iv_share.setImageBitmap(ThemeUtils.getTintedBitmap(NumerologyInfoActivity.this, R.drawable.icon_numerology_more, getResources().getColor(R.color.grey_detail)));
                    alpha = (int) (255 / 400.0 * offset);
                }
                return alpha;
            }
        });

        String des = "";
        // The contact name is cut to four characters. Only score > 0 counts as positive, so score
        // 0 takes the negative label with 0 stars, and score -3 shows the negative label with 3
        // stars.
        des = ellipsize(contact.getName(), 4) + "对你的命理影响: ";
        des += numerology.getScore() > 0 ? "正影响" : "负影响";
        des += Math.abs(numerology.getScore()) + "星";
        tv_title.setText(des);

        //设置进度条
        int anglePer = numerology.getScore() < 0 ? numerology.getScore() + 6 : numerology.getScore() + 5;
        // Splits ten bars between the two indicators: negative scores add 6 and others add 5. So
        // score 3 gives 8 left and 2 right, score -2 gives 4 and 6, and score 0 gives 5 and 5.
        updateIndicator(anglePer);

        numerologyDesc.setText(numerology.getImpactDesc() + " | " + numerology.getRelationDesc());
        numerologyScore.setText(String.valueOf(numerology.getScore()));
        contactNumerology.setText(ellipsize(contact.getName(), 4) + "的命格");
        meNumerology.setText(ellipsize(user.getName(), 4) + "的命格");

        // The placeholder shows while Glide loads, and dontAnimate skips the crossfade into the
        // loaded avatar.
        Glide.with(this).load(getAvatarUrl(contact)).placeholder(R.drawable.default_avator).dontAnimate().into(contactAvatar);
        Glide.with(this).load(getAvatarUrl(user)).placeholder(R.drawable.default_avator).dontAnimate().into(meAvatar);

        // Each person's numerology entry is optional; a missing one leaves that name view with its
        // layout text.
        if (numerology.getContactNumerology() != null) {
            contactNumerologyName.setText(numerology.getContactNumerology().getName());
        }
        if (numerology.getUserNumerology() != null) {
            meNumerologyName.setText(numerology.getUserNumerology().getName());
        }

        des = "命理影响: ";
        des += numerology.getScore() > 0 ? "正影响" : "负影响";
        des += Math.abs(numerology.getScore()) + "星";
        tv_scoreTitle.setText(des);
        tv_impactDesc.setText(numerology.getImpactDesc());
        tv_impactInfo.setText(numerology.getImpactInfo());

        tv_relationDesc.setText(numerology.getRelationDesc());
        tv_relationInfo.setText(numerology.getRelationInfo());

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shares the scroll view, so the captured image covers the scrolled content rather than
        // the whole window.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare(scrollLayout);
            }
        });
        //设置指针
        animatePointer(numerology.getScore());
        //获取并设置广告
        loadLuckyTabs();
    }

    /**
     * Requests the "life" tab list and, on success, rebuilds llContainer with one clickable image
     * per entry. The start and error callbacks do nothing, so a failed request leaves the
     * container as it was.
     */
    private void loadLuckyTabs() {
        BirthdayApi.getLuckyTabs("life", new ApiCallback<LuckyTabResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int messageId, final LuckyTabResp resp) {
                // The callback can arrive while the activity is finishing; returning then avoids
                // filling views of a closing screen.
                if (isFinishing() || resp == null) {
                    return;
                }

                // Cleared before the empty check, so an empty or missing list also removes images
                // from an earlier load.
                llContainer.removeAllViews();

                if (resp.getList() == null || resp.getList().size() <= 0) {
                    return;
                }

                for (int i = 0; i < resp.getList().size(); i++) {
                    ImageView iv = new ImageView(NumerologyInfoActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(NumerologyInfoActivity.this, 90));
                    float width = CommonUtils.getScreenWidth(NumerologyInfoActivity.this) - CommonUtils.dip2px(NumerologyInfoActivity.this, 40);
                    // The height keeps a 335:90 ratio to the screen width minus 40 dp and replaces
                    // the 90 dp set in the constructor. For example, a 1000 px width gives
                    // 1000/335*90 = 268.65, truncated to 268 px.
                    params.height = Float.valueOf(width / 335 * 90).intValue();
                    params.setMargins(0, CommonUtils.dip2px(NumerologyInfoActivity.this, 10), 0, 0);
                    iv.setLayoutParams(params);

                    iv.layout(0, 0, 0, 0);

                    Glide.with(NumerologyInfoActivity.this)
                            .load(resp.getList().get(i).getImageUrl())
                            .centerCrop()
                            .into(iv);

                    llContainer.addView(iv);

                    // Copied into a final local so each click listener reads its own entry from
                    // resp; a null link makes the click do nothing.
                    final int itemIndex = i;
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (resp.getList().get(itemIndex).getLink() != null) {
                                CommonUtils.openUrl(NumerologyInfoActivity.this, resp.getList().get(itemIndex).getLink());
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(BirthdayPlusException exp) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only doShare makes the QR image visible, so this hides it again whenever the activity
        // resumes, for example after returning from a share target.
        ivQR.setVisibility(View.INVISIBLE);
    }

    /**
     * A null or empty avatar URL falls back to AvatarLookup's default for that person.
     */
    private String getAvatarUrl(Person user) {
        String url = user.getAvatar();
        if (TextUtils.isEmpty(url)) {
            url = AvatarLookup.getInstance().getDefaultAvatar(user);
        }
        return url;
    }

    /**
     * Null or empty gives an empty string. A longer string keeps its first max chars plus "...",
     * so ("abcdefg", 4) gives "abcd...". Length counts UTF-16 chars.
     */
    private String ellipsize(String str, int max) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            if (str.length() > max) {
                return str.substring(0, max) + "...";
            }
            return str;
        }
    }

    /**
     * Posts the rotation 100 ms later on a Handler bound to the calling thread's looper; initData
     * calls this from onCreate on the main thread.
     */
    private void animatePointer(final int score) {
        //指针动画初始化
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each score step is 36 degrees plus an 18-degree offset, since 90/5 is integer
                // division. Score 2 gives 36+18 = 54, score -2 gives -36-18 = -54, and score 1
                // gives 18. Score 0 would compute -18, so it is forced to 0.
                int rotate = score < 0 ? (score + 1) * 36 - 90 / 5 : (score - 1) * 36 + 90 / 5;
                if (score == 0) {
                    rotate = 0;
                }
                ImageView imageView = (ImageView) findViewById(R.id.pointer);
                // Rotates about the view's centre starting from 0; setFillAfter keeps the final
                // angle after the one-second run.
                RotateAnimation rotateAnimation = new RotateAnimation(0, rotate,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setFillAfter(true);
                imageView.startAnimation(rotateAnimation);
            }
        }, 100);
    }

    /**
     * 分享
     */
    public void doShare(View view) {
        // The order matters: the QR image is made visible and the view scrolled to the top before
        // the capture, and the capture runs before the dialog opens.
        if(view == null) {
            return;
        }
        ivQR.setVisibility(View.VISIBLE);
        scrollLayout.fullScroll(mScrollview.FOCUS_UP);
        final String shareImagePath = captureViewToFile(view);

        shareDialog = new ShareHelper();
        shareEntity.setTitle("聊喻");
        // Offers channels 1, 0 and 4. The callback sends 1 and 0 to shareToWeixin, passing true
        // only for 1, and sends 4 to copyLink; other types do nothing.
        shareDialog.showShareDialog(this,
                "分享给好友",
                shareEntity,
                new int[]{1, 0, 4},
                new int[]{},
                new ShareHelper.ShareCallback() {
                    @Override
                    public void onShareSelected(ShareHelper.ShareResult result) {
                        if (result == null) {
                            return;
                        }

                        shareEntity.setImagePath(shareImagePath);

                        if (result.getType() == 1
                                || result.getType() == 0) {
                            shareEntity.setIconRes(R.drawable.appicon);
                            shareDialog.shareToWeixin(shareEntity,
                                    NumerologyInfoActivity.this,
                                    result.getType() == 1);
                        } else if (result.getType() == 4) {
                            shareDialog.copyLink(shareEntity, NumerologyInfoActivity.this);
                        }

                    }
                });

    }

    /**
     * Draws the view into an ARGB_4444 bitmap as wide as its current width and as tall as its
     * measured height plus 570 px. It writes the bitmap as a JPEG at quality 90 under the app
     * files dir, named by the current millisecond time, and returns that path.
     */
    public String captureViewToFile(View view) {

        // UNSPECIFIED specs let the view report the height it wants with no size limit, and that
        // measured height sizes the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getMeasuredHeight() + 570, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the scroll position makes drawing start from the view's current scroll
        // origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        String shareDPath = MyApplication.getInstance().getFilesDir().getPath() + "/365Shengri/Game";
        String shareFileName = System.currentTimeMillis() + ".jpg";

        File dir = new File(shareDPath);
        // mkdirs creates 365Shengri/Game and any missing parents on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(shareDPath, shareFileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
        }

        return shareDPath + File.separator + shareFileName;
    }

    /**
     * Puts num "| " bars in the left text and 10 - num in the right. A num outside 0..10 leaves
     * one side empty because its loop never runs; for example, 12 gives 12 left bars and none on
     * the right.
     */
    public void updateIndicator(int num) {
        StringBuilder leftBuilder = new StringBuilder();
        for (int i = 0; i < num; i++) {
            leftBuilder.append("| ");
        }
        indicatorLeft.setText(leftBuilder.toString());

        StringBuilder rightBuilder = new StringBuilder();
        for (int i = 0; i < (10 - num); i++) {
            rightBuilder.append("| ");
        }
        indicatorRight.setText(rightBuilder.toString());
    }
}
