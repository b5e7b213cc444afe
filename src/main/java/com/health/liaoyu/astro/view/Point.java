/*
 * Holds a pair of double coordinates and makes them Parcelable, so a point can be written to a
 * Parcel and rebuilt from it; AstrolabeView keeps its chart centre in one.
 */
package com.health.liaoyu.astro.view;

import android.os.Parcel;
import android.os.Parcelable;

public class Point implements Parcelable {

    public double x;//x坐标
    public double y;//y坐标

    //将你的对象序列化为一个Parcel对象
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written x first, then y; readFromParcel must read them back in this same order.
        dest.writeDouble(x);
        dest.writeDouble(y);
    }

    //将Parcel对象反序列化为你的对象
    public void readFromParcel(Parcel in){
        x = in.readDouble();
        y = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Point> CREATOR = new Creator<Point>() {

        @Override
        public Point createFromParcel(Parcel source) {
            // 实现从source中创建出类的实例的功能
            Point person = new Point();
            person.readFromParcel(source);
            return person;
        }

        @Override
        public Point[] newArray(int size) {
            // 创建一个类型为T，长度为size的数组
            return new Point[size];
        }
    };

}
