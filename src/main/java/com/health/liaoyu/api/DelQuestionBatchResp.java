/*
 * Holds the outcome of a batch question delete: an error code, an error message and the ids that
 * failed, the last in a list that starts empty.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

public class DelQuestionBatchResp implements ApiModel {
    private String errorCode;
    private String errorMessage;
    private ArrayList<String> failedIds = new ArrayList<>();

    public ArrayList<String> getFailedIds() {
        return failedIds;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
