/*
 * Opens the URL from a UrlInfo payload after recording a RemoteNotification event of type url and
 * storing any nonzero message id. Type 1 opens the in-app WebBrowserActivity with the URL as its
 * extra and style 3; any other type hands the URL to whichever app handles ACTION_VIEW.
 */
package com.health.liaoyu.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.health.liaoyu.MyApplication;
import com.health.liaoyu.WebBrowserActivity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

public class URLAction extends BaseAction {
	
	private static final long serialVersionUID = -5282846605164854059L;

	public URLAction(int type) {
        super(type);
    }

    @Override
    public void execute(final Context context) {
        this.setContext(context);
        UrlInfo info = (UrlInfo)this.getPayload();

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "url");
        CommonUtils.onEvent(this.getContext(), "RemoteNotification", (Map) map);

        // A message id of 0 is treated as unset and is not saved.
        if (this.getMessageId() != 0) {
        	PrefUtils.saveMessageId(MyApplication.getInstance().getApplicationContext(), this.getMessageId());
        }
        Intent intent;
        if (info.getType() == 1) {
        	intent = new Intent(context, WebBrowserActivity.class).putExtra("extra",info.getUrl()).putExtra(
        		"style", 3);
        }else {
        	intent = new Intent(Intent.ACTION_VIEW,Uri.parse(info.getUrl()));
        }
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        this.notifyFinished();
    }
}
