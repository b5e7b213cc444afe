/*
 * Keeps an ordered list of server addresses for one protocol, filled from a JSON LBS response that
 * is restored from shared preferences at construction and later replaced by responses from the LBS
 * callback. Callers take the address at the current index from getCurrentLink and report failures
 * through onLinkNextConnectFailed, which moves the index forward. Once the index passes the end,
 * the cache is marked exhausted and returns null until a new response arrives. updateLinks then
 * resets the index and, if the list had run out, resets the TCP link fail count. Subclasses only
 * supply the protocol type, which selects the log tag, the preferences key and the JSON array key.
 */
package com.netease.nimlib.push.link;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.netease.nimlib.SdkRuntime;
import com.netease.nimlib.abtest.ABTestConfigHelper;
import com.netease.nimlib.biz.BizEventStore;
import com.netease.nimlib.log.core.base.NimLogger;
import com.netease.nimlib.network.NetworkConnectivity;
import com.netease.nimlib.push.PushClient;
import com.netease.nimlib.push.net.lbs.LbsManager;
import com.netease.nimlib.push.net.lbs.ServerAddress;
import com.netease.nimlib.util.PacketUtils;
import com.netease.nimlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LinkCache {
    /**
     * Calls the abstract getProtocolType while fields are initialized, before the subclass
     * constructor body runs, so implementations must return a constant that needs no subclass
     * state.
     */
    private final String tag = "LinkNextCache_" + getProtocolType();

    private final List<ServerAddress> links = new ArrayList<>();
    /**
     * Position in links of the address to try next; every successful parse in updateLinks sets it
     * back to 0.
     */
    private int linkIndex = 0;
    /**
     * Set when the index runs past the end of links, and cleared by updateLinks.
     */
    private boolean linkExhausted = false;

    /**
     * Host and port of the last success from onLinkNextConnectSucceed, with the time it was first
     * reported; each update resets it to (null, 0).
     */
    private Pair<Pair<String, Integer>, Long> lastSucceedLink = new Pair<>(null, 0L);
    private final Set<Pair<String, Integer>> succeedLinks = new HashSet<>();
    private final Set<Pair<String, Integer>> blockedLinks = new HashSet<>();

    protected abstract ServerAddress.ServerType getProtocolType();

    private String getCacheKey() {
        // The key includes the app key, so cached responses from different app keys are kept
        // apart.
        return getProtocolType() + "_CachedLbsResponse_" + SdkRuntime.getAppKey();
    }

    /**
     * Restores the list before registering the callback, so a cached list is available before any
     * fresh LBS response; only response codes 200 and 0 replace it.
     */
    protected LinkCache() {
        String cache = BizEventStore.getPreferences().getString(getCacheKey(), "");

        NimLogger.d(tag, "onGetLbsResponse from cache:" + cache);
        if (!TextUtils.isEmpty(cache)) {
            updateLinks(cache);
        }

        LbsManager.getInstance().registerLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
            @Override
            public void onGetLbsResponse(int responseCode, String response) {
                NimLogger.d(tag, String.format("onGetLbsResponse: %s %s", responseCode, response));
                if (responseCode == 200 || responseCode == 0) {
                    updateLinks(response);
                }
            }
        });
    }

    /**
     * With three links, index 1 returns the second entry after setting its type, disabling it and
     * setting the AB-test connect timeout; index 3 returns null and marks the cache exhausted.
     */
    public synchronized ServerAddress getCurrentLink() {
        try {
            while (true) {
                if (PacketUtils.isEmpty(links)) {
                    NimLogger.e(tag, String.format("getCurrentLink: %s %s", null, linkIndex));
                    return null;
                }
                if (linkIndex >= links.size()) {
                    NimLogger.e(tag, String.format("getCurrentLink cachedLinks null: %s", linkIndex));
                    linkExhausted = true;
                    return null;
                }

                // The size check above keeps linkIndex below size, so the modulo leaves it
                // unchanged here.
                ServerAddress serverAddress = links.get(linkIndex % links.size());
                if (isLinkUsable(serverAddress, newLinkPair(serverAddress.host, serverAddress.port), false)) {
                    serverAddress.setServerType(getProtocolType());
                    serverAddress.setEnabled(false);
                    serverAddress.setConnectTimeout(ABTestConfigHelper.getConnectTimeout());

                    NimLogger.d(tag, String.format("getCurrentLink: %s %s", serverAddress, linkIndex));
                    return serverAddress;
                } else {
                    NimLogger.e(tag, String.format("getCurrentLink skip: %s %s", serverAddress, linkIndex));
                    linkIndex++;
                }
            }

        } catch (Exception e) {
            NimLogger.e(tag, "getCurrentLink", e);
            return null;
        }
    }

    private synchronized boolean isLinkUsable(ServerAddress serverAddress, Pair<String, Integer> linkPair, boolean allowLocalhost) {
        return true;
    }

    private static Pair<String, Integer> newLinkPair(String host, int port) {
        return new Pair<>(host, port);
    }

    /**
     * Reads the array under common and the protocol's LBS key into a separate list first, so a
     * JSON error is caught before the stored cache, links or index change. A missing group or key
     * still succeeds with an empty list, which is stored and replaces the current links.
     */
    public synchronized void updateLinks(String cache) {
        NimLogger.d(tag, "onGetLbsResponse before update:" + PacketUtils.toLogString(links));
        try {
            List<ServerAddress> snap = new ArrayList<>();
            JSONObject result = new JSONObject(cache);
            JSONObject group = result.optJSONObject("common");
            if (group != null) {
                JSONArray fetched = group.optJSONArray(getProtocolType().getLbsKey());
                if (fetched != null) {
                    for (int i = 0; i < fetched.length(); i++) {
                        snap.add(new ServerAddress(fetched.getString(i)));
                    }
                }
            }

            // 缓存挂上
            BizEventStore.getPreferences().edit().putString(getCacheKey(), cache).commit();

            if (linkExhausted) {
                // 通知tcp恢复探测
                PushClient.getInstance().resetTcpLinkFailCount();
                NimLogger.d(tag, String.format("onGetLbsResponse to resetTcpLinkFailCount: %s", linkExhausted));
            }

            linkExhausted = false;
            linkIndex = 0;
            links.clear();
            links.addAll(snap);
            lastSucceedLink = new Pair<>(null, 0L);

        } catch (Throwable t) {
            NimLogger.e(tag, "onGetLbsResponse:" + cache, t);
        }
        NimLogger.d(tag, "onGetLbsResponse after update:" + PacketUtils.toLogString(links));
    }

    public void reportConnectSucceed(String host, int port) {
        NimLogger.d(tag, String.format("reportConnectSucceed: %s %s", host, port));
        succeedLinks.add(newLinkPair(host, port));
    }

    /**
     * Repeated reports of the same host and port keep the original timestamp; a different address
     * replaces both.
     */
    public synchronized void onLinkNextConnectSucceed(String host, int port) {
        NimLogger.d(tag, String.format("onLinkNextConnectSucceed: %s %s", host, port));
        Pair<String, Integer> linkPair = newLinkPair(host, port);
        long succeedAt = TimeUtils.currentTimeMillis();

        if (linkPair.equals(lastSucceedLink.first)) {
            NimLogger.d(tag, String.format("onLinkNextConnectSucceed: %s %s -> %s", linkPair, lastSucceedLink.second, succeedAt));
        } else {
            lastSucceedLink = new Pair<>(linkPair, succeedAt);
        }
    }

    /**
     * Links [A, B] at index 0: a failure of A while online moves to B; a failure of B moves to
     * index 2, so the next getCurrentLink returns null. Offline failures keep the index, so the
     * same address is retried.
     */
    public synchronized void onLinkNextConnectFailed(ServerAddress failedLink) {
        NimLogger.d(tag, "onLinkNextConnectFailed:" + failedLink);
        // Reports for any address other than the current one are ignored, so a late report cannot
        // skip a link. After exhaustion the modulo wraps, so with two links and index 2 the report
        // is compared with the first entry.
        if (PacketUtils.isEmpty(links)
                || !links.get(linkIndex % links.size()).isSameAddress(failedLink)) {
            NimLogger.e(tag, String.format("failedLink mismatch: %s %s", ServerAddress.describe(failedLink), PacketUtils.toLogString(links)));
            return;
        }
        if (NetworkConnectivity.isNetworkConnected(SdkRuntime.getContext())) {
            linkIndex++;
            NimLogger.d(tag, "onLinkNextConnectFailed: linkIndex " + linkIndex);
        }
    }
}
