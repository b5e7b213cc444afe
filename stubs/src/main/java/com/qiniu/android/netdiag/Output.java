/** Stand-in for Qiniu android-netdiag (not served): where a diagnosis writes its progress lines. */
package com.qiniu.android.netdiag;

public interface Output {
    void write(String line);
}
