/*
 * Shows recommended birthdays from RecommendLoader in a RecyclerView and lets the user add them
 * one at a time or all at once, or ignore one. When nothing is recommended it offers other tools
 * instead. Loading starts in onActivityCreated, and the loader's callbacks hand the list to
 * showRecommList, which picks one of three panels: the list, an empty panel, or a
 * contacts-permission panel. Adding all persons then asks the server for a second recommendation
 * module and may open ReserveWishActivity with request code 1, which onActivityResult handles.
 * WeChat authorization runs from sendWxAuth through a broadcast receiver into exchangeWxCode,
 * bindSns and fetchWxInfo, which all edit the shared snsBundle account.
 */
package com.health.liaoyu.fragement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.health.liaoyu.AddBirthActivity;
import com.health.liaoyu.InviteAddBirthdayActivity;
import com.health.liaoyu.LoginActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.NumerologyActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.ReserveWishActivity;
import com.health.liaoyu.WebBrowserActivity;
import com.health.liaoyu.accounts.PersonLoader;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.RecommModuleResp;
import com.health.liaoyu.entity.RecommPerson;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.RecommendLoader;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ContactReader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;

public class FindBirthdayFragment extends BaseFragment {

	@BindView(R.id.list_find)
	RecyclerView listFind;
	@BindView(R.id.add_layout)
	LinearLayout addLayout;
	@BindView(R.id.btn_add)
	Button btnAdd;

	@BindView(R.id.empty_layout)
	LinearLayout emptyLayout;
	@BindView(R.id.btn_baike)
	Button btnBaike;
	@BindView(R.id.btn_numerology)
	Button btnNumerology;
	@BindView(R.id.btn_invite)
	Button btnInvite;

	@BindView(R.id.nopower_layout)
	LinearLayout nopowerLayout;
	@BindView(R.id.tv_find_text)
	TextView tvFindText;
	@BindView(R.id.tv_find)
	TextView tvFind;
	@BindView(R.id.btn_power)
	Button btnPower;

	@BindView(R.id.tip_layout)
	LinearLayout tipLayout;
	@BindView(R.id.tv_tip)
	TextView tvTip;
	@BindView(R.id.iv_arrow)
	ImageView ivArrow;

	/**
	 * Replaced each time setupList runs, and null until a non-empty list has been shown; the
	 * bulk-add button reads unadded persons from it when it is clicked.
	 */
	private RecommAdapter adapter;
	/**
	 * Created and registered in onActivityCreated; sendWxAuth depends on that having run first.
	 */
	private IWXAPI wxApi;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout attributes are not resolved against the
		// container; the lint suppression above covers this.
		View view = inflater.inflate(R.layout.fragment_find_birth, null);
		// Binding must happen before any @BindView field is touched, and every later view method
		// assumes it has.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// The receiver answers only to the "com.health.weixin" action, and because it is not
		// exported, only to broadcasts from this app.
		ContextCompat.registerReceiver(getActivity(), codeReceiver, new IntentFilter("com.health.weixin"),
				ContextCompat.RECEIVER_NOT_EXPORTED);

		loadRecommend();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated so the receiver does not outlive the
		// fragment.
		getActivity().unregisterReceiver(codeReceiver);
	}

	/**
	 * Every callback that touches views checks the activity first, because results arrive after
	 * the request and the screen may already be gone.
	 */
	private void loadRecommend() {
		RecommendLoader.getInstance().loadRecommend(getActivity(), new RecommendLoader.LoadListener() {

			@Override
			public void onStart() {
				showLoading("");
			}

			@Override
			public void onPermissionDenied() {
				// A refused permission only stops the spinner and shows a toast; the panels keep
				// their current state.
				dismissLoading();
				showToast("请您前往设置开启聊喻通讯录权限");
			}

			@Override
			public void onContactsRead() {
			}

			@Override
			public void onContactsUploaded() {
			}

			@Override
			public void onSuccess(int source, RecommModuleResp respData) {
				dismissLoading();
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				// A null response leaves the current panels as they are; only a non-null one is
				// passed on.
				if (respData != null) {
					showRecommList(respData.getRecommPersons());
				}
			}

			@Override
			public void onLoadFailed() {
				dismissLoading();
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				// A failed load is treated as an empty list, so it still lands in the empty or
				// no-permission panel.
				showRecommList(new ArrayList<RecommPerson>());
			}
		});
	}

	/**
	 * Chooses a panel from the list size and contacts access, where access means the pref flag and
	 * the runtime permission together. Example: 3 persons with contacts disabled show the list
	 * plus the tip; 0 persons with access granted show the empty panel; 0 persons otherwise show
	 * the no-permission panel.
	 */
	private void showRecommList(ArrayList<RecommPerson> persons) {
		if (persons != null && persons.size() > 0) {
			// 可以显示通讯录和推荐界面
			if (PrefUtils.isContactsEnabled(getContext()) && new ContactReader().hasPermission(getActivity())) {
				tipLayout.setVisibility(View.GONE);
			} else {
				tipLayout.setVisibility(View.VISIBLE);
				// The tip arrow is tinted red at runtime, and tapping the tip reruns
				// loadRecommend, whose onPermissionDenied reports a refusal.
				ivArrow.setImageBitmap(ThemeUtils.tintBitmap(getActivity(), R.drawable.e_arrow, getResources()
						.getColor(R.color.red)));
				tipLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadRecommend();
					}
				});
			}
			setupList(persons);
		} else if (PrefUtils.isContactsEnabled(getContext()) && new ContactReader().hasPermission(getActivity())) {
			// 推荐和通讯录没有数据
			showEmpty();
		} else {
			// 不允许读取通讯录
			showNoPower();
		}
	}

	private void setupList(final ArrayList<RecommPerson> persons) {
		nopowerLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		// The bulk-add bar appears only at ten or more entries: 9 hides it and 10 shows it.
		addLayout.setVisibility(persons.size() >= 10 ? View.VISIBLE : View.GONE);

		// A new layout manager and adapter are set on every call, so a reload replaces the list
		// rather than merging into it.
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listFind.setLayoutManager(mLayoutManager);

		adapter = new RecommAdapter(persons);
		listFind.setAdapter(adapter);

		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null) {
					// The adapter is read at click time, so persons already added one by one are
					// left out of the bulk add.
					addAllPersons(adapter.getPersons());
				}
			}
		});
	}

	/**
	 * Cached account whose SNS list bindSns and fetchWxInfo edit and then save; it is filled by
	 * checkSnsBound or, if that has not run, by exchangeWxCode.
	 */
	private UserAccount snsBundle;

	/**
	 * Returns true only when isNetworkAvailable passes and a WeChat entry with a non-empty access
	 * token exists. Otherwise it either sends the user to login or shows a confirm dialog whose
	 * confirm button starts WeChat authorization, and the caller goes no further.
	 */
	private boolean checkSnsBound() {
		if (!isNetworkAvailable()) {
			gotoLogin();
			return false;
		} else {
			// 检查是否绑定微信
			snsBundle = MyApplication.getInstance().getUserAccount();
			ArrayList<SnsEntity> sns = snsBundle.getSnsList();
			SnsEntity temp = findSnsEntity(SnsEntity.TYPE_WEIXIN, sns);
			if (temp == null || TextUtils.isEmpty(temp.getAccessToken())) {
				// 没有微信数据，说明未绑定
				DialogUtils.showConfirmDialog(getActivity(), "提示", "请先绑定微信再使用", "确定",
						new DialogCallbacks.DialogClickListener() {

							@Override
							public void onClick(int arg0) {
								sendWxAuth();
							}
						}, "取消", null);

				return false;
			}
		}
		return true;
	}

	private void gotoLogin() {
		showToast("请先登录后使用");

		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		// NO_USER_ACTION keeps the current activity from getting the user-leave hint when login
		// opens on top of it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("forLog", true);
		startActivity(intent);
	}

	/**
	 * Requests userinfo-scope authorization from WeChat; the code is not returned here but arrives
	 * later through the broadcast that codeReceiver listens for.
	 */
	private void sendWxAuth() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "bond";
		wxApi.sendReq(req);
	}

	/**
	 * Trades an authorization code for a token and an openid. Both must be non-empty before
	 * binding goes ahead, and errors are dropped silently. snsBundle is loaded here because this
	 * path can run without checkSnsBound having set it.
	 */
	public void exchangeWxCode(String code) {
		if (snsBundle == null) {
			snsBundle = MyApplication.getInstance().getUserAccount();
		}

		BirthdayApi.getWeixinToken(code, new ApiCallback<BaseResp>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int source, BaseResp respData) {
				if (respData == null) {
					return;
				}

				String accessToken = respData.getString("access_token");
				String openId = respData.getString("openid");

				if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(openId)) {
					bindSns(SnsEntity.TYPE_WEIXIN, openId, accessToken, false);
				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
			}
		});
	}

	/**
	 * restore is passed to the server unchanged. A 409 conflict shows a dialog whose confirm
	 * button retries the same binding with restore set to true. On success the WeChat entry is
	 * appended to snsBundle and saved before profile details are fetched.
	 */
	public void bindSns(final int type, final String openId, final String accessToken,
			final boolean restore) {
		BirthdayApi.bindSns(type, openId, accessToken, restore, new ApiCallback<BaseResp>() {

			@Override
			public void onStart() {
				showLoading("");
			}

			@Override
			public void onSuccess(int source, BaseResp respData) {
				dismissLoading();
				SnsEntity temp = new SnsEntity();
				temp.setType(type);
				temp.setOpenId(openId + "");
				temp.setAccessToken(accessToken);
				snsBundle.addSnsEntity(temp);
				PrefUtils.saveUserAccount(getActivity(), snsBundle);

				if (type == SnsEntity.TYPE_WEIXIN) {
					fetchWxInfo(accessToken, openId);
				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
				dismissLoading();
				if (e.getCode() == 409) {
					// 表示微信冲突
					DialogUtils.showDialog(getActivity(), "", e.getMessage(), "修改",
							new DialogCallbacks.DialogClickListener() {

								@Override
								public void onClick(int which) {
									bindSns(type, openId, accessToken, true);
								}
							}, "取消", null);
				}
			}
		});
	}

	/**
	 * Fills the self person's name and remark only where they are empty, so values the user set
	 * are kept. The signature goes on the stored WeChat entry, and the account is saved again only
	 * if that entry is found.
	 */
	private void fetchWxInfo(String accessToken, String openId) {
		BirthdayApi.getWeixinInfo(accessToken, openId, new ApiCallback<WeixinInfo>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int source, WeixinInfo respData) {
				Person person = MyApplication.getInstance().getSelfPerson();
				if (StringUtils.isEmpty(person.getName())) {
					person.setName(respData.getNickname());
				}
				if (StringUtils.isEmpty(person.getRemark())) {
					person.setRemark(respData.getRemark());
				}

				SnsEntity temp = findSnsEntity(SnsEntity.TYPE_WEIXIN, snsBundle.getSnsList());
				if (temp != null) {
					temp.setSignature(respData.getSignature());
					PrefUtils.saveUserAccount(getActivity(), snsBundle);
				}
			}

			@Override
			public void onError(BirthdayPlusException e) {
				showToast("获取微信信息失败");
			}
		});
	}

	/**
	 * Linear search that returns the first entry of the given type, or null for a null, empty or
	 * unmatched list; callers treat null as not bound.
	 */
	public SnsEntity findSnsEntity(int snsType, ArrayList<SnsEntity> snsList) {
		if (snsList == null || snsList.size() == 0) {
			return null;
		}

		for (SnsEntity bean : snsList) {
			if (bean.getType() == snsType) {
				return bean;
			}
		}

		return null;
	}

	/**
	 * On success every passed person is marked added, the bulk bar hides, a removal broadcast goes
	 * out and PersonManager is notified, and then showReserveWish gets the returned member ids.
	 * The persons are the same objects as the adapter rows, which is why notifyDataSetChanged
	 * shows their check marks.
	 */
	private void addAllPersons(final ArrayList<Person> persons) {
		PersonLoader.getInstance().addPersons(persons, new PersonLoader.SaveCallback() {

			@Override
			public void onStart() {
				showLoading("");
			}

			@Override
			public void onSuccess(ArrayList<String> memIds) {
				dismissLoading();
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				showToast("全部添加成功");
				for (Person person : persons) {
					person.setAdded(true);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				addLayout.setVisibility(View.GONE);
				getActivity().sendBroadcast(new Intent("com.health.removerecommmodule"));
				PersonManager.getInstance().notifyChanged();

				showReserveWish(memIds);
			}

			@Override
			public void onFailure(BirthdayPlusException exception) {
				dismissLoading();
				showToast(exception.getMessage());
			}
		});
	}

	/**
	 * Needs a session first, then asks for a recommendation module for the new member ids. An
	 * empty recommended list stops early, and persons whose uuid is in the ignored list are
	 * filtered out. Example: 4 returned with 1 ignored opens ReserveWishActivity with 3, and
	 * nothing opens if none remain.
	 */
	private void showReserveWish(final ArrayList<String> memIds) {
		SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(final UserSession session) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				if (session == null) {
					return;
				}

				BirthdayApi.getRecommModule(session.getUid(), session.getToken(), memIds,
						new ApiCallback<RecommModuleResp>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(int source, RecommModuleResp data) {
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}

								if (data == null) {
									return;
								}

								if (data.getRecommPersons().size() == 0) {
									return;
								}

								ArrayList<String> ignoreIds = PrefUtils.getIgnoredPersonIds();
								ArrayList<Person> showPersons = new ArrayList<Person>();
								for (Person person : data.getAllPersons()) {
									if (!ignoreIds.contains(person.getUuid())) {
										showPersons.add(person);
									}
								}

								if (showPersons.size() == 0) {
									return;
								}

								Intent intent = new Intent(getActivity(), ReserveWishActivity.class);
								intent.putExtra("persons", showPersons);
								// Request code 1 ties the result of this activity to
								// onActivityResult below.
								startActivityForResult(intent, 1);
								getActivity().overridePendingTransition(R.anim.push_bottom_in,
										R.anim.abc_fade_out);
							}

							@Override
							public void onError(BirthdayPlusException e) {
							}
						});

			}

			@Override
			public void onError(BirthdayPlusException e) {
			}
		});
	}

	/**
	 * Hides the other two panels; each button below has its own gate, where wiki and invite need
	 * isNetworkAvailable and numerology needs a bound WeChat account.
	 */
	private void showEmpty() {
		tipLayout.setVisibility(View.GONE);
		nopowerLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);

		btnBaike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openBaike();
			}
		});
		btnNumerology.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openNumerology();
			}
		});
		btnInvite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inviteBirthday();
			}
		});
	}

	private void inviteBirthday() {
		if (!isNetworkAvailable()) {
			gotoLogin();
		} else {
			startActivity(new Intent(getActivity(), InviteAddBirthdayActivity.class));
		}
	}

	public void openBaike() {
		if (!isNetworkAvailable()) {
			gotoLogin();
		} else {
			openWikiPage();
		}
	}

	/**
	 * Without a self person who has a birthday, the user is sent to AddBirthActivity. The query
	 * holds the encoded name, the year only when it is not ignored, then month and day from the
	 * solar date, falling back to the person's own month and day. Example: name A born 1990-5-3
	 * gives name=A&year=1990&month=5&day=3.
	 */
	private void openWikiPage() {
		Person person = MyApplication.getInstance().getSelfPerson();
		if (person == null || !person.hasBirthday()) {
			gotoAddBirth();
			return;
		}

		Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
		StringBuilder builder = new StringBuilder();
		builder.append("name=" + URLEncoder.encode(person.getName()));

		SolarDate solarDate = person.getSolarDate();
		if (solarDate != null) {
			if (!person.isIgnoreYear()) {
				builder.append("&year=" + solarDate.getYear());
			}
			builder.append("&month=" + solarDate.getMonth());
			builder.append("&day=" + solarDate.getDay());
		} else {
			builder.append("&month=" + person.getMonth());
			builder.append("&day=" + person.getDay());
		}

		intent.putExtra("url", "https://m.wiki.example/tool/wiki/result/common" + "?"
				+ builder.toString());
		startActivity(intent);
	}

	public void openNumerology() {
		if (checkSnsBound()) {
			startNumerology();
		}
	}

	private void startNumerology() {
		// 开始命理
		startActivity(new Intent(getActivity(), NumerologyActivity.class));
	}

	private void gotoAddBirth() {
		showToast("请先完善自己的生日");
		Intent intent = new Intent();
		intent.setClass(getActivity(), AddBirthActivity.class);
		// setFlags clears any earlier flags before SINGLE_TOP is added, so an AddBirthActivity
		// already on top receives the intent instead of a new copy starting.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		intent.putExtras(bundle);
		startActivity(intent);

		getActivity().overridePendingTransition(
				CommonUtils.getEnterAnim(getActivity()),
				CommonUtils.getExitAnim(getActivity()));
	}

	/**
	 * The text is built as HTML so the percentage shows larger with a line break after it, and the
	 * button reruns loadRecommend.
	 */
	private void showNoPower() {
		tipLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		nopowerLayout.setVisibility(View.VISIBLE);

		StringBuilder builder = new StringBuilder();
		builder.append("一键发现");
		builder.append("<big>55%</big><br/>");
		builder.append("通讯录好友的生日");
		tvFind.setText(Html.fromHtml(builder.toString()));
		btnPower.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadRecommend();
			}
		});
	}

	/**
	 * Holds the very list that setupList passed in, not a copy, so setAdded calls elsewhere and
	 * removals in ignorePerson change the data the adapter draws.
	 */
	class RecommAdapter extends RecyclerView.Adapter {
		private ArrayList<RecommPerson> recommList = new ArrayList<RecommPerson>();

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((FindViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
			return createItem(viewGroup, type);
		}

		RecommAdapter(ArrayList<RecommPerson> list) {
			this.recommList = list;
		}

		/**
		 * Builds a new list on each call with only the rows not yet added, as the same objects
		 * upcast to Person.
		 */
		public ArrayList<Person> getPersons() {
			ArrayList<Person> persons = new ArrayList<Person>();
			for (RecommPerson bean : recommList) {
				if (!bean.isAdded()) {// 没有添加的才加入
					persons.add(bean);
				}
			}
			return persons;
		}

		@Override
		public int getItemCount() {
			return recommList.size();
		}

		/**
		 * Inflated with no parent, and every view type gets the same row layout.
		 */
		public FindViewHolder createItem(ViewGroup viewGroup, int viewType) {
			View itemView = View.inflate(getActivity(),
					R.layout.item_find_list, null);
			FindViewHolder vh = new FindViewHolder(itemView);
			return vh;
		}

		public void bindItem(FindViewHolder vh, final int position) {
			final RecommPerson bean = recommList.get(position);

			// The group label shows only on the first row of a run of equal labels. Example:
			// labels A, A, B show at rows 0 and 2 and are hidden at row 1. getGroupLabel must be
			// non-null for equals to run.
			if (position > 0 && bean.getGroupLabel().equals(recommList.get(position - 1).getGroupLabel())) {
				vh.tvLabel.setVisibility(View.GONE);
			} else {
				vh.tvLabel.setVisibility(View.VISIBLE);
			}

			Glide.with(getActivity()).load(bean.getAvatar()).centerCrop()
					.placeholder(R.drawable.default_avator).into(vh.ivAvatar);

			vh.tvName.setText(bean.getName());
			vh.tvReason.setText(bean.getReason());
			vh.tvLabel.setText(bean.getGroupLabel());
			StringBuilder builder = new StringBuilder();
			String reason = bean.getSource();
			builder.append(reason + " ");
			builder.append(bean.getBirthdayText());
			vh.tvText.setText(builder.toString());
			// Both branches set visibility because recycled holders keep the state of the row they
			// showed last.
			if (bean.isAdded()) {
				vh.btnAdd.setVisibility(View.GONE);
				vh.ivCheck.setVisibility(View.VISIBLE);
			} else {
				vh.btnAdd.setVisibility(View.VISIBLE);
				vh.ivCheck.setVisibility(View.GONE);
			}

			// A long press asks for confirmation and then ignores this row; returning false leaves
			// the event unconsumed.
			vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					DialogUtils.showDialog(getActivity(),
							"提示",
							"确定要忽略该条生日吗？",
							"确定",
							new DialogCallbacks.DialogClickListener() {

								@Override
								public void onClick(int which) {
									ignorePerson(bean, position);
								}
							}, (DialogCallbacks.DismissListener) null);
					return false;
				}
			});

			vh.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonLoader.getInstance().addPerson(bean,
							new PersonLoader.SaveCallback() {

								@Override
								public void onStart() {
									showLoading("");
								}

								@Override
								public void onSuccess(ArrayList<String> memIds) {
									dismissLoading();
									showToast("添加成功!");
									// Only this bean is marked, but the whole list is redrawn so
									// its row swaps the button for the check mark.
									bean.setAdded(true);
									RecommAdapter.this.notifyDataSetChanged();
									PersonManager.getInstance().notifyChanged();
								}

								@Override
								public void onFailure(BirthdayPlusException exception) {
									dismissLoading();
									showToast(exception.getMessage());
								}
							});
				}
			});
		}

		/**
		 * Sends the row's recommendation id as a string under a fresh session. The row is removed
		 * locally only after a non-null reply, and every failure is silent.
		 */
		private void ignorePerson(final RecommPerson person, final int position) {
			final ArrayList<String> dataids = new ArrayList<String>();
			dataids.add(person.getRecommId() + "");

			SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(final UserSession session) {
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}

					if (session == null) {
						return;
					}

					BirthdayApi.ignoreRecomm(session.getUid(), session.getToken(), dataids,
							new ApiCallback<BaseResp>() {

								@Override
								public void onStart() {
								}

								@Override
								public void onSuccess(int source, BaseResp respData) {
									if (getActivity() == null || getActivity().isFinishing()) {
										return;
									}

									if (respData == null) {
										return;
									}

									// The row is removed by identity, so rows removed before this
									// callback arrives do not change which row goes.
									recommList.remove(person);
									notifyDataSetChanged();
									Toast.makeText(getActivity(), "已忽略", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onError(BirthdayPlusException e) {
								}
							});
				}

				@Override
				public void onError(BirthdayPlusException e) {
				}
			});
		}
	}

	/**
	 * Looks up each row view once per holder so bindItem can reuse them; the fully qualified
	 * avatar id points to the same R class that is imported.
	 */
	class FindViewHolder extends RecyclerView.ViewHolder {
		TextView tvLabel;
		TextView tvName;
		TextView tvText;
		TextView tvReason;
		ImageView ivAvatar;
		Button btnAdd;
		ImageView ivCheck;

		FindViewHolder(View viewItem) {
			super(viewItem);
			tvLabel = (TextView) viewItem.findViewById(R.id.tv_label);
			tvName = (TextView) viewItem.findViewById(R.id.tv_name);
			tvText = (TextView) viewItem.findViewById(R.id.tv_text);
			tvReason = (TextView) viewItem.findViewById(R.id.tv_reason);
			ivAvatar = (ImageView) viewItem.findViewById(com.health.liaoyu.R.id.avatar);
			btnAdd = (Button) viewItem.findViewById(R.id.btn_add);
			ivCheck = (ImageView) viewItem.findViewById(R.id.iv_duigou);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK, meaning ReserveWishActivity finished with success,
		// refreshes home messages.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			CommonUtils.refreshHomeMessage(getActivity());
		}
	}

	// 接收微信授权返回的 code
	private final BroadcastReceiver codeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// A missing code extra is still passed on to exchangeWxCode as null.
			String code = intent.getStringExtra("code");
			exchangeWxCode(code);
		}
	};
}
