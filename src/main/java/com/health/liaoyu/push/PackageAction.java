/*
 * Offers to install or update the app described by a Plugin payload, and finishes at once when the
 * installed version code already equals the plugin's. With download mode 0 it posts a notification
 * that opens a dialog, whose positive button runs a copy of this action switched to download mode
 * 1. With any other mode it downloads the APK into the app's files directory and starts the
 * installer on success. Every path ends in notifyFinished.
 */
package com.health.liaoyu.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.health.liaoyu.MyApplication;
import com.health.liaoyu.PushDialogActivity;
import com.health.liaoyu.entity.Plugin;
import com.health.liaoyu.utils.AppUtils;
import com.health.liaoyu.utils.DownloadDialog;

import java.io.File;

public class PackageAction extends BaseAction {

    private static final long serialVersionUID = 7502569648089574553L;

    public PackageAction(int type) {
        super(type);
    }

    /**
     * Copies the type, notify mode, message, class name and condition, but not the context,
     * callback, message id, uri or fromNotify flag. The payload reference is shared, not
     * duplicated.
     */
    public PackageAction copy(){
        PackageAction action = new PackageAction(this.getActionType());
        action.setNotifyMode(this.getNotifyMode());
        action.setMessage(this.getMessage());
        action.setClassName(this.getClassName());
        action.setConditionType(this.getConditionType());
        action.setConditionValue(this.getConditionValue());
        action.setPayload(this.getPayload());
        return action;
    }

    @Override
    public void execute(final Context context) {
        this.setContext(context);
        Plugin plugin = (Plugin) this.getPayload();
        int version = AppUtils.getInstalledVersionCode(context, plugin.getPackageName());
        if (version == plugin.getVersionCode()) {
            this.notifyFinished();
            return;
        }
        String msg;
        // Example with plugin version 5: installed 3 gives the update message; installed 7, or -1,
        // gives the install message.
        if (version == -1 || version >= plugin.getVersionCode()) {
            msg = plugin.getInstallMessage();
        } else {
            msg = plugin.getUpdateMessage();
        }
        // For a plugin named Foo this is <filesDir>/365Shengri/Foo.apk.
        final String apkPath = MyApplication.getInstance().getFilesDir().getPath() + "/365Shengri/" + plugin.getName() + ".apk";
        if (plugin.getDownloadMode() == 0) {
            DialogInfo info = new DialogInfo();
            info.setContent(msg);
            info.setTitle("提示");
            PackageAction action = this.copy();
            action.setMessage(plugin.getName() + "下载已完成，点击安装");
            Plugin p = (Plugin)action.getPayload();
            // Because copy shares the payload, this also sets download mode 1 on this action's own
            // Plugin.
            p.setDownloadMode(1);
            info.setPositiveText("立即安装");
            info.setPositiveAction(action);
            info.setNegativeText("不用了");
            info.setNegativeAction(null);
            Intent intent = new Intent(context,PushDialogActivity.class);
            intent.putExtra("dialogInfo",info);
            // The notification shows this action's message, not the copy's download-complete text,
            // and nothing appears when notify mode is 0.
            this.notifyWithActivity(intent,this.getNotifyMode(),this.getMessage());
            this.notifyFinished();
        } else {
            // Each listener outcome calls notifyFinished, so completion is reported only after the
            // download succeeds, fails or is cancelled.
            new DownloadDialog(context,plugin.getDownloadUrl(), apkPath, new DownloadDialog.DownloadListener2() {
                @Override
                public void onFailed(String apkSavePath) {
                    notifyFinished();
                }

                @Override
                public void onSuccess() {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    File file = new File(apkPath);
                    // The installer receives a plain file URI for the saved APK.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    getContext().startActivity(intent);
                    notifyFinished();
                }

                @Override
                public void onCancel() {
                    notifyFinished();
                }
            }, true);
        }
    }

}
