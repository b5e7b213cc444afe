package com.netease.nim.highavailable;

/**
 * LBS 扩展回调接口。
 */
public interface HighAvailableLBSLinkAddressExCb {
    /**
     * @param result 是否成功。
     * @param linkAddress 包含读取到link地址的对象。
     */
    void onGetLinkAddressCallBackEx(boolean result, HighAvailableLBSService.HighAvailableLinkAddress linkAddress);
}
