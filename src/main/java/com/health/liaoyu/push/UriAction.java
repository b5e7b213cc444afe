/*
 * Opens the screen named by the action's uri. A uri whose host is messagecenter opens
 * MainFrameActivity at position 4, unless the message or chat page is already visible; any other
 * uri is passed as intent data to the system.
 */
package com.health.liaoyu.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.health.liaoyu.MainFrameActivity;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.utils.StringUtils;

public class UriAction extends BaseAction {
	public UriAction(int type) {
        super(type);
    }

	@Override
	public void execute(final Context context) {
		this.setContext(context);
		try {
			// On this path, on the visible-page path and in the catch block the callback is not
			// called.
			if (StringUtils.isEmpty(getUri())) {
				return;
			}
			Intent i = new Intent();
			//跳转Message
			if (Uri.parse(getUri()).getHost()!=null
					&& Uri.parse(getUri()).getHost().equals("messagecenter")){
				i.setClass(context, MainFrameActivity.class);
				i.putExtra("position", 4);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				if (MyApplication.getInstance().messagePageVisible || MyApplication.getInstance().chatPageVisible) {//消息中心推送的处理
					return;
				}
				context.startActivity(i);
				this.notifyFinished();
				return;
			}
			// The intent carries only the data URI and no explicit action or component.
			i.setData(Uri.parse(getUri()));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			this.notifyFinished();
		} catch (Exception e) {
			Log.e("push", e.getMessage());
		}
	}
}
