/*
 * Opens a WeChat mini program from values passed to this screen, then closes itself. onCreate
 * creates the WeChat API handle, loadParams fills the user name, path and type, and
 * launchMiniProgram sends the launch request and schedules finish two seconds later.
 */
package com.health.liaoyu;

import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class OpenWXMiniProgramActivity extends BaseActivity {
    private String userName;
    private String path;
    private int miniProgramType;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_wxminiprogram);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        loadParams();
        launchMiniProgram();
    }

    /**
     * Plain intent extras are read first. When getIntentJson returns an object, all three values
     * are overwritten from it, with optString giving an empty string and optInt giving 0 for
     * absent keys.
     */
    private void loadParams() {
        userName = getIntent().getStringExtra("userName");
        path = getIntent().getStringExtra("path");
        miniProgramType = getIntent().getIntExtra("type", 0);

        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            userName = jsonObject.optString("userName");
            path = jsonObject.optString("path");
            miniProgramType = jsonObject.optInt("type");
        }
    }

    private void launchMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;    // 拉起小程序页面的路径
        req.miniprogramType = miniProgramType; // 开发版，体验版或正式版

        api.sendReq(req);

        // The Handler uses the main looper because onCreate runs on that thread, so finish runs
        // there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeActivity();
            }
        }, 2000);
    }

    private void closeActivity() {
        finish();
    }
}
