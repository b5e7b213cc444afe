/** Stand-in for Qiniu android-netdiag (not served): one DNS answer. */
package com.qiniu.android.netdiag.localdns;

public class Record {
    public static final int TYPE_A = 1;
    public static final int TYPE_AAAA = 28;

    public final String value;
    public final int type;

    public Record(String value, int type) {
        this.value = value;
        this.type = type;
    }

    @Override
    public String toString() {
        return (type == TYPE_AAAA ? "AAAA " : "A ") + value;
    }
}
