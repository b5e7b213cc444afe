package com.netease.nimlib.push.probe;

import android.os.SystemClock;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.log.core.base.NimLog;
import com.netease.nimlib.push.net.lbs.ServerAddress;
import com.netease.nimlib.push.link.WebSocketLinkCache;
import com.netease.nimlib.report.EventReporter;
import com.netease.nimlib.report.constant.ReportChannel;
import com.netease.nimlib.report.constant.ReportEventType;
import com.netease.nimlib.report.model.LoginEventModel;
import com.netease.nimlib.util.NetworkInfoUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Captures when, and on which network type, a probe was requested. When executed, it probes the
 * cached WebSocket link address and records the outcome. Success marks the host and port available
 * in WebSocketLinkCache, and failure marks the address unavailable. Either way, the result is
 * reported together with the login event's fields as JSON. ProbeTaskExecutor reads the captured
 * time and network type before calling execute, to decide whether the task is still worth running.
 */
public class ScheduledProbeTask {

    private final long scheduledTime;

    private final int networkType;

    private final LoginEventModel loginEventModel;

    /**
     * Time and network type are taken here, so they describe the moment of scheduling, not of
     * execution.
     */
    public ScheduledProbeTask(LoginEventModel loginEventModel) {
        this.scheduledTime = SystemClock.elapsedRealtime();
        this.networkType = NetworkInfoUtils.getNetworkType(AppContext.getContext());
        this.loginEventModel = loginEventModel;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * Blocks the calling thread until the probe client reports or times out, because probe waits
     * on a latch before returning.
     */
    public void execute() {
        final ServerAddress address = WebSocketLinkCache.getInstance().getLinkAddress();
        if (address == null) {
            NimLog.d("WebSocketScheduledTask", String.format("skip weblink probe as no linkAddress"));
            return;
        }
        NimLog.d("WebSocketScheduledTask", String.format("%s executed %s at %s", this, address, SystemClock.elapsedRealtime()));
        EventReporter.recordAddress(address, ReportChannel.LINK);
        WebSocketProbeClient client = new WebSocketProbeClient();
        client.probe(address, new WebSocketProbeClient.ResultCallback() {

            @Override
            public void onResult(int code, boolean success, String message) {
                NimLog.d("WebSocketScheduledTask", String.format("onResult %s %s %s %s", address, code, success, message));
                if (success) {
                    WebSocketLinkCache.getInstance().markAvailable(address.host, address.port);
                } else {
                    WebSocketLinkCache.getInstance().markUnavailable(address);
                }
                // The JSON holds a tcp object built from the login event map and a websocket
                // string holding the joined probe log. If building it throws, a plain formatted
                // string is reported instead.
                final Map<String, Object> map = loginEventModel.toMap();
                String json;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tcp", new JSONObject(map));
                    jsonObject.put("websocket", message);
                    json = jsonObject.toString();
                } catch (Throwable t) {
                    json = String.format("onResult: %s %s", message, map);
                }
                // Probe successes are always reported with success set to false. Only code 200 is
                // negated; any other success code, such as one taken from a reply header, is kept
                // as is.
                if (success) {
                    // 成功时将200改为-200，并按失败上报
                    if (code == 200) {
                        code = -code;
                    }
                    success = false;
                }
                EventReporter.reportEvent(address, ReportEventType.kWebSocketProbe, code, json, success);
            }
        });
    }

    @Override
    public String toString() {
        return "ScheduledTask{" +
                "scheduledTime=" + scheduledTime +
                ", networkType=" + networkType +
                ", loginEventModel=" + loginEventModel +
                '}';
    }
}
