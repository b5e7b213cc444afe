/*
 * Tracks whether the fragment is really shown to the user by folding resume and pause, hide and
 * show, and the user-visible hint into one visibleToUser flag. Each signal goes through
 * dispatchVisible or dispatchInvisible, which act only on a real change, fire the Tracker
 * callbacks and then pass the same state down to child BaseFragments. The first visible change
 * calls onFirstVisible, later ones onVisibleAgain.
 */
package com.health.liaoyu.new_liaoyu.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.health.liaoyu.new_liaoyu.utils.AppUtils
import com.trello.rxlifecycle4.components.support.RxFragment
import app.tracker.Tracker

open class BaseFragment : RxFragment(), Tracker {
    /**
     * Guards both dispatch methods, so each callback fires once per change.
     */
    private var visibleToUser = false
    open var pageName: String = ""
    /**
     * Cleared on the first visible change and never reset, so onFirstVisible runs at most once per
     * instance.
     */
    private var firstLoad = true

    open val isVisibleToUser: Boolean
        get() = visibleToUser

    private fun hideChildFragments() {
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BaseFragment) {
                fragment.dispatchInvisible()
            }
        }
    }

    private fun showChildFragments() {
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BaseFragment) {
                fragment.dispatchVisible()
            }
        }
    }

    private fun dispatchInvisible() {
        // Returning here keeps onInvisible from firing twice, for example on a hide followed by a
        // pause.
        if (!visibleToUser) return
        visibleToUser = false
        onInvisible()
        hideChildFragments()
    }

    // A child only becomes visible while its BaseFragment parent is visible.
    private fun dispatchVisible() {
        val parentFragment = this.parentFragment
        if (parentFragment != null
            && parentFragment is BaseFragment
            && !parentFragment.isVisibleToUser
        )
            return
        // A hint of true before onResume returns here, and the later onResume then makes the
        // fragment visible.
        if (!this.isResumed || this.isHidden || !this.userVisibleHint || visibleToUser) {
            return
        }
        visibleToUser = true
        onVisible()
        if (firstLoad) {
            firstLoad = false
            onFirstVisible()
        } else {
            onVisibleAgain()
        }
        // Runs after visibleToUser is set, so the children's parent check passes.
        showChildFragments()
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun onVisibleAgain() {
        super.onVisibleAgain()
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            dispatchInvisible()
        } else {
            dispatchVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        dispatchInvisible()
    }

    override fun onResume() {
        super.onResume()
        dispatchVisible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // pageName stays empty until the view exists.
        pageName = AppUtils.getFragmentPageName(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            dispatchVisible()
        } else {
            dispatchInvisible()
        }
    }
}
