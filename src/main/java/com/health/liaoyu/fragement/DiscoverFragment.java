/*
 * Shows four image tiles that open discovery tools, and lets a tap through only for a logged-in
 * account whose Weixin entry holds an access token. When that entry is missing, the user is
 * offered Weixin authorization. The resulting code arrives as a broadcast with action
 * com.health.weixin and is exchanged for an access token and openid. That pair is bound on the
 * server, saved to the local account, and then used to fetch profile details. The userAccount
 * field is shared along this chain: isWeixinBound or onWeixinCode loads it, and the later
 * callbacks add to and update its Weixin entry before persisting it.
 */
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
import com.health.liaoyu.api.ApiCallback;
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

public class DiscoverFragment extends BaseHomeFragment implements View.OnClickListener {

    private static final String shareDirPath = MyApplication.getInstance().getFilesDir().getPath() + "/appdata/share/";


    /**
     * The four tiles all use this fragment as click listener, and onClick tells them apart by view
     * id.
     */
    private ImageView ivBaike, ivPersonality, ivNumerology, ivName;


    /**
     * Created and registered in onActivityCreated, then used by requestWeixinAuth to send the
     * authorization request.
     */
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
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app; the
        // matching unregister happens in onDestroy.
        ContextCompat.registerReceiver(getActivity(), weixinReceiver, new IntentFilter("com.health.weixin"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }


    /**
     * Account that receives the Weixin binding. It is loaded by isWeixinBound or onWeixinCode, and
     * the saveSnsBinding and fetchWeixinInfo callbacks dereference it.
     */
    private UserAccount userAccount;


    /**
     * Passes the code extra of the authorization broadcast to onWeixinCode; a missing extra
     * reaches it as null.
     */
    private final BroadcastReceiver weixinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                return;
            }
            String code = intent.getStringExtra("code");
            DiscoverFragment.this.onWeixinCode(code);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example when onActivityCreated did not run; that exception is swallowed
        // here.
        try {
            getActivity().unregisterReceiver(weixinReceiver);
        } catch (Exception ignore) {

        }
    }

    /**
     * Returns true only when the user is logged in and the account holds a Weixin entry with an
     * access token. Otherwise it opens login or shows a dialog offering Weixin authorization, and
     * returns false.
     */
    private boolean isWeixinBound() {
        if (!this.isUserLoggedIn()) {
            this.gotoLogin();
            return false;
        }
        // Reloads the shared field so the later binding callbacks write to the current account.
        userAccount = MyApplication.getInstance().getUserAccount();
        ArrayList<SnsEntity> snsList = userAccount.getSnsList();
        SnsEntity weixinEntity = this.findSnsEntity(SnsEntity.TYPE_WEIXIN, snsList);
        if (weixinEntity == null || TextUtils.isEmpty(weixinEntity.getAccessToken())) {
            DialogUtils.showConfirmDialog(getActivity(), "提示", "请先绑定微信再使用", "确定", new DialogCallbacks.DialogClickListener() {
                @Override
                public void onClick(int which) {

                    // Only the confirm button starts authorization; the cancel button is given a
                    // null listener.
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
        req.state = "bond";
        wxApi.sendReq(req);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every tile is gated here, including numerology and naming, which need no birthday; the
        // check itself may open login or the bind dialog.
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
        // Without a self person or a birthday, the user is sent to add one instead of opening the
        // page.
        Person person = MyApplication.getInstance().getSelfPerson();
        if (person == null || !person.hasBirthday()) {
            openAddBirth();
            return;
        }
        Intent it = new Intent(getActivity(), WebBrowserActivity.class);
        StringBuilder extArgs = new StringBuilder();
        // The single-argument URLEncoder.encode uses the platform default charset.
        extArgs.append("name=" + URLEncoder.encode(person.getName()));
        SolarDate birthSolar = person.getSolarDate();
        if (birthSolar != null) {
            // isIgnoreYear() leaves the year out. The personality game sends year 0 in that
            // same case.
            if (!person.isIgnoreYear()) {
                extArgs.append("&year=" + birthSolar.getYear());
            }
            extArgs.append("&month=" + birthSolar.getMonth());
            extArgs.append("&day=" + birthSolar.getDay());

        } else {
            // With no solar date, falls back to getMonth()/getDay(), the same getters used for
            // birth_m/birth_d. Example query: name=...&month=3&day=14.
            extArgs.append("&month=" + person.getMonth());
            extArgs.append("&day=" + person.getDay());
        }
        // Example: name A with solar date 1990-03-14 and a known year gives
        // ?name=A&year=1990&month=3&day=14.
        it.putExtra("url", "https://m.site.example/tool/wiki/result/common?" + extArgs.toString());
        startActivity(it);


    }

    //性格测试
    private void openPersonalityGame() {
        Person person = MyApplication.getInstance().getSelfPerson();
        if (person == null || !person.hasBirthday()) {
            openAddBirth();
            return;
        }
        Intent it = new Intent(getActivity(), WebBrowserActivity.class);
        StringBuilder extArgs = new StringBuilder();
        extArgs.append("birth_y=" + (person.isIgnoreYear() ? 0 : person.getYear())); //未知年设置为0
        extArgs.append("&birth_m=" + person.getMonth());
        extArgs.append("&birth_d=" + person.getDay());
        extArgs.append("&birth_l=" + person.getType());
        extArgs.append("&birth_t=" + person.n());
        extArgs.append("&name=" + URLEncoder.encode(person.getName()));
        extArgs.append("&avatar=" + URLEncoder.encode(person.getAvatar()));
        // union_id is added only for a bound Weixin entry with a non-empty access token. It is not
        // URL-encoded.
        SnsEntity weixinEntity = CommonUtils.getSnsEntity(SnsEntity.TYPE_WEIXIN);
        if (weixinEntity != null && !TextUtils.isEmpty(weixinEntity.getAccessToken())) {
            extArgs.append("&union_id=" + weixinEntity.getAccessToken());
        }
        // WebBrowserActivity gets the full address through the url extra, the same way as in
        // openBaikeWiki.
        it.putExtra("url", "https://m.site.example/game/character?" + extArgs.toString());
        Log.e("Discover", "https://m.site.example/game/character?" + extArgs.toString());
        startActivity(it);
    }

    //算命
    private void openNumerology() {
        // Opens as soon as the Weixin check in onClick passes; unlike the two web tools, no
        // birthday is checked.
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
        // setFlags replaces any earlier flags, then SINGLE_TOP is added, so both flags end up set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        startActivity(intent);
        // Called right after startActivity, which is when overridePendingTransition applies to the
        // launched screen.
        getActivity().overridePendingTransition(
                CommonUtils.getEnterAnim(getActivity()),
                CommonUtils.getExitAnim(getActivity()));
    }


    public void onWeixinCode(final String code) {
        // Loads the account when isWeixinBound has not set it yet, because the success callback of
        // saveSnsBinding writes to this field.
        if (this.userAccount == null) {
            userAccount = MyApplication.getInstance().getUserAccount();
        }
        // The start and error callbacks do nothing. Only a success carrying both a token and an
        // openid goes on to binding.
        BirthdayApi.getWeixinToken(code, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, BaseResp data) {
                if (data == null) {
                    return;
                }
                String at = data.getString("access_token");
                String openid = data.getString("openid");
                if (StringUtils.isEmpty(at) || StringUtils.isEmpty(openid)) {
                    return;
                }
                // The first attempt sends edit as false; a 409 reply lets saveSnsBinding offer a
                // resend with edit true.
                DiscoverFragment.this.saveSnsBinding(SnsEntity.TYPE_WEIXIN, openid, at, false);

            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    public void saveSnsBinding(final int type, final String openid, final String at, boolean edit) {
        // Loading is shown in onStart() before the request, and each result callback dismisses it.
        BirthdayApi.bindSns(type, openid, at, edit, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                DiscoverFragment.this.showLoading("请稍候...");

            }

            @Override
            public void onError(BirthdayPlusException e) {
                DiscoverFragment.this.dismissLoading();
                // Only code 409 is handled: the server message is shown, and the 修改 button resends
                // the same binding with edit true. Any other error only hides loading.
                if (e.getCode() == 409) {
                    DialogUtils.showAlertDialog(DiscoverFragment.this.getActivity(), "", e.getMessage(), "修改", new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            DiscoverFragment.this.saveSnsBinding(type, openid, at, true);
                        }
                    }, "取消", null);
                }
            }

            @Override
            public void onSuccess(int code, BaseResp data) {
                DiscoverFragment.this.dismissLoading();
                // The entry is built from the values just bound; "" + openid turns a null openid
                // into the text null.
                SnsEntity toSave = new SnsEntity();
                toSave.setType(type);
                toSave.setOpenId("" + openid);
                toSave.setAccessToken(at);
                DiscoverFragment.this.userAccount.addSns(toSave);
                // Persisted through PrefUtils right after the entry is added to the account.
                PrefUtils.saveUserAccount(DiscoverFragment.this.getActivity(), DiscoverFragment.this.userAccount);
                // Only Weixin bindings go on to fetch profile data.
                if (type == SnsEntity.TYPE_WEIXIN) {
                    DiscoverFragment.this.fetchWeixinInfo(at, openid);
                }
            }
        });
    }

    /**
     * Fills the person's name and remark only when they are empty, so values the user already
     * entered are kept. Then it stores the signature on the Weixin entry and persists the account.
     */
    private void fetchWeixinInfo(String at, String openUid) {
        BirthdayApi.getWeixinInfo(at, openUid, new ApiCallback<WeixinInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, WeixinInfo data) {
                // Name and remark are changed on the in-memory self person; only the account is
                // written to preferences here.
                Person p = MyApplication.getInstance().getSelfPerson();
                if (p != null && StringUtils.isEmpty(p.getName())) {
                    p.setName(data.getNickname());
                }
                if (p != null && StringUtils.isEmpty(p.getRemark())) {
                    p.setRemark(data.getRemark());
                }
                // The signature is stored, and the account saved, only when a Weixin entry is
                // found in the list.
                SnsEntity entity = DiscoverFragment.this.findSnsEntity(SnsEntity.TYPE_WEIXIN, DiscoverFragment.this.userAccount.getSnsList());
                if (entity != null) {
                    entity.setSignature(data.getSignature());
                    PrefUtils.saveUserAccount(DiscoverFragment.this.getActivity(), DiscoverFragment.this.userAccount);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                // A failed profile fetch leaves the binding already saved in place and only shows
                // a toast.
                DiscoverFragment.this.showToast("获取微信信息失败");
            }
        });

    }

    /**
     * Returns the first entry whose type equals type. Returns null for a null list, an empty list
     * or no match.
     */
    public SnsEntity findSnsEntity(int type, ArrayList<SnsEntity> snsList) {
        if (snsList == null || snsList.size() == 0) {
            return null;
        }
        for (SnsEntity e : snsList) {
            if (e.getType() == type) {
                return e;
            }
        }
        return null;
    }
}
