/*
 * Runs a live room screen: a ViewPager whose page 0 holds a barrage fragment and page 1, shown
 * first, a channel fragment, over a video frame and a cover image. onCreate binds views,
 * parseIntent builds the LivePreEntity from extras or URI data, and initViews creates or reuses
 * the fragments and hooks the channel fragment's ApiCallback2, which sends video, join, message,
 * background and exit events back here. The shared MyApplication flag isInLive is set on create
 * and new intent and cleared on home, leave and destroy; lastActionTime, refreshed on resume and
 * new intent, throttles back handling.
 */
package com.health.liaoyu.app.ui.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.floatview.FloatViewCallback;
import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback2;
import com.health.liaoyu.app.ui.activity.AppMainActivity;
import com.health.liaoyu.app.ui.fragment.live.LiveBarrageFragment;
import com.health.liaoyu.app.ui.fragment.live.LiveChannelFragment;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LivePreEntity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.FloatWindowManager;
import com.health.liaoyu.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 直播主页
 */
public class LiveRoomActivity extends BaseFragmentActivity {
    @BindView(R.id.videoLayout)
    FrameLayout videoLayout;
    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.waitLayout)
    LinearLayout waitLayout;
    @BindView(R.id.iv_liveBack)
    ImageView ivLiveBack;
    @BindView(R.id.tv_load)
    TextView tvLoad;
    @BindView(R.id.tv_error_bg)
    TextView tvErrorBg;

    /**
     * Null when neither the liveEntity extra nor parsable URI data supplies it; initViews then
     * returns without setting up the pager.
     */
    private LivePreEntity livePreEntity;

    private LiveBarrageFragment barrageFragment;//弹幕Fragment
    private LiveChannelFragment channelFragment;//通道Fragment
    /**
     * Order sets the pages: index 0 is the barrage fragment, index 1 the channel fragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private boolean isFromOpen;//是否从开通直播来

    /**
     * Gets an r prefix from the extra and again from URI data, e.g. extra r "a" and URI r "b" give
     * "b_a_livepage", and is handed to a new channel fragment.
     */
    private String pageKey = "livepage";

    /**
     * Last background URL from onBackgroundUrl, never null; onErrorRetry reloads from it.
     */
    private String channelName = "";

    /**
     * Class name of the screen to open when leaving with no explicit intent; refreshed by
     * onNewIntent.
     */
    private String where;

    private int recreateState = 0;//界面是否被销毁

    /**
     * Millis of the last resume or new intent; handleBack ignores exits less than 2000 ms after
     * it.
     */
    long lastActionTime = 0;

    /**
     * Marks the launch as coming from opening a live, and adds FLAG_ACTIVITY_NEW_TASK so the call
     * also works from a non-Activity context.
     */
    public static void start(Context context, LivePreEntity entity) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("liveEntity", entity);
        intent.putExtra("isFromOpen", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Static hook that hands a non-null activity to CommonUtils.bindActivity and ignores null.
     */
    public static CommonUtils.ActivityCallback activityCallback = activity -> notifyActivity(activity);

    private static void notifyActivity(final Activity activity) {
        if(null == activity) return;

        CommonUtils.bindActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_room);

        // Views must be bound before initViews, which reads them.
        ButterKnife.bind(this);

        parseIntent();

        initViews();

        // A saved state means the activity is being recreated, so the cover image is hidden at
        // once.
        if (savedInstanceState != null) {
            ivBg.setVisibility(View.GONE);
        }

        // Live state is reset before isInLive is set, so the flag ends up true.
        MyApplication.getInstance().resetLiveState();
        CommonUtils.bindActivity(this);
        MyApplication.getInstance().isInLive = true;
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        lastActionTime = System.currentTimeMillis();
        MyApplication.getInstance().isInLive = true;

        where = intent.getStringExtra("where");

        if (null != channelFragment) {
            // Errors thrown by the fragment are printed and swallowed so a new intent never
            // crashes the screen.
            try {
                channelFragment.setTimestamp(lastActionTime);
                channelFragment.refreshOnResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marker read back in onRestoreInstanceState to tell a recreated screen from a fresh one.
        outState.putInt("isRecreate", 1);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore runs only for a recreated activity; the wait layout is then hidden, as the
        // channel was already entered before.
        recreateState = savedInstanceState.getInt("isRecreate");
        if (recreateState == 1) {
            waitLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(waitLayout, View.GONE);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds this activity and restamps lastActionTime, which starts a new 2000 ms window in
        // which handleBack refuses to exit.
        CommonUtils.bindActivity(this);
        lastActionTime = System.currentTimeMillis();

        if (null != channelFragment) {
            try {
                channelFragment.setTimestamp(lastActionTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseIntent() {
        where = getIntent().getStringExtra("where");
        livePreEntity = (LivePreEntity) getIntent().getSerializableExtra("liveEntity");
        isFromOpen = getIntent().getBooleanExtra("isFromOpen", false);

        // When the launch URI parses, its values replace any liveEntity extra; optString and
        // optInt fill missing keys with empty text and 0.
        JSONObject uriJsonObj = CommonUtils.parseUri(getIntent().getData());
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            pageKey = getIntent().getStringExtra("r") + "_" + pageKey;
        }

        if (uriJsonObj != null) {
            livePreEntity = new LivePreEntity();
            livePreEntity.setChannel(uriJsonObj.optString("channel"));
            livePreEntity.setChannelNotice(uriJsonObj.optString("channelNotice"));
            livePreEntity.setChannelViewerNotice(uriJsonObj.optString("channelViewerNotice"));
            livePreEntity.setToken(uriJsonObj.optString("token"));
            livePreEntity.setRole(uriJsonObj.optInt("role"));
            livePreEntity.setBroadcasterUid(uriJsonObj.optInt("broadcasterUid"));
            livePreEntity.setLiveMode(uriJsonObj.optInt("liveMode"));
            livePreEntity.setTips(uriJsonObj.optString("tips"));
            // The URI r value is prefixed on top of any prefix already taken from the extra.
            pageKey = uriJsonObj.optString("r") + "_" + pageKey;

            if (TextUtils.isEmpty(pageKey)) {
                Uri uri = getIntent().getData();
                if (null != uri && null != uri.getQueryParameter("r")) {
                    pageKey = uri.getQueryParameter("r") + "_" + pageKey;
                }
            }
        }

        // The entity that wins is persisted through PrefUtils before the views are built.
        if (livePreEntity != null) {
            PrefUtils.saveLivePreEntity(livePreEntity);
        }
    }

    private void initViews() {
        // Without an entity nothing below runs, so the pager has no adapter and no callbacks are
        // set.
        if (livePreEntity == null) return;
        //状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        Glide.with(this).load(livePreEntity.getCoverUrl()).centerCrop().into(ivBg);
        // Live type 1 picks one of two loading texts; every other value picks the second.
        if (livePreEntity.getLiveType() == 1) {
            tvLoad.setText("\u6b63\u5728\u5f00\u542f\u76f4\u64ad...");
        } else {
            tvLoad.setText("\u6b63\u5728\u8fdb\u5165\u76f4\u64ad...");
        }

        // After recreation the FragmentManager already holds restored fragments; reusing them
        // keeps the list pointing at the instances actually shown, and only missing ones are
        // created.
        fragments.clear();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveBarrageFragment) {
                barrageFragment = (LiveBarrageFragment) fragment;
            } else if (fragment instanceof LiveChannelFragment) {
                channelFragment = (LiveChannelFragment) fragment;
            }
        }
        if (barrageFragment == null) {
            barrageFragment = LiveBarrageFragment.newInstance();
        }
        if (channelFragment == null) {
            channelFragment = LiveChannelFragment.newInstance(livePreEntity, pageKey);
        }
        // isFromOpen is true only for launches through start().
        channelFragment.setLianMai(isFromOpen);
        fragments.add(barrageFragment);
        fragments.add(channelFragment);
        // The adapter reads the outer fragments list, so the list must be filled before this call.
        pager.setAdapter(new LiveFragmentAdapter(getSupportFragmentManager()));
        pager.setCurrentItem(1);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The back arrow shows only on the barrage page; clicking it returns to the
                // channel page.
                ivLiveBack.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivLiveBack.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            pager.setCurrentItem(1);
        });

        // The channel fragment reports through this callback; each method below updates this
        // screen's views or state.
        channelFragment.setApiCallback(new ApiCallback2() {
            @Override
            public void onVideoView(SurfaceView surfaceView) {
                ivBg.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(videoLayout, View.VISIBLE);
                // Old video views are cleared and the surface is detached from any previous parent
                // first, because Android refuses to add a view that already has a parent.
                videoLayout.removeAllViews();
                removeFromParent(surfaceView);
                videoLayout.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onJoined(String channel, int userId) {
                waitLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(waitLayout, View.GONE);
                // Sets the flag handleBack checks, so a floating window is offered only after the
                // channel has been joined.
                MyApplication.getInstance().floatWindowAllowed = true;
            }

            @Override
            public void onMessage(LiveMsgEntity msgEntity) {
                if (barrageFragment != null) {
                    barrageFragment.sendBarrage(msgEntity, true);
                }
            }

            @Override
            public void onChannelReady(String channel) {
                waitLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(waitLayout, View.GONE);
            }

            @Override
            public void onBackgroundUrl(String url) {
                // A null URL becomes an empty string so later retries never pass null.
                channelName = url;
                if (channelName == null) {
                    channelName = "";
                }
                loadBackground(channelName);
            }

            @Override
            public void onExitIntent(Intent fanHuiIntent) {
                // Exit requests, including the back key forwarded through onExitRequested, end up
                // in handleBack.
                handleBack(fanHuiIntent);
            }

        });
    }

    /**
     * Loads the background as a bitmap into the cover view. Failure dismisses the loading dialog
     * and shows the tappable error text; success dismisses it unless the activity is finishing.
     * Both listener methods return false, so Glide still finishes the request on the target
     * itself.
     */
    private void loadBackground(String url) {
        Glide.with(this)
                .asBitmap()
                .load(url)
                .centerInside()
                .dontAnimate()
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        runOnUiThread(() -> dismissLoadingDialog());
                        initRtm();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        if (LiveRoomActivity.this.isFinishing()) {
                            return false;
                        }

                        runOnUiThread(() -> dismissLoadingDialog());
                        return false;
                    }
                })
                .into(ivBg);
    }

    private void initRtm() {
        // Only wires the error text to retry and shows it.
        tvErrorBg.setOnClickListener(view -> onErrorRetry(view));

        runOnUiThread(() -> showErrorBg());
    }

    /**
     * Hides the error text, shows the loading dialog and reloads the same URL; a new failure shows
     * the error text again, so the user can retry any number of times.
     */
    private void onErrorRetry(View view) {
        VdsAgent.lambdaOnClick(view);
        tvErrorBg.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvErrorBg, View.GONE);
        showDefaultLoadingDialog();
        loadBackground(channelName);
    }


    private void showErrorBg() {
        tvErrorBg.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvErrorBg, View.VISIBLE);
    }

    /**
     * 从原ViewGroup删除
     */
    public void removeFromParent(SurfaceView surfaceView) {
        ViewParent parent = surfaceView.getParent();
        if (parent != null) {
            FrameLayout frameLayout = (FrameLayout) parent;
            frameLayout.removeView(surfaceView);
        }
    }

    public class LiveFragmentAdapter extends FragmentPagerAdapter {
        public LiveFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    public interface LiveRoomListener {
        void changeVideoMode(int mode);
    }

    /**
     * Last STREAM_MUSIC level read by a volume key, or -1 when the read failed.
     */
    int volumeLevel;//当前音量级别
    private int volumeLimit = 100;

    // 获取当前音量级别
    private int getCurrentVolume() {
        try {
            return Objects.requireNonNull(getAudioManager()).getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private AudioManager getAudioManager() {
        try {
            return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取音量级别最小值
    private int getMinVolume() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Objects.requireNonNull(getAudioManager()).getStreamMinVolume(AudioManager.STREAM_MUSIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // 获取音量级别最大值
    private int getMaxVolume() {
        try {
            return Objects.requireNonNull(getAudioManager()).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Within 2000 ms of the last resume or new intent the exit is refused with a toast, e.g.
     * resume at 10000 ms and back at 11500 ms gives 1500, which is under 2000. Before the channel
     * is joined the task is simply finished. Otherwise floating window permission is requested:
     * granted goes to launchTarget, denied shows a dialog.
     */
    private void handleBack(Intent fanHuiIntent) {
        if ((System.currentTimeMillis() - lastActionTime) < 2000) {
            showToast("\u64cd\u4f5c\u8fc7\u5feb\uff0c1s\u540e\u7ee7\u7eed\u64cd\u4f5c\u3002");
            return;
        }
        if (!MyApplication.getInstance().floatWindowAllowed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
            return;
        }
        FloatWindowManager.getInstance().requestFloatWindow(this, new FloatViewCallback() {
            @Override
            public void onGranted() {
                launchTarget(fanHuiIntent);
            }

            @Override
            public void onDenied() {
                DialogUtils.showDialog(LiveRoomActivity.this, "\u672a\u80fd\u5f00\u542f\u5c0f\u7a97", "\u8bf7\u6388\u4e88\u804a\u55bb\u60ac\u6d6e\u7a97\u6743\u9650\uff0c\u5141\u8bb8\u804a\u55bb\u663e\u793a\u5728\u5e94\u7528\u4e0a\u5c42");
            }
        });
    }

    private void launchTarget(Intent fanHuiIntent) {
        // With no intent from the fragment, the target class comes from where through reflection,
        // falling back to AppMainActivity when where is empty or cannot be loaded.
        if (null == fanHuiIntent) {
            Intent intent = new Intent();
            if (TextUtils.isEmpty(where)) {
                intent.setClass(LiveRoomActivity.this, AppMainActivity.class);
            } else {
                try {
                    Class<?> xx = Class.forName(where);
                    intent.setClass(LiveRoomActivity.this, xx);
                } catch (Exception e) {
                    e.printStackTrace();
                    intent.setClass(LiveRoomActivity.this, AppMainActivity.class);
                }
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The live flag is cleared before the delayed start, and the activity is started 800
            // ms later on a Handler bound to the current thread's looper.
            MyApplication.getInstance().isInLive = false;
            try {
                new Handler().postDelayed(() -> startIntent(intent), 800);
            } catch (Exception e) {
                e.printStackTrace();
                intent.setClass(LiveRoomActivity.this, AppMainActivity.class);
                startActivity(intent);
            }
        } else {
            // An intent supplied by the channel fragment is started at once and leaves isInLive
            // unchanged.
            startActivity(fanHuiIntent);
        }
    }

    private void startIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed and passed to the channel fragment, which decides whether
            // and how to exit.
            case KeyEvent.KEYCODE_BACK:
                if (null != channelFragment) {
                    channelFragment.onExitRequested();
                }
                return true;
            case KeyEvent.KEYCODE_HOME:
                // Home clears the live flag but returns false so the system still handles the key.
                MyApplication.getInstance().isInLive = false;
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeLevel = getCurrentVolume();
                // Any -1 from the volume helpers or a missing audio service returns false so the
                // key falls through to default handling.
                if (volumeLevel < 0 || getMaxVolume() < 0 || getMinVolume() < 0 || null == getAudioManager()) {
                    return false;
                }
                try {
                    // Steps the music stream down by one level and shows the system volume panel.
                    getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel - 1, AudioManager.FLAG_SHOW_UI);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                try {
                    volumeLevel = getCurrentVolume();
                    if (volumeLevel < 0 || getMaxVolume() < 0 || getMinVolume() < 0 || null == getAudioManager()) {
                        return false;
                    }
                    // Steps the music stream up by one level, with the same fallback rules as
                    // volume down.
                    getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel + 1, AudioManager.FLAG_SHOW_UI);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getSupportFragmentManager().getFragments();
        // Every fragment the manager holds gets the result, not only the one that started the
        // request.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the live flag whenever the screen is destroyed, whatever path led there.
        MyApplication.getInstance().isInLive = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
