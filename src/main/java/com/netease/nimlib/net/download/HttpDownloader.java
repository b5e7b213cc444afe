/*
 * Downloads one resource over HTTP GET into a local file, resuming from the bytes already on disk
 * with a Range header, and reports every attempt to ResourceDownloadReporter and
 * DownloadEventReporter. download unpacks a DownloadRequest into downloadWithCache, which may swap
 * in a cache address, then downloadWithRetry runs up to retryCount + 1 attempts, each going
 * through downloadAttempt into performDownload. When an attempt fails because the host cannot be
 * resolved, performDownload may look up IP addresses through HighAvailableManager and call itself
 * once per address family with the host replaced by an IP, reusing the same report tag. The
 * listener hears onStart, onProgress, onGetLength and onOK from each attempt, and hears onFail or
 * onExpire from downloadWithCache only once the attempts are over. The cancelled flag is the only
 * state shared across calls on one instance.
 */
package com.netease.nimlib.net.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nim.highavailable.HighAvailableProtocolResult;
import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nimlib.AppContext;
import com.netease.nimlib.abtest.ABTestConfigHelper;
import com.netease.nimlib.abtest.dns.CustomDnsConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.core.logger.NimLogger;
import com.netease.nimlib.log.desensitize.LogSwitch;
import com.netease.nimlib.net.http.ha.core.CacheServerManager;
import com.netease.nimlib.net.http.ha.core.HighAvailableManager;
import com.netease.nimlib.net.util.UrlUtils;
import com.netease.nimlib.net.http.util.CacheUrlConverter;
import com.netease.nimlib.net.http.util.FileUtils;
import com.netease.nimlib.net.http.util.HttpConnectionUtils;
import com.netease.nimlib.network.UnresolvedHostDetector;
import com.netease.nimlib.report.DownloadEventReporter;
import com.netease.nimlib.report.ResourceDownloadReporter;
import com.netease.nimlib.report.model.DownloadSource;
import com.netease.nimlib.report.model.DownloadWay;
import com.netease.nimlib.report.model.HttpMethod;
import com.netease.nimlib.report.model.ReportState;
import com.netease.nimlib.util.IdGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * 文件下载类
 */
public class HttpDownloader {
    /**
     * Set by cancel and read only inside the copy loop of performDownload; nothing clears it, so
     * once set, every later download on this instance stops after its first written chunk and is
     * reported as aborted.
     */
    private boolean cancelled;

    /**
     * Wall-clock milliseconds, used only to log the start, end and cost of each attempt.
     */
    private static final long now() {
        return new Date().getTime();
    }

    /**
     * Each call returns a fresh instance, so cancelling one downloader leaves the others running.
     */
    public final static HttpDownloader create() {
        return new HttpDownloader();
    }

    private HttpDownloader() {
    }

    /**
     * Takes effect only while performDownload is copying the body; setting it earlier does not
     * stop the connection or the Range setup. The attempt then reports kAborted with code 600 and
     * returns true, so neither a retry nor onFail nor onOK follows.
     */
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Returns true when the file was fully received or the download was cancelled, and false when
     * the key or path is empty or every attempt failed.
     */
    public final boolean download(DownloadRequest request) {
       return downloadWithCache(request.key,
               request.url,
               request.filePath,
               request.listener,
               request.fileSize,
               request.mediaType,
               request.useCache,
               request.headers,
               request.retryCount,
               request.retryInterval,
               request.source);
    }

    /**
     * Decides which address to request and which name to hand the listener, runs the retries, and
     * turns an overall failure into a single onExpire or onFail callback.
     */
    private boolean downloadWithCache(String originKey, String originUrl,
                                         String filePath, DownloadListener2 listener, long fileSize,
                                         DownloadRequest.MediaType mediaType, boolean useCache,
                                         Map<String, String> headers, int retryCount, int retryInterval,
                                         DownloadSource source) {

        // An empty key or an empty path fails at once, with no attempt, no report and no retry
        // delay.
        if (TextUtils.isEmpty(originKey) || TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onFail(originKey, "url or file path is empty");
            }
            return false;
        }

        // 使用缓存时转换下载链接
        String key = originKey;
        // True only when CacheUrlConverter returned something different from originKey, so the
        // request really goes to a converted address; used below to tell CacheServerManager about
        // the failure.
        boolean isCacheDownload = false;
        if (useCache) {
            key = CacheUrlConverter.convert(originKey, originUrl);
            isCacheDownload = !key.equals(originKey);
        }
        // Callbacks name the download by originUrl when it is set, else by originKey; with setUrl
        // never called on the builder, originUrl is null and the key is used.
        String url = originKey;
        if (!TextUtils.isEmpty(originUrl)) {
            url = originUrl;
        }

        // 下载重试机制（支持缓存下载请求）
        boolean success = downloadWithRetry(key, url, filePath, listener, fileSize, mediaType,
                headers, retryCount, retryInterval, source);
        // The converted key is passed first and the resolved url second; downloadWithRetry's
        // parameter order and its call to downloadAttempt reverse them again, so the HTTP request
        // goes to the converted key while callbacks receive the resolved url.
        if (success) {
            return true;
        }
        // 下载失败，通知监听者
        if (listener != null) {
            // Expiry is judged from originKey alone, not from the converted key; an expired link
            // yields onExpire instead of onFail, and CacheServerManager is not told in that case.
            if (DownloadUrlHelper.isExpired(originKey)) {
                // 文件过期
                listener.onExpire(url,"file is expire");
            } else {
                listener.onFail(url, "");
                // Only failures of a converted cache address are counted; with useCache false or
                // an unchanged key nothing is reported here.
                if (isCacheDownload) {
                    CacheServerManager.getInstance().onCacheDownloadFailed();
                }
            }
        }
        return false;
    }

    /**
     * The first parameter receives the converted key and the second the resolved url, so here
     * "url" holds the address to request and "key" the callback name, and downloadAttempt takes
     * them in the opposite order. Example: retryCount 3 and retryInterval 5000 give at most 4
     * attempts with a 5-second wait after each failed one; a negative retryCount runs no attempt
     * and returns false.
     */
    private boolean downloadWithRetry(String url, String key,
                                   String filePath, DownloadListener2 listener, long fileSize,
                                   DownloadRequest.MediaType mediaType, Map<String, String> headers,
                                   int retryCount, int retryInterval, DownloadSource source) {
        boolean success = false;
        // The loop index is passed as retryTimes, so the report shows 0 for the first try and 3
        // for the last default one.
        for (int i = 0; i < retryCount + 1; i++) {
            success = downloadAttempt(i, key, url, filePath, listener, fileSize, "", headers, source);
            if (success) {
                break;
            }
            // The wait follows every failure, the last included, so four failed default attempts
            // spend about 20000 ms sleeping on this thread.
            SystemClock.sleep(retryInterval); // 每次失败后等待
            NimLog.info("HTTPDownload USUAL RETRY " + i);
        }
        return success;
    }

    /**
     * 单次下载尝试
     *
     * @param key      资源标识
     * @param url      请求链接
     * @param filePath 下载到本地路径
     */
    private boolean downloadAttempt(int retryTimes, String key, String url, String filePath,
                                 DownloadListener2 listener, long fileSize, String hostBeforeDNS,
                                 Map<String, String> headers, DownloadSource source) {
        // Starts a fresh first-level attempt: no earlier throwable or DNS result, lastDNSRetry 0
        // so the DNS fallback in the catch block is allowed, an empty DNS IP and no report tag to
        // reuse; hostBeforeDNS is "" from downloadWithRetry.
        return performDownload(retryTimes, key, url, filePath, listener, fileSize, hostBeforeDNS,
                headers, source, null, null, 0, "", null);
    }

    /**
     * One HTTP GET attempt that resumes or rewrites filePath and finishes exactly one report
     * entry. Returns true on a full download or a cancel, false on an error response, a size
     * mismatch, a path failure or an exception. The last four parameters differ from their
     * defaults only in the recursive DNS retry, where lastDNSRetry 1 blocks further recursion and
     * existReportTag continues the caller's report.
     */
    private boolean performDownload(int retryTimes, String key, String url, String filePath,
                                 DownloadListener2 listener, long fileSize, String hostBeforeDNS,
                                 Map<String, String> headers, DownloadSource source, Throwable lastThrowable,
                                 HighAvailableTool.DnsResult lastDnsResult, int lastDNSRetry,
                                 String lastDnsIp, String existReportTag) {
        // FCS_NEXT sources are reported as kResourceDownlaodWayFCSNext; every other source,
        // including the builder default CDN, as kResourceDownlaodWayNOS.
        int reportDownloadType = DownloadSource.FCS_NEXT == source ? DownloadWay.kResourceDownlaodWayFCSNext.getValue() : DownloadWay.kResourceDownlaodWayNOS.getValue();
        NimLog.info(String.format("HTTPDownload GET URL %s %s %s %s %s %s %s",
                LogSwitch.desensitize(url,
                        AppContext.getSdkOptions().logDesensitizationConfig), key, filePath, fileSize, hostBeforeDNS, lastThrowable, lastDnsResult));
        String reportTaskTag = "";
        // A first-level attempt always opens a new report entry. A DNS retry continues the
        // caller's entry when existReportTag is given and records the IP it now targets; a DNS
        // result without an IP, or an IP without a result, is only logged.
        if (lastDnsResult == null) {
            reportTaskTag = "download_" + IdGenerator.nextId();
            ResourceDownloadReporter.getInstance().start(reportTaskTag, url, reportDownloadType, filePath, lastDnsIp);
            if (!TextUtils.isEmpty(lastDnsIp)) {
                NimLogger.e("HTTPDownload", "lastDnsResult == null, but has dnsIp:" + lastDnsIp);
            }
        } else {
            String reportTag = existReportTag;
            if (reportTag == null) {
                reportTaskTag = "download_" + IdGenerator.nextId();
                ResourceDownloadReporter.getInstance().start(reportTaskTag, url, reportDownloadType, filePath, lastDnsIp);
            } else {
                reportTaskTag = reportTag;
            }

            if (!TextUtils.isEmpty(lastDnsIp)) {
                ResourceDownloadReporter.getInstance().setDnsIp(reportTaskTag, lastDnsIp);
            } else {
                NimLogger.e("HTTPDownload", "lastDnsResult != null, but no dnsIp:" + lastDnsResult);
            }
        }
        // Stamped on reused entries as well, so a DNS retry keeps the index of the attempt it came
        // from.
        ResourceDownloadReporter.getInstance().setRetryCount(reportTaskTag, retryTimes);
        long now = now();
        NimLog.debug("HTTPDownload STAT START " + now);
        // Fires on every attempt, each DNS retry included, so one download can call onStart
        // several times.
        if (listener != null) {
            listener.onStart(key);
        }
        DownloadEventReporter.start(reportTaskTag, source);
        HttpURLConnection connection = null;
        RandomAccessFile output = null;
        InputStream is = null;
        // offset is both the absolute file position of the next write and the progress value;
        // length counts bytes received in this attempt only.
        long offset = 0;
        long length = 0; // 本次下载数据长度
        // Stays 0 when the server sends no parsable Content-Length.
        long contentLength = 0; // 整个文件长度
        JSONObject reqHeaders = null;
        String headersStr = null;
        String ret = null;
        // Holds the raw url until fixUrl succeeds, so the catch block can still log and report an
        // address if fixUrl itself throws.
        String fixedHostUrl = url;
        try {
            fixedHostUrl = DownloadUrlHelper.fixUrl(url);
            connection = HttpConnectionUtils.openConnection(fixedHostUrl, "GET");
            if (headers != null) {
                HttpConnectionUtils.addHeaders(connection, headers);
            }
            // Both timeout arguments are 30000 ms; hostBeforeDNS is "" except in DNS retries,
            // where it carries the host name that was replaced by an IP.
            HttpConnectionUtils.configure(connection, 30000, 30000, hostBeforeDNS, hostBeforeDNS);

            final File file = new File(filePath);
            // Captured before Range is set, which is why Range is then added to this JSON copy by
            // hand to keep the reported headers in line with the request.
            reqHeaders = HttpConnectionUtils.getRequestHeaders(connection);
            headersStr = "";
            // An existing file is treated as a partial download and its length becomes the resume
            // offset.
            if (file.exists()) {
                offset = file.length();
                // Only a known size is checked (fileSize > 0; the builder default is -1). Example:
                // fileSize 1000 with 1000 bytes on disk deletes the file and fails with code 699;
                // the next retry finds no file and downloads from byte 0.
                if (fileSize > 0 && offset >= fileSize) {
                    String info = "HTTPDownload FAILED MISMATCH OFFSET " + offset + " SIZE " + fileSize;
                    NimLog.info(info);
                    file.delete();
                    headersStr = (reqHeaders != null) ? reqHeaders.toString() : headersStr;
                    DownloadEventReporter.recordError(reportTaskTag, HttpMethod.kGet, fixedHostUrl, 0, headersStr, "downloadTargetPath = " + filePath, info);
                    ResourceDownloadReporter.getInstance().finish(reportTaskTag,
                            ReportState.kFailed.getValue(),
                            info,
                            0,
                            699,
                            null,
                            headersStr,
                            null,
                            lastThrowable,
                            lastDnsResult,
                            lastDNSRetry);
                    return false;
                }
                ResourceDownloadReporter.getInstance().setOffset(reportTaskTag, offset);
                // Example: 1000 bytes on disk give "bytes=1000-", asking for everything from the
                // 1001st byte on.
                final String range = String.format("bytes=%d-", offset);
                connection.setRequestProperty("Range", range);
                if (reqHeaders != null) {
                    reqHeaders.put("Range", range);
                }
                headersStr = (reqHeaders != null) ? reqHeaders.toString() : headersStr;
                NimLog.info("HTTPDownload RANGE OFFSET " + offset);
            } else {
                headersStr = (reqHeaders != null) ? reqHeaders.toString() : headersStr;
                // With no file yet, the target is created before the request is sent; on failure
                // the report is already finished inside createTargetPath, so this only returns.
                if (!createTargetPath(reportTaskTag, fixedHostUrl, headersStr, filePath)) {
                    return false;
                }
            }

            // Sending happens here; an IOException such as an unresolved host jumps to the catch
            // block and may start the DNS fallback.
            final int code = connection.getResponseCode();
            ret = HttpConnectionUtils.getResponseHeaders(connection);
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {/* success */
            } else if (code == 416) {/* range not satisfiable, delete file */
                final String info = HttpConnectionUtils.readString(connection.getErrorStream());
                NimLog.info("HTTPDownload FAILED REASON REQUESTED_RANGE_NOT_SATISFIABLE:" + info);
                FileUtils.deleteFile(filePath);
                DownloadEventReporter.recordError(reportTaskTag, HttpMethod.kGet, fixedHostUrl, code, headersStr, "downloadTargetPath = " + filePath, "HTTPDownload failed reason requested_range_not_satisfiable");
                ResourceDownloadReporter.getInstance().setLength(reportTaskTag, 0, 0);
                ResourceDownloadReporter.getInstance().finish(reportTaskTag, ReportState.kFailed.getValue(),
                        null,
                        code,
                        0,
                        null,
                        headersStr,
                        ret,
                        lastThrowable,
                        lastDnsResult,
                        lastDNSRetry);
                return false;
            } else {
                final String message = HttpConnectionUtils.readString(connection.getErrorStream());
                final String exStr = new IllegalStateException(message).toString();
                // A response code of 0 is reported with connection code 799, the same code the
                // catch block uses; any other error code reports 0.
                final int connectRet = (code == 0) ? 799 : 0;
                NimLog.info("HTTPDownload FAILED REASON: " + message);
                ResourceDownloadReporter.getInstance().setLength(reportTaskTag, 0, 0);
                DownloadEventReporter.recordError(reportTaskTag, HttpMethod.kGet, fixedHostUrl, code, headersStr, "downloadTargetPath = " + filePath, "HTTPDownload failed");
                ResourceDownloadReporter.getInstance().finish(reportTaskTag,
                        ReportState.kFailed.getValue(),
                        message,
                        code,
                        connectRet,
                        exStr,
                        headersStr,
                        ret,
                        lastThrowable,
                        lastDnsResult,
                        lastDNSRetry);
                return false;
            }

            is = connection.getInputStream();
            // A 200 reply means Range was ignored and the whole body follows, so writing restarts
            // at position 0. Example: 1000 bytes on disk and a 200 reply set offset to 0 and the
            // body overwrites the file from its start.
            if (code == HttpURLConnection.HTTP_OK) {/* file not range */
                if (offset > 0) {
                    offset = 0;
                }
            }

            if (listener != null) {
                // Reports the resume position before any byte of this attempt is read.
                listener.onProgress(key, offset);
            }

            // 回调文件总长度
            try {
                // On a 206 reply Content-Length covers only the remaining bytes, so adding offset
                // gives the full size: offset 1000 and Content-Length 500 give 1500. A missing
                // header makes parseLong throw and leaves 0.
                contentLength = offset + Long.parseLong(connection.getHeaderField("Content-Length"));
            } catch (Exception ignored) {
                // ignored
            }
            if (listener != null) {
                listener.onGetLength(key, contentLength);
            }

            // 流式下载文件
            long alreadyRecvLen = 0; // 下载后文件累加长度
            final byte[] buffer = new byte[4096];
            int readLength;
            // "rws" makes each write reach storage together with the file metadata before
            // returning.
            output = new RandomAccessFile(filePath, "rws");
            while ((readLength = is.read(buffer, 0, buffer.length)) > 0) {
                // The file opens at position 0, so seeking before every write is what places each
                // chunk at the resume offset.
                output.seek(offset); // 每次写文件到当前偏移位置
                output.write(buffer, 0, readLength);
                // Checked after the chunk is written but before the counters advance, so the
                // reported received length leaves out the last chunk although the file already
                // holds it.
                if (cancelled) {
                    output.close();

                    // report download cancelled
                    DownloadEventReporter.end(reportTaskTag);
                    ResourceDownloadReporter.getInstance().setLength(reportTaskTag, alreadyRecvLen, contentLength);
                    ResourceDownloadReporter.getInstance().finish(reportTaskTag,
                            ReportState.kAborted.getValue(),
                            null,
                            0,
                            600,
                            null,
                            null,
                            null,
                            lastThrowable,
                            lastDnsResult,
                            lastDNSRetry);
                    // Returning true keeps the retry loop and downloadWithCache from retrying or
                    // calling onFail after a cancel.
                    return true;
                }
                offset += readLength;
                length += readLength; // 统计本次下载字节数
                // alreadyRecvLen and length grow in step; alreadyRecvLen is reported on success
                // and cancel, length on exception.
                alreadyRecvLen += readLength; // 下载后文件累加长度

                // 触发下载进度回调
                if (listener != null) {
                    // Progress is the absolute file position, so a resumed download keeps counting
                    // from the bytes already on disk.
                    listener.onProgress(key, offset);
                }
            }
            // Closed and nulled before onOK so the file is complete when the listener runs and the
            // finally block skips it.
            output.close();
            output = null;

            if (listener != null) {
                // Fires when the stream ends, without comparing the bytes received with
                // contentLength.
                listener.onOK(key);
            }

            // success ，report
            ResourceDownloadReporter.getInstance().setLength(reportTaskTag, alreadyRecvLen, contentLength);
            DownloadEventReporter.end(reportTaskTag);
            ResourceDownloadReporter.getInstance().finish(reportTaskTag,
                    ReportState.kSucceed.getValue(),
                    null,
                    code,
                    0,
                    null,
                    headersStr,
                    ret,
                    lastThrowable,
                    lastDnsResult,
                    lastDNSRetry);
            return true;
        } catch (Exception ex) {
            NimLog.info("HTTPDownload FAILED URL " + LogSwitch.desensitize(fixedHostUrl,
                    AppContext.getSdkOptions().logDesensitizationConfig) + " EX " + ex.getMessage());
            DownloadEventReporter.recordError(reportTaskTag, HttpMethod.kGet, fixedHostUrl, 0, headersStr, "downloadTargetPath = " + filePath, "HTTPDownload exception = " + ex);
            ResourceDownloadReporter.getInstance().setLength(reportTaskTag, length, contentLength);
            if (lastDNSRetry == 0) {
                CustomDnsConfig customDnsConfig = ABTestConfigHelper.getCustomDnsConfig();
                if (customDnsConfig.hasFeature4() && UnresolvedHostDetector.isUnresolvedHost(ex) && HighAvailableTool.isCustomDnsNetworkConnected()) {
                    final String host = UrlUtils.getHost(fixedHostUrl);
                    final int addrFamily = HighAvailableTool.getCustomDnsAddrFamily();
                    HighAvailableTool.DnsResult dnsResult = null;
                    try {
                        // Blocking lookup bounded by the config's timeout and chances; a null
                        // result or one with no successful family ends in the Throwable handler
                        // below.
                        dnsResult = HighAvailableManager.getTool().queryHostIPSync(host, addrFamily, customDnsConfig.getTimeoutMs(), customDnsConfig.getChances());
                        boolean use = (dnsResult.ipv4 != null && dnsResult.ipv4.isSuccess()) || (dnsResult.ipv6 != null && dnsResult.ipv6.isSuccess());
                        // With isIpv6Win the IPv6 address is tried first and IPv4 second;
                        // otherwise the order is reversed. A first family that succeeds returns
                        // true at once, while the second family's result is returned as is.
                        if (use && HighAvailableTool.isIpv6Win()) {
                            if (dnsResult.ipv6 != null && dnsResult.ipv6.isSuccess()) {
                                String ipv6 = HighAvailableProtocolResult.getAddressFirst(dnsResult.ipv6);
                                String newUrl = UrlUtils.replaceHost(fixedHostUrl, ipv6);
                                String dnsBeforeHost = TextUtils.isEmpty(hostBeforeDNS) ? host : hostBeforeDNS;
                                NimLogger.d("HTTPDownload", String.format("ipv6 replaced after dns: %s %s", newUrl, host));
                                // Targets the first IPv6 address with the original host kept in
                                // hostBeforeDNS, passes ex and dnsResult for the report, sets
                                // lastDNSRetry to 1 so this retry cannot recurse again, and reuses
                                // reportTaskTag so its outcome lands on the same report entry.
                                boolean ret1 = performDownload(retryTimes, key, newUrl, filePath, listener, fileSize, dnsBeforeHost, headers, source, ex, dnsResult, 1, ipv6, reportTaskTag);
                                if (ret1) {
                                    return true;
                                }
                            }
                            // Reached when IPv6 had no usable address or its retry failed; the
                            // IPv4 retry's result is final.
                            if (dnsResult.ipv4 != null && dnsResult.ipv4.isSuccess()) {
                                String ipv4 = HighAvailableProtocolResult.getAddressFirst(dnsResult.ipv4);
                                String newUrl = UrlUtils.replaceHost(fixedHostUrl, ipv4);
                                String dnsBeforeHost = TextUtils.isEmpty(hostBeforeDNS) ? host : hostBeforeDNS;
                                NimLogger.d("HTTPDownload", String.format("ipv4 replaced after dns: %s %s", newUrl, host));
                                boolean ret2 = performDownload(retryTimes, key, newUrl, filePath, listener, fileSize, dnsBeforeHost, headers, source, ex, dnsResult, 1, ipv4, reportTaskTag);
                                return ret2;
                            }
                        } else if (use) {
                            // Same retry as above with IPv4 first; a failed IPv4 retry or an
                            // unusable IPv4 result falls through to IPv6.
                            if (dnsResult.ipv4 != null && dnsResult.ipv4.isSuccess()) {
                                String ipv4 = HighAvailableProtocolResult.getAddressFirst(dnsResult.ipv4);
                                String newUrl = UrlUtils.replaceHost(fixedHostUrl, ipv4);
                                String dnsBeforeHost = TextUtils.isEmpty(hostBeforeDNS) ? host : hostBeforeDNS;
                                NimLogger.d("HTTPDownload", String.format("ipv4 replaced after dns: %s %s", newUrl, host));
                                boolean ret1 = performDownload(retryTimes, key, newUrl, filePath, listener, fileSize, dnsBeforeHost, headers, source, ex, dnsResult, 1, ipv4, reportTaskTag);
                                if (ret1) {
                                    return true;
                                }
                            }
                            if (dnsResult.ipv6 != null && dnsResult.ipv6.isSuccess()) {
                                String ipv6 = HighAvailableProtocolResult.getAddressFirst(dnsResult.ipv6);
                                String newUrl = UrlUtils.replaceHost(fixedHostUrl, ipv6);
                                String dnsBeforeHost = TextUtils.isEmpty(hostBeforeDNS) ? host : hostBeforeDNS;
                                NimLogger.d("HTTPDownload", String.format("ipv6 replaced after dns: %s %s", newUrl, host));
                                boolean ret2 = performDownload(retryTimes, key, newUrl, filePath, listener, fileSize, dnsBeforeHost, headers, source, ex, dnsResult, 1, ipv6, reportTaskTag);
                                return ret2;
                            }
                        } else {
                            // Neither family succeeded; the Throwable handler below catches this
                            // and finishes the report as failed.
                            throw new IllegalStateException("No usable IP: " + dnsResult);
                        }
                    } catch (TimeoutException e) {
                        // Every lookup failure finishes the report with code 799 and the original
                        // exception ex, then falls through to return false.
                        NimLogger.e("HTTPDownload", "queryHostIPSync timeout: " + host, e);
                        ResourceDownloadReporter.getInstance().finish(reportTaskTag, ReportState.kFailed.getValue(), null, 0, 799, ex.toString(), headersStr, ret, ex, dnsResult, 1);
                    } catch (InterruptedException e) {
                        // Restores the interrupt status cleared by catching InterruptedException,
                        // so code further up the thread can still see it.
                        Thread.currentThread().interrupt();
                        NimLogger.e("HTTPDownload", "queryHostIPSync interrupted: " + host, e);
                        ResourceDownloadReporter.getInstance().finish(reportTaskTag, ReportState.kFailed.getValue(), null, 0, 799, ex.toString(), headersStr, ret, ex, dnsResult, 1);
                    } catch (Throwable e) {
                        NimLogger.e("HTTPDownload", "queryHostIPSync catch exception: " + e, e);
                        ResourceDownloadReporter.getInstance().finish(reportTaskTag, ReportState.kFailed.getValue(), null, 0, 799, ex.toString(), headersStr, ret, ex, dnsResult, 1);
                    }
                } else {
                    // Not eligible for the DNS fallback: the report is finished with the DNS
                    // values inherited from any earlier attempt.
                    ResourceDownloadReporter.getInstance().finish(reportTaskTag, ReportState.kFailed.getValue(), null, 0, 799, ex.toString(), headersStr, ret, lastThrowable, lastDnsResult, lastDNSRetry);
                }
            } else {
                // A DNS retry that fails again ends here, so each failed first-level attempt is
                // followed by at most one extra attempt per address family.
                ResourceDownloadReporter.getInstance().finish(reportTaskTag, ReportState.kFailed.getValue(), null, 0, 799, ex.toString(), headersStr, ret, lastThrowable, lastDnsResult, lastDNSRetry);
            }
            // Also reached when the preferred family's retry failed and the other family had no
            // usable address.
            return false;
        } finally {
            // Runs on every exit, the early returns included; the cost measures this attempt only,
            // and a DNS retry logs its own start and end nested inside.
            long end = now();
            NimLog.debug("HTTPDownload STAT END " + end);
            NimLog.debug("HTTPDownload STAT COST " + (end - now));
            HttpConnectionUtils.closeQuietly(is);
            // Still non-null only when the copy loop was left by an exception or a cancel.
            if (output != null) {
                try {
                    output.close();
                } catch (Throwable e) {
                    NimLog.info("HTTPDownload FAILED CLOSE EX " + e.toString());
                }
            }
            if (connection != null) {
                // Releases the connection on every exit, including the 416, error-code and
                // size-mismatch returns.
                connection.disconnect();
            }
        }
    }

    /**
     * Creates the target file before the first byte arrives; on failure it finishes the report
     * itself with code 10001, so the caller only returns false. A null from FileUtils.createFile
     * also writes a DownloadEventReporter error record, while an IOException does not.
     */
    private boolean createTargetPath(String reportTaskTag, String url, String headersStr, String filePath) {
        try {
            final File file = FileUtils.createFile(filePath);
            if (file == null) {
                final String info = "HTTPDownload FAILED CREATE PATH " + filePath;
                NimLog.info(info);

                DownloadEventReporter.recordError(reportTaskTag, HttpMethod.kGet, url, 0, headersStr, "downloadTargetPath = " + filePath, info);
                ResourceDownloadReporter.getInstance().finishSimple(reportTaskTag,
                        ReportState.kFailed.getValue(),
                        info,
                        0,
                        10001,
                        null,
                        headersStr,
                        null);
                return false;
            }
        } catch (IOException e) {
            String info = "HTTPDownload FAILED CREATE PATH " + filePath + " EX " + e;
            ResourceDownloadReporter.getInstance().finishSimple(reportTaskTag, ReportState.kFailed.getValue(), info, 0, 10001, e.toString(), headersStr, null);
            return false;
        }

        return true;
    }

    /**
     * Immutable set of download parameters; the private constructor leaves DownloadRequestBuilder
     * as the only way to make one, and download reads the private fields directly from the
     * enclosing class.
     */
    public static class DownloadRequest {
        private final String key;
        private final String filePath;
        private final String url;
        private final DownloadListener2 listener;
        private final long fileSize;
        private final boolean useCache;
        private final MediaType mediaType;
        /**
         * Stored as given and added to each attempt's connection when non-null, DNS retries
         * included.
         */
        private final Map<String, String> headers;
        /**
         * retryCount counts extra attempts, so the total is retryCount + 1; retryInterval is in
         * milliseconds, as passed to SystemClock.sleep.
         */
        private final int retryCount;
        private final int retryInterval;
        private final DownloadSource source;

        private DownloadRequest(String key, String url, String filePath, boolean useCache, long fileSize,
                                MediaType mediaType, Map<String, String> headers, int retryCount, int retryInterval,
                                DownloadListener2 listener, DownloadSource source){
            this.key = key;
            this.filePath = filePath;
            this.fileSize = fileSize;
            this.mediaType = mediaType;
            this.url = url;
            this.useCache = useCache;
            this.headers = headers;
            this.retryCount = retryCount;
            this.retryInterval = retryInterval;
            this.listener = listener;
            this.source = source;
        }

        public enum MediaType {
            UNKNOWN, IMAGE, AUDIO, VIDEO;
        }

        /**
         * Key and path are required; every other field has a default. fileSize -1 turns off the
         * size check, useCache true lets CacheUrlConverter rewrite the key, and mediaType has no
         * setter, so it stays UNKNOWN.
         */
        public static class DownloadRequestBuilder {
            private final String key;
            private final String filePath;
            /**
             * Only names the download in callbacks and feeds CacheUrlConverter; the HTTP request
             * itself goes to the key or its converted form, and a null here makes callbacks use
             * the key.
             */
            private String url;
            private DownloadListener2 listener = null;
            private long fileSize = -1;
            private MediaType mediaType = MediaType.UNKNOWN;
            private boolean useCache = true;
            private Map<String, String> headers;
            private DownloadSource source = DownloadSource.CDN;
            /**
             * Default 3 gives 4 attempts, with the 5000 ms interval below between them.
             */
            private int retryCount = 3;
            private int retryInterval = 5000;

            public DownloadRequestBuilder(String key,String filePath){
                this.key = key;
                this.filePath = filePath;
            }

            public DownloadRequestBuilder setListener(DownloadListener2 listener){
                this.listener = listener;
                return this;
            }

            public DownloadRequestBuilder setRetryInterval(int retryInterval){
                this.retryInterval = retryInterval;
                return this;
            }

            public DownloadRequestBuilder setFileSize(long fileSize){
                this.fileSize = fileSize;
                return this;
            }
            public DownloadRequestBuilder setUrl(String url){
                this.url = url;
                return this;
            }
            public DownloadRequestBuilder setUseCache(boolean useCache){
                this.useCache = useCache;
                return this;
            }
            public DownloadRequestBuilder setHeaders(Map<String, String> headers){
                this.headers = headers;
                return this;
            }
            public DownloadRequestBuilder setRetryCount(int retryCount){
                this.retryCount = retryCount;
                return this;
            }
            public DownloadRequestBuilder setSource(DownloadSource source){
                this.source = source;
                return this;
            }
            /**
             * Copies the builder's current values into a new request, so the same builder can
             * build again after further setter calls.
             */
            public DownloadRequest build(){
                return new DownloadRequest(key, url, filePath, useCache, fileSize, mediaType, headers, retryCount, retryInterval, listener, source);
            }
        }
    }

}
