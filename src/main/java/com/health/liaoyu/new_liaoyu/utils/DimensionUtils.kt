package com.health.liaoyu.new_liaoyu.utils

import android.content.res.Resources

object DimensionUtils {
    // 缓存屏幕宽度（单位 px），避免重复读取
    private var cachedWidth = 0

    /**
     * 获取屏幕宽度（单位 px，结果会缓存）
     */
    fun getScreenWidth(): Int {
        // 0 means not read yet. The value is never refreshed, so a later rotation or resize is not
        // reflected.
        if (cachedWidth == 0) {
            cachedWidth = Resources.getSystem().getDisplayMetrics().widthPixels
        }
        return cachedWidth
    }

    /**
     * dp 转 px
     * @param dpValue dp 值
     * @return px 值
     */
    fun dpToPx(dpValue: Float): Int {
        val scale = Resources.getSystem().getDisplayMetrics().density
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5, so 28px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * px 转 dp
     * @param pxValue px 值
     * @return dp 值
     */
    fun pxToDp(pxValue: Float): Int {
        val scale = Resources.getSystem().getDisplayMetrics().density
        return (pxValue / scale + 0.5f).toInt()
    }
}
