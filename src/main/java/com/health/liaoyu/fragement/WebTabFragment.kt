/*
 * Hosts a CustomWebView inside an InnerScrollView so that it scrolls as one page of an outer
 * scrolling container. The outer scroller and offset may arrive before or after the view exists.
 * setOuterScroller stores them and registers at once if the scroll view is already built, and
 * onCreateView registers with whatever was stored. Back presses are consumed while the web view
 * has history.
 */
package com.health.liaoyu.fragement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.culiu.mhvp.core.InnerScrollView
import com.culiu.mhvp.core.InnerScroller
import com.culiu.mhvp.core.InnerScrollerContainer
import com.culiu.mhvp.core.OuterScroller
import com.health.liaoyu.R
import com.health.liaoyu.entity.MainTabEntity
import com.health.liaoyu.utils.BackPressHandler
import com.health.liaoyu.view.CustomWebView

import java.io.Serializable

class WebTabFragment : BaseFragment(), InnerScrollerContainer, BackPressHandler {

    private var scrollView: InnerScrollView? = null
    private var outerScroller: OuterScroller? = null
    private var scrollOffset: Int = 0
    private var webTabLayout: View? = null
    private var webView: CustomWebView? = null

    override fun setOuterScroller(outerScroller: OuterScroller, i: Int) {
        // Passing the same scroller and offset again does nothing, so no second registration
        // happens.
        if (outerScroller === this.outerScroller && i == scrollOffset) {
            return
        }
        this.outerScroller = outerScroller
        scrollOffset = i
        if (scrollDelegate != null) {
            scrollDelegate!!.register2Outer(outerScroller, i)
        }
    }

    /**
     * Null until onCreateView has run.
     */
    val scrollDelegate: InnerScroller?
        get() = scrollView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_web_tab, null)
        // This layout holds the web view and becomes the scroll view's content.
        webTabLayout = inflater.inflate(R.layout.layout_web_tab, null)
        webView = webTabLayout?.let { it.findViewById<View>(R.id.wv) as CustomWebView }
        scrollView = root?.let { it.findViewById<View>(R.id.scroll) as InnerScrollView }
        scrollView?.setContentView(webTabLayout)
        scrollView?.register2Outer(outerScroller, scrollOffset)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onBackPressed(): Boolean {
        // Requires onCreateView to have run; returning true tells the caller the press was used
        // for web back navigation.
        if (webView!!.canGoBack()) {
            webView?.goBack()
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        @JvmStatic
        fun newInstance(tag: MainTabEntity): WebTabFragment {
            val fr = WebTabFragment()
            val bundle = Bundle()
            // The cast throws unless the MainTabEntity instance is Serializable.
            bundle.putSerializable("tag", tag as Serializable)
            fr.arguments = bundle
            return fr
        }
    }
}
