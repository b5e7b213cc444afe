/*
 * Shows the followed users returned by BirthdayApi.getFollowList, ten per page, and lets each row
 * open a chat, a link or a homepage, or play a voice clip. Data goes from loadData through the API
 * callback into AccompanyAdapter, and every rebind calls the activity's bindItem and then
 * bindAudio. Each CommentAudioEntity carries a numeric state: 1 while its URL is being prepared, 2
 * playing, 3 paused and 4 stopped, as set by playAudio, pauseAudio and stopAudio. After moving a
 * clip to playing, paused or stopped, these methods call refreshAdapter, so every row is redrawn
 * from its clip's state. All rows share mediaPlayer, currentAudio, currentHolder, animDrawable and
 * one Handler.
 */
package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.AccompanyChatResp;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.AccompanyEntity;
import com.health.liaoyu.entity.CommentAudioEntity;
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Paged list of followed users with an inline voice sample per row. It is its own refresh (onRefresh) and
 * load-more (onLoadMore) listener, and only one audio clip plays at a time through a single shared
 * MediaPlayer.
 */
public class AccompanyFollowActivity extends BaseActivity implements com.aspsine.irecyclerview.OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.list_follow)
    IRecyclerView listFollow;

    private FavouriteLoadFooterView loadFooter;

    private AccompanyAdapter adapter;
    /**
     * Zero-based page number; it is set to 0 for a fresh load and incremented by onLoadMore.
     */
    private int pageIndex;
    /**
     * List type sent to getFollowList; it stays 0 unless the launching intent supplies one.
     */
    private int type = 0;

    /**
     * Clip the shared player is working on; it is replaced by playAudio, pauseAudio, stopAudio,
     * trackProgress and row taps.
     */
    private CommentAudioEntity currentAudio;
    /**
     * Animation of the last icon passed to startAnimation; stopAnimation resets this drawable, not
     * the icon it is given.
     */
    private AnimationDrawable animDrawable;
    /**
     * Created on the first playAudio call, so it is null until a clip has been played.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Row of currentAudio, used to reset that row when a different clip is tapped.
     */
    private ChatItemHolder currentHolder;

    /**
     * Source label passed as "r" to the chat screen, the homepage and opened links; initSourceTag
     * may prefix it.
     */
    private String sourceTag = "AccompanyFollow";

    /**
     * Reloads from page 0 on the "com.health.updateaccompany" broadcast, so the list is replaced
     * rather than appended.
     */
    private BroadcastReceiver updateReceiver=new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if( intent.getAction().equals("com.health.updateaccompany") ){
                pageIndex = 0;
                loadData();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_follow);
        // Must run after setContentView so listFollow can be found; initList uses it.
        ButterKnife.bind(this);

        setTitle("全部关注");
        initSourceTag();

        IntentFilter filter1=new IntentFilter();
        filter1.addAction("com.health.updateaccompany");
        // Registered as not exported, so other apps cannot deliver this action; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, updateReceiver, filter1, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The extra sets type first and a JSON payload overrides it; optInt gives 0 when that
        // payload has no "type" key.
        type = getIntent().getIntExtra("type", 0);
        JSONObject jsonObj = getIntentJson();
        if (jsonObj != null) {
            type = jsonObj.optInt("type");
        }

        // initList has to run before loadData because the response callback uses adapter and
        // loadFooter.
        initList();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null icon is fine here because stopAnimation only touches animDrawable; the catch
        // swallows anything that fails.
        try {
            pauseAudio(currentAudio, (ImageView) null);  //APP切到后台，关掉语音播放
        }catch (Exception e){

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If no clip was ever played mediaPlayer is null, the first call throws and the catch
        // skips stopAudio; the receiver is unregistered in its own try so it runs either way.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            stopAudio(currentAudio, null);
        }catch (Exception e){

        }
        try{
            unregisterReceiver(updateReceiver);
        }catch(Exception e){

        }
    }

    /**
     * Prefixes sourceTag with an "r" value; extra r=push gives "push_AccompanyFollow". When a JSON
     * payload exists the extra's prefix is discarded, the base becomes "homepage", and it is
     * prefixed by the JSON "r" or else the data URI's r, e.g. "banner_homepage".
     */
    private void initSourceTag() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            sourceTag = getIntent().getStringExtra("r") + "_" + sourceTag;
        }

        final JSONObject jsonObj = getIntentJson();
        if (jsonObj != null) {
            sourceTag = "homepage";
            if (!TextUtils.isEmpty(jsonObj.optString("r"))) {
                sourceTag = jsonObj.optString("r") + "_" + sourceTag;
            } else {
                final Uri uri = getIntent().getData();
                if (uri != null && (uri.getQueryParameter("r") != null)) {
                    sourceTag = uri.getQueryParameter("r") + "_" + sourceTag;
                }
            }
        } else {
            final Uri uri = getIntent().getData();
            if (uri != null && (uri.getQueryParameter("r") != null)) {
                sourceTag = uri.getQueryParameter("r") + "_" + sourceTag;
            }
        }
    }

    /**
     * Installs an 80dp custom refresh header, takes the library's load-more footer as a
     * FavouriteLoadFooterView, and makes this activity handle both gestures.
     */
    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listFollow.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView refreshView = new FavouriteRefreshHeaderView(this);
        refreshView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(this, 80)));
        listFollow.setRefreshHeaderView(refreshView);

        loadFooter = (FavouriteLoadFooterView) listFollow.getLoadMoreFooterView();

        listFollow.setOnRefreshListener(this);
        listFollow.setOnLoadMoreListener(this);

        adapter = new AccompanyAdapter();
        listFollow.setIAdapter(adapter);
    }

    /**
     * Requests page pageIndex with size 10; callers set pageIndex first, and onSuccess reads it to
     * choose between replacing and appending.
     */
    private void loadData() {
        BirthdayApi.getFollowList(type, pageIndex, 10, new ApiCallback<AccompanyChatResp>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(int status, AccompanyChatResp response) {
                dismissLoadingDialog();
                // Responses are ignored once the activity is finishing or when the body is null.
                if (isFinishing() || response == null) {
                    return;
                }
                listFollow.setRefreshing(false);
                if (adapter != null) {
                    // A non-null list, even an empty one, hides the footer, while a null list
                    // shows THE_END; page 0 replaces the rows and later pages append.
                    if (response.getChats() != null) {
                        loadFooter.setStatus(FavouriteLoadFooterView.Status.GONE);
                        if (pageIndex > 0) {
                            adapter.addData(response.getChats());
                        } else {
                            adapter.setData(response.getChats());
                        }
                    } else {
                        loadFooter.setStatus(FavouriteLoadFooterView.Status.THE_END);
                    }
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();
                listFollow.setRefreshing(false);
                // pageIndex is rolled back so the next load-more asks for the failed page again.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                loadFooter.setStatus(FavouriteLoadFooterView.Status.ERROR);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The footer's canLoadMore gates the request; the footer shows LOADING before the page
        // number advances, and onError takes the increment back.
        if (loadFooter.canLoadMore()) {
            loadFooter.setStatus(FavouriteLoadFooterView.Status.LOADING);
            pageIndex += 1;
            loadData();
        }
    }

    /**
     * Keeps its own list of rows; setData clears and refills it, addData appends, and both redraw
     * every row.
     */
    class AccompanyAdapter extends RecyclerView.Adapter {

        private ArrayList<AccompanyEntity> items = new ArrayList<>();

        public ChatItemHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ChatItemHolder(View.inflate(AccompanyFollowActivity.this, R.layout.item_accompany_chat, null));
        }

        public void bindItem(final ChatItemHolder holder, int position) {
            final AccompanyEntity item = items.get(position);
            // The last row hides its divider but keeps its space; with 10 rows only position 9
            // hides it, and after addData the full redraw shows it again on the old last row.
            int visibility = position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE;
            holder.divider.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(holder.divider, visibility);
            AccompanyFollowActivity.this.bindItem(holder, item);
        }

        public void setData(ArrayList<AccompanyEntity> data) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        public void addData(ArrayList<AccompanyEntity> data) {
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ChatItemHolder) holder, position);
        }
    }

    class ChatItemHolder extends com.aspsine.irecyclerview.IViewHolder {

        TextView typeText;
        ImageView avatarView;
        TextView nameText;
        TextView sexText;
        TextView tagsText;
        ImageView audioIcon;
        LinearLayout audioLayout;
        TextView durationText;
        TextView descText;
        TextView priceText;
        View divider;
        TextView callText;
        LinearLayout chatLayout;
        LinearLayout actionLayout;
        ImageView centerIcon;

        /**
         * Looks up each child view once when the row is inflated, so binding only sets values.
         */
        ChatItemHolder(View view) {
            super(view);
            typeText = (TextView) view.findViewById(R.id.tv_type);
            avatarView = (ImageView) view.findViewById(com.health.liaoyu.R.id.avatar);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            sexText = (TextView) view.findViewById(R.id.tv_sex);
            tagsText = (TextView) view.findViewById(R.id.tv_tags);
            audioLayout = (LinearLayout) view.findViewById(R.id.audioLayout);
            audioIcon = (ImageView) view.findViewById(R.id.iv_audio);
            durationText = (TextView) view.findViewById(R.id.tv_duration);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            descText = (TextView) view.findViewById(R.id.tv_desc);
            callText = (TextView) view.findViewById(R.id.callLayout);
            divider = view.findViewById(R.id.divider);
            chatLayout = (LinearLayout) view.findViewById(R.id.chatLayout);
            actionLayout = (LinearLayout) view.findViewById(R.id.ll_action);
            centerIcon = (ImageView) view.findViewById(R.id.iv_caht_center);
        }
    }

    /**
     * Names longer than 15 characters keep the first 15 plus "...", so a 20-character name becomes
     * 18 characters; shorter names pass through unchanged.
     */
    private String truncate(String name) {
        StringBuilder builder = new StringBuilder();
        if (name.length() > 15) {
            builder.append(name.substring(0, 15)).append("...");
        } else {
            builder.append(name);
        }
        return builder.toString();
    }

    /**
     * Fills one row from its entity and wires its clicks; this runs on every rebind, including the
     * full redraws caused by audio state changes.
     */
    private void bindItem(final ChatItemHolder holder, final AccompanyEntity item) {
        Glide.with(this)
                .load(item.getAvatar())
                .centerCrop()
                .placeholder(R.drawable.default_img_square)
                .into(holder.avatarView);
        holder.nameText.setText(truncate(item.getName()));
        holder.descText.setText(item.getDesc());

        StringBuilder builder = new StringBuilder();
        // Sex 1 shows ♂ on yellow, and any other value shows ♀ on pink, followed by the age, e.g.
        // "♂25".
        if (item.getSex() == 1) {
            builder.append("♂");
        } else {
            builder.append("♀");
        }
        builder.append(item.getAge());
        holder.sexText.setText(builder.toString());
        holder.sexText.setBackgroundResource(item.getSex() == 1 ? R.drawable.circle_indicator_yellow : R.drawable.circle_indicator_pink);

        builder = new StringBuilder();
        // Joins tags with "、" and no trailing separator, so [a, b, c] becomes "a、b、c".
        for (int i = 0; i < item.getTags().size(); i++) {
            builder.append(item.getTags().get(i));
            if (i < item.getTags().size() - 1) {
                builder.append("、");
            }
        }
        holder.tagsText.setText(builder.toString());

        if (TextUtils.isEmpty(item.getCallText())) {
            holder.callText.setText("连麦");
        } else {
            holder.callText.setText(item.getCallText());
        }
        // An empty link or a voiceaccompany host shows the per-minute price cut to an int (9.9
        // shows "¥9/分钟"); a liveroom host shows the live badge. Any other host leaves these views
        // as the recycled row last set them.
        if (TextUtils.isEmpty(item.getLink()) || Uri.parse(item.getLink()).getHost().equalsIgnoreCase("voiceaccompany")) {
            holder.chatLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_round_red_rad));
            holder.centerIcon.setVisibility(View.VISIBLE);
            holder.priceText.setText(Html.fromHtml("¥" + new Double(item.getPrice()).intValue() + "/分钟"));
        } else if (Uri.parse(item.getLink()).getHost().equalsIgnoreCase("liveroom")){
            holder.chatLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.icon_living_red));
            holder.centerIcon.setVisibility(View.GONE);
            holder.priceText.setText("直播中");
        }
        // The action button and the whole row get separate handlers: the button goes to chat or
        // the link, and the row goes to the homepage.
        holder.chatLayout.setOnClickListener(view -> onActionClick(item, view));

        bindAudio(holder, item);
        holder.itemView.setOnClickListener(view -> onItemClick(item, view));
    }

    private void onActionClick(AccompanyEntity item, View view) {
        VdsAgent.lambdaOnClick(view);
        // Rows without a link open the in-app chat; otherwise the link is opened with sourceTag
        // bound to it.
        if (TextUtils.isEmpty(item.getLink())) {
            openChat(item);
        } else {
            CommonUtils.openUri(this, CommonUtils.bindSrcToUri(item.getLink(), sourceTag));
        }
    }

    private void onItemClick(AccompanyEntity item, View view) {
        VdsAgent.lambdaOnClick(view);
        openHomepage(String.valueOf(item.getUid()));
    }

    private void openChat(final AccompanyEntity item) {
        // When the user is not logged in, they are sent to the login screen with a login prompt.
        if (!MyApplication.getInstance().isLogin()) {
            showToast("请先登录");
            Intent intent = new Intent();
            intent.setClass(AccompanyFollowActivity.this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // The chat opens only from the confirm dialog's click, which first broadcasts an exit from
        // any live room.
        CommonUtils.showChatConfirmDialog(this, getSupportFragmentManager(), new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int position) {
                sendBroadcast(new Intent("com.health.exitlive"));   //退出直播间
                Intent intent = new Intent();
                intent.setClass(AccompanyFollowActivity.this, NewImChatActivity.class);
                intent.putExtra("SessionId", "" + item.getUid());
                intent.putExtra("avatar", item.getAvatar());
                // The chat screen receives the price multiplied by 100, e.g. 1.5 becomes 150.
                intent.putExtra("price", item.getPrice() * 100);
                intent.putExtra("name", item.getName());
                intent.putExtra("r", sourceTag);  // 传递来源页面
                startActivityForResult(intent, 1);
            }

        });
    }

    private void openHomepage(String uid) {
        Intent intent = new Intent(AccompanyFollowActivity.this, HomepageActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("r", sourceTag);
        startActivity(intent);
    }

    /**
     * Shows or hides the clip area and replays the stored state onto the row. State 1 calls
     * playAudio; state 2 calls playAudio, which returns at once while the player is playing, and
     * restarts the icon animation; 3 pauses and 4 stops.
     */
    private void bindAudio(ChatItemHolder holder, final AccompanyEntity item) {
        CommentAudioEntity audio = item.getAudio();
        if (audio == null) {
            holder.audioLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(holder.audioLayout, View.INVISIBLE);
            return;
        }
        holder.audioLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(holder.audioLayout, View.VISIBLE);
        holder.durationText.setText(audio.getDuration() + "s");

        switch (audio.getState()) {
            case 1:
                playAudio(audio);
                break;
            case 2:
                playAudio(audio);   //整体刷新后，AdapterView重置，状态还是恢复为播放，要继续播放声音
                startAnimation(audio, holder.audioIcon);
                break;
            case 3:
                pauseAudio(audio, holder.audioIcon);
                break;
            case 4:
                stopAudio(audio, holder.audioIcon);
                break;
        }

        holder.audioLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //语音点击次数
                BirthdayApi.reportAudioClick(item.getUid(), null);
                // A first tap, or a tap on a clip with a different URL, forces this clip to state
                // 1 and resets the previous clip's player and row. A repeat tap on the same clip
                // keeps its state, so the switch below toggles it.
                if (currentAudio == null) {
                    audio.setState(1);
                } else if (currentAudio != null && !currentAudio.getUrl().equals(audio.getUrl())) {
                    //点击其它条目前，将前一条音频重置
                    audio.setState(1);
                    resetAudio(currentAudio, currentHolder);
                }
                currentHolder = holder;
                currentAudio = audio;

                // A clip without a URL still becomes current but is never played.
                if (TextUtils.isEmpty(audio.getUrl())) {
                    return;
                }
                // Tap transitions: 1 starts loading, 2 pauses, and 3 or 4 plays with the icon
                // animation.
                switch (audio.getState()) {
                    case 1:
                        playAudio(audio);
                        break;
                    case 2:
                        pauseAudio(audio, holder.audioIcon);
                        break;
                    case 3:
                    case 4:
                        playAudio(audio);
                        startAnimation(audio, holder.audioIcon);
                        break;
                }
            }
        });
    }

    /**
     * Stops only while playing, then reset returns the player to idle so a new data source can be
     * set. Zeroing progress makes the next playAudio load from the start instead of seeking.
     */
    private void resetAudio(CommentAudioEntity audio, ChatItemHolder holder) {
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        mediaPlayer.reset(); // reset resources
        stopAudio(audio, holder.audioIcon);
        audio.setProgress(0);
        audio.setPosition(0);
        cancelProgressTasks();
    }

    /**
     * Returns at once while anything is playing. With saved progress it seeks to the saved
     * position and resumes; otherwise it loads the URL asynchronously. Exceptions from
     * setDataSource or prepareAsync are swallowed before the state changes.
     */
    private void playAudio(final CommentAudioEntity audio) {
        currentAudio = audio;
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        try {
            if (mediaPlayer.isPlaying()) {
                return;
            }
            if (audio.getProgress() > 0) {
                mediaPlayer.seekTo(currentAudio.getPosition());
                mediaPlayer.start();
                audio.setState(2);
                refreshAdapter();
                return;
            }
            mediaPlayer.reset(); // reset resources
            mediaPlayer.setDataSource(audio.getUrl());
            mediaPlayer.prepareAsync();
            audio.setProgress(0);
            audio.setPosition(0);
            audio.setState(1);
            // onPrepared starts playback and only then sets state 2 and redraws, so rows show
            // playing once sound begins.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    audio.setState(2);
                    refreshAdapter();
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Acts only when the player exists and is playing; otherwise the clip's state is left
     * unchanged. Cancelling polling keeps the saved position at the pause point for the seek in
     * playAudio.
     */
    private void pauseAudio(final CommentAudioEntity audio, ImageView audioIcon) {
        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
            currentAudio = audio;
            mediaPlayer.pause();
            stopAnimation(audioIcon);
            cancelProgressTasks();
            audio.setState(3);
            refreshAdapter();
        }
    }

    private void stopAudio(final CommentAudioEntity audio, ImageView audioIcon) {
        // The early return for an already stopped clip ends the cycle in which refreshAdapter
        // rebinds the row and bindAudio calls stopAudio again for state 4.
        if (audio.getState() == 4)
            return;

        currentAudio = audio;
        stopAnimation(audioIcon);
        cancelProgressTasks();
        audio.setState(4);
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 监控音频播放进度
     */
    private void trackProgress(final CommentAudioEntity audio, final ImageView audioIcon) {
        // Reposts itself every 100 ms until stopped or cancelled. Progress is the position scaled
        // so the full length maps to 146; 5000 ms of 10000 ms gives 73.
        currentAudio = audio;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.getDuration() == 0) {
                    return;
                }

                float percent = ((mediaPlayer.getCurrentPosition()) * 146.0F) / mediaPlayer.getDuration();
                audio.setProgress(percent);
                audio.setPosition(mediaPlayer.getCurrentPosition());

                int duration = mediaPlayer.getDuration() / 1000;
                int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
                // End detection works in whole seconds: a 12.3 s clip (12) that has stopped
                // playing at 11.8 s (11) has a gap of 1, so it is stopped and its progress reset.
                // Otherwise the poll repeats.
                if (duration > 0 && currentPosition > 0 && !mediaPlayer.isPlaying() && Math.abs(duration - currentPosition) <= 1) {
                    stopAudio(audio, audioIcon);
                    audio.setProgress(0);
                    audio.setPosition(0);
                    return;
                }
                trackProgress(audio, audioIcon);
            }
        }, 100);
    }

    /**
     * 开始播放声音动画
     */
    private void startAnimation(final CommentAudioEntity audio, ImageView audioIcon) {
        audioIcon.setImageResource(R.drawable.anim_chat_audio);
        animDrawable = (AnimationDrawable) audioIcon.getDrawable();
        // Progress polling starts with the animation, and only when this drawable was not already
        // running.
        if (!animDrawable.isRunning()) {
            animDrawable.start();
            trackProgress(audio, audioIcon);
        }
    }

    /**
     * 停止播放音频动画
     */
    private void stopAnimation(ImageView audioIcon) {
        // Selecting frame 0 before stopping gives the icon its first-frame look.
        if (animDrawable != null) {
            animDrawable.selectDrawable(0);
            animDrawable.stop();
        }
    }

    /**
     * 暂停播放进度
     */
    private void cancelProgressTasks() {
        // Removing every pending callback on handler ends the trackProgress chain.
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    /**
     * Bound to the Looper of the thread that constructs the activity, so the polling runs on the
     * UI thread.
     */
    private Handler handler = new Handler();
}
