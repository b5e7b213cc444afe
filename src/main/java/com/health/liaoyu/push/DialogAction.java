/*
 * Opens PushDialogActivity with the DialogInfo payload as its dialogInfo extra, then signals
 * completion.
 */
package com.health.liaoyu.push;

import android.content.Context;
import android.content.Intent;

import com.health.liaoyu.PushDialogActivity;

public class DialogAction extends BaseAction{

	private static final long serialVersionUID = 4553990322874531872L;

	public DialogAction(int type) {
		super(type);
	}

	@Override
	public void execute(final Context context) {
		this.setContext(context);
        Intent intent = new Intent(context,PushDialogActivity.class);
        intent.putExtra("dialogInfo",(DialogInfo)this.getPayload());
        // Starting an activity from a context that is not an Activity requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        this.notifyFinished();
	}

}
