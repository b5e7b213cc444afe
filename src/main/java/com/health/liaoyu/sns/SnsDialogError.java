/*
 * Bare Throwable subclass, so catch blocks for Exception do not catch it.
 */
package com.health.liaoyu.sns;

public class SnsDialogError extends Throwable {

    private static final long serialVersionUID = 1L;

}
