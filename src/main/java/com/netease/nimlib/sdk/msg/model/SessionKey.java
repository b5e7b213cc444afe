/*
 * Identifies a session by its type and ID so it can serve as a Set or Map key and be passed
 * through Android Parcels or Java serialization. The constructor accepts nulls and only logs an
 * error. Reading the type and writing to a Parcel both substitute None for a null type, and
 * reading from a Parcel substitutes an empty ID for a null one, so a Parcel round trip may not
 * give an equal key.
 */
package com.netease.nimlib.sdk.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Objects;

/**
 * 一个会话类型和会话ID结构体，作为一个会话的唯一标识。该类型可序列化，可用作Set或Map的键。
 */
public class SessionKey implements Parcelable, Serializable {

    private static final String TAG = "SessionKey";

    private final SessionTypeEnum sessionType;
    private final String sessionId;

    public SessionKey(SessionTypeEnum sessionType, String sessionId) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;

        // Construction still succeeds with null arguments.
        boolean isLegal = (sessionType != null && sessionId != null);
        if (!isLegal) {
            NimLog.e(TAG, "sessionType and sessionId can not be null");
        }
    }

    /**
     * 获取会话ID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 获取会话类型，未设置时返回 None
     */
    public SessionTypeEnum getSessionType() {
        return sessionType == null ? SessionTypeEnum.None : sessionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SessionKey that = (SessionKey) o;
        // Compares the raw field, so a null type does not equal None even though getSessionType
        // reports None; two null IDs are equal.
        return sessionType == that.sessionType && Objects.equals(sessionId, that.sessionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionType, sessionId);
    }

    @Override
    public String toString() {
        // Uses raw fields, so nulls print as text, e.g. "null_abc".
        return sessionType + "_" + sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keeps getValue from being called on null.
        SessionTypeEnum stype = sessionType == null ? SessionTypeEnum.None : sessionType;
        dest.writeInt(stype.getValue());
        dest.writeString(sessionId);
    }

    protected SessionKey(Parcel in) {
        // Must read in the order writeToParcel wrote: the type int first, then the ID string.
        this.sessionType = SessionTypeEnum.typeOfValue(in.readInt());
        String sid = in.readString();
        this.sessionId = sid == null ? "" : sid;
    }

    public static final Parcelable.Creator<SessionKey> CREATOR = new Parcelable.Creator<SessionKey>() {
        @Override
        public SessionKey createFromParcel(Parcel source) {
            return new SessionKey(source);
        }

        @Override
        public SessionKey[] newArray(int size) {
            return new SessionKey[size];
        }
    };
}
