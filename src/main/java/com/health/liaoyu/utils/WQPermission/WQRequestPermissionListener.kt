/*
 * Callbacks for permission outcomes: granted, denied, denied with don't-ask-again, and rationale
 * needed.
 */
package com.health.liaoyu.utils.WQPermission

import java.io.Serializable

interface WQRequestPermissionListener : Serializable {


    /**
     * 允许权限
     */

    fun onPermissionGranted()

    /**
     *拒绝权限
     */

    fun onPermissionDenied()

    /**
     * 拒绝且不再询问
     */

    fun onPermissionDeniedPermanently()


    /**
     * 需要向用户说明权限用途时的回调
     */

    fun onShowRationale()

}
