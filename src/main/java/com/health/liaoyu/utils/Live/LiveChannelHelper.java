/*
 * Sends live-room chat messages as JSON text over the RTM client and keeps each one in the
 * messages list until its send is confirmed. sendMessage serializes and queues a message. The
 * success callback removes it, and the failure callback resends it until its retry count reaches
 * 2, after which it is dropped. Messages of type 2 are not retried. The list and the retry
 * handling are guarded by synchronizing on this instance.
 */
package com.health.liaoyu.utils.Live;

import android.text.TextUtils;

import com.health.liaoyu.MyApplication;
import com.health.liaoyu.entity.LiveMsgEntity;
import com.health.liaoyu.entity.LiveViewerEntity;
import com.health.liaoyu.utils.RTM.RtmManager;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装直播频道消息发送，发送失败后自动重试
 */
public class LiveChannelHelper implements Serializable {

    public boolean pending = false;
    public LinkedList<LiveMsgEntity> messages = new LinkedList<>();

    private boolean enabled = false;
    private BeautyOptions beautyOptions = new BeautyOptions(0, 0, 0, 0);


    public void sendMessage(final LiveMsgEntity msg) {
        synchronized (this) {
            String json = buildJson(msg);
            RtmClient rtmClient = MyApplication.getInstance().getRtmClient();
            RtmMessage rtmMsg = rtmClient.createMessage();
            rtmMsg.setText(json);
            // The message is queued before the send so that either callback can find it in the
            // list.
            messages.add(msg);
            // The callbacks are Kotlin functions, hence the Unit return type of the handlers
            // below.
            RtmManager.getInstance().sendMessage(rtmMsg, ()->onSendSuccess(msg), i -> onSendFailed(msg, i));
        }
    }

    private Unit onSendSuccess(LiveMsgEntity msg) {
        removeMessage(msg);
        return null;
    }

    private Unit onSendFailed(LiveMsgEntity msg, Integer extCode) {
        // Failures of type 2 messages end here without a retry.
        if (msg.getType() == 2) {
            return null;
        }
        retrySend(msg);
        return null;
    }

    private void retrySend(LiveMsgEntity msg) {
        if (msg == null) return;
        synchronized (this) {
            // The count rises before any check, even when the list is empty. A message first
            // failing at count 0 is resent at count 1; its next failure brings it to 2, and
            // entries equal to it are removed.
            msg.setRetryCount(msg.getRetryCount() + 1);
            if (messages.size() == 0) return;
            Iterator<LiveMsgEntity> iterator = messages.iterator();
            try {
                while (iterator.hasNext()) {
                    LiveMsgEntity entity = iterator.next();
                    if (msg.equals(entity)) {
                        if (msg.getRetryCount() >= 2) {
                            iterator.remove();
                        } else {
                            // sendMessage locks this again; Java monitors are reentrant, so the
                            // nested synchronized block does not block this thread.
                            sendMessage(msg);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void removeMessage(LiveMsgEntity msg) {
        if (msg == null) return;
        synchronized (this) {
            if (messages.size() == 0) return;
            // Removes the first entry equal to msg.
            messages.remove(msg);
        }
    }

    private String buildJson(LiveMsgEntity msg) {
        if (msg == null) return "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", msg.getType());
            jsonObject.put("name", msg.getName());
            jsonObject.put("text", msg.getText());
            jsonObject.put("imgUrl", msg.getImgUrl());
            jsonObject.put("avatar", msg.getAvatar());
            // Zero ids are left out of the JSON rather than sent as 0.
            if (msg.getUid() != 0)
                jsonObject.put("uid", msg.getUid());
            if (msg.getTargetUid() != 0)
                jsonObject.put("targetUid", msg.getTargetUid());
            if (msg.getLmId() != 0)
                jsonObject.put("lmId", msg.getLmId());
            if (msg.getUserInfo() != null) {
                JSONObject userInfo = new JSONObject();
                // fanLevel is written only alongside a non-empty level image URL; otherwise an
                // empty userInfo object is still sent.
                if (!TextUtils.isEmpty(msg.getUserInfo().getLvImageUrl())) {
                    userInfo.put("lvImageUrl", msg.getUserInfo().getLvImageUrl());
                    if (msg.getUserInfo().getFanLevel() > 0) {
                        userInfo.put("fanLevel", msg.getUserInfo().getFanLevel());
                    }
                }
                jsonObject.put("userInfo", userInfo);
            }
            jsonObject.put("lmAvatar", msg.getLmAvatar());
            jsonObject.put("lmChannel", msg.getLmChannel());
            jsonObject.put("identifier", msg.getIdentifier());
            jsonObject.put("liveLMDuartionTime", msg.getLiveLMDurationTime());
            if (msg.hasGift()) {
                JSONObject gift = new JSONObject();
                gift.put("giftUrl", msg.getGift().getGiftUrl());
                gift.put("svgUrl", msg.getGift().getSvgUrl());
                gift.put("giftCnt", msg.getGift().getGiftCnt());
                gift.put("giftName", msg.getGift().getGiftName());
                jsonObject.put("gift", gift);
            }

            if (msg.getLiveLMFreeTime() > 0)
                jsonObject.put("liveLMFreeTime", msg.getLiveLMFreeTime());
            if (msg.getAudience() != null && msg.getAudience().size() > 0) {
                JSONArray audiences = new JSONArray();
                for (LiveViewerEntity entity : msg.getAudience()) {
                    JSONObject json = new JSONObject();
                    // Each audience entry carries its avatar, plus the uid only when it is
                    // non-zero.
                    if (entity.getUid() != 0) json.put("uid", entity.getUid());
                    json.put("avatar", entity.getAvatar());
                    audiences.put(json);
                }
                jsonObject.put("audience", audiences);
            }

        } catch (Exception e) {
            // A failure part-way returns the fields put so far instead of an error.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
