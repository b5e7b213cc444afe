/*
 * Native-side form of the link-address callback, passing each result field as a separate primitive
 * or string.
 */
package com.netease.nim.highavailable;

/**
 * LBS 扩展回调接口的 native 层版本。
 *
 * @see HighAvailableLBSLinkAddressExCb
 */
interface HighAvailableLBSLinkAddressExNativeCb {
    void onGetLinkAddressCallBackEx(boolean result, String ip, String host, int port,
                                    int errorCode, int port2, int port3, String errorMessage);
}
