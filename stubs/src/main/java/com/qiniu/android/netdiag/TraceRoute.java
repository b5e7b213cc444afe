/** Stand-in for Qiniu android-netdiag (not served): lists the hops to a host with the system ping and a growing
 *  time-to-live; where no ping program can be run, it says so. */
package com.qiniu.android.netdiag;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TraceRoute {
    private static final int MAX_HOPS = 30;
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");

    public interface Callback {
        void complete(Result result);
    }

    public static final class Result {
        public final String ip;
        public final String content;

        Result(String ip, String content) {
            this.ip = ip;
            this.content = content;
        }
    }

    private TraceRoute() {
    }

    public static void start(String host, Output output, Callback callback) {
        Util.runInBack(() -> {
            StringBuilder text = new StringBuilder();
            String ip = "";
            try {
                ip = InetAddress.getByName(host).getHostAddress();
                for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
                    String hop = hop(ip, ttl);
                    String line = ttl + "\t" + (hop == null ? "*" : hop);
                    output.write(line);
                    text.append(line).append('\n');
                    if (ip.equals(hop)) break;
                }
            } catch (IOException e) {
                String line = "traceroute " + host + " failed: " + e.getMessage();
                output.write(line);
                text.append(line).append('\n');
            }
            callback.complete(new Result(ip, text.toString()));
        });
    }

    /** The address that answered a ping with this time-to-live, or null. */
    private static String hop(String ip, int ttl) throws IOException {
        Process process = new ProcessBuilder("ping", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), ip)
                .redirectErrorStream(true).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher m = FROM.matcher(line);
                if (m.find()) return m.group(1).replaceAll(":$", "");
            }
            return null;
        } finally {
            process.destroy();
        }
    }
}
