/*
 * Builds a message-center list that merges server message boxes (system, consult, forum and a
 * master-recommendation row) with NetEase IM recent-contact rows, and shows a recommendation
 * footer when there are no chats. A refresh runs loadMessageBoxes, whose two server callbacks each
 * end in updateMessageBoxes. After both have answered, the local boxes are appended, mergeBoxes
 * rebuilds displayedBoxes, and a delayed recent-contact query follows if IM is logged in. Recent
 * contacts are then sorted and turned into rows by buildContactBoxes, which rebuilds
 * displayedBoxes as serverBoxes followed by recentBoxes. IM observers and the login event feed the
 * same recent-contact path, and MessageAdapter renders whatever displayedBoxes holds at that
 * moment.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.utils.ThreadUtils;
import com.health.liaoyu.ChatMessageActivity;
import com.health.liaoyu.HomepageActivity;
import com.health.liaoyu.MainFrameActivity;
import com.health.liaoyu.MasterRecommendListActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.R;
import com.health.liaoyu.api.AccompanyChatResp;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.MasterRankList;
import com.health.liaoyu.api.MessageBoxResp;
import com.health.liaoyu.entity.AccompanyEntity;
import com.health.liaoyu.entity.ColorTag;
import com.health.liaoyu.entity.MarkNickName;
import com.health.liaoyu.entity.MessageBox;
import com.health.liaoyu.entity.Notice;
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity;
import com.health.liaoyu.utils.AgoraMessenger;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.TimeUtils;
import com.health.liaoyu.view.PullRefreshListView;
import com.health.statistics.statistics.LogUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.health.liaoyu.new_liaoyu.im.bean.CustomAttachment;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 消息盒子
 */
public class MessageFragment extends BaseHomeFragment implements AbsListView.OnScrollListener {
	private final String TAG = MessageFragment.class.getName();

	private PullRefreshListView listView;
	private View footerView;
	private RecyclerView footerRecycler;
	private TextView mayBeYouLikeText, notShowText;

	private MessageAdapter messageAdapter;
	private MessageFragment.RecommendAdapter recommendAdapter;
	private ImageView emptyChatImage;

	private MessageBox systemBox;//系统消息
	private MessageBox forumBox;//帖子消息
	private MessageBox consultBox;//商品咨询消息
	/**
	 * Smallest positive box time seen by mergeBoxes; onScroll passes it as the start id when
	 * asking for the next, older page.
	 */
	private long oldestTime;
	/**
	 * Read from the "entry" argument in initViews and sent with every getMessageBoxes request.
	 */
	private int entry;
	/**
	 * Index into displayedBoxes, one less than the clicked list position.
	 */
	private int selectedIndex = 0;
	private HashMap<String, MessageBox> boxesByType;
	String pageName = "MessageCenterActivity";
	//咨询消息
	private final int consultType = 1009;
	//帖子
	private final int forumType = 1010;
	//私信
	private final int chatType = 1011;
	//系统消息
	private final int systemType = 1000;
	//最近联系人
	private final int recentType = 1;
	/**
	 * Passed as the "r" extra and bound to opened URIs; onShow prefixes it with the host
	 * activity's routeData when that is non-empty.
	 */
	private String sourceTag = "msg";
	/**
	 * Set only by the login event. onShow uses it to choose between starting an IM login and
	 * reloading, and updateMessageBoxes queries recent contacts only while it is true.
	 */
	private boolean nimLogined = false;
	private List<MessageBox> serverBoxes;//服务端消息及系统、咨询、社区盒子
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent, so the layout's root layout params are not applied against
		// the container.
		View view = View.inflate(getActivity(), R.layout.message_center_layout, null);
		TextView tvTitle = (TextView) view.findViewById(com.health.liaoyu.R.id.tv_title);
		tvTitle.setVisibility(View.VISIBLE);
		initViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyApplication.getInstance().clearNotice(Notice.TYPE_MESSAGE);
		MyApplication.getInstance().clearNotice(Notice.TYPE_FORUM);//消息页面，因此清除消息提示
		setRecentObserving(true);
		serverBoxes = new ArrayList<>();
		// serverBoxes is passed as both source and target, so mergeBoxes appends nothing; it only
		// rebuilds displayedBoxes from serverBoxes plus recentBoxes and notifies the adapter.
		mergeBoxes(serverBoxes);
		fetchProfile();
		LogUtils.debug(TAG,"onActivityCreated");
	}

	/**
	 * Reads the entry and from arguments, wires the list callbacks and adapter, and starts the
	 * first refresh.
	 */
	private void initViews(View view) {
		listView = view.findViewById(R.id.listView);
		String from = "";
		if (getArguments() != null) {
			entry = getArguments().getInt("entry", 0);
			from = getArguments().getString("from");
		}
		// A non-empty "from" argument is recorded as a remote-notification event of type
		// systemMessage.
		if(StringUtils.isNotEmpty(from)){
			HashMap<String,String> map = new HashMap<>();
			map.put("type","systemMessage");
			CommonUtils.onEvent(MyApplication.getInstance().getApplicationContext(),"RemoteNotification",map);
		}
		boxesByType = new HashMap<>();
		// Created before the adapter is attached because getCount reads this list directly.
		displayedBoxes = Collections.synchronizedList(new ArrayList<MessageBox>());
		listView.setOnItemClickListener((parent, view1, position, id) -> onMessageItemClick(parent,view1,position,id));
		listView.setOnItemLongClickListener((parent, view1, position, id) -> onMessageItemLongClick(parent,view1,position,id));
		listView.setonRefreshListener(() -> refreshList());
		listView.setScrollListener(this);

		messageAdapter = new MessageAdapter();
		listView.setAdapter(messageAdapter);
		Context app = MyApplication.getInstance().getApplicationContext();
		// Without a network the refresh is never started, so the list stays empty and only a toast
		// is shown.
		if (BirthdayApi.isNetworkAvailable(app)) {
			listView.startRefresh();
		} else {
			showToast("网络连接失败，请检查网络设置");
		}
	}

	/**
	 * Dispatches on the box type: the chat box opens the chat list, a recent contact opens an IM
	 * chat, type 2 opens the master recommendation list, and forum and other boxes open their own
	 * URI.
	 */
	private void onMessageItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of displayedBoxes indexes. Past the end, getItem returns an
		// empty box, so such a click falls to the last branch and opens nothing because the URI is
		// empty.
		selectedIndex = position - 1;
		MessageBox box = (MessageBox) messageAdapter.getItem(selectedIndex);
		box.setUnreadCount(0);
		messageAdapter.notifyDataSetChanged();
		if (box.getType() == chatType) {
			MyApplication.getInstance().clearNotice(Notice.TYPE_IM);
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), ChatMessageActivity.class);
				intent.putExtra("r", sourceTag);
				startActivity(intent);
			}
		} else if (box.getType() == forumType) {
			if (getActivity() != null) {
				// The forum unread count is also kept in preferences, so it is zeroed there as
				// well as on the box.
				PrefUtils.setForumUnreadCount(getActivity(), 0);
			}
			markReadAndOpen(box);
		} else if (box.getType() == recentType) {
			box.setUnreadCount(0);
			if(getActivity()!=null&&!getActivity().isFinishing()&&box.getRecentContact()!=null){
				NewImChatActivity.ChatLauncher.startChat(getActivity(), box.getRecentContact().getContactId(), "");
			}
		} else if (box.getType() == 2) {//达人推荐
			Intent intent = new Intent(getActivity(), MasterRecommendListActivity.class);
			intent.putExtra("r", sourceTag);
			startActivity(intent);
		} else {
			markReadAndOpen(box);
		}
	}

	/**
	 * Only rows that carry a RecentContact get the menu. Returning true consumes the long press,
	 * and returning false lets other rows fall through.
	 */
	private boolean onMessageItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int selectedIndex = position-1;
		if(selectedIndex < 0 || selectedIndex >= displayedBoxes.size() || displayedBoxes.get(selectedIndex) == null||displayedBoxes.get(selectedIndex).getRecentContact() == null){
			return false;
		}
		// Stored in a field because the delete dialog's buttons read it later, when they are
		// clicked.
		selectedContact = displayedBoxes.get(selectedIndex).getRecentContact();
		showContactMenu(selectedContact, position);
		return true;
	}

	private void refreshList() {
		loadMessageBoxes(0, 0);
	}

	private List<RecentContact> recentContacts = new ArrayList<>();

	/**
	 * Shows two items for one contact: delete, which opens the confirm dialog, and a sticky toggle
	 * whose label reflects the contact's current sticky bit.
	 */
	private void showContactMenu(RecentContact contact, int position) {
		CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity());
		alertDialog.setTitle(UserInfoHelper.getUserTitleName(contact.getContactId(), contact.getSessionType()));
		alertDialog.addItem(getString(R.string.main_msg_list_delete_chatting),
				new CustomAlertDialog.onSeparateItemClickListener() {

					@Override
					public void onClick() {
						showDeleteDialog();
					}
				});
		alertDialog.addItem(getString(isSticky(contact,RECENT_TAG_STICKY) ? R.string.main_msg_list_clear_sticky_on_top : R.string.main_msg_list_sticky_on_top),
				new CustomAlertDialog.onSeparateItemClickListener() {
					@Override
					public void onClick() {
						if (isSticky(contact,RECENT_TAG_STICKY)) {
							clearStickyTag(contact,RECENT_TAG_STICKY);
						} else {
							setStickyTag(contact,RECENT_TAG_STICKY);
						}
						// updateRecent stores the changed tag with the IM service. The scheduled
						// refresh re-sorts the list, so a newly sticky contact moves to the top.
						NIMClient.getService(MsgService.class).updateRecent(contact);
						scheduleRecentRefresh();
					}
				});
		alertDialog.show();
	}

	/**
	 * Bit in RecentContact.getTag() that marks a contact as pinned; the comparator sorts on it.
	 */
	private static final long RECENT_TAG_STICKY = 1;
	private void setStickyTag(RecentContact contact,long tag) {
		// Only the given bits are set and the rest of the tag is kept. For example, tag 4 with bit
		// 1 becomes 5.
		long newTag = contact.getTag() | tag;
		contact.setTag(newTag);
	}

	private void clearStickyTag(RecentContact contact,long tag) {
		// Only the given bits are cleared. For example, tag 5 without bit 1 becomes 4.
		long newTag = contact.getTag() & ~tag;
		contact.setTag(newTag);
	}

	private boolean isSticky(RecentContact contact,long tag) {
		// True only when every bit of tag is set; for the single bit 1 that means an odd tag.
		return ((contact.getTag() & tag) == tag);
	}

	/**
	 * Built once in showDeleteDialog and reused; its buttons act on whatever selectedContact holds
	 * at click time.
	 */
	private Dialog deleteDialog;
	private CheckBox deleteCloudCheck;
	private TextView yesButton, noButton;
	private RecentContact selectedContact;
	/**
	 * Shows a full-screen translucent confirm dialog dimmed to 0.7. It returns early when there is
	 * no live activity or no selected contact.
	 */
	private void showDeleteDialog() {
		if(getActivity() == null||getActivity().isFinishing()||selectedContact == null){
			return;
		}
		if(deleteDialog == null){
			deleteDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			if(deleteDialog.getWindow() == null){
				return;
			}
			WindowManager.LayoutParams lp = deleteDialog.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.x = 0;
			lp.y = 0;
			lp.gravity = Gravity.CENTER;
			lp.dimAmount = 0.7F;
			deleteDialog.getWindow().setAttributes(lp);
			deleteDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			deleteDialog.setContentView(R.layout.nim_dialog_delete_chat);
			deleteDialog.setCancelable(true);
			noButton = deleteDialog.findViewById(R.id.tv_no);
			yesButton = deleteDialog.findViewById(R.id.tv_yes);
			deleteCloudCheck = deleteDialog.findViewById(R.id.cb_delete_cloud);
			yesButton.setOnClickListener(v -> onDeleteConfirm(v));
			noButton.setOnClickListener(v -> onDeleteCancel(v));
		}
		if (!deleteDialog.isShowing()) {
			deleteDialog.show();
		}
	}

	/**
	 * Removes the contact from the recent list and clears its local history, and clears its server
	 * history too when the checkbox is ticked.
	 */
	private void onDeleteConfirm(View view) {
		NIMClient.getService(MsgService.class).deleteRecentContact(selectedContact);
		NIMClient.getService(MsgService.class).clearChattingHistory(selectedContact.getContactId(), selectedContact.getSessionType());
		if(deleteCloudCheck.isChecked()){
			NIMClient.getService(MsgService.class).clearServerHistory(selectedContact.getContactId(), selectedContact.getSessionType());
		}
		// Posted to the UI thread because scheduleRefresh creates a Handler on the calling
		// thread's Looper.
		getActivity().runOnUiThread(() -> scheduleRecentRefresh());
		if (deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}

	private void onDeleteCancel(View view) {
		if (deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}

	private void fetchProfile() {
		BirthdayApi.fetchProfile(null);
	}

	private List<MessageBox> displayedBoxes;
	/**
	 * Empties both box lists and the visible list right away. With ids 0 and 0 it also fetches the
	 * master rank list; otherwise it counts that request as already done. Every callback, error or
	 * success, ends in updateMessageBoxes so the request counter still advances.
	 */
	public void loadMessageBoxes(long newEndId, long newStartId) {
		displayedBoxes.clear();
		if(serverBoxes!=null){
			serverBoxes.clear();
		}
		messageAdapter.notifyDataSetChanged();
		// updateMessageBoxes finishes the refresh once this reaches 2.
		pendingRequests = 0;
		if(newEndId==0&&newStartId==0){
			BirthdayApi.getMasterRankList(new ApiCallback<MasterRankList>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int code, MasterRankList masterRankList) {
					if(getActivity()==null||getActivity().isFinishing()){
						return;
					}
					updateMessageBoxes(null,masterRankList);
				}

				@Override
				public void onError(BirthdayPlusException exception) {
					if(getActivity()==null||getActivity().isFinishing()){
						return;
					}
					// Nulls are passed so this failed request still counts toward the two answers.
					updateMessageBoxes((MessageBoxResp)null,(MasterRankList) null);
				}
			});
		}else {
			pendingRequests++;
		}
		// Asks for 15 boxes per page; onScroll uses the same size to decide whether more pages
		// exist.
		BirthdayApi.getMessageBoxes(newEndId, newStartId, 15, entry, new ApiCallback<MessageBoxResp>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(BirthdayPlusException mbe) {
				if (getActivity() == null||getActivity().isFinishing()) {
					return;
				}
				updateMessageBoxes((MessageBoxResp) null,(MasterRankList) null);
				showToast(mbe.getMessage());
			}

			@Override
			public void onSuccess(int rCode, MessageBoxResp mb) {
				if (getActivity() == null||getActivity().isFinishing()) {
					return;
				}
				updateMessageBoxes(mb,null);
			}
		});
	}

	/**
	 * Number of server requests of the current refresh that have answered.
	 */
	private int pendingRequests = 0;
	/**
	 * Kept as fields so onDestroy can unregister the same instances.
	 */
	Observer<List<RecentContact>> recentContactsObserver = this::onRecentContactChanged;

	Observer<RecentContact> recentContactDeletedObserver = recentContact -> onRecentContactDeleted(recentContact);

	/**
	 * Registers or unregisters the IM recent-contact observers by the flag. The login-event
	 * subscription is made on KitKat and later whatever the flag is.
	 */
	private void setRecentObserving(boolean observe) {
		MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
		service.observeRecentContact(recentContactsObserver, observe);
		service.observeRecentContactDeleted(recentContactDeletedObserver, observe);
		if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
			AgoraMessenger.observe("nim_logined", this, s -> onNimLoginEvent(s));
		}
	}

	/**
	 * Returns a Unit for the Kotlin callback. On the login event it marks IM as logged in and
	 * schedules the recent-contact query.
	 */
	private Unit onNimLoginEvent(String event) {
		if (Objects.equals(event,"nim_logined")) {
			nimLogined = true;
			LogUtils.debug(TAG,"NIM_LOGINED");
			scheduleRecentRefresh();
			LogUtils.debug(TAG,"NIM_LOGINED:refreshMsgListByRecentContacts");
		}
		return null;
	}

    /**
     * Synchronized because the two server callbacks both write serverBoxes and pendingRequests.
     */
    private synchronized void updateMessageBoxes(MessageBoxResp mb,MasterRankList mrl) {
		if(serverBoxes == null){
			serverBoxes = Collections.synchronizedList(new ArrayList<>());
		}
		if(mb!=null && mb.getItems()!=null){
			serverBoxes.addAll(Collections.synchronizedList(mb.getItems()));
		}
		// The recommendation box is put at the front whichever response arrives first. Server
		// items [A,B] followed by the rank list give [R,A,B]; the rank list first gives [R], and
		// the later items make it [R,A,B].
		if(mrl!=null && mrl.getCurrent() !=null&& mrl.getCurrent().size()>0){
			MessageBox messageBox = new MessageBox();
			messageBox.setType(2);
			messageBox.setTitle("达人推荐");
			messageBox.setContent("优秀达人专属推荐");
			messageBox.setMasterRankList(mrl);
			List<MessageBox> temp = new ArrayList<>(Collections.synchronizedList(serverBoxes));
			serverBoxes.clear();
			serverBoxes.add(messageBox);
			serverBoxes.addAll(temp);
		}
        pendingRequests++;
        // Both server answers are in, so the spinner stops, the system, consult and forum boxes
        // are appended, and the displayed list is rebuilt.
        if(pendingRequests >= 2) {//如果服务器两个都请求完毕，则开始去请求最近联系人信息
        	listView.onRefreshComplete();
			addSystemBox(serverBoxes);
        	addConsultBox(serverBoxes);
			addForumBox(serverBoxes);
			mergeBoxes(serverBoxes);
        	if(nimLogined){
        		scheduleRecentRefresh();
        	}
        }
    }
    private void onRecentContactDeleted(RecentContact recentContact) {
		scheduleRecentRefresh();
    }
    /**
     * Merges changed contacts into recentContacts, matching on contact id and session type. For
     * example, [X,Y] with a changed Y' becomes [X,Y'] before sorting. It is skipped while the
     * fragment is not attached.
     */
    private synchronized void onRecentContactChanged(List<RecentContact> contacts) {
    	LogUtils.debug(TAG,"onRecentContactChanged");
		if(!isAdded()){
			return;
		}
        for (RecentContact r: contacts) {
            int index = -1;
            for (int i = 0; i < recentContacts.size(); i++) {
                if (r.getContactId().equals(recentContacts.get(i).getContactId()) &&
                        r.getSessionType() == (recentContacts.get(i).getSessionType())) {
                    index = i;
                    break;
                }
            }
            if(index >= 0) {
                recentContacts.remove(index);
            }
            recentContacts.add(r);
        }
		onRecentContactsLoaded(recentContacts);
    }

    /**
     * If the server already sent a system box, only its content is cached in preferences and
     * nothing is added. Otherwise a local placeholder, built once, is appended, showing the cached
     * text or a default hint.
     */
    private void addSystemBox(List<MessageBox> boxes) {
		for (MessageBox box : boxes) {
			if (box.getType() == systemType) {
				PrefUtils.setSystemMessage(box.getContent());
				return;
			}
		}
		if (systemBox == null) {
			systemBox = new MessageBox();
			systemBox.setType(systemType);
			systemBox.setTitle("系统消息");
			systemBox.setUri("birthdayplus://forummsg");
			if (TextUtils.isEmpty(PrefUtils.getSystemMessage())) {
				systemBox.setContent("这里显示您收到的系统消息");
			} else {
				systemBox.setContent(PrefUtils.getSystemMessage());
			}
		}
		boxes.add(systemBox);
    }

	/**
	 * Posts queryRecentContacts2 after 250 ms on the calling thread's Looper. Each call posts its
	 * own query, and exceptions are caught and printed.
	 */
	private synchronized void scheduleRefresh() {
		try {
			if (getActivity() == null||getActivity().isFinishing()) {
				return;
			}
			new Handler().postDelayed(() -> queryRecentContacts2(), 250);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Runs the IM recent-contact query asynchronously and hands the result to handleRecentResult.
     */
    private void queryRecentContacts2() {
	    NIMClient.getService(MsgService.class).queryRecentContacts()
			    .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
				    @Override
				    public void onResult(int code, List<RecentContact> recents, Throwable exception) {
					    handleRecentResult(code, recents, exception);
				    }

				    public void handleRecentResult(int code, List<RecentContact> recents, Throwable exception) {
					    // Any code other than 200 shows the recommendation footer. A toast appears
					    // only while visible and when the code is not 1000.
					    if (code != 200) {
						    if (visible && code != 1000) {
								showToast("获取聊天列表失败：" + code);
						    }
						    loadRecommendations();
						    return;
					    }
						// A null list with code 200 leaves the list as it was.
						if(recents == null){
							LogUtils.debug(TAG,"queryRecentContacts:"+"null");
							return;
						}
					    LogUtils.debug(TAG,"queryRecentContacts:"+recents.size());
						if(!isAdded()){
							return;
						}
					    // 回调正常，做一些后续显示操作
						onRecentContactsLoaded(recents);
				    }
			    });
    }

	/**
	 * Sorts newest first, then sorts again with the comparator, which puts sticky contacts first
	 * and newest first within each group. The result becomes recentContacts, so later change
	 * events merge into it.
	 */
	private void onRecentContactsLoaded(List<RecentContact> recents) {
        sortByTime(recents);
		Collections.sort(recents, recentContactComparator);
		recentContacts = recents;
		applyRecentContacts(recents);
	}

	/**
	 * Selection sort on time, newest first, done in place on the given list. Stickiness is not
	 * considered here; onRecentContactsLoaded then applies recentContactComparator, which puts
	 * sticky contacts first.
	 */
	private void sortByTime(List<RecentContact> recents) {
		if(recents.size() == 0 ){
			return;
		}
		// Sorted as an array copy and written back, so the caller's list reference ends up in the
		// new order.
		RecentContact[] messageArray = recents.toArray(new RecentContact[0]);
		if(messageArray == null){
			return;
		}
		// Each pass moves the newest remaining contact to slot i. Times [3,9,5] become [9,3,5] and
		// then [9,5,3].
		for(int i=0;i < messageArray.length - 1; i++){
			int k = i;
			for(int j= i+1; j < messageArray.length; j++){
				if(messageArray[j].getTime() > messageArray[k].getTime())
					k = j;
			}
			RecentContact chh = messageArray[i];
			messageArray[i]= messageArray[k];
			messageArray[k] = chh;
		}
		List<RecentContact> sorted = Arrays.asList(messageArray);
		recents.clear();
		recents.addAll(sorted);
	}

	private static Comparator<RecentContact> recentContactComparator = (o1, o2) -> {
		// 先比较置顶tag
		long sticky = (o1.getTag() & RECENT_TAG_STICKY) - (o2.getTag() & RECENT_TAG_STICKY);
		if (sticky != 0) {
			return sticky > 0 ? -1 : 1;
		} else {
			long time = o1.getTime() - o2.getTime();
			return time == 0 ? 0 : (time > 0 ? -1 : 1);
		}
	};
    /**
     * Rows built from recent contacts; they always follow serverBoxes in displayedBoxes.
     */
    private ArrayList<MessageBox> recentBoxes = new ArrayList<>();
    /**
     * Turns contacts into type-1 rows and rebuilds displayedBoxes as serverBoxes plus these rows.
     * With no contacts, or no serverBoxes, it loads recommendations for the footer instead.
     */
    private void buildContactBoxes(List<RecentContact> contacts) {
	    if(getActivity() == null){
		    return;
	    }
		if(contacts == null || serverBoxes == null){
			loadRecommendations();
			return;
		}
		try {
			synchronized(this){
				recentBoxes.clear();
				for(int i=0;i<contacts.size();i++){
					MessageBox box = new MessageBox();
					RecentContact rc = contacts.get(i);
					if(rc == null){
						continue;
					}
					//聊天信息
					box.setType(1);
					box.setRecentContact(rc);
					// Title and avatar are set only when the IM user info is available; otherwise
					// the row shows no title.
					UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(rc.getContactId());
					if (userInfo != null) {
						box.setIcon(userInfo.getAvatar());
						// A locally stored remark name from LitePal takes precedence over the IM
						// display name.
						List<MarkNickName> markNickNames = LitePal.where("contactId = ?", rc.getContactId()).find(MarkNickName.class);
						if(markNickNames!=null&&markNickNames.size()>0){
							box.setTitle(markNickNames.get(0).getNickname());
						}else{
							box.setTitle(UserInfoHelper.getUserTitleName(rc.getContactId(), rc.getSessionType()));
						}
					}
					box.setUnreadCount(rc.getUnreadCount());
					//第一个会话前显示“聊天”标题
					if(i==0){
						box.setShowLabel(true);
						box.setLabel("聊天");
					}
					recentBoxes.add(box);
				}
				if(displayedBoxes==null){
					displayedBoxes = Collections.synchronizedList(new ArrayList<MessageBox>());
				}
				displayedBoxes.clear();
				// Adapter notifications are posted to the main thread because this may run on an
				// IM callback thread.
				getActivity().runOnUiThread(() -> notifyListChanged());
				displayedBoxes.addAll(serverBoxes);
				displayedBoxes.addAll(recentBoxes);
				getActivity().runOnUiThread(() -> notifyAdapterChanged());
				// An empty chat list shows the recommendation footer, and any chats hide it.
				if(contacts.size()==0){
					loadRecommendations();
				}else if(footerView!=null){
					footerView.setVisibility(View.GONE);
				}
			}
		}catch (Exception e){
			Log.e(TAG,e.getMessage());
		}
	}

	private void notifyListChanged(){
		messageAdapter.notifyDataSetChanged();
	}

	private void notifyAdapterChanged(){
		messageAdapter.notifyDataSetChanged();
	}

	/**
	 * Caches the footer children that updateFooter toggles and fills.
	 */
	private void bindEmptyViews(View footView) {
		emptyChatImage = footView.findViewById(R.id.iv_empty_chat);
		mayBeYouLikeText = footView.findViewById(R.id.tv_may_be_you_like);
		notShowText = footView.findViewById(R.id.tv_not_show_please);
		footerRecycler = footView.findViewById(R.id.rcv_footer_recommend);
	}

	/**
	 * Inflates the footer and adds it to the list once, and later only makes it visible again. The
	 * recommendation part is hidden when the response is empty or the user chose to hide it.
	 */
	private void updateFooter(AccompanyChatResp resp) {
		if (footerView == null) {
			footerView = LayoutInflater.from(getContext()).inflate(R.layout.message_center_footer, null, false);
			if (footerView == null) {
				return;
			}
			bindEmptyViews(footerView);
			listView.addFooterView(footerView);
		}else{
			footerView.setVisibility(View.VISIBLE);
		}

		if(resp==null||resp.getItems()==null||resp.getItems().size() == 0 || PrefUtils.isRecommendHidden()){
			footerRecycler.setVisibility(View.GONE);
			mayBeYouLikeText.setVisibility(View.GONE);
			notShowText.setVisibility(View.GONE);
		}else{
			footerRecycler.setVisibility(View.VISIBLE);
			mayBeYouLikeText.setVisibility(View.VISIBLE);
			notShowText.setVisibility(View.VISIBLE);
			notShowText.setOnClickListener(v -> onFooterRefresh(resp,v));
			// The adapter is created once and only receives new items on later calls.
			if(recommendAdapter == null){
				recommendAdapter = new MessageFragment.RecommendAdapter();
				footerRecycler.setAdapter(recommendAdapter);
			}
			recommendAdapter.setItems(resp.getItems());
		}
	}

	/**
	 * Stores the hide choice, then re-renders with the same response so the hidden branch is
	 * taken.
	 */
	private void onFooterRefresh(AccompanyChatResp resp,View v) {
		PrefUtils.hideRecommend();
		updateFooter(resp);
	}

	/**
	 * Requests 30 recommended entries; an error still shows the footer, without its recommendation
	 * part.
	 */
	private void loadRecommendations() {
		BirthdayApi.getAccompanyChats(30, 0, 0, new ApiCallback<AccompanyChatResp>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(BirthdayPlusException e) {
				if(getActivity()==null||getActivity().isFinishing()){
					return;
				}
				updateFooter((AccompanyChatResp)null);
			}

			@Override
			public void onSuccess(int rCode, AccompanyChatResp datas) {
				if(getActivity()==null||getActivity().isFinishing()){
					return;
				}
				updateFooter(datas);
			}
		});
	}

	private  void applyRecentContacts(List<RecentContact> contacts) {
        buildContactBoxes(contacts);
    }

    /**
     * 咨询消息盒子
     */
    private void addConsultBox(List<MessageBox> boxes) {
		if (this.consultBox == null) {
			this.consultBox = new MessageBox();
			consultBox.setType(consultType);
			consultBox.setTitle("咨询消息");
			consultBox.setContent("商店咨询回复");
			consultBox.setUri("birthdayplus://consultgoodsmsg");
			consultBox.setIcon("http://static.example/uploads/icon/msgbox/consult.png");
		}

		if (PrefUtils.hasConsultMessage(MyApplication.getInstance().getApplicationContext())) {
			if (!boxes.contains(consultBox)) {
				boxes.add(consultBox);
			}
		}

	}

	/**
	 * Built once, taking its title and icon from the stored forum config JSON ("name", "icon") or
	 * a default title. It is added only when the stored forum messages form a non-empty JSON
	 * array, and a parse failure leaves it out.
	 */
	private void addForumBox(List<MessageBox> boxes){//论坛消息
		if (this.forumBox == null) {
			this.forumBox = new MessageBox();
			forumBox.setType(forumType);
			forumBox.setContent("您有新的社区消息");
			forumBox.setUri("birthdayplus://forummsg?intent={\"type\":\"1\"}");
			String forumInfo = PrefUtils.getForumConfig(PrefUtils.getForumKey());
			if(!TextUtils.isEmpty(forumInfo)){
				try {
					JSONObject o = new JSONObject(forumInfo);
					forumBox.setTitle(o.optString("name"));
					forumBox.setIcon(o.optString("icon"));
				}catch (Exception e){
					Log.e(TAG,e.getMessage());
				}
			}else{
				forumBox.setTitle("社区消息");
			}
		}
		try {
			JSONArray json = new JSONArray(PrefUtils.getForumMessages());
			if (json.length() > 0) {
				// The title is refreshed from preferences on every call, replacing the one from
				// the config.
				forumBox.setTitle(PrefUtils.getForumTitle(getActivity()));
				boxes.add(forumBox);
			}
		} catch (Exception e) {
		}
	}

    /**
     * Records each box by type, tracks the oldest positive time, appends paged boxes to
     * serverBoxes, and rebuilds displayedBoxes.
     */
    private void mergeBoxes(List<MessageBox> newBoxes) {
    	long oldest = 0;
    	for (MessageBox box:newBoxes) {
    		// Keyed by type, so a later box of the same type replaces the earlier one in this map.
    		boxesByType.put(String.valueOf(box.getType()), box);
    		// Times of 0 are ignored. For times [0,500,300] the oldest is 300.
    		if (box.getTime() > 0 && (oldest == 0 || box.getTime() < oldest)) {
    			oldest = box.getTime();
    		}
		}
		// During a refresh the list passed in is serverBoxes itself, and appending it to itself
		// would duplicate every box.
		if (newBoxes != serverBoxes) {
			serverBoxes.addAll(newBoxes);
		}
		// Server boxes keep their arrival order, and the recent-contact rows follow them.
		displayedBoxes = Collections.synchronizedList(new ArrayList<MessageBox>(serverBoxes));
		displayedBoxes.addAll(recentBoxes);
		// oldestTime keeps its old value when no box in this batch had a positive time.
		if(oldest > 0){
			oldestTime = oldest;
		}
		messageAdapter.notifyDataSetChanged();
    }

	/**
	 * Opens the box URI with the source tag bound in. Request code 23446 matches onActivityResult,
	 * so a RESULT_OK return reloads the boxes.
	 */
	private void markReadAndOpen(MessageBox box) {
		box.setUnreadCount(0);
		if (!TextUtils.isEmpty(box.getUri())&&getActivity()!=null) {
			CommonUtils.handUri(23446, getActivity(), CommonUtils.bindSrcToUri(box.getUri(),sourceTag));
		}
	}
	private long lastRefreshTime = 0;
	@Override
	public void onShow() {
		super.onShow();
		if (System.currentTimeMillis()-lastRefreshTime<1500){
			return;
		}
		lastRefreshTime = System.currentTimeMillis();
		if(displayedBoxes==null){
			displayedBoxes = Collections.synchronizedList(new ArrayList<MessageBox>());
		}
		if (getActivity()!=null&&!getActivity().isFinishing()) {
			try {
				// Only works when the host is a MainFrameActivity; a failed cast is swallowed and
				// sourceTag stays unchanged.
				if(!TextUtils.isEmpty(((MainFrameActivity) getActivity()).routeData)){
					sourceTag = ((MainFrameActivity) getActivity()).routeData+"_"+sourceTag;
				}
			}catch (Exception e){

			}
		}
		if(!nimLogined){
			MyApplication.getInstance().loginIm();
		}else{
			loadMessageBoxes(0, 0);
			LogUtils.debug(TAG,"timeToShow:refreshMsgListByRecentContacts");
		}
	}
	private void scheduleRecentRefresh(){
		scheduleRefresh();
	}

    /**
     * Caches the views of one recycled row layout so getView looks them up only once per view.
     */
    static class RowHolder {
        TextView titleText;
        TextView contentText;
        TextView timeText;// 消息的到达时间
        LinearLayout tagContainer;
        TextView unreadBadge; // 用来展示有多少未读消息的圈
        ImageView statusIcon;
        ImageView avatarImage;
		FrameLayout portraitPanel;
		ImageView portraitImage;
		FrameLayout avatarContainer;

		TextView nickNameText;
		LinearLayout nickNameBar;
		ImageView circleAvatar;//圆形头像
		LinearLayout recommendRow;
		CircleImageView masterAvatarOne;//达人头像
		CircleImageView masterAvatarTwo;//达人头像
		CircleImageView masterAvatarThree;//达人头像
    }

    /**
     * Clears the tags left by a recycled row, then adds one white 12sp label per tag. Margin and
     * padding are raw pixels.
     */
    private void addTagViews(LinearLayout container, ArrayList<ColorTag> tagList) {
    	container.removeAllViews();
    	if (tagList == null) {
    		return;
    	}
    	for (ColorTag hisTag: tagList) {
    		if (getActivity() == null) {
				continue;
			}
    		TextView tag = new TextView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
    		tag.setPadding(3, 0, 3, 0);
    		tag.setText(hisTag.getName());
    		tag.setTextColor(0xffffffff);
    		tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    		// The color is forced opaque; 0x3366cc becomes 0xff3366cc.
    		tag.setBackgroundColor(0xff000000 | hisTag.getColor());
    		container.addView(tag, params);
    	}
    }

    /**
     * Reads displayedBoxes directly, so every rebuild of that list needs a notify call to show.
     */
    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return displayedBoxes.size();
        }

        @Override
        public Object getItem(int position) {
			// Out-of-range positions, such as the footer row after the click offset, get an empty
			// box instead of an exception.
			if(position>=displayedBoxes.size()){
				return new MessageBox();
			}
            return displayedBoxes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recent-contact rows use the portrait panel and return early. Every other row uses the
         * avatar area, with either a status icon or tags and time, and an icon chosen by type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageFragment.RowHolder holder;
            if (convertView == null) {
                holder = new MessageFragment.RowHolder();
                convertView = getLayoutInflater().inflate(R.layout.msgbox_row, null);
                holder.titleText = convertView.findViewById(R.id.title);
				holder.contentText = convertView.findViewById(R.id.content);
                holder.timeText = convertView.findViewById(R.id.time);
                holder.tagContainer = convertView.findViewById(R.id.tag_container);
                holder.avatarImage = convertView.findViewById(R.id.avatar);
                holder.unreadBadge = convertView.findViewById(R.id.unread_badge);
                holder.statusIcon = convertView.findViewById(R.id.status_icon);
                holder.portraitPanel = convertView.findViewById(R.id.portrait_panel);
                holder.portraitImage = convertView.findViewById(R.id.img_head);
                holder.avatarContainer = convertView.findViewById(R.id.avatarContainer);
				holder.nickNameText = convertView.findViewById(R.id.tv_title);
				holder.nickNameBar = convertView.findViewById(R.id.nickName_bar);
				holder.circleAvatar = convertView.findViewById(R.id.iv_avatar_circle);
				holder.recommendRow = convertView.findViewById(R.id.ll_recommend);
				holder.masterAvatarOne = convertView.findViewById(R.id.civ_master_avatar_one);
				holder.masterAvatarTwo = convertView.findViewById(R.id.civ_master_avatar_two);
				holder.masterAvatarThree = convertView.findViewById(R.id.civ_master_avatar_three);

                convertView.setTag(holder);
            } else {
                holder = (MessageFragment.RowHolder) convertView.getTag();
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return convertView;
            }
			MessageBox box = displayedBoxes.get(position);
			if (box == null) {
				return convertView;
			}
			// Reset first because a recycled view may still show the recommendation row.
			holder.recommendRow.setVisibility(View.GONE);
            int unreadCount = box.getUnreadCount();
            // A pending consult message adds one to the count, so the badge shows even when the
            // box's own count is 0. The badge shows presence only, not a number.
            if (box.getType() == consultType && PrefUtils.hasConsultMessage(MyApplication.getInstance())) {
                unreadCount ++;
            }
			if (unreadCount == 0) {
				holder.unreadBadge.setVisibility(View.GONE);
			} else {
				holder.unreadBadge.setVisibility(View.VISIBLE);
			}
			if(box.isShowLabel()){
				holder.nickNameText.setVisibility(View.VISIBLE);
				holder.nickNameBar.setVisibility(View.VISIBLE);
				if(box.getLabel()!=null){
					holder.nickNameText.setText(box.getLabel());
				}
			}else{
				holder.nickNameText.setVisibility(View.GONE);
				holder.nickNameBar.setVisibility(View.GONE);
			}
			if (box.getType() == recentType&&box.getRecentContact()!=null) {
				holder.portraitPanel.setVisibility(View.VISIBLE);
				holder.avatarContainer.setVisibility(View.GONE);
				holder.avatarImage.setImageDrawable(null);
				if(box.getRecentContact().getContactId()!=null&&getActivity()!=null&&!getActivity().isFinishing()){
					Glide.with(getActivity()).load(box.getIcon()).placeholder(R.drawable.default_avator).into(holder.portraitImage);
					holder.titleText.setText(box.getTitle());
				}
				holder.contentText.setText(box.getRecentContact().getContent());
				// Card and image attachments replace the text preview with a fixed label.
				if (box.getRecentContact().getAttachment() instanceof CustomAttachment) {
					CustomAttachment attachment = (CustomAttachment) box.getRecentContact().getAttachment();
					if ("card".equals(attachment.getType())) {
						holder.contentText.setText("[名片]");
					} else if ("image".equals(attachment.getType())) {
						holder.contentText.setText("[图片消息]");
					}
				}
				holder.statusIcon.setVisibility(View.GONE);
				return convertView;
			}else{
				holder.portraitPanel.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.avatarContainer.setVisibility(View.VISIBLE);
			}
            holder.titleText.setText(box.getTitle());
			holder.contentText.setText(box.getContent());
			holder.contentText.setVisibility(TextUtils.isEmpty(box.getContent()) ? View.GONE : View.VISIBLE);
			holder.recommendRow.setVisibility(View.GONE);
			// Boxes without tags and with a type of 10000 or less show the status icon; all others
			// show their tags and formatted time.
			if (box.getTags() == null && box.getType() <=10000) {
                // Status Icon
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.tagContainer.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.GONE);
            } else {
				holder.statusIcon.setVisibility(View.GONE);
				holder.tagContainer.setVisibility(View.VISIBLE);
				addTagViews(holder.tagContainer, box.getTags());

				holder.timeText.setVisibility(View.VISIBLE);
				holder.timeText.setText(TimeUtils.formatTime(box.getTime()));
			}
            if(box.getType() == chatType) {
                holder.avatarImage.setImageResource(R.drawable.icon_msg_chat);
            } else if(box.getType() == forumType) {

                if(getActivity()!=null){
					Glide.with(getActivity()).load(box.getIcon()).placeholder(R.drawable.icon_msg_forum).centerCrop().into(holder.avatarImage);
				}
            } else if (box.getType() == systemType) {
                holder.avatarImage.setImageResource(R.drawable.icon_msg_xitongxiaoxi);
            }else if(box.getType()==2&&box.getMasterRankList()!=null&&box.getMasterRankList().getCurrent() != null && box.getMasterRankList().getCurrent().size()>0){//优质达人推荐
				holder.avatarImage.setImageResource(R.drawable.btn_recommend_master);
				holder.statusIcon.setVisibility(View.GONE);
				holder.recommendRow.setVisibility(View.VISIBLE);
				MasterRankList list = box.getMasterRankList();
				try{
					// Loads the first user's avatar from each of the first three rank groups. With
					// fewer groups the index exception is caught after the earlier avatars were
					// requested.
					Glide.with(getActivity()).load(list.getCurrent().get(0).getItems().get(0).getUser().getAvatar()).placeholder(R.drawable.default_avator).into(holder.masterAvatarOne);
					Glide.with(getActivity()).load(list.getCurrent().get(1).getItems().get(0).getUser().getAvatar()).placeholder(R.drawable.default_avator).into(holder.masterAvatarTwo);
					Glide.with(getActivity()).load(list.getCurrent().get(2).getItems().get(0).getUser().getAvatar()).placeholder(R.drawable.default_avator).into(holder.masterAvatarThree);
				}catch (Exception e){
					e.printStackTrace();
				}
			} else {
			// Avatars
				if(getActivity()!=null){
					Glide.with(getActivity()).load(box.getIcon()).placeholder(R.drawable.default_avator).into(holder.avatarImage);
				}
            }

			holder.portraitPanel.setVisibility(View.GONE);

            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 23446: {
                if( resultCode == Activity.RESULT_OK) {
                    loadMessageBoxes(0, 0);
                }
                break;
            }
        }
    }
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}


	@Override
    public void onDestroy() {
		super.onDestroy();
		MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
		service.observeRecentContact(recentContactsObserver, false);
		service.observeRecentContactDeleted(recentContactDeletedObserver, false);
    }

    /**
     * Paging guards: loadingMore blocks overlapping requests, and hasMore turns false after a
     * short or empty page.
     */
    private boolean hasMore = true;
    private boolean loadingMore = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible item is one before the last list item. For example, first
        // 10, visible 9 and total 20 give 10+9+1=20. The equality makes it fire only at that exact
        // position.
        if ((firstVisibleItem + visibleItemCount + 1 == totalItemCount) && !loadingMore && hasMore) {
            loadingMore = true;
            BirthdayApi.getMessageBoxes(0, oldestTime, 15, entry, new ApiCallback<MessageBoxResp>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(BirthdayPlusException mbe) {
                    loadingMore = false;
                    showToast(mbe.getMessage());
                }

                @Override
                public void onSuccess(int rCode, MessageBoxResp datas) {
                    loadingMore = false;
                    ArrayList<MessageBox> newMB = datas.getItems();
                    if (newMB == null || newMB.size() == 0) {
                        hasMore = false;
                        return;
                    }
                    mergeBoxes(newMB);
                    // A full page of 15 means there may be more; fewer ends paging.
                    hasMore = newMB.size() == 15;
                }
            });
        }
    }

	/**
	 * Feeds the footer's recommended entries and starts a chat, follow or link action from each
	 * card.
	 */
	class RecommendAdapter extends RecyclerView.Adapter<MessageFragment.RecommendHolder> {
		private ArrayList<AccompanyEntity> recommendItems;
		@Override
		public MessageFragment.RecommendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createRecommendHolder(parent,viewType);
		}

		@Override
		public void onBindViewHolder(MessageFragment.RecommendHolder holder, int position) {
			bindRecommend(holder,position);
		}

		/**
		 * Asks the server for the chat account of uid and opens an IM chat with the returned
		 * accid, showing a loading state while waiting.
		 */
		private void startChat(String accid) {
			BirthdayApi.getChatAccount(accid, new ApiCallback<BaseResp>() {
				@Override
				public void onStart() {
					showLoading("");
				}

				@Override
				public void onSuccess(int rCode, BaseResp resp) {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					dismissLoading();
					Log.i("===s=====", "====s=====" + resp.get("accid"));
					ThreadUtils.runOnUiThread(() -> openChat(resp));
				}

				private void openChat(BaseResp resp) {

					NewImChatActivity.ChatLauncher.startChat(getActivity(), resp.get("accid"), "");

				}

				@Override
				public void onError(BirthdayPlusException mbe) {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					dismissLoading();
					mbe.printStackTrace();
				}
			});
		}

		/**
		 * Copies the given items, so later changes to the caller's list do not show here.
		 */
		public void setItems(List<AccompanyEntity> list) {
			if(recommendItems == null){
				recommendItems = new ArrayList<>();
				recommendItems.addAll(list);
				notifyDataSetChanged();
			}else{
				recommendItems.clear();
				notifyDataSetChanged();
				recommendItems.addAll(list);
				notifyDataSetChanged();
			}
		}

		public MessageFragment.RecommendHolder createRecommendHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_message_recommend, null, false);
			MessageFragment.RecommendHolder recommendHolder = new MessageFragment.RecommendHolder(v);
			return recommendHolder;
		}

		/**
		 * With a URI, the button shows a per-minute price for host "voiceaccompany" (price 2.5
		 * shows ¥2/分钟) or 直播中 for any other host, and opens the URI. Without one, it shows 咨询 for
		 * followed users and 关注 otherwise.
		 */
		public void bindRecommend(MessageFragment.RecommendHolder holder, int position) {
			if(position>=recommendItems.size()){
				return;
			}
			final AccompanyEntity entity = recommendItems.get(position);
			if(entity==null){
				return;
			}
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			Glide.with(getActivity()).load(entity.getAvatar()).centerCrop().dontAnimate().into(holder.avatar);
			holder.nameText.setText(entity.getName());
			holder.descText.setText(entity.getDescription());
			holder.container.setOnClickListener(v -> onProfileClick(entity,v));
			if (!TextUtils.isEmpty(entity.getUri())) {
				try {
					Uri uri = Uri.parse(entity.getUri());
					// A URI without a host throws here. The catch leaves the button text unset,
					// but the click handler is still attached below.
					if (Objects.requireNonNull(uri.getHost()).equalsIgnoreCase("voiceaccompany")) {
						holder.actionText.setText(Html.fromHtml("¥" + Double.valueOf(entity.getPrice()).intValue() + "/分钟"));
					} else {
						holder.actionText.setText("直播中");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.actionText.setOnClickListener(v -> onLiveClick(entity,v));
			} else if (entity.getFollowStatus() == 1) {
				holder.actionText.setText("咨询");
				holder.actionText.setOnClickListener(v -> onConsultClick(entity,v));
			} else {
				holder.actionText.setText("关注");
				holder.actionText.setOnClickListener(v -> onFollowClick(entity,v));
			}
		}

		private void onProfileClick(AccompanyEntity entity,View v) {
			openProfile("" + entity.getUid());
		}

		private void onLiveClick(AccompanyEntity entity,View v) {
			CommonUtils.openUri(getActivity(), entity.getUri(),sourceTag);
		}

		private void onConsultClick(AccompanyEntity entity,View v) {
			startChat("" + entity.getUid());
		}

		private void onFollowClick(AccompanyEntity entity,View v) {
			followUser(entity);
		}

		@Override
		public int getItemCount() {
			return recommendItems.size();
		}

		/**
		 * On status "0" the item is marked followed and re-bound, so its button becomes 咨询. Any
		 * other status shows the server message.
		 */
		public void followUser(AccompanyEntity recommendItem) {
			BirthdayApi.follow("msgRecommend", "" + recommendItem.getUid(), new ApiCallback<BaseResp>() {
				@Override
				public void onStart() {
					showLoading("");
				}

				@Override
				public void onSuccess(int rCode, BaseResp resp) {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					dismissLoading();
					if ("0".equals(resp.get("status"))) {
						showToast("关注成功");
						recommendItem.setFollowStatus(1);
					} else {
						showToast(resp.get("message"));
					}
					notifyDataSetChanged();
				}

				@Override
				public void onError(BirthdayPlusException mbe) {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					dismissLoading();
					showToast(mbe.getMessage());
				}
			});
		}

		private void openProfile(String uid) {
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			Intent intent = new Intent(getActivity(), HomepageActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("r", "msgRecommend");
			startActivity(intent);
		}
	}

	/**
	 * Holds the views of one recommendation card, found once in the constructor.
	 */
	static class RecommendHolder extends RecyclerView.ViewHolder {

		private LinearLayout container;
		private CircleImageView avatar;
		private TextView nameText;
		private TextView descText;
		private TextView actionText;

		public RecommendHolder(View v) {
			super(v);
			findView(v);
		}

		private void findView(View v) {
			container = (LinearLayout) v.findViewById(R.id.ll);
			avatar = (CircleImageView) v.findViewById(R.id.civ);
			nameText = (TextView) v.findViewById(R.id.tv_name);
			descText = (TextView) v.findViewById(R.id.tv_des);
			actionText = (TextView) v.findViewById(R.id.tv_action);
		}
	}
}
