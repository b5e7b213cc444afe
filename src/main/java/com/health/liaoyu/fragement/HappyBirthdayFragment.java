/*
 * Shows a birthday person's page (profile card, wish tags, friends' wishes, banner and activity
 * feed), each part filled by its own BirthdayApi call once SessionManager supplies a session. Wish
 * tag, card and red packet clicks pass a gate chain: first the birthday person's phone, then the
 * user's nickname, then login for the card and red packet, and Weixin binding for the card. Each
 * gap opens a dialog or screen and keeps the interrupted action so it can resume. Loads set the
 * shared wishDetail, selfWish and birthdayPersonId fields that the actions read. Login and contact
 * results come back through onActivityResult, and Weixin codes and success notices through a
 * broadcast receiver.
 */
package com.health.liaoyu.fragement;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.BirthdayDetailActivity;
import com.health.liaoyu.ImportFromContactActivity;
import com.health.liaoyu.LoginActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.OpenWXMiniProgramActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.WebBrowserActivity;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.adapter.WishDynamicAdapter;
import com.health.liaoyu.adapter.BirthWishAdapter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthBuddyResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.NotifyBannerResp;
import com.health.liaoyu.api.WishBlessResp;
import com.health.liaoyu.api.WishDynamicResp;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.entity.WishDynamicEntity;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.entity.WishBlessItem;
import com.health.liaoyu.homeComponents.SlideComponents;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.BannerController;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.ShareImageUtils;
import com.health.liaoyu.utils.ShareHelper;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.MyAutoSwitchPager;
import com.health.liaoyu.view.MyListView;
import com.kf5.sdk.im.widget.CircleImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built through newInstance so the birthday id travels in the arguments. The views are bound in
 * onCreateView, and all loading starts in onActivityCreated, after the view exists.
 */
public class HappyBirthdayFragment extends BaseFragment {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null before that call,
     * so no code may touch them earlier in the lifecycle.
     */
    @BindView(R.id.list_wish)
    MyListView listWish;
    @BindView(R.id.tv_astro)
    TextView tvAstro;
    @BindView(R.id.tv_dayLabel)
    TextView tvDayLabel;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.avatar2)
    CircleImageView avatar2;
    @BindView(R.id.tv_wish)
    TextView tvWish;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_wishMsg)
    TextView tvWishMsg;
    @BindView(R.id.iv_headwear)
    ImageView ivHeadwear;
    @BindView(R.id.iv_birth)
    ImageView ivBirth;
    @BindView(R.id.iv_hongbao)
    ImageView ivHongbao;
    @BindView(R.id.tv_wishInfo)
    TextView tvWishInfo;
    @BindView(R.id.flexbox)
    FlexboxLayout flexbox;
    @BindView(R.id.shareLayout)
    LinearLayout shareLayout;
    @BindView(R.id.birthWish)
    LinearLayout birthWish;
    @BindView(R.id.userLayout)
    LinearLayout userLayout;
    @BindView(R.id.indicator)
    LinearLayout indicator;
    @BindView(R.id.banner)
    MyAutoSwitchPager banner;
    @BindView(R.id.banner_layout)
    RelativeLayout bannerLayout;
    @BindView(R.id.movementTitle)
    FrameLayout movementTitle;
    @BindView(R.id.list_movement)
    MyListView listMovement;
    @BindView(R.id.avatarLayout)
    FrameLayout avatarLayout;
    @BindView(R.id.cardLayout)
    RelativeLayout cardLayout;
    @BindView(R.id.redpacketLayout)
    RelativeLayout redpacketLayout;
    @BindView(R.id.cakeLayout)
    RelativeLayout cakeLayout;

    /**
     * Replaced with a new controller on every showBanner call that has banners to show.
     */
    private BannerController bannerController;
    /**
     * Read from the "shouxing" argument and sent with every load. submitContact overwrites it with
     * the birthday id the server returns after adding or updating the person.
     */
    private String birthdayPersonId;
    /**
     * Read from saved preferences in setupViews and appended to the cake shop URL in openCakeWeb.
     */
    private int cityId;
    /**
     * Account captured by checkWeixinBind or exchangeWxCode. bindSns and fetchWeixinInfo add the
     * Weixin entry to it and save it, so one of those two must have run before them.
     */
    private UserAccount user;
    /**
     * True when the detail response marks the page as the user's own. It switches texts between
     * wishing and blessing, and the red packet, card and cake clicks ignore the user's own page.
     * It stays false until the first detail load returns.
     */
    private boolean selfWish;
    /**
     * Latest detail response. It is null until a load succeeds, and most click handlers return
     * early while it is null.
     */
    private WishDynamicResp wishDetail;
    /**
     * Each dialog is built on first use and then reused, so anything set only during construction
     * keeps its first value.
     */
    private Dialog phoneDialog, nameDialog, successDialog, sendDialog;
    /**
     * Action to resume after the phone or name dialog is confirmed. Every show call overwrites it,
     * so only the most recent request survives.
     */
    private PendingAction phonePending, namePending;
    /**
     * Kept so onActivityResult can write a number picked from contacts into the open phone dialog.
     */
    private EditText phoneInput;
    /**
     * Records which action started the current gate chain: 1 wish tag, 2 card, 3 red packet, 4
     * cake. submitContact and onActivityResult read it to decide whether login and Weixin binding
     * must be checked before resuming.
     */
    private int pendingType;
    /**
     * Looked up again from sendDialog each time it opens. refreshPublicToggle writes to this field
     * and to lockIcon, so it may run only after both are set.
     */
    private TextView publicText;
    private ImageView lockIcon;

    /**
     * Created and registered in onActivityCreated. sendWxAuth needs it, so Weixin authorization
     * cannot start before that point.
     */
    private IWXAPI wxApi;
    /**
     * Set to true only after a FallHongbaoFragment has actually been shown, so checkFallHongbao
     * shows it at most once per fragment instance.
     */
    private boolean fallHongbaoShown;
    /**
     * Registered in onActivityCreated for three actions and unregistered in onDestroy. Broadcasts
     * are ignored once the activity is finishing or the view is gone, because every branch either
     * touches views or starts requests whose callbacks update them.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (getView() == null) {
                return;
            }
            // A Weixin authorization code arrives here after sendWxAuth. It is traded for a token
            // and then bound to the account.
            if (intent.getAction().equals("com.health.weixin")) {
                String code = intent.getStringExtra("code");
                exchangeWxCode(code);
            } else if (intent.getAction().equals("com.health.sendcardsuccess")) {
                CommonUtils.onEvent(getActivity(), "happybirthday_success_card");
                loadWishDetail();
                showResultDialog(2);
            }else if (intent.getAction().equals("com.health.updatewishdetail")){
            	loadWishDetail();
            }
        }
    };

    // 微信小程序原始id
    private String miniProgramUserName = "YOUR_MINI_PROGRAM_ID";
    // 微信小程序页面路径
    private String miniProgramPath = "pages/index/index";

    /**
     * Stores the id under the "shouxing" key, which onActivityCreated reads back. A fragment
     * created without this factory has a null id, and loadWishDetail then does nothing.
     */
    public static HappyBirthdayFragment newInstance(
            String birthdayPersonId) {
        HappyBirthdayFragment fragment = new HappyBirthdayFragment();
        Bundle args = new Bundle();
        args.putString("shouxing", birthdayPersonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent view. ButterKnife binds the annotated fields to this view
        // before it is returned.
        View v = inflater.inflate(R.layout.happybirthday_fragment_layout, null);
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * The id is read before anything else because every load below sends it. The four loads are
     * independent requests: none waits for another, and their callbacks may finish in any order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null) {
            birthdayPersonId = bd.getString("shouxing");
        }
        // The Weixin API object must exist before checkWeixinBind can reach sendWxAuth.
        wxApi = WXAPIFactory.createWXAPI(
                getActivity(),
                "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.health.weixin");
        filter.addAction("com.health.sendcardsuccess");
        filter.addAction("com.health.updatewishdetail");
        // Registered as not exported, so broadcasts from other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(getActivity(), actionReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        setupViews();
        loadWishDetail();
        loadWishBlessList();
        loadBirthWish();
        loadNotifyBanner();
    }

    /**
     * Unregistering a receiver that is not registered throws. The exception is caught and printed
     * so destruction still completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the fixed click handlers once. The handlers read wishDetail and selfWish at click
     * time, so they act on whatever the latest load set.
     */
    private void setupViews() {
        cityId = PrefUtils.getSavedCityId(getActivity());
        ivShare.setImageBitmap(ThemeUtils.tintBitmap(getActivity(),
                R.drawable.icon_forum_share,
                getResources().getColor(R.color.red)));

        // Red packet gate chain: a missing birthday-person phone, then a missing nickname, then a
        // missing login each stop the click. The phone and name dialogs carry showHongbao to
        // resume. pendingType is set before the null checks so submitContact knows to require
        // login.
        redpacketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (selfWish) {
                    return;
                }
                pendingType = 3;
                if (wishDetail == null) {
                    return;
                }
                if (wishDetail.getPerson() == null) {
                    return;
                }
                if (TextUtils.isEmpty(wishDetail.getPerson().getPhone())) {
                    showPhoneDialog(new PendingAction() {
                        @Override
                        public void run() {
                            showHongbao();
                        }
                    });
                    return;
                }
                // The nickname comes from the app-wide user person, not from wishDetail, because
                // the nickname is the sender's own.
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserPerson().getNickname())) {
                    showNameDialog(new PendingAction() {
                        @Override
                        public void run() {
                            showHongbao();
                        }
                    });
                    return;
                }
                // After LoginActivity returns, onActivityResult resumes only card actions, so the
                // user must tap the red packet again after logging in.
                if (!isUserLoggedIn()) {
                    promptLogin();
                    return;
                }

                showHongbao();
            }
        });

        // Same chain as the red packet, with a Weixin binding check at the end. A direct click
        // opens the mini program, while the phone and name dialogs resume with openCardUrl
        // instead.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (selfWish) {
                    return;
                }
                pendingType = 2;
                if (wishDetail == null) {
                    return;
                }
                if (wishDetail.getPerson() == null) {
                    return;
                }
                if (TextUtils.isEmpty(wishDetail.getPerson().getPhone())) {
                    showPhoneDialog(new PendingAction() {
                        @Override
                        public void run() {
                            openCardUrl();
                        }
                    });
                    return;
                }
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserPerson().getNickname())) {
                    showNameDialog(new PendingAction() {
                        @Override
                        public void run() {
                            openCardUrl();
                        }
                    });
                    return;
                }
                if (!isUserLoggedIn()) {
                    promptLogin();
                    return;
                }
                // checkWeixinBind shows its own prompt when Weixin is unbound, so here it only
                // stops the click.
                if (!checkWeixinBind()) {
                    return;
                }
                openMiniProgram();
            }
        });

        // The cake needs no phone, name or login. Only the user's own page is excluded.
        cakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (selfWish) {
                    return;
                }
                pendingType = 4;
                openCakeWeb();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                share();
            }
        });

        // Fetches another batch of wish tags. The request carries the ids gathered from earlier
        // batches through joinWishIds.
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.onEvent(getActivity(), "happybirthday_clickmore");
                loadWishBlessList();
            }
        });
    }

    /**
     * 调用微信小程序
     */
    private void openMiniProgram() {
        // Passes miniProgramUserName and miniProgramPath as the "userName" and "path" extras to
        // OpenWXMiniProgramActivity.
        CommonUtils.onEvent(getActivity(), "happybirthday_clickcake");
        Intent gotoMiniProgram = new Intent(getActivity(),
                OpenWXMiniProgramActivity.class);
        gotoMiniProgram.putExtra("userName", miniProgramUserName);
        gotoMiniProgram.putExtra("path", miniProgramPath);
        startActivity(gotoMiniProgram);
    }

    /**
     * Opens the cake shop page in WebBrowserActivity with the saved cityId appended as the last
     * query value; for example, cityId 10 makes the URL end in cityId=10.
     */
    private void openCakeWeb() {
        CommonUtils.onEvent(getActivity(), "happybirthday_clickcake");
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebBrowserActivity.class);
        intent.putExtra("url", "https://m.portal.example/shop/cake?r=birth_detail&cityId=" + cityId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * Starts an implicit view of the card URL from wishDetail. Any exception, such as a null
     * detail or no activity able to handle the URI, is caught, and the click then does nothing.
     */
    private void openCardUrl() {
        try {
            CommonUtils.onEvent(getActivity(), "happybirthday_clickcard");
            Intent intent = new Intent();
            intent.setData(Uri.parse(wishDetail.getCardUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Passes the birthday person's phone, birthdayPersonId and Person to HongbaoFragment. Its
     * success listener reloads the detail and shows result dialog type 3.
     */
    private void showHongbao() {
        if (wishDetail == null) {
            return;
        }
        CommonUtils.onEvent(getActivity(), "happybirthday_clickhongbao");
        HongbaoFragment df = HongbaoFragment.newInstance(wishDetail.getPerson()
                .getPhone(), birthdayPersonId, wishDetail.getPerson());

        df.setOnSuccessListener(new HongbaoFragment.OnSuccessListener() {
            @Override
            public void onSuccess() {
                CommonUtils.onEvent(getActivity(), "happybirthday_success_hongbao");
                HappyBirthdayFragment.this.loadWishDetail();
                showResultDialog(3);
            }
        });
        FragmentManager manager = getFragmentManager();
        df.show(manager, "");
        VdsAgent.showDialogFragment(df, manager, "");
    }

    /**
     * Counts reloads after error code 432 over the fragment's whole life. It only ever grows, so
     * after three such retries any later 432 goes straight to the network-error dialog.
     */
    public	int	retryCount	=	0;
    
    /**
     * Does nothing without an id. On success it stores the response and sets selfWish before
     * bindWishData, because the texts bound there depend on selfWish.
     */
    private void loadWishDetail() {
        if (TextUtils.isEmpty(birthdayPersonId)) {
            return;
        }

        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
			
			@Override
			public void onError(BirthdayPlusException e) {
				 dismissLoading();
                 showToast(e.getMessage());
			}
			
			@Override
			public void onSuccess(UserSession session) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (session == null) {
					return;
				}
				BirthdayApi.getWishDetail(session.getUid(),
						session.getToken(), birthdayPersonId, new ApiCallback<WishDynamicResp>() {
							
							@Override
							public void onSuccess(int statusCode, WishDynamicResp resp) {
								dismissLoading();
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}

								if (resp == null) {
									return;
								}
								wishDetail = resp;
								selfWish = resp.isSelf();
								bindWishData();
							}
							
							@Override
							public void onError(BirthdayPlusException e) {
								dismissLoading();
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}
								// Example: errors 432, 432, 432 each reset the stored uid and
								// reload, taking retryCount from 0 to 1, 2 and then 3. A fourth
								// 432 finds the count at 3 and shows the retry dialog.
								if(e.getCode()==432){
									if(retryCount<3){
										PrefUtils.resetUid();
										loadWishDetail();
										retryCount++;
									}else{
										showNetworkError();
									}
									
								}else{
									showNetworkError();	
								}
							}

							@Override
							public void onStart() {
							}
						});
			}
			
			@Override
			public void onStart() {
				showLoading("");
			}
		});
    }

    /**
     * The dialog's retry button calls loadWishDetail again. No second button is given, so retrying
     * is the only action it offers.
     */
    private void showNetworkError() {
        DialogUtils.showMessageDialog(getActivity(),
                "<br/>联网出错了，请检查你的网络连接<br/>", "重试",
                new DialogCallbacks.DialogClickListener() {

                    @Override
                    public void onClick(int which) {
                        loadWishDetail();
                    }

                },
                null);
    }

    /**
     * Fills the person card and the activity feed from the same response, so both always show the
     * same load.
     */
    private void bindWishData() {
        if (wishDetail == null) {
            return;
        }
        bindPerson(wishDetail.getPerson());
        showMovements(wishDetail.getDynamics());
    }

    /**
     * Ids of wish tags already received. They are sent as a comma list with the next tag request.
     */
    private ArrayList<Integer> wishIds = new ArrayList<Integer>();

    /**
     * Appends each new id, but a repeated id empties the list and stops the loop. Example: list
     * [5, 7] and batch [9, 5]: 9 is added, giving [5, 7, 9], then 5 is found and the list becomes
     * []. Items after the repeat are not recorded.
     */
    private void collectWishIds(ArrayList<WishBlessItem> items) {
        for (WishBlessItem item : items) {
            if (wishIds.contains(item.getId())) {
                wishIds.clear();
                break;
            }
            wishIds.add(item.getId());
        }
    }

    /**
     * Joins the ids with commas and no spaces; for example, [3, 8, 12] gives "3,8,12".
     */
    private String joinWishIds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < wishIds.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(wishIds.get(i) + "");
        }
        return sb.toString();
    }

    /**
     * The id string is built when the session arrives, not when the button is pressed. A loading
     * indicator covers the request, and errors only hide it.
     */
    private void loadWishBlessList() {

        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
			
			@Override
			public void onError(BirthdayPlusException e) {
				
				dismissLoading();
			}
			
			@Override
			public void onSuccess(UserSession session) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (session == null) {
					return;
				}
				BirthdayApi.getWishBlessList(session.getUid(),
						session.getToken(), birthdayPersonId, joinWishIds(),
						1, new ApiCallback<WishBlessResp>() {
							
							@Override
							public void onSuccess(int statusCode, WishBlessResp resp) {
								dismissLoading();
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}
								if (resp == null) {
									return;
								}
								// Tags are drawn before their ids are recorded. An empty batch
								// leaves the previous tags on screen, because showWishTags returns
								// early.
								showWishTags(resp.getItems());
								collectWishIds(resp.getItems());
							}
							
							@Override
							public void onError(BirthdayPlusException e) {
								
								dismissLoading();
							}

							@Override
							public void onStart() {
							}
						});
			}
			
			@Override
			public void onStart() {
				showLoading("");
			}
		});
    }

    /**
     * Loads friends' wishes for this person. A missing or empty list hides both the wish section
     * and the avatar block; otherwise both are shown and the list gets a new BirthWishAdapter.
     */
    private void loadBirthWish() {

        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
			
			@Override
			public void onError(BirthdayPlusException e) {
				
				dismissLoading();
			}
			
			@Override
			public void onSuccess(UserSession session) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (session == null) {
					return;
				}
				BirthdayApi.getBirthWishes(session.getUid(),
						session.getToken(), birthdayPersonId, new ApiCallback<WishBlessResp>() {
							
							@Override
							public void onSuccess(int statusCode, WishBlessResp resp) {
								dismissLoading();
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}
								if (resp == null) {
									return;
								}
								if (resp.getItems() == null
										|| resp.getItems()
										.size() <= 0) {
									birthWish.setVisibility(View.GONE);
									VdsAgent.onSetViewVisibility(birthWish, View.GONE);
									avatarLayout.setVisibility(View.GONE);
									VdsAgent.onSetViewVisibility(avatarLayout, View.GONE);
								} else {
									birthWish.setVisibility(View.VISIBLE);
									VdsAgent.onSetViewVisibility(birthWish, View.VISIBLE);
									avatarLayout.setVisibility(View.VISIBLE);
									VdsAgent.onSetViewVisibility(avatarLayout, View.VISIBLE);
									listWish.setAdapter(new BirthWishAdapter(
											getActivity(), resp.getItems()));
								}
							
								
							}
							@Override
							public void onError(BirthdayPlusException e) {
								dismissLoading();
								
							}

							@Override
							public void onStart() {
							}
						});
			}
			
			@Override
			public void onStart() {
				showLoading("");
			}
		});
    }

    /**
     * Requests the banners for the "wishwall" position. It runs without a loading indicator and
     * ignores every error, leaving the banner area as laid out.
     */
    private void loadNotifyBanner() {

        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
			
			@Override
			public void onError(BirthdayPlusException e) {
				
				
			}
			
			@Override
			public void onSuccess(UserSession session) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (session == null) {
					return;
				}

				BirthdayApi.getNotifyBanner(
						session.getUid(),
						session.getToken(),
						"wishwall", new ApiCallback<NotifyBannerResp>() {
			
			@Override
			public void onSuccess(int statusCode, NotifyBannerResp resp) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (resp == null) {
					return;
				}
				showBanner(resp);
				
			}
			@Override
			public void onError(BirthdayPlusException e) {
			}

			@Override
			public void onStart() {
			}
		});
	}
	@Override
	public void onStart() {
	}
});
    }

    /**
     * The banner height is the screen width times the server's ratio; for example, 1080 px times
     * 0.4 gives 432 px. A fresh BannerController is built and bound on each call.
     */
    private void showBanner(NotifyBannerResp resp) {
        if (resp == null || resp.getBanners()
                .size() <= 0) {
            bannerLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bannerLayout, View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bannerLayout, View.VISIBLE);
            SlideComponents.SlideData slideData = new SlideComponents().new SlideData();
            slideData.setHeight(getScreenWidth() * resp.getRatio());
            slideData.setBanners(resp.getBanners());
            bannerController = new BannerController(getActivity(), false);
            bannerController.bind(0, bannerLayout, banner, indicator, slideData);
        }
    }

    /**
     * Glide loads the same avatar into both image views, falling back to default_avator on error.
     * On the birthday itself the headwear and birthday images show and the astro label hides. On
     * other days the astro, day label and birthday description show, with astro hidden when empty.
     */
    private void bindPerson(final Person person) {
        if (person == null) {
            return;
        }
        Glide.with(getActivity())
                .load(person.getAvatar())
                .error(R.drawable.default_avator)
                .centerCrop()
                .into(avatar);
        Glide.with(getActivity())
                .load(person.getAvatar())
                .error(R.drawable.default_avator)
                .centerCrop()
                .into(avatar2);
        tvName.setText(person.getName());
        // Reads wishDetail directly, so this method relies on bindWishData having set that field
        // before calling it.
        if (wishDetail.isBirthday()) {
            ivHeadwear.setVisibility(View.VISIBLE);
            ivBirth.setVisibility(View.VISIBLE);
            tvAstro.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvAstro, View.GONE);
            tvDayLabel.setText(person.getBirthdayDesc());
            tvWishMsg.setText("\\Happy Birthday/");
            tvDayLabel.setTextColor(getResources().getColor(
                    R.color.dark_light));
            tvWishMsg.setTextColor(getResources().getColor(
                    R.color.dark_light));
        } else {
            ivHeadwear.setVisibility(View.GONE);
            ivBirth.setVisibility(View.GONE);
            tvAstro.setText(person.getAstro());
            tvDayLabel.setText(person.getDayLabel());
            tvWishMsg.setText(person.getBirthdayDesc());
            tvDayLabel.setTextColor(getResources().getColor(
                    R.color.grey_main));
            tvWishMsg.setTextColor(getResources().getColor(R.color.red));
            int astroVisibility = TextUtils.isEmpty(person.getAstro()) ? View.GONE
                    : View.VISIBLE;
            tvAstro.setVisibility(astroVisibility);
            VdsAgent.onSetViewVisibility(tvAstro, astroVisibility);
        }
        // Texts switch between wishing for oneself and blessing another person, following the
        // selfWish value from the latest load.
        if (selfWish) {
            tvWish.setText("许下心愿");
            tvWishInfo.setText("- 许下一个愿望，今年一定能实现 -");
            ivHongbao.setImageResource(R.drawable.qiuhongbao);
            tvShare.setText("喊好友为我庆生");
        } else {
            tvWish.setText("送祝福");
            tvWishInfo.setText("- 选择一个心愿祝福，她生日当天会收到哦 -");
            ivHongbao.setImageResource(R.drawable.songhongbao);
            tvShare.setText("喊好友为寿星庆生");
        }

        // The listener is set again on every bind so that it captures the current Person. On
        // another person's page the uuid extra is added; on the user's own page
        // BirthdayDetailActivity receives no uuid.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            BirthdayDetailActivity.class);

                    if (!selfWish) {
                        intent.putExtra("uuid", person.getUuid());

                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Replaces all tags with the new batch; null or empty input keeps the previous tags. A tag
     * click runs the phone gate, then the name gate, and ends in showWishSendDialog for that item.
     * The user's own page is allowed here, and no login check applies.
     */
    private void showWishTags(ArrayList<WishBlessItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        flexbox.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final WishBlessItem item = items.get(i);
            TextView tag = createWishTag(item.getColorType(), item.getName(), item.getContent());
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    CommonUtils.onEvent(getActivity(), selfWish ? "happybirthday_clickwish_self" : "happybirthday_clickwish");
                    pendingType = 1;
                    if (wishDetail == null) {
                        return;
                    }
                    if (wishDetail.getPerson() == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(wishDetail.getPerson()
                            .getPhone())) {
                        showPhoneDialog(new PendingAction() {
                            @Override
                            public void run() {
                                showWishSendDialog(item);
                            }
                        });
                        return;
                    }
                    if (TextUtils
                            .isEmpty(MyApplication
                                    .getInstance()
                                    .getUserPerson().getNickname())) {
                        showNameDialog(new PendingAction() {
                            @Override
                            public void run() {
                                showWishSendDialog(item);
                            }
                        });
                        return;
                    }
                    showWishSendDialog(item);
                }
            });
            flexbox.addView(tag);
        }
    }

    /**
     * The third parameter receives the item's content, which is stored as the view tag. Colour
     * types 1 and 6 pick between two looks at random on each call, so one item may look different
     * in the list and in the send dialog. Unknown types fall back to red.
     */
    private TextView createWishTag(int tagcolor, String tagName,
                                   final String tagId) {
        TextView tag = new TextView(getContext());
        tag.setTag(tagId);
        tag.setText(tagName);
        tag.setGravity(Gravity.CENTER);
        switch (tagcolor) {
            case 1:
                if (new Random().nextBoolean()) {
                    tag.setBackgroundResource(R.drawable.tag_red);
                    tag.setTextColor(Color.WHITE);
                } else {
                    tag.setBackgroundResource(R.drawable.tag_red_shadow);
                    tag.setTextColor(Color.parseColor("#ff3939"));
                }
                break;
            case 2:
                tag.setBackgroundResource(R.drawable.tag_yellow);
                tag.setTextColor(Color.parseColor("#CE8C00"));
                break;
            case 3:
                tag.setBackgroundResource(R.drawable.tag_blue);
                tag.setTextColor(Color.WHITE);
                break;
            case 4:
                tag.setBackgroundResource(R.drawable.tag_red);
                tag.setTextColor(Color.WHITE);
                break;
            case 5:
                tag.setBackgroundResource(R.drawable.tag_purple);
                tag.setTextColor(Color.WHITE);
                break;
            case 6:
                if (new Random().nextBoolean()) {
                    tag.setBackgroundResource(R.drawable.tag_red);
                    tag.setTextColor(Color.WHITE);
                } else {
                    tag.setBackgroundResource(R.drawable.tag_blue_shadow);
                    tag.setTextColor(Color.parseColor("#3CACDF"));
                }
                break;
            case 7:
                tag.setBackgroundResource(R.drawable.tag_yellow);
                tag.setTextColor(Color.WHITE);
                break;
            default:
                tag.setBackgroundResource(R.drawable.tag_red);
                tag.setTextColor(Color.WHITE);
                break;
        }
        return tag;
    }

    /**
     * A deferred step that runs after a phone or name dialog completes through submitContact.
     */
    interface PendingAction {
        void run();
    }

    /**
     * The dialog is built once and reused. Its confirm button runs the callback passed to the
     * latest call. The title also reflects
     * selfWish as it was when the dialog was first built.
     */
    private void showPhoneDialog(final PendingAction callback) {
        phonePending = callback;
        if (phoneDialog == null) {
            phoneDialog = new Dialog(getActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = phoneDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            phoneDialog.getWindow().setAttributes(lp);
            phoneDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            phoneDialog.setContentView(R.layout.dialog_wish_phone);
            phoneDialog.setCanceledOnTouchOutside(false);
            TextView title = (TextView) phoneDialog.findViewById(com.health.liaoyu.R.id.tv_title);
            if (selfWish) {
                title.setText("为了保证您能收到祝福，\n请完善手机号");
            } else {
                title.setText("为了保证寿星能收到祝福，\n请完善她的手机号");
            }

            // This is the field that onActivityResult fills from the contact picker.
            phoneInput = (EditText) phoneDialog.findViewById(R.id.et_phone);
            phoneInput.setHint("请输入寿星手机号");
            phoneDialog.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    phoneDialog.dismiss();
                }
            });
            phoneDialog.findViewById(R.id.iv_addContact).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openContactPicker();
                }
            });
            // Empty and non-mobile input are rejected with toasts before submitContact runs. The
            // dialog closes at once, before the request finishes.
            phoneDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (TextUtils.isEmpty(phoneInput.getText()
                            .toString()
                            .trim())) {
                        showToast("请输入手机号");
                        return;
                    }
                    if (!StringUtils.isMobile(phoneInput.getText()
                            .toString()
                            .trim())) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                    // The name is passed empty, so submitContact treats this as a phone-only
                    // submission.
                    submitContact("", phoneInput.getText()
                            .toString()
                            .trim(), phonePending);
                    phoneDialog.dismiss();
                }
            });
        }
        // Showing is skipped when the dialog is already visible, so a second call only swaps the
        // pending callback.
        if (!phoneDialog.isShowing()) {
			phoneDialog.show();
			VdsAgent.showDialog(phoneDialog);
        }
    }

    /**
     * Saves a phone or a name for the page's person, then resumes the callback. On another
     * person's page, a phone-only submission goes to addBirthBuddy; a name, or anything on the
     * user's own page, goes to updatePerson. Both branches store the phone locally, refresh
     * birthdayPersonId, chain to the name dialog while the nickname is empty, reload the detail,
     * and require login for the card and red packet.
     */
    private void submitContact(final String name, final String phone,
                               final PendingAction callback) {

        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
			
			@Override
			public void onError(BirthdayPlusException e) {
				
				dismissLoading();
			}
			
			@Override
			public void onSuccess(UserSession session) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (session == null) {
					return;
				}
				
				// Any exception while building the JSON or calling the API, for example a null
				// wishDetail, is caught and dropped without a message.
				try {
					JSONObject jsonObject = new JSONObject();
					// Only non-empty values are sent, so a phone submission carries "phone1" and
					// "uuid", and a name submission carries "name" and "uuid".
					if (!TextUtils.isEmpty(phone)) {
						jsonObject.put("phone1", phone);
					}
					if (!TextUtils.isEmpty(name)) {
						jsonObject.put("name", name);
						// The name is the user's own: it is kept as the user's nickname before the
						// request is made, so it stays set even if the update fails.
						Person self = MyApplication.getInstance().getUserPerson();
						self.setNickname(name);
						PrefUtils.saveSelfPerson(getActivity(), self, true);
					}
					jsonObject.put("uuid", wishDetail.getPerson()
							.getUuid());
					// An empty name with selfWish false means a phone entered for someone else's
					// page. Every other case updates the existing person.
					if (!selfWish && TextUtils.isEmpty(name)) {
						BirthdayApi.addBirthBuddy(session.getUid(),
								session.getToken(),
								jsonObject, new ApiCallback<BirthBuddyResp>() {
									@Override
									public void onSuccess(int statusCode, BirthBuddyResp resp) {
										dismissLoading();
										if (getActivity() == null || getActivity().isFinishing()) {
											return;
										}
										if (resp == null) {
											return;
										}
										PersonManager.getInstance()
												.notifyChanged();
										if (resp.getPersons() != null && resp
												.getPersons()
												.size() > 0) {
											// The first returned person's birthday id replaces the
											// current one, so later loads use the id the server
											// returned.
											birthdayPersonId = resp
													.getPersons()
													.get(0)
													.getBirthdayId();
										}
										// Writing the phone into the cached detail lets the phone
										// gate pass at once, without waiting for the reload.
										if (!TextUtils.isEmpty(phone)) {
											wishDetail.getPerson()
													.setPhone(phone);
										}
										// With the nickname still empty, the name dialog opens
										// with the same callback. Its submission re-enters
										// submitContact and finishes the chain there.
										if (TextUtils
												.isEmpty(MyApplication
														.getInstance()
														.getUserPerson()
														.getNickname())) {
											showNameDialog(callback);
											return;
										}
										loadWishDetail();
										// Login is required only for the card (2) and the red
										// packet (3). After login, onActivityResult resumes only
										// the card.
										if (pendingType == 2
												|| pendingType == 3) {
											if (!isUserLoggedIn()) {
												promptLogin();
												return;
											}
										}
										// Only this branch checks Weixin binding before running
										// the callback; the updatePerson branch below does not.
										if (pendingType == 2) {
											if (!checkWeixinBind()) {
												return;
											}
										}
										if (callback != null) {
											callback.run();
										}
									}

									@Override
									public void onError(BirthdayPlusException e) {
										dismissLoading();
									}

									@Override
									public void onStart() {

									}
								});
					} else {
						BirthdayApi.updatePerson(session.getUid(),
								session.getToken(),
								jsonObject, new ApiCallback<Person>() {
									@Override
									public void onSuccess(int statusCode, Person person) {
										dismissLoading();
										if (getActivity() == null || getActivity().isFinishing()) {
											return;
										}
										if (person == null) {
											return;
										}
										PersonManager.getInstance().notifyChanged();
										// The returned person's birthday id replaces the current
										// one for every later request.
										birthdayPersonId = person.getBirthdayId();
										if (!TextUtils.isEmpty(phone)) {
											wishDetail.getPerson().setPhone(phone);
										}
										// Only a phone-only submission sends the user on to the
										// name dialog. A name submission has set the nickname.
										if (TextUtils.isEmpty(name) && TextUtils.isEmpty(MyApplication.getInstance().getUserPerson().getNickname())) {
											showNameDialog(callback);
											return;
										}

										loadWishDetail();

										if (pendingType == 2
												|| pendingType == 3) {
											if (!isUserLoggedIn()) {
												promptLogin();
												return;
											}
										}
										if (callback != null) {
											callback.run();
										}
									}

									@Override
									public void onError(BirthdayPlusException e) {
										dismissLoading();
									}

									@Override
									public void onStart() {

									}
								});
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onStart() {
				showLoading("");
			}
		});
        }

    /**
     * Request code 2 tells onActivityResult to check the falling red packet and to resume a
     * pending card action when the login screen closes.
     */
    private void promptLogin() {
        showToast("请先登录");
        Intent loginIntent = new Intent();
        loginIntent.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(loginIntent, 2);
    }

    /**
     * Reuses the phone dialog layout for name entry, with the contact picker hidden. Like the
     * phone dialog it is built once, and its confirm button runs the callback from the latest call.
     */
    private void showNameDialog(final PendingAction callback) {
        namePending = callback;
        if (nameDialog == null) {
            nameDialog = new Dialog(getActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = nameDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            nameDialog.getWindow().setAttributes(lp);
            nameDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            nameDialog.setContentView(R.layout.dialog_wish_phone);
            nameDialog.setCanceledOnTouchOutside(false);
            final EditText nameInput = (EditText) nameDialog
                    .findViewById(R.id.et_phone);
            TextView title = (TextView) nameDialog.findViewById(com.health.liaoyu.R.id.tv_title);

            nameInput.setHint("请填写您的名称");
            // The hint and title are set once at build time and do not change with selfWish.
            title.setText("为了保证寿星能收到祝福，\n请完善您的姓名");

            nameDialog.findViewById(R.id.iv_delete)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            nameDialog.dismiss();
                        }
                    });
            // The name dialog reuses the phone layout, so the contact-picker button is hidden
            // here.
            View add = nameDialog.findViewById(R.id.iv_addContact);
            add.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(add, View.GONE);
            nameDialog.findViewById(R.id.btn_confirm)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (TextUtils.isEmpty(nameInput.getText()
                                    .toString()
                                    .trim())) {
                                showToast("请输入姓名");
                                return;
                            }
                            // Passes an empty phone, so submitContact sends only the name and also
                            // saves it as the user's nickname.
                            submitContact(nameInput.getText()
                                    .toString()
                                    .trim(), "", namePending);
                            nameDialog.dismiss();
                        }
                    });
        }
        if (!nameDialog.isShowing()) {
			nameDialog.show();
			VdsAgent.showDialog(nameDialog);
        }
    }

    /**
     * The dialog shell is built once, but its views are looked up and its listeners attached on
     * every call, so the confirm button acts on the latest item. The edit box is prefilled with
     * the item's content, and the trimmed, edited text is written back into the item before it is
     * sent.
     */
    private void showWishSendDialog(final WishBlessItem item) {
        if (sendDialog == null) {
            sendDialog = new Dialog(getActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = sendDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            sendDialog.getWindow().setAttributes(lp);
            sendDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            sendDialog.setContentView(R.layout.dialog_wish_send);
            sendDialog.setCanceledOnTouchOutside(false);
            sendDialog.findViewById(R.id.iv_delete)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            sendDialog.dismiss();
                        }
                    });
        }
        lockIcon = (ImageView) sendDialog.findViewById(R.id.iv_lock);
        publicText = (TextView) sendDialog.findViewById(R.id.tv_public);
        LinearLayout wishLayout = (LinearLayout) sendDialog.findViewById(R.id.wishLayout);
        final EditText content = (EditText) sendDialog.findViewById(R.id.et_content);
        ImageView ivWishTitle = (ImageView) sendDialog.findViewById(R.id.iv_wishTitle);
        // Must run after lockIcon and publicText are assigned above, because it writes to both.
        refreshPublicToggle();
        wishLayout.removeAllViews();
        wishLayout.addView(createWishTag(
                item.getColorType(), item.getName(), item
                        .getContent()));
        content.setText(item.getContent());
        ivWishTitle.setImageResource(selfWish ? R.drawable.icon_dialog_bless : R.drawable.icon_dialog_wish);
        // isPublic is a field, so the visibility choice carries over to the next time the dialog
        // opens.
        publicText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                isPublic = !isPublic;
                refreshPublicToggle();
            }
        });
        sendDialog.findViewById(R.id.btn_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Blank text is refused with a toast and the dialog stays open.
                        if (TextUtils.isEmpty(content.getText().toString().trim())) {
                            showToast("请填写祝福语");
                            return;
                        }
                        item.setContent(content.getText().toString().trim());
                        // The user's own page sends a wish for oneself; any other page sends a
                        // blessing to the birthday person.
                        if (selfWish) {
                            sendSelfWish(item);
                        } else {
                            sendWish(item);
                        }
                        sendDialog.dismiss();
                    }
                });
        if (!sendDialog.isShowing()) {
			sendDialog.show();
			VdsAgent.showDialog(sendDialog);
        }
    }

    /**
     * Starts as true and is sent to the server as 1 when true and 0 when false.
     */
    private boolean isPublic = true;

    /**
     * Labels differ by page: the user's own page toggles between public and not public, and
     * another person's page between visible to all and visible only to the birthday person. The
     * lock icon follows isPublic in both cases.
     */
    private void refreshPublicToggle() {

        if (selfWish) {
            if (isPublic) {
                publicText.setText("公开");
            } else {
                publicText.setText("不公开");
            }
        } else {
            if (isPublic) {
                publicText.setText("全部可见");
            } else {
                publicText.setText("仅寿星可见");
            }
        }
        lockIcon.setImageResource(isPublic ? R.drawable.icon_wish_unlock : R.drawable.icon_wish_lock);
    }

    /**
     * Sends the item's colour type, name, edited content and public flag. Only a "status" value of
     * "0" in the response shows result dialog type 1 and reloads the detail so the feed includes
     * the new wish.
     */
    private void sendSelfWish(final WishBlessItem item) {

        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
			
			@Override
			public void onError(BirthdayPlusException e) {
				
				dismissLoading();
			}
			
			@Override
			public void onSuccess(UserSession session) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (session == null) {
					return;
				}
				BirthdayApi.sendSelfWish(session.getUid(),
						session.getToken(), birthdayPersonId,
						item.getColorType(), item.getName(), item
								.getContent(),
						isPublic ? 1 : 0,
						new ApiCallback<BaseResp>() {
				
				@Override
				public void onSuccess(int statusCode, BaseResp resp) {
					dismissLoading();
					CommonUtils.onEvent(getActivity(), "happybirthday_success_wish_self");
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					if (resp == null) {
						return;
					}
					if ("0".equals(resp.getString("status"))) {
						showResultDialog(1);
						loadWishDetail();
					}
					
				}
				@Override
				public void onError(BirthdayPlusException e) {
					dismissLoading();
				}

				@Override
				public void onStart() {
				}
			});
}
	@Override
	public void onStart() {
		showLoading("");
		
	}
});
    }

    /**
     * Takes the same arguments as sendSelfWish but calls BirthdayApi.sendWish. A "status" of "0"
     * likewise shows result type 1 and reloads the detail.
     */
    private void sendWish(final WishBlessItem item) {

        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
			
			@Override
			public void onError(BirthdayPlusException e) {
				
				dismissLoading();
			}
			
			@Override
			public void onSuccess(UserSession session) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (session == null) {
					return;
				}
				BirthdayApi.sendWish(session.getUid(),
						session.getToken(), birthdayPersonId,
						item.getColorType(), item.getName(), item
								.getContent(),
						isPublic ? 1 : 0,
						new ApiCallback<BaseResp>() {

							@Override
							public void onSuccess(int statusCode, BaseResp resp) {
								CommonUtils.onEvent(getActivity(), "happybirthday_success_wish");
								dismissLoading();
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}
								if (resp == null) {
									return;
								}
								if ("0".equals(resp.getString("status"))) {
									showResultDialog(1);
									loadWishDetail();
								}
							}

							@Override
							public void onError(BirthdayPlusException e) {
								dismissLoading();
							}

							@Override
							public void onStart() {

							}
						});
			}
			
			@Override
			public void onStart() {
				showLoading("");
			}
		});
    }

    /**
     * Built once, so the share label chosen from selfWish keeps its build-time value. The title,
     * text and icon are set on each call from the code: 1 for a wish or blessing, 2 for a card, 3
     * for a red packet. Any other code leaves the previous texts.
     */
    private void showResultDialog(int code) {
        if (successDialog == null) {
            successDialog = new Dialog(getActivity(),
                    android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = successDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            successDialog.getWindow().setAttributes(lp);
            successDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            successDialog.setContentView(R.layout.dialog_wish_success);
            successDialog.setCanceledOnTouchOutside(false);
            ImageView ivArrow = (ImageView) successDialog.findViewById(R.id.iv_arrow);
            ImageView ivShare = (ImageView) successDialog.findViewById(R.id.iv_share);
            TextView tvShare = (TextView) successDialog.findViewById(R.id.tv_share);
            tvShare.setText(selfWish ? "喊好友为我庆生" : "喊好友为寿星庆生");
            ivArrow.setImageBitmap(ThemeUtils.tintBitmap(getActivity(),
                    R.drawable.group_arrow_down,
                    getResources().getColor(R.color.red)));
            ivShare.setImageBitmap(ThemeUtils.tintBitmap(getActivity(),
                    R.drawable.icon_forum_share,
                    getResources().getColor(R.color.white)));
            successDialog.findViewById(R.id.iv_delete)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            successDialog.dismiss();
                        }
                    });
            // The dialog is dismissed before share runs, so a phone dialog opened by share is not
            // stacked under it.
            successDialog.findViewById(R.id.shareLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    successDialog.dismiss();
                    share();
                }
            });
        }
        TextView tvTitle = (TextView) successDialog.findViewById(R.id.tv_resuleTitle);
        TextView tvText = (TextView) successDialog.findViewById(R.id.tv_resuleText);
        ImageView ivWishTitle = (ImageView) successDialog.findViewById(R.id.iv_wishTitle);
        switch (code) {
            case 1:
                ivWishTitle.setImageResource(R.drawable.icon_title_wish);
                tvTitle.setText(selfWish ? "您已许下愿望" : "祝福成功");
                tvText.setText(selfWish ? "- 今年一定会实现哦 -" : "- 我们会在生日当天送上您的祝福 -");
                break;
            case 2:
                ivWishTitle.setImageResource(R.drawable.icon_title_card);
                tvTitle.setText("祝福成功");
                tvText.setText("- 我们会在生日当天送上您的祝福 -");
                break;
            case 3:
                ivWishTitle.setImageResource(R.drawable.icon_title_redpacket);
                tvTitle.setText("祝福成功");
                tvText.setText("- 谢谢你，寿星一定很开心 -");
                break;
        }

        if (!successDialog.isShowing()) {
			successDialog.show();
			VdsAgent.showDialog(successDialog);
        }
    }

    /**
     * Opens a single-choice contact picker. Request code 1 brings a Person back to
     * onActivityResult, which writes its phone into phoneInput.
     */
    private void openContactPicker() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ImportFromContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, 1);
    }

    /**
     * Hides the feed title when there are no entries. Otherwise a new WishDynamicAdapter receives
     * selfWish along with the items.
     */
    private void showMovements(ArrayList<WishDynamicEntity> items) {
        if (items == null || items.size() == 0) {
            movementTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(movementTitle, View.GONE);
            return;
        }
        movementTitle.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(movementTitle, View.VISIBLE);
        listMovement.setAdapter(new WishDynamicAdapter(
                getActivity(), selfWish, items));
    }

    /**
     * Requires a loaded detail with share data and the birthday person's phone; without the phone
     * it opens the phone dialog and calls itself again afterwards. A missing share image is
     * generated and stored on the ShareEntity, so later shares reuse it until a reload replaces
     * wishDetail.
     */
    public void share() {
        if (wishDetail == null) {
            return;
        }
        if (wishDetail.getShareEntity() == null) {
            return;
        }
        if (TextUtils.isEmpty(wishDetail.getPerson()
                .getPhone())) {
            showPhoneDialog(new PendingAction() {
                @Override
                public void run() {
                    share();
                }
            });
            return;
        }
        ShareEntity entity = wishDetail.getShareEntity();
        if (TextUtils.isEmpty(entity.getImage())) {
            entity.setImage(ShareImageUtils.createShareImage(
                    getActivity(), selfWish, wishDetail.getPerson()));
        }
        new ShareHelper().share(entity,
                getActivity(), true);
    }

    /**
     * Code 1 is the contact picker and needs RESULT_OK plus a person with at least one phone. Code
     * 2 is the login screen and is handled for any result code; checkFallHongbao and the
     * isUserLoggedIn check below decide what happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data == null) {
                return;
            }
            Person person = (Person) data.getSerializableExtra("person");
            if (person == null) {
                return;
            }
            // The emptiness check uses the phone list, while the number written into the input
            // comes from getPhone().
            if (person.getPhoneList() == null || person.getPhoneList()
                    .size() == 0) {
                return;
            }
            if (phoneInput != null) {
                phoneInput.setText(person.getPhone());
            }
        } else if (requestCode == 2) {
            checkFallHongbao();
            // Only a pending card action resumes after login, and it passes the same Weixin check
            // as a direct click.
            if (pendingType != 2) {
                return;
            }
            if (!isUserLoggedIn()) {
                return;
            }
            if (!checkWeixinBind()) {
                return;
            }
            openMiniProgram();
        }
    }

    /**
     * Also refreshes user, which bindSns later updates. A missing Weixin entry, or one without an
     * sns name, counts as unbound. The alert's confirm button starts Weixin authorization, and
     * this method returns false at once without waiting.
     */
    private boolean checkWeixinBind() {

        user = MyApplication.getInstance().getUserAccount();
        SnsEntity wx = CommonUtils.getSns(SnsEntity.WEIXIN);
        if (wx == null
                || TextUtils.isEmpty(wx.getSnsName())) {
            DialogUtils.showAlertDialog(getActivity(), "提示", "请先绑定微信再使用", "确定", new DialogCallbacks.DialogClickListener() {
                @Override
                public void onClick(int which) {
                    sendWxAuth();
                }
            }, "取消", null);
            return false;
        }
        return true;
    }

    /**
     * Requests the snsapi_userinfo scope. The resulting code comes back through the
     * "com.health.weixin" broadcast to exchangeWxCode.
     */
    private void sendWxAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi.sendReq(req);
    }

    /**
     * Makes sure user is set even when checkWeixinBind has not run, then trades the code for an
     * access_token and openid. Both must be non-empty before binding, which starts with force
     * false.
     */
    public void exchangeWxCode(String code) {
        if (user == null) {
            user = MyApplication.getInstance().getUserAccount();
        }
        BirthdayApi.getWeixinToken(code, new ApiCallback<BaseResp>() {

            @Override
            public void onSuccess(int statusCode, BaseResp resp) {
                if (resp == null) {
                    return;
                }
                String accessToken = resp.getString("access_token"), openId = resp.getString("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId)) {
                    return;
                }
                bindSns(SnsEntity.WEIXIN, openId, accessToken, false);
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * On success, a new SnsEntity is added to user and saved, and for Weixin the profile is then
     * fetched. On error 409, a dialog offers to call again with force true; any other error is
     * dropped after the loading indicator is hidden.
     */
    public void bindSns(final int type, final String openId,
                        final String token, boolean force) {
        BirthdayApi.bindSns(type, openId, token, force, new ApiCallback<BaseResp>() {

            @Override
            public void onSuccess(int statusCode, BaseResp resp) {
                dismissLoading();
                SnsEntity sns = new SnsEntity();
                sns.setType(type);
                sns.setOpenId(openId + "");
                sns.setToken(token);
                user.addSns(sns);
                PrefUtils.saveUser(getActivity(), user);
                if (type == SnsEntity.WEIXIN) {
                    fetchWeixinInfo(token, openId);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoading();
                switch (e.getCode()) {
                    case 409:
                        DialogUtils.showDialog(getActivity(),
                                "",
                                e.getMessage(),
                                "修改", new DialogCallbacks.DialogClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        bindSns(type, openId, token, true);
                                    }

                                }, "取消", null);
                        break;

                }
            }

            @Override
            public void onStart() {
                showLoading("请稍候...");
            }

        });
    }

    /**
     * Fills the user's nickname from Weixin only when it is empty, and sets the avatar only when
     * getHeadImageUrl() is empty. It then copies the sns name into the saved Weixin entry, which
     * is the value checkWeixinBind tests.
     */
    private void fetchWeixinInfo(String token, String openId) {
        BirthdayApi.getWeixinInfo(token, openId, new ApiCallback<WeixinInfo>() {

            @Override
            public void onSuccess(int statusCode, WeixinInfo resp) {
                Person person = MyApplication.getInstance().getUserPerson();
                if (StringUtils.isEmpty(person.getNickname())) {
                    person.setNickname(resp.getNickname());
                }
                if (StringUtils.isEmpty(person.getHeadImageUrl())) {
                    person.setAvatar(resp.getHeadImageUrl());
                }
                PrefUtils.saveSelfPerson(getActivity(), person, true);
                SnsEntity weixin = findSnsEntity(
                        SnsEntity.WEIXIN, user.getSnsList());
                if (weixin != null) {
                    weixin.setSnsName(resp.getSnsName());
                    PrefUtils.saveUser(getActivity(), user);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                showToast("获取微信信息失败");
            }

            @Override
            public void onStart() {

            }

        });
    }

    /**
     * Returns the first entry of the given type, or null for a null or empty list or when no entry
     * matches.
     */
    public SnsEntity findSnsEntity(int type, ArrayList<SnsEntity> items) {
        if (items == null || items.size() == 0) {
            return null;
        }
        for (SnsEntity item : items) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Runs only for a logged-in user, and only until one falling red packet has been shown. A
     * response "code" of "1" opens FallHongbaoFragment with the returned ticket; when that
     * fragment reports items, FallHongbaoResultFragment shows them.
     */
    public void checkFallHongbao() {
        if (!isUserLoggedIn()) {
            return;
        }
        if (fallHongbaoShown) {
            return;
        }
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
			
			@Override
			public void onError(BirthdayPlusException e) {
				
				
			}
			
			@Override
			public void onSuccess(UserSession session) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (session == null) {
					return;
				}
				BirthdayApi.checkFallHongbao(session.getUid(),
						session.getToken(), birthdayPersonId,
						new ApiCallback<BaseResp>() {
							
							@Override
							public void onSuccess(int statusCode, BaseResp resp) {
								if (getActivity() == null || getActivity().isFinishing()) {
									return;
								}
								if (resp == null) {
									return;
								}
								if (wishDetail == null) {
									return;
								}
								if ("1".equals(resp.getString("code"))) {
									String ticket = resp.getString("ticket");
									FallHongbaoFragment df = FallHongbaoFragment.newInstance(birthdayPersonId,
											ticket, wishDetail.getPerson());
									df.setListener(new FallHongbaoFragment.ItemsCallback() {
										@Override
										public void onItems(JSONArray items) {
											if (items == null) {
												return;
											}
											FallHongbaoResultFragment df = FallHongbaoResultFragment.newInstance(items,
													wishDetail.getPerson());
											FragmentManager fm = getActivity().getSupportFragmentManager();
											df.show(fm, "result");
											VdsAgent.showDialogFragment(df, fm, "result");
										}
									});
									// The shown flag is set only after the dialog opens
									// successfully. A failure to show is caught, so a later call
									// may try again.
									try {
										FragmentManager manager = getActivity().getSupportFragmentManager();
										df.show(manager, "");
										VdsAgent.showDialogFragment(df, manager, "");
										CommonUtils.onEventWithLabel(getActivity(), "fallhongbao_enter", "force");
										fallHongbaoShown = true;
									} catch (Exception e) {
									}
								}
							}
							@Override
							public void onError(BirthdayPlusException e) {
								
							}
							@Override
							public void onStart() {
								
							}
						});
			}
			
			@Override
			public void onStart() {
				
				
			}
		});
    }
}
