/*
 * Java front end for native DNS and HTTP work, bound to the native pointer and environment handle
 * given at construction. Static helpers turn the runtime's IPv4/IPv6 support into an
 * address-family code and choose one address from a DnsResult. Instance methods forward requests,
 * cancellations and host lookups to private native methods. queryHostIPSync wraps the asynchronous
 * lookup in a latch so a caller can block for the result. Nested classes carry HTTP request
 * settings, the parameters given to check and completion callbacks, and the paired IPv4/IPv6
 * lookup result.
 */
package com.netease.nim.highavailable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class HighAvailableTool {
    /**
     * Address-family codes shared by getAddrFamily and the lookup methods; 3 is used when both or
     * neither IP versions are available.
     */
    public static final int EMAddressFamily_Unknown = 0;
    public static final int EMAddressFamily_IPv4 = 1;
    public static final int EMAddressFamily_IPv6 = 2;
    public static final int EMAddressFamily_Unspecified = 3;
    private static final String DEFAULT_LINK_TYPE = "TCP";
    private final long nativePtr;
    private final int environmentHandle;

    /**
     * Stores both handles unchanged and checks neither, so a zero pointer is passed to the native
     * calls as it is.
     */
    public HighAvailableTool(long ptr, int environmentHandle) {
        this.nativePtr = ptr;
        this.environmentHandle = environmentHandle;
    }

    public static int getAddrFamily() {
        boolean[] ipSupport = HighAvailableRuntime.getIpSupport(HighAvailableObject.getContext());
        // Indexing is safe here because HighAvailableRuntime.getIpSupport always returns at least
        // two entries.
        return getAddrFamily(ipSupport[0], ipSupport[1]);
    }

    public static int getCustomDnsAddrFamily() {
        // Always returns the unspecified family, whatever IP support is detected.
        return EMAddressFamily_Unspecified;
    }

    public static boolean isCustomDnsNetworkConnected() {
        return HighAvailableRuntime.isNetworkConnected(HighAvailableObject.getContext());
    }

    public static boolean isIpv6Win() {
        // Uses the TCP link type as the default protocol for the IPv6 preference check.
        return isIpv6Win("TCP");
    }

    public static boolean isIpv6Win(String proto) {
        return HighAvailableRuntime.isIpv6Win(proto);
    }

    /**
     * The flag decides which family is tried first; if that family has no usable address, the
     * other one is used. Example: with isIpv6 true, an empty ipv6 side and an ipv4 side holding
     * address A, the result is A. The result is null when neither side has an address.
     */
    public static String pickIpFromList(DnsResult result, boolean isIpv6) {
        if (result == null) return null;
        boolean ipv6First = isIpv6;
        // getAddressFirst returns null for a null, failed or empty side, so a missing family
        // simply falls through to the next branch.
        String v6 = HighAvailableProtocolResult.getAddressFirst(result.ipv6);
        String v4 = HighAvailableProtocolResult.getAddressFirst(result.ipv4);

        if (ipv6First && v6 != null) {
            return v6;
        } else if (!ipv6First && v4 != null) {
            return v4;
        } else {
            // Reached only when the preferred side is null, so this returns the other side's
            // address, or null when both are missing.
            if (v4 != null) {
                return v4;
            } else {
                return v6;
            }
        }
    }

    public static int getAddrFamily(boolean ipv4, boolean ipv6) {
        // (true, false) gives IPv4 (1); (false, true) gives IPv6 (2); (true, true) and (false,
        // false) both give unspecified (3).
        if (ipv4 && !ipv6) {
            // ipv4
            return HighAvailableTool.EMAddressFamily_IPv4;
        } else if (!ipv4 && ipv6) {
            // ipv6
            return HighAvailableTool.EMAddressFamily_IPv6;
        } else {
            // both or neither
            return HighAvailableTool.EMAddressFamily_Unspecified;
        }
    }

    public void cancelHttpRequest(long requestID) {
        // Forwards the id to native code without any Java-side check that such a request exists.
        nativeCancelHttpRequest(requestID);
    }

    protected long getNativePtr() {
        return nativePtr;
    }

    /**
     * Returns the native call's boolean unchanged; the request's callbacks travel inside the
     * request object.
     */
    public boolean postHttpRequest(HavHttpRequest request) {
        return nativePostHttpRequest(request);
    }

    /**
     * Unlike the async variants, this native call takes no pointer or handle from this object,
     * only the host, family and callback.
     */
    public boolean queryHostIP(String host, int addrFamily, QueryHostIPCallback callback) {
        return nativeQueryHostIP(host, addrFamily, callback);
    }

    public void queryHostIPAsync(String host, int timeoutMs, int retryNum, HighAvailableQueryHostIPAsyncCallback callback) {
        // Derives the family the same way as getAddrFamily(): only IPv4 gives 1, only IPv6 gives
        // 2, and anything else gives 3.
        boolean[] ipSupport = HighAvailableRuntime.getIpSupport(HighAvailableObject.getContext());
        queryHostIPAsync(host, getAddrFamily(ipSupport[0], ipSupport[1]),
                timeoutMs, retryNum, callback);
    }

    public void queryHostIPAsync(String host, int addrFamily, int timeoutMs, int retryNum, HighAvailableQueryHostIPAsyncCallback callback) {
        // Passes this object's native pointer and environment handle with each call, so lookups
        // run against the native instance this wrapper was built for.
        nativeQueryHostIPAsync(nativePtr, environmentHandle, host, addrFamily, timeoutMs, retryNum, callback);
    }

    /**
     * Blocks the calling thread until the asynchronous native lookup delivers its callback or the
     * derived timeout passes; throws InterruptedException if the thread is interrupted while
     * waiting.
     */
    public DnsResult queryHostIPSync(String host,
                                     int addrFamily,
                                     int timeoutMs,
                                     int retryNum) throws InterruptedException, TimeoutException {
        // A count of one, so the first callback releases the waiting thread.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<DnsResult> holder = new AtomicReference<>();

        HighAvailableQueryHostIPAsyncCallback callback = (h, v4, v6) -> {
            // The result is stored before countDown, so the thread returning from await sees it.
            holder.set(new DnsResult(h, v4, v6));
            latch.countDown();
        };
        nativeQueryHostIPAsync(nativePtr, environmentHandle, host, addrFamily, timeoutMs, retryNum, callback);

        // Widened to long before multiplying to avoid int overflow. For example 2000 ms * 3
        // retries * 5 = 30000 ms. A retryNum of 0 counts as one attempt; a timeoutMs of 0 gives a
        // zero wait, so the call times out unless the callback has already fired.
        final long timeout = (long) timeoutMs * Math.max(retryNum, 1) * 5L;
        // await returns false when the time runs out before the callback fires; the native lookup
        // is not cancelled here.
        if (!latch.await(timeout, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("queryHostIP timeout after " + timeout + " ms");
        }

        DnsResult res = holder.get();
        if (res == null) {
            throw new IllegalStateException("Result is null after completion");
        }
        return res;
    }

    private native void nativeCancelHttpRequest(long requestID);

    private native boolean nativePostHttpRequest(HavHttpRequest request);

    private native boolean nativeQueryHostIP(String host, int addrFamily, QueryHostIPCallback callback);

    private native void nativeQueryHostIPAsync(long ptr, int envHandle, String host, int addrFamily, int timeoutMs, int retryNum,
                                               HighAvailableQueryHostIPAsyncCallback callback);

    /**
     * Settings for one native HTTP request. Optional settings are boxed so that "unset" differs
     * from any real value, and their int getters report unset as -1.
     */
    public static class HavHttpRequest {
        private long id;
        private String host;
        private String url;
        private Integer addrFamily;
        private Integer method;
        private String head;
        private String body;
        private Integer timeout;
        private Integer multipleTimeout;
        private Boolean useHttpDnsIfFail;
        // one of HighAvailableTracker.REQUEST_SCENE_*
        private int requestScene;
        private String preflightErrorJson;

        private HttpRequestCheckCallback checkCallback;
        private HttpRequestCompleteCallback completeCallback;

        /**
         * The scene starts as REQUEST_SCENE_UNKNOWN (0) until setRequestScene is called.
         */
        public HavHttpRequest() {
            requestScene = HighAvailableTracker.REQUEST_SCENE_UNKNOWN;
        }

        public int getAddrFamily() {
            // Example: a request built without setAddrFamily reports -1 here, while
            // setAddrFamily(0) reports 0.
            return addrFamily == null ? -1 : addrFamily;
        }

        public String getBody() {
            return body;
        }

        public HttpRequestCheckCallback getCheckCallback() {
            return checkCallback;
        }

        public HttpRequestCompleteCallback getCompleteCallback() {
            return completeCallback;
        }

        public String getHead() {
            return head;
        }

        public String getHost() {
            return host;
        }

        public long getId() {
            return id;
        }

        public int getMethod() {
            return method == null ? -1 : method;
        }

        public int getMultipleTimeout() {
            return multipleTimeout == null ? -1 : multipleTimeout;
        }

        public String getPreflightErrorJson() {
            return preflightErrorJson;
        }

        public int getRequestScene() {
            return requestScene;
        }

        public int getTimeout() {
            return timeout == null ? -1 : timeout;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Tri-state: -1 when never set, 1 for true and 0 for false.
         */
        public int isUseHttpDnsIfFail() {
            return useHttpDnsIfFail == null ? -1 : useHttpDnsIfFail ? 1 : 0;
        }

        public void setAddrFamily(int addrFamily) {
            this.addrFamily = addrFamily;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setCheckCallback(HttpRequestCheckCallback checkCallback) {
            this.checkCallback = checkCallback;
        }

        public void setCompleteCallback(HttpRequestCompleteCallback completeCallback) {
            this.completeCallback = completeCallback;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Takes an Integer, so passing null restores the unset state and getMethod then reports
         * -1.
         */
        public void setMethod(Integer method) {
            this.method = method;
        }

        public void setMultipleTimeout(int multipleTimeout) {
            this.multipleTimeout = multipleTimeout;
        }

        public void setPreflightErrorJson(String preflightErrorJson) {
            this.preflightErrorJson = preflightErrorJson;
        }

        public void setRequestScene(int requestScene) {
            this.requestScene = requestScene;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUseHttpDnsIfFail(boolean useHttpDnsIfFail) {
            this.useHttpDnsIfFail = useHttpDnsIfFail;
        }
    }

    /**
     * Read-only view of one check step: its fields are exposed only through getters and toString.
     */
    public static class HttpRequestCheckParam {
        private String url;
        private long id;
        private int index;
        private int code;
        private String head;
        private String body;

        public String getBody() {
            return body;
        }

        public int getCode() {
            return code;
        }

        public String getHead() {
            return head;
        }

        public long getId() {
            return id;
        }

        public int getIndex() {
            return index;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "HttpRequestCheckParam{" +
                    "url='" + url + '\'' +
                    ", id=" + id +
                    ", index=" + index +
                    ", code=" + code +
                    ", head='" + head + '\'' +
                    ", body='" + body + '\'' +
                    '}';
        }
    }

    /**
     * Read-only completion data: request id, result code object, response head and body.
     */
    public static class HttpRequestCompleteParam {
        private long id;
        private HttpResponseCode code;
        private String head;
        private String body;

        public String getBody() {
            return body;
        }

        public HttpResponseCode getCode() {
            return code;
        }

        public String getHead() {
            return head;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            return "HttpRequestCompleteParam{" +
                    "id=" + id +
                    ", code=" + code +
                    ", head='" + head + '\'' +
                    ", body='" + body + '\'' +
                    '}';
        }

        /**
         * Error code and message pair, read through getters only.
         */
        public static class HttpResponseCode {
            private int errorCode;
            private String errorMessage;

            public int getErrorCode() {
                return errorCode;
            }

            public String getErrorMessage() {
                return errorMessage;
            }

            @Override
            public String toString() {
                return "HttpResponseCode{" +
                        "errorCode=" + errorCode +
                        ", errorMessage='" + errorMessage + '\'' +
                        '}';
            }
        }
    }

    public interface HttpRequestCheckCallback {
        boolean onHttpRequestCheck(HttpRequestCheckParam param, boolean result);
    }

    public interface HttpRequestCompleteCallback {
        void onHttpRequestComplete(HttpRequestCompleteParam param);
    }

    public interface QueryHostIPCallback {
        // host, addr family, addr
        void onQueryHostIPResult(String host, int addrFamily, String address);
    }

    /**
     * Immutable pair of per-family lookup results for one host; either side may be null, which
     * pickIpFromList and getAddressFirst both handle.
     */
    public static final class DnsResult {
        public final String host;
        public final HighAvailableProtocolResult ipv4;
        public final HighAvailableProtocolResult ipv6;

        public DnsResult(String host, HighAvailableProtocolResult v4, HighAvailableProtocolResult v6) {
            this.host = host;
            this.ipv4 = v4;
            this.ipv6 = v6;
        }

        @Override
        public String toString() {
            return "DnsResult{" +
                    "host='" + host + '\'' +
                    ", ipv4=" + ipv4 +
                    ", ipv6=" + ipv6 +
                    '}';
        }
    }

}
