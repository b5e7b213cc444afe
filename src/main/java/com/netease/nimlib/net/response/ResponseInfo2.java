/*
 * Carries the outcome of one HTTP request. The constructors fix the status code, JSON body and
 * exception, and can also set host and ip. Status code, host, ip, cname and retry count can be set
 * or changed later through setters. setFailure records a throwable together with the DNS result
 * that belongs to it.
 */
package com.netease.nimlib.net.response;

import com.netease.nim.highavailable.HighAvailableTool;

import org.json.JSONObject;

/**
 * 用来存一个http请求的结果信息
 */
public class ResponseInfo2 {
    private int statusCode;
    private JSONObject body;
    /**
     * Set only by a constructor. It is separate from throwable, which only setFailure fills, so a
     * caller has to check both to find an error.
     */
    private Exception exception;
    private String host;
    private String ip;
    private Throwable throwable;
    private HighAvailableTool.DnsResult dnsResult;
    /**
     * Stays 0 until setRetryCount is called.
     */
    private int retryCount;
    private String cname;

    /**
     * This constructor leaves host and ip null until their setters run.
     */
    public ResponseInfo2(int statusCode, JSONObject body, Exception exception) {
        this.statusCode = statusCode;
        this.body = body;
        this.exception = exception;
    }

    public ResponseInfo2(int statusCode, JSONObject body, Exception exception, String host, String ip) {
        this.statusCode = statusCode;
        this.body = body;
        this.exception = exception;
        this.host = host;
        this.ip = ip;
    }


    public int getStatusCode() {
        return statusCode;
    }

    public JSONObject getBody() {
        return body;
    }

    public Exception getException() {
        return exception;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public HighAvailableTool.DnsResult getDnsResult() {
        return dnsResult;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getCname() {
        return cname;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Overwrites both fields together, so a later call replaces any earlier failure and DNS
     * result.
     */
    public void setFailure(Throwable throwable, HighAvailableTool.DnsResult result){
         this.throwable = throwable;
         this.dnsResult = result;
    }
}
