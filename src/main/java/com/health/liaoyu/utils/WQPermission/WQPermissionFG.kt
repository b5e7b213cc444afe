/*
 * Turns runtime permission results for request code 1 into WQRequestPermissionListener callbacks;
 * other request codes are ignored, and with no listener assigned nothing is reported. A
 * single-permission result reports granted, or denied followed by either rationale or permanent
 * denial. For several permissions, the first denied one ends the scan with the same
 * denied-then-rationale-or-permanent pair, and granted is reported only when none is denied.
 */
package com.health.liaoyu.utils.WQPermission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

class WQPermissionFG : Fragment() {
    var permissionListener: WQRequestPermissionListener? = null
    private var requestedPermissions: Array<String> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance across configuration changes.
        retainInstance = true
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)


        // 检查activity是否存活
        if (this.activity == null || this.activity!!.isFinishing) {
            // Results arriving after the activity is gone or finishing are dropped, which also
            // guards the activity!! calls below.
            return
        }
        when (requestCode) {
            1 -> {
                //单个权限申请
                if (permissions.size == 1) {   // 同意或拒绝了之后
                    // For example, one permission with grantResults [GRANTED] calls only
                    // onPermissionGranted and stops here.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionListener?.onPermissionGranted()
                        return
                    } else {
                        permissionListener?.onPermissionDenied()
                    }

                    // Runs only after a denial, so every denied result gets a second callback.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this.activity!!,
                            permissions[0]
                        )
                    ) {
                        //还会询问deny 或者是 不再询问有before
                        permissionListener?.onShowRationale()
                    } else {
                        permissionListener?.onPermissionDeniedPermanently() //即：不再询问的情况
                    }

                    // 多个权限申请
                } else if (permissions.size > 1) {

                    // An empty grantResults with several permissions falls through to
                    // onPermissionGranted, while zero permissions reports nothing at all.
                    for (i in grantResults.indices) {
                        // For example, [GRANTED, DENIED, DENIED] triggers callbacks for index 1
                        // only, then returns.
                        if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
                            //允许权限后  不需要  做任何处理，
                        } else {
                            // 当前申请的权限被拒绝
                            permissionListener?.onPermissionDenied()
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this.activity!!,
                                    permissions[i]
                                )
                            ) {
                                //还会询问deny 或者是 不再询问有before
                                permissionListener?.onShowRationale()
                            } else {
                                permissionListener?.onPermissionDeniedPermanently() //即：不再询问的情况
                            }
                            return
                        }
                    }
                    // 全部允许的情况
                    permissionListener?.onPermissionGranted()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
