/** Stand-in for Matisse (com.zhihu.matisse, not served): one picked media item. */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {
    public final Uri uri;
    public final String mimeType;

    public Item(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public Uri getContentUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(mimeType);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source.readParcelable(Uri.class.getClassLoader()), source.readString());
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
