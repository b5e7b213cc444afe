/*
 * Extension type with no data of its own: toMap defers to the base class, writeToParcel writes
 * nothing, and the Parcelable creator rebuilds instances through the parcel constructor.
 */
package com.netease.nimlib.apm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * 默认事件扩展信息（无实际信息）
 */
public class DefaultEventExtension extends BaseEventExtension {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Map<String, Object> toMap() {
        return super.toMap();
    }

    /**
     * Writes no fields, since this extension carries none.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected DefaultEventExtension(Parcel in) {
        super.readFromParcel(in);
    }

    public static final Parcelable.Creator<DefaultEventExtension> CREATOR = new Parcelable.Creator<DefaultEventExtension>() {
        @Override
        public DefaultEventExtension createFromParcel(Parcel source) {
            return new DefaultEventExtension(source);
        }

        @Override
        public DefaultEventExtension[] newArray(int size) {
            return new DefaultEventExtension[size];
        }
    };
}
