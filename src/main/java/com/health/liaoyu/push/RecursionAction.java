/*
 * Wraps another BaseAction as the payload and posts a notification that, when tapped, starts
 * ActionService with that action as its action extra, so the inner action runs later. A null
 * payload posts nothing but still signals completion.
 */
package com.health.liaoyu.push;

import android.content.Context;
import android.content.Intent;

import com.health.liaoyu.service.ActionService;

public class RecursionAction extends BaseAction {
	
	private static final long serialVersionUID = -4559726864573866552L;
	
	public RecursionAction(int type) {
		super(type);
	}

	@Override
	public void execute(final Context context) {
        this.setContext(context);
        BaseAction action = (BaseAction)this.getPayload();
        Intent intent = new Intent();
        if (action != null) {
            intent.putExtra("action", action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, ActionService.class);
            // Nothing is shown when notify mode is 0, yet the callback still fires below.
            this.notifyWithService(intent,this.getNotifyMode(),this.getMessage());
        }
        this.notifyFinished();
	}

}
