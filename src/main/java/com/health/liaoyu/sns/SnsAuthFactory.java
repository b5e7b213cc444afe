/*
 * Pairs each network with its OAuth flavor, authorization page and photo upload endpoint, and
 * wraps them in an SnsAuthHandler, which restores any saved token as it is built. Only type 2
 * selects Renren; every other value, including 0 or a negative one, falls to the Sina branch.
 */
package com.health.liaoyu.sns;

import android.content.Context;

import com.health.liaoyu.sns.auth.OAuthV2;
import com.health.liaoyu.sns.auth.OAuthV2Renren;
import com.health.liaoyu.sns.auth.OAuthV2Sina;

/**
 * Builds the client of one social network: type 2 is Renren, any other Sina Weibo (sign-in only,
 * no photo upload).
 */
public class SnsAuthFactory {

    public static SnsAuthHandler create(Context context, int type) {
        OAuthV2 oauth;
        String uploadUrl;
        if (type == 2) {
            oauth = new OAuthV2Renren("YOUR_RENREN_APP_KEY", "YOUR_RENREN_APP_SECRET", "http://graph.renren.com/oauth/login_success.html");
            oauth.setAuthUrl("https://graph.renren.com/oauth/authorize");
            uploadUrl = "https://api.renren.com/restserver.do";
        } else {
            oauth = new OAuthV2Sina();
            oauth.setAuthUrl("https://api.weibo.com/oauth2/authorize");
            // This null upload url is what makes sharePhoto on a Sina session fail at once with
            // its "no photo upload" error.
            uploadUrl = null;
        }
        return new SnsAuthHandler(context, oauth, uploadUrl);
    }
}
