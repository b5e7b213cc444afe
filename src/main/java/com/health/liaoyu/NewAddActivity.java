/*
 * Hosts the "add friend" hub, where each tile either opens another screen directly or first checks
 * for login, a completed own birthday, or a bound WeChat account. On create it registers a
 * receiver for the local "com.health.weixin" broadcast. It also starts an async session fetch that
 * fills up to three overlapping recommendation avatars. WeChat binding is a chain: the confirm
 * dialog sends an auth request, and the broadcast delivers the returned code to handleWeixinCode.
 * That method trades the code for a token and binds it on the server through bindSns, which stores
 * the account and then pulls the WeChat profile. userAccount is shared across these steps and is
 * refreshed from the application before use.
 */
package com.health.liaoyu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.SnsEntity;
import com.health.liaoyu.entity.UserAccount;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewAddActivity extends BaseActivity {
    private static final String sharePath = MyApplication.getInstance().getFilesDir().getPath()+"/appdata/share/";

    @BindView(R.id.recommLayout)
    LinearLayout recommLayout;
    @BindView(R.id.addLayout)
    LinearLayout addLayout;
    @BindView(R.id.iv_game_baike)
    ImageView gameBaike;
    @BindView(R.id.iv_game_numerology)
    ImageView gameNumerology;
    @BindView(R.id.inviteLayout)
    ImageView inviteLayout;
    @BindView(R.id.batchLayout)
    LinearLayout batchLayout;
    @BindView(R.id.recommsLayout)
    LinearLayout recommsLayout;
    @BindView(R.id.hintforhaixiang)
    ImageView hintforhaixiang;

    /**
     * Account whose SNS list is read and updated during binding. It is set by checkWeixinBound, or
     * lazily by handleWeixinCode, and saved to prefs after each change.
     */
    private UserAccount userAccount;
    /**
     * WeChat SDK handle created in onCreate; requestWeixinAuth needs it, so auth requests can only
     * be sent after onCreate has run.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_addbirth);
        ButterKnife.bind(this);

        setTitle("添加好友");

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");

        // Not exported, so only broadcasts from inside this app reach weixinReceiver, which
        // carries the WeChat auth code back to this screen. It is paired with the unregister in
        // onDestroy.
        ContextCompat.registerReceiver(this, weixinReceiver, new IntentFilter("com.health.weixin"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // The hint stays visible until the batch tile has been tapped once. The count is
        // persisted, so the hint also stays hidden on later visits.
        hintforhaixiang.setVisibility(PrefUtils.getClickCount("还想知道") > 0 ? View.GONE : View.VISIBLE);

        loadRecommendations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is swallowed so teardown still completes.
            unregisterReceiver(weixinReceiver);
        } catch (Exception e){

        }
    }

    @OnClick(R.id.recommLayout)
    public void gotoRecomm(){
        Intent intent = new Intent(this, RecommFindActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.addLayout)
    public void gotoAdd(){
        Intent intent = new Intent();
        intent.setClass(this, AddBirthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        // type 0 selects AddBirthActivity's plain add mode; openCompleteProfile passes 2 instead.
        bundle.putInt("type", 0);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.iv_game_baike)
    public void gotoBaike(){
        openBaike();
    }

    @OnClick(R.id.iv_game_numerology)
    public void gotoNumerology(){
        // Opens numerology only for a logged-in user with a WeChat entry that has an access token.
        // Otherwise checkWeixinBound has already shown the login screen or a bind prompt.
        if(!checkWeixinBound())
            return;

        openNumerology();
    }

    @OnClick(R.id.inviteLayout)
    public void gotoInvite(){
        if(!MyApplication.getInstance().isLoggedIn()){
            gotoLogin();
            return;
        }
        Intent intent = new Intent(this, InviteAddBirthdayActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.batchLayout)
    public void gotoBatch(){
        // Records the tap under the same key read in onCreate and hides the hint at once, so the
        // current screen matches what the next onCreate will show.
        PrefUtils.addClickCount("还想知道");
        hintforhaixiang.setVisibility(View.GONE);

        Intent intent = new Intent(this, RecommFindActivity.class);
        // Opens the same screen as the recommendation tile, but on the tab with index 1.
        intent.putExtra("tabSelecter", 1);
        startActivity(intent);
    }

    private void openNumerology() {
        Intent intent = new Intent(this, NumerologyActivity.class);
        startActivity(intent);
    }

    private void openBaike(){
        // Requires both login and a self person with a birthday. Each failed check redirects and
        // returns without opening the browser.
        if(!MyApplication.getInstance().isLoggedIn()){
            gotoLogin();
            return;
        }

        //如果未完善信息，提示完善信息
        Person person = MyApplication.getInstance().getSelfPerson();
        if(person == null || !person.hasBirthday()){
            openCompleteProfile();
            return;
        }

        Intent intent = new Intent(this, WebBrowserActivity.class);

        // Query example: name "Li" with solar date 1990-5-3 and the year hidden gives
        // name=Li&month=5&day=3. The year is added only when it is not hidden. Without a solar
        // date, the month and day come straight from the person object.
        StringBuilder sb = new StringBuilder();
        // URLEncoder.encode without a charset argument uses the platform default encoding.
        sb.append("name="+ URLEncoder.encode(person.getName()));
        SolarDate date = person.getSolarDate();
        if(date != null) {
            if (!person.isYearHidden()) {
                sb.append("&year="+ date.getYear());
            }
            sb.append("&month=" + date.getMonth());
            sb.append("&day=" + date.getDay());
        } else {
            sb.append("&month=" + person.getMonth());
            sb.append("&day=" + person.getDay());
        }

        String url = "https://m.wiki-host.example/tool/wiki/result/common?"+sb.toString();
        intent.putExtra("url", url);

        startActivity(intent);
    }

    private void openCompleteProfile(){
        showToast("请先完善自己的生日");

        Intent intent = new Intent();
        intent.setClass(this, AddBirthActivity.class);
        // setFlags replaces any flags on the intent before SINGLE_TOP is added. On a fresh intent
        // this ends up the same as gotoAdd's two addFlags calls.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        bundle.putInt("type",2);  //完善自己的资料
        intent.putExtras(bundle);
        startActivity(intent);
        // Applies the app's configured enter and exit animations to this transition only.
        overridePendingTransition(CommonUtils.getEnterAnim(this),CommonUtils.getExitAnim(this));
    }

    private boolean checkWeixinBound(){
        if(!MyApplication.getInstance().isLoggedIn()){
            gotoLogin();
            return false;
        }

        // Re-read on every check so that a binding saved since the last call is seen.
        userAccount = MyApplication.getInstance().getUserAccount();
        ArrayList<SnsEntity> entities = userAccount.getSnsList();
        SnsEntity snsEntity = findSnsEntity(SnsEntity.TYPE_WEIXIN,entities);

        // An entry without an access token counts as unbound. Confirm starts WeChat auth and
        // cancel just closes the dialog; either way the method returns false so the caller stops.
        if(snsEntity == null || TextUtils.isEmpty(snsEntity.getAccessToken())){
            //弹出提示
            DialogUtils.showConfirmDialog(NewAddActivity.this, "提示", "请先绑定微信再使用", "确定", new DialogCallbacks.DialogClickListener() {
                @Override
                public void onClick(int value) {
                    requestWeixinAuth();
                }
            }, "取消", null);
            return false;
        }

        return true;
    }

    private void gotoLogin(){
        showToast("请先登录后使用");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forLog", true);
        startActivity(intent);
    }

    private void requestWeixinAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The reply to this request reaches the screen through the broadcast registered in
        // onCreate, not through this call.
        req.state = "bond";
        wxApi.sendReq(req);
    }

    private void loadRecommendations() {
        SessionManager.getInstance().fetchSession(new SessionManager.SessionCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(UserSession session) {
                // Both async callbacks check isFinishing so that no views are touched once the
                // activity has begun to close. Errors are ignored, which leaves the avatar row as
                // the layout defines it.
                if (isFinishing() || session == null) {
                    return;
                }

                BirthdayApi.getRecommendAvatars(session.getUid(), session.getToken(), new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int code, BaseResp response) {
                        if (isFinishing() || response == null) {
                            return;
                        }

                        JSONObject data = response.getData();

                        // With no "items" key nothing is shown or hidden. An empty array still
                        // reaches showRecommendAvatars, which hides the row.
                        if (!data.has("items")) {
                            return;
                        }

                        JSONArray array = data.optJSONArray("items");
                        ArrayList<String> links = new ArrayList();

                        for (int i = 0; i < array.length(); i++) {
                            // optString yields an empty string for a missing element instead of
                            // throwing.
                            links.add(array.optString(i));
                        }

                        showRecommendAvatars(links);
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
     * Entry point for the code delivered by weixinReceiver. The code is exchanged for an access
     * token and openid, and binding goes ahead only when both are non-empty.
     */
    public void handleWeixinCode(String code) {
        if(userAccount == null) {
            userAccount = MyApplication.getInstance().getUserAccount();
        }

        BirthdayApi.getWeixinToken(code, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, BaseResp response) {
                if(response == null)
                    return;

                String accessToken = response.getString("access_token");
                String openid = response.getString("openid");

                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openid)) {
                    return;
                }

                bindSns(SnsEntity.TYPE_WEIXIN, openid, accessToken, false);
            }

            @Override
            public void onError(BirthdayPlusException e) {

            }
        });
    }

    /**
     * force is false on the first attempt. A 409 from the server shows its message with an option
     * to retry the same binding with force set to true. Any other error only closes the loading
     * dialog.
     */
    public void bindSns(final int snsType, final String openid, final String accessToken, boolean force) {
        BirthdayApi.bindSns(snsType, openid, accessToken, force, new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(BirthdayPlusException e) {
                dismissLoadingDialog();

                if (e.getCode() == 409) {
                    DialogUtils.showAlertDialog(NewAddActivity.this, "", e.getMessage(), "修改", new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int value) {
                            bindSns(snsType, openid, accessToken, true);
                        }
                    }, "取消", null);
                }
            }

            @Override
            public void onSuccess(int code, BaseResp response) {
                dismissLoadingDialog();

                // The new entry is added locally and saved to prefs only after the server accepts
                // the binding, so checkWeixinBound will pass on the next tap.
                SnsEntity snsEntity =new SnsEntity();
                snsEntity.setType(snsType);
                snsEntity.setOpenId(""+openid);
                snsEntity.setAccessToken(accessToken);
                userAccount.addSns(snsEntity);

                PrefUtils.saveUserAccount(NewAddActivity.this, userAccount);

                // fetch the WeChat profile of the bound account
                if (snsType == SnsEntity.TYPE_WEIXIN) {
                    fetchWeixinInfo(accessToken, openid);
                }
            }
        });
    }

    private void fetchWeixinInfo(final String accessToken, final String openId) {
        BirthdayApi.getWeixinInfo(accessToken, openId, new ApiCallback<WeixinInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, WeixinInfo response) {
                // Only an empty name or remark is filled from the WeChat profile, so values the
                // user already set are kept. The signature goes onto the stored WeChat entry, and
                // the account is saved again.
                Person person = MyApplication.getInstance().getSelfPerson();
                if(StringUtils.isEmpty(person.getName())) {
                    person.setName(response.getNickname());
                }
                if(StringUtils.isEmpty(person.getRemark())) {
                    person.setRemark(response.getRemark());
                }
                SnsEntity snsEntity = findSnsEntity(SnsEntity.TYPE_WEIXIN, userAccount.getSnsList());
                if(snsEntity != null) {
                    snsEntity.setSignature(response.getSignature());
                    PrefUtils.saveUserAccount(NewAddActivity.this, userAccount);
                }
            }

            @Override
            public void onError(BirthdayPlusException e) {
                showToast("获取微信信息失败");
            }
        });
    }

    /**
     * Shows at most the first three links as 40dp circles, each one after the first pulled 20dp
     * left so they overlap. Example: five links give three avatars spanning 40+20+20 = 80dp, and
     * two links end the loop at i=2. A null or empty list hides the row.
     */
    private void showRecommendAvatars(ArrayList<String> links) {
        if ( links != null && links.size() > 0) {
            recommsLayout.setVisibility(View.VISIBLE);
            // Reports the visibility change to the GrowingIO analytics agent alongside the real
            // call.
            VdsAgent.onSetViewVisibility(recommsLayout, View.VISIBLE);
            // Clearing first keeps a repeated load from stacking extra avatars.
            recommsLayout.removeAllViews();

            for(int i=0; i<3; i++) {
                if(i > links.size()-1) {
                    break;
                }
                String link = links.get(i);

                CircleImageView img = new CircleImageView(this);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                p.width = CommonUtils.dp2px(this, 40);
                p.height = CommonUtils.dp2px(this, 40);
                if (i > 0) {
                    p.leftMargin = -CommonUtils.dp2px(this, 20);
                } else {
                    p.leftMargin = 0;
                }

                Glide.with(this)
                        .load(link)
                        .centerCrop()
                        .dontAnimate()
                        .into(img);
                img.setLayoutParams(p);

                recommsLayout.addView(img);
            }
        } else {
            recommsLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recommsLayout, View.GONE);
        }
    }

    /**
     * Returns the first entry of the given type, or null for a null or empty list or when nothing
     * matches.
     */
    public SnsEntity findSnsEntity(int type, ArrayList<SnsEntity> entities) {
        if(entities == null || entities.size() == 0)
            return null;
        for(SnsEntity snsEntity : entities) {
            if(snsEntity.getType() == type) {
                return snsEntity;
            }
        }
        return null;
    }

    /**
     * Receives the auth result broadcast. A missing code arrives as null and is passed to
     * handleWeixinCode unchanged.
     */
    private final BroadcastReceiver weixinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);

            if(intent == null){
                return;
            }
            String code = intent.getStringExtra("code");
            handleWeixinCode(code);
        }
    };

}
