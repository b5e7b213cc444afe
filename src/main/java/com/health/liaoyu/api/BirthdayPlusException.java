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

}
