/*
 * Sends an ordered broadcast described by a BroadcastInfo payload, carrying the push message, the
 * notify mode and the fromNotify flag. Only sendMode 0 sends; any other mode just signals
 * completion.
 */
package com.health.liaoyu.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class BroadcastAction extends BaseAction {

	private static final long serialVersionUID = 6659260290139310179L;
	
	public BroadcastAction(int type) {
		super(type);
	}

	@Override
	public void execute(final Context context) {
		this.setContext(context);
        // A null payload fails at getSendMode, and a payload of another type fails at this cast.
        BroadcastInfo info = (BroadcastInfo)getPayload();
        if (info.getSendMode() == 0) {
        	Intent intent = info.buildIntent();
        	if (intent == null) {
        		intent = new Intent();
        	}
        	intent.setAction("com.health.liaoyu.action.PUSH");
        	intent.putExtra("msg", this.getMessage());
        	intent.putExtra("alert", this.getNotifyMode());
        	intent.putExtra("fromNotify",getFromNotify());
			// componentName takes precedence; the fallback is used only when it is empty. The
			// extra key is spelled as receivers expect it.
			if(!TextUtils.isEmpty(info.getComponentName())) {
				intent.putExtra("compontentName", info.getComponentName());
			}else if(!TextUtils.isEmpty(info.getFallbackComponent())) {
				intent.putExtra("compontentName", info.getFallbackComponent());
			}
        	getContext().sendOrderedBroadcast(intent,null);
        }
        this.notifyFinished();
	}

}
