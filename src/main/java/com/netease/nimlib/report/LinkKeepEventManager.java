/*
 * Tracks one long-connection performance record per server address, from connection to disconnect,
 * and reports it when the link drops. connectSuccess creates and stores the record in a concurrent
 * map, loginSuccess stamps the login time, receivePackage refreshes the last activity time, and
 * disconnect removes the record, fills in durations and reports it. Records go to ApmEventManager
 * in the main process and through IpcChannel otherwise. connectSuccess must run first for an
 * address, or the other instance methods find no record and return false. Every public method
 * returns false or quietly returns on a null argument or any Throwable.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.SdkMode;
import com.netease.nimlib.apm.ApmEventManager;
import com.netease.nimlib.ipc.IpcChannel;
import com.netease.nimlib.log.core.base.NimLogger;
import com.netease.nimlib.push.net.Ipv6Support;
import com.netease.nimlib.push.net.lbs.ServerAddress;
import com.netease.nimlib.report.time.TimeCalculator;
import com.netease.nimlib.report.model.LinkKeepEventModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkKeepEventManager {

    public static LinkKeepEventManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Keyed by ServerAddress, so lookups depend on that type's equals and hashCode; the concurrent
     * map lets network callbacks on different threads update and remove entries.
     */
    private final Map<ServerAddress, LinkKeepEventModel> linkKeepEvents = new ConcurrentHashMap<>();

    /**
     * 收到数据包后，更新最近一次通信时间戳
     *
     * @param address 当前地址
     * @return 是否执行成功
     */
    public boolean receivePackage(ServerAddress address) {
        if (address == null) {
            return false;
        }
        try {
            LinkKeepEventModel model = linkKeepEvents.get(address);
            if (model == null) {
                NimLogger.debug("LinkKeepEventManager", "receivePackage model is null");
                return false;
            }
            // Uses the clock source chosen at connect time, so every timestamp in one record comes
            // from the same clock.
            long lastActivityTime = TimeCalculator.getTime(model.isNtpTime());
            model.setLastActivityTime(lastActivityTime);
            NimLogger.debug("LinkKeepEventManager", "receivePackage address=" + address + " lastActivityTime=" + lastActivityTime);
            return true;
        } catch (Throwable e) {
            NimLogger.error("LinkKeepEventManager", "receivePackage Exception", e);
        }
        return false;
    }

    /**
     * 移除长连接性能数据
     *
     * @param address 当前地址
     * @return 是否执行成功
     */
    public boolean removeTrackLinkKeepEvent(ServerAddress address) {
        if (address == null) {
            NimLogger.debug("LinkKeepEventManager", "removeTrackLinkKeepEvent address is null");
            return false;
        }
        try {
            NimLogger.debug("LinkKeepEventManager", "removeTrackLinkKeepEvent address=" + address);
            // Removing an absent address is not an error, so this returns true whether or not a
            // record existed.
            linkKeepEvents.remove(address);
            return true;
        } catch (Throwable e) {
            NimLogger.error("LinkKeepEventManager", "removeTrackLinkKeepEvent Exception", e);
        }
        return false;
    }

    /**
     * 在连接成功后，开始记录性能数据
     *
     * @param address           当前地址
     * @param userId            当前 userId
     * @param heartbeatInterval 心跳间隔
     * @return 是否执行成功
     */
    public boolean connectSuccess(ServerAddress address, String userId, long heartbeatInterval, int businessType) {
        if (address == null) {
            NimLogger.debug("LinkKeepEventManager", "connectSuccess address is null");
            return false;
        }
        try {
            NimLogger.debug("LinkKeepEventManager", "connectSuccess address=" + address + " heartbeatInterval=" + heartbeatInterval + " businessType=" + businessType);
            // A new model replaces any earlier record for the same address, discarding its login
            // and activity times.
            LinkKeepEventModel model = LinkKeepEventModel.create();
            model.setUserId(userId);
            // NTP availability is fixed once per record here; later timestamps reuse this choice
            // instead of asking again.
            boolean ntpTime = TimeCalculator.isNtpAvailable();
            model.setNtpTime(ntpTime);
            model.setStartTime(TimeCalculator.getTime(ntpTime));
            model.setHeartbeatInterval(heartbeatInterval);
            model.setBusinessType(businessType);
            ServerAddress.ServerType serverType = address.getType();
            // Protocol codes are 0 for TCP, 1 for WebSocket and 2 for QUIC; any other server type
            // leaves the protocol at the model's default.
            if (serverType == ServerAddress.ServerType.TCP) {
                model.setProtocol(0);
            } else if (serverType == ServerAddress.ServerType.WEBSOCKET) {
                model.setProtocol(1);
            } else if (serverType == ServerAddress.ServerType.QUIC) {
                model.setProtocol(2);
            }
            model.setAddress(address.toString());
            model.setIp(address.getIp());
            linkKeepEvents.put(address, model);
            return true;
        } catch (Throwable e) {
            NimLogger.error("LinkKeepEventManager", "connectSuccess Exception", e);
        }
        return false;
    }

    /**
     * 在登录成功后，对已记录的性能数据进行补充
     *
     * @param address 当前地址
     * @return 是否执行成功
     */
    public boolean loginSuccess(ServerAddress address) {
        if (address == null) {
            NimLogger.debug("LinkKeepEventManager", "loginSuccess address is null");
            return false;
        }
        try {
            NimLogger.debug("LinkKeepEventManager", "loginSuccess address=" + address);
            LinkKeepEventModel model = linkKeepEvents.get(address);
            if (model == null) {
                NimLogger.warn("LinkKeepEventManager", "loginSuccess model is null");
                return false;
            }
            long loginTime = TimeCalculator.getTime(model.isNtpTime());
            model.setLoginTime(loginTime);
            // Login counts as the first activity, so onlineDuration is measured from login until a
            // packet arrives.
            model.setLastActivityTime(loginTime);
            return true;
        } catch (Throwable e) {
            NimLogger.error("LinkKeepEventManager", "loginSuccess Exception", e);
        }
        return false;

    }

    /**
     * 在长连接断开后，立即执行上报
     *
     * @param address          当前地址
     * @param ipv6Support      ipv6 支持信息
     * @param disconnectReason 断开原因
     * @param description      描述信息
     * @return 是否执行成功
     */
    public boolean disconnect(ServerAddress address, Ipv6Support ipv6Support, String disconnectReason, String description) {
        if (address == null) {
            return false;
        }
        try {
            NimLogger.debug("LinkKeepEventManager", "disconnect address=" + address + " disconnectReason=" + disconnectReason + " description=" + description);
            // The record is removed before any check, so it is reported at most once and is
            // dropped even when a check below stops the report.
            LinkKeepEventModel model = linkKeepEvents.remove(address);
            if (model == null) {
                NimLogger.debug("LinkKeepEventManager", "disconnect model is null");
                return false;
            }
            long loginTime = model.getLoginTime();
            // A zero or negative login time means loginSuccess never ran for this connection, so a
            // failed login is never reported.
            if (loginTime <= 0) {
                NimLogger.debug("LinkKeepEventManager", "disconnect loginTime is 0,login failed");
                return false;
            }
            long disconnectTime = TimeCalculator.getTime(model.isNtpTime());
            // Network info is captured at disconnect time; only an explicit false stops the
            // report, while a null state still lets it through.
            model.attachCurrentNetworkInfo();
            if (Boolean.FALSE.equals(model.getNetConnect())) {
                NimLogger.debug("LinkKeepEventManager", "disconnect netConnect is false");
                return false;
            }
            model.setDisconnectTime(disconnectTime);
            model.setDisconnectReason(disconnectReason);
            model.setDescription(description);
            // Both durations subtract from the disconnect time, so the IPv6 adjustment below does
            // not affect them.
            model.setConnectDuration(disconnectTime - model.getStartTime());
            // Example: start 1000, last activity 5000 and disconnect 9000 give connectDuration
            // 8000 and onlineDuration 4000.
            model.setOnlineDuration(disconnectTime - model.getLastActivityTime());
            if (ipv6Support != null) {
                model.setIpv4Supported(ipv6Support.isIpv4Supported());
                model.setIpv6Supported(ipv6Support.isIpv6Supported());
                if (ipv6Support.isIpv6Supported()) {
                    model.setIpv6Cost(ipv6Support.getIpv6Cost());
                    // With IPv6 supported, the IPv6 cost is taken out of the elapsed time: elapsed
                    // 300 and cost 50 leave 250.
                    model.setElapsedTime(model.getElapsedTime() - model.getIpv6Cost());
                }
            }
            // Outside the main process the model is passed over IPC rather than recorded in this
            // process.
            if (SdkMode.isMainProcess()) {
                ApmEventManager.record(model.getEventKey(), model);
            } else {
                IpcChannel.send(model);
            }
            return true;
        } catch (Throwable e) {
            NimLogger.error("LinkKeepEventManager", "disconnect Exception", e);
        }
        return false;
    }

    /**
     * Static and with no process check, it records any given model directly under the model's own
     * event key; null is ignored and errors are only logged.
     */
    public static void receivePushEvent(LinkKeepEventModel eventModel) {
        if (eventModel == null) {
            return;
        }
        try {
            NimLogger.debug("LinkKeepEventManager", "receivePushEvent eventModel=" + eventModel);
            ApmEventManager.record(eventModel.getEventKey(), eventModel);
        } catch (Throwable e) {
            NimLogger.error("LinkKeepEventManager", "receivePushEvent Exception", e);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization makes creating the single instance thread-safe.
     */
    private static class SingletonHolder {
        private static final LinkKeepEventManager INSTANCE = new LinkKeepEventManager();
    }

}
