/*
 * Shows live chat messages as scrolling danmaku over a view, each drawn from its own item layout,
 * and lets a switch turn the stream off and on with a short animation. onCreateView creates the
 * danmaku context and binds the views, then initDanmaku and initSwitch configure rendering and the
 * switch. initDanmaku loads the bundled raw comments through a parser and prepares the view, which
 * starts drawing once its prepared callback fires. New messages arrive through messageHandler as
 * LiveMsgEntity objects and are wrapped in danmaku tagged with the entity. The view cache stuffer
 * then picks a holder and binder from the entity's type, and onDestroy releases the view and drops
 * pending messages.
 */
package com.health.liaoyu.fragement;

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

import com.health.liaoyu.ForumPreviewActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.entity.LiveMsgEntity;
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

    /**danmu控件**/
    private master.flame.danmaku.controller.IDanmakuView danmakuView;
    /**danmu 设置**/
    private DanmakuContext danmakuContext;
    /**danmu 解析**/
    private BaseDanmakuParser danmakuParser;

    @BindView(R.id.tv_bg)
    TextView tvBg;
    @BindView(R.id.tv_switch)
    TextView tvSwitch;
    @BindView(R.id.rl_action_right)
    RelativeLayout rlActionRight;


    /**
     * True while danmaku are running. It starts true because initDanmaku prepares the view and
     * prepared() starts it, and toggleSwitch flips it on each tap.
     */
    private boolean switchOn = true;

    /**
     * One drawable shared by both switch animations: each animation frame recolors it and sets it
     * again as tvBg's background.
     */
    private GradientDrawable bgDrawable;
    /**
     * Natural width of tvBg in pixels, measured once in initSwitch before layout; animateSwitchOff
     * uses it to work out how far tvSwitch slides.
     */
    private int bgWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_barrage, container, false);

        danmakuView = (master.flame.danmaku.controller.IDanmakuView) view.findViewById(R.id.sv_danmaku);

        // Order matters: danmakuContext must exist before initDanmaku configures it, and
        // ButterKnife.bind must fill tvBg, tvSwitch and rlActionRight before initSwitch measures
        // and wires them.
        danmakuContext = DanmakuContext.create();
        ButterKnife.bind(this, view);

        initDanmaku();
        initSwitch();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Configures the context, sets the prepare callback and tap handling, then prepares the view
     * with the parser built from the raw comments resource.
     */
    private void initDanmaku() {
        /**设置最多显示行数**/
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Keys are danmaku type codes. messageHandler creates every live danmaku with type 1, so
        // those are the items limited to 2 lines here and kept from overlapping below.
        maxLinesPair.put(1, 2); // 最大显示2行

        /**设置是否禁止重叠**/
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        // The settings below are chained on the same context; the last two calls, setMaximumLines
        // and preventOverlapping, apply the two maps built above.
        danmakuContext.setDanmakuBold(true);
        // The view holder factory is keyed by the message type from LiveMsgEntity.getType();
        // unknown types fall back to the text layout in all three methods, so the type-to-holder
        // mapping must stay the same across onCreateViewHolder and onBindViewHolder, or the casts below fail.
        danmakuContext.setDanmakuStyle(2, new float[] {3f}).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f).setCacheStuffer(new ViewCacheStuffer<BaseViewHolder2>() {
            @Override
            public BaseViewHolder2 onCreateViewHolder(int type) {
                // Each call inflates a fresh item view with no parent, chosen by the value
                // getItemViewType returned for the danmaku.
                switch (type){
                    case 0://txt
                        return new TxtViewHolder(View.inflate(getContext(), R.layout.item_livedanmu_txt, null));
                    case 1://pic
                        return new PicViewHolder(View.inflate(getContext(), R.layout.item_livedanmu_pic, null));
                    case 2://light up
                        return new LightUpViewHolder(View.inflate(getContext(), R.layout.item_livedanmu_lightup, null));
                    case 9://welcome
                        return new WelcomeViewHolder(View.inflate(getContext(), R.layout.item_livedanmu_welcome, null));
                    case 6://lm
                        return new LmStartViewHolder(View.inflate(getContext(), R.layout.item_livedanmu_lmstart, null));
                    default:
                        return new TxtViewHolder(View.inflate(getContext(), R.layout.item_livedanmu_txt, null));
                }
            }


            @Override
            public void onBindViewHolder(int type, BaseViewHolder2 viewHolder, master.flame.danmaku.danmaku.model.BaseDanmaku danmaku,
                    master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig disp, TextPaint paint) {
                // The tag is the LiveMsgEntity set in messageHandler; a danmaku without one is
                // left unbound and shows the inflated layout's default content.
                LiveMsgEntity item = (LiveMsgEntity) danmaku.tag;
                if(item == null)
                    return;
                switch (type){
                    case 0://txt
                        TxtViewHolder txtViewHolder = (TxtViewHolder) viewHolder;
                        bindTxtItem(txtViewHolder, item);
                        break;
                    case 1://pic
                        PicViewHolder picViewHolder = (PicViewHolder) viewHolder;
                        bindPicItem(picViewHolder, item);
                        break;
                    case 2://light up
                        LightUpViewHolder lightUpViewHolder = (LightUpViewHolder) viewHolder;
                        bindLightUpItem(lightUpViewHolder, item);
                        break;
                    case 9://welcome
                        WelcomeViewHolder welcomeViewHolder = (WelcomeViewHolder) viewHolder;
                        bindWelcomeItem(welcomeViewHolder, item);
                        break;
                    case 6://lm
                        LmStartViewHolder lmStartViewHolder = (LmStartViewHolder) viewHolder;
                        bindLmStartItem(lmStartViewHolder, item);
                        break;
                    default:
                        // Matches the default branch in onCreateViewHolder, which also creates a TxtViewHolder, so
                        // this cast holds for any unlisted type.
                        TxtViewHolder txtViewHolder1 = (TxtViewHolder) viewHolder;
                        bindTxtItem(txtViewHolder1, item);
                        break;
                }
            }

            @Override
            public int getItemViewType(int type, master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
                LiveMsgEntity obj = (LiveMsgEntity) danmaku.tag;
                // A danmaku without a tag gets type 0, the text holder, and onBindViewHolder then
                // returns early without binding it.
                return obj != null ? obj.getType() : 0;
            }
        }, null).setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);

        if (danmakuView != null) {
            // Danmaku seeded from the bundled raw comments resource. The parser is kept in a field
            // so toggleSwitch can prepare the view again with it.
            danmakuParser = createParser(this.getResources().openRawResource(R.raw.comments));
            danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
                @Override
                public void prepared() {
                    // Drawing starts only after preparation ends. This callback is set before
                    // prepare() below, so it is in place for the first prepare and for each one
                    // toggleSwitch makes.
                    danmakuView.start();
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {

                }

                @Override
                public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer danmakuTimer) {

                }
            });
        }

        danmakuView.setOnDanmakuClickListener(new master.flame.danmaku.controller.IDanmakuView.OnDanmakuClickListener() {
            @Override
            public boolean onDanmakuClick(IDanmakus danmaku) {
                // A tap can hit several danmaku at once; only the last one in the hit set is
                // checked. For a picture item (type 1) its text is passed as the single entry of
                // the image list and opened at position 0.
                master.flame.danmaku.danmaku.model.BaseDanmaku item = danmaku.last();
                if(item != null) {
                    LiveMsgEntity obj = (LiveMsgEntity) item.tag;
                    if (obj != null && obj.getType() == 1 && !TextUtils.isEmpty(obj.getText())) {//pic
                        ArrayList<String> list = new ArrayList();
                        list.add(obj.getText());
                        openImagePreview(0, list);
                    }
                    // Returns true and consumes the tap whenever something was hit, even a
                    // non-picture item; false lets the tap pass on when nothing was hit.
                    return true;
                }
                return false;
            }

            @Override
            public boolean onViewClick(master.flame.danmaku.controller.IDanmakuView danmakuView) {
                return false;
            }

            @Override
            public boolean onDanmakuLongClick(IDanmakus danmaku) {
                return false;
            }
        });

        // Loads the parser's items under the context configured above; the prepared() callback
        // then starts playback.
        danmakuView.prepare(danmakuParser, danmakuContext);
        danmakuView.showFPS(false);
        danmakuView.enableDanmakuDrawingCache(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the view makes messageHandler drop any message still delivered,
        // because it returns when danmakuView is null. Removing callbacks and messages with a null
        // token then clears everything still queued.
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }

        if(messageHandler != null) {
            try {
                messageHandler.removeCallbacksAndMessages(null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Common holder type, so one ViewCacheStuffer type parameter covers all five item layouts; the
     * casts in onBindViewHolder narrow it back.
     */
    class BaseViewHolder2 extends ViewCacheStuffer.ViewHolder{
        public BaseViewHolder2(View itemView) {
            super(itemView);
        }
    }

    /**pic**/
    class PicViewHolder extends BaseViewHolder2{

        private LinearLayout actionLayout;//右侧按钮
        private LinearLayout stateLayout;//状态
        private ImageView iconView;//图标
        private TextView stateText;//文案
        private TextView starNameText;
        private TextView extraText;
        private ImageView gradeIcon;

        /**
         * Looks up the child views by id in the inflated item. The constructor calls this right
         * after super, so the fields are set before any bind.
         */
        private void initViews(View view){
            actionLayout = view.findViewById(R.id.actionLayout);
            stateLayout = view.findViewById(R.id.stateLayout);
            iconView = view.findViewById(R.id.iv_icon);
            stateText = view.findViewById(R.id.tv_state);
            starNameText = view.findViewById(R.id.tv_starName);
            extraText = view.findViewById(R.id.tv_extra);
            gradeIcon = view.findViewById(R.id.iv_grade);
        }

        public PicViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }
    }

    /**light up**/
    class LightUpViewHolder extends BaseViewHolder2{

        private LinearLayout stateLayout;//状态
        private ImageView iconView;//图标
        private TextView stateText;//文案
        private TextView text;
        private TextView checkText;//查看
        private ImageView gradeIcon;

        private void initViews(View view){
            stateLayout = view.findViewById(R.id.stateLayout);
            iconView = view.findViewById(R.id.iv_icon);
            stateText = view.findViewById(R.id.tv_state);
            text = view.findViewById(R.id.text);
            checkText = view.findViewById(R.id.tv_check);
            gradeIcon =view.findViewById(R.id.iv_grade);
        }

        public LightUpViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }
    }

    /**txt**/
    class TxtViewHolder extends BaseViewHolder2{
        /**渠道**/
        private LinearLayout channelLayout;
        /**主播或连麦**/
        private LinearLayout roleLayout;
        /**图标**/
        private ImageView roleIcon;
        /**主播或连麦**/
        private TextView roleText;
        private TextView starNameText;
        /**附文**/
        private TextView extraText;
        /**等级图标**/
        private ImageView gradeIcon;

        private void initViews(View view){
            channelLayout = view.findViewById(R.id.channelLayout);
            roleLayout = view.findViewById(R.id.roleLayout);
            roleIcon = view.findViewById(R.id.iv_roleIcon);
            roleText = view.findViewById(R.id.tv_role);
            extraText = view.findViewById(R.id.tv_extra);
            starNameText = view.findViewById(R.id.tv_starName);
            gradeIcon = view.findViewById(R.id.iv_grade);
        }

        public TxtViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

    }

    /**welcome**/
    class WelcomeViewHolder extends BaseViewHolder2{
        private TextView enterUserText;
        /**等级图标**/
        private ImageView gradeIcon;

        public WelcomeViewHolder(View itemView) {
            super(itemView);
            enterUserText = (TextView) itemView.findViewById(R.id.tv_enterUser);
            gradeIcon = itemView.findViewById(R.id.iv_grade);
        }
    }

    /**上麦**/
    class LmStartViewHolder extends BaseViewHolder2{
        /**名字**/
        private TextView lmUserText;

        public LmStartViewHolder(View itemView) {
            super(itemView);
            lmUserText = (TextView) itemView.findViewById(R.id.tv_lmUser);
        }
    }


    /**
     * Nickname and content are set only when non-empty; otherwise the views keep whatever they
     * already show. Role 0 hides the badge, 1 shows the 主播 badge and 2 the 连麦 badge, and any other
     * role leaves the badge as it was.
     */
    private void bindTxtItem(TxtViewHolder holder, LiveMsgEntity item) {
        if(!TextUtils.isEmpty(item.getNickname())){//昵称
            holder.starNameText.setText(item.getNickname());
        }

        if (!TextUtils.isEmpty(item.getContent())) {//内容
            holder.extraText.setText(item.getContent());
        }
        switch (item.getRole()){
            case 0://普通用户
                holder.roleLayout.setVisibility(View.GONE);
                break;
            case 1://主播
                holder.roleLayout.setVisibility(View.VISIBLE);
                holder.roleLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_btn_circle_red));
                holder.roleText.setText("主播");
                holder.roleIcon.setImageResource(R.drawable.icon_live_anchor);
                break;
            case 2://连麦
                holder.roleLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_indicator_easyblue));
                holder.roleText.setText("连麦");
                holder.roleIcon.setImageResource(R.drawable.icon_live_phone);
                holder.roleLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Same role badge logic as bindTxtItem, applied to stateLayout. Only the nickname is set here;
     * the item's text is read by the tap handler, which opens it as an image.
     */
    private void bindPicItem(PicViewHolder holder, LiveMsgEntity item) {
        if(!TextUtils.isEmpty(item.getNickname())){//昵称
            holder.starNameText.setText(item.getNickname());
        }
        switch (item.getRole()){
            case 0://普通用户
                holder.stateLayout.setVisibility(View.GONE);
                break;
            case 1://主播
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_btn_circle_red));
                holder.stateText.setText("主播");
                holder.iconView.setImageResource(R.drawable.icon_live_anchor);
                break;
            case 2://连麦
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_indicator_easyblue));
                holder.stateText.setText("连麦");
                holder.iconView.setImageResource(R.drawable.icon_live_phone);
                break;
        }
    }

    /**
     * Same role handling; the nickname goes into the single text view instead of a separate name
     * field.
     */
    private void bindLightUpItem(LightUpViewHolder holder, LiveMsgEntity item) {
        if(!TextUtils.isEmpty(item.getNickname())){//昵称
            holder.text.setText(item.getNickname());
        }
        switch (item.getRole()){
            case 0://普通用户
                holder.stateLayout.setVisibility(View.GONE);
                break;
            case 1://主播
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_btn_circle_red));
                holder.stateText.setText("主播");
                holder.iconView.setImageResource(R.drawable.icon_live_anchor);
                break;
            case 2://连麦
                holder.stateLayout.setVisibility(View.VISIBLE);
                holder.stateLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.circle_indicator_easyblue));
                holder.stateText.setText("连麦");
                holder.iconView.setImageResource(R.drawable.icon_live_phone);
                break;
        }
    }

    private void bindWelcomeItem(WelcomeViewHolder holder, LiveMsgEntity item) {
        if(!TextUtils.isEmpty(item.getNickname())){//昵称
            // For nickname "Amy" this shows "Amy进入直播间", with "Amy" in color #FFF2A8.
            holder.enterUserText.setText(Html.fromHtml("<font color='#FFF2A8'>"+item.getNickname()+"</font>进入直播间"));
        }
    }

    private void bindLmStartItem(LmStartViewHolder holder, LiveMsgEntity item) {
        if(!TextUtils.isEmpty(item.getNickname())){//昵称
            // For nickname "Amy" this shows "欢迎 Amy 上麦", with "Amy" in color #FFF2A8.
            holder.lmUserText.setText(Html.fromHtml("欢迎 <font color='#FFF2A8'>"+item.getNickname()+"</font> 上麦"));
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                LiveMsgEntity item = (LiveMsgEntity) msg.obj;
                if(item != null) {

                    // Messages with what == 1 carry a LiveMsgEntity in obj; arg1 == 1 sets the isLive
                    // flag on the created item.
                    master.flame.danmaku.danmaku.model.BaseDanmaku danmu = danmakuContext.mDanmakuFactory.createDanmaku(1);
                    // Type 1 ties these items to the max-lines and overlap settings keyed 1 in
                    // initDanmaku. A null result or a released view drops the message.
                    if (danmu == null || danmakuView == null) {
                        return;
                    }
                    danmu.priority = 1;
                    if(msg.arg1 == 1)
                        danmu.isLive = true;
                    else danmu.isLive = false;

                    // Scheduled 500 ms after the current play time so it appears just ahead of the
                    // playhead; the Duration(6000) below gives it 6000 ms.
                    danmu.setTime(danmakuView.getCurrentTime() + 500);
                    // The tag is what getItemViewType and onBindViewHolder read back to choose and
                    // fill the holder.
                    danmu.setTag(item);
                    danmu.setDuration(new Duration(6000));
                    danmakuView.addDanmaku(danmu);
                }
            }

        }
    };

    private void openImagePreview(int pos, ArrayList<String> list){
        // Passes the start index as "position" and the image list as "imgs"; these keys must match
        // what the preview screen reads.
        Intent intent = new Intent();
        intent.setClass(getContext(), ForumPreviewActivity.class);
        intent.putExtra("position", pos);
        intent.putStringArrayListExtra("imgs", list);
        startActivity(intent);
    }


    private void initSwitch(){
        // UNSPECIFIED specs with size 0 let tvBg measure at its content width before any layout
        // pass, so bgWidth is known right away.
        tvBg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        bgWidth=tvBg.getMeasuredWidth();

        rlActionRight.setVisibility(View.VISIBLE);
        bgDrawable = new GradientDrawable();
        // The corner radius is set once here; the animations only change the drawable's color.
        bgDrawable.setCornerRadius(CommonUtils.dpToPx(getContext(), 90));
        rlActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSwitch();
            }
        });
    }
    private void toggleSwitch(){
        // Flips the state first, so the branch taken reflects the new state: on reloads the parser
        // and context, off calls stop() on the view.
        switchOn = switchOn?false:true;
        if(switchOn){
            // stop() was called when switching off, so the view is prepared again; the prepared()
            // callback set in initDanmaku then restarts playback.
            danmakuView.prepare(danmakuParser, danmakuContext);
            animateSwitchOn();
        }else{
            danmakuView.stop();
            animateSwitchOff();
        }
    }

    private void animateSwitchOn() {
        // Slides tvSwitch from its current offset back to 0, its resting position while on.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvSwitch, "translationX", tvSwitch.getTranslationX(), 00);

        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(tvBg, "alpha", tvBg.getAlpha(), 1f);

        // ArgbEvaluator blends the two colors channel by channel; each frame sets the blended
        // color on bgDrawable and applies it again as tvBg's background.
        ValueAnimator colorAnimator = ValueAnimator.ofInt(getResources().getColor(R.color.white), getResources().getColor(R.color.red));
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (int) animator.getAnimatedValue();
                bgDrawable.setColor(color);
                tvBg.setBackground(bgDrawable);
            }
        });

        // The slide and the color change run together for 150 ms, easing out.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator, colorAnimator);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(150);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the animation ends, padding becomes 10dp left and 25dp right, the mirror of
                // the off state's 25dp left and 10dp right.
                tvBg.setPadding(CommonUtils.dpToPx(getActivity(), 10), CommonUtils.dpToPx(getActivity(), 3),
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

    private void animateSwitchOff() {
        // Target is -(bgWidth - dpToPx(20)). If tvBg measured 120 px and dpToPx returns 40 for
        // 20dp, the knob slides to -80 px, left by the background width less 20dp.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tvSwitch, "translationX", tvSwitch.getTranslationX(), -(bgWidth- CommonUtils.dpToPx(getContext(), 20)));
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(tvBg, "alpha", tvBg.getAlpha(), 00f);

        // Fades the background from the red color resource to grey_dark, the reverse path of
        // animateSwitchOn's white-to-red.
        ValueAnimator colorAnimator = ValueAnimator.ofInt(getResources().getColor(R.color.red), getResources().getColor(R.color.grey_dark));
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (int) animator.getAnimatedValue();
                bgDrawable.setColor(color);
                tvBg.setBackground(bgDrawable);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator, colorAnimator);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(150);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the animation ends, padding becomes 25dp left and 10dp right, the mirror of
                // the on state.
                tvBg.setPadding(CommonUtils.dpToPx(getActivity(), 25), CommonUtils.dpToPx(getActivity(), 3),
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

    private BaseDanmakuParser createParser(InputStream stream) {
        // With no stream, a parser whose parse() returns an empty item holder is used, so the view
        // still prepares with nothing loaded.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected IDanmakus parse() {
                    return createItem();
                }

                protected master.flame.danmaku.danmaku.model.android.Danmakus createItem() {
                    return new master.flame.danmaku.danmaku.model.android.Danmakus();
                }

            };
        }
        // Loads the stream with the loader registered under TAG_BILI. On IllegalDataException the
        // trace is printed and parsing still goes on with whatever data source the loader then
        // returns.
        master.flame.danmaku.danmaku.loader.ILoader loader = master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory.create(master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory.TAG_BILI);
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        // Hands the loader's data source to LiveDanmakuParser, the parser that initDanmaku and
        // toggleSwitch prepare the view with.
        BaseDanmakuParser parser = new LiveDanmakuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
