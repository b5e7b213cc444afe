/*
 * Shows the signed-in user's personal center. It fetches homepage data and followed live streams
 * through LiaoyuApi, then fills the avatar header, the item panels, the mic toggle and a
 * horizontal bar of live avatars. loadUserInfo, loadLiveBar and initClickListeners run together
 * from onCreateView, onStart, onResume and onHiddenChanged, and onRefresh runs the two loaders
 * again, so each of these events re-queries the server. Both loaders change views only inside
 * their asynchronous callbacks. micState is shared: the server response sets it and taps on the
 * mic row flip it. The edit icon does nothing until userInfo has been loaded once.
 */
package com.health.liaoyu.app.ui.fragment.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.api.LiaoyuApi;
import com.health.liaoyu.app.entity.response.HomepageData;
import com.health.liaoyu.app.entity.response.LiveFollowResponse;
import com.health.liaoyu.app.entity.response.LiveItem;
import com.health.liaoyu.app.ui.activity.history.AccompanyHistoryActivity;
import com.health.liaoyu.new_liaoyu.activity.NewAccompanyUserFollowingActivity;
import com.health.liaoyu.new_liaoyu.compose.live.OpenLiveActivity;
import com.health.liaoyu.app.ui.activity.recharge.MasterIncomActivity;
import com.health.liaoyu.app.ui.activity.recharge.WalletActivity;
import com.health.liaoyu.app.ui.activity.subset.SettingActivity;
import com.health.liaoyu.fragement.BaseHomeFragment;
import com.health.liaoyu.new_liaoyu.activity.user.NewTalentDetailActivity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.MyHorizontalScrollView;
import com.health.statistics.experiment.ExperimentHelper;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 个人中心主碎片
 */
public class MineFragment extends BaseHomeFragment implements View.OnClickListener{

    /**
     * Avatar view. Its click listener is set in loadUserInfo only after a successful load, and
     * opens the talent detail page for the current account id.
     */
    @BindView(R.id.cl_header)
    CircleImageView clHeader;

    @BindView(R.id.app_center_name)
    TextView app_center_name;

    @BindView(R.id.tv_app_center_gender_age)
    TextView tv_app_center_gender_age;

    @BindView(R.id.iv_app_center_gender)
    ImageView iv_app_center_gender;

    @BindView(R.id.app_icon_edit)
    ImageView app_icon_edit;

    /**
     * Shown instead of cl_items whenever the homepage item list is null or empty; the two panels
     * are never both visible after a load.
     */
    @BindView(R.id.cl_erdar_items)
    ConstraintLayout cl_erdar_items;

    @BindView(R.id.fragment_center_follow)
    CardView fragment_center_follow;

    /**
     * Container of the followed-live bar. It is hidden when the response or its list is null or
     * empty. initClickListeners searches inside it for the bar's child views.
     */
    @BindView(R.id.app_item_live_top_bar)
    LinearLayout app_item_live_top_bar;

    /**
     * Divider that is hidden together with the live bar. A null value here makes loadLiveBar's
     * callback stop before touching any view.
     */
    @BindView(R.id.app_item_live_top_line)
    LinearLayout app_item_live_top_line;

    /**
     * Wallet entry on the cl_erdar_items panel; onClick sends it to the same wallet page as
     * fragment_center_wallet.
     */
    @BindView(R.id.fragment_center_wallet_erdar)
    ConstraintLayout fragment_center_wallet_erdar;

    @BindView(R.id.fragment_center_history_erdar)
    ConstraintLayout fragment_center_history_erdar;

    @BindView(R.id.fragment_center_setting_erdar)
    ConstraintLayout fragment_center_setting_erdar;
    @BindView(R.id.cl_items)
    ConstraintLayout cl_items;

    /**
     * Mic toggle row; each tap flips micState and sends it to the server.
     */
    @BindView(R.id.fragment_center_is_mic)
    ConstraintLayout fragment_center_is_mic;

    @BindView(R.id.fragment_center_live)
    ConstraintLayout fragment_center_live;

    @BindView(R.id.fragment_center_fans_follow)
    ConstraintLayout fragment_center_fans_follow;

    @BindView(R.id.fragment_center_income)
    ConstraintLayout fragment_center_income;

    @BindView(R.id.fragment_center_wallet)
    ConstraintLayout fragment_center_wallet;

    @BindView(R.id.fragment_center_history)
    ConstraintLayout fragment_center_history;

    @BindView(R.id.fragment_center_setting)
    ConstraintLayout fragment_center_setting;

    @BindView(R.id.fragment_center_income_check)
    ConstraintLayout fragment_center_income_check;

    @BindView(R.id.tv_fragment_center_is_mic)
    TextView tv_fragment_center_is_mic;

    @BindView(R.id.iv_fragment_center_is_mic)
    ImageView iv_fragment_center_is_mic;

    /**顶部直播bar*/
    @BindView(R.id.ll_live_bar)
    LinearLayout llLiveBar;
    @BindView(R.id.tv_bar_live)
    TextView tvBarLive;
    /**滑到最左侧时隐藏的左侧view*/
    @BindView(R.id.view_livebar_left)
    View viewLivebarLeft;
    /**横向滑动容器*/
    @BindView(R.id.fl_live_bar)
    FlexboxLayout flLiveBar;
    @BindView(R.id.vew_livebar_right)
    View vewLivebarRight;

    /**
     * Scroll view whose edge callbacks show or hide viewLivebarLeft.
     */
    @BindView(R.id.hsv_can_click)
    MyHorizontalScrollView hsv_can_click;

    /**0-关闭 1-开启*/
    private int micState = 0;
    /**
     * Inflated once in onCreateView and reused as the bind source in onStart and onResume, so
     * those calls bind against the same view tree.
     */
    View rootView;
    /*后台返回的用户信息的存储*/
    HomepageData userInfo;
    /**
     * Overwritten from HomepageData.getUserId on each successful homepage load.
     */
    private String userId;
    /**防抖动*/
    long lastRefreshTime = 0;
    /**上一次刷新完成时间*/
    private long lastRefreshFinishTime = 0;

    /**
     * Dispatches clicks by view id. Wallet and history each have two ids, one per panel, that
     * share a destination. Setting and setting_erdar open the same page, but the erdar variant
     * adds isCounselor=true.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.app_icon_edit:
                //打开编辑页面
                if(userInfo == null){
                    break;
                }
                // Uses the edit uri from the last loaded homepage and passes it with pageName to
                // bindSrcToUri before opening it; the null check above makes taps before the first
                // load do nothing.
                CommonUtils.openUri(getActivity(), CommonUtils.bindSrcToUri(userInfo.getEditUri(), pageName));
                break;
            case R.id.fragment_center_is_mic:
                // Any value other than 1 becomes 1. For example 1 goes to 0 and shows the close
                // icon; 0, or a server state such as 2, goes to 1 and shows the open icon.
                if(micState == 1){
                    micState = 0;
                }else {
                    micState = 1;
                }
                // The icon changes before the request is sent with a null callback, so it shows
                // the local toggle until the next loadUserInfo replaces micState with the server
                // value.
                if(micState == 1){
                    iv_fragment_center_is_mic.setImageDrawable(getResources().getDrawable(R.drawable.app_icon_open));
                }else {
                    iv_fragment_center_is_mic.setImageDrawable(getResources().getDrawable(R.drawable.app_icon_close));
                }
                //麦开启状态
                LiaoyuApi.setMicState(micState,null);
                break;
            case R.id.fragment_center_live:
                //跳转开设直播页面
                CommonUtils.onEvent(getContext() ,"zixun_kaiqizhibo");
                // The event name is reported through CommonUtils.onEvent before the activity
                // starts.
                startActivity(new Intent(getActivity() , OpenLiveActivity.class));
                break;
            case R.id.fragment_center_fans_follow:
                //跳转用户关注
                startActivity(new Intent(getActivity() , NewAccompanyUserFollowingActivity.class));
                break;
            case R.id.fragment_center_wallet:
            case R.id.fragment_center_wallet_erdar:
                //跳转我的钱包
                startActivity(new Intent(getActivity() , WalletActivity.class));
                break;
            case R.id.fragment_center_history:
            case R.id.fragment_center_history_erdar:
                //跳转陪伴历史记录
                startActivity(new Intent(getActivity(), AccompanyHistoryActivity.class));
                break;
            case R.id.fragment_center_setting:
                //跳转设置
                startActivity(new Intent(getActivity() , SettingActivity.class));
                break;
            case R.id.fragment_center_setting_erdar:
                //跳转设置
                startActivity(new Intent(getActivity()  , SettingActivity.class).putExtra("isCounselor", true));
                break;
            // The follow card and fragment_center_fans_follow open the same following page.
            case R.id.fragment_center_follow:
                //跳转用户关注
                startActivity(new Intent(getActivity() , NewAccompanyUserFollowingActivity.class));
                break;
            case R.id.fragment_center_income_check:
                //跳转我的收入
                startActivity(new Intent(getActivity() , MasterIncomActivity.class));
                break;
            default:break;


        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds again to the same rootView and repeats the loads. Together with onCreateView and
        // onResume, a first display sends each request three times.
        ButterKnife.bind(this , rootView);
        loadUserInfo();
        loadLiveBar();
        initClickListeners();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.app_fragment_center, container, false);
        ButterKnife.bind(this, rootView);
        // Any exception from registration is printed and swallowed, so the view is still returned
        // and loaded.
        try {
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        loadUserInfo();
        loadLiveBar();
        initClickListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ButterKnife.bind(this , rootView);
        loadUserInfo();
        loadLiveBar();
        initClickListeners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs for both hide (true) and show (false), so the loaders also fire when the fragment
        // is being hidden.
        super.onHiddenChanged(hidden);
        loadUserInfo();
        loadLiveBar();
        initClickListeners();
    }

    /*加载用户信息*/
    @SuppressLint("SetTextI18n")
    private void loadUserInfo(){
        // Without a login no request is made, and the header keeps whatever it showed before.
        if(!isUserLoggedIn()){
            return;
        }
        // The account id is turned into a String by concatenation to match the API's parameter.
        LiaoyuApi.getUserHomepage(MyApplication.getInstance().getUserAccount().getId() + "", new ApiCallback<HomepageData>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int code, HomepageData data) {
                // A response without mic info is ignored entirely, so none of the header, panels
                // or mic icon is updated from it.
                if(data.getMicInfo() == null){
                    return;
                }
                // The callback may arrive after the activity has gone. Views and Glide are touched
                // only while it is present and not finishing.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                userInfo = data;
                ExperimentHelper.setUserAvatar(getActivity() , data.getUserInfo().getAvatar());
                Glide.with(getActivity()).load(data.getUserInfo().getAvatar()).into(clHeader);
                app_center_name.setText(data.getUserInfo().getNickname());
                // Gender 0 selects the female label and icon, and any other value the male ones.
                // Age 25 with gender 0 gives "25 | 女".
                tv_app_center_gender_age.setText(data.getUserInfo().getAge() +" | " + (data.getUserInfo().getGender() == 0 ? "女" : "男"));
                iv_app_center_gender.setImageDrawable(data.getUserInfo().getGender() == 0 ? getResources().getDrawable(R.drawable.app_icon_woman): getResources().getDrawable(R.drawable.app_icon_man));
                // Only a non-empty list shows cl_items. The else branch below also covers null, so
                // null, size 0 and size 3 give erdar, erdar and items.
                if(data.getItemList() == null){
                    cl_erdar_items.setVisibility(View.VISIBLE);
                    cl_items.setVisibility(View.GONE);
                }
                if(data.getItemList() != null && data.getItemList().size() > 0){
                    cl_erdar_items.setVisibility(View.GONE);
                    cl_items.setVisibility(View.VISIBLE);
                }else {
                    cl_erdar_items.setVisibility(View.VISIBLE);
                    cl_items.setVisibility(View.GONE);
                }



                // The listener is set only after data arrives, so tapping the avatar before the
                // first successful load does nothing.
                clHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转达人详情
                        NewTalentDetailActivity.navigator.startPage(getActivity(),MyApplication.getInstance().getUserAccount().getId(), null);
                    }
                });
                // The icon and the micState field follow the server's mic state, so the next tap
                // toggles from the server's value.
                micState = data.getMicInfo().getState();
                if(data.getMicInfo().getState() == 1){
                    iv_fragment_center_is_mic.setImageDrawable(getResources().getDrawable(R.drawable.app_icon_open));
                }else {
                    iv_fragment_center_is_mic.setImageDrawable(getResources().getDrawable(R.drawable.app_icon_close));
                }

                userId = data.getUserId();


            }

            @Override
            public void onError(BirthdayPlusException exception) {

            }
        });


    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Drops refreshes within 1500 ms of the last accepted one. For example, with an accepted
        // refresh at t=10000, one at 11000 is dropped and one at 11600 runs. The time is stamped
        // before the requests are issued.
        if(System.currentTimeMillis() - lastRefreshTime < 1500){
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        loadUserInfo();
        loadLiveBar();
        /*刷新完成时间*/
        lastRefreshFinishTime = System.currentTimeMillis();
    }

    /**
     * Beyond setting listeners, this looks up the live bar views again within
     * app_item_live_top_bar, replacing the references bound from the whole root with ones scoped
     * to that bar.
     */
    private void initClickListeners(){
        app_icon_edit.setOnClickListener(this);
        fragment_center_is_mic.setOnClickListener(this);
        fragment_center_live.setOnClickListener(this);
        fragment_center_fans_follow.setOnClickListener(this);
        fragment_center_wallet.setOnClickListener(this);
        fragment_center_history.setOnClickListener(this);
        fragment_center_setting.setOnClickListener(this);
        fragment_center_follow.setOnClickListener(this);
        fragment_center_wallet_erdar.setOnClickListener(this);
        fragment_center_history_erdar.setOnClickListener(this);
        fragment_center_setting_erdar.setOnClickListener(this);
        fragment_center_income_check.setOnClickListener(this);
        llLiveBar = app_item_live_top_bar.findViewById(R.id.ll_live_bar);
        tvBarLive = app_item_live_top_bar.findViewById(R.id.tv_bar_live);
        viewLivebarLeft = app_item_live_top_bar.findViewById(R.id.view_livebar_left);
        flLiveBar = app_item_live_top_bar.findViewById(R.id.fl_live_bar);
        vewLivebarRight = app_item_live_top_bar.findViewById(R.id.vew_livebar_right);
        hsv_can_click = app_item_live_top_bar.findViewById(R.id.hsv_can_click);

        // The left fade view is hidden only at the left edge, and shown while scrolling or at the
        // right edge.
        hsv_can_click.setMyHorizontalScrollOnScrollChangedListener(new MyHorizontalScrollView.HorizontalScrollListener() {
            @Override
            public void onScrollLeftEdge() {
                viewLivebarLeft.setVisibility(View.GONE);
            }

            @Override
            public void onScrollRightEdge() {
                viewLivebarLeft.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolling() {
                viewLivebarLeft.setVisibility(View.VISIBLE);
            }
        });
    }

    /*加载顶部直播weight*/
    private void loadLiveBar(){
        // Unlike loadUserInfo, this request is sent whether or not the user is logged in.
        LiaoyuApi.getFollowedLives(new ApiCallback<LiveFollowResponse>() {
            @Override
            public void onSuccess(int code, LiveFollowResponse liveFollowResponse) {
                // Returns only when an activity exists and is finishing; a detached fragment with
                // a null activity goes on to the view checks.
                if(getActivity() != null && getActivity().isFinishing()){
                    return;
                }

                if(app_item_live_top_line == null){
                    return;
                }

                // A null response, a null list and an empty list all hide both the bar and its
                // divider. Only a non-empty list reaches showLiveBar.
                if(liveFollowResponse == null){
                    app_item_live_top_line.setVisibility(View.GONE);
                    app_item_live_top_bar.setVisibility(View.GONE);
                    return;
                }

                if(liveFollowResponse.getList() == null){
                    app_item_live_top_bar.setVisibility(View.GONE);
                    app_item_live_top_line.setVisibility(View.GONE);
                    return;
                }

                if(liveFollowResponse.getList().size() == 0){
                    app_item_live_top_bar.setVisibility(View.GONE);
                    app_item_live_top_line.setVisibility( View.GONE);
                }else{
                    showLiveBar(liveFollowResponse.getList());
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                exception.printStackTrace();
            }
        });
    }

    @Override
    public void onSecondaryStop() {
        super.onSecondaryStop();
    }

    /**
     * Lays out the avatars. More than three items are packed from the start with no right margin
     * and the right fade view is shown. Three or fewer are packed toward the end with a 20dp right
     * margin, and both fade views are hidden. For example, 4 items use FLEX_START and 3 use
     * FLEX_END.
     */
    private void showLiveBar(ArrayList<LiveItem> data) {
        if (getContext() == null) return;
        if (data == null) return;

        if (data.size() > 3) {
            // 0: 从起始端排列
            flLiveBar.setJustifyContent(JustifyContent.FLEX_START);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flLiveBar.getLayoutParams();
            flLiveBar.setLayoutParams(lp);
            lp.rightMargin = CommonUtils.dp2px(getContext(), 0);
            vewLivebarRight.setVisibility(View.VISIBLE);
        } else {
            // 1: 从末端排列
            flLiveBar.setJustifyContent(JustifyContent.FLEX_END);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flLiveBar.getLayoutParams();
            lp.rightMargin = CommonUtils.dp2px(getContext(), 20);
            flLiveBar.setLayoutParams(lp);
            viewLivebarLeft.setVisibility(View.GONE);
            vewLivebarRight.setVisibility(View.GONE);
        }

        // Clears the previous avatars so that repeated loads replace the bar's contents instead of
        // appending to it.
        flLiveBar.removeAllViews();

        for (int i = 0; i < data.size(); i++) {
            View itemView = View.inflate(getContext(), R.layout.item_live_bar, null);
            CircleImageView cvAvatar = itemView.findViewById(R.id.cv_avatar);
            TextView tvIsFocus = itemView.findViewById(R.id.tv_is_focus);

            // Each avatar is 40x40dp, and every item after the first gets a 5dp left margin. Three
            // items span 3*40 + 2*5 = 130dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    CommonUtils.dp2px(getContext(), 40), CommonUtils.dp2px(getContext(), 40)
            );
            if (i != 0) {
                lp.leftMargin = CommonUtils.dp2px(getContext(), 5);
            }
            // An item with an empty avatar URL keeps the image from the item layout.
            if (!TextUtils.isEmpty(data.get(i).getAvatar())) {
                Glide.with(getContext()).load(data.get(i).getAvatar()).centerCrop().dontAnimate().into(cvAvatar);
            }
            // A final copy lets the anonymous listener open this item's uri rather than whatever
            // the loop index points to later.
            final LiveItem item = data.get(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.openUri(getActivity(), item.getUri());
                }
            });
            itemView.setLayoutParams(lp);
            flLiveBar.addView(itemView);
        }
    }
}
