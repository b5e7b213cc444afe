/** Stand-in for Qiniu android-netdiag (not served): checks a host count times (system reachability check, one
 *  second each) and sums up the answers and round-trip times. */
package com.qiniu.android.netdiag;

import java.io.IOException;
import java.net.InetAddress;

public final class Ping {
    public interface Callback {
        void complete(Result result);
    }

    public static final class Result {
        public final String result;
        public final String ip;
        public final int sent;
        public final int dropped;
        public final float avg;

        Result(String result, String ip, int sent, int dropped, float avg) {
            this.result = result;
            this.ip = ip;
            this.sent = sent;
            this.dropped = dropped;
            this.avg = avg;
        }
    }

    private Ping() {
    }

    public static void start(String host, int count, Output output, Callback callback) {
        Util.runInBack(() -> {
            StringBuilder text = new StringBuilder();
            String ip = "";
            int dropped = 0;
            long total = 0;
            try {
                InetAddress address = InetAddress.getByName(host);
                ip = address.getHostAddress();
                for (int i = 0; i < count; i++) {
                    long begin = System.nanoTime();
                    boolean reached = address.isReachable(1000);
                    long ms = (System.nanoTime() - begin) / 1_000_000;
                    String line = reached ? "reply from " + ip + ": time=" + ms + " ms" : "request timeout for " + ip;
                    if (reached) total += ms; else dropped++;
                    output.write(line);
                    text.append(line).append('\n');
                }
            } catch (IOException e) {
                String line = "ping " + host + " failed: " + e.getMessage();
                output.write(line);
                text.append(line).append('\n');
                dropped = count;
            }
            int answered = count - dropped;
            float avg = answered == 0 ? 0 : (float) total / answered;
            text.append(count).append(" sent, ").append(dropped).append(" lost, avg ").append(avg).append(" ms\n");
            callback.complete(new Result(text.toString(), ip, count, dropped, avg));
        });
    }
}
