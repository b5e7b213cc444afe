/*
 * Shows live room chat as scrolling barrages on a master.flame.danmaku view, with each barrage
 * drawn from its own Android view chosen by message type. onCreateView creates the context and the
 * view, then initDanmaku configures them and prepares the view with a parser read from a raw
 * resource. The view starts drawing once its prepared callback runs. sendBarrage posts the entity
 * to messageHandler, which adds a barrage timed 500 ms after the view clock; the cache stuffer
 * then calls getItemViewType, createHolder and bindHolder to build and fill a view for that type.
 * Tapping the right action area turns drawing off and on and animates a switch.
 */
package com.health.liaoyu.app.ui.fragment.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.liaoyu.app.ui.activity.user.ForumPreviewActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.fragement.BaseFragment;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.danmaku.LiveDanmakuParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class LiveBarrageFragment extends BaseFragment {

    /**
     * Found in onCreateView and released and nulled in onDestroy; messageHandler checks it for
     * null, so barrages posted after destruction are dropped.
     */
    private master.flame.danmaku.controller.IDanmakuView danmakuView;
    /**
     * Created in onCreateView before initDanmaku configures it. It is also used by messageHandler
     * to create every barrage, and passed to prepare again each time drawing is switched back on.
     */
    private DanmakuContext danmakuContext;
    /**
     * Kept so that toggleSwitch can pass the same parser back to prepare when drawing is turned on
     * again.
     */
    private BaseDanmakuParser danmakuParser;
    /**
     * Starts true to match the view prepared in onCreateView; toggleSwitch flips it before acting,
     * so it names the state being entered.
     */
    private boolean isSwitchOn = true;

    /**
     * The three bound views are filled by ButterKnife.bind in onCreateView through
     * LiveBarrageFragment_ViewBinding, and are null before that call.
     */
    @BindView(R.id.tv_bg)
    TextView tvBg;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;
    @BindView(R.id.rl_action_right)
    RelativeLayout rlActionRight;

    /**
     * Natural width of tvBg, measured once in initActionButton; animateSwitchOff slides tvSwitch
     * left by this width minus 20 dp.
     */
    private int bgWidth;
    /**
     * One rounded background shared by both switch animations; every animation frame recolors it
     * and sets it on tvBg again.
     */
    private GradientDrawable bgDrawable;


    /**
     * Sets no arguments Bundle, so the fragment carries nothing from its creator.
     */
    public static LiveBarrageFragment newInstance() {
        LiveBarrageFragment instance = new LiveBarrageFragment();
        return instance;
    }

    /**
     * 发送弹幕
     */
    public void sendBarrage(LiveMsgEntity liveMsgEntity, boolean isFromMine) {

        // what 1 is the only code messageHandler acts on; arg1 carries isFromMine as 1 or 0, and
        // obj carries the entity. Going through the handler makes the barrage get built on the
        // handler's looper thread, not the caller's.
        Message message = new Message();
        message.what = 1;
        message.obj = liveMsgEntity;
        if (isFromMine) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }
        messageHandler.sendMessage(message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            final Bundle savedInstanceState) {

        // Inflates with getContext() instead of the passed inflater; container only supplies
        // layout params, because attachToRoot is false.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_barrage, container,
                false);
        danmakuView = view.findViewById(R.id.sv_danmaku);

        // The context must exist before initDanmaku configures it, and ButterKnife must bind
        // before initActionButton reads tvBg and rlActionRight, so these calls keep this order.
        danmakuContext = DanmakuContext.create();
        ButterKnife.bind(this, view);

        initDanmaku();
        initActionButton();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Configures the shared context, builds the parser, registers the prepared callback and the
     * click listener, and then calls prepare; drawing only begins when the prepared callback calls
     * start.
     */
    private void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Key 1 is the same type that messageHandler passes to createDanmaku, so this limit
        // applies to every barrage the fragment adds; the value 2 is the line limit.
        maxLinesPair.put(1, 2);
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Keys 1 and 5 are both set, but messageHandler only creates type 1 barrages.
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        danmakuContext.setDanmakuBold(true);
        // Bold text, no duplicate merging, a scroll speed factor of 1.2 and a text scale of 1.2
        // apply to every barrage on this view; the custom stuffer draws each barrage from a view
        // instead of plain text.
        danmakuContext
                .setDanmakuStyle(2, new float[]{3}).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new ViewCacheStuffer() {
                    @Override
                    public void onBindViewHolder(int type, ViewCacheStuffer.ViewHolder viewHolder, master.flame.danmaku.danmaku.model.BaseDanmaku danmaku,
                            master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig displayer,
                            TextPaint textPaint) {
                        // The library passes back holders made by createHolder, all of which
                        // extend BarrageViewHolder, so this cast holds for every type.
                        bindHolder(type, (BarrageViewHolder) viewHolder, danmaku, displayer, textPaint);
                    }

                    @Override
                    public ViewCacheStuffer.ViewHolder onCreateViewHolder(int type) {
                        return createHolder(type);
                    }

                    // 按消息类型选择弹幕布局
                    @Override
                    public int getItemViewType(int type, master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
                        // The number returned here is the type the stuffer passes to
                        // onCreateViewHolder and onBindViewHolder. A barrage without an entity tag
                        // gets 0, the text layout; an entity of type 9, for example, gets the
                        // welcome layout.
                        LiveMsgEntity liveMsgEntity = (LiveMsgEntity) danmaku.tag;
                        if (liveMsgEntity != null) {
                            return liveMsgEntity.getType();
                        }
                        return 0;
                    }
                }, null)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair); // 设置是否禁止重叠
        if (danmakuView != null) {

            // Reads the raw comments resource once; the resulting parser is kept in danmakuParser
            // for later calls to prepare.
            danmakuParser =
                    createParser(LiveBarrageFragment.this.getResources().openRawResource(R.raw.comments));
            danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {

                @Override
                public void prepared() {
                    // When the view reports it is ready (callback prepared), playback starts.
                    danmakuView.start();
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {

                }

                @Override
                public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {

                }
            });
        }
        // Only image barrages, type 1 with non-empty text, open anything: their text goes into the
        // preview as the only image. The method returns true whenever a barrage was hit, even one
        // that opens nothing, and false only when nothing was under the tap.
        danmakuView.setOnDanmakuClickListener(new master.flame.danmaku.controller.IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(IDanmakus lpos) {
                // When several barrages lie under the tap, the last one in the collection is used.
                master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = lpos.last();
                if (danmaku != null) {
                    LiveMsgEntity liveMsgEntity = (LiveMsgEntity) danmaku.tag;
                    if (liveMsgEntity != null) {
                        if (liveMsgEntity.getType() == 1) {
                            if (!TextUtils.isEmpty(liveMsgEntity.getText())) {
                                ArrayList<String> imgUrls = new ArrayList<>();
                                imgUrls.add(liveMsgEntity.getText());
                                openPreview(0, imgUrls);
                            }
                        }
                    }
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public boolean onViewClick(master.flame.danmaku.controller.IDanmakuView view) {
                return false;
            }

            @Override
            public boolean onDanmakuLongClick(IDanmakus position) {
                return false;
            }
        });
        // Runs after setCallback, so the prepared callback that starts drawing is already
        // registered when preparing finishes.
        danmakuView.prepare(danmakuParser, danmakuContext);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);

    }

    /**
     * Releasing and nulling the view makes any message still queued return early in
     * messageHandler. Removing with a null token then clears every pending message and callback on
     * the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
        if (messageHandler != null) {
            try {
                messageHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Common base for the per-type holders, so the stuffer can cast once before bindHolder picks
     * the concrete subtype from the view type.
     */
    class BarrageViewHolder extends ViewCacheStuffer.ViewHolder {
        public BarrageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 文本弹幕
     */
    class TxtViewHolder extends BarrageViewHolder {
        private TextView starName;
        private TextView extraText;
        private LinearLayout roleLayout;
        private LinearLayout channelLayout;
        private TextView roleText;
        private ImageView roleIcon;
        private ImageView gradeIcon;

        /**
         * Looks up the views of item_livedanmu_txt once, from the constructor, so binding does no
         * view searches.
         */
        private void initViews(View view) {
            channelLayout = view.findViewById(R.id.channelLayout);
            roleLayout = view.findViewById(R.id.roleLayout);
            roleIcon = view.findViewById(R.id.iv_roleIcon);
            roleText = view.findViewById(R.id.tv_role);
            extraText = view.findViewById(R.id.tv_extra);
            starName = view.findViewById(R.id.tv_starName);
            gradeIcon = view.findViewById(R.id.iv_grade);
        }

        public TxtViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }
    }

    /**
     * An empty nickname or content leaves whatever the view already shows. Role 0 hides the badge;
     * roles 1 and 2 each set the badge background, label and icon; any other role leaves the badge
     * as it was.
     */
    private void bindTxtHolder(LiveBarrageFragment.TxtViewHolder viewHolder, LiveMsgEntity liveMsgEntity) {
        if (!TextUtils.isEmpty(liveMsgEntity.getNickname())) {
            viewHolder.starName.setText(liveMsgEntity.getNickname());
        }

        if (!TextUtils.isEmpty(liveMsgEntity.getContent())) {
            viewHolder.extraText.setText(liveMsgEntity.getContent());
        }
        //显示更换图片
        switch (liveMsgEntity.getRole()) {
            case 0:
                viewHolder.roleLayout.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.roleLayout.setVisibility(View.VISIBLE);
                // getActivity() is dereferenced, so binding requires the fragment to be attached.
                viewHolder.roleLayout.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.shape_btn_circle_red));
                viewHolder.roleText.setText("主播");
                viewHolder.roleIcon.setImageResource(R.drawable.icon_live_anchor);
                break;
            case 2:
                viewHolder.roleLayout.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.circle_indicator_easyblue));
                viewHolder.roleText.setText("连麦");
                viewHolder.roleIcon.setImageResource(R.drawable.icon_live_phone);
                viewHolder.roleLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 图片弹幕
     */
    class PicViewHolder extends BarrageViewHolder {
        private TextView starName;
        private TextView extraText;
        private TextView stateText;
        private ImageView icon;
        private LinearLayout stateLayout;
        private LinearLayout actionLayout;
        private ImageView gradeIcon;

        /**
         * Looks up the views of item_livedanmu_pic once, from the constructor.
         */
        private void initViews(View view) {
            actionLayout = view.findViewById(R.id.actionLayout);
            stateLayout = view.findViewById(R.id.stateLayout);
            icon = view.findViewById(R.id.iv_icon);
            stateText = view.findViewById(R.id.tv_state);
            starName = view.findViewById(R.id.tv_starName);
            extraText = view.findViewById(R.id.tv_extra);
            gradeIcon = view.findViewById(R.id.iv_grade);
        }

        public PicViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

    }

    /**
     * Fills only the nickname and the role badge, using the same role mapping as bindTxtHolder but
     * on stateLayout, stateText and icon; taps on this type are handled by the click listener in
     * initDanmaku.
     */
    private void bindPicHolder(LiveBarrageFragment.PicViewHolder viewHolder, LiveMsgEntity liveMsgEntity) {
        if (!TextUtils.isEmpty(liveMsgEntity.getNickname())) {
            viewHolder.starName.setText(liveMsgEntity.getNickname());
        }
        switch (liveMsgEntity.getRole()) {
            case 0:
                viewHolder.stateLayout.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.stateLayout.setVisibility(View.VISIBLE);
                viewHolder.stateLayout.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.shape_btn_circle_red));
                viewHolder.stateText.setText("主播");
                viewHolder.icon.setImageResource(R.drawable.icon_live_anchor);
                break;
            case 2:
                viewHolder.stateLayout.setVisibility(View.VISIBLE);
                viewHolder.stateLayout.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.circle_indicator_easyblue));
                viewHolder.stateText.setText("连麦");
                viewHolder.icon.setImageResource(R.drawable.icon_live_phone);
                break;
        }
    }

    /**
     * 点亮弹幕
     */
    class LightUpViewHolder extends BarrageViewHolder {
        private ImageView icon;
        private ImageView gradeIcon;
        private TextView text;
        private TextView stateText;
        private TextView checkText;
        private LinearLayout stateLayout;

        /**
         * Looks up the views of item_livedanmu_lightup once, from the constructor.
         */
        private void initViews(View view) {
            stateLayout = view.findViewById(R.id.stateLayout);
            icon = view.findViewById(R.id.iv_icon);
            stateText = view.findViewById(R.id.tv_state);
            text = view.findViewById(R.id.text);
            checkText = view.findViewById(R.id.tv_check);
            gradeIcon = view.findViewById(R.id.iv_grade);
        }

        public LightUpViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

    }

    /**
     * The nickname goes into the single text view; the role badge follows the same 0, 1 and 2
     * mapping as the other binders.
     */
    private void bindLightUpHolder(LiveBarrageFragment.LightUpViewHolder viewHolder, LiveMsgEntity liveMsgEntity) {
        if (!TextUtils.isEmpty(liveMsgEntity.getNickname())) {
            viewHolder.text.setText(liveMsgEntity.getNickname());
        }
        switch (liveMsgEntity.getRole()) {
            case 0:
                viewHolder.stateLayout.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.stateLayout.setVisibility(View.VISIBLE);
                viewHolder.stateLayout.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.shape_btn_circle_red));
                viewHolder.stateText.setText("主播");
                viewHolder.icon.setImageResource(R.drawable.icon_live_anchor);
                break;
            case 2:
                viewHolder.stateLayout.setVisibility(View.VISIBLE);
                viewHolder.stateLayout.setBackground(getActivity().getResources().getDrawable(
                        R.drawable.circle_indicator_easyblue));
                viewHolder.stateText.setText("连麦");
                viewHolder.icon.setImageResource(R.drawable.icon_live_phone);
                break;
        }
    }

    /**
     * 欢迎弹幕
     */
    class WelcomeViewHolder extends BarrageViewHolder {
        private TextView enterUserText;
        private ImageView gradeIcon;

        /**
         * Reads both views straight in the constructor from item_livedanmu_welcome.
         */
        public WelcomeViewHolder(View itemView) {
            super(itemView);
            enterUserText = itemView.findViewById(R.id.tv_enterUser);
            gradeIcon = itemView.findViewById(R.id.iv_grade);
        }
    }

    /**
     * Only the nickname sits inside the font tag; the fixed entry text and the live id follow it
     * uncolored. For example, the nickname a<b becomes a&lt;b inside the tag. When the nickname is
     * empty, nothing is set, not even the live id.
     */
    private void bindWelcomeHolder(WelcomeViewHolder viewHolder, LiveMsgEntity liveMsgEntity) {
        if (!TextUtils.isEmpty(liveMsgEntity.getNickname())) {
            // The nickname and the entry suffix (the message's tips) are HTML-encoded before they go
            // into the markup, so text from other clients cannot inject tags.
            viewHolder.enterUserText.setText(Html.fromHtml(
                    "<font color='#FFF2A8'>" + TextUtils.htmlEncode(liveMsgEntity.getNickname()) + "</font>" + "进入直播间"
                            + TextUtils.htmlEncode(liveMsgEntity.getLiveId())));
        }
    }




    /**
     * 连麦开始弹幕
     */
    class LmStartViewHolder extends BarrageViewHolder {
        private TextView userText;

        public LmStartViewHolder(View itemView) {
            super(itemView);
            userText = itemView.findViewById(R.id.tv_lmUser);
        }
    }

    /**
     * Places the encoded nickname between fixed greeting and closing text, coloring only the name;
     * an empty nickname leaves the view unchanged.
     */
    private void bindLmStartHolder(LiveBarrageFragment.LmStartViewHolder viewHolder, LiveMsgEntity liveMsgEntity) {
        if (!TextUtils.isEmpty(liveMsgEntity.getNickname())) {
            viewHolder.userText.setText(
                    Html.fromHtml("欢迎 " + "<font color='#FFF2A8'>" + TextUtils.htmlEncode(liveMsgEntity.getNickname())
                            + "</font>" + " 上麦"));
        }
    }

    /**
     * Maps types 6, 9, 2, 1 and 0 to their layouts, and any other type to the text layout.
     * bindHolder must follow the same table, because its casts depend on it.
     */
    private ViewCacheStuffer.ViewHolder createHolder(int type) {

        switch (type) {
            case 6:
                return new LmStartViewHolder(
                        View.inflate(getContext(), R.layout.item_livedanmu_lmstart, null));
            case 9:
                return new WelcomeViewHolder(
                        View.inflate(getContext(), R.layout.item_livedanmu_welcome, null));
            case 2:
                return new LightUpViewHolder(
                        View.inflate(getContext(), R.layout.item_livedanmu_lightup, null));
            case 1:
                return new PicViewHolder(
                        View.inflate(getContext(), R.layout.item_livedanmu_pic, null));
            case 0:
                return new TxtViewHolder(
                        View.inflate(getContext(), R.layout.item_livedanmu_txt, null));
            default:
                return new TxtViewHolder(
                        View.inflate(getContext(), R.layout.item_livedanmu_txt, null));
        }
    }


    /**
     * Mirrors the type table of createHolder; if the two disagree, a cast here throws
     * ClassCastException. A barrage with no entity tag is left unbound.
     */
    private void bindHolder(int type, BarrageViewHolder viewHolder,
            master.flame.danmaku.danmaku.model.BaseDanmaku baseDanmaku,
            master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig displayer, TextPaint textPaint) {
        LiveMsgEntity liveMsgEntity = (LiveMsgEntity) baseDanmaku.tag;

        if (liveMsgEntity != null) {
            switch (type) {
                case 6:
                    LiveBarrageFragment.LmStartViewHolder lmStartHolder = (LiveBarrageFragment.LmStartViewHolder) viewHolder;
                    bindLmStartHolder(lmStartHolder, liveMsgEntity);
                    break;
                case 9:
                    LiveBarrageFragment.WelcomeViewHolder welcomeHolder = (LiveBarrageFragment.WelcomeViewHolder) viewHolder;
                    bindWelcomeHolder(welcomeHolder, liveMsgEntity);
                    break;
                case 2:
                    LiveBarrageFragment.LightUpViewHolder lightUpHolder = (LiveBarrageFragment.LightUpViewHolder) viewHolder;
                    bindLightUpHolder(lightUpHolder, liveMsgEntity);
                    break;
                case 1:
                    LiveBarrageFragment.PicViewHolder picHolder = (LiveBarrageFragment.PicViewHolder) viewHolder;
                    bindPicHolder(picHolder, liveMsgEntity);
                    break;
                case 0:
                    LiveBarrageFragment.TxtViewHolder txtHolder = (LiveBarrageFragment.TxtViewHolder) viewHolder;
                    bindTxtHolder(txtHolder, liveMsgEntity);
                    break;
                default:
                    LiveBarrageFragment.TxtViewHolder defaultHolder = (LiveBarrageFragment.TxtViewHolder) viewHolder;
                    bindTxtHolder(defaultHolder, liveMsgEntity);
            }
        }
    }

    /**
     * Starts ForumPreviewActivity with the start index under "position" and the URL list under
     * "imgs"; the click listener passes index 0 and a one-item list.
     */
    private void openPreview(int position, ArrayList<String> imgUrls) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ForumPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("imgs", imgUrls);
        startActivity(intent);
    }

    /**
     * Built during field initialization with the no-argument constructor, so it runs on the looper
     * of the thread that creates the fragment. Each message with what 1 and an entity becomes one
     * type 1 barrage with priority 1, shown for 6000 ms.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LiveMsgEntity liveMsgEntity = (LiveMsgEntity) msg.obj;
                if (liveMsgEntity != null) {
                    // danmakuContext is dereferenced before any null check, so messages must
                    // arrive after onCreateView has created it.
                    master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
                    if (danmaku == null || danmakuView == null) {
                        return;
                    }
                    danmaku.priority = 1;
                    if (msg.arg1 == 1) {
                        // isLive records whether the message came from the local user, taken from arg1.
                        danmaku.isLive = true;
                    } else {
                        danmaku.isLive = false;
                    }
                    // For example, a view time of 12000 ms places the barrage at 12500 ms; with
                    // the 6000 ms duration below, it is gone after 18500 ms.
                    danmaku.setTime(danmakuView.getCurrentTime() + 500);
                    danmaku.setTag(liveMsgEntity);
                    danmaku.setDuration(new Duration(6000));
                    danmakuView.addDanmaku(danmaku);
                }
            }
        }
    };

    /**
     * Measures tvBg before layout with unspecified specs, so bgWidth is its natural width
     * including padding. It then shows the action area, builds the rounded drawable and sends taps
     * to toggleSwitch.
     */
    private void initActionButton() {
        //计算背景长度
        tvBg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bgWidth = tvBg.getMeasuredWidth();

        rlActionRight.setVisibility(View.VISIBLE);
        bgDrawable = new GradientDrawable();
        // A 90 dp radius is more than half the height of a short view, so the ends are drawn fully
        // round.
        bgDrawable.setCornerRadius(CommonUtils.dpToPx(getContext(), 90));
        rlActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSwitch();
            }
        });

    }

    private void toggleSwitch() {
        // Turning on reloads the same parser and context into the view. Turning off calls stop(), the
        // view's off call.
        isSwitchOn = !isSwitchOn;
        if (isSwitchOn) {
            danmakuView.prepare(danmakuParser, danmakuContext);
            animateSwitchOn();
        } else {
            danmakuView.stop();
            animateSwitchOff();
        }
    }

    /**
     * Over 150 ms with deceleration, this moves tvSwitch back to translation 0 while the
     * background color runs from R.color.white to R.color.red.
     */
    private void animateSwitchOn() {
        // Starting from the current translation lets a tap during a running animation continue
        // from where the switch is, without a jump.
        ObjectAnimator imgAnimator = ObjectAnimator.ofFloat(tvSwitch, "translationX",
                tvSwitch.getTranslationX(), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tvBg, "alpha", tvBg.getAlpha(), 1);
        ValueAnimator bgValueAnimator =
                ValueAnimator.ofInt(getResources().getColor(R.color.white),
                        getResources().getColor(R.color.red));
        // ArgbEvaluator blends each color channel separately; without it, ofInt would step through
        // the packed integer and pass through unrelated colors.
        bgValueAnimator.setEvaluator(new ArgbEvaluator());
        bgValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // 获得颜色标量
                int animatockey = (int) animator.getAnimatedValue();
                bgDrawable.setColor(animatockey);
                tvBg.setBackground(bgDrawable);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(imgAnimator, bgValueAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(150);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // In the on state the padding is 10 dp left, 3 dp top and bottom and 25 dp right;
                // animateSwitchOff swaps left and right.
                tvBg.setPadding(CommonUtils.dpToPx(getActivity(), 10),
                        CommonUtils.dpToPx(getActivity(), 3),
                        CommonUtils.dpToPx(getActivity(), 25), CommonUtils.dpToPx(getActivity(), 3));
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
     * Moves tvSwitch left by bgWidth minus 20 dp while the color runs from R.color.red to
     * R.color.grey_dark. For example, with bgWidth 200 px and 20 dp equal to 60 px, the target
     * translation is -140 px.
     */
    private void animateSwitchOff() {
        ObjectAnimator imgAnimator = ObjectAnimator.ofFloat(tvSwitch, "translationX",
                tvSwitch.getTranslationX(),
                -(bgWidth - CommonUtils.dpToPx(getContext(), 20)));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tvBg, "alpha", tvBg.getAlpha(), 0);
        ValueAnimator bgValueAnimator =
                ValueAnimator.ofInt(getResources().getColor(R.color.red),
                        getResources().getColor(R.color.grey_dark));
        bgValueAnimator.setEvaluator(new ArgbEvaluator());

        bgValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // 获得颜色标量
                int animatockey = (int) animator.getAnimatedValue();
                bgDrawable.setColor(animatockey);
                tvBg.setBackground(bgDrawable);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(imgAnimator, bgValueAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(150);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The off state padding mirrors the on state: 25 dp left, 10 dp right, 3 dp top
                // and bottom.
                tvBg.setPadding(CommonUtils.dpToPx(getActivity(), 25),
                        CommonUtils.dpToPx(getActivity(), 3),
                        CommonUtils.dpToPx(getActivity(), 10), CommonUtils.dpToPx(getActivity(), 3));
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
     * 创建解析器，从raw资源文件夹加载弹幕文件
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        // A null stream gives a parser whose parse returns an empty collection, so prepare still
        // gets something to load.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected IDanmakus parse() {
                    return new master.flame.danmaku.danmaku.model.android.Danmakus();
                }
            };
        }

        // Uses the library's loader for the bili format, so the raw file must be in that format
        // for the data to be read.
        master.flame.danmaku.danmaku.loader.ILoader loader =
                master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory.create(master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory.TAG_BILI);
        // Bad data is only logged, and the parser still receives whatever loader.getDataSource() holds.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        // load hands the loader's data source to the parser; the view reads barrages from it when
        // prepare runs.
        BaseDanmakuParser parser = new LiveDanmakuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
