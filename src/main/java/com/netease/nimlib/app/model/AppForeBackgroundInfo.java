/*
 * Records one switch of the app between foreground and background, stamped with the
 * elapsed-realtime clock at the switch. The wall-clock time is not set on construction; updateTime
 * derives it from the elapsed value through TimeCalculator, passing along whether local time is
 * wanted. Instances travel as parcels and compare by all three fields.
 */
package com.netease.nimlib.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.report.time.TimeCalculator;

import java.io.Serializable;
import java.util.Objects;

/**
 * APP前后台切换信息
 */
public class AppForeBackgroundInfo implements Parcelable, Serializable {

    /**
     * 开机计时时间
     */
    private final long elapsedTime;

    /**
     * true：App进入前台；false：App进入后台
     */
    private final boolean foreground;

    /**
     * 时间
     */
    private long time;

    /**
     * Copies the elapsed time and direction only; time stays 0 on the copy until updateTime is
     * called.
     */
    public AppForeBackgroundInfo(AppForeBackgroundInfo info) {
        this.elapsedTime = info.elapsedTime;
        this.foreground = info.foreground;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public boolean isForeground() {
        return foreground;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppForeBackgroundInfo that = (AppForeBackgroundInfo) o;
        // time takes part in equality, so the same switch compares unequal before and after
        // updateTime sets it.
        return elapsedTime == that.elapsedTime && foreground == that.foreground && time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(elapsedTime, foreground, time);
    }

    @Override
    public String toString() {
        return "AppForeBackgroundInfo{" + "elTime=" + elapsedTime + ", foreground=" + foreground + ", time=" + time + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order elapsedTime, foreground byte, time must match the parcel constructor below.
        dest.writeLong(this.elapsedTime);
        dest.writeByte((byte) (this.foreground ? 1 : 0));
        dest.writeLong(this.time);
    }

    /**
     * 根据开机计时时间计算并更新时间
     */
    public void updateTime(boolean isLocal) {
        // Recomputes from the fixed elapsedTime on each call and overwrites the previous value.
        this.time = TimeCalculator.calculateTime(isLocal, elapsedTime);
    }

    public AppForeBackgroundInfo(long elapsedTime, boolean foreground) {
        this.elapsedTime = elapsedTime;
        this.foreground = foreground;
    }

    protected AppForeBackgroundInfo(Parcel in) {
        this.elapsedTime = in.readLong();
        // Any nonzero byte reads as foreground, matching the 1 or 0 written in writeToParcel.
        this.foreground = in.readByte() != 0;
        this.time = in.readLong();
    }


    public static final Parcelable.Creator<AppForeBackgroundInfo> CREATOR = new Parcelable.Creator<AppForeBackgroundInfo>() {
        @Override
        public AppForeBackgroundInfo createFromParcel(Parcel source) {
            return new AppForeBackgroundInfo(source);
        }

        @Override
        public AppForeBackgroundInfo[] newArray(int size) {
            return new AppForeBackgroundInfo[size];
        }
    };
}
