/*
 * Base for push-driven actions: a serializable record of an action type, an optional version
 * condition, a message, a payload and a target class name, which subclasses turn into behaviour by
 * overriding execute. matchesCondition decides whether the action applies to a given version.
 * execute stores the Context that createTargetIntent, notifyWithActivity, notifyWithService and
 * showNotification all read, so those run only after execute or setContext. Every path through
 * execute ends in notifyFinished, which tells the optional FinishCallback the action is done. The
 * default execute opens the main screen with a uri taken from a JSON string payload.
 */
package com.health.liaoyu.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.health.liaoyu.MyApplication;
import com.health.liaoyu.app.ui.activity.AppMainActivity;
import com.health.liaoyu.app.ui.activity.splash.SplashActivity;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.NotificationChannels;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAction implements Serializable {
    private static final long serialVersionUID = 4330282650811687725L;

    /**
     * 0 means unconditional; 1, 2 and 3 compare conditionValue to a version as equal, greater and
     * less; any other value never matches.
     */
    private int conditionType = 0;
    private int conditionValue;
    private int actionType = 0;
    private String message;
    /**
     * Each subclass casts this to its own type, such as BroadcastInfo, Plugin, Person or UrlInfo,
     * so a payload of the wrong type fails with ClassCastException inside execute.
     */
    private Object payload;
    /**
     * Null until execute or setContext runs; the intent and notification helpers dereference it.
     */
    private Context context;
    private FinishCallback callback;
    /**
     * A simple class name resolved against the app package in createTargetIntent; setClassName
     * stores null as an empty string.
     */
    private String className;
    /**
     * 0 suppresses notifications, 1 uses the default sound, any other value uses the default
     * lights.
     */
    private int notifyMode = 0;
    private int messageId;
    private String uri;

    private boolean fromNotify;//来自通知栏的透传

    public boolean getFromNotify(){
        return fromNotify;
    }

    public void setFromNotify(boolean fromNotify){
        this.fromNotify=fromNotify;
    }

    public int getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(int conditionValue) {
        this.conditionValue = conditionValue;
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public int getActionType() {
        return actionType;
    }

    public interface FinishCallback {
        void onFinished();
    }

    public int getNotifyMode() {
        return notifyMode;
    }

    public void setNotifyMode(int mode) {
        notifyMode = mode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The action type is fixed here; there is no setter, so copies must pass it to the
     * constructor.
     */
    public BaseAction(int actionType) {
        super();
        this.actionType = actionType;
    }


    /**
     * Example: conditionType 2 with conditionValue 10 matches version 9 (10 > 9) but not version
     * 10 or 11.
     */
    public boolean matchesCondition(int version) {
        switch (conditionType) {
            case 0:
                return true;
            case 1:
                if (this.conditionValue == version)
                    return true;
                break;
            case 2:
                if (this.conditionValue > version)
                    return true;
                break;
            case 3:
                if (this.conditionValue < version)
                    return true;
                break;
            default:
                return false;
        }
        return false;
    }

    public void execute(final Context context) {
        // When the target is the message center and the message or chat page is already showing,
        // nothing is opened; only the callback fires.
        if (!TextUtils.isEmpty(className) && className.equals("MessageCenterActivity")
                && (MyApplication.getInstance().messagePageVisible || MyApplication.getInstance().chatPageVisible)) {
                notifyFinished();//消息中心推送的处理

        }else {
                this.context = context;
                // Only a String payload is parsed; any other payload skips straight to the
                // callback. Malformed JSON is printed and swallowed, and the callback still fires.
                if (getPayload() instanceof String) {
                    JSONObject json;
                    try {
                        json = new JSONObject(getPayload().toString());
                        Intent i = new Intent(context, AppMainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Log.i("=====s=====", "=======ur======" + json.optString("uri"));
                        // optString does not throw when the uri key is missing.
                        i.putExtra("uri", json.optString("uri"));
                        getContext().startActivity(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                notifyFinished();
            }
    }

    /**
     * Resolves className against the context's package: package p with className Foo loads p.Foo.
     * MessageCenterActivity is redirected to p.app.ui.activity.AppMainActivity and gets position
     * 1. An unknown class falls back to SplashActivity, and an empty className yields a bare
     * Intent with no component. The context must already be set.
     */
    public Intent createTargetIntent() {
        Intent intent;
        if (TextUtils.isEmpty(className)) {
            intent = new Intent();
        } else {
            Class<?> targetClass;
            try {
                targetClass = Class.forName(
                        this.context.getPackageName() + "." + className);
                if (className.equals("MessageCenterActivity")) {
                    targetClass = Class.forName(this.context.getPackageName() + ".app.ui.activity.AppMainActivity");
                }
            } catch (ClassNotFoundException e) {
                targetClass = SplashActivity.class;
                e.printStackTrace();
            }
            if (targetClass != null) {
                intent = new Intent(context, targetClass);
                if (getPayload() instanceof String) {
                    // A String payload is passed through unchanged as the pushExtra extra.
                    intent.putExtra("pushExtra", (String) getPayload());
                }
                if (className.equals("MessageCenterActivity")) {
                    intent.putExtra("position", 1);
                }
            } else {
                intent = new Intent();
            }
        }
        return intent;
    }


    public void setCallback(FinishCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when no callback was set.
     */
    protected void notifyFinished() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    public void setClassName(String className) {
        if (className == null) {
            this.className = "";
        } else {
            this.className = className;
        }
    }

    public String getClassName() {
        return className;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Mode 0 returns before any PendingIntent is built. Request code 1 with FLAG_UPDATE_CURRENT
     * means that, for an equal intent, the existing PendingIntent is reused with its extras
     * replaced.
     */
    public void notifyWithService(Intent intent, int mode, String message) {
        if (mode == 0)
            return;
        Context context = this.context;
        VdsAgent.onPendingIntentGetServiceBefore(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetServiceAfter(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT, pi);
        this.showNotification(pi, mode, message);
    }

    /**
     * Same as notifyWithService, but the notification starts an activity instead of a service.
     */
    public void notifyWithActivity(Intent intent, int mode, String message) {
        if (mode == 0) {
            return;
        }
        Context context = this.context;
        VdsAgent.onPendingIntentGetActivityShortBefore(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetActivityShortAfter(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT, pi);
        this.showNotification(pi, mode, message);
    }

    private void showNotification(PendingIntent pi, int mode, String message) {
        // Repeats the callers' mode 0 check, so a direct call with mode 0 also shows nothing.
        if (mode == 0) {
            return;
        }
        NotificationCompat.Builder mBuilder = CommonUtils.createNotificationBuilder(context, "聊愈", message, true, pi);
        if (mode == 1)
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        else
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        mBuilder.setTicker(message);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification needs a channel, so the channel is created before the
        // notification is built; auto-cancel and the red colour are applied only on these
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createChannel(context, mNotificationManager);
            mBuilder.setAutoCancel(true);//自动在你点击通知后取消通知
            mBuilder.setColor(0xffff0000);
        }
        Notification notection = mBuilder.build();
        // Every notification uses id 1, so each new one replaces the one shown before.
        mNotificationManager.notify(1, notection);
        VdsAgent.onNotify(mNotificationManager, 1, notection);
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }


    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
