/*
 * Abstract event record that holds who acted, which action ran, its outcome and timing, a list of
 * typed extensions and a snapshot of network state. Subclasses supply an event key, a parcel
 * creator for their extension type and the map conversion for their own fields; the public toMap
 * seeds the map with user and trace ids before handing it to that conversion. The start and stop
 * setters also capture SystemClock.elapsedRealtime, which getDuration relies on, and writeToParcel
 * and readFromParcel must keep the same field order.
 */
package com.netease.nimlib.apm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.netease.nimlib.AppContext;
import com.netease.nimlib.network.NetworkConnectivity;
import com.netease.nimlib.util.BooleanByteUtil;
import com.netease.nimlib.util.NetworkInfoUtils;
import com.netease.nimlib.report.model.ReportState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 事件模型基类，包含基本的事件信息定义与解析逻辑
 */
public abstract class BaseEventModel<T extends BaseEventExtension> implements Parcelable, Serializable {

    /**
     * Base priority returned by getPriority; subclasses may override getPriority to return a
     * different level.
     */
    public static final long PRIORITY_DEFAULT = 0L;

    /**
     * 用户唯一标识
     */
    private String userId = null;

    /**
     * 客户端埋点唯一标识
     */
    private String traceId;

    /**
     * 操作／动作／时序
     */
    private String action = null;

    /**
     * 操作是否成功
     */
    private boolean succeed = false;

    /**
     * 操作状态
     */
    private Integer state = null;

    /**
     * 操作开始时间戳
     */
    private long startTime = 0;

    /**
     * 操作开始时间自开机计时时间戳
     *
     */
    private long startElapsedRealtime = 0;

    /**
     * 操作结束时间戳
     */
    private long stopTime = 0;

    /**
     * 操作结束时间自开机计时时间戳
     *
     */
    private long stopElapsedRealtime = 0;

    /**
     * 事件扩展信息
     */
    private List<T> extension;

    /**
     * 时间戳是否为NTP标准时间
     */
    private boolean isNtpTime = false;

    /**
     * 网络类型
     */
    private NetType netType = NetType.STAT_NET_TYPE_UNKNOWN;

    /**
     * 网络是否连接
     */
    private Boolean netConnect = null;

    /**
     * Whether a VPN was active; it stays null until attachCurrentNetworkInfo or setNetVpn sets it.
     */
    private Boolean netVpn = null;

    /**
     * 事件优先级
     *
     * @return 优先级级别
     */
    public long getPriority() {
        return PRIORITY_DEFAULT;
    }

    /**
     * 判断事件是否已经结束
     */
    public boolean isFinished() {
        // Compares wall-clock timestamps, not elapsed times: with start 1000 and stop 1000 the
        // event is not finished, and an unset stop of 0 is never after a positive start.
        return stopTime > startTime;
    }

    /**
     * 计算耗时
     *
     * @return 时间单位毫秒
     */
    public long getDuration() {
        // Uses the elapsed-realtime values captured inside setStartTime and setStopTime, not the
        // timestamps passed to them; e.g. start set at elapsed 5000 and stop at 5300 gives 300
        // whatever timestamps were passed, while before setStopTime runs the result is zero or
        // negative.
        return stopElapsedRealtime - startElapsedRealtime;
    }

    /**
     * 获取事件唯一标识
     */
    public abstract String getEventKey();

    /**
     * 构造一个新的事件
     */
    public BaseEventModel() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseEventModel
                req = (BaseEventModel) o;
        // Equality covers identity, outcome, wall-clock times and extensions; elapsed times, the
        // NTP flag and network fields are not compared.
        return succeed == req.succeed && startTime == req.startTime && stopTime == req.stopTime && Objects.equals(
                userId, req.userId) && Objects.equals(traceId, req.traceId) && Objects.equals(
                action, req.action) && Objects.equals(state, req.state) && Objects.equals(
                extension, req.extension);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal events hash equally.
        return Objects.hash(userId, traceId, action, succeed, state, extension, startTime, stopTime);
    }

    /**
     * 获取用户标识
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取标记ID
     */
    public String getTraceId() {
        return traceId;
    }

    /**
     * 获取指令相关信息
     */
    public String getAction() {
        return action;
    }

    /**
     * 判断操作是否成功
     *
     * @return true / false
     */
    public boolean isSucceed() {
        return succeed;
    }

    /**
     * 获取状态
     *
     * @return state 状态
     */
    public Integer getState() {
        return state;
    }

    /**
     * 获取开始时间戳
     *
     * @return 返回时间戳
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 获取结束时间戳
     *
     * @return 返回时间戳
     */
    public long getStopTime() {
        return stopTime;
    }

    /**
     * 设置用户标识
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 设置自定义标记ID
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * 设置指令相关信息
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 设置操作结果
     *
     * @param succeed 操作是否成功
     */
    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
        // Keeps state consistent with the boolean: true maps to the kSucceed value and false to
        // the kFailed value.
        this.state = (succeed ? ReportState.kSucceed : ReportState.kFailed).getValue();
    }

    /**
     * 设置状态，并据此更新操作是否成功
     *
     * @param state 状态
     */
    public void setState(int state) {
        this.state = state;
        // Any state other than the kSucceed value, including kFailed or other codes, marks the
        // operation unsuccessful.
        this.succeed = (state == ReportState.kSucceed.getValue());
    }

    /**
     * 设置开始时间戳
     *
     * @param startTime 时间戳
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        // Records the monotonic clock at the moment of the call, so getDuration is only meaningful
        // if this is called when the operation actually starts.
        startElapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * 设置结束时间戳
     *
     * @param stopTime 时间戳
     */
    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
        // Captures the monotonic end point that getDuration subtracts the start point from.
        this.stopElapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * 获取扩展信息
     */
    public List<T> getExtension() {
        return extension;
    }

    /**
     * 设置扩展信息
     */
    public void setExtension(List<T> extension) {
        this.extension = extension;
    }

    /**
     * 设置操作时间是否为NTP标准时间
     *
     * @param isNtp 是否为NTP标准时间
     */
    public void setNtpTime(boolean isNtp) {
        this.isNtpTime = isNtp;
    }

    /**
     * 是否为NTP标准时间
     */
    public boolean isNtpTime() {
        return isNtpTime;
    }

    /**
     * Subclass hook that adds its own entries to the given map and returns the map to report.
     */
    public abstract Map<String, Object> toMap(Map<String, Object> map);

    public Map<String, Object> toMap() {
        // Adds user_id and trace_id only when non-null, so absent ids are left out of the map
        // instead of stored as null values.
        Map<String, Object> map = new HashMap<>();
        if (getUserId() != null) {
            map.put("user_id", getUserId());
        }
        if (getTraceId() != null) {
            map.put("trace_id", getTraceId());
        }
        return toMap(map);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel exactly; a new field has to be added at the
        // same position in both methods.
        dest.writeString(userId);
        dest.writeString(traceId);
        dest.writeString(action);
        dest.writeByte(succeed ? (byte) 1 : (byte) 0);
        // writeValue keeps the boxed state nullable, and readFromParcel restores it with
        // readValue.
        dest.writeValue(state);
        dest.writeLong(startTime);
        dest.writeLong(startElapsedRealtime);
        dest.writeLong(stopTime);
        dest.writeLong(stopElapsedRealtime);
        // Extensions are restored on the read side through the creator returned by the subclass
        // getCreator.
        dest.writeTypedList(extension);
        dest.writeByte(isNtpTime ? (byte) 1 : (byte) 0);
        // A null netType is written as the unknown type, so the reader always gets a valid code.
        dest.writeInt((netType != null ? netType : NetType.STAT_NET_TYPE_UNKNOWN).getValue());
        dest.writeByte(BooleanByteUtil.toByte(netConnect));
        dest.writeByte(BooleanByteUtil.toByte(netVpn));
    }

    protected BaseEventModel(Parcel in) {
        // Runs the overridable readFromParcel, and through it the abstract getCreator, during
        // construction before subclass fields are initialized, so those overrides must not depend
        // on subclass instance state.
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        userId = in.readString();
        traceId = in.readString();
        action = in.readString();
        succeed = in.readByte() != 0;
        state = (Integer) in.readValue(Integer.class.getClassLoader());
        startTime = in.readLong();
        startElapsedRealtime = in.readLong();
        stopTime = in.readLong();
        stopElapsedRealtime = in.readLong();
        extension = in.createTypedArrayList(getCreator());
        isNtpTime = in.readByte() != 0;
        // Reverses the getValue code written in writeToParcel.
        netType = NetType.fromValue(in.readInt());
        netConnect = BooleanByteUtil.toBoolean(in.readByte());
        netVpn = BooleanByteUtil.toBoolean(in.readByte());
    }

    public abstract Creator<T> getCreator();

    public void attachCurrentNetworkInfo() {
        // Snapshots network type, connectivity and VPN status at call time; later network changes
        // are not reflected until it is called again.
        netType = NetType.fromNetworkType(NetworkInfoUtils.getNetworkType(AppContext.getContext()));
        netConnect = NetworkConnectivity.isConnected();
        netVpn = NetworkConnectivity.isVpn();
    }

    public NetType getNetType() {
        return netType;
    }

    public void setNetType(NetType netType) {
        this.netType = netType;
    }

    public Boolean getNetConnect() {
        return netConnect;
    }

    public void setNetConnect(Boolean netConnect) {
        this.netConnect = netConnect;
    }

    public Boolean getNetVpn() {
        return netVpn;
    }

    public void setNetVpn(Boolean netVpn) {
        this.netVpn = netVpn;
    }
}
