/*
 * Shows one forum post with its author header, media, vote, shop goods, share row and a paged
 * comment list, and lets the user like, favour, follow, share, report or delete the post and play
 * audio answers. onCreate picks one of two paths: with a post id it fetches the detail and
 * comments through BirthdayApi, and without one it renders a local preview from the ForumEntity
 * extra. The header view sits above an IRecyclerView whose CommentSectionAdapter shows one row per
 * comment page, each with its own nested CommentAdapter. The fields postDetail, commentPages,
 * onlyOwner, ascending, currentAudio and the single MediaPlayer are shared by network callbacks,
 * adapters and lifecycle methods, and onActivityResult refreshes them when child screens return.
 */
package com.health.liaoyu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.tabs.TabLayout;
import com.health.liaoyu.adapter.VoteAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.PostCommentResp;
import com.health.liaoyu.api.PostsDetailResp;
import com.health.liaoyu.api.QiniuUploadResp;
import com.health.liaoyu.api.StoreProductResp;
import com.health.liaoyu.download.DownloadTask;
import com.health.liaoyu.entity.CommentAudioEntity;
import com.health.liaoyu.entity.CommentReplyEntity;
import com.health.liaoyu.entity.ForumActivityEntity;
import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.entity.OwnerEntity;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.PostCircleEntity;
import com.health.liaoyu.entity.PostCommentEntity;
import com.health.liaoyu.entity.PostReadInfo;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.entity.ShareInfo;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.utils.AppConstants;
import com.health.liaoyu.utils.AudioFocusManager;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ShareHelper;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.TimeUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.HorizontalListView;
import com.health.liaoyu.view.MyGridView;
import com.health.liaoyu.view.MyListView;
import com.health.liaoyu.view.TagSpan;
import com.health.liaoyu.view.OutlineTagSpan;
import com.health.liaoyu.view.CenteredImageSpan;
import com.health.statistics.entity.StatisticsHelper;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsDetailActivity extends BaseActivity implements OnLoadMoreListener {

    /**
     * Folder under the app's files directory where share images are downloaded before being handed
     * to the share helper. It is computed once when the class is loaded, so
     * MyApplication.getInstance() must already return an initialised application at that point.
     */
    private static final String sharePath = MyApplication.getInstance().getFilesDir().getPath() + "/365shengri/share/";
    private TextView tvLevel;
    private ImageView ivSex;
    private ImageView ivV;
    private TextView tvTime;
    private ImageView ivStatus;
    private TextView tvContent;
    private LinearLayout mediaLayout;
    private MyGridView gvShop;
    private RecyclerView listAchieve;
    private RelativeLayout userLayout;
    private LinearLayout emptyLayout;
    private TextView tvFollow;
    private HorizontalListView lvShare;
    private TabLayout tabComment;
    private TextView tvSort;
    private TextView tvCommentEmpty;
    private LinearLayout voteLayout;
    private MyListView voteList;
    private ImageView ivReadType1;
    private ImageView ivReadType2;
    private RelativeLayout contentLayout;
    private View bottomView;
    private LinearLayout headCircleLayout;
    private CircleImageView headCircleAvatar;
    private TextView tvHeadCircleName;
    private MyGridView gridImages;
    private FavouriteLoadFooterView footerView;
    private ForumImageAdapter imageAdapter;
    private View videoView;
    private ImageView ivVideoCover;
    private ImageView ivVideoPlay;
    private TextView tvVideoTime;
    private RelativeLayout videoLayout;
    private PopupWindow abusePopup;
    private View abuseView;
    private TextView tvAbuse;
    /**
     * True while a loadComments request is in flight. onLoadMore checks it, so reaching the bottom
     * again cannot start a second request for the same paging cursor. The success path and the
     * error path both reset it.
     */
    private boolean loading;
    /**
     * The audio answer last played, paused, stopped or being unlocked. The CommentAdapter
     * constructor copies its playback fields into freshly fetched entities with the same id, so a
     * reload keeps the player state. onPause, onActivityResult and the payment flow also read it.
     */
    private CommentAudioEntity currentAudio;
    /**
     * One MediaPlayer shared by every audio comment. playAudio creates it on first use and
     * onDestroy releases it, so only one answer can sound at a time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Frame animation of the audio icon that was animated last. resetAudioAnim stops it even when
     * no icon is passed in, which is how pauseAudio(currentAudio, null) can still stop the
     * animation.
     */
    private AnimationDrawable audioAnimation;
    /**
     * Always the CommentAdapter created by the most recent bindSectionHolder call, not one
     * particular section. markAudioRead searches only this adapter's comments, and
     * notifyAudioAdapter refreshes only this adapter.
     */
    private CommentAdapter commentAdapter;
    /**
     * Guards against a double tap opening PostCommentActivity twice. openCommentPage sets it
     * before launching, and it is cleared only in onActivityResult for request codes 1 and 2 when
     * the result is RESULT_OK.
     */
    private boolean commentOpening;
    private CommentSectionAdapter sectionAdapter;
    /**
     * Detail returned by the server, or one built from forumEntity by buildPostFromForum. It stays
     * null until one of these runs. The like and favour click handlers dereference it without a
     * null check.
     */
    private PostsDetailResp postDetail;
    @BindView(R.id.circleAvatar)
    CircleImageView circleAvatar;
    @BindView(R.id.circleLayout)
    LinearLayout circleLayout;
    @BindView(R.id.commentLayout)
    LinearLayout commentLayout;
    /**
     * When true, comment requests pass 1 as the owner filter, the owner button is drawn in gold,
     * and onLoadMore loads no further pages.
     */
    private boolean onlyOwner;
    private String postId;
    /**
     * Draft comment text. It is passed to CommentReplyActivity and PostCommentActivity and read
     * back in onActivityResult, so unfinished input survives between openings.
     */
    private String comment;
    private ForumEntity forumEntity;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.list_detail)
    IRecyclerView listDetail;
    private RequestManager glideManager;
    @BindView(R.id.postTitleLayout)
    LinearLayout postTitleLayout;
    private ShareHelper shareHelper;
    /**
     * Set in bindPostDetail by comparing the post owner id with the logged-in uid. It chooses the
     * delete (13) or report (12) menu extra, hides the follow button and changes the paid-audio
     * label in comments.
     */
    private boolean isSelf;
    @BindView(R.id.topLayout)
    LinearLayout topLayout;
    @BindView(R.id.tv_circleName)
    TextView tvCircleName;
    @BindView(R.id.tv_commentCnt)
    TextView tvCommentCnt;
    @BindView(R.id.tv_favour)
    TextView tvFavour;
    @BindView(R.id.tv_input)
    TextView tvInput;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.tv_owner)
    TextView tvOwner;
    @BindView(R.id.tv_postTitle)
    TextView tvPostTitle;
    private View headerView;
    private CircleImageView avatar;
    private TextView tvTitle;
    private TextView tvNickname;
    /**
     * Channel keys. They are used both to look up per-channel share text in
     * ShareInfo.getChannels() and as the platform values that shareToPlatform compares against.
     */
    private final String keyWeixin = "weixin";
    private final String keyWeixinTimeline = "weixin_timeline";
    private final String keyQq = "qq";
    private final String keyQzone = "qzone";
    private final String keyWeibo = "weibo";
    /**
     * Scroll distance past which the sticky circle and title bars appear. bindPostDetail sets it
     * after layout to userLayout's top plus 70dp. It is 0 before that, so any downward scroll
     * counts as past it.
     */
    private int headerOffset = 0;
    /**
     * Running sum of dy reported by onScrolled, treated as the list's absolute offset by
     * scrollToTop and scrollToPostTitle. Nothing resets it when data changes.
     */
    private int scrollY = 0;
    /**
     * circleShown records whether circleLayout is currently slid into view. animationIdle (below)
     * blocks a second translation from starting while one runs, so show and hide always alternate
     * and their offsets never stack.
     */
    private boolean circleShown = false;
    private boolean animationIdle = true;
    /**
     * Comment pages shown by the section adapter. loadHotComments puts its page at the front and a
     * first-page loadComments puts its page at the back, so once both arrive the hot page is index
     * 0. setSections copies this list, but the page ArrayLists themselves are shared with the
     * adapter.
     */
    private LinkedList<ArrayList<PostCommentEntity>> commentPages = new LinkedList<ArrayList<PostCommentEntity>>();
    /**
     * Sort order sent to getComments as "asc" or "desc". The sort buttons in the section row and
     * in the empty-state header toggle it.
     */
    private boolean ascending = true;
    /**
     * Main-thread handler that runs the 100 ms trackAudioProgress ticks. removeAudioCallbacks
     * clears all of its pending messages.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_detail);
        ButterKnife.bind(this);
        glideManager = Glide.with(this);

        // The ForumEntity extra only matters when no post id arrives; otherwise the screen is
        // built from server data.
        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        postId = getIntent().getStringExtra("postId");
        // A postId inside the intent JSON overrides the plain extra. optString returns an empty
        // string when the key is absent, and that empty id then sends control to the local preview
        // path.
        JSONObject obj = getIntentJson();
        if (obj != null) {
            postId = obj.optString("postId");
        }

        // Without an id there is nothing to fetch, so only forumEntity is rendered. Otherwise the
        // list is wired first, because the callbacks of the detail, hot-comment and first-page
        // requests use sectionAdapter, footerView and the header views.
        if (TextUtils.isEmpty(postId)) {
            initFromForumEntity();
        } else {
            initListView();
            loadPostDetail();
            reloadComments();
        }
    }

    /**
     * Wires the server-backed list: layout manager, load-more footer, section adapter, header and
     * every click and scroll listener. It must run before loadPostDetail and reloadComments
     * because their callbacks touch these objects.
     */
    private void initListView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listDetail.setLayoutManager(mLayoutManager);
        listDetail.setHasFixedSize(true);
        // Kept so that loadComments can show loading, hidden or error states and onLoadMore can
        // ask whether more pages may load.
        footerView = (FavouriteLoadFooterView) listDetail.getLoadMoreFooterView();
        listDetail.setOnLoadMoreListener(this);

        sectionAdapter = new CommentSectionAdapter();
        listDetail.setIAdapter(sectionAdapter);
        initHeaderView();

        tvOwner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the owner filter pauses any playing answer, because its entry may
                // disappear, and restyles the button. It then reloads everything, since pages
                // fetched under the other filter no longer apply.
                onlyOwner = !onlyOwner;
                showToast(onlyOwner ? "已切换为只看楼主" : "已取消只看楼主");
                if (onlyOwner) {
                    pauseAudio(currentAudio, null);
                    tvOwner.setTextColor(getResources().getColor(R.color.gold));
                    tvOwner.setBackgroundResource(R.drawable.shape_gold_border);
                } else {
                    tvOwner.setTextColor(getResources().getColor(R.color.grey_main));
                    tvOwner.setBackgroundResource(R.drawable.border_log_border);
                }
                reloadComments();
            }
        });

        // The action icon opens the share dialog with extras (favour or unfavour, report or
        // delete). ivShare opens the same dialog with share targets only.
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("", true);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.getInstance().isLoggedIn()) {
                    gotoLogin();
                    return;
                }

                // Both the emoji button and the input bar open CommentReplyActivity with request
                // code 2 and differ only in showEmojiKey. onActivityResult reads back the draft
                // and reloads the comments.
                Intent intent = new Intent(PostsDetailActivity.this, CommentReplyActivity.class);
                intent.putExtra("showEmojiKey", true);
                intent.putExtra("postId", postId);
                intent.putExtra("type", 2);
                intent.putExtra("comment", comment);
                startActivityForResult(intent, 2);
            }
        });
        tvInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.getInstance().isLoggedIn()) {
                    gotoLogin();
                    return;
                }
                Intent intent = new Intent(PostsDetailActivity.this, CommentReplyActivity.class);
                intent.putExtra("showEmojiKey", false);
                intent.putExtra("postId", postId);
                intent.putExtra("type", 2);
                intent.putExtra("comment", comment);
                startActivityForResult(intent, 2);
            }
        });
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like status of 1 means the post is already liked, so the tap sends unlike.
                // This reads postDetail directly and so relies on the detail having loaded.
                if (postDetail.getLikeStatus() == 1) {
                    unlikePost();
                } else {
                    likePost();
                }
            }
        });
        tvFavour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postDetail.getFavourStatus() == 1) {
                    unfavourPost();
                } else {
                    favourPost();
                }
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share("", false);
            }
        });
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
        listDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // scrollY tracks the absolute offset by adding every dy. For example, scrolls of
                // +300 and then -120 leave it at 180.
                scrollY += dy;
                // canScrollVertically(-1) is false at the very top, so the bar is neither shown
                // nor hidden there. Elsewhere, moving up more than 10 px shows the circle bar and
                // moving down more than 20 px hides it, which ignores small jitter.
                if (recyclerView.canScrollVertically(-1)) {
                    if (dy < -10) {
                        showCircleHeader();
                    } else if (dy > 20) {
                        hideCircleHeader();
                    }
                }

                // The sticky circle and title bars are used only for posts that have a title, and
                // they appear once scrollY passes headerOffset. For example, with headerOffset 510
                // and scrollY 600 both become VISIBLE, and at 400 both become GONE.
                if (postDetail == null || TextUtils.isEmpty(postDetail.getTitle())) {
                    postTitleLayout.setVisibility(View.GONE);
                } else {
                    circleLayout.setVisibility(scrollY > headerOffset ? View.VISIBLE : View.GONE);
                    postTitleLayout.setVisibility(scrollY > headerOffset ? View.VISIBLE : View.GONE);
                }

                // Back at the top, the hide is delayed by 150 ms, the same as the slide duration,
                // which gives a running slide time to end. hideCircleHeader does nothing while
                // animationIdle is false.
                if (scrollY == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideCircleHeader();
                        }
                    }, 150);
                }
            }
        });
        postTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToPostTitle();
            }
        });
    }

    /**
     * Slides circleLayout down by its own height from its current translation. This happens only
     * for titled posts, once scrolled past headerOffset, when the bar is not already shown and no
     * slide is running. circleShown is set only when the slide ends, so calls made during the
     * slide are ignored.
     */
    private void showCircleHeader() {
        if (postDetail == null || TextUtils.isEmpty(postDetail.getTitle())) {
            return;
        }

        if (scrollY > headerOffset && !circleShown && animationIdle) {
            animationIdle = false;
            circleLayout.setVisibility(View.VISIBLE);
            float startY = circleLayout.getTranslationY();
            // The move is relative to the current translationY, so show and hide must alternate
            // strictly; circleShown and animationIdle enforce that ordering.
            ObjectAnimator animator = ObjectAnimator.ofFloat(circleLayout, "translationY", startY, startY + circleLayout.getHeight());
            animator.setDuration(150).start();
            // Only onAnimationEnd does work. It reopens the animationIdle gate and records the new
            // position, and it is delivered after start() has returned.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationIdle = true;
                    circleShown = true;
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
     * Reverse of showCircleHeader: it slides the bar up by its height and makes it GONE only when
     * the slide ends, so it stays visible during the motion.
     */
    private void hideCircleHeader() {
        if (postDetail == null || TextUtils.isEmpty(postDetail.getTitle())) {
            return;
        }

        if (circleShown && animationIdle) {
            animationIdle = false;
            float startY = circleLayout.getTranslationY();
            ObjectAnimator animator = ObjectAnimator.ofFloat(circleLayout, "translationY", startY, startY - circleLayout.getHeight());
            animator.setDuration(150).start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationIdle = true;
                    circleShown = false;
                    circleLayout.setVisibility(View.GONE);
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
     * Local preview path used when there is no post id. It shows the ForumEntity's title, content
     * and media plus a profile, and hides the owner filter, action icon, circle bar, comment bar
     * and empty-comment view. With no ForumEntity either, the screen simply finishes.
     */
    private void initFromForumEntity() {
        if (forumEntity == null) {
            finish();
            return;
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listDetail.setLayoutManager(mLayoutManager);
        sectionAdapter = new CommentSectionAdapter();
        listDetail.setIAdapter(sectionAdapter);
        initHeaderView();
        tvOwner.setVisibility(View.GONE);
        ivAction.setVisibility(View.GONE);
        circleLayout.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        // No detail has been loaded on this path, so buildPostFromForum builds one from
        // forumEntity and then attaches the image grid or video for its type.
        buildPostFromForum();
        // The header's author row is filled from the profile returned for an empty id argument,
        // and the time line shows a fixed "just now" text.
        loadUserProfile();
        tvTitle.setText(forumEntity.getTitle());
        tvPostTitle.setText(forumEntity.getTitle());
        tvTitle.setVisibility(TextUtils.isEmpty(forumEntity.getTitle()) ? View.GONE : View.VISIBLE);
        tvTime.setText("刚刚");
        tvContent.setText(forumEntity.getContent());
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    private void loadUserProfile() {
        BirthdayApi.getProfile("", new ApiCallback<ProfileEntity>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, ProfileEntity profileEntity) {
                dismissLoadingDialog();
                if (isFinishing() || profileEntity == null) {
                    return;
                }

                bindProfile(profileEntity);
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Gender 0 picks the female icon, -1 hides the icon, and any other value shows the male icon.
     * The achievement list stays hidden on this path. Tapping the user row opens the homepage with
     * an empty owner id.
     */
    private void bindProfile(ProfileEntity entity) {
        if (entity == null) {
            return;
        }
        tvNickname.setText(entity.getNickname());
        tvLevel.setText("Lv" + entity.getLevel());
        ivSex.setImageResource(entity.getGender() == 0 ? R.drawable.icon_forum_female : R.drawable.icon_forum_male);
        ivSex.setVisibility(entity.getGender() == -1 ? View.GONE : View.VISIBLE);
        glideManager.load(entity.getAvatarUrl()).centerCrop().into(avatar);
        listAchieve.setVisibility(View.GONE);

        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomepage(getPageKey(), "");
            }
        });
    }

    private void gotoLogin() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a ShareEntity from the post's ShareInfo and hands it to doShare; it returns at once
     * if the detail has not loaded. With a channel key, the channel's desc plus a newline plus the
     * share title becomes the text, and the key becomes the channel. For example, desc "D" and
     * title "T" give "D\nT".
     */
    private void share(String channel, boolean showExtras) {
        if (postDetail == null) {
            return;
        }
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        ShareInfo shareInfo = postDetail.getShareInfo();
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(shareInfo.getTitle());
        shareEntity.setKey(shareInfo.getKey());
        shareEntity.setImage(shareInfo.getImage());
        shareEntity.setUrl(shareInfo.getUrl());

        if (!TextUtils.isEmpty(channel)) {
            ShareEntity specialEntity = shareInfo.getChannels().get(channel);
            if (specialEntity != null) {
                String content = specialEntity.getDesc();
                String title = "\n" + shareInfo.getTitle();
                shareEntity.setText(content + title);
                shareEntity.setKey(channel);
                shareEntity.setSummary(specialEntity.getSummary());
                shareEntity.setDesc(specialEntity.getDesc());
            }
        }
        doShare(shareEntity, showExtras);
    }

    /**
     * With exactly one share target it shares directly, but only if a platform is set. With more
     * than one it opens the dialog, and with none it does nothing. The extras are 14 (unfavour) or
     * 11 (favour) by favour status and 13 (delete) or 12 (report) by isSelf, the codes that
     * ShareCallback turns into actions.
     */
    public void doShare(ShareEntity shareEntity, boolean showExtras) {
        if (isFinishing()) {
            return;
        }
        int[] shareMenu = shareHelper.getTargets(shareEntity.getPlatform());
        if (shareMenu.length == 1) {
            if (StringUtils.isNotEmpty(shareEntity.getPlatform())) {
                shareToPlatform(shareEntity);
            }
        } else if (shareMenu.length > 1) {
            if (showExtras) {
                int[] extra = new int[]{postDetail.getFavourStatus() == 1 ? 14 : 11, isSelf ? 13 : 12};
                shareHelper.showShareDialog(this, "分享", shareEntity, shareMenu, extra, new ShareCallback(shareEntity));
            } else {
                shareHelper.showShareDialog(this, "分享", shareEntity, shareMenu, new int[0], new ShareCallback(shareEntity));
            }
        }
    }

    /**
     * Dispatches on the platform key. Both WeChat paths need an image URL because they download it
     * first, Weibo needs a link URL, QQ and Qzone use the same shareToQQ call, and unknown keys do
     * nothing.
     */
    private void shareToPlatform(ShareEntity shareEntity) {
        if (shareEntity == null) {
            return;
        }

        if (shareEntity.getPlatform().equals(keyWeixin)) {
            if (StringUtils.isNotEmpty(shareEntity.getImage())) {
                shareWithImage(shareEntity, true);
            }
        } else if (shareEntity.getPlatform().equals(keyQq)) {
            shareHelper.shareToQQ(shareEntity, this);
        } else if (shareEntity.getPlatform().equals(keyQzone)) {
            shareHelper.shareToQQ(shareEntity, this);
        } else if (shareEntity.getPlatform().equals(keyWeixinTimeline)) {
            if (StringUtils.isNotEmpty(shareEntity.getImage())) {
                shareWithImage(shareEntity, false);
            }
        } else if (shareEntity.getPlatform().equals(keyWeibo)) {
            if (StringUtils.isNotEmpty(shareEntity.getUrl())) {
                shareWeibo(shareEntity);
            }
        }
    }

    /**
     * Downloads the share image into sharePath under "t" plus the URL's hashCode plus ".jpg",
     * replaces the entity's image with the local path and shares to WeChat. isSession is true for
     * keyWeixin and false for the timeline. Errors and cancels only dismiss the loading dialog.
     */
    public void shareWithImage(final ShareEntity shareEntity, final boolean isSession) {
        if (StringUtils.isNotEmpty(shareEntity.getImage())) {
            new DownloadTask(shareEntity.getImage(), sharePath, "t" + shareEntity.getImage().hashCode() + ".jpg", new DownloadTask.DownloadCallback() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onProgress(long itemtotal, long itemSoFar) {

                }

                @Override
                public void onError(BirthdayPlusException e) {
                    dismissLoadingDialog();

                }

                @Override
                public void onSuccess(File file) {
                    dismissLoadingDialog();

                    if (file.exists()) {
                        shareEntity.setImage(file.getAbsolutePath());
                        shareHelper.shareToWeixin(shareEntity, PostsDetailActivity.this, isSession);
                    }
                }

                @Override
                public void onCancel() {
                    dismissLoadingDialog();
                }
            }).execute();
        }
    }

    public void shareWeibo(final ShareEntity shareEntity) {
        // Without a share image only the text and link are shared.
        if (StringUtils.isEmpty(shareEntity.getImage())) {
            shareHelper.shareToWeibo(shareEntity, this);
            return;
        }
        // The file name has no "t" prefix, so the same URL gets a separate file from the WeChat
        // download. Here the local path goes into setLocalPath and the remote image URL is kept.
        new DownloadTask(shareEntity.getImage(), sharePath, shareEntity.getImage().hashCode() + ".jpg", new DownloadTask.DownloadCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onProgress(long itemtotal, long itemSoFar) {

            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();

            }

            @Override
            public void onSuccess(File file) {
                dismissLoadingDialog();
                if (file.exists()) {
                    shareEntity.setLocalPath(file.getAbsolutePath());
                    shareHelper.shareToWeibo(shareEntity, PostsDetailActivity.this);
                }
            }

            @Override
            public void onCancel() {
                // A cancel shows its toast only while the screen is not finishing.
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    showToast("已经取消");
                }
            }
        }).execute();
    }

    /**
     * Deletes the post (menu code 13). It needs a login and a post id, and it loads the session to
     * get the key and token that deletePost requires. The server message is shown as a toast for
     * any successful response.
     */
    private void sendPostAction() {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }

        if (TextUtils.isEmpty(postId)) {
            return;
        }

        SessionManager.getInstance().loadSession(new SessionManager.SessionCallback() {
            @Override
            public void onSuccess(UserSession session) {
                if (isFinishing() || session == null) {
                    return;
                }

                BirthdayApi.deletePost(postId, session.getKey(), session.getToken(), new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int code, BaseResp baseResp) {
                        dismissLoadingDialog();
                        if (isFinishing() || baseResp == null) {
                            return;
                        }

                        showToast(baseResp.getValue("message"));
                        // Status "0" counts as success. An "updatepost" event is then posted on
                        // EventBus so that subscribed screens can refresh, and the page closes.
                        if ("0".equals(baseResp.getValue("status"))) {
                            EventBus.getDefault().post(new BaseResp("updatepost"));
                            closePage();
                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * Reports the post (menu code 12). Any non-null response shows the success toast; the status
     * value is not checked.
     */
    private void reportPost() {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }

        BirthdayApi.reportPost(postId, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp baseResp) {
                dismissLoadingDialog();
                if (isFinishing() || baseResp == null) {
                    return;
                }

                showToast("举报成功");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Inflates the header once and caches every view reference used elsewhere; both init paths
     * call it. The header is added only while the header container is empty, so a repeated call
     * does not insert it twice.
     */
    private void initHeaderView() {
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.header_post_detail, null);
            avatar = (CircleImageView) headerView.findViewById(R.id.avatar);
            ivV = (ImageView) headerView.findViewById(R.id.iv_v);
            tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
            tvNickname = (TextView) headerView.findViewById(R.id.tv_nickname);
            tvLevel = (TextView) headerView.findViewById(R.id.tv_level);
            ivSex = (ImageView) headerView.findViewById(R.id.iv_sex);
            tvTime = (TextView) headerView.findViewById(R.id.tv_time);
            ivStatus = (ImageView) headerView.findViewById(R.id.iv_status);
            tvContent = (TextView) headerView.findViewById(R.id.tv_content);
            gvShop = (MyGridView) headerView.findViewById(R.id.gv_shop);
            mediaLayout = (LinearLayout) headerView.findViewById(R.id.mediaLayout);
            listAchieve = (RecyclerView) headerView.findViewById(R.id.list_achieve);
            userLayout = (RelativeLayout) headerView.findViewById(R.id.userLayout);
            emptyLayout = (LinearLayout) headerView.findViewById(R.id.emptyLayout);
            tvFollow = (TextView) headerView.findViewById(R.id.tv_follow);
            lvShare = (HorizontalListView) headerView.findViewById(R.id.lv_share);
            tabComment = (TabLayout) headerView.findViewById(R.id.tabEmptyComment);
            tvSort = (TextView) headerView.findViewById(R.id.tv_emptySort);
            tvCommentEmpty = (TextView) headerView.findViewById(R.id.tv_commentEmpty);
            voteLayout = (LinearLayout) headerView.findViewById(R.id.voteLayout);
            voteList = (MyListView) headerView.findViewById(R.id.list_vote);
            ivReadType1 = (ImageView) headerView.findViewById(R.id.iv_readType1);
            ivReadType2 = (ImageView) headerView.findViewById(R.id.iv_readType2);
            contentLayout = (RelativeLayout) headerView.findViewById(R.id.contentLayout);
            bottomView = headerView.findViewById(R.id.bottomView);
            headCircleLayout = (LinearLayout) headerView.findViewById(R.id.headCircleLayout);
            headCircleAvatar = (CircleImageView) headerView.findViewById(R.id.headCircleAvatar);
            tvHeadCircleName = (TextView) headerView.findViewById(R.id.tv_headCircleName);
            // The circle row inside the header appears only for server-backed posts, because only
            // those carry circle data.
            headCircleLayout.setVisibility(TextUtils.isEmpty(postId) ? View.GONE : View.VISIBLE);
            LinearLayoutManager shopLayout = new LinearLayoutManager(this);
            shopLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Author achievement icons scroll horizontally; ImageListAdapter fills them in
            // bindPostDetail.
            listAchieve.setLayoutManager(shopLayout);
        }
        if (listDetail.getHeaderContainer().getChildCount() == 0) {
            listDetail.addHeaderView(headerView);
        }
        // Clearing the tabs first keeps exactly two tabs across repeated calls. updateCommentTabs
        // matches these texts as strings, so any change here must be made there too.
        tabComment.removeAllTabs();
        tabComment.addTab(tabComment.newTab().setText("全部评论"));
        tabComment.addTab(tabComment.newTab().setText("只看楼主"));
    }

    /**
     * Fills the header from postDetail: circle info in both the sticky bar and the header row,
     * isSelf, the owner row, the follow button, shop goods, the tagged title, time and place,
     * content, media, vote, read banner and share row, and finally headerOffset. loadPostDetail
     * calls it after a successful fetch.
     */
    private void bindPostDetail() {
        if (postDetail == null || isFinishing()) {
            return;
        }

        if (postDetail.getCircle() != null) {
            final PostCircleEntity circle = postDetail.getCircle();
            tvCircleName.setText(circle.getName());
            glideManager.load(circle.getAvatar()).centerCrop().into(circleAvatar);
            circleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCircle(circle.getId());
                }
            });

            tvHeadCircleName.setText(circle.getName());
            glideManager.load(circle.getAvatar()).centerCrop().into(headCircleAvatar);
            headCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCircle(circle.getId());
                }
            });
        }

        if (MyApplication.getInstance().isLoggedIn()) {
            UserAccount userAccount = MyApplication.getInstance().getUserAccount();
            if (userAccount != null && postDetail != null) {
                // isSelf is recomputed only for a logged-in user, by comparing the owner id with
                // the uid as a string; otherwise it keeps its previous value, false by default.
                isSelf = postDetail.getOwnerId().equals("" + userAccount.getUid());
            }
        }

        OwnerEntity owner = postDetail.getOwner();
        if (owner != null) {
            tvNickname.setText(owner.getNickname());
            tvLevel.setText("Lv" + owner.getLevel());
            // Same gender mapping as bindProfile: 0 gives female, -1 hides the icon, any other
            // value gives male. CommentAdapter instead maps 1 to male and every other value except
            // -1 to female.
            ivSex.setImageResource(owner.getGender() == 0 ? R.drawable.icon_forum_female : R.drawable.icon_forum_male);
            ivSex.setVisibility(owner.getGender() == -1 ? View.GONE : View.VISIBLE);
            glideManager.load(owner.getAvatarUrl()).centerCrop().placeholder(R.drawable.default_avator).into(avatar);
            // The verified badge shows only when the owner's user id is in the stored set of
            // verified uids.
            if (PrefUtils.getVerifiedUids().contains(owner.getUserId())) {
                ivV.setVisibility(View.VISIBLE);
            } else {
                ivV.setVisibility(View.GONE);
            }

            if (owner.getTags() != null && owner.getTags().size() > 0) {
                listAchieve.setVisibility(View.VISIBLE);
                listAchieve.setAdapter(new ImageListAdapter(owner.getTags()));
            } else {
                listAchieve.setVisibility(View.GONE);
            }

            // The follow button is hidden on the user's own post and when the owner is anonymous
            // (anonymous == 1).
            if (!isSelf && owner.getAnonymous() != 1) {
                tvFollow.setVisibility(View.VISIBLE);
            } else {
                tvFollow.setVisibility(View.GONE);
            }
        }

        if (postDetail.isFollowed()) {
            tvFollow.setText("已关注");
            tvFollow.setTextColor(getResources().getColor(R.color.grey_main));
            tvFollow.setBackgroundResource(R.drawable.shape_rectangle_normal);
        } else {
            tvFollow.setText("关注");
            tvFollow.setTextColor(getResources().getColor(R.color.red));
            tvFollow.setBackgroundResource(R.drawable.shape_rectangle_selected);
        }
        // Product ids are joined with commas and fetched in one request; for example ["7", "9"]
        // becomes "7,9". Without ids the shop grid is hidden.
        if (postDetail.getProductIds() != null && postDetail.getProductIds().size() > 0) {
            gvShop.setVisibility(View.VISIBLE);
            StringBuilder ids = new StringBuilder();
            for (String id : postDetail.getProductIds()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(id);
            }
            loadShopGoods(ids.toString());
        } else {
            gvShop.setVisibility(View.GONE);
        }

        // The title prefix is chosen in this order: activities, then vote, then label, then none.
        // For activities, the titles of every type-1 entry are concatenated into the tag, and the
        // status icon follows the last type-1 entry whose status is 1, 2 or 3.
        if (postDetail.getActivities() != null && postDetail.getActivities().size() > 0) {
            StringBuilder text = new StringBuilder();
            ivStatus.setVisibility(View.VISIBLE);
            for (ForumActivityEntity activity : postDetail.getActivities()) {
                if (activity.getType() == 1) {
                    text.append(activity.getTitle());
                    switch (activity.getStatus()) {
                        case 1:
                            ivStatus.setImageResource(R.drawable.icon_not_start);
                            break;
                        case 2:
                            ivStatus.setImageResource(R.drawable.icon_starting);
                            break;
                        case 3:
                            ivStatus.setImageResource(R.drawable.icon_started);
                            break;
                    }
                }
            }
            // len marks where the tag ends, and the tag span and half-size span cover [0, len).
            // For example, tag "AB" plus title "Hi" gives "ABHi" with chars 0 to 1 tagged. Video
            // posts go through setTitleWithTag, which shifts the spans by one character for the
            // icon.
            if (text.length() > 0) {
                int len = text.length();
                text.append(postDetail.getTitle());
                if (postDetail.isVideo()) {
                    setTitleWithTag(R.drawable.video_jian, len, text.toString(),
                            Color.parseColor("#22FF3939"),
                            Color.parseColor("#FF7F7F"), false);
                } else {
                    SpannableString content = new SpannableString(text.toString());
                    TagSpan tagSpan = new TagSpan(Color.parseColor("#22FF3939"), Color.parseColor("#FF7F7F"));
                    tagSpan.setBorderVisible(true);
                    content.setSpan(tagSpan, 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    content.setSpan(new RelativeSizeSpan(0.5f), 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvTitle.setText(content);
                    tvPostTitle.setText(content);
                }
            } else {
                // If no activity is of type 1, the title is shown without a tag.
                tvTitle.setText(postDetail.getTitle());
                tvPostTitle.setText(postDetail.getTitle());
            }
        } else if (postDetail.isVote()) {
            // Vote posts get the fixed two-character tag "投票", so len is 2.
            StringBuilder text = new StringBuilder();
            text.append("投票");
            int len = text.length();
            text.append(postDetail.getTitle());
            if (postDetail.isVideo()) {
                setTitleWithTag(R.drawable.video_jian, len, text.toString(),
                        Color.parseColor("#CC9E3D"),
                        Color.parseColor("#F9F9F9"), false);
            } else {
                SpannableString content = new SpannableString(text.toString());
                content.setSpan(new TagSpan(Color.parseColor("#CC9E3D"), Color.parseColor("#F9F9F9")), 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                content.setSpan(new RelativeSizeSpan(0.5f), 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvTitle.setText(content);
                tvPostTitle.setText(content);
            }
        } else if (!TextUtils.isEmpty(postDetail.getLabel())) {
            StringBuilder text = new StringBuilder();
            text.append(postDetail.getLabel());
            int len = text.length();
            text.append(postDetail.getTitle());
            if (postDetail.isVideo()) {
                setTitleWithTag(R.drawable.video_jian, len, text.toString(),
                        Color.parseColor("#FF3939"),
                        Color.parseColor("#FF3939"), true);
            } else {
                SpannableString content = new SpannableString(text.toString());
                OutlineTagSpan tagSpan = new OutlineTagSpan(Color.parseColor("#FF3939"),
                        Color.parseColor("#FF3939"));
                tagSpan.setBorderVisible(true);
                content.setSpan(tagSpan, 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                content.setSpan(new RelativeSizeSpan(0.5f), 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvTitle.setText(content);
                tvPostTitle.setText(content);
            }
        } else {
            // With no tag the status icon is hidden. Video posts still get the video icon, called
            // with len 0 so that no tag spans are added.
            ivStatus.setVisibility(View.GONE);
            if (postDetail.isVideo()) {
                setTitleWithTag(R.drawable.video_jian, 0, postDetail.getTitle(),
                        Color.parseColor("#FF3939"),
                        Color.parseColor("#FF3939"), true);
            } else {
                tvTitle.setText(postDetail.getTitle());
                tvPostTitle.setText(postDetail.getTitle());
            }
        }
        // Visibility depends on the raw title only, so a post with a tag but an empty title hides
        // the title view.
        tvTitle.setVisibility(TextUtils.isEmpty(postDetail.getTitle()) ? View.GONE : View.VISIBLE);
        // The time line reads publish time, " · ", then location.
        tvTime.setText(postDetail.getPublishTime() + " · " + postDetail.getLocation());
        // Content is hidden when it is non-empty and identical to the title, so the same text is
        // not shown twice.
        if (!TextUtils.isEmpty(postDetail.getContent()) && postDetail.getContent().equals(postDetail.getTitle())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(postDetail.getContent());
        }
        // Tapping the content toggles the sticky circle bar, using the same guards as the scroll
        // handler.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleShown) {
                    hideCircleHeader();
                } else {
                    showCircleHeader();
                }
            }
        });
        // postDetail already exists here, so buildPostFromForum only attaches the media for its
        // type.
        buildPostFromForum();
        updateLikeIcon(postDetail.getLikeStatus() == 1);
        userLayout.setOnClickListener(v -> onOwnerClicked(owner, v));
        tvFollow.setOnClickListener(v -> onFollowClicked(v));
        // The vote block is shown only when the vote has options. VoteAdapter also receives the
        // post id and the header view.
        if (postDetail.getVote() != null && postDetail.getVote().getOptions().size() > 0) {
            voteLayout.setVisibility(View.VISIBLE);
            voteList.setAdapter(new VoteAdapter(this, postId, postDetail.getVote(), headerView));
        } else {
            voteLayout.setVisibility(View.GONE);
        }
        if (postDetail.getReadInfo() != null) {
            bindReadInfo(postDetail.getReadInfo());
        }
        lvShare.setAdapter(new ShareAdapter(buildShareItems()));
        // post() defers the measure until after layout, so getTop() returns the real position. For
        // example, a top of 300 px at density 3 gives 300 + 210 = 510 px.
        userLayout.post(new Runnable() {
            @Override
            public void run() {
                headerOffset = userLayout.getTop() + CommonUtils.dp2px(PostsDetailActivity.this, 70);
            }
        });
    }

    /**
     * Anonymous owners (anonymous == 1) open nothing. Otherwise the homepage opens with the page
     * key plus a suffix as the source.
     */
    private void onOwnerClicked(OwnerEntity owner, View v) {
        if (owner.getAnonymous() == 1) {
            return;
        }
        openHomepage(getPageKey() + "_communityDetailSender", postDetail.getOwnerId());
    }

    /**
     * Flips the follow flag and restyles the button at once, before the request is sent. The
     * request result only produces a toast.
     */
    private void onFollowClicked(View v) {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }
        postDetail.setFollowed(!postDetail.isFollowed());
        if (postDetail.isFollowed()) {
            followUser(postDetail.getOwnerId());
            tvFollow.setText("已关注");
            tvFollow.setTextColor(getResources().getColor(R.color.grey_main));
            tvFollow.setBackgroundResource(R.drawable.shape_rectangle_normal);
        } else {
            unfollowUser(postDetail.getOwnerId());
            tvFollow.setText("关注");
            tvFollow.setTextColor(getResources().getColor(R.color.red));
            tvFollow.setBackgroundResource(R.drawable.shape_rectangle_selected);
        }
    }

    /**
     * Scales the banner so that it spans the screen width minus 60dp at the image's aspect ratio.
     * For example, with a 1080 px screen at density 3 there are 900 px left, and a 300x100 image
     * gives 900 / 300 * 100 = 300 px tall.
     */
    private void bindReadInfo(PostReadInfo info) {
        float w = Integer.valueOf(info.getWidth()).floatValue();
        float computedHeight = (getScreenWidth() - CommonUtils.dp2px(this, 60)) / w * info.getHeight();
        // Type 1 and type 2 sit in different parents, so they need RelativeLayout and LinearLayout
        // params respectively. Other types leave both views' visibility unchanged and load into
        // ivReadType2.
        switch (info.getType()) {
            case 1:
                ivReadType1.setVisibility(View.VISIBLE);
                ivReadType2.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivReadType1.getLayoutParams();
                layoutParams1.height = (int) computedHeight;
                ivReadType1.setLayoutParams(layoutParams1);
                break;
            case 2:
                ivReadType1.setVisibility(View.GONE);
                ivReadType2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ivReadType2.getLayoutParams();
                layoutParams2.height = (int) computedHeight;
                ivReadType2.setLayoutParams(layoutParams2);
                break;
        }

        ImageView image = info.getType() == 1 ? ivReadType1 : ivReadType2;
        glideManager.load(info.getImageUrl()).centerCrop().into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link as a plain VIEW-less intent with the URI as data. Any failure,
                // such as no matching activity, is swallowed.
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(info.getLinkUrl()));
                    startActivity(intent);
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    /**
     * Prepends one placeholder character and draws the video icon over it with CenteredImageSpan,
     * so the tag spans move to [1, 1 + len). strict picks the outlined span instead of the filled
     * one, and len 0 adds the icon only. For example, len 2 puts the icon at 0 and the tag at 1 to
     * 2.
     */
    public void setTitleWithTag(int resId, int len, String suffix, int bgColor, int textColor, boolean strict) {
        String title = "\u203B" + suffix;
        SpannableString content = new SpannableString(title);
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        content.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (len > 0) {
            if (strict) {
                content.setSpan(new OutlineTagSpan(bgColor, textColor), 1, 1 + len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                content.setSpan(new TagSpan(bgColor, textColor), 1, 1 + len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            content.setSpan(new RelativeSizeSpan(0.5f), 1, 1 + len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tvTitle.setText(content);
        tvPostTitle.setText(content);
    }

    /**
     * Order of the header share row. The int codes are the ones ShareAdapter and ShareCallback
     * turn into keys: 1 weixin, 0 weixin_timeline, 2 qq, 10 qzone, 4 weibo.
     */
    private ArrayList<ShareHelper.ShareResult> buildShareItems() {
        ArrayList<ShareHelper.ShareResult> list = new ArrayList<>();
        list.add(new ShareHelper.ShareResult(1, R.drawable.share_friend));
        list.add(new ShareHelper.ShareResult(0, R.drawable.share_friends));
        list.add(new ShareHelper.ShareResult(2, R.drawable.share_qq));
        list.add(new ShareHelper.ShareResult(10, R.drawable.share_qzone));
        list.add(new ShareHelper.ShareResult(4, R.drawable.share_sina));
        return list;
    }

    /**
     * Status "0" means success here, as in the other status checks in this screen. Any other
     * status shows the server message. The page key is sent with the request.
     */
    public void followUser(String uid) {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }
        BirthdayApi.followUser(getPageKey(), uid, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp baseResp) {
                dismissLoadingDialog();
                if ("0".equals(baseResp.getValue("status"))) {
                    showToast("关注成功");
                } else {
                    showToast(baseResp.getValue("message"));
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Mirror of followUser, using the unfollow endpoint and its own success text.
     */
    public void unfollowUser(String uid) {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }
        BirthdayApi.unfollowUser(uid, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp baseResp) {
                dismissLoadingDialog();
                if ("0".equals(baseResp.getValue("status"))) {
                    showToast("已取消关注");
                } else {
                    showToast(baseResp.getValue("message"));
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Fetches the products for the stored city id. bindPostDetail has already made the grid
     * visible, so on an error or an empty list the grid keeps whatever adapter it had before.
     */
    private void loadShopGoods(final String ids) {
        BirthdayApi.getStoreProducts(
                PrefUtils.getInstance(this).getCityId(), ids, new ApiCallback<StoreProductResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int i, StoreProductResp storeProductEntity) {
                        if (isFinishing() || storeProductEntity == null) {
                            return;
                        }

                        if (storeProductEntity.getShops() != null && storeProductEntity.getShops().size() > 0) {
                            if (gvShop != null) {
                                gvShop.setAdapter(new ShopAdapter(storeProductEntity.getShops()));
                            }
                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {

                    }
                });
    }

    /**
     * Builds a local detail from ForumEntity when there is one and no detail has been loaded. Type 2 then shows the image grid
     * and type 3 the video.
     */
    private void buildPostFromForum() {
        if (forumEntity != null && postDetail == null) {
            postDetail = new PostsDetailResp();

            postDetail.setType(forumEntity.getType());
            if (forumEntity.getImages() != null && forumEntity.getImages().size() > 0) {
                postDetail.setImages(forumEntity.getImages());
            }
            // Video fields are copied only when a snapshot exists, because initVideo sizes its
            // layout from the snapshot.
            if (forumEntity.getVideoSnap() != null) {
                postDetail.setVideoUrl(forumEntity.getVideo());
                postDetail.setVideoMins((int) forumEntity.getVideoMins());
                postDetail.setVideoSnap(forumEntity.getVideoSnap());
            }
        }

        if (postDetail == null) {
            return;
        }

        // Types other than 2 and 3 add no media and leave mediaLayout as it is.
        switch (postDetail.getType()) {
            case 2:
                initImageGrid();
                break;
            case 3:
                initVideo();
                break;
        }
    }

    /**
     * Scrolls back by the accumulated scrollY. onScrolled then subtracts the same distance,
     * bringing scrollY toward 0, and the top bar and title bar are hidden.
     */
    private void scrollToTop() {
        listDetail.scrollBy(0, -scrollY);
        topLayout.setVisibility(View.GONE);
        postTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Scrolls so the header's bottomView reaches the top. For example, bottomView top 800 with
     * scrollY 200 scrolls 600 further down. Any exception, such as an uninflated header, is
     * ignored.
     */
    private void scrollToPostTitle() {
        try {
            int titleTop = bottomView.getTop();
            listDetail.scrollBy(0, titleTop - scrollY);
            circleLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * The grid is built once, and its sizing depends on the image count at that moment. One image
     * gives a single column at computeImageSize with no spacing. More than 4 gives 3 columns. 2 to
     * 4 gives 2 columns at 208dp wide, which is two 100dp cells plus 8dp spacing.
     */
    private void initImageGrid() {
        if (postDetail == null) {
            return;
        }

        if (gridImages == null) {
            gridImages = new MyGridView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridImages.setHorizontalSpacing(CommonUtils.dp2px(this, 8));
            gridImages.setVerticalSpacing(CommonUtils.dp2px(this, 8));
            gridImages.setSelector(new ColorDrawable(0));
            if (postDetail.getImages().size() == 1) {
                QiniuUploadResp img = postDetail.getImages().get(0);
                int[] size = computeImageSize(img.getWidth(), img.getHeight());
                layoutParams.width = size[0];
                layoutParams.height = size[1];
                gridImages.setNumColumns(1);
                gridImages.setVerticalSpacing(0);
                gridImages.setHorizontalSpacing(0);
            } else if (postDetail.getImages().size() > 4) {
                gridImages.setNumColumns(3);
            } else {
                gridImages.setNumColumns(2);
                layoutParams.width = CommonUtils.dp2px(this, 208);
            }
            gridImages.setLayoutParams(layoutParams);
        }

        if (imageAdapter == null) {
            imageAdapter = new ForumImageAdapter();
            gridImages.setAdapter(imageAdapter);
        }

        // The adapter is refilled on every call. The click listener reads the URLs from the
        // adapter, so the preview always matches the grid.
        imageAdapter.setImages(postDetail.getImages());
        gridImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openImagePreview(position, imageAdapter.getUrls());
            }
        });
        // Clearing mediaLayout first means the grid replaces any earlier media instead of
        // stacking.
        mediaLayout.removeAllViews();
        mediaLayout.addView(gridImages);
    }

    private void openImagePreview(int position, ArrayList<String> imgs) {
        Intent intent = new Intent();
        intent.setClass(this, ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", imgs);
        startActivity(intent);

        trackImageView();
    }

    /**
     * Builds one statistics record of type 3 with common params, uid, time in seconds, category,
     * event name and post params. The record is added only when a person exists; otherwise the
     * empty array is still sent. A JSONException is only logged.
     */
    private void trackImageView() {
        Person person = MyApplication.getInstance().getPerson();
        JSONArray jsonArray = new JSONArray();
        if (person != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", 3);
                JSONObject logObject = new JSONObject();
                StatisticsHelper.fillCommonParams(logObject);
                logObject.put("uid", MyApplication.getInstance().getUserAccount().getUid());
                logObject.put("time", TimeUtils.formatTime(System.currentTimeMillis() / 1000));
                logObject.put("category", "community_event");
                logObject.put("name", "viewImg");
                JSONObject params = new JSONObject();
                params.put("p", AppConstants.PLATFORM);
                params.put("post_id", postId);
                params.put("path", "img_detail");
                params.put("cityId", PrefUtils.getInstance(getApplicationContext()).getCityId());
                logObject.put("params", params);
                object.put("data", logObject);
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BirthdayApi.reportBatch(jsonArray, null);
    }

    /**
     * Inflates the video item once and sizes it from the snapshot, with the play icon hidden. The
     * cover is reloaded on every call. A tap opens PLMediaPlayerActivity with the video URL, a
     * path tag and the post id.
     */
    private void initVideo() {
        if (postDetail == null || TextUtils.isEmpty(postDetail.getVideoUrl())) {
            return;
        }

        if (videoView == null) {
            videoView = View.inflate(this, R.layout.item_forum_video, null);
            ivVideoCover = (ImageView) videoView.findViewById(R.id.iv_img);
            ivVideoPlay = (ImageView) videoView.findViewById(R.id.iv_play);
            tvVideoTime = (TextView) videoView.findViewById(R.id.tv_time);
            videoLayout = (RelativeLayout) videoView.findViewById(R.id.videoLayout);
            ivVideoPlay.setVisibility(View.GONE);

            QiniuUploadResp res = postDetail.getVideoSnap();
            int[] size = computeImageSize(res.getWidth(), res.getHeight());
            videoLayout.setLayoutParams(new LinearLayout.LayoutParams(size[0], size[1]));
        }
        glideManager.load(postDetail.getVideoSnap().getUrl()).centerCrop().into(ivVideoCover);
        try {
            // formatElapsedTime takes seconds; for example 75 becomes "01:15". Any exception
            // leaves the previous text.
            tvVideoTime.setText(DateUtils.formatElapsedTime(postDetail.getVideoDuration()));
        } catch (Exception e) {

        }
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PostsDetailActivity.this, PLMediaPlayerActivity.class);
                intent.putExtra("videoPath", postDetail.getVideoUrl());
                intent.putExtra("path", "video_detail");
                intent.putExtra("postId", postId);
                startActivity(intent);
            }
        });
        mediaLayout.removeAllViews();
        mediaLayout.addView(videoView);
    }

    /**
     * The like count changes locally only when the status is "0", but refreshCounters redraws the
     * bar for any non-null response. No loading dialog is shown.
     */
    private void likePost() {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }

        if (postDetail == null) {
            return;
        }

        BirthdayApi.likePost(postDetail.getPostId(), new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int status, BaseResp baseResp) {
                if (isFinishing() || baseResp == null) {
                    return;
                }

                if ("0".equals(baseResp.getValue("status"))) {
                    postDetail.setLikeStatus(1);
                    postDetail.setLikeCount(postDetail.getLikeCount() + 1);
                }
                refreshCounters();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Mirror of likePost: on status "0" the like status becomes 0 and the count goes down by one.
     */
    private void unlikePost() {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }

        if (postDetail == null) {
            return;
        }

        BirthdayApi.unlikePost(postDetail.getPostId(), new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int status, BaseResp baseResp) {
                if (isFinishing() || baseResp == null) {
                    return;
                }

                if ("0".equals(baseResp.getValue("status"))) {
                    postDetail.setLikeStatus(0);
                    postDetail.setLikeCount(postDetail.getLikeCount() - 1);
                }
                refreshCounters();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * On success it updates the comment's fields and then calls reloadComments, which clears every
     * page and fetches the hot page and the first page again. Any further pages loaded earlier are
     * dropped.
     */
    private void likeComment(final PostCommentEntity comment) {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }

        if (postDetail == null) {
            return;
        }

        BirthdayApi.likeComment(postDetail.getPostId(), comment.getId(), new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int status, BaseResp baseResp) {
                if (isFinishing() || baseResp == null) {
                    return;
                }

                if ("0".equals(baseResp.getValue("status"))) {
                    comment.setViewCount(1);
                    comment.setHotScore(comment.getLikeCount() + 1);
                    reloadComments();
                }
                // The section adapter is notified for any non-null response, even when the status
                // is not "0".
                if (sectionAdapter != null) {
                    sectionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                showToast(e.getMessage());
            }
        });
    }

    private void unlikeComment(final PostCommentEntity comment) {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }

        if (postDetail == null) {
            return;
        }

        BirthdayApi.unlikeComment(postDetail.getPostId(), comment.getId(), new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int status, BaseResp baseResp) {
                if (isFinishing() || baseResp == null) {
                    return;
                }

                if ("0".equals(baseResp.getValue("status"))) {
                    comment.setViewCount(0);
                    comment.setHotScore(comment.getLikeCount() - 1);
                    reloadComments();
                }
                if (sectionAdapter != null) {
                    sectionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * The toast, the local count and the counter redraw all happen only on status "0". Network
     * errors are silent.
     */
    private void favourPost() {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }

        if (postDetail == null) {
            return;
        }

        BirthdayApi.favourPost(postDetail.getPostId(), new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int status, BaseResp baseResp) {
                if (isFinishing() || baseResp == null) {
                    return;
                }

                if ("0".equals(baseResp.getValue("status"))) {
                    showToast("收藏成功");
                    postDetail.setFavourStatus(1);
                    postDetail.setFavourCount(postDetail.getFavourCount() + 1);
                    refreshCounters();
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * Mirror of favourPost: on status "0" the favour status becomes 0 and the count goes down by
     * one.
     */
    private void unfavourPost() {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }

        if (postDetail == null) {
            return;
        }

        BirthdayApi.unfavourPost(postDetail.getPostId(), new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int status, BaseResp baseResp) {
                if (isFinishing() || baseResp == null) {
                    return;
                }

                if ("0".equals(baseResp.getValue("status"))) {
                    showToast("取消收藏成功");
                    postDetail.setFavourStatus(0);
                    postDetail.setFavourCount(postDetail.getFavourCount() - 1);
                    refreshCounters();
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * Redraws the bottom bar from postDetail. A comment count of 0 shows the empty text, otherwise
     * the count followed by "个评论 >"; then the like and favour counts and icons.
     */
    private void refreshCounters() {
        if (postDetail == null) {
            return;
        }

        if (postDetail.getCommentCount() == 0) {
            tvCommentCnt.setText("没有评论");
        } else {
            tvCommentCnt.setText(postDetail.getCommentCount() + "个评论 >");
        }
        tvLike.setText(String.valueOf(postDetail.getLikeCount()));
        tvFavour.setText(String.valueOf(postDetail.getFavourCount()));
        updateLikeIcon(postDetail.getLikeStatus() == 1);
        updateFavourIcon(postDetail.getFavourStatus() == 1);
    }

    /**
     * setCompoundDrawables uses the bounds exactly as given, so each drawable gets its minimum
     * size before it is attached.
     */
    private void updateLikeIcon(boolean liked) {
        if (liked) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_post_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawable = getResources().getDrawable(R.drawable.icon_forum_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLike.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_post_unlike);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawable = getResources().getDrawable(R.drawable.icon_forum_unlike);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLike.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Favour status 1 shows the collected icon and anything else shows the uncollected one. Bounds
     * are set for the same reason as in updateLikeIcon.
     */
    private void updateFavourIcon(boolean favoured) {
        Drawable favIcon;
        if (favoured) {
            favIcon = getResources().getDrawable(R.drawable.icon_forum_collect);
            favIcon.setBounds(0, 0, favIcon.getMinimumWidth(), favIcon.getMinimumHeight());
            tvFavour.setCompoundDrawables(favIcon, null, null, null);
        } else {
            favIcon = getResources().getDrawable(R.drawable.icon_forum_uncollect);
            favIcon.setBounds(0, 0, favIcon.getMinimumWidth(), favIcon.getMinimumHeight());
            tvFavour.setCompoundDrawables(favIcon, null, null, null);
        }
    }

    /**
     * Success stores the response, binds the header, redraws the counters and scrolls to the top.
     * An error with code 400 finishes the screen, while other errors only toast. This is also
     * called when the homepage screen returns (request 3).
     */
    private void loadPostDetail() {
        BirthdayApi.getPostDetail(postId, new ApiCallback<PostsDetailResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int status, PostsDetailResp postsDetailResp) {
                dismissLoadingDialog();
                if (isFinishing() || postsDetailResp == null) {
                    return;
                }

                postDetail = postsDetailResp;
                bindPostDetail();
                refreshCounters();
                scrollToTop();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
                if (e.getCode() == 400) {
                    finish();
                }
            }
        });
    }

    /**
     * Backs the header's share row. getView inflates a fresh view each time without reusing
     * convertView. A tap maps the type code to a channel key and shares without extras; an
     * unlisted code leaves the key empty, so no channel text is applied.
     */
    class ShareAdapter extends BaseAdapter {

        ArrayList<ShareHelper.ShareResult> items;

        public ShareAdapter(ArrayList<ShareHelper.ShareResult> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.shareutil_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView tv = (TextView) view.findViewById(R.id.tv);

            ShareHelper.ShareResult shareResult = items.get(position);
            img.setBackgroundResource(shareResult.getIconRes());

            tv.setVisibility(View.GONE);

            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String key = "";
                    switch (shareResult.getType()) {
                        case 1:
                            key = keyWeixin;
                            break;
                        case 0:
                            key = keyWeixinTimeline;
                            break;
                        case 2:
                            key = keyQq;
                            break;
                        case 10:
                            key = keyQzone;
                            break;
                        case 4:
                            key = keyWeibo;
                            break;
                    }
                    share(key, false);
                }
            });
            return view;
        }
    }

    /**
     * Shows one page of comments. collapsed limits the hot page to its first five entries.
     */
    class CommentAdapter extends RecyclerView.Adapter {

        private boolean collapsed;
        private ArrayList<PostCommentEntity> comments = new ArrayList<PostCommentEntity>();

        CommentAdapter(boolean collapsed, ArrayList<PostCommentEntity> comments) {
            this.collapsed = collapsed;
            this.comments = comments;
            // When an answer was playing before the reload, its state, URL, progress and position
            // are copied into the matching fresh entity, matched by comment id against the audio
            // id. This lets the binding code resume or pause it.
            if (currentAudio != null) {
                for (PostCommentEntity commentEntity : comments) {
                    if (commentEntity.getId().equals(currentAudio.getId())) {
                        CommentAudioEntity audio = commentEntity.getAudio();
                        if (audio != null) {
                            audio.setState(currentAudio.getState());
                            audio.setUrl(currentAudio.getUrl());
                            audio.setProgress(currentAudio.getProgress());
                            audio.setPosition(currentAudio.getPosition());
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // For example, 8 comments collapsed show 5, 3 show 3, and an uncollapsed list shows
            // all of them.
            return collapsed ? (comments.size() <= 5 ? comments.size() : 5) : comments.size();
        }


        public ArrayList<PostCommentEntity> getComments() {
            return comments;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createCommentHolder(viewGroup, viewType);
        }

        public CommentHolder createCommentHolder(ViewGroup parent, int position) {
            // The view is inflated with a null parent, so the item layout's root layout params
            // from XML are not applied.
            View view = View.inflate(PostsDetailActivity.this, R.layout.item_comment_list, null);
            CommentHolder holder = new CommentHolder(view);
            holder.userLayout = (LinearLayout) view.findViewById(R.id.userLayout);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.vIcon = (ImageView) view.findViewById(R.id.iv_v);
            holder.nickname = (TextView) view.findViewById(R.id.tv_nickname);
            holder.sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
            holder.ownerTag = (TextView) view.findViewById(R.id.tv_owner);
            holder.actionIcon = (ImageView) view.findViewById(R.id.iv_action);
            holder.commentText = (TextView) view.findViewById(R.id.tv_comment);
            holder.moreText = (TextView) view.findViewById(R.id.tv_more);
            holder.replyLayout = (LinearLayout) view.findViewById(R.id.replyLayout);
            holder.replyList = (MyListView) view.findViewById(R.id.list_reply);
            holder.likeIcon = (ImageView) view.findViewById(R.id.iv_like);
            holder.likeCount = (TextView) view.findViewById(R.id.tv_likeCnt);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.activityText = (TextView) view.findViewById(R.id.tv_activity);
            holder.likeLayout = (LinearLayout) view.findViewById(R.id.likeLayout);
            holder.floorText = (TextView) view.findViewById(R.id.tv_floor);
            holder.audioLayout = (LinearLayout) view.findViewById(R.id.audioLayout);
            holder.durationText = (TextView) view.findViewById(R.id.tv_duration);
            holder.privateIcon = (ImageView) view.findViewById(R.id.iv_private);
            holder.audioIcon = (ImageView) view.findViewById(R.id.iv_audio);
            holder.playProgress = view.findViewById(R.id.playProgress);
            holder.actionView = (LinearLayout) view.findViewById(R.id.actionView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCommentHolder((CommentHolder) holder, position);
        }

        /**
         * Binds one comment: author row, activity label, like count, time, text or audio block,
         * floor line, like icon, up to two replies and the click handlers. It returns early when
         * the screen is finishing.
         */
        public void bindCommentHolder(final CommentHolder holder, int position) {
            final PostCommentEntity postComment = comments.get(position);
            final OwnerEntity owner = postComment.getOwner();
            if (isFinishing()) {
                return;
            }
            if (owner != null) {
                if (PrefUtils.getVerifiedUids().contains(owner.getUserId())) {
                    holder.vIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.vIcon.setVisibility(View.GONE);
                }
                glideManager.load(owner.getAvatarUrl()).centerCrop().placeholder(R.drawable.default_avator).into(holder.avatar);
                holder.nickname.setText(owner.getNickname());
                // In this adapter 1 maps to male, -1 hides the icon, and any other value maps to
                // female.
                holder.sexIcon.setImageResource(owner.getGender() == 1 ? R.drawable.icon_forum_male : R.drawable.icon_forum_female);
                holder.sexIcon.setVisibility(owner.getGender() == -1 ? View.GONE : View.VISIBLE);
                // An owner flag of 1 marks comments written by the post owner.
                holder.ownerTag.setVisibility(postComment.getOwnerFlag() == 1 ? View.VISIBLE : View.GONE);
                holder.userLayout.setOnClickListener(v -> onCommentOwnerClicked(owner, postComment, v));
            }
            // The label shows the name of the last type-1 activity. It is made visible whenever
            // the list is non-empty, even if no entry is of type 1.
            if (postComment.getActivities() != null && postComment.getActivities().size() > 0) {
                holder.activityText.setVisibility(View.VISIBLE);
                for (ForumActivityEntity entity : postComment.getActivities()) {
                    if (entity.getType() == 1) {
                        holder.activityText.setText(entity.getName());
                    }
                }
            } else {
                holder.activityText.setVisibility(View.GONE);
            }
            holder.likeCount.setText(String.valueOf(postComment.getLikeCount()));
            holder.timeText.setText(postComment.getTime());

            // text becomes the floor line. For a played answer the play count comes first; for
            // example 3 plays on floor 5 give "已播放3次  5楼".
            StringBuilder text = new StringBuilder();
            final CommentAudioEntity audio = postComment.getAudio();
            if (audio != null) {
                holder.commentText.setVisibility(View.GONE);
                holder.audioLayout.setVisibility(View.VISIBLE);
                // The private icon shows while isPlayed() is false; tapping such an answer only
                // shows the "not public" toast.
                holder.privateIcon.setVisibility(audio.isPlayed() ? View.GONE : View.VISIBLE);
                // Banner images are sized in dp from each info's width and height with a 10dp
                // right margin. The container is cleared first because holders are reused.
                if (postComment.getReadInfos() != null && postComment.getReadInfos().size() > 0) {
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.actionView.removeAllViews();
                    for (final PostReadInfo info : postComment.getReadInfos()) {
                        ImageView imageView = new ImageView(PostsDetailActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.width = CommonUtils.dp2px(PostsDetailActivity.this, info.getWidth());
                        layoutParams.height = CommonUtils.dp2px(PostsDetailActivity.this, info.getHeight());
                        layoutParams.rightMargin = CommonUtils.dp2px(PostsDetailActivity.this, 10);
                        imageView.setLayoutParams(layoutParams);
                        glideManager.load(info.getImageUrl()).centerCrop().into(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtils.openUrl(PostsDetailActivity.this, info.getLinkUrl());
                            }
                        });
                        holder.actionView.addView(imageView);
                    }
                } else {
                    holder.actionView.setVisibility(View.GONE);
                }
                // Other users' paid answers that have been played get the "付费偷听" suffix after the
                // duration text.
                StringBuilder duration = new StringBuilder();
                duration.append(audio.getDurationText());
                if (audio.isPlayed()) {
                    text.append("已播放" + audio.getPlayCount() + "次" + "  ");
                    if (!isSelf && audio.isPaid()) {
                        duration.append("  付费偷听");
                    }
                }
                holder.durationText.setText(duration.toString());
                // The progress bar width comes from the stored progress, which trackAudioProgress
                // saves in dp between 0 and 146.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.playProgress.getLayoutParams();
                layoutParams.width = CommonUtils.dp2px(PostsDetailActivity.this, audio.getProgress());
                holder.playProgress.setLayoutParams(layoutParams);
                // Binding acts on the stored state, so every notifyDataSetChanged runs this again.
                // State 2 calls playAudio, which does nothing while the player is already playing,
                // and restarts the animation. State 3 pauses and state 4 stops.
                switch (audio.getState()) {
                    case 1:
                        // preparing; playback is started by markAudioRead
                        break;
                    case 2:
                        playAudio(audio);
                        startAudioAnim(audio, holder.audioIcon, holder.playProgress);
                        break;
                    case 3:
                        //pause
                        pauseAudio(audio, holder.audioIcon);
                        break;
                    case 4:
                        //stop
                        stopAudio(audio, holder.audioIcon);
                        break;
                }

                // A tap on an answer that is not played only shows a toast. For a played answer
                // with a URL, state 2 pauses and states 3 and 4 play, while state 1 does nothing.
                // Without a URL the answer is fetched through markAudioRead, which may lead to
                // payment.
                holder.audioLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audio.isPlayed()) {
                            if (audio.isPaid()) {
                                CommonUtils.trackEvent(PostsDetailActivity.this, "taluolisten");
                            }
                            if (!TextUtils.isEmpty(audio.getUrl())) {
                                switch (audio.getState()) {
                                    case 2:
                                        pauseAudio(audio, holder.audioIcon);
                                        break;
                                    case 3:
                                    case 4:
                                        playAudio(audio);
                                        startAudioAnim(audio, holder.audioIcon, holder.playProgress);
                                        break;
                                }
                            } else {
                                currentAudio = audio;
                                markAudioRead(audio.getId());
                            }
                        } else {
                            showToast("此回答不公开");
                        }
                    }
                });
            } else {
                holder.commentText.setVisibility(View.VISIBLE);
                holder.audioLayout.setVisibility(View.GONE);
                holder.commentText.setText(postComment.getContent());
            }
            text.append(postComment.getFloor() + "楼");
            holder.floorText.setText(text.toString());
            holder.likeIcon.setImageResource(postComment.getLikeStatus() == 1 ? R.drawable.icon_forum_like : R.drawable.icon_forum_unlike);

            // Replies appear only when there are some. ReplyAdapter gets the comment author's uid
            // and leaves out "回复 @name" when a reply targets that user. "更多N条评论 >" shows when
            // moreCount is above 0.
            ArrayList<CommentReplyEntity> replies = postComment.getReplies();
            if (replies != null && replies.size() > 0) {
                holder.replyLayout.setVisibility(View.VISIBLE);
                if (owner != null) {
                    holder.replyList.setAdapter(new ReplyAdapter(owner.getUserId(), replies));
                }
                holder.moreText.setVisibility(postComment.getMoreCount() > 0 ? View.VISIBLE : View.GONE);
                holder.moreText.setText("更多" + postComment.getMoreCount() + "条评论 >");
            } else {
                holder.replyLayout.setVisibility(View.GONE);
            }
            // "More" opens the comment page without the reply popup. A tap on the item opens it
            // with the popup, except for audio comments, where openCommentPage always sends false.
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentPage(false, postComment);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentPage(true, postComment);
                }
            });
            holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAbusePopup(holder.actionIcon, postComment.getId());
                }
            });
            holder.likeLayout.setOnClickListener(new CommentLikeClickListener(postComment));
        }

        private void onCommentOwnerClicked(OwnerEntity owner, PostCommentEntity postComment, View v) {
            if (owner.getAnonymous() == 1) {
                return;
            }
            openHomepage(getPageKey() + "_communityCommit", postComment.getUid());
        }

        /**
         * Opens PostCommentActivity with request code 1, passing the comment, post id, isSelf and
         * the draft. The commentOpening guard stops a second launch until onActivityResult clears
         * it.
         */
        private void openCommentPage(boolean isShowPop, final PostCommentEntity postComment) {
            if (commentOpening) {
                return;
            }

            commentOpening = true;
            Intent intent = new Intent(PostsDetailActivity.this, PostCommentActivity.class);
            intent.putExtra("CommentEntity", postComment);
            intent.putExtra("postId", postId);
            intent.putExtra("isSelf", isSelf);
            if (postComment.getAudio() != null) {
                intent.putExtra("isShowPop", false);
            } else {
                intent.putExtra("isShowPop", isShowPop);
            }
            intent.putExtra("comment", comment);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Author achievement icons shown in the header's horizontal list. Each icon is a plain 16dp
     * ImageView loaded with Glide.
     */
    class ImageListAdapter extends RecyclerView.Adapter<ImageHolder> {

        private ArrayList<String> images = new ArrayList<String>();

        ImageListAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        public ImageHolder createImageHolder(ViewGroup parent, int position) {
            ImageView imageView = new ImageView(PostsDetailActivity.this);
            return new ImageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            bindImageHolder(holder, position);
        }

        public void bindImageHolder(ImageHolder holder, int position) {
            if (isFinishing()) {
                return;
            }
            String url = images.get(position);
            glideManager.load(url).centerCrop().placeholder(R.drawable.default_img).into(holder.imageView);
        }
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        /**
         * The item view is the ImageView itself, fixed at 16x16dp through RecyclerView layout
         * params.
         */
        ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(CommonUtils.dp2px(PostsDetailActivity.this, 16), CommonUtils.dp2px(PostsDetailActivity.this, 16));
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Product cards for the shop grid. Views are reused through the ShopHolder stored in the
     * view's tag.
     */
    class ShopAdapter extends BaseAdapter {

        private ArrayList<ShopEntity> shops = new ArrayList<>();

        ShopAdapter(ArrayList<ShopEntity> shops) {
            this.shops = shops;
        }

        @Override
        public int getCount() {
            return shops.size();
        }

        @Override
        public Object getItem(int position) {
            return shops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ShopHolder();
                view = View.inflate(PostsDetailActivity.this, R.layout.item_forum_shop, null);
                holder.imageView = (ImageView) view.findViewById(R.id.iv_img);
                holder.nameText = (TextView) view.findViewById(R.id.tv_nickname);
                holder.labelText = (TextView) view.findViewById(R.id.tv_label);
                holder.priceText = (TextView) view.findViewById(R.id.tv_price);
                holder.oriPriceText = (TextView) view.findViewById(R.id.tv_oriPrice);
                holder.badgeText = (TextView) view.findViewById(R.id.tv_badge);
                holder.itemView = (RelativeLayout) view.findViewById(R.id.itemView);
                view.setTag(holder);
            } else {
                holder = (ShopHolder) view.getTag();
            }
            ShopEntity shop = shops.get(position);
            glideManager.load(shop.getImage()).centerCrop().placeholder(R.drawable.default_img).into(holder.imageView);
            holder.nameText.setText(shop.getName());
            // Labels that are empty or the literal text "null" (in any case) are hidden.
            if (!TextUtils.isEmpty(shop.getLabel()) && !"null".equalsIgnoreCase(shop.getLabel())) {
                holder.labelText.setVisibility(View.VISIBLE);
                holder.labelText.setText(shop.getLabel());
            } else {
                holder.labelText.setVisibility(View.GONE);
            }
            holder.priceText.setText("¥" + shop.getPrice());
            holder.oriPriceText.setText("¥" + shop.getOriginalPrice());
            // setFlags replaces every paint flag with the strike-through flag alone, so
            // anti-aliasing is turned back on afterwards.
            holder.oriPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oriPriceText.getPaint().setAntiAlias(true);
            holder.itemView.setOnClickListener(v -> onShopClicked(shop, v));
            return view;
        }

        /**
         * Opens the shop URL as intent data with the unit id and page key as extras. Any failure,
         * such as no activity for the URL, is ignored.
         */
        private void onShopClicked(ShopEntity shop, View v) {
            try {
                Intent intent = new Intent();
                intent.putExtra("unitId", shop.getUnitId());
                intent.putExtra("r", getPageKey());
                intent.setData(Uri.parse(shop.getUrl()));
                startActivity(intent);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    class ShopHolder {
        ImageView imageView;
        TextView nameText;
        TextView labelText;
        TextView priceText;
        TextView oriPriceText;
        TextView badgeText;
        RelativeLayout itemView;
    }

    /**
     * Images of an image post for the media grid. setImages ignores null and keeps the previous
     * list. getUrls feeds the preview screen in the same order as the grid.
     */
    class ForumImageAdapter extends BaseAdapter {

        private ArrayList<QiniuUploadResp> images = new ArrayList<QiniuUploadResp>();

        public void setImages(ArrayList<QiniuUploadResp> images) {
            if (images == null) {
                return;
            }
            this.images = images;
            notifyDataSetChanged();
        }

        public ArrayList<String> getUrls() {
            ArrayList<String> urls = new ArrayList<String>();
            for (QiniuUploadResp res : images) {
                urls.add(res.getUrl());
            }
            return urls;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isFinishing()) {
                return convertView;
            }
            GridHolder gridHolder;
            View view = convertView;
            if (view == null) {
                view = View.inflate(PostsDetailActivity.this, R.layout.grid_forum_img, null);
                gridHolder = new GridHolder();
                gridHolder.addLayout = (RelativeLayout) view.findViewById(R.id.addLayout);
                gridHolder.imgLayout = (RelativeLayout) view.findViewById(R.id.imgLayout);
                gridHolder.imageView = (ImageView) view.findViewById(R.id.iv_img);
                gridHolder.deleteIcon = (ImageView) view.findViewById(R.id.iv_del);
                view.setTag(gridHolder);
            } else {
                gridHolder = (GridHolder) view.getTag();
            }
            // The shared grid layout also has delete and add parts, and both are hidden here so
            // that only the image shows.
            gridHolder.deleteIcon.setVisibility(View.GONE);
            gridHolder.addLayout.setVisibility(View.GONE);
            gridHolder.imgLayout.setVisibility(View.VISIBLE);
            QiniuUploadResp res = images.get(position);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridHolder.imgLayout.getLayoutParams();
            // With several images every cell is 100dp square, matching the 208dp two-column width
            // set in initImageGrid. A single image uses computeImageSize.
            if (getCount() > 1) {
                layoutParams.width = CommonUtils.dp2px(PostsDetailActivity.this, 100);
                layoutParams.height = CommonUtils.dp2px(PostsDetailActivity.this, 100);
            } else {
                int[] size = computeImageSize(res.getWidth(), res.getHeight());
                layoutParams.width = size[0];
                layoutParams.height = size[1];
            }
            gridHolder.imgLayout.setLayoutParams(layoutParams);
            glideManager.load(res.getUrl()).placeholder(R.drawable.default_img).dontAnimate().centerCrop().into(gridHolder.imageView);
            return view;
        }
    }

    class GridHolder {
        RelativeLayout addLayout;
        RelativeLayout imgLayout;
        ImageView imageView;
        ImageView deleteIcon;
    }

    class ReplyAdapter extends BaseAdapter {

        private ArrayList<CommentReplyEntity> replies = new ArrayList<CommentReplyEntity>();
        private String postAuthorId;

        ReplyAdapter(String postAuthorId, ArrayList<CommentReplyEntity> replies) {
            this.postAuthorId = postAuthorId;
            this.replies = replies;
        }

        @Override
        public int getCount() {
            // For example, 5 replies show 2 and 1 reply shows 1.
            return replies.size() <= 2 ? replies.size() : 2;
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReplyTextHolder holder;
            View view;
            if (convertView == null) {
                holder = new ReplyTextHolder();
                TextView textView = new TextView(PostsDetailActivity.this);
                textView.setTextSize(12f);
                textView.setMaxLines(8);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                holder.textView = textView;
                textView.setTag(holder);
                view = textView;
            } else {
                view = convertView;
                holder = (ReplyTextHolder) view.getTag();
            }
            CommentReplyEntity entity = replies.get(position);
            StringBuilder text = new StringBuilder();
            text.append("<font color='#666666'>" + entity.getAuthor().getNickname() + "</font>");
            // The "reply to" part is added only when there is a target and that target is not the
            // uid given to the constructor.
            if (entity.getReplyTo() != null && !postAuthorId.equals(entity.getReplyTo().getUserId())) {
                text.append(" <font color='#2A2A2A'>回复</font> <font color='#666666'>@" + entity.getReplyTo().getNickname() + "</font>");
            }
            text.append("<font color='#2A2A2A'>: " + entity.getContent() + "</font>");
            holder.textView.setText(Html.fromHtml(text.toString()));
            return view;
        }
    }

    class ReplyTextHolder {
        TextView textView;
    }

    /**
     * One row per comment page. The first row is treated as the hot page when there are at least
     * two rows.
     */
    class CommentSectionAdapter extends RecyclerView.Adapter {

        private LinkedList<ArrayList<PostCommentEntity>> sections = new LinkedList<ArrayList<PostCommentEntity>>();

        /**
         * The list is copied but the page ArrayLists are not, so changes to the last page here
         * also change the same page in commentPages.
         */
        public void setSections(LinkedList<ArrayList<PostCommentEntity>> sections) {
            this.sections.clear();
            this.sections.addAll(sections);
            notifyDataSetChanged();
        }

        public void appendComments(ArrayList<PostCommentEntity> comments) {
            // Expects at least one section, since LinkedList.getLast throws NoSuchElementException
            // when the list is empty.
            sections.getLast().addAll(comments);
            notifyDataSetChanged();
        }

        /**
         * Empties the last page in place, and so also in commentPages, so that a re-sort can
         * refill it through appendComments.
         */
        public void clearLastSection() {
            if (sections.size() > 0) {
                sections.getLast().clear();
            }
        }

        /**
         * Paging cursor: the id of the last comment on the last page, or "" when there are no
         * sections. The last page must not be empty.
         */
        public String lastCommentId() {
            if (sections.size() == 0) {
                return "";
            }
            ArrayList<PostCommentEntity> last = sections.getLast();
            return last.get(last.size() - 1).getId();
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSectionHolder(parent, viewType);
        }

        public CommentSectionHolder createSectionHolder(ViewGroup parent, int position) {
            View view = View.inflate(PostsDetailActivity.this, R.layout.item_forum_comment, null);
            CommentSectionHolder holder = new CommentSectionHolder(view);
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);
            holder.sectionList = (RecyclerView) view.findViewById(R.id.list_comment);
            holder.sectionTitleLayout = (RelativeLayout) view.findViewById(R.id.commentTitle);
            holder.tabLayout = (TabLayout) view.findViewById(R.id.tabComment);
            holder.sortText = (TextView) view.findViewById(R.id.tv_sort);

            LinearLayoutManager commentLayout = new LinearLayoutManager(PostsDetailActivity.this);
            commentLayout.setOrientation(RecyclerView.VERTICAL);
            holder.sectionList.setLayoutManager(commentLayout);

            holder.tabLayout.removeAllTabs();
            holder.tabLayout.addTab(holder.tabLayout.newTab().setText("全部评论"));
            holder.tabLayout.addTab(holder.tabLayout.newTab().setText("只看楼主"));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSectionHolder((CommentSectionHolder) holder, position);
        }

        /**
         * Position 0 with at least two sections is treated as the hot page: it gets a title, no
         * tabs, and a collapsed adapter showing at most five comments. Every other row shows the
         * owner tabs and the sort button.
         */
        public void bindSectionHolder(final CommentSectionHolder holder, int position) {
            ArrayList<PostCommentEntity> comments = sections.get(position);
            boolean hotComments = false;
            if (position == 0 && getItemCount() >= 2) {
                hotComments = true;
                holder.titleText.setText("热门评论");
                holder.titleText.setVisibility(View.VISIBLE);
                holder.sectionTitleLayout.setVisibility(View.GONE);
            } else {
                holder.titleText.setVisibility(View.GONE);
                holder.sectionTitleLayout.setVisibility(View.VISIBLE);

                // The listener is removed before select(), so selecting the tab from code does not
                // fire a reload while binding.
                holder.tabLayout.setOnTabSelectedListener(null);
                TabLayout.Tab tab = holder.tabLayout.getTabAt(onlyOwner ? 1 : 0);
                tab.select();

                // The button shows the order it will switch to. While ascending it reads "倒序" with
                // the descending icon.
                if (ascending) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_desc);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.sortText.setCompoundDrawables(drawable, null, null, null);
                    holder.sortText.setText("倒序");
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_asc);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.sortText.setCompoundDrawables(drawable, null, null, null);
                    holder.sortText.setText("顺序");
                }
            }

            //增加adapter
            if (comments != null && comments.size() > 0) {
                // An empty page hides its row. Each bind creates a new CommentAdapter and stores
                // it in commentAdapter, so that field follows the last bound row.
                holder.itemView.setVisibility(View.VISIBLE);
                commentAdapter = new CommentAdapter(hotComments, comments);
                holder.sectionList.setAdapter(commentAdapter);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }

            // The sort toggle flips the order and refetches the first page into the emptied last
            // section, leaving the hot page untouched.
            holder.sortText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ascending = !ascending;
                    refreshCommentList();
                }
            });
            // Tabs are matched by their text. A change sets onlyOwner, shows a toast and reloads
            // all pages.
            holder.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if ("只看楼主".equals(tab.getText())) {
                        onlyOwner = true;
                        showToast("已切换为只看楼主");
                    } else if ("全部评论".equals(tab.getText())) {
                        onlyOwner = false;
                        showToast("已取消只看楼主");
                    }
                    reloadComments();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    class CommentSectionHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView sortText;
        private RecyclerView sectionList;
        private RelativeLayout sectionTitleLayout;
        private TabLayout tabLayout;

        CommentSectionHolder(View itemView) {
            super(itemView);
        }
    }

    class CommentHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private ImageView vIcon;
        private TextView nickname;
        private ImageView sexIcon;
        private TextView ownerTag;
        private TextView timeText;
        private TextView commentText;
        private ImageView actionIcon;
        private LinearLayout replyLayout;
        private TextView moreText;
        private MyListView replyList;
        private ImageView likeIcon;
        private TextView likeCount;
        private TextView activityText;
        private LinearLayout likeLayout;
        private TextView floorText;
        private LinearLayout audioLayout;
        private TextView durationText;
        private ImageView privateIcon;
        private ImageView audioIcon;
        private LinearLayout userLayout;
        private View playProgress;
        private LinearLayout actionView;

        CommentHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Like status 1 means the comment is already liked, so a tap sends unlike; otherwise it sends
     * like.
     */
    class CommentLikeClickListener implements View.OnClickListener {

        private PostCommentEntity postCommentEntity;

        CommentLikeClickListener(final PostCommentEntity postCommentEntity) {
            this.postCommentEntity = postCommentEntity;
        }

        @Override
        public void onClick(View v) {
            if (postCommentEntity.getLikeStatus() == 1) {
                unlikeComment(postCommentEntity);
            } else {
                likeComment(postCommentEntity);
            }
        }
    }

    /**
     * The popup is created lazily and the same one is reused for every comment, with a tap
     * toggling it open or closed. On API level N it is placed manually below the anchor using
     * screen coordinates; other levels use showAsDropDown.
     */
    private void showAbusePopup(View view, String commentId) {
        if (abusePopup == null) {
            abuseView = View.inflate(this, R.layout.pop_action_abuse, null);
            abusePopup = new PopupWindow(abuseView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            abusePopup.setOutsideTouchable(true);
            tvAbuse = (TextView) abuseView.findViewById(R.id.tv_abuse);
            tvAbuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abusePopup.dismiss();
                    reportComment((String) v.getTag());
                }
            });
        }
        //弹窗只创建一次，当前评论id放在tag里
        tvAbuse.setTag(commentId);
        if (abusePopup.isShowing()) {
            abusePopup.dismiss();
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                abusePopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y + view.getHeight());
            } else {
                abusePopup.showAsDropDown(view);
            }
        }
    }

    /**
     * Reports a comment. Any non-null response shows the success toast without checking the
     * status.
     */
    private void reportComment(String commentId) {
        if (!MyApplication.getInstance().isLoggedIn()) {
            gotoLogin();
            return;
        }

        BirthdayApi.reportComment(commentId, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp baseResp) {
                dismissLoadingDialog();
                if (isFinishing() || baseResp == null) {
                    return;
                }

                showToast("举报成功");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Skipped while a request is in flight and in owner-only mode, which loads a single page.
     * Otherwise it asks the footer whether more pages may load and pages from the last comment id.
     */
    @Override
    public void onLoadMore() {
        if (loading) {
            return;
        }
        if (onlyOwner) {
            return;
        }
        if (sectionAdapter != null) {
            if (footerView.canLoadMore()) {
                loadComments(sectionAdapter.lastCommentId(), false);
            }
        }
    }

    /**
     * Re-sort path. The last page is emptied and the first page in the new order is loaded with
     * applyToLastCircle true, so the results fill that same page.
     */
    private void refreshCommentList() {
        if (sectionAdapter != null) {
            sectionAdapter.clearLastSection();
            sectionAdapter.notifyDataSetChanged();
        }
        loadComments("", true);
    }

    /**
     * Full refresh: clears the pages, then requests the hot page and the first page. Both
     * callbacks call setSections, so the list can show one page before the other arrives.
     */
    private void reloadComments() {
        commentPages.clear();
        loadHotComments();
        loadComments("", false);
    }

    /**
     * Loads up to 20 comments after lastId with the current filter and order. For example,
     * onlyOwner true with ascending false sends filter 1 and "desc".
     */
    private void loadComments(String lastId, boolean applyToLastCircle) {
        loading = true;
        footerView.setStatus(FavouriteLoadFooterView.Status.LOADING);
        BirthdayApi.getComments(postId, onlyOwner ? 1 : 0, lastId, 20, ascending ? "asc" : "desc", new ApiCallback<PostCommentResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, PostCommentResp postCommentResp) {
                if (isFinishing() || postCommentResp == null) {
                    return;
                }

                if (postCommentResp.getComments() != null && postCommentResp.getComments().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    // Results are routed three ways. A re-sort appends to the emptied last page, a
                    // first page with an empty lastId becomes a new page at the end, and a later
                    // page is appended to the last page.
                    if (applyToLastCircle) {
                        sectionAdapter.appendComments(postCommentResp.getComments());
                    } else {
                        if (TextUtils.isEmpty(lastId)) {
                            commentPages.addLast(postCommentResp.getComments());
                            sectionAdapter.setSections(commentPages);
                        } else {
                            sectionAdapter.appendComments(postCommentResp.getComments());
                        }
                    }
                    footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
                } else {
                    // An empty first page shows the header's empty state with its own tabs.
                    // setSections runs either way, so the hot page can still show.
                    if (TextUtils.isEmpty(lastId)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        updateCommentTabs(onlyOwner);
                    }
                    sectionAdapter.setSections(commentPages);
                    footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
                }
                loading = false;
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // An error clears the loading flag and shows the footer's error state; the pages
                // already loaded are kept.
                loading = false;
                footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
            }
        });
    }

    /**
     * Mirrors the filter and sort order into the header's empty-state tabs and sort button. The
     * parameter hides the field of the same name, so the listener writes through
     * PostsDetailActivity.this.
     */
    private void updateCommentTabs(boolean onlyOwner) {
        // The listener is removed before select() so that syncing the tab does not trigger
        // reloadComments.
        tabComment.setOnTabSelectedListener(null);

        if (ascending) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_desc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSort.setCompoundDrawables(drawable, null, null, null);
            tvSort.setText("倒序");
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_asc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvSort.setCompoundDrawables(drawable, null, null, null);
            tvSort.setText("顺序");
        }

        TabLayout.Tab tab = tabComment.getTabAt(onlyOwner ? 1 : 0);
        tab.select();

        // The empty message differs between the owner-only filter and all comments.
        tvCommentEmpty.setText(onlyOwner ? "暂无楼主评论" : "暂无评论，快来抢沙发吧");
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ascending = !ascending;
                refreshCommentList();
            }
        });
        tabComment.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if ("只看楼主".equals(tab.getText())) {
                    PostsDetailActivity.this.onlyOwner = true;
                } else if ("全部评论".equals(tab.getText())) {
                    PostsDetailActivity.this.onlyOwner = false;
                }
                reloadComments();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Fetches up to 20 hot comments with the current owner filter. A non-empty result goes to the
     * front of commentPages. setSections runs even when the result is empty, and errors are
     * ignored.
     */
    private void loadHotComments() {
        BirthdayApi.getHotComments(postId, onlyOwner ? 1 : 0, "", 20, new ApiCallback<PostCommentResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, PostCommentResp postCommentResp) {
                if (isFinishing() || postCommentResp == null) {
                    return;
                }

                if (postCommentResp.getComments() != null && postCommentResp.getComments().size() > 0) {
                    commentPages.addFirst(postCommentResp.getComments());
                }
                sectionAdapter.setSections(commentPages);
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    private void openCircle(String circleId) {
        Intent intent = new Intent(this, PostCircleActivity.class);
        intent.putExtra("id", circleId);
        intent.putExtra("r", getPageKey());
        startActivity(intent);
    }

    /**
     * The uid extra is left out when ownerId equals the logged-in uid, and set otherwise,
     * including when no one is logged in. Request code 3 reloads the detail on a RESULT_OK return.
     */
    private void openHomepage(String from, String ownerId) {
        Intent intent = new Intent(this, HomepageActivity.class);
        UserAccount userAccount = MyApplication.getInstance().getUserAccount();
        if (userAccount != null) {
            if (!String.valueOf(userAccount.getUid()).equals(ownerId)) {
                intent.putExtra("uid", ownerId);
            }
        } else {
            intent.putExtra("uid", ownerId);
        }
        intent.putExtra("r", from);
        startActivityForResult(intent, 3);
    }

    /**
     * Returns a display size in px from image pixels, working in dp. Missing dimensions give
     * 210x210. Images up to 210 on both sides keep their size. Otherwise the long side becomes 210
     * and the short side scales with a floor of 126 for portrait width and 105 for landscape
     * height.
     */
    public int[] computeImageSize(int width, int height) {
        if (width == 0 || height == 0) {
            int size = 210;
            return new int[]{CommonUtils.dp2px(this, size), CommonUtils.dp2px(this, size)};
        }
        if (width <= 210 && height <= 210) {
            return new int[]{CommonUtils.dp2px(this, width), CommonUtils.dp2px(this, height)};
        }

        int maxSize = 210;
        int minSize = 105;
        // Examples: 400x800 gives width 400 * 210 / 800 = 105, raised to 126, so the result is
        // (126, 210)dp. 800x400 gives height 105, so (210, 105)dp. 1000x200 gives 42, raised to
        // 105. The landscape branch uses integer division and truncates.
        if (height > width) {
            float computedWidth = new Integer(width).floatValue() * maxSize / (new Integer(height).floatValue());
            float targetWidth = computedWidth < 126f ? 126f : computedWidth;
            return new int[]{CommonUtils.dp2px(this, targetWidth), CommonUtils.dp2px(this, (float) maxSize)};
        } else {
            int targetHeight = height * maxSize / width;
            if (targetHeight < minSize) {
                targetHeight = minSize;
            }
            return new int[]{CommonUtils.dp2px(this, maxSize), CommonUtils.dp2px(this, targetHeight)};
        }
    }

    /**
     * Requests the audio for a comment id. On success it marks the matching entity in the last
     * bound CommentAdapter as state 1 and makes it currentAudio, takes the URL when resource_type
     * is 2, then plays. Only a 429 error is acted on; other errors are silent.
     */
    private void markAudioRead(String audioId) {
        if (TextUtils.isEmpty(audioId)) {
            return;
        }
        BirthdayApi.getCommentAudio(audioId, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int code, BaseResp baseResp) {
                dismissLoadingDialog();
                if (isFinishing() || baseResp == null) {
                    return;
                }

                for (PostCommentEntity entity : commentAdapter.getComments()) {
                    if (entity.getAudio() != null && entity.getId().equals(audioId)) {
                        //更新状态
                        entity.getAudio().setVisible(false);
                        entity.getAudio().setState(1);
                        currentAudio = entity.getAudio();
                        break;
                    }
                }

                // The URL is read from the "date" object; without it currentAudio keeps the URL it
                // already had.
                JSONObject res = baseResp.getJson();
                if (res.has("date")) {
                    JSONObject date = res.optJSONObject("date");
                    String url = date.optString("resource_url");
                    int resType = date.optInt("resource_type");
                    if (resType == 2) {
                        currentAudio.setUrl(url);
                    }
                }

                playAudio(currentAudio);
                notifyAudioAdapter();
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                //需要付费，跳转支付
                if (e.getCode() == 429) {
                    // The error body carries an order id and a price that is divided by 100 before
                    // it is passed on; for example 990 becomes 9.9. Parse failures are ignored.
                    try {
                        JSONObject res = new JSONObject(e.getBody());
                        String orderId = res.optString("order_id");
                        int payValue = res.optInt("price");
                        openPayPage(orderId, payValue / 100.0);
                    } catch (Exception e1) {

                    }
                }
            }
        });
    }

    /**
     * Opens WalletPayActivity with request code 4. On RESULT_OK with payResult true,
     * onActivityResult fetches the audio again.
     */
    private void openPayPage(String orderId, double payValue) {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payValue);
        startActivityForResult(intent, 4);
    }

    /**
     * Refreshes only the most recently bound comment adapter, not every section.
     */
    private void notifyAudioAdapter() {
        if (commentAdapter != null && !isFinishing()) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests audio focus and records the answer as current. Nothing happens while the player is
     * already playing, even if a different answer is passed. Exceptions, such as a bad URL, are
     * swallowed and leave whatever state was set before the failure.
     */
    private void playAudio(final CommentAudioEntity audioEntity) {
        AudioFocusManager.getInstance().requestFocus(this);
        currentAudio = audioEntity;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (!mediaPlayer.isPlaying()) {
                // Positive progress means a resume: seek to the stored millisecond position and
                // start. This relies on the player still holding this answer's data source.
                if (audioEntity.getProgress() > 0) {
                    mediaPlayer.seekTo(currentAudio.getPosition());
                    mediaPlayer.start();
                    audioEntity.setState(2);
                    notifyAudioAdapter();
                } else {
                    // Fresh start: reset, set the source and prepare without blocking. State 1
                    // shows preparing until onPrepared starts playback and sets state 2.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(audioEntity.getUrl());
                    mediaPlayer.prepareAsync();
                    audioEntity.setProgress(0);
                    audioEntity.setPosition(0);
                    audioEntity.setState(1);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            audioEntity.setState(2);
                            notifyAudioAdapter();
                        }
                    });
                    notifyAudioAdapter();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Acts only while the player is playing. It stops the icon animation and the progress ticks
     * and sets state 3. The position was saved by the last progress tick.
     */
    private void pauseAudio(final CommentAudioEntity audioEntity, ImageView audioIcon) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentAudio = audioEntity;
            mediaPlayer.pause();
            resetAudioAnim(audioIcon);
            removeAudioCallbacks();
            audioEntity.setState(3);
            notifyAudioAdapter();
        }
    }

    /**
     * Only the UI and the state change here; the MediaPlayer itself is not stopped. A second call
     * for an entity already in state 4 does nothing.
     */
    private void stopAudio(final CommentAudioEntity audioEntity, ImageView audioIcon) {
        if (audioEntity.getState() != 4) {
            currentAudio = audioEntity;
            resetAudioAnim(audioIcon);
            removeAudioCallbacks();
            audioEntity.setState(4);
            notifyAudioAdapter();
        }
    }

    /**
     * Runs every 100 ms. The bar width is 146dp times position over duration; for example 30 s of
     * 60 s gives 73dp. The width is stored as progress in dp and the position in ms, and a
     * duration of 0 ends the chain without rescheduling.
     */
    private void trackAudioProgress(final CommentAudioEntity entity, final ImageView ivAudio, final View playProgress) {
        currentAudio = entity;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.getDuration() == 0) {
                    return;
                }
                float width = 146f * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playProgress.getLayoutParams();
                layoutParams.width = CommonUtils.dp2px(PostsDetailActivity.this, width);
                playProgress.setLayoutParams(layoutParams);
                entity.setProgress(width);
                entity.setPosition(mediaPlayer.getCurrentPosition());
                int totalDuration = mediaPlayer.getDuration() / 1000;
                int position = mediaPlayer.getCurrentPosition() / 1000;
                // Completion is checked in whole seconds: the player has stopped and is within one
                // second of the end. For example, 59 s of 60 s while not playing stops the answer
                // and resets progress and position to 0.
                if (totalDuration > 0 && position > 0 && !mediaPlayer.isPlaying() && Math.abs(totalDuration - position) <= 1) {
                    //播放完成
                    stopAudio(entity, ivAudio);
                    entity.setProgress(0);
                    entity.setPosition(0);
                } else {
                    trackAudioProgress(entity, ivAudio, playProgress);
                }
            }
        }, 100);
    }

    /**
     * Switches the icon to the animated drawable. Animation and progress tracking start only if
     * that animation is not already running, so repeated binds do not start parallel tick chains.
     */
    private void startAudioAnim(final CommentAudioEntity audioEntity, ImageView audioIcon, final View playProgress) {
        audioIcon.setImageResource(R.drawable.anim_play_audio);
        audioAnimation = (AnimationDrawable) audioIcon.getDrawable();
        if (!audioAnimation.isRunning()) {
            audioAnimation.start();
            trackAudioProgress(audioEntity, audioIcon, playProgress);
        }
    }

    /**
     * With an icon, that icon's drawable becomes the one to reset; without one, the last stored
     * animation is used. It is stopped and shown at frame 0.
     */
    private void resetAudioAnim(ImageView audioIcon) {
        if (audioIcon != null) {
            audioIcon.setImageResource(R.drawable.anim_play_audio);
            audioAnimation = (AnimationDrawable) audioIcon.getDrawable();
        }
        if (audioAnimation != null) {
            audioAnimation.stop();
            audioAnimation.selectDrawable(0);
        }
    }

    /**
     * Pauses any playing answer when the screen leaves the foreground. Exceptions are ignored so
     * that super.onPause always runs.
     */
    @Override
    protected void onPause() {
        try {
            pauseAudio(currentAudio, null);
        } catch (Exception e) {

        }
        super.onPause();
    }

    /**
     * Stops and releases the player, resets the answer's UI state and tells the Glide request
     * manager to clean up. Exceptions are ignored so that super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                stopAudio(currentAudio, null);
            }
            glideManager.onDestroy();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Clears every pending message on the handler, which ends the trackAudioProgress chain.
     */
    private void removeAudioCallbacks() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    private void closePage() {
        finish();
    }

    /**
     * Every result goes to the share helper first so share SDK callbacks are handled. Only
     * RESULT_OK results are then handled further. Codes 1 and 2 come from the comment screens, 3
     * from the homepage and 4 from payment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (shareHelper != null) {
            shareHelper.handleActivityResult(requestCode, resultCode, intent);
            shareHelper.onActivityResult(requestCode, resultCode, intent);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 2 || requestCode == 1) {
                // Clears the open guard, takes back the draft, adopts a returned audio answer as
                // current, closes the page when isBack is set, and reloads the comments.
                commentOpening = false;
                if (intent != null) {
                    comment = intent.getStringExtra("comment");
                    boolean back = intent.getBooleanExtra("isBack", false);
                    final PostCommentEntity commentEntity = (PostCommentEntity) intent.getSerializableExtra("commentEntity");
                    if (commentEntity != null && commentEntity.getAudio() != null) {
                        currentAudio = commentEntity.getAudio();
                    }
                    if (back) {
                        closePage();
                    }
                }
                reloadComments();
            } else if (requestCode == 3) {
                loadPostDetail();
            } else if (requestCode == 4) {
                // Expects a non-null intent. After a successful payment the answer is fetched
                // again, and an "UPDATEPOST_TAROT" event carrying the post id is posted on
                // EventBus.
                boolean payResult = intent.getBooleanExtra("payResult", false);
                if (payResult) {
                    if (currentAudio != null) {
                        markAudioRead(currentAudio.getId());
                        BaseResp baseResp = new BaseResp("UPDATEPOST_TAROT");
                        baseResp.putValue("postId", postId);
                        EventBus.getDefault().post(baseResp);
                    }
                }
            }
        }
    }

    /**
     * Handles a selection in the share dialog. Codes 11, 14, 12 and 13 run favour, unfavour,
     * report or delete and stop there. Share codes become channel keys, the channel text is
     * applied, and the entity goes to shareToPlatform. An unlisted code leaves the key empty and
     * nothing is shared.
     */
    class ShareCallback implements ShareHelper.ShareCallback {

        private ShareEntity entity;

        ShareCallback(ShareEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onShareSelected(ShareHelper.ShareResult shareResult) {
            if (postDetail != null && postDetail.getShareInfo() != null) {
                String key = "";
                if (shareResult.getType() == 1) {
                    key = keyWeixin;
                } else if (shareResult.getType() == 0) {
                    key = keyWeixinTimeline;
                } else if (shareResult.getType() == 2) {
                    key = keyQq;
                } else if (shareResult.getType() == 10) {
                    key = keyQzone;
                } else if (shareResult.getType() == 4) {
                    key = keyWeibo;
                } else if (shareResult.getType() == 11) {
                    favourPost();
                    return;
                } else if (shareResult.getType() == 14) {
                    unfavourPost();
                    return;
                } else if (shareResult.getType() == 12) {
                    reportPost();
                    return;
                } else if (shareResult.getType() == 13) {
                    sendPostAction();
                    return;
                }
                entity.setKey(key);
                if (!TextUtils.isEmpty(key)) {
                    ShareEntity specialEntity = postDetail.getShareInfo().getChannels().get(key);
                    if (specialEntity != null) {
                        String content = specialEntity.getDesc();
                        String title = "\n" + postDetail.getShareInfo().getTitle();
                        entity.setText(content + title);
                        entity.setSummary(specialEntity.getSummary());
                        entity.setDesc(specialEntity.getDesc());
                    }
                    shareToPlatform(entity);
                }
            }
        }
    }

    /**
     * Returns the fixed page name this screen supplies to BaseActivity.
     */
    @Override
    public String getPageName() {
        return "communityDetail";
    }
}
