/*
 * Shows one forum comment with its floor number, author, likes, date, text or audio answer and
 * replies, and lets the user like, reply, report, open the author's page or the post, and play or
 * buy an audio answer. onCreate takes ids from intent extras or a deep-link JSON, loadComment
 * fetches the comment, and bindComment fills the views and wires the click handlers. Like, unlike
 * and reply results rebind or reload. Audio runs through play states kept on the audio entity (2
 * after start, 3 after pause, 4 after stop): updateAudioView redraws and dispatches to play, pause
 * or stop, while a 100 ms handler loop tracks progress. Paid audio goes through a wallet screen
 * and a retried purchase.
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.CommentAudioEntity;
import com.health.liaoyu.entity.CommentReplyEntity;
import com.health.liaoyu.entity.OwnerEntity;
import com.health.liaoyu.entity.PostCommentEntity;
import com.health.liaoyu.entity.PostReadInfo;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.view.MyListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class PostCommentActivity extends BaseActivity {
    @BindView(R.id.iv_back) ImageView   ivBack;
    @BindView(R.id.iv_action) ImageView ivAction;
    @BindView(R.id.tv_action)
    TextView                                tvAction;
    @BindView(R.id.tv_title)
    TextView                                tvTitle;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.tv_name) TextView  tvName;
    @BindView(R.id.iv_v) ImageView    ivV;
    @BindView(R.id.iv_sex) ImageView  ivSex;
    @BindView(R.id.tv_owner)
    TextView                                tvOwner;
    @BindView(R.id.tv_like_cnt)
    TextView                                tvLikeCnt;
    @BindView(R.id.iv_like) ImageView  ivLike;
    @BindView(R.id.like_layout)
    LinearLayout                    likeLayout;
    @BindView(R.id.tv_date) TextView            tvDate;
    @BindView(R.id.tv_comment) TextView            tvComment;
    @BindView(R.id.tv_reply) TextView            tvReply;
    @BindView(R.id.list_reply)
    MyListView                      listReply;
    @BindView(R.id.reply_layout)
    LinearLayout       replyLayout;
    @BindView(R.id.action_view)
    LinearLayout       actionView;
    @BindView(R.id.user_layout)
    RelativeLayout                userLayout;
    @BindView(R.id.audio_layout)
    LinearLayout                  audioLayout;
    @BindView(R.id.iv_audio)
    ImageView         ivAudio;
    @BindView(R.id.iv_private)
    ImageView         ivPrivate;
    @BindView(R.id.tv_duration)
    TextView                      tvDuration;
    @BindView(R.id.play_progress)
    View              playProgress;

    /**
     * Set from the "isSelf" extra; when true, the paid-listen label is left off the duration text.
     */
    private boolean    isSelf;
    /**
     * When true, bindComment opens the reply screen as soon as the comment is bound; it is cleared
     * after a reply returns so a reload does not reopen it.
     */
    private boolean    showPop;
    /**
     * Forces the first playAudio call to reset the player and load the URL, even if the entity
     * already carries saved progress; later calls with progress above zero resume by seeking
     * instead.
     */
    private boolean    firstPlay         = true;
    private MediaPlayer mediaPlayer;
    /**
     * Seek target applied once the player is prepared; seeded from the audio entity in
     * bindReadImages and reset to 0 when playback reaches the end.
     */
    private int         playPosition;
    /**
     * Created on the activity's thread, so the progress Runnables posted to it touch views on that
     * thread; cancelProgressUpdates clears every callback queued on it.
     */
    private Handler                                   handler     = new Handler();
    private RequestManager                            requestManager;
    private String                                    postId;
    private String                                    commentId;
    /**
     * Comment text carried through unchanged to the reply screen, replaced by the reply screen's
     * result, and handed back to the caller in finishWithResult.
     */
    private String                                    comment;
    /**
     * When 1, the overflow icon is hidden and the text action that opens the post detail is shown
     * instead.
     */
    private int                                       operCode;
    /**
     * Shared by startPlayAnimation and stopPlayAnimation, so a stop without a view still halts the
     * last started animation.
     */
    private AnimationDrawable                         animDrawable;
    /**
     * Entity passed in by the caller; never replaced by loaded data, because loadComment's
     * callback parameter of the same name shadows it.
     */
    private PostCommentEntity                         commentEntity;
    /**
     * The entity last bound to the views; bindReadImages reads its image list.
     */
    private PostCommentEntity                         currentComment;
    /**
     * Audio currently shown and played; most audio methods reassign it to their argument before
     * acting.
     */
    private CommentAudioEntity                        audioEntity;
    /**
     * Created lazily on the first tap of the overflow icon and reused afterwards.
     */
    private PopupWindow                               abusePopup;
    private View                                      popupView;
    private TextView                                  abuseText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_comment);
        ButterKnife.bind(this);

        requestManager = Glide.with(this);
        // The passed-in entity supplies the initial comment id; a deep link below can still
        // override it.
        commentEntity = (PostCommentEntity) getIntent().getSerializableExtra("CommentEntity");
        if (commentEntity != null) {
            commentId = commentEntity.getCommentId();
        }
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        showPop = getIntent().getBooleanExtra("isShowPop", false);
        postId = getIntent().getStringExtra("postId");

        operCode = getIntent().getIntExtra("operCode", 0);

        comment = getIntent().getStringExtra("comment");

        // A deep link carries a URL-encoded JSON object in its "intent" query parameter; its
        // commentId, postId and operCode replace the extras.
        Uri data = getIntent().getData();
        if (data != null) {
            String intentStr = data.getQueryParameter("intent");
            try {
                intentStr = URLDecoder.decode(intentStr, "utf-8");
                JSONObject jsonObject = new JSONObject(intentStr);
                commentId = jsonObject.optString("commentId");
                postId = jsonObject.optString("postId");
                operCode = jsonObject.optInt("operCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The two action controls are exclusive: exactly one is visible for any operCode.
        ivAction.setVisibility(operCode == 1 ? View.GONE : View.VISIBLE);
        tvAction.setVisibility(operCode == 1 ? View.VISIBLE : View.GONE);

        // Runs after every id source has been applied, since the request needs postId and
        // commentId.
        loadComment();
    }

    private void gotoLogin() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Sends a like for the given entity; when hasNetwork() returns false the user is sent to the
     * login screen instead, and without a postId nothing is sent.
     */
    private void likeComment(final PostCommentEntity entity) {
        if (!hasNetwork()) {
            gotoLogin();
            return;
        }
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        BirthdayApi.likeComment(postId, entity.getCommentId(), new ApiCallback<BaseResp>() {
            @Override public void onStart() {
                showLoadingDialog();
            }

            @Override public void onSuccess(int statusCode, BaseResp response) {
                dismissLoadingDialog();

                // A "0" status counts as success and bumps the local count, e.g. 5 becomes 6; the
                // entity is rebound whatever the status, so the view always reflects the entity.
                if (!isFinishing() && null != response) {
                    String code = response.getValue("status");
                    if ("0".equals(code)) {
                        entity.setLikeStatus(1);
                        entity.setLikeCount(entity.getLikeCount() + 1);
                    }
                    bindComment(entity);
                }
            }

            @Override public void onError(BirthdayPlusException error) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Mirror of likeComment: on a "0" status it clears the like flag and lowers the count by one
     * before rebinding.
     */
    private void unlikeComment(final PostCommentEntity entity) {
        if (!hasNetwork()) {
            gotoLogin();
            return;
        }
        if (TextUtils.isEmpty(postId)) {
            return;
        }
        BirthdayApi.unlikeComment(postId, entity.getCommentId(), new ApiCallback<BaseResp>() {
            @Override public void onStart() {
                showLoadingDialog();
            }

            @Override public void onSuccess(int statusCode, BaseResp response) {
                dismissLoadingDialog();

                if (!isFinishing() && null != response) {
                    String code = response.getValue("status");
                    if ("0".equals(code)) {
                        entity.setLikeStatus(0);
                        entity.setLikeCount(entity.getLikeCount() - 1);
                    }
                    bindComment(entity);
                }
            }

            @Override public void onError(BirthdayPlusException error) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Click handler bound to one entity; it decides between like and unlike from that entity's
     * current like status, which the like and unlike callbacks update before rebinding.
     */
    class LikeToggleListener implements View.OnClickListener {
        private PostCommentEntity entity;

        LikeToggleListener(PostCommentEntity entity) {
            this.entity = entity;
        }

        @Override public void onClick(View v) {
            if (entity.getLikeStatus() == 1) {
                unlikeComment(entity);
            } else {
                likeComment(entity);
            }
        }
    }

    /**
     * Fills every view from the entity and rewires all click handlers; it is called after each
     * load and after each like or unlike, so listeners are replaced each time. A null entity
     * closes the screen with a result.
     */
    private void bindComment(final PostCommentEntity entity) {
        if (entity == null) {
            finishWithResult();
            return;
        }
        if (isFinishing()) {
            return;
        }
        currentComment = entity;
        // Audio from the caller's entity replaces the loaded one, even when the caller's audio is
        // null.
        if (commentEntity != null) {
            entity.setAudio(commentEntity.getAudio());
        }
        // audioEntity only moves to a non-null value, so an earlier audio survives a rebind
        // without one.
        if (entity.getAudio() != null) {
            audioEntity = entity.getAudio();
        }
        // Floor number plus a fixed suffix, e.g. floor 3 gives "3楼".
        tvTitle.setText(entity.getFloor() + "楼");
        final OwnerEntity owner = entity.getOwner();
        if (owner != null) {
            ((RequestBuilder) ((RequestBuilder) requestManager.load(owner.getAvatar()).centerCrop())
                    .placeholder(R.drawable.default_avator)).into(avatar);
            tvName.setText(owner.getName());
            tvReply.setText("回复用户" + owner.getName() + ":");
            ivSex.setImageResource(
                    owner.getSex() == 1 ? R.drawable.icon_forum_male : R.drawable.icon_forum_female);
            // A sex value of -1 hides the icon; 1 picks the male icon and any other value the
            // female one.
            ivSex.setVisibility(owner.getSex() == -1 ? View.GONE : View.VISIBLE);
            tvOwner.setVisibility(entity.getIsPostOwner() == 1 ? View.VISIBLE : View.GONE);
            // The verified badge shows only when the owner's uid is in the stored verified-uid
            // set.
            if (PrefUtils.getVerifiedUids().contains(owner.getUid())) {
                ivV.setVisibility(View.VISIBLE);
            } else {
                ivV.setVisibility(View.GONE);
            }
        }
        tvLikeCnt.setText(String.valueOf(entity.getLikeCount()));
        tvDate.setText(entity.getFloor() + "楼" + "  " + entity.getCreateTime());
        ivLike.setImageResource(
                entity.getLikeStatus() == 1 ? R.drawable.icon_forum_like : R.drawable.icon_forum_unlike);
        // Audio comments replace the text view with the audio row through bindReadImages.
        if (entity.getAudio() != null) {
            bindReadImages();
        } else {
            tvComment.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            tvComment.setText(entity.getContent());
        }
        ArrayList<CommentReplyEntity> replys = entity.getReplies();
        if (replys != null && replys.size() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
            if (owner != null) {
                // The owner's uid is passed so replies aimed at the owner are shown without an
                // "@name" part.
                listReply.setAdapter(new ReplyAdapter(owner.getUid(), replys));
            }
        } else {
            replyLayout.setVisibility(View.GONE);
        }

        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Anonymous owners cannot be opened; otherwise the entity's uid opens the
                // homepage.
                if (owner != null && owner.getAnonymous() == 1) {
                    return;
                }
                gotoHomepage(entity.getUid());
            }
        });

        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showActionPopup();
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gotoPostDetail();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishWithResult();
            }
        });

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!hasNetwork()) {
                    gotoLogin();
                    return;
                }
                gotoReply(owner.getName(), entity.getCommentId());
            }
        });

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!hasNetwork()) {
                    gotoLogin();
                    return;
                }
                gotoReply(owner.getName(), entity.getCommentId());
            }
        });

        likeLayout.setOnClickListener(new LikeToggleListener(entity));
        if (showPop) {
            gotoReply(owner.getName(), entity.getCommentId());
        }
    }

    /**
     * Asks the server to buy the audio for the given id; on success the audio is unlocked and
     * starts playing, and on a payment-required error the wallet screen opens.
     */
    private void purchaseAudio(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        BirthdayApi.buyAudio(commentId, new ApiCallback<BaseResp>() {
            @Override public void onStart() {
                showLoadingDialog();
            }

            @Override public void onSuccess(int statusCode, BaseResp response) {
                dismissLoadingDialog();

                if (!isFinishing() && null != response) {
                    // Clearing the pay flag and setting state 2 makes the following
                    // updateAudioView start playback right away.
                    audioEntity.setNeedPay(false);
                    audioEntity.setPlayState(2);
                    JSONObject jsonObject = response.getJsonObject();
                    if (jsonObject.has("date")) {
                        JSONObject jsonDate = jsonObject.optJSONObject("date");
                        String resourceUrl = jsonDate.optString("resource_url");
                        int resourceType = jsonDate.optInt("resource_type");
                        // The returned URL is stored only when resource_type is 2; otherwise the
                        // entity keeps its previous URL.
                        if (resourceType == 2) {
                            audioEntity.setUrl(resourceUrl);
                        }
                    }
                    updateAudioView();
                }
            }

            @Override public void onError(BirthdayPlusException error) {
                dismissLoadingDialog();
                // 429 means the audio must be paid for first
                if (error.getCode() == 429) {
                    try {
                        JSONObject jsonObject = new JSONObject(error.getBody());
                        String orderId = jsonObject.optString("order_id");
                        int price = jsonObject.optInt("price");
                        // The price arrives as an integer in hundredths, e.g. 1990 becomes 19.9
                        // for the wallet screen.
                        double payValue = ((double) price) / 100;
                        gotoWalletPay(orderId, payValue);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Opens the wallet payment screen with request code 2; onActivityResult retries purchaseAudio
     * when it reports success.
     */
    private void gotoWalletPay(String orderId, double payValue) {
        Intent intent = new Intent(this, WalletPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payValue", payValue);
        startActivityForResult(intent, 2);
    }

    /**
     * Redraws the audio row from audioEntity and then dispatches on its play state. playAudio,
     * pauseAudio and stopAudio call back into this method, and recursion ends because playAudio
     * returns while playing, pauseAudio does nothing once paused and stopAudio returns when
     * already in state 4.
     */
    private void updateAudioView() {
        if (audioEntity == null) {
            return;
        }

        tvComment.setVisibility(View.GONE);
        audioLayout.setVisibility(View.VISIBLE);
        ivPrivate.setVisibility(audioEntity.isPublic() ? View.GONE : View.VISIBLE);
        StringBuilder sb = new StringBuilder();
        sb.append(audioEntity.getDuration());
        // The paid-listen label is added only for public audio that still needs payment and is not
        // the viewer's own.
        if (audioEntity.isPublic() && !isSelf && audioEntity.isNeedPay()) {
            sb.append("  付费偷听");
        }
        tvDuration.setText(sb.toString());

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) playProgress.getLayoutParams();
        // The stored progress is a width in the same 146-unit scale written by updateProgress,
        // converted from dp to pixels.
        layoutParams.width = CommonUtils.dp2px(this, audioEntity.getProgress());
        playProgress.setLayoutParams(layoutParams);

        switch (audioEntity.getPlayState()) {
            case 1:
            case 2:
                playAudio(audioEntity);
                startPlayAnimation(audioEntity, ivAudio, playProgress);
                break;
            case 3:
                pauseAudio(audioEntity, ivAudio);
                break;
            case 4:
                stopAudio(audioEntity, ivAudio);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the row of linked images for an audio comment, draws the audio row and installs its
     * tap handler. It needs currentComment to be set, which bindComment does first.
     */
    private void bindReadImages() {
        if (audioEntity == null) {
            return;
        }
        // Playback later seeks to the position saved on the entity.
        playPosition = audioEntity.getPosition();
        if (currentComment.getReadInfos() != null && currentComment.getReadInfos().size() > 0) {
            actionView.setVisibility(View.VISIBLE);
            // Old images are cleared first because this runs again on every rebind.
            actionView.removeAllViews();
            for (final PostReadInfo readInfo : currentComment.getReadInfos()) {
                final ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams linearParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each image is sized from its read-info width and height in dp with a 10 dp gap
                // on the right.
                linearParams.width = CommonUtils.dp2px(PostCommentActivity.this, readInfo.getWidth());
                linearParams.height = CommonUtils.dp2px(PostCommentActivity.this, readInfo.getHeight());
                linearParams.rightMargin = CommonUtils.dp2px(PostCommentActivity.this, 10);
                imageView.setLayoutParams(linearParams);
                requestManager.load(readInfo.getImageUrl()).centerCrop().into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        CommonUtils.openUrl(PostCommentActivity.this, readInfo.getLink());
                    }
                });
                actionView.addView(imageView);
            }
        } else {
            actionView.setVisibility(View.GONE);
        }

        updateAudioView();

        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Only public audio reacts to a tap. With a URL, state 2 pauses and states 3 or 4
                // play; without a URL the tap starts a purchase.
                if (audioEntity.isPublic()) {
                    if (audioEntity.isNeedPay()) {
                        CommonUtils.trackEvent(PostCommentActivity.this, "taluolisten");
                    }
                    if (!TextUtils.isEmpty(audioEntity.getUrl())) {
                        switch (audioEntity.getPlayState()) {
                            case 2:
                                pauseAudio(audioEntity, ivAudio);
                                break;
                            case 3:
                            case 4:
                                playAudio(audioEntity);
                                startPlayAnimation(audioEntity, ivAudio, playProgress);
                                break;
                            default:
                                break;
                        }
                    } else {
                        purchaseAudio(audioEntity.getId());
                    }
                } else {
                    showToast("此回答不公开");
                }
            }
        });
    }

    /**
     * Starts or resumes playback of the given audio. A resume seeks to the saved position and
     * starts at once; a first play, or a play after the end reset progress to zero, reloads the
     * URL and starts only after the async prepare and the seek to playPosition finish.
     */
    private void playAudio(final CommentAudioEntity audio) {
        audioEntity = audio;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // A running player makes this a no-op, which also ends the updateAudioView recursion.
            if (mediaPlayer.isPlaying()) {
                return;
            }
            if (audio.getProgress() > 0 && !firstPlay) {
                mediaPlayer.seekTo(audioEntity.getPosition());
                mediaPlayer.start();
                audio.setPlayState(2);
                updateAudioView();
            } else {
                firstPlay = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audio.getUrl());
                mediaPlayer.prepareAsync();
                // State 2 is set before preparation finishes, so a tap in that window takes the
                // pause branch, and pauseAudio does nothing because the player is not yet playing.
                audio.setPlayState(2);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override public void onPrepared(final MediaPlayer mpr) {
                        // Starting waits for the seek to complete so playback begins at the saved
                        // position.
                        mediaPlayer.seekTo(playPosition);
                        mpr.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override public void onSeekComplete(MediaPlayer mp) {
                                mp.start();
                                audio.setPlayState(2);
                                updateAudioView();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses only while the player is actually playing, then stops the animation and the progress
     * loop and marks the entity with state 3. A null view still stops the last animation through
     * animDrawable.
     */
    private void pauseAudio(CommentAudioEntity audio, ImageView pauseView) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            audioEntity = audio;
            mediaPlayer.pause();
            stopPlayAnimation(pauseView);
            cancelProgressUpdates();
            audio.setPlayState(3);
            updateAudioView();
        }
    }

    /**
     * Marks the audio as stopped (state 4), halting the animation and progress loop; it does not
     * stop the MediaPlayer itself. The early return keeps it from running twice.
     */
    private void stopAudio(CommentAudioEntity audio, ImageView stopView) {
        if (audio.getPlayState() == 4) {
            return;
        }
        audioEntity = audio;
        stopPlayAnimation(stopView);
        cancelProgressUpdates();
        audio.setPlayState(4);
        updateAudioView();
    }

    /**
     * Schedules one progress tick 100 ms ahead; each tick reschedules the next until the end is
     * reached, forming a polling loop that cancelProgressUpdates ends.
     */
    private void updateProgress(final CommentAudioEntity audio, final ImageView stopView,
            final View progress) {
        audioEntity = audio;
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                // A zero duration means the player has nothing loaded yet; the tick ends without
                // rescheduling.
                if (mediaPlayer.getDuration() == 0) {
                    return;
                }
                // Scale the playback position to the 146-unit progress bar width
                float width = mediaPlayer.getCurrentPosition()
                        * 146.0F
                        / ((float) mediaPlayer.getDuration());
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) progress.getLayoutParams();
                layoutParams.width = CommonUtils.dp2px(PostCommentActivity.this, width);
                progress.setLayoutParams(layoutParams);

                // Saving progress and position on the entity lets a later playAudio resume from
                // this point.
                audio.setProgress(width);
                audio.setPosition(mediaPlayer.getCurrentPosition());

                // The end is detected in whole seconds, e.g. duration 60500 ms and position 60100
                // ms both give 60, so the row resets and stops.
                int duration = mediaPlayer.getDuration() / 1000;
                int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
                if (duration > 0 && currentPosition > 0 && duration == currentPosition) {
                    playPosition = 0;
                    audio.setProgress(0.0f);
                    audio.setPosition(playPosition);
                    stopAudio(audio, stopView);
                } else {
                    updateProgress(audio, stopView, progress);
                }
            }
        }, 100);
    }

    /**
     * Switches the icon to the play animation and starts it; the progress loop starts only when
     * the animation was not already running, so repeated calls do not stack polling loops.
     */
    private void startPlayAnimation(CommentAudioEntity audio, ImageView playView,
            View progressView) {
        playView.setImageResource(R.drawable.anim_play_audio);
        animDrawable = (AnimationDrawable) playView.getDrawable();
        if (!animDrawable.isRunning()) {
            animDrawable.start();
            updateProgress(audio, playView, progressView);
        }
    }

    /**
     * With a view, the animation is taken from that view; without one, the last stored drawable is
     * stopped and reset to its first frame.
     */
    private void stopPlayAnimation(ImageView stopView) {
        if (stopView != null) {
            stopView.setImageResource(R.drawable.anim_play_audio);
            animDrawable = (AnimationDrawable) stopView.getDrawable();
        }
        if (animDrawable != null) {
            animDrawable.stop();
            animDrawable.selectDrawable(0);
        }
    }

    @Override protected void onPause() {
        try {
            // Leaving the screen pauses playback; exceptions, for instance from a null audio, are
            // swallowed so onPause always reaches super.
            pauseAudio(audioEntity, null);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override protected void onDestroy() {
        try {
            // The player is stopped and released before stopAudio resets the animation, state and
            // progress loop; any exception is swallowed.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                stopAudio(audioEntity, null);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void cancelProgressUpdates() {
        try {
            // A null token removes every pending callback and message on this handler, including
            // the queued progress tick.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    /**
     * The back key goes through finishWithResult so the caller receives RESULT_OK with the current
     * comment data.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class ReplyHolder {
        TextView text;
    }

    /**
     * Lists the comment's replies as one small TextView each. token holds the comment owner's uid
     * and decides whether a reply names its target.
     */
    class ReplyAdapter extends BaseAdapter {
        private ArrayList<CommentReplyEntity> replys = new ArrayList<>();
        private String                        token;

        ReplyAdapter(String token, ArrayList<CommentReplyEntity> replys) {
            this.token = token;
            this.replys = replys;
        }

        @Override public int getCount() {
            return replys.size();
        }

        @Override public Object getItem(int position) {
            return replys.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ReplyHolder holder;
            // New rows are plain TextViews with their holder stored in the tag, so recycled rows
            // read the holder back from the tag.
            if (convertView == null) {
                holder = new ReplyHolder();
                convertView = new TextView(PostCommentActivity.this);
                ((TextView) convertView).setTextSize(12);
                holder.text = (TextView) convertView;
                holder.text.setTag(holder);
            } else {
                holder = (ReplyHolder) convertView.getTag();
            }
            final CommentReplyEntity reply = replys.get(position);
            StringBuilder text = new StringBuilder();
            // A reply aimed at someone other than the owner renders as "author 回复 @target:
            // content"; otherwise as "author: content", each part in its own font color.
            if (reply.getReplyTo() != null && !token.equals(reply.getReplyTo().getUid())) {
                text.append("<font color='#666666'>" + reply.getAuthor().getName() + "</font>");
                text.append(" <font color='#2A2A2A'>回复</font> <font color='#666666'>" +
                        "@"
                        + reply.getReplyTo().getName() + "</font>");
                text.append("<font color='#2A2A2A'>: " + reply.getContent() + "</font>");
            } else {
                text.append("<font color='#666666'>" + reply.getAuthor().getName() + "</font>");
                text.append("<font color='#2A2A2A'>: " + reply.getContent() + "</font>");
            }
            holder.text.setText(Html.fromHtml(text.toString()));
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (!hasNetwork()) {
                        gotoLogin();
                        return;
                    }
                    // Tapping a reply opens the reply screen addressed to that reply's author,
                    // with the reply id sent as the commentId.
                    gotoReply(reply.getAuthor().getName(), reply.getId());
                }
            });
            return convertView;
        }
    }

    private void gotoHomepage(String uid) {
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    private void gotoPostDetail() {
        Intent intent = new Intent();
        intent.setClass(this, PostsDetailActivity.class);
        intent.putExtra("postId", postId);
        startActivity(intent);
    }

    /**
     * Toggles the report popup under the overflow icon. On Android N it is placed at screen
     * coordinates just below the icon; other versions use showAsDropDown.
     */
    private void showActionPopup() {
        if (this.abusePopup == null) {
            popupView = View.inflate(this, R.layout.pop_action_abuse, null);
            abusePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // With a background set and outside touches enabled, a tap outside the popup dismisses
            // it.
            abusePopup.setBackgroundDrawable(new BitmapDrawable());
            abusePopup.setOutsideTouchable(true);

            abuseText = (TextView) popupView.findViewById(R.id.tv_abuse);
            abuseText.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    abusePopup.dismiss();
                    reportComment();
                }
            });
        }
        if (abusePopup.isShowing()) {
            abusePopup.dismiss();
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                ivAction.getLocationOnScreen(location);
                int y = location[1];
                abusePopup.showAtLocation(ivAction, 0, location[0], y + ivAction.getHeight());
            } else {
                abusePopup.showAsDropDown(ivAction, 0, 0);
            }
        }
    }

    /**
     * Reports the comment held in the commentId field, taken from the extras or the deep link
     * rather than from the bound entity.
     */
    private void reportComment() {
        if (!hasNetwork()) {
            gotoLogin();
            return;
        }
        BirthdayApi.reportComment(commentId, new ApiCallback<BaseResp>() {
            @Override public void onStart() {
                showLoadingDialog();
            }

            @Override public void onSuccess(int statusCode, BaseResp response) {
                dismissLoadingDialog();

                if (!isFinishing() && null != response) {
                    showToast("举报成功");
                }
            }

            @Override public void onError(BirthdayPlusException error) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Opens the reply screen with request code 1, passing type 1, the post id, the target id and
     * the comment text; the name extra is added only when it is not empty.
     */
    private void gotoReply(String name, String id) {
        Intent intent = new Intent(this, CommentReplyActivity.class);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("name", name);
        }
        intent.putExtra("type", 1);
        intent.putExtra("postId", postId);
        intent.putExtra("commentId", id);
        intent.putExtra("comment", comment);
        startActivityForResult(intent, 1);
    }

    /**
     * Fetches the comment detail for postId and commentId and binds it. On error the message is
     * shown, and a 400 code closes the screen with a result.
     */
    private void loadComment() {
        BirthdayApi.getCommentDetail(postId, commentId, 0, 20, new ApiCallback<PostCommentEntity>() {
            @Override public void onStart() {
                showLoadingDialog();
            }

            @Override public void onSuccess(int statusCode, PostCommentEntity commentEntity) {
                dismissLoadingDialog();

                if (!isFinishing() && null != commentEntity) {
                    bindComment(commentEntity);
                }
            }

            @Override public void onError(BirthdayPlusException error) {
                dismissLoadingDialog();
                showToast(error.getMessage());
                if (error.getCode() == 400) {
                    finishWithResult();
                }
            }
        });
    }

    /**
     * Returns RESULT_OK with the comment string and the entity the caller supplied, then finishes.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("comment", comment);
        intent.putExtra("commentEntity", commentEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Request 1 (reply) stores the returned comment, clears showPop
        // and reloads; request 2 (wallet) retries the purchase when payment succeeded.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    comment = data.getStringExtra("comment");
                }
                showPop = false;
                loadComment();
            } else if (requestCode == 2) {
                boolean payResult = data.getBooleanExtra("payResult", false);
                if (payResult && audioEntity != null) {
                    purchaseAudio(audioEntity.getId());
                }
            }
        }
    }
}
