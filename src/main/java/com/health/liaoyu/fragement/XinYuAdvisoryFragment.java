/*
 * Shows a paged list of advisors under a header that holds a status tip bar, a banner slider,
 * category tabs and a strip of followed advisors, and lets the user start a chat, open a profile
 * or play an advisor's short voice clip. Loading starts in onActivityCreated through reloadAll,
 * which fetches banners, post types and the profile; the post-type response then fetches the first
 * list page, and refresh, load-more or a tab change move pageIndex before fetching again. The tip
 * bar is fed from three sides: EventBus delivers MissChatResp, AgoraMessenger delivers
 * ChatWelfareResp and connection status strings, and a broadcast receiver reacts to login and
 * list-update actions. A popup anchored to the view given to attachToActivity holds history, live
 * and chat-switch entries, and the switch state is sent to the server when the popup closes. Voice
 * clips share one MediaPlayer and keep their state on each CommentAudioEntity as 1 preparing, 2
 * playing, 3 paused and 4 stopped.
 */
package com.health.liaoyu.fragement;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.health.liaoyu.AccompanyFollowActivity;
import com.health.liaoyu.app.ui.activity.history.AccompanyHistoryActivity;
import com.health.liaoyu.HomepageActivity;
import com.health.liaoyu.LiveOpenActivity;
import com.health.liaoyu.LoginActivity;
import com.health.liaoyu.MVP.PreLive.View.PreLiveActivity;
import com.health.liaoyu.MessageCenterActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.AccompanyChatResp;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.ChatWelfareResp;
import com.health.liaoyu.api.MissChatResp;
import com.health.liaoyu.api.NotifyBannerResp;
import com.health.liaoyu.api.PostTypeResp;
import com.health.liaoyu.entity.AccompanyEntity;
import com.health.liaoyu.entity.ChatMarkResp;
import com.health.liaoyu.entity.CommentAudioEntity;
import com.health.liaoyu.entity.ForumTabItem;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.homeComponents.SlideComponents;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.BannerController;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.view.FavouriteLoadFooterView;
import com.health.liaoyu.view.FavouriteRefreshHeaderView;
import com.health.liaoyu.view.MyAutoSwitchPager;
import com.health.liaoyu.view.MyHorizontalScrollView;
import com.health.liaoyu.view.popup.PopupBuilder;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Unit;

/**
 * Implements both list listeners so listRecomm can call onRefresh and onLoadMore directly once
 * initRecyclerView registers this fragment with it.
 */
public class XinYuAdvisoryFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

	@BindView(R.id.list_recomm)
	IRecyclerView listRecomm;

	/**
	 * Backs the main advisor list; page 0 responses replace its rows and later pages append to
	 * them.
	 */
	private AccompanyChatAdapter chatAdapter;
	/**
	 * Inflated once by initHeaderView and reused; the header fields below stay null until then,
	 * which is why the status and welfare callbacks check headerView before touching them.
	 */
	private View headerView;
	private LinearLayout tipLayout;
	private TextView tipText;
	private TextView agoraStatusText;
	private LinearLayout avatarLayout;
	private TextView goText;
	private TextView followText;
	private LinearLayout bannerContainer;
	private RelativeLayout bannerItemLayout;
	private MyAutoSwitchPager bannerPager;
	private LinearLayout indicatorLayout;
	private View headerDivider;
	private RecyclerView typeList;
	private TypeListAdapter typeAdapter;
	private LinearLayout followLayout;
	private RecyclerView followList;
	private FollowListAdapter followAdapter;
	/**
	 * Inflated lazily in showActionPopup; bindPopupViews looks up the popup fields below inside it
	 * each time it runs.
	 */
	private View popupView;

	private TextView historyText;
	private RelativeLayout switchLayout;
	private ImageView switchIcon;
	private TextView switchText;
	private View anchorView;
	private View voiceLine;
	private RelativeLayout voiceLayout;
	private LinearLayout rootLayout;
	private TextView liveText;
	private View voiceLine2;
	private RelativeLayout liveLayout;
	private RelativeLayout liveEntry;

	/**
	 * Built on the first showActionPopup call and reused for every later show.
	 */
	private PopupBuilder popup;
	private Dialog welfareDialog;
	/**
	 * Created on the first non-empty banner response and reused for later ones.
	 */
	private BannerController bannerSlider;

	TextView liveBarText;
	/**
	 * Holds the last frame animation started by startAudioAnimation; stopAudioAnimation stops this
	 * instance whatever icon it is handed.
	 */
	private AnimationDrawable audioAnimation;
	View liveBarLeft;
	FlexboxLayout liveBarFlex;
	View liveBarRight;
	LinearLayout liveBar;
	MyHorizontalScrollView scrollView;
	private FavouriteLoadFooterView footerView;
	/**
	 * The clip the shared player is working on and the row that shows it; the audio click handler
	 * compares its URL with the tapped clip to decide whether the old clip must be reset first.
	 */
	private CommentAudioEntity currentAudio;
	private AccompanyChatHolder currentAudioHolder;

	@BindView(R.id.iv_chat_call)
	ImageView ivCall;
	@BindView(R.id.iv_chat_bg)
	ImageView ivChatBG;
	/**
	 * One player for every row in both lists: created in initRecyclerView, recreated in playAudio
	 * if null, and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Set by attachToActivity; popup inflation and the history and live launches use it as their
	 * context.
	 */
	private Activity hostActivity;

	@BindView(R.id.rl_open_chat)
	RelativeLayout openChatLayout;
	@BindView(R.id.tv_open_chat)
	TextView tvOpenChat;

	/**
	 * Registered in onActivityCreated for two actions and unregistered in onDestroy.
	 */
	private BroadcastReceiver accountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A login broadcast reloads everything only when a user is logged in; an update
			// broadcast restarts from page 0 by refetching post types, whose success callback then
			// fetches the list.
			if (intent.getAction().equals("com.health.login")) {
				if (isUserLoggedIn()) reloadAll();
			} else if (intent.getAction().equals("com.health.updateaccompany")) {
				pageIndex = 0;
				fetchPostTypes();
			}
		}
	};

	/**
	 * Skips work while the connection status text is visible, so the offline or reconnect message
	 * keeps priority over the free-time tip. Minutes use integer division: 150 seconds shows 2
	 * minutes, while 59 seconds gives 0 and hides the bar. It also clears any click listener a
	 * MissChatResp left on the bar.
	 */
	private Observer<ChatWelfareResp> welfareObserver = new Observer<ChatWelfareResp>() {
		@Override
		public void onChanged(ChatWelfareResp s) {
			if (headerView != null && s != null && agoraStatusText != null && tipLayout != null && agoraStatusText.getVisibility() != View.VISIBLE) {
				if (s.getFreeSeconds() / 60 > 0) {
					goText.setVisibility(View.GONE);
					tipLayout.setVisibility(View.VISIBLE);
					tipText.setText("剩余免费连麦时长：" + s.getFreeSeconds() / 60 + "分钟");
					tipText.setGravity(Gravity.CENTER);
					tipLayout.setOnClickListener(null);
					agoraStatusText.setVisibility(View.GONE);
				} else {
					tipLayout.setVisibility(View.GONE);
				}
			}
		}
	};

	// 资料中含 chat 身份时为 true；为 false 时改为请求免费连麦权益
	private boolean hasChatPermission = true;
	/**
	 * Read from the chat mark as getLikeCount() == 1, flipped locally by the popup switch, and
	 * sent to the server by updateChatStatus when the popup is dismissed.
	 */
	private boolean chatSwitchOn = true;
	/**
	 * Read from the chat mark as getCommentCount() == 1; bindPopupViews shows the two live entries
	 * only when it is true.
	 */
	private boolean liveOpenEnabled = false;
	/**
	 * Zero-based page for fetchAccompanyList; reload, refresh, an update broadcast and a tab
	 * change reset it to 0, and only onLoadMore increments it.
	 */
	private int pageIndex = 0;
	/**
	 * Runs the 100 ms progress loop; cancelProgressUpdates removes every callback posted to it.
	 */
	private Handler progressHandler = new Handler();

	public static XinYuAdvisoryFragment newInstance() {
		return new XinYuAdvisoryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout params come from the
		// fragment container when the view is attached.
		View rootView = inflater.inflate(R.layout.fragment_accompany, null);
		ButterKnife.bind(this, rootView);
		// Registration errors are printed and ignored so view creation continues; onDestroy
		// unregisters.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.health.login");
		filter.addAction("com.health.updateaccompany");
		// The receiver is registered on the hosting activity, so onDestroy must unregister it from
		// the same activity.
		getActivity().registerReceiver(accountReceiver, filter);

		// Must run before reloadAll, because the fetch callbacks write into the header views and
		// adapters that initRecyclerView and initHeaderView create.
		initRecyclerView();
		// AgoraMessenger listeners are only attached on KITKAT and later; below that the tip bar
		// is fed only by EventBus and the welfare fetch has no observer here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			initAgoraListeners();
		}
		reloadAll();
	}

	/**
	 * EventBus calls this by method name when fetchMissChat posts a MissChatResp. A non-empty
	 * avatar list shows the tip, the go arrow and up to three avatars and makes the bar open the
	 * message center; an empty list hides the bar. Nothing changes while the connection status
	 * text is visible.
	 */
	public void onEvent(MissChatResp event) {
		if (headerView != null && event != null && agoraStatusText != null && agoraStatusText.getVisibility() != View.VISIBLE) {
			if (event.getAvatars().size() > 0) {
				goText.setVisibility(View.VISIBLE);
				tipLayout.setVisibility(View.VISIBLE);
				tipText.setGravity(Gravity.LEFT);
				tipText.setText(event.getTip());
				agoraStatusText.setVisibility(View.GONE);
				showAvatars(event.getAvatars());
				tipLayout.setOnClickListener(this::openMessageCenter);
			} else {
				tipLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * SINGLE_TOP reuses the message center if it is already on top of the stack, and the "from"
	 * extra tells it where the user came from.
	 */
	private void openMessageCenter(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MessageCenterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from", "accompanyFragment");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}

	/**
	 * Bails out when the activity is gone or finishing; otherwise listens for welfare results and
	 * for two status channels, passing this fragment along with each listener.
	 */
	private void initAgoraListeners() {
		if (getActivity() == null || getActivity().isFinishing()) return;
		AgoraMessenger.observe(ChatWelfareResp.class, "ChatWelfareResp", this, welfareObserver);
		AgoraMessenger.subscribe(String.class, "agora_is_online", this, this::onAgoraStatusChanged);
		AgoraMessenger.subscribe(String.class, "agora_loging", this, this::onAgoraLoginResult);
	}

	/**
	 * Handles two status values and ignores all others. "false" shows the offline tip with an
	 * underlined reconnect link, hides avatars and the go arrow, and sends a login request;
	 * "agora_is_logout" shows the signed-in-elsewhere tip with no link. Each branch returns early
	 * if the header has not been built.
	 */
	private Unit onAgoraStatusChanged(String s) {
		if (Objects.equals(s, "false")) {
			if (headerView == null) return null;
			if (tipLayout != null) tipLayout.setVisibility(View.VISIBLE);
			if (tipText != null) tipText.setText("您已离线，请点击重连");
			if (avatarLayout != null) avatarLayout.setVisibility(View.GONE);
			if (agoraStatusText != null) {
				agoraStatusText.setVisibility(View.VISIBLE);
				agoraStatusText.setText(Html.fromHtml("<u>点击重连</u>"));
				// The request goes out on the same "agora_loging" channel that onAgoraLoginResult
				// listens to; that handler only reacts to "agora_loging_success", so this request
				// value does nothing there.
				AgoraMessenger.send("agora_loging",
						"agora_loging_todo");
			}
			goText.setVisibility(View.GONE);
		} else if (Objects.equals(s, "agora_is_logout")) {
			if (headerView == null) return null;
			if (tipLayout != null) tipLayout.setVisibility(View.VISIBLE);
			if (tipText != null) tipText.setText("账号已在其他设备登录");
			if (agoraStatusText != null) agoraStatusText.setVisibility(View.GONE);
			if (avatarLayout != null) avatarLayout.setVisibility(View.GONE);
			if (goText != null) goText.setVisibility(View.GONE);
		}
		return null;
	}

	/**
	 * On a successful login it clears the offline text and bar, then refills the tip: missed chats
	 * when the user has chat permission, free-time welfare otherwise. Null and other values are
	 * ignored.
	 */
	private Unit onAgoraLoginResult(String s) {
		if (s == null) return null;
		if (s.equals("agora_loging_success")) {
			if (agoraStatusText != null) agoraStatusText.setVisibility(View.GONE);
			if (tipLayout != null) tipLayout.setVisibility(View.GONE);
			if (hasChatPermission) {
				fetchMissChat();
			} else {
				fetchChatWelfare();
			}
		}
		return null;
	}

	/**
	 * Builds the media player, a vertical list with an 80 dp pull-to-refresh header and the
	 * library's load-more footer, registers this fragment for refresh and load-more, and attaches
	 * the header last.
	 */
	private void initRecyclerView() {
		mediaPlayer = new MediaPlayer();
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
		listRecomm.setLayoutManager(layoutManager);

		FavouriteRefreshHeaderView refreshHeader = new FavouriteRefreshHeaderView(getActivity());
		refreshHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(getActivity(), 80)));
		listRecomm.setRefreshHeaderView(refreshHeader);
		// The footer is cast to FavouriteLoadFooterView; onLoadMore and the list callbacks read
		// and set its status.
		footerView = (FavouriteLoadFooterView) listRecomm.getLoadMoreFooterView();
		listRecomm.setOnRefreshListener(this);
		listRecomm.setOnLoadMoreListener(this);
		chatAdapter = new AccompanyChatAdapter();
		listRecomm.setIAdapter(chatAdapter);
		initHeaderView();
	}

	/**
	 * View lookups and the two horizontal adapters are set up only on the first call; the attach
	 * step and the scroll listener below run on every call.
	 */
	private void initHeaderView() {
		if (headerView == null) {
			headerView = View.inflate(getActivity(), R.layout.header_accompany, null);
			tipLayout = headerView.findViewById(R.id.tipLayout);
			tipText = headerView.findViewById(R.id.tv_tip);
			agoraStatusText = headerView.findViewById(R.id.tv_AgoraAPI);
			avatarLayout = headerView.findViewById(R.id.avatarLayout);
			goText = headerView.findViewById(R.id.tv_go);
			bannerContainer = headerView.findViewById(R.id.bannerLayout);
			bannerItemLayout = headerView.findViewById(R.id.itemView);
			bannerPager = headerView.findViewById(R.id.banner);
			indicatorLayout = headerView.findViewById(R.id.indicator);
			headerDivider = headerView.findViewById(R.id.divider);
			typeList = headerView.findViewById(R.id.list_type);
			followLayout = headerView.findViewById(R.id.followLayout);
			followList = headerView.findViewById(R.id.list_follow);
			followText = headerView.findViewById(R.id.tv_follow);
			liveBar = headerView.findViewById(R.id.ll_live_bar);
			liveBarText = headerView.findViewById(R.id.tv_bar_live);
			liveBarLeft = headerView.findViewById(R.id.view_livebar_left);
			liveBarFlex = headerView.findViewById(R.id.fl_live_bar);
			liveBarRight = headerView.findViewById(R.id.vew_livebar_right);
			scrollView = headerView.findViewById(R.id.hsv_can_click);
			RecyclerView.LayoutManager typeManager = new LinearLayoutManager(getActivity());
			((LinearLayoutManager) typeManager).setOrientation(RecyclerView.HORIZONTAL);
			typeList.setLayoutManager(typeManager);
			typeAdapter = new TypeListAdapter();
			typeList.setAdapter(typeAdapter);

			RecyclerView.LayoutManager followManager = new LinearLayoutManager(getActivity());
			((LinearLayoutManager) followManager).setOrientation(RecyclerView.HORIZONTAL);
			followList.setLayoutManager(followManager);
			followAdapter = new FollowListAdapter();
			followList.setAdapter(followAdapter);
		}
		// Adds the header only when the list's header container is empty. A view can have only one
		// parent, so if the header is still inside an old container, that container's children are
		// removed first; the old parent is cast to LinearLayout.
		if (listRecomm.getHeaderContainer().getChildCount() == 0) {
			if (headerView.getParent() != null) {
				((LinearLayout) headerView.getParent()).removeAllViews();
			}
			listRecomm.getHeaderContainer().removeAllViews();
			listRecomm.addHeaderView(headerView);
		}
		// The left edge fade of the live bar is hidden at the left edge and shown at the right
		// edge or while scrolling.
		scrollView.setMyHorizontalScrollOnScrollChangedListener(new MyHorizontalScrollView.HorizontalScrollListener() {
			@Override
			public void onScrollLeftEdge() {
				liveBarLeft.setVisibility(View.GONE);
			}

			@Override
			public void onScrollRightEdge() {
				liveBarLeft.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrolling() {
				liveBarLeft.setVisibility(View.VISIBLE);
			}
		});
	}

	// anchorView 为弹出菜单的锚点
	public void attachToActivity(Activity activity, View anchorView) {
		// Stores the host and anchor, then loads permission and chat mark with shouldShowPopup
		// true, so the popup appears once the chat mark arrives, or at once if chat permission is
		// already false.
		hostActivity = activity;
		this.anchorView = anchorView;
		fetchProfileAndChatMark(true);
	}

	/**
	 * Returns without showing when the activity is gone. The negative y offset pulls the drop-down
	 * 10 dp up over the bottom of the anchor.
	 */
	private void showActionPopup() {
		if (getActivity() == null || getActivity().isFinishing()) return;
		if (popup == null) {
			popupView = View.inflate(hostActivity, R.layout.pop_chat_action, null);
			popup = PopupBuilder.Companion.create(getActivity(), popupView);
			// onPopupAction rebinds the popup views from current state, and onPopupDismiss pushes
			// the switch state to the server.
			popup.setOnViewListener(this::onPopupAction).setOnDismissListener(this::onPopupDismiss).apply();
		}
		popup.showAsDropDown(anchorView, 0, -CommonUtils.dp2px(getActivity(), 10));
	}

	/**
	 * Each time PopupBuilder calls this, the popup's views are looked up again and drawn from the
	 * current permission, live and switch flags.
	 */
	private void onPopupAction(View view, com.zyyoona7.popup.BasePopup basePopup) {
		bindPopupViews();
	}

	/**
	 * Sends the switch state on every dismissal, changed or not: 1 for on, 0 for off. When the
	 * switch is off, the floating open-chat button is shown.
	 */
	private void onPopupDismiss() {
		if (!chatSwitchOn) {
			showOpenChatLayout();
		}
		updateChatStatus(chatSwitchOn ? 1 : 0);
	}

	/**
	 * Returns when the popup is not built yet. The voice row needs chat permission and the two
	 * live rows need liveOpenEnabled. The switch is drawn at its end position with no animation:
	 * on means icon alpha 1 and label at offset 0; off means alpha 0 and the label moved 40 dp
	 * left.
	 */
	private void bindPopupViews() {
		if (popupView == null || popup == null) return;
		historyText = popupView.findViewById(R.id.tv_history);
		switchLayout = popupView.findViewById(R.id.switchLayout);
		switchIcon = popupView.findViewById(R.id.iv_switch);
		switchText = popupView.findViewById(R.id.tv_switch);
		voiceLine = popupView.findViewById(R.id.voiceLine);
		voiceLayout = popupView.findViewById(R.id.voiceLayout);
		rootLayout = popupView.findViewById(R.id.rootLayout);
		liveText = popupView.findViewById(R.id.tv_live);
		voiceLine2 = popupView.findViewById(R.id.voiceLine2);
		liveLayout = popupView.findViewById(R.id.rl_live);
		liveEntry = popupView.findViewById(R.id.rl_pre_live);

		historyText.setOnClickListener(this::onHistoryClick);

		if (hasChatPermission) {
			voiceLine.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.VISIBLE);
		} else {
			voiceLine.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);
		}
		if (liveOpenEnabled) {
			liveLayout.setVisibility(View.VISIBLE);
			liveText.setOnClickListener(this::onLiveOpenClick);
			liveEntry.setVisibility(View.VISIBLE);
			liveEntry.setOnClickListener(this::onPreLiveClick);
		} else {
			liveEntry.setVisibility(View.GONE);
			liveLayout.setVisibility(View.GONE);
		}
		switchLayout.setOnClickListener(this::onSwitchToggle);
		if (chatSwitchOn) {
			switchIcon.setAlpha(1.0f);
			switchText.setText("开");
			switchText.setTranslationX(0);
		} else {
			switchIcon.setAlpha(0f);
			switchText.setText("关");
			switchText.setTranslationX(-CommonUtils.dp2px(hostActivity, 40));
		}
	}

	/**
	 * Opens history from the host activity, then closes the popup, which also triggers
	 * onPopupDismiss and its switch update.
	 */
	private void onHistoryClick(View v) {
		Intent intent = new Intent();
		intent.setClass(hostActivity, AccompanyHistoryActivity.class);
		hostActivity.startActivity(intent);
		popup.dismiss();
	}

	/**
	 * Records a tracking event and opens the live page only when the host activity is alive; the
	 * popup is dismissed either way.
	 */
	private void onLiveOpenClick(View v) {
		if (hostActivity != null && !hostActivity.isFinishing()) {
			CommonUtils.trackEvent(getContext(), "zixun_kaiqizhibo");
			Intent intent = new Intent(hostActivity, LiveOpenActivity.class);
			hostActivity.startActivity(intent);
		}
		popup.dismiss();
	}

	/**
	 * Uses the fragment's own activity and passes liveOpenEnabled on to the pre-live page.
	 */
	private void onPreLiveClick(View v) {
		if (getActivity() == null || getActivity().isFinishing()) return;
		PreLiveActivity.Companion.start(getActivity(), liveOpenEnabled);
	}

	/**
	 * Only the local flag changes here; the server learns the new value when the popup is
	 * dismissed.
	 */
	private void onSwitchToggle(View v) {
		chatSwitchOn = !chatSwitchOn;
		if (chatSwitchOn) {
			animateSwitchOn();
		} else {
			animateSwitchOff();
		}
	}

	/**
	 * Animates from the current translation and alpha, so a tap during the opposite animation
	 * continues from where the views are. Label and icon move together over 150 ms, and the label
	 * text switches to off only when the animation ends.
	 */
	private void animateSwitchOff() {
		ObjectAnimator animTextMove = ObjectAnimator.ofFloat(switchText, "translationX", switchText.getTranslationX(), -CommonUtils.dp2px(getActivity(), 40));
		ObjectAnimator animIconFade = ObjectAnimator.ofFloat(switchIcon, "alpha", switchIcon.getAlpha(), 0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(animTextMove, animIconFade);
		animSet.setInterpolator(new DecelerateInterpolator());
		animSet.setDuration(150L);
		animSet.start();
		animSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				switchText.setText("关");
			}

			@Override
			public void onAnimationStart(Animator animation) {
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
	 * The mirror of animateSwitchOff over the same 150 ms; at the end it also hides the floating
	 * open-chat button, since chat is on again.
	 */
	private void animateSwitchOn() {
		ObjectAnimator animTextMove = ObjectAnimator.ofFloat(switchText, "translationX", switchText.getTranslationX(), 0);
		ObjectAnimator animIconFade = ObjectAnimator.ofFloat(switchIcon, "alpha", switchIcon.getAlpha(), 1.0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(animTextMove, animIconFade);
		animSet.setInterpolator(new DecelerateInterpolator());
		animSet.setDuration(150L);
		animSet.start();
		animSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				switchText.setText("开");
				if (openChatLayout != null) {
					openChatLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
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
	 * Resets everything a previous hide animation changed (layout and text alpha back to 1, call
	 * icon offset back to 0, background width back to 90 dp) before showing the button. A tap
	 * collapses it and sends 1 to the server.
	 */
	private void showOpenChatLayout() {
		if (openChatLayout == null) {
			return;
		}
		openChatLayout.setVisibility(View.VISIBLE);
		openChatLayout.setAlpha(1f);
		tvOpenChat.setAlpha(1f);
		ivCall.setTranslationX(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivChatBG.getLayoutParams();
		params.width = CommonUtils.dp2px(getActivity(), 90);
		ivChatBG.setLayoutParams(params);
		openChatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOpenChatLayout();
				updateChatStatus(1);
			}
		});
	}

	/**
	 * Three steps: the text fades in 100 ms while the background shrinks from 90 dp to 35 dp over
	 * 400 ms, then the whole layout fades out in 200 ms. The layout stays VISIBLE at alpha 0
	 * afterwards, which is why showOpenChatLayout restores alpha.
	 */
	private void hideOpenChatLayout() {
		ObjectAnimator textAlpha = ObjectAnimator.ofFloat(tvOpenChat, "alpha", 1f, 0f);
		textAlpha.setInterpolator(new LinearInterpolator());
		textAlpha.setDuration(100L);
		textAlpha.start();

		ValueAnimator widthAnimator = ValueAnimator.ofInt(CommonUtils.dp2px(getActivity(), 90), CommonUtils.dp2px(getActivity(), 35));
		widthAnimator.setInterpolator(new DecelerateInterpolator());
		widthAnimator.setDuration(400L);
		widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// ofInt yields Integer values. The call icon moves by the width lost so far: at
				// density 3, 90 dp is 270 px, so a current width of 180 px shifts the icon 90 px
				// right and keeps it at the shrinking edge.
				int value = (int) animation.getAnimatedValue();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivChatBG.getLayoutParams();
				params.width = value;
				ivChatBG.setLayoutParams(params);
				ivCall.setTranslationX(CommonUtils.dp2px(getActivity(), 90) - value);
			}
		});
		widthAnimator.start();
		widthAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				ObjectAnimator layoutAlpha = ObjectAnimator.ofFloat(openChatLayout, "alpha", 1f, 0f);
				layoutAlpha.setInterpolator(new LinearInterpolator());
				layoutAlpha.setDuration(200L);
				layoutAlpha.start();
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
	 * Sends 1 for on or 0 for off with no callback, so the server result is not checked here.
	 */
	private void updateChatStatus(int value) {
		BirthdayApi.setChatSwitch(value, null);
	}

	/**
	 * pauseAudio does nothing unless the player is playing; any exception is swallowed so pausing
	 * never breaks the lifecycle call.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			pauseAudio(currentAudio, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Refreshes the missed-chat tip each time the page returns to the foreground, but only for
	 * users with chat permission.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (hasChatPermission) {
			fetchMissChat();
		}
	}

	/**
	 * The player is stopped and released before the current clip is marked stopped. Unregistering
	 * sits in a second try block so a failure in audio cleanup cannot skip it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mediaPlayer.stop();
			mediaPlayer.release();
			stopAudio(currentAudio, null);
		} catch (Exception e) {
		}
		try {
			EventBus.getDefault().unregister(this);
			getActivity().unregisterReceiver(accountReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Request code 1 is the chat launch in openImChat; after returning from a chat, users without
	 * chat permission get their free-time welfare reloaded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && !hasChatPermission) {
			fetchChatWelfare();
		}
	}

	/**
	 * Picks a context in order: hostActivity, then the fragment's activity, then getContext, and
	 * returns early on a finishing activity or a null response. The welfare dialog appears only
	 * while the stored shown-flag is unset, then the flag is set. Free minutes are stored with
	 * integer division (330 seconds gives 5), and the response is posted to AgoraMessenger so
	 * welfareObserver updates the tip bar.
	 */
	private void fetchChatWelfare() {
		BirthdayApi.getChatWelfare(new ApiCallback<ChatWelfareResp>() {
			@Override
			public void onSuccess(int errorCode, ChatWelfareResp respBase) {
				if (hostActivity != null) {
					if (hostActivity.isFinishing() || respBase == null) return;
					if (respBase.hasWelfare() && !PrefUtils.isWelfareDialogShown(hostActivity)) {
						showChatWelfareDialog();
						PrefUtils.setWelfareDialogShown(getActivity(), true);
					}
					PrefUtils.setFreeChatMinutes(hostActivity, respBase.getFreeSeconds() / 60);
					AgoraMessenger.post(ChatWelfareResp.class, "ChatWelfareResp", respBase);
				} else if (getActivity() != null) {
					if (getActivity().isFinishing() || respBase == null) return;
					if (respBase.hasWelfare() && !PrefUtils.isWelfareDialogShown(getActivity())) {
						showChatWelfareDialog();
						PrefUtils.setWelfareDialogShown(getActivity(), true);
					}
					PrefUtils.setFreeChatMinutes(getActivity(), respBase.getFreeSeconds() / 60);
					AgoraMessenger.post(ChatWelfareResp.class, "ChatWelfareResp", respBase);
				} else {
					if (respBase == null) return;
					if (respBase.hasWelfare() && !PrefUtils.isWelfareDialogShown(getContext())) {
						showChatWelfareDialog();
						PrefUtils.setWelfareDialogShown(getActivity(), true);
					}
					PrefUtils.setFreeChatMinutes(getContext(), respBase.getFreeSeconds() / 60);
					AgoraMessenger.post(ChatWelfareResp.class, "ChatWelfareResp", respBase);
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(BirthdayPlusException e) {

			}
		});
	}

	/**
	 * Built once as a full-screen translucent dialog dimmed to 0.7; touches outside do not close
	 * it and the button dismisses it. The isShowing check stops repeat calls from showing it
	 * twice.
	 */
	private void showChatWelfareDialog() {
		if (welfareDialog == null) {
			welfareDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams params = welfareDialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.x = 0;
			params.y = 0;
			params.gravity = Gravity.CENTER;
			params.dimAmount = 0.7f;
			welfareDialog.getWindow().setAttributes(params);
			welfareDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			welfareDialog.setContentView(R.layout.dialog_chat_welfare);
			welfareDialog.setCanceledOnTouchOutside(false);
			welfareDialog.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					welfareDialog.dismiss();
				}
			});
		}
		if (!welfareDialog.isShowing()) {
			welfareDialog.show();
		}
	}

	/**
	 * The response is not applied here but posted on EventBus, which delivers it to onEvent;
	 * responses that arrive after the activity is gone are dropped.
	 */
	private void fetchMissChat() {
		BirthdayApi.getMissChat(new ApiCallback<MissChatResp>() {
			@Override
			public void onSuccess(int errorCode, MissChatResp respBase) {
				if (getActivity() == null || getActivity().isFinishing()) return;
				if (respBase == null) return;
				EventBus.getDefault().post(respBase);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(BirthdayPlusException e) {

			}
		});
	}

	/**
	 * hasChatPermission is reset to true so fetchProfileAndChatMark asks for the profile again; a
	 * false flag left from an earlier account would otherwise skip the profile request entirely.
	 */
	private void reloadAll() {
		pageIndex = 0;
		hasChatPermission = true;

		fetchBanners();
		fetchPostTypes();
		fetchProfileAndChatMark(false);
	}

	/**
	 * Public entry that selects a tab by position. Position -1 or one past the end (3 with three
	 * tabs) skips the list reload but still refetches the followed strip and, without chat
	 * permission, the welfare data.
	 */
	public void onTypeSelected(int position) {
		if (!hasChatPermission) {
			fetchChatWelfare();
		}
		if (typeAdapter != null && position != -1 && position < typeAdapter.getItemCount()) {
			pageIndex = 0;
			typeAdapter.selectType(typeAdapter.getTypes().get(position).getId());
			fetchAccompanyList();
			if (hasChatPermission) fetchMissChat();
		}
		fetchAccompanyChat();
	}

	/**
	 * Gets the session first, then asks for the banners of the "chat" slot. Each banner's action
	 * is rewritten with a source tag before display. An empty banner list hides the banner area; a
	 * failed session or banner call leaves it unchanged.
	 */
	private void fetchBanners() {
		SessionManager.getInstance().fetchSession(new SessionManager.SessionCallback() {
			@Override
			public void onSuccess(final UserSession session) {
				if (getActivity() == null || getActivity().isFinishing()) return;
				if (session == null) return;
				BirthdayApi.getNotifyBanner(session.getSessionId(), session.getSessionKey(), "chat", new ApiCallback<NotifyBannerResp>() {
					@Override
					public void onSuccess(int errorCode, NotifyBannerResp respBase) {
						if (getActivity() == null || getActivity().isFinishing()) return;
						if (respBase == null) return;
						if (respBase.getBanners().size() > 0) {
							for (int i = 0; i < respBase.getBanners().size(); i++) {
								respBase.getBanners().get(i).setActionType(CommonUtils.bindSrcToUri(respBase.getBanners().get(i).getActionType(), "xinyuZiXunBanner"));
							}
							if (bannerSlider == null) {
								bannerSlider = new BannerController(getActivity(), false);
								bannerSlider.setStyle(1);
							}
							bannerContainer.setVisibility(View.VISIBLE);
							bannerItemLayout.setVisibility(View.VISIBLE);
							headerDivider.setVisibility(View.GONE);
							SlideComponents.SlideData slideData = new SlideComponents().new SlideData();
							// Height is the screen width minus 40 dp of margin, times the server
							// ratio, then turned back into dp. At density 3 with a 1080 px screen
							// and ratio 0.5: (1080 - 120) × 0.5 = 480 px, which becomes 160 dp.
							float bannerHeight = (getScreenWidth() - CommonUtils.dp2px(getActivity(), 40)) * new Double(respBase.getRatio()).floatValue();
							slideData.setHeight(CommonUtils.px2dp(getActivity(), bannerHeight));
							slideData.setBanners(respBase.getBanners());
							bannerSlider.show(0, bannerItemLayout, bannerPager, indicatorLayout, slideData);
						} else {
							bannerContainer.setVisibility(View.GONE);
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onError(BirthdayPlusException e) {

					}
				});
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(BirthdayPlusException exception) {

			}
		});
	}

	/**
	 * The tab row is shown only for two or more types. With 0 or 1 types it is hidden and the
	 * adapter keeps its old types and selected id (0 before any were set). The list page is
	 * fetched in both cases, and an error only stops the refresh spinner.
	 */
	private void fetchPostTypes() {
		BirthdayApi.getPostTypes(new ApiCallback<PostTypeResp>() {
			@Override
			public void onSuccess(int errorCode, PostTypeResp respBase) {
				if (getActivity() == null || getActivity().isFinishing()) return;
				if (respBase == null) return;
				if (respBase.getTypes().size() > 1) {
					typeList.setVisibility(View.VISIBLE);
					if (typeAdapter != null) {
						typeAdapter.setTypes(respBase.getTypes());
					}
				} else {
					typeList.setVisibility(View.GONE);
				}
				fetchAccompanyList();
			}

			@Override
			public void onError(BirthdayPlusException e) {
				listRecomm.setRefreshing(false);
			}

			@Override
			public void onStart() {

			}
		});
	}

	/**
	 * Two chained requests. The profile decides chat permission, and only then is the chat mark
	 * fetched, which sets the switch and live flags and either opens the popup or sets up the
	 * floating open-chat button. Once permission is false, later calls skip both requests and go
	 * straight to the popup until reloadAll resets the flag. With no logged-in account nothing
	 * happens, not even the popup.
	 */
	public void fetchProfileAndChatMark(final boolean shouldShowPopup) {
		if (hasChatPermission) {
			UserAccount userAccount = MyApplication.getInstance().getUserAccount();
			if (userAccount == null) return;
			BirthdayApi.getProfile(String.valueOf(userAccount.getUid()), new ApiCallback<ProfileEntity>() {
				@Override
				public void onSuccess(int errorCode, ProfileEntity respBase) {
					if (respBase == null) return;
					// Permission is true only when the profile's getPhotos() list contains "chat";
					// a null response or a profile error leaves the flag as it was.
					hasChatPermission = respBase.getPhotos().contains("chat");
					if (hasChatPermission) {
						BirthdayApi.getChatMark(new ApiCallback<ChatMarkResp>() {
							@Override
							public void onSuccess(int errorCode, ChatMarkResp respBase) {
								if (respBase == null) return;
								chatSwitchOn = respBase.getLikeCount() == 1;
								liveOpenEnabled = respBase.getCommentCount() == 1;
								if (shouldShowPopup) {
									showActionPopup();
								} else {
									if (chatSwitchOn) {
										// With chat on, the floating open-chat button is hidden;
										// with chat off, it is reset and shown.
										openChatLayout.setVisibility(View.GONE);
									} else {
										showOpenChatLayout();
									}
								}
							}

							@Override
							public void onError(BirthdayPlusException exception) {
								showToast("请求网络失败");
							}

							@Override
							public void onStart() {

							}
						});
					}
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onError(BirthdayPlusException e) {

				}
			});
		} else {
			if (shouldShowPopup) showActionPopup();
		}
	}

	/**
	 * The followed strip ignores paging; the last argument, 11, matches the 11-cell cap in
	 * FollowListAdapter, whose eleventh cell is the "more" tile. An empty response hides the strip
	 * and an error leaves it as it was.
	 */
	private void fetchAccompanyChat() {
		BirthdayApi.getFollowList(0, 0, 11, new ApiCallback<AccompanyChatResp>() {
			@Override
			public void onSuccess(int errorCode, AccompanyChatResp respBase) {
				if (getActivity() == null || getActivity().isFinishing()) return;
				if (respBase == null) return;
				if (respBase.getList().size() > 0) {
					followLayout.setVisibility(View.VISIBLE);
					if (followAdapter != null) {
						followAdapter.setFollowData(respBase);
					}
				} else {
					followLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onError(BirthdayPlusException e) {

			}
		});
	}

	/**
	 * Queries the selected tab id (0 while no tab is chosen or before the adapter exists), the
	 * current pageIndex and a page size of 10, with a loading indicator from start to finish. A
	 * non-empty page hides the footer; an empty page marks the end; an error sets the footer to
	 * ERROR, guarded so a footer failure is only logged.
	 */
	private void fetchAccompanyList() {
		BirthdayApi.getAccompanyList(typeAdapter != null ? typeAdapter.getSelectedType() : 0, pageIndex, 10, new ApiCallback<AccompanyChatResp>() {
			@Override
			public void onStart() {
				showLoading("");
			}

			@Override
			public void onSuccess(int errorCode, AccompanyChatResp respBase) {
				dismissLoading();
				if (getActivity() == null || getActivity().isFinishing()) return;
				if (respBase == null) return;
				listRecomm.setRefreshing(false);
				if (chatAdapter == null) return;
				if (respBase.getList().size() > 0) {
					footerView.setStatus(FavouriteLoadFooterView.Status.GONE);
					// Page 0 replaces the rows and later pages append to them. An empty later page
					// only marks the end and keeps the existing rows.
					if (pageIndex > 0) {
						chatAdapter.appendItems(respBase.getList());
					} else {
						chatAdapter.replaceItems(respBase.getList());
					}
				} else {
					// An empty first page clears the rows, so a tab with no advisors shows an
					// empty list instead of the previous tab's rows.
					if (pageIndex == 0) chatAdapter.replaceItems(respBase.getList());
					footerView.setStatus(FavouriteLoadFooterView.Status.THE_END);
				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoading();
				listRecomm.setRefreshing(false);
				try {
					footerView.setStatus(FavouriteLoadFooterView.Status.ERROR);
				} catch (Exception exception) {
					Log.e("footerView", exception.getMessage());
				}
			}
		});
	}

	/**
	 * Restarts from page 0: post types, which then load the list, the followed strip and, without
	 * chat permission, welfare. Banners and the profile are not refetched here.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 0;
		fetchPostTypes();
		fetchAccompanyChat();
		if (!hasChatPermission) {
			fetchChatWelfare();
		}
	}

	/**
	 * The footer decides whether another page may load; LOADING is set before the request, and the
	 * list callback then moves it to GONE, THE_END or ERROR.
	 */
	@Override
	public void onLoadMore() {
		if (footerView.canLoadMore()) {
			footerView.setStatus(FavouriteLoadFooterView.Status.LOADING);
			pageIndex++;
			fetchAccompanyList();
		}
	}

	@Override
	public String getPageName() {
		return "xinyuZixun";
	}

	/**
	 * Keeps names of up to 10 characters as they are and cuts longer ones: a 12-character name
	 * becomes its first 10 characters followed by "...".
	 */
	private String truncateText(String source) {
		StringBuilder text = new StringBuilder();
		if (source.length() > 10) {
			text.append(source.substring(0, 10));
			text.append("...");
		} else {
			text.append(source);
		}
		return text.toString();
	}

	/**
	 * Binds one advisor row: avatar, truncated name, description, chat button style, sex and age
	 * badge, tags, voice clip and click handlers. It returns without binding when the fragment has
	 * no activity.
	 */
	private void bindChatItem(final AccompanyChatHolder holder, final AccompanyEntity entity) {
		if (getActivity() == null) return;
		Glide.with(getActivity()).load(entity.getAvatar()).centerCrop().placeholder(R.drawable.default_img_square)
				.into(holder.avatar);

		holder.nameText.setText(truncateText(entity.getName()));
		holder.descText.setText(entity.getDesc());
		holder.actionLayout.setVisibility(View.VISIBLE);
		holder.callText.setVisibility(View.GONE);
		// The button style comes from the host of the entity's scheme: no scheme or host
		// "voiceaccompany" gives the red button with a per-minute price (2 gives "¥2/分钟"), and
		// host "liveroom" gives the live icon and a live label.
		if (TextUtils.isEmpty(entity.getScheme()) || Uri.parse(entity.getScheme()).getHost().equalsIgnoreCase("voiceaccompany")) {
			holder.chatButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_round_red_rad));
			holder.centerIcon.setVisibility(View.VISIBLE);
			holder.priceText.setText(Html.fromHtml("¥" + entity.getPrice() + "/分钟"));
		} else if (Uri.parse(entity.getScheme()).getHost().equalsIgnoreCase("liveroom")) {
			holder.chatButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_living_red));
			holder.centerIcon.setVisibility(View.GONE);
			holder.priceText.setText("直播中");
		}
		// Sex 1 gives the male sign on a yellow badge and any other value the female sign on pink,
		// followed by the age: sex 2 and age 25 show "♀25".
		StringBuilder sexBuilder = new StringBuilder();
		if (entity.getSex() == 1) {
			sexBuilder.append("♂");
		} else {
			sexBuilder.append("♀");
		}
		sexBuilder.append(entity.getAge());
		holder.sexText.setText(sexBuilder.toString());
		holder.sexText.setBackgroundResource(entity.getSex() == 1 ? R.drawable.circle_indicator_yellow : R.drawable.circle_indicator_pink);
		// Tags are joined with "、" and no trailing separator: ["a", "b", "c"] gives "a、b、c"; no
		// tags hides the line.
		if (entity.getTags().size() > 0) {
			StringBuilder tagBuilder = new StringBuilder();
			for (int i = 0; i < entity.getTags().size(); i++) {
				tagBuilder.append(entity.getTags().get(i));
				if (i < entity.getTags().size() - 1) {
					tagBuilder.append("、");
				}
			}
			holder.tagsText.setVisibility(View.VISIBLE);
			holder.tagsText.setText(tagBuilder.toString());
		} else {
			holder.tagsText.setVisibility(View.GONE);
		}
		bindAudioButton(holder, entity);
		// Listeners are set again on every bind so a recycled holder always acts on the entity it
		// currently shows.
		holder.chatButton.setOnClickListener(v -> onChatButtonClick(entity, v));
		holder.itemView.setOnClickListener(v -> onItemClick(entity, v));
	}

	/**
	 * A scheme opens directly with the recommend source tag added; without one the user goes
	 * through the login and pre-chat check in requestChat.
	 */
	private void onChatButtonClick(AccompanyEntity entity, View view) {
		if (!TextUtils.isEmpty(entity.getScheme())) {
			CommonUtils.openScheme(getActivity(), CommonUtils.bindSrcToUri(entity.getScheme(), "xinyuZixunRecommend"));
		} else {
			requestChat(entity);
		}
	}

	private void onItemClick(AccompanyEntity entity, View view) {
		openHomepage(String.valueOf(entity.getUid()));
	}

	/**
	 * Logged-out users get a toast and the login page. Otherwise CommonUtils.checkBeforeChat runs
	 * with the fragment manager and calls back into openImChat with a code.
	 */
	private void requestChat(AccompanyEntity entity) {
		if (!isUserLoggedIn()) {
			showToast("请先登录");
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
			return;
		}
		CommonUtils.checkBeforeChat(getActivity(),
				getFragmentManager(), code -> openImChat(entity, code));
	}

	/**
	 * Broadcasts an exit-live action before opening the chat. The price is sent as a double times
	 * 100, so 1.5 becomes 150.0; request code 1 is what onActivityResult checks.
	 */
	private void openImChat(AccompanyEntity entity, int code) {
		if (getActivity() == null || getActivity().isFinishing()) return;
		getActivity().sendBroadcast(new Intent("com.health.exitlive"));
		Intent intent = new Intent();
		intent.setClass(getActivity(), NewImChatActivity.class);
		intent.putExtra("SessionId", "" + entity.getUid());
		intent.putExtra("avatar", entity.getAvatar());
		intent.putExtra("price", entity.getPrice() * 100.0);
		intent.putExtra("name", entity.getName());
		intent.putExtra("r", "xinyuZixunRecommend");
		startActivityForResult(intent, 1);
	}

	/**
	 * The parameter holds the advisor's uid as a string, passed on as the "uid" extra.
	 */
	private void openHomepage(String entity) {
		Intent intent = new Intent(getActivity(), HomepageActivity.class);
		intent.putExtra("uid", entity);
		intent.putExtra("r", "xinyuZuxunRecommend");
		startActivity(intent);
	}

	/**
	 * A clip-less row hides the audio area as INVISIBLE so it keeps its space. On bind, the stored
	 * state is applied again: 1 and 2 call playAudio, which returns at once while the player is
	 * playing; 2 also restarts the animation and progress loop; 3 pauses and 4 stops.
	 */
	private void bindAudioButton(AccompanyChatHolder holder, AccompanyEntity entity) {
		CommentAudioEntity audioEntity = entity.getAudio();
		if (audioEntity == null) {
			holder.audioLayout.setVisibility(View.INVISIBLE);
			return;
		}
		holder.audioLayout.setVisibility(View.VISIBLE);
		holder.durationText.setText(audioEntity.getDuration() + "s");
		switch (audioEntity.getState()) {
			case 1:
				playAudio(audioEntity);
				break;
			case 2:
				playAudio(audioEntity);
				startAudioAnimation(audioEntity, holder.audioIcon);
				break;
			case 3:
				pauseAudio(audioEntity, holder.audioIcon);
				break;
			case 4:
				stopAudio(audioEntity, holder.audioIcon);
				break;
		}
		// Each tap reports a play first. Tapping a clip other than the current one resets the old
		// clip through restartAudio and marks the new one 1. The state then picks the action: 1
		// starts playback, 2 pauses, and 3 or 4 resume or replay with animation. For a new clip,
		// onPrepared sets state 2 and refreshes the adapters; the rebind then reaches the state-2
		// branch above, which starts the animation and progress loop.
		holder.audioLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BirthdayApi.reportAudioPlay(entity.getUid(), null);
				if (currentAudio == null) {
					audioEntity.setState(1);
				} else if (currentAudio != null && !currentAudio.getUrl().equals(audioEntity.getUrl())) {
					audioEntity.setState(1);
					restartAudio(currentAudio, currentAudioHolder);
				}
				currentAudioHolder = holder;
				currentAudio = audioEntity;
				if (!TextUtils.isEmpty(audioEntity.getUrl())) {
					switch (audioEntity.getState()) {
						case 1:
							playAudio(audioEntity);
							break;
						case 2:
							pauseAudio(audioEntity, holder.audioIcon);
							break;
						case 3:
						case 4:
							playAudio(audioEntity);
							startAudioAnimation(audioEntity, holder.audioIcon);
							break;
					}
				}
			}
		});
	}

	/**
	 * Stops and resets the player so the next clip can load, marks the old clip stopped, clears
	 * its progress and position so it starts from zero next time, and ends the progress loop.
	 */
	private void restartAudio(CommentAudioEntity audioEntity, AccompanyChatHolder holder) {
		if (mediaPlayer.isPlaying()) mediaPlayer.stop();
		mediaPlayer.reset();
		stopAudio(audioEntity, holder.audioIcon);
		audioEntity.setProgress(0f);
		audioEntity.setPosition(0);
		cancelProgressUpdates();
	}

	/**
	 * Returns at once while anything is playing, so a second clip only starts after restartAudio
	 * or a pause. A clip with saved progress resumes by seeking to its stored position; otherwise
	 * the player is reset, given the URL and prepared asynchronously, and the clip is marked 1
	 * until onPrepared starts it. Exceptions such as a bad data source are swallowed.
	 */
	private void playAudio(CommentAudioEntity audioEntity) {
		currentAudio = audioEntity;
		if (mediaPlayer == null) mediaPlayer = new MediaPlayer();

		try {
			if (mediaPlayer.isPlaying()) {
				return;
			}
			if (audioEntity.getProgress() > 0) {
				mediaPlayer.seekTo(currentAudio.getPosition());
				mediaPlayer.start();
				audioEntity.setState(2);
				refreshAdapters();
			} else {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(audioEntity.getUrl());
				mediaPlayer.prepareAsync();
				audioEntity.setProgress(0f);
				audioEntity.setPosition(0);
				audioEntity.setState(1);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						audioEntity.setState(2);
						refreshAdapters();
					}
				});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * No-op unless the player is playing. Progress and position are kept, so a later playAudio
	 * resumes by seeking instead of reloading.
	 */
	private void pauseAudio(CommentAudioEntity audioEntity, ImageView audioIcon) {
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
		currentAudio = audioEntity;
		mediaPlayer.pause();
		stopAudioAnimation(audioIcon);
		cancelProgressUpdates();
		audioEntity.setState(3);
		refreshAdapters();
	}

	/**
	 * The state-4 guard stops repeated refreshes for a clip that is already stopped. The player
	 * itself is not touched here; callers stop or reset it themselves.
	 */
	private void stopAudio(CommentAudioEntity audioEntity, ImageView audioIcon) {
		if (audioEntity.getState() == 4) return;
		currentAudio = audioEntity;
		stopAudioAnimation(audioIcon);
		cancelProgressUpdates();
		audioEntity.setState(4);
		refreshAdapters();
	}


	/**
	 * Rebinds every row of both lists so each one redraws from its entity's state; this rebind is
	 * what runs the state switch in bindAudioButton.
	 */
	private void refreshAdapters() {
		if (followAdapter != null) followAdapter.notifyDataSetChanged();
		if (chatAdapter != null) chatAdapter.notifyDataSetChanged();
	}


	/**
	 * A self-posting 100 ms loop that records progress and position on the clip each tick.
	 * Progress is 146 × position / duration: 3000 ms of 6000 ms gives 73. The loop stops when the
	 * duration is 0 or the clip has finished; otherwise it posts itself again.
	 */
	private void startProgressUpdates(final CommentAudioEntity audioEntity, final ImageView audioIcon) {
		currentAudio = audioEntity;
		progressHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// A zero duration ends the loop before the division.
				if (mediaPlayer.getDuration() == 0) return;

				float progress = 146f * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
				audioEntity.setProgress(progress);
				audioEntity.setPosition(mediaPlayer.getCurrentPosition());

				// 已停止且剩余不足一秒时视为播放结束并复位
				int total = mediaPlayer.getDuration() / 1000;
				int current = mediaPlayer.getCurrentPosition() / 1000;
				// Both sides are whole seconds: with a duration of 8500 ms (8) and a position of
				// 7900 ms (7), a stopped player counts as finished since 8 − 7 ≤ 1. current > 0
				// keeps a clip that has not started from counting as finished.
				if (total > 0 && current > 0 && !mediaPlayer.isPlaying() && Math.abs(total - current) <= 1) {
					stopAudio(audioEntity, audioIcon);
					audioEntity.setProgress(0f);
					audioEntity.setPosition(0);
					return;
				}

				startProgressUpdates(audioEntity, audioIcon);
			}
		}, 100L);
	}

	/**
	 * Swaps in the animated icon and keeps its drawable in audioAnimation. The progress loop
	 * starts only when the animation was not already running, so rebinding a playing row does not
	 * add a second loop.
	 */
	private void startAudioAnimation(CommentAudioEntity audioEntity, ImageView audioIcon) {
		audioIcon.setImageResource(R.drawable.anim_chat_audio);
		audioAnimation = (AnimationDrawable) audioIcon.getDrawable();
		if (!audioAnimation.isRunning()) {
			audioAnimation.start();
			startProgressUpdates(audioEntity, audioIcon);
		}
	}

	/**
	 * Resets to the first frame before stopping so the icon rests in its idle look.
	 */
	private void stopAudioAnimation(ImageView audioIcon) {
		if (audioAnimation != null) {
			audioAnimation.selectDrawable(0);
			audioAnimation.stop();
		}
	}

	/**
	 * Removes every callback on progressHandler, which in this class holds only the progress loop.
	 */
	private void cancelProgressUpdates() {
		try {
			progressHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows at most three 20 dp avatars, each after the first pulled 10 dp left to overlap: five
	 * URLs give three circles, two URLs give two. A null or empty list hides the row.
	 */
	private void showAvatars(ArrayList<String> avatarEntities) {
		if (avatarEntities != null && avatarEntities.size() > 0) {
			avatarLayout.setVisibility(View.VISIBLE);
			avatarLayout.removeAllViews();
			for (int i = 0; i < 3; i++) {
				if (i <= avatarEntities.size() - 1) {
					CircleImageView avatar = new CircleImageView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.width = CommonUtils.dp2px(getActivity(), 20);
					params.height = CommonUtils.dp2px(getActivity(), 20);
					if (i > 0) {
						params.leftMargin = -CommonUtils.dp2px(getActivity(), 10);
					} else {
						params.leftMargin = 0;
					}
					Glide.with(this)
							.load(avatarEntities.get(i))
							.into(avatar);
					avatar.setLayoutParams(params);
					avatarLayout.addView(avatar);
				}
			}
		} else {
			avatarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter for the main list; every holder it makes is an AccompanyChatHolder, and binding is
	 * passed to bindChatItem.
	 */
	class AccompanyChatAdapter extends RecyclerView.Adapter {
		private ArrayList<AccompanyEntity> items = new ArrayList<>();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindChatHolder((AccompanyChatHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createChatHolder(parent, viewType);
		}

		/**
		 * Clears and notifies, then fills and notifies again. A failure, such as a null list, is
		 * logged and leaves the list cleared.
		 */
		public void replaceItems(ArrayList<AccompanyEntity> list) {
			try {
				items.clear();
				notifyDataSetChanged();
				items.addAll(list);
				notifyDataSetChanged();
			} catch (Exception exception) {
				Log.e("XinYuAdvisoryFragment", exception.getMessage());
			}
		}

		/**
		 * Appends and does a full notify, which also rebinds the former last row so its divider
		 * shows again.
		 */
		public void appendItems(ArrayList<AccompanyEntity> list) {
			try {
				items.addAll(list);
				notifyDataSetChanged();
			} catch (Exception exception) {
				Log.e("XinYuAdvisoryFragment", exception.getMessage());
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public AccompanyChatHolder createChatHolder(ViewGroup parent, int viewType) {
			View itemView = View.inflate(getActivity(), R.layout.item_accompany_chat, null);
			AccompanyChatHolder holder = new AccompanyChatHolder(itemView);
			return holder;
		}

		/**
		 * Only the last row hides its divider: with 10 rows, position 9 is INVISIBLE.
		 */
		public void bindChatHolder(AccompanyChatHolder holder, int position) {
			final AccompanyEntity entity = items.get(position);
			holder.divider.setVisibility(position == getItemCount() - 1
					? View.INVISIBLE : View.VISIBLE);
			bindChatItem(holder, entity);
		}
	}

	/**
	 * Holds the views of one advisor row, looked up once per holder.
	 */
	class AccompanyChatHolder extends IViewHolder {
		TextView typeText;
		ImageView avatar;
		ImageView vipIcon;
		TextView nameText;
		TextView sexText;
		TextView tagsText;
		LinearLayout audioLayout;
		ImageView audioIcon;
		TextView durationText;
		TextView priceText;
		TextView descText;
		View divider;
		LinearLayout chatButton;
		TextView callText;
		LinearLayout actionLayout;
		ImageView centerIcon;

		AccompanyChatHolder(View itemView) {
			super(itemView);
			typeText = itemView.findViewById(R.id.tv_type);
			avatar = itemView.findViewById(com.health.liaoyu.R.id.avatar);
			vipIcon = itemView.findViewById(R.id.iv_v);
			nameText = itemView.findViewById(R.id.tv_name);
			sexText = itemView.findViewById(R.id.tv_sex);
			tagsText = itemView.findViewById(R.id.tv_tags);
			audioLayout = itemView.findViewById(R.id.audioLayout);
			audioIcon = itemView.findViewById(R.id.iv_audio);
			durationText = itemView.findViewById(R.id.tv_duration);
			priceText = itemView.findViewById(R.id.tv_price);
			descText = itemView.findViewById(R.id.tv_desc);
			divider = itemView.findViewById(R.id.divider);
			chatButton = itemView.findViewById(R.id.chatLayout);
			callText = itemView.findViewById(R.id.callLayout);
			actionLayout = itemView.findViewById(R.id.ll_action);
			centerIcon = itemView.findViewById(R.id.iv_caht_center);
		}
	}

	/**
	 * Keeps the tabs and the selected tab's id, not its position; the id is 0 until setTypes
	 * selects a tab.
	 */
	class TypeListAdapter extends RecyclerView.Adapter {
		private ArrayList<ForumTabItem> types = new ArrayList<>();
		private int selectedType = 0;

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindTypeHolder((TypeItemHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createTypeHolder(parent, viewType);
		}

		/**
		 * Always selects the first tab, so it needs a non-empty list; fetchPostTypes only calls it
		 * with two or more types.
		 */
		public void setTypes(ArrayList<ForumTabItem> list) {
			types.clear();
			notifyDataSetChanged();
			types.addAll(list);
			notifyDataSetChanged();
			selectType(list.get(0).getId());
		}

		public ArrayList<ForumTabItem> getTypes() {
			return types;
		}

		public int getSelectedType() {
			return selectedType;
		}

		@Override
		public int getItemCount() {
			return types.size();
		}

		public TypeItemHolder createTypeHolder(ViewGroup parent, int viewType) {
			View itemView = View.inflate(getActivity(), R.layout.item_chat_type, null);
			TypeItemHolder holder = new TypeItemHolder(itemView);
			return holder;
		}

		/**
		 * The selected tab is white on gold, the others grey. A tap selects by id and reloads page
		 * 0 of the list for that tab.
		 */
		public void bindTypeHolder(TypeItemHolder holder, final int position) {
			final ForumTabItem item = types.get(position);
			holder.typeText.setText(item.getName());
			if (item.isSelected()) {
				holder.typeText.setTextColor(getResources().getColor(R.color.white));
				holder.typeText.setBackgroundResource(R.drawable.shape_round_gold);
			} else {
				holder.typeText.setTextColor(getResources().getColor(R.color.grey_main));
				holder.typeText.setBackgroundResource(R.drawable.shape_round_grey_main);
			}
			holder.typeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pageIndex = 0;
					selectType(item.getId());
					fetchAccompanyList();
				}
			});
		}

		/**
		 * Marks each tab whose id equals the given one and clears the rest; an id with no match
		 * still becomes selectedType but leaves every tab unmarked.
		 */
		private void selectType(int type) {
			selectedType = type;
			for (ForumTabItem item : types) {
				if (type == item.getId()) {
					item.setSelected(true);
				} else {
					item.setSelected(false);
				}
			}
			notifyDataSetChanged();
		}
	}

	class TypeItemHolder extends RecyclerView.ViewHolder {
		TextView typeText;

		TypeItemHolder(View itemView) {
			super(itemView);
			typeText = itemView.findViewById(R.id.tv_type);
		}
	}

	/**
	 * Adapter for the followed strip; it keeps the full list and the last response, and shows at
	 * most 11 cells.
	 */
	class FollowListAdapter extends RecyclerView.Adapter {
		private ArrayList<AccompanyEntity> items = new ArrayList<>();
		private AccompanyChatResp lastResponse;

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindFollowHolder((FollowItemHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createFollowHolder(parent, viewType);
		}

		/**
		 * A null response is ignored and keeps the current items; otherwise the list is cleared
		 * and refilled in two notify steps.
		 */
		public void setFollowData(AccompanyChatResp response) {
			if (response == null) return;
			lastResponse = response;
			items.clear();
			notifyDataSetChanged();
			items.addAll(response.getList());
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// Up to 10 items show as they are; anything above 10 gives 11 cells, so 15 followed
			// advisors show 10 avatars plus the "more" cell.
			return items.size() > 10 ? 11 : items.size();
		}

		public FollowItemHolder createFollowHolder(ViewGroup parent, int viewType) {
			View itemView = View.inflate(getActivity(), R.layout.item_chat_follow, null);
			FollowItemHolder holder = new FollowItemHolder(itemView);
			return holder;
		}

		/**
		 * Position 10 is the "more" tile: avatar, name, call text and VIP icon are hidden and a
		 * tap opens the full followed list. Other positions show those views again, since a
		 * recycled holder may have been the tile.
		 */
		public void bindFollowHolder(FollowItemHolder holder, int position) {
			if (position >= 10) {
				holder.avatar.setVisibility(View.GONE);
				holder.callText.setVisibility(View.GONE);
				holder.nameText.setVisibility(View.GONE);
				holder.followText.setVisibility(View.VISIBLE);
				holder.vipIcon.setVisibility(View.GONE);
				holder.followText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), AccompanyFollowActivity.class);
						intent.putExtra("r", "xinyuZixunRecommend");
						startActivity(intent);
					}
				});
			} else {

				final AccompanyEntity entity = items.get(position);
				holder.avatar.setVisibility(View.VISIBLE);
				holder.callText.setVisibility(View.VISIBLE);
				holder.nameText.setVisibility(View.VISIBLE);
				holder.followText.setVisibility(View.GONE);
				holder.nameText.setText(entity.getName());
				Glide.with(getActivity()).load(entity.getAvatar()).placeholder(R.drawable.default_img_square)
						.into(holder.avatar);
				holder.avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openHomepage(String.valueOf(entity.getUid()));
					}
				});
				// An empty call text is cleared and hidden so a recycled holder does not keep an
				// old label.
				if (TextUtils.isEmpty(entity.getCallText())) {
					holder.callText.setText("");
					holder.callText.setVisibility(View.GONE);
				} else {
					holder.callText.setText(entity.getCallText());
					holder.callText.setVisibility(View.VISIBLE);
				}
				holder.callText.setOnClickListener(view -> onFollowItemClick(entity, view));
				// findViewById returns null when the layout has no such view, hence the null
				// checks; the icon shows only when the uid string is in the stored VIP uid set.
				if (holder.vipIcon != null && PrefUtils.getVipUids().contains("" + entity.getUid())) {
					holder.vipIcon.setVisibility(View.VISIBLE);
				} else {
					if (holder.vipIcon != null) {
						holder.vipIcon.setVisibility(View.GONE);
					}
				}
			}
		}

		/**
		 * Same routing as onChatButtonClick: a scheme opens directly with a source tag, and no
		 * scheme goes through requestChat.
		 */
		private void onFollowItemClick(AccompanyEntity entity, View view) {
			if (!TextUtils.isEmpty(entity.getScheme())) {
				CommonUtils.openScheme(getActivity(), CommonUtils.bindSrcToUri(entity.getScheme(), "xinyuZiXunRecommend"));
			} else {
				requestChat(entity);
			}
		}
	}

	/**
	 * Holds the views of one followed-strip cell; itemLayout is looked up with the others.
	 */
	class FollowItemHolder extends RecyclerView.ViewHolder {
		CircleImageView avatar;
		TextView callText;
		ImageView vipIcon;
		TextView nameText;
		TextView followText;
		RelativeLayout itemLayout;

		FollowItemHolder(View itemView) {
			super(itemView);
			avatar = itemView.findViewById(R.id.iv_avatar);
			callText = itemView.findViewById(R.id.callLayout);
			vipIcon = itemView.findViewById(R.id.iv_v);
			nameText = itemView.findViewById(R.id.tv_name);
			followText = itemView.findViewById(R.id.tv_follow_more);
			itemLayout = itemView.findViewById(R.id.itemLayout);
		}
	}
}
