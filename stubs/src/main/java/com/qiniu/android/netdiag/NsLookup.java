/** Stand-in for Qiniu android-netdiag (not served): resolves a host name with the system resolver. */
package com.qiniu.android.netdiag;

import com.qiniu.android.netdiag.localdns.Record;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class NsLookup {
    public interface Callback {
        void complete(Result result);
    }

    public static final class Result {
        public final int code;
        public final Record[] records;

        Result(int code, Record[] records) {
            this.code = code;
            this.records = records;
        }
    }

    private NsLookup() {
    }

    public static void start(String domain, Output output, Callback callback) {
        Util.runInBack(() -> {
            try {
                InetAddress[] addresses = InetAddress.getAllByName(domain);
                Record[] records = new Record[addresses.length];
                for (int i = 0; i < addresses.length; i++) {
                    records[i] = new Record(addresses[i].getHostAddress(),
                            addresses[i] instanceof Inet6Address ? Record.TYPE_AAAA : Record.TYPE_A);
                    output.write(records[i].toString());
                }
                callback.complete(new Result(0, records));
            } catch (UnknownHostException e) {
                output.write("unknown host " + domain);
                callback.complete(new Result(-1, new Record[0]));
            }
        });
    }
}
