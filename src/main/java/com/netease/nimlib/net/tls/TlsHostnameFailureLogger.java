/*
 * Subclasses the SNI socket factory so that a failed hostname verification writes diagnostics to
 * the error log, but only when an A/B-test flag enables it. The override logs the mismatched hosts
 * first, then the TLS session parameters, then each peer certificate's subject, issuer, validity
 * and alternative names. Each stage has its own catch, so a failure reading one detail is logged
 * at debug level and the stages after it still run. The exception is the certificate chain: if it
 * cannot be read, logging stops there. An outer catch keeps any exception from escaping the
 * override.
 */
package com.netease.nimlib.net.tls;

import com.netease.nim.highavailable.lava.base.http.TlsSniSocketFactory;
import com.netease.nimlib.abtest.ABTestConfigHelper;
import com.netease.nimlib.log.core.base.NimLogger;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Extends the SNI socket factory for logging TLS hostname verification failures.
 *
 */
final class TlsHostnameFailureLogger extends TlsSniSocketFactory {

    TlsHostnameFailureLogger(HttpsURLConnection httpsURLConnection) {
        super(httpsURLConnection);
    }

    @Override
    protected void logHostnameVerificationFailure(String tag, String urlHost, String hostname, String sniHost, String remoteAddress, int remotePort, SSLSession sslSession) {
        try {
            // The flag is checked before anything is built, so nothing is concatenated or logged
            // when it is disabled.
            if (!ABTestConfigHelper.isHostnameVerifyLogEnabled()) {
                return;
            }
            // A null sniHost or remoteAddress drops that segment; remotePort appears only
            // alongside the address.
            NimLogger.e(tag, "Cannot verify hostname: " + hostname
                    + ", urlHost: " + urlHost
                    + (sniHost == null ? "" : ", sniHost: " + sniHost)
                    + (remoteAddress == null ? "" : ", remoteAddress: " + remoteAddress + ", remotePort: " + remotePort));

            try {
                NimLogger.e(tag, "TLS session: valid=" + sslSession.isValid()
                        + ", protocol=" + sslSession.getProtocol()
                        + ", cipherSuite=" + sslSession.getCipherSuite()
                        + ", peerHost=" + sslSession.getPeerHost()
                        + ", peerPort=" + sslSession.getPeerPort());
            } catch (Throwable e) {
                NimLogger.d(tag, "Cannot read TLS session details", e);
            }

            Certificate[] certificates;
            try {
                certificates = sslSession.getPeerCertificates();
            } catch (Throwable e) {
                NimLogger.d(tag, "Cannot read TLS peer certificates", e);
                // Without a chain there is nothing more to log, for example when the peer was
                // never verified.
                return;
            }
            NimLogger.e(tag, "TLS peer certificate count: " + certificates.length);
            for (int i = 0; i < certificates.length; i++) {
                // The per-entry catch means one unreadable certificate skips only its own index.
                try {
                    Certificate certificate = certificates[i];
                    if (certificate instanceof X509Certificate) {
                        X509Certificate x509Certificate = (X509Certificate) certificate;
                        NimLogger.e(tag, "TLS peer certificate[" + i + "]: "
                                + "subject=" + x509Certificate.getSubjectX500Principal()
                                + ", issuer=" + x509Certificate.getIssuerX500Principal()
                                + ", notBefore=" + x509Certificate.getNotBefore()
                                + ", notAfter=" + x509Certificate.getNotAfter());

                        // When the certificate has no alternative-name extension this prints
                        // "null".
                        NimLogger.e(tag, "TLS peer certificate[" + i + "] subjectAltNames="
                                + x509Certificate.getSubjectAlternativeNames());
                    } else {
                        NimLogger.e(tag, "TLS peer certificate[" + i + "]: type=" + certificate.getType());
                    }
                } catch (Throwable e) {
                    NimLogger.d(tag, "Cannot read TLS peer certificate[" + i + "] details", e);
                }
            }
        } catch (Throwable e) {
            // Logging itself may throw, so it is wrapped again and any error is swallowed.
            try {
                NimLogger.d(tag, "Cannot log TLS hostname verification failure: " + hostname, e);
            } catch (Throwable ignored) {
            }
        }
    }
}
