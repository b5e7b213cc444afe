package com.health.liaoyu.api;

/**
 * 异常信息
 */

public class BirthdayPlusException extends Exception {

    /**
     * Fixed at 1 so serialized instances stay readable while the class shape is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 异常信息构造方法,指定一个异常信息
     */
    public BirthdayPlusException(String error_msg) {

        super(error_msg);
    }

    /** The HTTP status of the failed request (0 when it got no answer) and the answer's body. */
    private int code;
    private String body;

    public BirthdayPlusException(String error_msg, int code, String body) {
        super(error_msg);
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public String getErrorBody() {
        return body;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getErrorMsg() {
        return getMessage();
    }

}
