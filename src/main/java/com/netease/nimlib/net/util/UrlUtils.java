/*
 * Parses and rewrites URL hosts. getHost2 uses java.net.URI to require an absolute URL and return
 * its host, and turns a syntax error or a missing host into IllegalArgumentException. replaceHost
 * works on the raw string instead. It finds the authority between "://" and the first '/', '?' or
 * '#', keeps the userinfo and port, converts the new host to ASCII, brackets it when it has a
 * colon, and splices it back between the unchanged prefix and suffix.
 */
package com.netease.nimlib.net.util;

import java.net.IDN;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * URL 工具
 */
public final class UrlUtils {

    /**
     * 使用 URI 解析，支持 IPv6 和特殊字符，返回纯净 Host
     */
    public static String getHost2(String urlStr) {
        if (urlStr == null) {
            throw new IllegalArgumentException("urlStr is null");
        }

        URI uri = parseUri(urlStr);
        String host = uri.getHost();
        // An opaque URL such as "mailto:x" parses but has no host, so it is rejected here.
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException("URL has no host: " + urlStr);
        }
        return host;
    }

    private static URI parseUri(String urlStr) {
        try {
            URI uri = new URI(urlStr);
            // A relative reference such as "/path" has no scheme and fails before the host check.
            if (uri.getScheme() == null) {
                throw new IllegalArgumentException("URL must be absolute (missing scheme): " + urlStr);
            }
            return uri;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Malformed URL: " + urlStr, e);
        }
    }

    /**
     * 用 newHost（支持 IPv6）替换 originalUrl 的 host 部分。
     * 如果 newHost 是 IPv6 字面量，则自动加上方括号。
     *
     * @param originalUrl 原始 URL，例如 "https://example.com:80/path?x=1"
     * @param newHost     新 Host，可以是 IPv6，例如 "2001:db8::1" 或 "[2001:db8::1]"
     * @return 替换后的 URL
     */
    public static String replaceHost(String originalUrl, String newHost) {
        if (originalUrl == null || newHost == null || newHost.trim().isEmpty()) {
            throw new IllegalArgumentException("invalid args");
        }

        // 基本校验：原 URL 必须有 scheme 且包含 authority（//）
        int schemeEnd = originalUrl.indexOf(':');
        if (schemeEnd <= 0) {
            throw new IllegalArgumentException("missing scheme: " + originalUrl);
        }

        // authority 起止位置：从 "://" 之后到下一个 '/', '?', '#' 或字符串尾
        int authorityStart = schemeEnd + 3; // skip "://"
        // Requires "//" right after the colon, so authorityStart (8 in the example) really points
        // past "://".
        if (!originalUrl.startsWith("//", schemeEnd + 1)) {
            throw new IllegalArgumentException("no authority: " + originalUrl);
        }

        int authorityEnd = originalUrl.length();
        // In the example the scan stops at the '/' at index 22, giving the authority
        // "example.com:80".
        for (int i = authorityStart; i < originalUrl.length(); i++) {
            char c = originalUrl.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                authorityEnd = i;
                break;
            }
        }

        String authority = originalUrl.substring(authorityStart, authorityEnd);

        // 提取可能的 userinfo@
        String userInfo = null;
        String hostPortPart = authority;
        // Userinfo up to the first '@' is kept word for word in the rebuilt authority.
        int at = authority.indexOf('@');
        if (at >= 0) {
            userInfo = authority.substring(0, at);
            hostPortPart = authority.substring(at + 1);
        }

        // 提取端口（处理 IPv6 方括号）
        String port = null;
        // For a bracketed host the port is only what follows "]:", e.g. "[::1]:443" gives "443".
        if (hostPortPart.startsWith("[")) {
            // [IPv6] 或 [IPv6]:port
            int end = hostPortPart.indexOf(']');
            if (end < 0) {
                throw new IllegalArgumentException("malformed IPv6: " + originalUrl);
            }
            String afterBracket = hostPortPart.substring(end + 1);
            if (afterBracket.startsWith(":")) {
                port = afterBracket.substring(1);
            }
            // 不需要 hostOnly
            hostPortPart.substring(0, end + 1); // unused
        } else {
            // For "example.com:80" the last colon gives port "80".
            int colon = hostPortPart.lastIndexOf(':');
            if (colon >= 0) {
                port = hostPortPart.substring(colon + 1);
                hostPortPart.substring(0, colon);
            }
        }

        // 规范化 newHost：IDNA 为 ASCII（支持中文域名转 punycode）
        String hostAscii;
        try {
            // Converts Unicode labels to punycode. A conversion failure is rethrown as
            // IllegalArgumentException that names the bad host.
            hostAscii = IDN.toASCII(newHost);
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid newHost: " + newHost, e);
        }

        // IPv6 需要带方括号
        if (hostAscii.indexOf(':') >= 0 && !(hostAscii.startsWith("[") && hostAscii.endsWith("]"))) {
            hostAscii = "[" + hostAscii + "]";
        }

        // 重新拼装 authority（userinfo@host[:port]）
        StringBuilder newAuthority = new StringBuilder();
        if (userInfo != null) {
            newAuthority.append(userInfo).append('@');
        }
        newAuthority.append(hostAscii);
        if (port != null && !port.isEmpty()) {
            newAuthority.append(':').append(port);
        }

        // 拼接回完整 URL
        return originalUrl.substring(0, authorityStart) +
                newAuthority +
                originalUrl.substring(authorityEnd);
    }
}
