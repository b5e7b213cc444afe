/*
 * Account settings screen that shows the logged-in user's ID, phone, email, password entry and
 * Sina/WeChat/QQ bindings, and lets the user bind or unbind each one, set or change a password,
 * request identity certification, erase data and log out. Each onResume first redraws from the
 * locally stored account through refreshBindings. If the network is up, refreshLogin then reloads
 * the account with the saved token once per activity instance, redraws again and asks
 * checkPasswordStatus which password item to show. Binding flows all end in bindAccount: a WeChat
 * code arrives by broadcast into bindWeixinByCode, and a QQ login result arrives through
 * qqListener. A successful bind or unbind changes and saves currentAccount, then calls onResume to
 * redraw. currentAccount, hasPassword and userInfoLoaded are the state these callbacks share.
 */
package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.LoginResp;
import com.health.liaoyu.new_liaoyu.compose.login.LoginStartActivity;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.sns.SnsAuthFactory;
import com.health.liaoyu.sns.SnsAuthHandler;
import com.health.liaoyu.utils.AppRefresher;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AccountManagerActivity extends BaseActivity {

    TextView accountIdText;

    Button logoffButton;

    /**
     * Created and registered in onCreate; the WeChat bind click sends its auth request through
     * this instance.
     */
    IWXAPI weixinApi;

    /**
     * QQ SDK instance created in onCreate; used to start login, to forward activity results to
     * qqListener, and to log out after an unbind.
     */
    Tencent tencent;

    /**
     * Injected by ButterKnife.bind in onCreate, so it is null before that call; initViews attaches
     * the click that opens the unregister page.
     */
    @BindView(R.id.delete)
    LinearLayout delete;

    @BindView(R.id.llDeleteRecord)
    LinearLayout llDeleteRecord;

    /**
     * Requires a logged-in user, otherwise only shows a toast. Asks the server for
     * "certify_state": "0" opens UserCertifyActivity, "1" reports that certification is done, and
     * any other value or a null response does nothing. The loading dialog opens in onStart and
     * closes on both success and error.
     */
    private void queryCertifyState() {

        if (!MyApplication.getInstance().isLoggedIn()) {
            showToast("请先登录");
            return;
        }

        BirthdayApi.getCertifyState(new ApiCallback<BaseResp>() {

            @Override
            public void onSuccess(int errorCode, BaseResp error) {
                // The dialog is dismissed before the isFinishing check, so it is closed even when
                // the screen is already going away.
                dismissLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                if (error == null)
                    return;

                // Although named error, this parameter is the success response, and the state is
                // read from its data.
                String state = error.getData("certify_state");

                if ("0".equals(state)) {
                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, UserCertifyActivity.class);
                    startActivity(intent);
                } else if ("1".equals(state)) {
                    showToast("已完成认证");
                }

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        });
    }

    /**
     * Passed to startActivityForResult when ChangePasswordActivity is opened; the parameter of the
     * same name in onActivityResult hides this field there.
     */
    private final int requestCode = 1;

    //账号信息是否已刷新
    boolean userInfoLoaded = false;

    /**
     * Page name reported to the analytics agent in onPause.
     */
    String pageName = "AccountManagerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated layout
        // uses it.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_manager_layout);
        // Must follow setContentView because it fills the @BindView fields from the inflated
        // layout, and initViews uses delete and llDeleteRecord right away.
        ButterKnife.bind(this);
        setTitle("我的帐号");

        //初始化qq
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        // Handler used later for the Sina logout after an unbind and to receive activity results.
        snsAuthHandler = SnsAuthFactory.create(this, 0);

        //初始化微信
        weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        weixinApi.registerApp("YOUR_WX_APP_ID");
        // From API 33 a runtime receiver has to declare whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app. Older versions take no
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(weixinReceiver, new IntentFilter("com.health.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(weixinReceiver, new IntentFilter("com.health.weixin"));
        }

        // Runs after binding and registration; account-specific text and listeners are set later,
        // in refreshBindings on each resume.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered unconditionally in onCreate, so unregistering here always
        // matches that registration.
        unregisterReceiver(weixinReceiver);
        super.onDestroy();
    }

    TextView emailText;
    TextView bindPhoneText;
    TextView phoneNameText;
    TextView sinaText;
    TextView qqText;
    TextView weixinText;
    TextView emailNameText;
    TextView sinaNameText;
    TextView weixinNameText;
    TextView qqNameText;
    LinearLayout passwordLayout;
    LinearLayout changeEarPasswordLayout;

    /**
     * Looks up the views once and attaches the listeners that do not depend on account data;
     * refreshBindings and the password methods rely on these fields being set.
     */
    public void initViews() {

        changeEarPasswordLayout = findViewById(R.id.changeEardPsd);
        changeEarPasswordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AccountManagerActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.app.example/account/pay_password");
                // FLAG_ACTIVITY_NO_USER_ACTION stops this activity from getting onUserLeaveHint
                // when the browser is opened.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);

            }
        });

        accountIdText = findViewById(R.id.accountIDNumber);
        bindPhoneText = findViewById(R.id.accountPhoneNumber);
        phoneNameText = findViewById(R.id.accountPhoneName);
        emailText = findViewById(R.id.account_email);
        emailNameText = findViewById(R.id.accountEmailName);
        sinaNameText = findViewById(R.id.accountSinaName);
        sinaText = findViewById(R.id.account_sina);
        weixinNameText = findViewById(R.id.accountWeixinName);
        weixinText = findViewById(R.id.account_weixin);
        qqNameText = findViewById(R.id.account_qq_name);
        qqText = findViewById(R.id.account_qq);
        passwordLayout = findViewById(R.id.change_password);
        logoffButton = findViewById(R.id.logoff);

        findViewById(R.id.certifyLayout).setOnClickListener(view -> queryCertifyState());
        delete.setOnClickListener(view -> CommonUtils.openUrl(this, "https://link.example/unregister"));
        // Shows a two-choice dialog: the first button opens CleanRecordActivity, the second opens
        // the same unregister page as the delete row.
        llDeleteRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogUtils.showOptionDialog(AccountManagerActivity.this, "",
                        "如果您执行抹除数据,请使用抹除数据\n功能.此功能会帮您抹除所有相关记录.",
                        "抹除数据", new DialogCallbacks.DialogClickListener() {

                            @Override
                            public void onClick(int index) {
                                startActivity(new Intent(AccountManagerActivity.this, CleanRecordActivity.class));
                            }
                        }, "注销账号", new DialogCallbacks.DialogClickListener() {

                            @Override
                            public void onClick(int index) {
                                CommonUtils.openUrl(AccountManagerActivity.this, "https://link.example/unregister");
                            }
                        });
            }
        });

    }

    /**
     * The cached account is drawn first so the screen is never empty. Offline, the password rows
     * are hidden. Online, refreshLogin may load fresh data and redraw a second time. bindAccount
     * and unbindAccount also call this method directly to redraw.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshBindings();

        if (!BirthdayApi.isNetworkAvailable(getApplicationContext())) {

            hideSecurityViews();

        } else {

            refreshLogin();

        }

    }


    /**
     * Nothing else in this class makes changeEarPasswordLayout visible again; passwordLayout comes
     * back only through updatePasswordState or showChangePasswordItem.
     */
    private void hideSecurityViews() {
        passwordLayout.setVisibility(View.GONE);
        changeEarPasswordLayout.setVisibility(View.GONE);

    }

    /**
     * Runs only when logged in and not yet loaded. onStart and onError are empty, so a failed
     * token login leaves the screen on the cached account with no message.
     */
    public void refreshLogin() {
        if (MyApplication.getInstance().isLoggedIn() && !userInfoLoaded) {

            BirthdayApi.loginWithToken(PrefUtils.getToken(getApplicationContext()),
                    new ApiCallback<LoginResp>() {

                        @Override
                        public void onSuccess(int errorCode, LoginResp respData) {
                            if (respData == null || isFinishing()) {
                                return;
                            }
                            // Set before redrawing so that the onResume that bindAccount or
                            // unbindAccount triggers later skips another token login.
                            userInfoLoaded = true;
                            PrefUtils.saveAccount(getApplicationContext(),
                                    respData.getAccount());
                            refreshBindings();
                            // Called after refreshBindings because updatePasswordState reads
                            // currentAccount, which refreshBindings sets.
                            checkPasswordStatus();
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(
                                BirthdayPlusException exception) {
                        }

                    });

        }
    }


    /**
     * Looked up only in updatePasswordState, so showChangePasswordItem changes the label only if
     * updatePasswordState has run before it on this instance.
     */
    private TextView passwordHintView;

    /**
     * Setting hasPassword to true makes a click on passwordLayout open NewChangePasswordActivity
     * instead of the set-password screen.
     */
    private void showChangePasswordItem() {
        hasPassword = true;

        if (passwordHintView != null) {
            passwordHintView.setText("修改密码");
        }
        passwordLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Status "1" means a password exists and shows the change item. An empty status, any other
     * number or an error falls back to updatePasswordState. For example, "0" leads to
     * updatePasswordState.
     */
    private void checkPasswordStatus() {
        BirthdayApi.getStatus("password", new ApiCallback<BaseResp>() {


            @Override
            public void onSuccess(int errorCode, BaseResp response) {


                String status = response.getData("status");
                if (StringUtils.isEmpty(status)) {
                    updatePasswordState();
                    return;
                }

                if (Integer.valueOf(status) == 1) {
                    showChangePasswordItem();
                } else {
                    updatePasswordState();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(BirthdayPlusException exception) {

                updatePasswordState();
            }
        });
    }

    /**
     * Offers "set password" only when a phone is bound, or when an email is present and its status
     * is 1; otherwise the row is hidden. hasPassword is reset to false in both cases.
     */
    public void updatePasswordState() {

        hasPassword = false;
        if (currentAccount.isPhoneBound() || (!TextUtils.isEmpty(currentAccount.getEmail()) && currentAccount.getEmailStatus() == 1)) {
            passwordHintView = findViewById(R.id.passwordHint);
            passwordLayout.setVisibility(View.VISIBLE);
            passwordHintView.setText("设置密码");
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Set on every refreshBindings from MyApplication; the bind, unbind and WeChat info callbacks
     * change it in place and save it with PrefUtils.saveAccount.
     */
    UserAccount currentAccount;

    /**
     * Redraws every row from currentAccount and replaces all click listeners each time. Anonymous
     * listeners read currentAccount when clicked, so they act on whatever account the latest
     * redraw loaded.
     */
    public void refreshBindings() {

        currentAccount = MyApplication.getInstance().getAccount();

        //帐号ID
        accountIdText.setText("" + currentAccount.getUserId());

        //手机号
        String pnameString = "绑定手机号";
        if (currentAccount.isPhoneBound()) {
            pnameString = currentAccount.getPhone() + "   修改绑定";
        }

        // Html.fromHtml parses the text as markup before display.
        bindPhoneText.setText(Html.fromHtml(pnameString));

        bindPhoneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked again at click time against the current currentAccount: bound opens
                // NewPhoneRegistActivity with type 3, unbound opens RegisterByPhoneActivity with
                // type 1.
                if (currentAccount.isPhoneBound()) {

                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, NewPhoneRegistActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, RegisterByPhoneActivity.class);
                    intent.putExtra("type", 1);


                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);


                    startActivity(intent);

                }

            }

        });

        //email
        if (TextUtils.isEmpty(currentAccount.getEmail())) {
            emailText.setText("去绑定邮箱");
            emailText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    intent.setClass(AccountManagerActivity.this, VerifyEmailActivity.class);

                    intent.putExtra("type", 0);

                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);


                    startActivity(intent);


                }
            });
        } else if (currentAccount.getEmailStatus() == 1) {
            emailText.setText(maskEmail(currentAccount.getEmail()) + "   更改绑定");
            emailText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    intent.setClass(AccountManagerActivity.this, VerifyEmailActivity.class);

                    intent.putExtra("type", 1);

                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    startActivity(intent);

                }
            });
        } else {
            emailText.setText(maskEmail(currentAccount.getEmail()) + "   去验证");
            emailText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    intent.setClass(AccountManagerActivity.this, VerifyEmailActivity.class);

                    intent.putExtra("type", 2);

                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                    startActivity(intent);

                }
            });
        }
        // May be null or empty; findSnsEntity returns null in that case, so every platform then
        // shows the unbound state.
        ArrayList<SnsEntity> conns = currentAccount.getSnsList();

        //sina 的绑定信息
        SnsEntity sinaEntity = findSnsEntity(SnsEntity.SINA, conns);
        //如果没有绑定
        if (sinaEntity == null) {

            sinaNameText.setText("新浪微博");
            sinaText.setText("绑定");
            sinaText.setTextColor(getResources().getColor(R.color.red));
            sinaText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });


        } else {

            if (StringUtils.isEmpty(sinaEntity.getNickname())) {
                sinaNameText.setText("新浪微博");
            } else {
                sinaNameText.setText("新浪微博（" + sinaEntity.getNickname() + "）");
            }

            sinaText.setText("解除绑定");
            sinaText.setTextColor(getResources().getColor(R.color.grey));
            // The type and openId are fixed when the row is drawn, so an unbind acts on the entry
            // as it stood at the last redraw.
            sinaText.setOnClickListener(new UnbindListener(SnsEntity.SINA, sinaEntity.getOpenId()));

        }

        //weixin 微信
        SnsEntity weixinEntity = findSnsEntity(SnsEntity.WEIXIN, conns);
        if (weixinEntity == null) {

            weixinText.setText("绑定");
            weixinNameText.setText("微信");
            weixinText.setTextColor(getResources().getColor(R.color.red));
            weixinText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Asks the WeChat app for user-info authorization. The broadcast receiver
                    // registered in onCreate expects a "code" extra from a later broadcast and
                    // passes it to bindWeixinByCode.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "bond";
                    weixinApi.sendReq(req);

                }
            });

        } else {
            if (StringUtils.isEmpty(weixinEntity.getNickname())) {
                weixinNameText.setText("微信");
            } else {
                weixinNameText.setText("微信（" + weixinEntity.getNickname() + "）");
            }
            weixinText.setTextColor(getResources().getColor(R.color.grey));
            weixinText.setText("解除绑定");
            weixinText.setOnClickListener(new UnbindListener(SnsEntity.WEIXIN, weixinEntity.getOpenId()));
        }

        //QQ
        SnsEntity qqEntity = findSnsEntity(SnsEntity.QQ, conns);
        if (qqEntity == null) {
            qqNameText.setText("QQ");
            qqText.setText("绑定");
            qqText.setTextColor(getResources().getColor(R.color.red));
            qqText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts QQ login only when the SDK has no valid session. The result reaches
                    // qqListener through Tencent.onActivityResultData in onActivityResult.
                    if (!tencent.isSessionValid()) {
                        tencent.login(AccountManagerActivity.this, "get_user_info", qqListener);
                    }
                }
            });
        } else {

            if (StringUtils.isEmpty(qqEntity.getNickname())) {
                qqNameText.setText("QQ");
            } else {
                qqNameText.setText("QQ（" + qqEntity.getNickname() + "）");
            }
            qqText.setTextColor(getResources().getColor(R.color.grey));
            qqText.setText("解除绑定");
            qqText.setOnClickListener(new UnbindListener(SnsEntity.QQ, qqEntity.getOpenId()));

        }

        // hasPassword picks the target. True opens the change screen directly. False opens
        // ChangePasswordActivity for a result with requestCode 1 and passes the flag as
        // "passwordStatus".
        passwordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (hasPassword) {

                    CommonUtils.onEvent(AccountManagerActivity.this, "password_modify", "click");

                    Intent intent = new Intent(AccountManagerActivity.this, NewChangePasswordActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent();
                    intent.setClass(AccountManagerActivity.this, ChangePasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("passwordStatus", hasPassword);
                    startActivityForResult(intent, requestCode);
                }

            }
        });

        logoffButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });

    }

    /**
     * Returns the first entry whose type matches, or null for a null or empty list or no match.
     * For example, with entries of types QQ and WEIXIN, asking for SINA returns null.
     */
    public SnsEntity findSnsEntity(int type, ArrayList<SnsEntity> conns) {

        if (conns == null || conns.size() == 0) {
            return null;
        }

        for (SnsEntity entity : conns) {
            if (entity.getType() == type) {
                return entity;
            }
        }
        return null;
    }


    private SnsAuthHandler snsAuthHandler = null;

    /**
     * Ignores a null intent. The "code" extra is passed on even when it is absent, so
     * bindWeixinByCode may get null.
     */
    private final BroadcastReceiver weixinReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String code = intent.getStringExtra("code");
            bindWeixinByCode(code);

        }

    };

    /**
     * Exchanges the code for an access token and a union ID, reading the ID from "unionId" or, if
     * that is empty, from "unionid". Both values must be non-empty. The union ID becomes the
     * openId in bindAccount. Errors are dropped without feedback.
     */
    public void bindWeixinByCode(String code) {

        BirthdayApi.getWeixinToken(code, new ApiCallback<BaseResp>() {

            @Override
            public void onSuccess(int errorCode, BaseResp data) {

                if (data == null) {
                    return;
                }
                String accessToken = data.getData("access_token");

                String uid = data.getData("unionId");
                if (TextUtils.isEmpty(uid)) {
                    uid = data.getData("unionid");
                }

                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(uid)) {
                    return;
                }

                bindAccount(SnsEntity.WEIXIN, uid, accessToken, false);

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
     * 绑定
     */
    public void bindAccount(final int snsType, final String openId, final String accessToken, final boolean force) {

        // On success it adds the new entity to currentAccount, saves it, for WeChat also fetches
        // profile data, then calls onResume to redraw. A 409 error shows the server's message with
        // a "修改" button that retries with force=true. Other errors only close the loading dialog.
        BirthdayApi.bindSns(snsType, openId, accessToken, force, new ApiCallback<BaseResp>() {

            @Override
            public void onSuccess(int errorCode, BaseResp data) {
                dismissLoadingDialog();
                SnsEntity newSnsEntity = new SnsEntity();
                newSnsEntity.setType(snsType);
                // String concatenation turns a null openId into the text "null".
                newSnsEntity.setOpenId("" + openId);
                newSnsEntity.setToken(accessToken);

                currentAccount.addSns(newSnsEntity);
                PrefUtils.saveAccount(getApplicationContext(), currentAccount);

                //拉取微信信息
                if (snsType == SnsEntity.WEIXIN) {
                    fetchWeixinInfo(accessToken, openId);
                }

                // Calling onResume directly reruns refreshBindings; because userInfoLoaded is
                // usually true by now, no new token login happens.
                onResume();
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();
                if (exception.getCode() == 409) {
                    DialogUtils.showDialog(AccountManagerActivity.this, "", exception.getMessage(), "修改", new DialogCallbacks.DialogClickListener() {

                        @Override
                        public void onClick(int index) {
                            bindAccount(snsType, openId, accessToken, true);
                        }
                    }, "取消", null);
                }
            }

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }
        });

    }

    /**
     * 拉取微信信息
     */
    private void fetchWeixinInfo(String accessToken, String openId) {
        // Runs asynchronously after the redraw in bindAccount. It fills only blank location and
        // nickname fields of the stored person and sets the nickname on the saved WeChat entity,
        // so the new name appears at the next refreshBindings. Failure shows a toast.
        BirthdayApi.getWeixinInfo(accessToken, openId, new ApiCallback<WeixinInfo>() {

            @Override
            public void onSuccess(int code, WeixinInfo weixinInfo) {
                //补充本地信息
                Person person = MyApplication.getInstance().getPerson();

                if (StringUtils.isEmpty(person.getLocation())) {
                    String location = weixinInfo.getAppId();
                    person.setLocation(location);
                }

                if (StringUtils.isEmpty(person.getNickname())) {
                    String nickname = weixinInfo.getNickname();
                    person.setNickname(nickname);
                }

                SnsEntity entity = findSnsEntity(SnsEntity.WEIXIN, currentAccount.getSnsList());
                // The entity can be missing if the WeChat binding was removed before this response
                // arrived; the account is then not saved again.
                if (entity != null) {
                    entity.setNickname(weixinInfo.getSignature());
                    PrefUtils.saveAccount(AccountManagerActivity.this, currentAccount);
                }

                PrefUtils.savePerson(MyApplication.getInstance().getApplicationContext(), person, true);

            }

            @Override
            public void onError(BirthdayPlusException exception) {
                showToast("获取微信呢称失败");
            }

            @Override
            public void onStart() {
            }
        });

    }

    /**
     * Builds a prompt such as "是否解除绑定QQ帐号". An unknown type leaves the platform name out.
     * Confirming calls unbindAccount.
     */
    public void confirmUnbind(final int snsType, final String openId) {

        StringBuilder sb = new StringBuilder();
        sb.append("是否解除绑定");

        if (snsType == SnsEntity.QQ) {
            sb.append("QQ");
        } else if (snsType == SnsEntity.RENREN) {
            sb.append("人人");
        } else if (snsType == SnsEntity.SINA) {
            sb.append("新浪微博");
        } else if (snsType == SnsEntity.WEIXIN) {
            sb.append("微信");
        }

        sb.append("帐号");

        DialogUtils.showDialog(this, "", sb.toString(), "解除绑定", new DialogCallbacks.DialogClickListener() {

            @Override
            public void onClick(int index) {
                unbindAccount(snsType, openId);
            }
        }, "取消", null);

    }

    public void confirmLogout() {
        DialogUtils.showConfirmDialog(this, "确认要退出登录吗? 退出登录后将不能备份生日到云端。", new DialogCallbacks.DialogClickListener() {

            @Override
            public void onClick(int index) {
                doLogout();
            }
        });
    }

    /**
     * Clears the stored user, opens the login start screen and restarts the app through
     * AppRefresher.
     */
    private void doLogout() {
        PrefUtils.clearUser(this);
        Intent intent = new Intent();
        intent.setClass(this, LoginStartActivity.class);
        startActivity(intent);
        AppRefresher.restart(this);
    }

    /**
     * Click listener that keeps the platform type and openId of one bound row and routes the click
     * through the confirmation dialog.
     */
    class UnbindListener implements View.OnClickListener {

        int snsType;

        String openId;

        UnbindListener(int snsType, String openId) {
            this.snsType = snsType;
            this.openId = openId;
        }

        @Override
        public void onClick(View v) {
            confirmUnbind(snsType, openId);
        }

    }

    public void unbindAccount(final int snsType, final String openId) {
        // On success it removes the type from currentAccount, saves it and redraws through
        // onResume. On error it shows the server's message with a shortcut to phone binding.
        BirthdayApi.unbindSns(snsType, openId, new ApiCallback<BaseResp>() {

            @Override
            public void onSuccess(int errorCode, BaseResp data) {
                dismissLoadingDialog();

                currentAccount.removeSns(snsType);
                PrefUtils.saveAccount(getApplicationContext(), currentAccount);

                // The extra Sina cleanup runs only when the handler exists: SDK logout, removal of
                // cache files, cookie removal and deletion of WebView databases.
                if (snsAuthHandler != null && snsType == SnsEntity.SINA) {
                    snsAuthHandler.logout();

                    //清除缓存
                    File parentFile = AccountManagerActivity.this.getApplicationContext().getCacheDir();

                    if (parentFile != null && parentFile.exists() && parentFile.isDirectory()) {
                        // Deletes the direct children of the cache directory, then tries to delete
                        // the directory itself.
                        File[] files = parentFile.listFiles();
                        for (File file : files) {
                            file.delete();
                        }
                        parentFile.delete();
                    }

                    // On older Android versions CookieSyncManager.createInstance has to be called
                    // before CookieManager is used.
                    CookieSyncManager.createInstance(AccountManagerActivity.this.getApplicationContext());

                    CookieManager.getInstance().removeAllCookie();
                    Log.e("AccountManager", "delete the cookie");

                    AccountManagerActivity.this.getApplicationContext().deleteDatabase("webview.db");
                    AccountManagerActivity.this.getApplicationContext().deleteDatabase("webviewCache.db");
                    AccountManagerActivity.this.getApplicationContext().deleteDatabase("webviewCookiesChromium..db");

                }

                if (snsType == SnsEntity.QQ || tencent != null) {
                    tencent.logout(AccountManagerActivity.this.getApplicationContext());
                }

                onResume();
            }

            @Override
            public void onError(BirthdayPlusException exception) {
                dismissLoadingDialog();

                DialogUtils.showDialog(AccountManagerActivity.this, "", exception.getMessage(), "去绑定手机号",
                        new DialogCallbacks.DialogClickListener() {

                            @Override
                            public void onClick(int index) {
                                Intent intent = new Intent();
                                intent.setClass(AccountManagerActivity.this, RegisterByPhoneActivity.class);
                                intent.putExtra("type", 1);


                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);


                                startActivity(intent);

                            }
                        }, "取消", null);

            }

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }
        });

    }

    boolean hasPassword = false;

    public String maskEmail(String email) {
        String[] split = email.split("@");

        if (split.length == 1) {
            return email;
        }

        String prefix = split[0];
        String suffix = split[1];

        return prefix.substring(0, 1) + "**" + "@" + suffix;
    }

    /**
     * QQ login callbacks. onError shows the SDK's error detail and code, and onCancel does
     * nothing.
     */
    IUiListener qqListener = new IUiListener() {

        @Override
        public void onError(UiError error) {
            showToast(error.errorDetail + error.errorCode);
        }

        @Override
        public void onComplete(Object result) {
            showToast("success");
            // The result is cast to JSONObject; optString returns "" for missing keys.
            JSONObject response = (JSONObject) result;
            if (response == null) {
                return;
            }

            String token = response.optString("access_token");

            String uid = response.optString("openid");
            // The token and openid are joined before the check, so the retry toast appears only
            // when both are empty. For example, a token "t" with an empty openid still reaches
            // bindAccount.
            if (StringUtils.isEmpty(token + uid)) {
                showToast("请重试...");
                return;
            }
            bindAccount(SnsEntity.QQ, uid, token, false);

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Forwards every result to the QQ SDK and the sns handler first, then restarts the app for
     * requestCode 0 with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        if (snsAuthHandler != null) {
            snsAuthHandler.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 0 && resultCode == RESULT_OK) {

            AppRefresher.restart(this);

        }
    }

    /**
     * The home button first records the result through finishWithResult, then falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithResult();
    }

    /**
     * Guests finish without setting a result; any other user finishes with RESULT_OK.
     */
    public void finishWithResult() {
        if (!MyApplication.getInstance().isGuest()) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Closes the analytics page session under pageName.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
