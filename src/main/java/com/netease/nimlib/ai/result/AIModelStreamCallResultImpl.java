/*
 * A mutable holder for one streamed chunk of an AI model call, read through the
 * NIMAIModelStreamCallResult getters and filled through setters. Until a setter runs, code is 0,
 * the strings, content and RAG list are null, and the timestamp is 0. copy creates a new instance
 * that carries the same field values. Callers can then change the copy's scalar fields without
 * touching the source.
 */
package com.netease.nimlib.ai.result;

import com.netease.nimlib.sdk.ai.model.NIMAIModelStreamCallContent;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;

import java.util.List;

/**
 * 流式内容回调
 */
public class AIModelStreamCallResultImpl implements NIMAIModelStreamCallResult {
    /**
     * Unlike AIModelCallResultImpl, code has no success default here: it stays 0 unless setCode is
     * called.
     */
    private int code;
    private String accountId;
    private String requestId;
    private NIMAIModelStreamCallContent content;
    private List<NIMAIRAGInfo> aiRAGs;
    private long timestamp;

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public NIMAIModelStreamCallContent getContent() {
        return content;
    }

    @Override
    public List<NIMAIRAGInfo> getAIRAGs() {
        return aiRAGs;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "NIMAIModelStreamCallResultImpl{" +
                "code=" + code +
                ", accountId='" + accountId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", content=" + content +
                ", aiRAGs=" + aiRAGs +
                ", timestamp=" + timestamp +
                '}';
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setContent(NIMAIModelStreamCallContent content) {
        this.content = content;
    }

    public void setAIRAGs(List<NIMAIRAGInfo> aiRAGs) {
        this.aiRAGs = aiRAGs;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * This is a shallow copy. Content and the RAG list are the same object references in both
     * instances, so mutating either object affects the original too. Reassigning a field through a
     * setter on the copy does not affect the original.
     */
    public AIModelStreamCallResultImpl copy() {
        AIModelStreamCallResultImpl info = new AIModelStreamCallResultImpl();

        info.code = this.code;
        info.accountId = this.accountId;
        info.requestId = this.requestId;
        info.content = this.content;
        info.aiRAGs = this.aiRAGs;
        info.timestamp = this.timestamp;

        return info;
    }
}
