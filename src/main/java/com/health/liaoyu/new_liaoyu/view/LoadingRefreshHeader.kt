/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library that plays a frame
 * animation while loading. The layout is inflated once at construction, and its image is set to an
 * animation list. The resulting AnimationDrawable is kept so that onStartAnimator can start it and
 * onFinish can stop it. The other drag and state callbacks do nothing, horizontal drag is refused,
 * and the header translates with the content.
 */
package com.health.liaoyu.new_liaoyu.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.health.liaoyu.R
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class LoadingRefreshHeader internal constructor(context: Context) : RefreshHeader {
    private val mContext: Context = context;
    private var mHeaderView: LinearLayout? = null;
    private var mLoadingAnimationDrawable: AnimationDrawable? = null;

    init {
        // 加载 xml 資源
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_recommend_header, null) as LinearLayout;
        // initView looks up the image inside mHeaderView, so it has to run after the inflate
        // above.
        initView();
    }

    private fun initView() {
        val ivRecommendRVHeader = mHeaderView?.findViewById<ImageView>(R.id.iv_recommend_header);
        // 设置图片动画
        ivRecommendRVHeader?.setImageResource(R.drawable.loading_animlist);
        mLoadingAnimationDrawable = ivRecommendRVHeader?.drawable as AnimationDrawable;
    }

    override fun getView(): View {
        // If the header layout is null, an empty View is returned so the refresh layout still
        // receives a non-null view.
        return mHeaderView ?: View(mContext);
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, bottomHeight: Int) {
    }


    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    /**
     * The loading animation starts here and is stopped in onFinish().
     */
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        mLoadingAnimationDrawable?.start()
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, headerHeight: Int, extendHeight: Int) {
    }

    /**
     * Stops the animation that onStartAnimator started; the returned 0 asks the layout for no
     * extra wait before it closes the header.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        mLoadingAnimationDrawable?.stop();
        return 0;
    }

    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false
}
