/*
 * A mutable data holder that exposes a non-streamed or aggregated AI model call result through the
 * NIMAIModelCallResult getters. Values arrive either through the four-argument constructor or
 * through setters, and each getter returns the stored reference as is. The constructor fills only
 * code, account, request id and content. The stream flag, stream status, RAG list and timestamp
 * must be set afterwards, or they keep their defaults.
 */
package com.netease.nimlib.ai.result;

import com.netease.nimlib.sdk.ai.enums.NIMAIModelStreamCallStatus;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;

import java.util.List;

public class AIModelCallResultImpl implements NIMAIModelCallResult {
    /**
     * The default of 200 applies only to the no-argument constructor, because the four-argument
     * one overwrites it with the caller's code.
     */
    private int code = 200;
    private String accountId;
    private String requestId;
    private boolean aiStream = false;
    /**
     * Stream status starts as NONE rather than null, so getAIStreamStatus returns a non-null value
     * unless a caller sets null.
     */
    private NIMAIModelStreamCallStatus aiStreamStatus = NIMAIModelStreamCallStatus.NIM_AI_MODEL_STREAM_CALL_STATUS_NONE;
    private NIMAIModelCallContent content;
    private List<NIMAIRAGInfo> aiRAGs;

    private long timestamp;

    /**
     * The no-argument constructor leaves account, request id, content and RAG list null and the
     * timestamp at 0 until setters run.
     */
    public AIModelCallResultImpl() {

    }

    public AIModelCallResultImpl(int code, String accountId, String requestId, NIMAIModelCallContent content) {
        this.code = code;
        this.accountId = accountId;
        this.requestId = requestId;
        this.content = content;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    public void setAIStreamStatus(NIMAIModelStreamCallStatus aiStreamStatus) {
        this.aiStreamStatus = aiStreamStatus;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show through
     * getAIRAGs.
     */
    public void setAIRAGs(List<NIMAIRAGInfo> aiRAGs) {
        this.aiRAGs = aiRAGs;
    }

    @Override
    public List<NIMAIRAGInfo> getAIRAGs() {
        return aiRAGs;
    }

    @Override
    public NIMAIModelStreamCallStatus getAIStreamStatus() {
        return aiStreamStatus;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public NIMAIModelCallContent getContent() {
        return content;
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
    public boolean isAIStream() {
        return aiStream;
    }

    @Override
    public String toString() {
        // The label uses the interface name, NIMAIModelCallResult, rather than the class name.
        return "NIMAIModelCallResult{" +
                "code=" + code +
                ", accountId='" + accountId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", aiStream=" + aiStream +
                ", aiStreamStatus=" + aiStreamStatus +
                ", content=" + content +
                ", aiRAGs=" + aiRAGs +
                ", timestamp=" + timestamp +
                '}';
    }
}
