package com.health.liaoyu.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.AddBirthActivity;
import com.health.liaoyu.LoginActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.NamePKActivity;
import com.health.liaoyu.NumerologyActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.WebBrowserActivity;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Discover tab. Every tile click first requires a logged-in user with a bound Weixin account. The
 * wiki and personality tiles also require a birthday on the current person.
 */
public class DiscoverFragment extends BaseHomeFragment implements View.OnClickListener {

    private static final String shareDirPath = MyApplication.getInstance().getFilesDir().getPath() + "/appdata/share/";


    private ImageView ivBaike, ivPersonality, ivNumerology, ivName;


    private IWXAPI wxApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_discover, null);
        ivBaike = contextView.findViewById(R.id.iv_baike);
        ivPersonality = contextView.findViewById(R.id.iv_personality);
        ivNumerology = contextView.findViewById(R.id.iv_numerology);
        ivName = contextView.findViewById(R.id.iv_name);
        ivBaike.setOnClickListener(this);
        ivPersonality.setOnClickListener(this);
        ivNumerology.setOnClickListener(this);
        ivName.setOnClickListener(this);
        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView, so that getActivity() is attached.
        // requestWeixinAuth depends on this field being set.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        // Registered on the activity and removed in onDestroy. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        ContextCompat.registerReceiver(getActivity(), weixinReceiver, new IntentFilter("com.health.weixin"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }


    private UserAccount userAccount;


    private final BroadcastReceiver weixinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                return;
            }
            // The extra may be absent, in which case null is passed on unchanged.
            String code = intent.getStringExtra("code");
            DiscoverFragment.this.onWeixinCode(code);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, for
        // example when onActivityCreated did not run. That case is swallowed here.
        try {
            getActivity().unregisterReceiver(weixinReceiver);
        } catch (Exception ignore) {

        }
    }

    /**
     * Returns true only when the user is logged in and the account holds a Weixin entry whose f()
     * is non-empty. Otherwise it opens login or shows a dialog offering Weixin authorization, and
     * returns false.
     */
    private boolean isWeixinBound() {
        if (!this.isUserLoggedIn()) {
            this.gotoLogin();
            return false;
        }
        // Refreshes the field that saveSnsBinding and fetchWeixinInfo later write through and
        // persist.
        userAccount = MyApplication.getInstance().getUserAccount();
        ArrayList<SnsEntity> snsList = userAccount.m();
        SnsEntity weixinEntity = this.findSnsEntity(SnsEntity.e, snsList);
        if (weixinEntity == null || TextUtils.isEmpty(weixinEntity.f())) {
            DialogUtils.b(getActivity(), "提示", "请先绑定微信再使用", "确定", new DialogCallbacks.DialogClickListener() {
                @Override
                public void onClick(int which) {

                    requestWeixinAuth();
                }
            }, "取消", null);
            return false;
        }
        return true;
    }

    private void gotoLogin() {
        this.showToast("请先登录后使用");
        Intent it = new Intent();
        it.setClass(getActivity(), LoginActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        it.putExtra("forLog", true);
        startActivity(it);
    }

    private void requestWeixinAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value is sent with the request and comes back unchanged in the response.
        req.state = "bond";
        wxApi.sendReq(req);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The check runs before the switch, so even numerology and naming need login and a Weixin
        // binding.
        if (!isWeixinBound()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_baike:
                openBaikeWiki();
                break;
            case R.id.iv_numerology:
                openNumerology();
                break;
            case R.id.iv_name:
                openNamePk();
                break;
            case R.id.iv_personality:
                openPersonalityGame();
                break;

        }
    }

    //打开百科
    private void openBaikeWiki() {
        Person person = MyApplication.getInstance().n();
        if (person == null || !person.e()) {
            openAddBirth();
            return;
        }
        Intent it = new Intent(getActivity(), WebBrowserActivity.class);
        StringBuilder extArgs = new StringBuilder();
        // Encoded so that spaces and non-ASCII characters survive in the query string.
        extArgs.append("name=" + URLEncoder.encode(person.aa()));
        SolarDate birthSolar = person.x();
        if (birthSolar != null) {
            // When f() is true, the year is left out. The personality game sends year 0 in that
            // same case.
            if (!person.f()) {
                extArgs.append("&year=" + birthSolar.k());
            }
            extArgs.append("&month=" + birthSolar.l());
            extArgs.append("&day=" + birthSolar.m());

        } else {
            // With no solar date, falls back to j()/k(), the same getters used for
            // birth_m/birth_d. Example query: name=...&month=3&day=14.
            extArgs.append("&month=" + person.j());
            extArgs.append("&day=" + person.k());
        }
        it.putExtra("url", "https://m.site.example/tool/wiki/result/common?" + extArgs.toString());
        startActivity(it);


    }

    //性格测试
    private void openPersonalityGame() {
        Person person = MyApplication.getInstance().n();
        if (person == null || !person.e()) {
            openAddBirth();
            return;
        }
        Intent it = new Intent(getActivity(), WebBrowserActivity.class);
        StringBuilder extArgs = new StringBuilder();
        extArgs.append("birth_y=" + (person.f() ? 0 : person.i())); //未知年设置为0
        extArgs.append("&birth_m=" + person.j());
        extArgs.append("&birth_d=" + person.k());
        extArgs.append("&birth_l=" + person.h());
        extArgs.append("&birth_t=" + person.n());
        extArgs.append("&name=" + URLEncoder.encode(person.aa()));
        extArgs.append("&avatar=" + URLEncoder.encode(person.al()));
        // union_id is added only for a bound Weixin entry with a non-empty f(). It is not
        // URL-encoded.
        SnsEntity weixinEntity = CommonUtils.b(SnsEntity.e);
        if (weixinEntity != null && !TextUtils.isEmpty(weixinEntity.f())) {
            extArgs.append("&union_id=" + weixinEntity.f());
        }
        it.putExtra("url", "https://m.site.example/game/character?" + extArgs.toString());
        Log.e("Discover", "https://m.site.example/game/character?" + extArgs.toString());
        startActivity(it);
    }

    //算命
    private void openNumerology() {
        startActivity(new Intent(getActivity(), NumerologyActivity.class));

    }

    //取名
    private void openNamePk() {
        startActivity(new Intent(getActivity(), NamePKActivity.class));

    }

    private void openAddBirth() {
        this.showToast("请先完善自己的生日");
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddBirthActivity.class);
        // setFlags replaces every earlier flag, and the SINGLE_TOP flag is added after it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        startActivity(intent);
        // Must follow startActivity directly so that the animation applies to that launch.
        getActivity().overridePendingTransition(
                CommonUtils.c((Context) getActivity()),
                CommonUtils.d(getActivity()));
    }


    /**
     * Exchanges the auth code. Only a response carrying both access_token and openid leads to
     * saving. A null response or a failure is dropped without feedback. The account is loaded here
     * because the broadcast can arrive before isWeixinBound has run.
     */
    public void onWeixinCode(final String code) {
        if (this.userAccount == null) {
            userAccount = MyApplication.getInstance().getUserAccount();
        }
        BirthdayApi.s(code, new com.health.liaoyu.api.a<BaseResp>() {
            @Override
            public void a() {

            }

            @Override
            public void a(int code, BaseResp data) {
                if (data == null) {
                    return;
                }
                String at = data.a("access_token");
                String openid = data.a("openid");
                if (StringUtils.b(at) || StringUtils.b(openid)) {
                    return;
                }
                DiscoverFragment.this.saveSnsBinding(SnsEntity.e, openid, at, false);

            }

            @Override
            public void a(BirthdayPlusException e) {

            }
        });
    }

    public void saveSnsBinding(final int type, final String openid, final String at, boolean edit) {
        // Loading is shown in a() before the request, and each result callback dismisses it.
        BirthdayApi.a(type, openid, at, edit, new com.health.liaoyu.api.a<BaseResp>() {
            @Override
            public void a() {
                DiscoverFragment.this.showLoading("请稍候...");

            }

            @Override
            public void a(BirthdayPlusException e) {
                DiscoverFragment.this.dismissLoading();
                // Only a 409 offers a retry, sent with edit=true. Other errors just close the
                // loading view.
                if (e.b() == 409) {
                    DialogUtils.a(DiscoverFragment.this.getActivity(), "", e.getMessage(), "修改", new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            DiscoverFragment.this.saveSnsBinding(type, openid, at, true);
                        }
                    }, "取消", null);
                }
            }

            @Override
            public void a(int code, BaseResp data) {
                DiscoverFragment.this.dismissLoading();
                SnsEntity toSave = new SnsEntity();
                toSave.a(type);
                toSave.b("" + openid);
                toSave.a(at);
                // Added to the cached account and persisted. Only a Weixin binding triggers
                // fetching the profile.
                DiscoverFragment.this.userAccount.a(toSave);
                PrefUtils.a(DiscoverFragment.this.getActivity(), DiscoverFragment.this.userAccount);
                if (type == SnsEntity.e) {
                    DiscoverFragment.this.fetchWeixinInfo(at, openid);
                }
            }
        });
    }

    /**
     * Fills the person's aa() and ai() fields only when they are empty, so values the user already
     * entered are kept. Then it stores d() on the Weixin entry and persists the account.
     */
    private void fetchWeixinInfo(String at, String openUid) {
        BirthdayApi.h(at, openUid, new com.health.liaoyu.api.a<WeixinInfo>() {
            @Override
            public void a() {

            }

            @Override
            public void a(int code, WeixinInfo data) {
                Person p = MyApplication.getInstance().n();
                if (p != null && StringUtils.b(p.aa())) {
                    p.f(data.a());
                }
                if (p != null && StringUtils.b(p.ai())) {
                    p.k(data.c());
                }
                SnsEntity entity = DiscoverFragment.this.findSnsEntity(SnsEntity.e, DiscoverFragment.this.userAccount.m());
                if (entity != null) {
                    entity.e(data.d());
                    PrefUtils.a(DiscoverFragment.this.getActivity(), DiscoverFragment.this.userAccount);
                }
            }

            @Override
            public void a(BirthdayPlusException e) {
                DiscoverFragment.this.showToast("获取微信信息失败");
            }
        });

    }

    /**
     * Returns the first entry whose b() equals type. Returns null for a null list, an empty list
     * or no match.
     */
    public SnsEntity findSnsEntity(int type, ArrayList<SnsEntity> snsList) {
        if (snsList == null || snsList.size() == 0) {
            return null;
        }
        for (SnsEntity e : snsList) {
            if (e.b() == type) {
                return e;
            }
        }
        return null;
    }
}
