/*
 * Provides response handlers with shared helpers. One helper is a guard that rejects a response
 * when its message-database uid does not match the database that is open now. The other helpers
 * find the pending request task for a response and push a result code and data through that task's
 * callback. findHandler looks up the task through BizManager, getHandler casts the task to the
 * caller's type, and sendResponse relies on findHandler and acts only when the callback is a
 * MsgCallback.
 */
package com.netease.nimlib.biz.response;

import android.text.TextUtils;

import com.netease.nimlib.abtest.ABTestConfigHelper;
import com.netease.nimlib.biz.BizManager;
import com.netease.nimlib.biz.protocol.Response;
import com.netease.nimlib.biz.task.ResponseTask;
import com.netease.nimlib.callback.MsgCallback;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.log.core.logger.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;

public abstract class BaseResponseHandler extends ResponseHandler {
    // Returns whether the response was dispatched for the message database that is currently open
    protected boolean isDbUidMatched(Response response, String tag) {
        // When the guard switch is off, every response counts as matched and nothing is logged.
        if (!ABTestConfigHelper.isMsgDbUidGuardEnabled()) {
            return true;
        }
        PacketHeader header = null;
        String msgDbUid = response == null ? null : response.getMsgDbUid();
        // This is null when no message database is open, so with the guard on, every response is
        // rejected in that state.
        String currentMsgDbUid = DatabaseManager.getInstance().isMsgDbOpen() ? DatabaseManager.getInstance().getMsgDatabase().getUid() : null;
        // An empty dispatch uid never matches. For example, dispatch uid "u1" against an open
        // database with uid "u2" gives false and takes the second log branch.
        boolean matched = !TextUtils.isEmpty(msgDbUid) && TextUtils.equals(msgDbUid, currentMsgDbUid);
        if (!matched) {
            if (TextUtils.isEmpty(msgDbUid)) {
                NimLog.info(String.format("%s skip response as dispatch msg db uid is empty, currentMsgDbUid=%s, header=%s", tag, currentMsgDbUid, response != null ? response.getHeader() : null));
            } else {
                Object[] args = new Object[4];
                args[0] = tag;
                args[1] = msgDbUid;
                args[2] = currentMsgDbUid;
                if (response != null) {
                    header = response.getHeader();
                }
                args[3] = header;
                NimLog.info(String.format("%s skip response as msg db uid changed, dispatchMsgDbUid=%s, currentMsgDbUid=%s, header=%s", args));
            }
        }
        return matched;
    }

    protected ResponseTask findHandler(Response response) {
        return BizManager.getInstance().lookupHandler(response);
    }

    /**
     * Unchecked cast: a wrong T shows up as a ClassCastException where the caller assigns the
     * result, and a null lookup stays null.
     */
    protected <T extends ResponseTask> T getHandler(Response response) {
        return (T) findHandler(response);
    }

    protected void sendResponse(Response response, Object data) {
        sendResponse(response, data, response.getResCode());
    }

    protected void sendResponse(Response response, Object data, int resCode) {
        ResponseTask task = findHandler(response);
        // Nothing is sent when no task matches or the callback is not a MsgCallback, so a response
        // with no waiting caller is dropped without error.
        if (task != null && task.getCallback() != null && (task.getCallback() instanceof MsgCallback)) {
            ((MsgCallback) task.getCallback()).setResCode(resCode).setData(data).send();
        }
    }
}
