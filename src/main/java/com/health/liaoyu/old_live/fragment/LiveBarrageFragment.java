/*
 * Shows live-room messages as a danmaku overlay, with one cached view layout for each message
 * type, and animates a pill-shaped toggle that shows or hides the overlay. onCreateView finds the
 * views, creates the DanmakuContext, configures and prepares the danmaku view in initDanmaku(),
 * then measures the pill and wires the toggle in initViews(). Callers push entities through
 * addMessage(), which posts them to messageHandler. The handler turns each entity into a
 * DanmakuItem tagged with that entity. The cache stuffer later reads the tag back to pick a holder
 * and fill it. toggleBarrage() keeps the expanded flag and the danmaku view's running state in
 * step with the two pill animations.
 */
package com.health.liaoyu.old_live.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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

import com.health.liaoyu.R;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.Notice.XmlDanmakuParser;
import com.health.liaoyu.entity.Notice.DanmakuHit;
import com.health.liaoyu.entity.Notice.DanmakuEventListener;
import com.health.liaoyu.entity.Notice.DanmakuView;
import com.health.liaoyu.entity.Notice.BaseDanmakuParser;
import com.health.liaoyu.entity.Notice.DanmakuLoaderFactory;
import com.health.liaoyu.entity.Notice.DanmakuItem;
import com.health.liaoyu.entity.Notice.DanmakuUpdate;
import com.health.liaoyu.entity.Notice.Duration;
import com.health.liaoyu.new_liaoyu.fragment.BaseFragment;
import com.health.liaoyu.utils.DensityUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * Fragment that owns the danmaku view, its parser and context, the toggle pill views and the
 * handler that feeds messages into the overlay.
 */
public class LiveBarrageFragment extends BaseFragment {

    /**
     * Released and set to null in onDestroy(); messageHandler checks it for null before adding
     * items.
     */
    private DanmakuView danmakuView;
    /**
     * Built once in initDanmaku() from a raw resource and reused each time toggleBarrage()
     * prepares the view again.
     */
    private BaseDanmakuParser danmakuParser;
    /**
     * Created in onCreateView before initDanmaku(), which configures it; messageHandler also uses
     * its danmaku factory to create items.
     */
    private DanmakuContext danmakuContext;

    /**
     * One drawable shared by both color animators, which recolor it on each frame and set it as
     * the pill's background again.
     */
    private GradientDrawable pillBackground;
    /**
     * Natural width of the pill measured in initViews(); collapseBarrage() uses it to work out how
     * far slideView moves.
     */
    private int pillWidth;
    /**
     * toggleBarrage() flips this before it branches. Because it starts as true, the first tap
     * takes the collapse branch.
     */
    private boolean expanded = true;

    TextView pillView;
    TextView slideView;
    RelativeLayout toggleButton;

    public static LiveBarrageFragment newInstance() {
        return new LiveBarrageFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment can return the view itself and the
        // container can attach it.
        View view = LayoutInflater.from(getContext()).inflate(2131493006, container, false);
        danmakuView = view.findViewById(R.id.live_detail_danmaku_view);
        pillView = (TextView) view.findViewById(R.id.pill_view);
        slideView = (TextView) view.findViewById(R.id.slide_view);
        toggleButton = (RelativeLayout) view.findViewById(R.id.toggle_button);
        // Must exist before initDanmaku(), which chains all its settings onto this context.
        danmakuContext = DanmakuContext.create();
        // initDanmaku() runs before initViews(), so the danmaku view is already prepared and
        // hidden when the toggle listener is attached.
        initDanmaku();
        initViews();
        return view;
    }

    private void initDanmaku() {
        // Maps a danmaku type key to a line limit: key 1 gets at most 2 lines. The second map
        // turns on overlap prevention for keys 1 and 5.
        HashMap<Integer, Integer> maxNumInScreen = new HashMap<Integer, Integer>();
        maxNumInScreen.put(1, 2);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // Sets the text and speed options and a view-based cache stuffer, then applies the two
        // maps. The stuffer draws each item from an inflated layout instead of plain text.
        danmakuContext.setDanmakuBold(true)
                .setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new master.flame.danmaku.danmaku.model.android.ViewCacheStuffer<DanmakuViewHolder>() {
                    @Override
                    public int getItemViewType(int t, DanmakuItem item) {
                        // The layout type comes from the LiveMsgEntity in the item's tag. An item
                        // with no tag falls back to type 0, the chat layout.
                        LiveMsgEntity entity = (LiveMsgEntity) item.tag;
                        if (entity != null) {
                            return entity.getType();
                        }
                        return 0;
                    }

                    @Override
                    public DanmakuViewHolder onCreateViewHolder(int type) {
                        // Maps message types 0, 1, 2, 6 and 9 to their own holders. Any other type
                        // gets the chat holder, the same as type 0, so onBindViewHolder's default
                        // branch casts to ContentViewHolder.
                        switch (type) {
                            case 0:
                                return new ContentViewHolder(View.inflate(getContext(), 2131493002, null));
                            case 1:
                                return new BadgeNameViewHolder(View.inflate(getContext(), 2131493001, null));
                            case 2:
                                return new BadgeTextViewHolder(View.inflate(getContext(), 2131492999, null));
                            case 6:
                                return new WelcomeViewHolder(View.inflate(getContext(), 2131493000, null));
                            case 9:
                                return new EnterViewHolder(View.inflate(getContext(), 2131493003, null));
                            default:
                                return new ContentViewHolder(View.inflate(getContext(), 2131493002, null));
                        }
                    }

                    // Binds an entity into the holder created for type t. The casts rely on onCreateViewHolder()
                    // having produced the holder for the same t.
                    @Override
                    public void onBindViewHolder(int t, DanmakuViewHolder viewHolder, DanmakuItem item,
                                  master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint textPaint) {
                        LiveMsgEntity entity = (LiveMsgEntity) item.tag;
                        if (entity != null) {
                            // With a null tag nothing is bound, so the holder keeps whatever it
                            // last showed.
                            switch (t) {
                                case 0:
                                    ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
                                    bindContentMessage(contentViewHolder, entity);
                                    break;
                                case 1:
                                    BadgeNameViewHolder badgeNameViewHolder = (BadgeNameViewHolder) viewHolder;
                                    bindBadgeNameMessage(badgeNameViewHolder, entity);
                                    break;
                                case 2:
                                    BadgeTextViewHolder badgeTextViewHolder = (BadgeTextViewHolder) viewHolder;
                                    bindBadgeTextMessage(badgeTextViewHolder, entity);
                                    break;
                                case 6:
                                    WelcomeViewHolder welcomeViewHolder = (WelcomeViewHolder) viewHolder;
                                    bindWelcomeMessage(welcomeViewHolder, entity);
                                    break;
                                case 9:
                                    EnterViewHolder enterViewHolder = (EnterViewHolder) viewHolder;
                                    bindEnterMessage(enterViewHolder, entity);
                                    break;
                                default:
                                    ContentViewHolder contentViewHolder2 = (ContentViewHolder) viewHolder;
                                    bindContentMessage(contentViewHolder2, entity);
                                    break;
                            }
                        }
                    }
                }, null)
                .setMaximumLines(maxNumInScreen)
                .preventOverlapping(overlappingEnablePair);
        if (danmakuView != null) {
            // The parser is built from a bundled raw resource stream; createParser() covers a null
            // stream and a failed load.
            danmakuParser = createParser(this.getResources().openRawResource(2131755008));
            danmakuView.setCallback(new DanmakuEventListener.Callback() {
                @Override
                public void onPrepared() {
                    // Playback begins only once preparation reports back, so prepare() must be
                    // called before anything is expected on screen.
                    danmakuView.start();
                }

                @Override
                public void onEmpty() {

                }

                @Override
                public void onDanmakuShown(DanmakuItem danmaku) {
                }

                @Override
                public void onDanmakuUpdate(DanmakuUpdate drawItem) {
                }
            });
        }
        // A tap on an item is consumed (returns true) even when nothing is opened. Taps that hit
        // no item return false and pass through.
        danmakuView.setOnDanmakuClickListener(new DanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(DanmakuHit hit) {
                DanmakuItem item = hit.getItem();
                if (item != null) {
                    LiveMsgEntity entity = (LiveMsgEntity) item.tag;
                    // Only type 1 entities with non-empty text go on. The text is wrapped in a
                    // one-element list and passed with start index 0.
                    if (entity != null && entity.getType() == 1) {
                        if (!TextUtils.isEmpty(entity.getText())) {
                            ArrayList<String> strings = new ArrayList<>();
                            strings.add(entity.getText());
                            openUrls(0, strings);
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDanmakuViewClick(DanmakuView view) {

                return false;
            }

            @Override
            public boolean onDanmakuLongClick(DanmakuHit hit) {
                return false;
            }
        });
        // The view is prepared but hidden right away, so incoming items are queued while nothing
        // is drawn.
        danmakuView.prepare(danmakuParser, danmakuContext);
        danmakuView.setDanmakuVisible(false);
        danmakuView.setDrawCacheEnabled(true);
    }

    private void initViews() {

        // Measuring with UNSPECIFIED in both directions gives the pill's natural size, before
        // layout and no matter the parent's limits.
        pillView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        pillWidth = pillView.getMeasuredWidth();

        toggleButton.setVisibility(View.VISIBLE);
        // 初始化圆角背景
        pillBackground = new GradientDrawable();
        // A 90dp corner radius is larger than half the pill's height, so the ends are fully round.
        pillBackground.setCornerRadius(DensityUtils.dpToPx(getContext(), 90));

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBarrage();
            }
        });
    }

    /**
     * 展示弹幕
     */
    private void expandBarrage() {
        // Slides slideView from wherever it is now back to 0. Starting from the current
        // translation keeps a reversal mid-animation smooth.
        ObjectAnimator offsetAnimator = ObjectAnimator.ofFloat(slideView, "translationX",
                slideView.getTranslationX(), 0);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(pillView, "alpha",
                pillView.getAlpha(), 1);
        // Animates between two color resources as ints. ArgbEvaluator blends each channel apart,
        // so the in-between values are real colors rather than raw integer steps.
        ValueAnimator colorAnimator = ValueAnimator.ofInt(getResources().getColor(2131099993), getResources().getColor(2131099933));
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentColor = (int) animation.getAnimatedValue();
                pillBackground.setColor(currentColor);
                // The shared drawable is set again on each frame so the pill shows the new color.
                pillView.setBackground(pillBackground);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // The slide and the color change run at the same time for 150 ms with a decelerating
        // curve.
        animatorSet.playTogether(offsetAnimator, colorAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(150);
        animatorSet.start();
        // Added after start(); the end callback still arrives because the set finishes on later
        // frames.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When expanded the pill has 10dp left and 25dp right padding; collapseBarrage()
                // swaps these to 25dp and 10dp.
                pillView.setPadding(DensityUtils.dpToPx(getActivity(), 10), DensityUtils.dpToPx(getActivity(), 3), DensityUtils.dpToPx(getActivity(), 25), DensityUtils.dpToPx(getActivity(), 3));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    // 欢迎上麦
    private void bindWelcomeMessage(WelcomeViewHolder viewHolder, LiveMsgEntity entity) {
        // The name is HTML-escaped before it goes into the font markup, so tags in a user name
        // show as text. An empty name leaves the holder's earlier text.
        if (!TextUtils.isEmpty(entity.getName())) {
            viewHolder.welcomeText.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>" + TextUtils.htmlEncode(entity.getName()) + "</font> 上麦"));
        }
    }

    private void bindBadgeTextMessage(BadgeTextViewHolder viewHolder, LiveMsgEntity entity) {
        if (!TextUtils.isEmpty(entity.getName())) {
            viewHolder.nameText.setText(entity.getName());
        }
        // The online count selects the role badge: 0 hides it, 1 shows the host badge (主播) and 2
        // shows the co-mic badge (连麦). Any other value leaves the badge as last bound.
        switch (entity.getOnlineCount()) {
            case 0:
                viewHolder.badgeLayout.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.badgeLayout.setVisibility(View.VISIBLE);
                viewHolder.badgeLayout.setBackground(getActivity().getResources().getDrawable(2131231356));
                {
                    viewHolder.roleLabel.setText("主播");
                    viewHolder.roleIcon.setImageResource(2131231095);
                }
                break;
            case 2:
                viewHolder.badgeLayout.setVisibility(View.VISIBLE);
                viewHolder.badgeLayout.setBackground(getActivity().getResources().getDrawable(2131230943));
                {
                    viewHolder.roleLabel.setText("连麦");
                    viewHolder.roleIcon.setImageResource(2131231108);
                }
                break;
        }
    }

    /**
     * Same badge rules as bindBadgeTextMessage(), applied to the name-style holder.
     */
    private void bindBadgeNameMessage(BadgeNameViewHolder viewHolder, LiveMsgEntity entity) {
        if (!TextUtils.isEmpty(entity.getName())) {
            viewHolder.nameText.setText(entity.getName());
        }
        switch (entity.getOnlineCount()) {
            case 0:
                viewHolder.badgeLayout.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.badgeLayout.setVisibility(View.VISIBLE);
                viewHolder.badgeLayout.setBackground(getActivity().getResources().getDrawable(2131231356));
                {
                    viewHolder.roleLabel.setText("主播");
                    viewHolder.roleIcon.setImageResource(2131231095);
                }
                break;
            case 2:
                viewHolder.badgeLayout.setVisibility(View.VISIBLE);
                viewHolder.badgeLayout.setBackground(getActivity().getResources().getDrawable(2131230943));
                {
                    viewHolder.roleLabel.setText("连麦");
                    viewHolder.roleIcon.setImageResource(2131231108);
                }
                break;
        }
    }

    // 聊天
    private void bindContentMessage(ContentViewHolder viewHolder, LiveMsgEntity entity) {
        // A chat line shows the sender's name and the message content. Each is set only when
        // non-empty, so an empty field keeps the holder's earlier text.
        if (!TextUtils.isEmpty(entity.getName())) {
            viewHolder.nameText.setText(entity.getName());
        }
        if (!TextUtils.isEmpty(entity.getContent())) {
            viewHolder.contentText.setText(entity.getContent());
        }
        // Same badge mapping as the other binders; in case 2 the badge is made visible after its
        // contents are set.
        switch (entity.getOnlineCount()) {
            case 0:
                viewHolder.badgeLayout.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.badgeLayout.setVisibility(View.VISIBLE);
                viewHolder.badgeLayout.setBackground(getActivity().getResources().getDrawable(2131231356));
                {
                    viewHolder.roleLabel.setText("主播");
                    viewHolder.roleIcon.setImageResource(2131231095);
                }
                break;
            case 2:
                viewHolder.badgeLayout.setBackground(getActivity().getResources().getDrawable(2131230943));
                {
                    viewHolder.roleLabel.setText("连麦");
                    viewHolder.roleIcon.setImageResource(2131231108);
                }
                viewHolder.badgeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 进入直播间
    private void bindEnterMessage(EnterViewHolder viewHolder, LiveMsgEntity entity) {
        if (!TextUtils.isEmpty(entity.getName())) {
            // Builds a colored, escaped name, then the fixed "entered the live room" text, then
            // the escaped live id, all rendered through Html.fromHtml.
            viewHolder.enterText.setText(Html.fromHtml("<font color='#FFF2A8'>" + TextUtils.htmlEncode(entity.getName()) + "</font>进入直播间" + TextUtils.htmlEncode(entity.getLiveId())));
        }
    }

    /**
     * 切换弹幕的显示与隐藏
     */
    private void toggleBarrage() {
        // Flipped first, so the branch below acts on the new state.
        expanded = !expanded;
        if (expanded) {
            // The collapse branch stops the view, so expanding must prepare it again with the same
            // parser and context before showing items.
            danmakuView.prepare(danmakuParser, danmakuContext);
            danmakuView.setDanmakuVisible(true);
            expandBarrage();
        } else {
            // Stopping before the collapse animation halts playback while the pill slides away.
            danmakuView.stop();
            collapseBarrage();
        }
    }

    /**
     * 隐藏弹幕
     */
    private void collapseBarrage() {
        // slideView moves left by the pill's width less 20dp. For example, with a 200 px pill and
        // 20dp at 60 px, it ends at -140 px, leaving 60 px showing.
        ObjectAnimator offsetAnimator = ObjectAnimator.ofFloat(slideView, "translationX",
                slideView.getTranslationX(), -(pillWidth - DensityUtils.dpToPx(getContext(), 20)));
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(pillView, "alpha",
                pillView.getAlpha(), 0);
        // Fades the shared background from the expanded color to a collapsed color, using the same
        // channel-wise blending as expandBarrage().
        ValueAnimator colorAnimator = ValueAnimator.ofInt(getResources().getColor(2131099933), getResources().getColor(2131099799));
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentColor = (int) animation.getAnimatedValue();
                pillBackground.setColor(currentColor);
                pillView.setBackground(pillBackground);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(offsetAnimator, colorAnimator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(150);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Padding is mirrored from the expanded state: 25dp left and 10dp right.
                pillView.setPadding(DensityUtils.dpToPx(getActivity(), 25), DensityUtils.dpToPx(getActivity(), 3), DensityUtils.dpToPx(getActivity(), 10), DensityUtils.dpToPx(getActivity(), 3));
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
     * Called by the click listener with start index 0 and a one-element list holding the entity's
     * text.
     */
    private void openUrls(int strposition, ArrayList<String> urls) {

    }

    /**
     * Common base type, so the cache stuffer's generic parameter can cover all five holder
     * classes.
     */
    class DanmakuViewHolder extends master.flame.danmaku.danmaku.model.android.ViewCacheStuffer.ViewHolder {

        public DanmakuViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Chat layout holder. bindViews() keeps the badge, role, name and content views that
     * bindContentMessage() fills.
     */
    class ContentViewHolder extends DanmakuViewHolder {

        private LinearLayout badgeLayout;
        private ImageView roleIcon;
        private TextView roleLabel;
        private TextView nameText;
        private TextView contentText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.barrage_content_layout);
            badgeLayout = (LinearLayout) itemView.findViewById(R.id.content_badge_layout);
            roleIcon = (ImageView) itemView.findViewById(R.id.content_role_icon);
            roleLabel = (TextView) itemView.findViewById(R.id.content_role_text);
            contentText = (TextView) itemView.findViewById(R.id.content);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            ImageView close = (ImageView) itemView.findViewById(R.id.close);

        }
    }

    /**
     * Holder for type 9 entities; bindEnterMessage() writes the HTML text into enterText.
     */
    class EnterViewHolder extends DanmakuViewHolder {

        private TextView enterText;

        public EnterViewHolder(View itemView) {
            super(itemView);
            enterText = (TextView) itemView.findViewById(R.id.barrage_enter_view);
            ImageView close = (ImageView) itemView.findViewById(R.id.close);
        }
    }

    /**
     * Holder for type 6 entities; bindWelcomeMessage() fills welcomeText.
     */
    class WelcomeViewHolder extends DanmakuViewHolder {

        private TextView welcomeText;

        public WelcomeViewHolder(View itemView) {
            super(itemView);
            welcomeText = (TextView) itemView.findViewById(R.id.barrage_welcome_view);
        }
    }

    /**
     * Holder for type 2 entities. Its badge fields use the same ids as BadgeNameViewHolder, but
     * the name comes from the "text" id.
     */
    class BadgeTextViewHolder extends DanmakuViewHolder {

        private LinearLayout badgeLayout;
        private ImageView roleIcon;
        private TextView roleLabel;
        private TextView nameText;

        public BadgeTextViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            badgeLayout = (LinearLayout) itemView.findViewById(R.id.badge_layout);
            roleIcon = (ImageView) itemView.findViewById(R.id.role_icon);
            roleLabel = (TextView) itemView.findViewById(R.id.role_text);
            nameText = (TextView) itemView.findViewById(R.id.text);
            TextView content = (TextView) itemView.findViewById(R.id.desc_text);
            ImageView close = (ImageView) itemView.findViewById(R.id.close);
        }
    }

    /**
     * Holder for type 1 entities, the only type whose taps go on to openUrls().
     */
    class BadgeNameViewHolder extends DanmakuViewHolder {

        private LinearLayout badgeLayout;
        private ImageView roleIcon;
        private TextView roleLabel;
        private TextView nameText;

        public BadgeNameViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.barrage_badge_layout);
            badgeLayout = (LinearLayout) itemView.findViewById(R.id.badge_layout);
            roleIcon = (ImageView) itemView.findViewById(R.id.role_icon);
            roleLabel = (TextView) itemView.findViewById(R.id.role_text);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            TextView desc = (TextView) itemView.findViewById(R.id.content);
            ImageView close = (ImageView) itemView.findViewById(R.id.close);
        }
    }

    /**********************************弹幕解析********************************/
    /**
     * 创建弹幕集合的解析器
     *
     * @param stream 弹幕数据的数据流
     * @return comments parser
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        // A null stream yields a parser that returns an empty Danmakus, so prepare() still has a
        // valid, empty source.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus getParserContext() {
                    return new Danmakus();
                }
            };
        }

        // If loading fails, the exception is printed and parsing goes on with whatever data source
        // the loader holds.
        master.flame.danmaku.danmaku.loader.ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.DEFAULT_TYPE);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        // The XML parser reads the loader's data source; the view calls it during prepare().
        BaseDanmakuParser parser = new XmlDanmakuParser();
        parser.setDataSource(loader.getDataSource());
        return parser;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (danmakuView != null) {
            // Releases the view and clears the field, so messages handled after this are skipped
            // by the null check in messageHandler.
            danmakuView.release();
            danmakuView = null;
        }
        if (messageHandler != null) {
            try {
                // Passing null removes every pending message and callback, so no queued entity is
                // turned into a danmaku after destruction.
                messageHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Entities may be passed from any thread; the work is handed to messageHandler. addLevel
     * travels as arg1, 1 for true and 0 for false.
     */
    public void addMessage(LiveMsgEntity entity, boolean addLevel) {
        Message message = new Message();
        message.what = 1;
        message.obj = entity;
        if (addLevel) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }
        // The handler was created with the no-argument constructor, so messages run on the looper
        // of the thread that created the fragment.
        messageHandler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LiveMsgEntity entity = (LiveMsgEntity) msg.obj;
                    if (entity != null) {
                        // Items come from the context's factory; a null item or a released view
                        // drops the entity silently.
                        DanmakuItem item = danmakuContext.mDanmakuFactory.createDanmaku(1);
                        if (item != null && danmakuView != null) {
                            item.priority = 1;
                            if (msg.arg1 == 1) {
                                // arg1 from addMessage() decides isLive for the item.
                                item.isLive = true;
                            } else {
                                item.isLive = false;
                            }
                            // Scheduled half a second ahead of the view's clock. For example, at
                            // 10,000 ms the item is set to 10,500 ms, and with the 6000 ms
                            // duration below it stays until 16,500 ms.
                            item.setTime(danmakuView.getCurrentTime() + 500);
                            // The tag is what the cached-view adapter reads back in getItemViewType() and onBindViewHolder() to
                            // choose and fill a layout, and what the click listener casts to
                            // LiveMsgEntity, so it must always be a LiveMsgEntity.
                            item.setTag(entity);
                            item.setDuration(new Duration(6000));
                            danmakuView.addDanmaku(item);
                        }
                    }
                    break;
            }
        }
    };
}
