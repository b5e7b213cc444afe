/*
 * Checked exception for the sns package that can carry a numeric error code; errorCode stays -1
 * unless the two-argument constructor is used.
 */
package com.health.liaoyu.sns;


public class SnsException extends Exception {

    private static final long serialVersionUID = 475022994858770424L;

    private int errorCode = -1;

    public SnsException() {
        super();
    }

    public SnsException(String message) {
        super(message);
    }

    public SnsException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
