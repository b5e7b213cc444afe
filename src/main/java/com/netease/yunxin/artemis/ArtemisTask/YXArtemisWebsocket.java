/*
 * Probes whether a WebSocket connection to the host and port from the task extras can be opened,
 * then reports the outcome with the elapsed time. taskRun opens the socket through OkHttp and
 * blocks on two latches. connectLatch is released by whichever listener callback fires first.
 * resultLatch is released by the shared ResultCallback2, which acts only on its first
 * notifyResult, so the earliest event, timeout or exception decides mCode and rawData. Those
 * fields are written on OkHttp's threads, and the latch wait makes them visible to
 * aggregateResult, which builds the JSON report from them.
 */
package com.netease.yunxin.artemis.ArtemisTask;

import android.content.Context;

import androidx.annotation.Keep;

import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.Artemis.ArtemisBaseTask;
import com.netease.yunxin.artemis.Artemis.ArtemisReporter;
import com.netease.yunxin.artemis.Network.websocket.UrlBuilder;
import com.netease.yunxin.artemis.Network.websocket.WebSocketSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

/**
 * Websocket 探测任务
 *
 */
@Keep
public class YXArtemisWebsocket extends ArtemisBaseTask {
    private String hostname;
    private String port;
    /**
     * Set at the start of taskRun; cost_time is measured from it, so the cost covers all waiting
     * as well as the connection attempt.
     */
    private long startMill;
    /**
     * Joined event trace from the first result; the placeholder stays when taskRun returns before
     * probing.
     */
    private String rawData = "nullRawData";
    /**
     * Keeps its placeholder unless taskRun gets past the hostname and port check.
     */
    private String url = "nullUrl";

    public YXArtemisWebsocket(String tt, String ava, String taskId, int timeout, JSONObject extras, String logcat,
                              String location, int workType, String reportAddr, Context context, String allExt, YXArtemisRunTaskCallback callback) {
        super(tt, ava, taskId, timeout, extras, logcat, location, workType, reportAddr, allExt, callback);
        // Either field stays null if the extras lack it, and taskRun then skips the probe.
        try {
            this.hostname = extras.getString("hostname");
            this.port = extras.getString("port");
        } catch (Throwable t) {
        }
    }

    @Override
    public void finishTask() {

    }

    @Override
    public void aggregateResult() {
        long end = System.currentTimeMillis();
        String tag = "";
        String message = rawData;
        // Any code other than 0 counts as failure, including a close code passed on from onClosing
        // or onClosed, and only then is the event trace sent as the message.
        if (mCode == 0) {
            tag = "connect success!";
            message = "";
        } else {
            tag = "task_failed";
            message = rawData;
        }
        JSONObject result = new JSONObject();
        // A failed put is swallowed, and the report below is still sent with the fields filled so
        // far.
        try {
            result.put("code", mCode);
            result.put("hostname", this.hostname == null ? "" : this.hostname);
            result.put("port", this.port == null ? "" : this.port);
            result.put("url", this.url == null ? "" : this.url);
            // Taken when aggregateResult runs, e.g. a start of 1000 and an end of 1350 give 350
            // ms.
            result.put("cost_time", (end - startMill));
            result.put("message", message);
        } catch (Throwable ignored) {
        }
        ArtemisReporter.getInstance().report(this, tag, result.toString(), this.mReportAddr);

    }

    @Override
    public void taskRun() {
        startMill = System.currentTimeMillis();
        // Without both values nothing is probed and no latch is created, so mCode and rawData are
        // left as they were.
        if ((this.hostname == null) || (this.port == null)) return;
        final CountDownLatch resultLatch = new CountDownLatch(1);

        final UrlBuilder urlBuilder = new UrlBuilder(this.hostname, this.port);
        this.url = urlBuilder.getUrl();

        final WebSocketSession session = new WebSocketSession();

        // Success maps to code 0 whatever code the event passed, while failure keeps the event's
        // own code. Counting down resultLatch here releases the final wait in taskRun.
        final WebSocketSession.ResultCallback2 callback = new WebSocketSession.ResultCallback2() {

            @Override
            public void onResult(int code, boolean result, String message) {
                if (result) {
                    mCode = 0;
                } else {
                    mCode = code;
                }
                rawData = message;
                resultLatch.countDown();
            }
        };

        // Shared trace that each notifyResult extends with a timestamped entry and joins into
        // rawData.
        final List<String> messages = new ArrayList<String>();
        try {
            final CountDownLatch connectLatch = new CountDownLatch(1);

            // The four timeout values from urlBuilder are handed to the client builder. The client
            // is stored on the session so that onClosed can shut its executor down.
            session.client = new OkHttpClient.Builder().e(urlBuilder.connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .S(urlBuilder.readTimeoutMs, TimeUnit.MILLISECONDS).e0(urlBuilder.writeTimeoutMs, TimeUnit.MILLISECONDS)
                    .d(urlBuilder.callTimeoutMs, TimeUnit.MILLISECONDS).c();
            Request request = new Request.Builder().t(urlBuilder.getUrl()).b();
            messages.add(String.format("newWebSocket %s", Long.valueOf(new Date().getTime())));
            // Each callback reports through notifyResult, then counts down connectLatch. Only the
            // first report counts, so later callbacks, such as onClosing after a close, only
            // release the latch.
            session.webSocket = session.client.newWebSocket(request, new WebSocketListener() {
                @Override
                public final void onMessage(WebSocket webSocket, ByteString bytes) {
                    try {
                        if (bytes == null) {
                            callback.notifyResult(-105, false, String.format("onMessage bytes is null: %s", urlBuilder), messages);
                        } else {
                            callback.notifyResult(200, true, String.format("onMessage bytes : %s", urlBuilder), messages);
                        }
                    } catch (Throwable e) {
                        callback.notifyResult(-106, false, String.format("onMessage bytes error: %s", e), messages);
                    } finally {
                        connectLatch.countDown();
                        session.closeWebSocket();
                    }
                }

                // A completed handshake is itself the success signal, so the socket is closed with
                // code 1000 right after reporting 200.
                @Override
                public final void onOpen(WebSocket webSocket, Response response) {
                    try {
                        if ((webSocket == null) || (response == null)) {
                            callback.notifyResult(-102, false,
                                    String.format("webSocket or response is null %s %s %s", webSocket, response,
                                            Long.valueOf(new Date().getTime())),
                                    messages);
                        } else {
                            messages.add(String.format("onOpen %s %s", response, Long.valueOf(new Date().getTime())));
                            callback.notifyResult(200, true,
                                    String.format("onOpen done %s %s", response, Long.valueOf(new Date().getTime())),
                                    messages);
                        }
                    } catch (Throwable e) {
                        callback.notifyResult(-103, false, String.format("onOpen error: %s", e), messages);
                    } finally {
                        connectLatch.countDown();
                        session.closeWebSocket();
                    }
                }

                @Override
                public final void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    try {
                        callback.notifyResult(-108, false, String.format("onFailure: %s %s %s", urlBuilder, t, response),
                                messages);
                    } catch (Throwable e) {
                        callback.notifyResult(-109, false, String.format("onFailure error: %s", e), messages);
                    } finally {
                        connectLatch.countDown();
                        session.closeWebSocket();
                    }

                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    try {

                        callback.notifyResult(200, true, String.format("onMessage text: %s", text), messages);
                    } catch (Throwable e) {
                        callback.notifyResult(-104, false, String.format("onMessage text error: %s", e), messages);
                    } finally {
                        connectLatch.countDown();
                        session.closeWebSocket();
                    }
                }

                // Counts down without closing the socket; the server's close code becomes mCode
                // only if no earlier event reported.
                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    try {
                        callback.notifyResult(code, false, String.format("onClosing: %s %s %s", urlBuilder, code, reason),
                                messages);
                    } catch (Throwable e) {
                        callback.notifyResult(-106, false, String.format("onClosing error: %s", e), messages);
                    } finally {
                        connectLatch.countDown();
                    }
                }
                // The only callback that also shuts down the client's executor.
                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    try {
                        callback.notifyResult(code, false, String.format("onClosed: %s %s %s", urlBuilder, code, reason),
                                messages);
                    } catch (Throwable e) {
                        callback.notifyResult(-107, false, String.format("onClosing error: %s", e), messages);
                    } finally {
                        connectLatch.countDown();
                        session.closeWebSocket();
                        session.shutdownClient();
                    }
                }

            });

            try {
                // If no listener callback arrives within timeoutMs, -110 is reported and the
                // socket is closed; an interrupted wait reports -111 instead.
                if (!connectLatch.await(urlBuilder.timeoutMs, TimeUnit.MILLISECONDS)) {
                    callback.notifyResult(-110, false, String.format("latch.await timeout: %s", urlBuilder), messages);
                    session.closeWebSocket();
                }
            } catch (InterruptedException e) {
                callback.notifyResult(-111, false,
                        String.format("latch.await interrupted: %s %s", urlBuilder, e), messages);
                session.closeWebSocket();
            }


        } catch (Throwable e) {
            // Any exception while building the client, request or socket reports -112, so
            // resultLatch is still released.
            callback.notifyResult(-112, false, String.format("probe throw exception: %s %s", urlBuilder, e), messages);
            session.closeWebSocket();
        }

        try {
            // The final wait allows ten seconds beyond timeoutMs, e.g. 5000 ms becomes 15000 ms;
            // -10 marks a run where resultLatch was not released in time.
            if (!resultLatch.await(urlBuilder.timeoutMs + 10000L, TimeUnit.MILLISECONDS)) {
                mCode = -10;
                rawData = "latch.await timeout";
            }
        } catch (Throwable e) {
            // -11 covers an interrupted or otherwise failed final wait.
            mCode = -11;
            rawData = "latch.await Throwable";
        }

    }
}
