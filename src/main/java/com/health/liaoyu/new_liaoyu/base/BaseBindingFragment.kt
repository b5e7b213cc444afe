/*
 * Inflates a view binding for subclasses and tracks when the fragment is really visible to the
 * user by combining resume and pause, hidden state, userVisibleHint and whether a parent
 * BaseBindingFragment is visible. The private flag loaded carries the state: dispatchVisible sets
 * it and calls onVisible plus onFirstVisible or onVisibleAgain, while dispatchInvisible clears it
 * and calls onInvisible. Both of these pass the change down to child BaseBindingFragments. Once
 * the view exists, pageTag is set, then initView and initData run. observeNetworkState connects
 * six event-bus channels to one reconnection bar: lost events show the bar, and link or login
 * events update or hide it.
 */
package com.health.liaoyu.new_liaoyu.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.dylanc.viewbinding.base.FragmentBindingDelegate
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.utils.AgoraNimNetLostUtils
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.DelayedExecutor
import com.jeremyliao.liveeventbus.LiveEventBus
import app.tracker.Tracker

open class BaseBindingFragment<VB : ViewBinding> : Fragment(), Tracker {

    /**
     * Exposes loaded so that a child can ask its parent whether it is visible. Because the
     * property is open, an override changes when children are allowed to become visible.
     */
    open val isLoaded: Boolean
        get() = loaded

    private val bindingDelegate = FragmentBindingDelegate<VB>()

    /**
     * Is true between a dispatchVisible that passes its checks and the next dispatchInvisible. For
     * example, onResume followed by onHiddenChanged(false) produces only one onVisible, because
     * the second call sees loaded already true.
     */
    private var loaded = false

    /**
     * Is cleared on the first visible dispatch, so the first transition calls onFirstVisible and
     * each later one calls onVisibleAgain. Nothing here sets it back to true.
     */
    private var firstVisible = true

    /**
     * Only children that extend this base class receive the cascade; plain Fragments in the child
     * manager are skipped.
     */
    private fun notifyChildrenInvisible() {
        for (child in childFragmentManager.fragments) {
            if (child is BaseBindingFragment<*>) {
                child.dispatchInvisible()
            }
        }
    }

    private fun notifyChildrenVisible() {
        for (child in childFragmentManager.fragments) {
            if (child is BaseBindingFragment<*>) {
                child.dispatchVisible()
            }
        }
    }

    /**
     * The loaded check makes repeated pause or hide calls do nothing. Children are notified after
     * this fragment's own onInvisible.
     */
    private fun dispatchInvisible() {
        if (loaded) {
            loaded = false
            onInvisible()
            notifyChildrenInvisible()
        }
    }

    private fun dispatchVisible() {
        // A child only becomes visible while its parent fragment is visible
        val parent = parentFragment
        // A child that resumes before its parent is visible stays invisible here. It is reached
        // later through the parent's notifyChildrenVisible.
        if (parent != null && parent is BaseBindingFragment<*> && !parent.isLoaded) {
            return
        }
        // All four conditions must hold. The !loaded term stops a second onVisible while the
        // fragment is already visible.
        if (!(isResumed && !isHidden && userVisibleHint && !loaded)) {
            return
        }
        // Set before the callbacks and before children are notified, because each child checks
        // parent.isLoaded and would otherwise return early.
        loaded = true
        onVisible()
        if (firstVisible) {
            firstVisible = false
            onFirstVisible()
        } else {
            onVisibleAgain()
        }
        // Children go visible only after this fragment's own callbacks have run.
        notifyChildrenVisible()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createBindingView(this, inflater, container)
    }

    /**
     * Inflation goes through FragmentBindingDelegate, and the binding property reads from the same
     * delegate. The method is open, so a subclass can inflate its view differently.
     */
    open fun createBindingView(fragment:Fragment, inflater: LayoutInflater, container: ViewGroup?): View {
        return with(bindingDelegate) { fragment.createViewWithBinding(inflater, container) }
    }


    /**
     * Showing or hiding through a FragmentTransaction changes visibility without calling onPause
     * or onResume, so the hidden state is dispatched here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            dispatchInvisible()
        } else {
            dispatchVisible()
        }
    }

    open val binding: VB
        get() = bindingDelegate.binding;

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
        // pageTag is assigned before initView, so subclasses can already use it there. initData
        // runs after initView, so data loading can rely on the views being prepared.
        pageTag = CommonUtils.getFragmentPageName(this);
        initView()
        initData()
    }



    open var pageTag:String = ""


    // Shows or hides the reconnection bar according to Agora and NIM connection events
    fun observeNetworkState(
        reconnectionParent: View,
        reconnectionLine: View,
        clickReconnectionTv: TextView,
        reconnectionContent: TextView,
    ) {
        // Each channel is observed with the fragment as the lifecycle owner, so delivery follows
        // the fragment lifecycle. The Agora and NIM channels for the same event use observers with
        // identical logic.
        LiveEventBus.get("AgoraNetWorkLost", String::class.java).observe(
            this, AgoraNetLostObserver(
                reconnectionParent,
                reconnectionLine,
                clickReconnectionTv,
                reconnectionContent
            )
        )

        LiveEventBus.get("AgoraNetWorkLink", String::class.java).observe(
            this, AgoraNetLinkObserver(reconnectionLine, clickReconnectionTv, reconnectionContent,
                this)
        )

        LiveEventBus.get("AgoraNetWorkLogin", String::class.java).observe(
            this, AgoraNetLoginObserver(
                reconnectionLine, clickReconnectionTv, reconnectionContent,
                this, reconnectionParent
            )

        )

        LiveEventBus.get("NimNetWorkLost", String::class.java).observe(
            this, NimNetLostObserver(
                reconnectionParent,
                reconnectionLine,
                clickReconnectionTv,
                reconnectionContent
            )
        )


        LiveEventBus.get("NimNetWorkLink", String::class.java).observe(
            this, NimNetLinkObserver(
                reconnectionLine, clickReconnectionTv,
                reconnectionContent, this
            )
        )

        LiveEventBus.get("NimLogin", String::class.java).observe(
            this, NimLoginObserver(
                reconnectionLine,
                clickReconnectionTv, reconnectionContent,
                this, reconnectionParent
            )
        )


    }

    /**
     * Login event: hides the line and the button, shows the login status text, and then schedules
     * hiding of the whole bar through DelayedExecutor.
     */
    private class NimLoginObserver(
        private val reconnectionLine: View,
        private val clickReconnectionTv: TextView,
        private val reconnectionContent: TextView,
        private val fragment: BaseBindingFragment<*>,
        private val reconnectionParent: View,
    ) : Observer<String> {
        override fun onChanged(t: String) {
            CommonUtils.hide(reconnectionLine)
            CommonUtils.hide(clickReconnectionTv)
            reconnectionContent.setText(fragment.getString(R.string.network_error_status_login));
            // The parent bar is hidden only in the delayed task, not at once, so the login text is
            // set before the bar disappears.
            DelayedExecutor().runDelayed(1) {
                CommonUtils.hide(reconnectionParent);
            }
        }
    }

    /**
     * Link event: hides the line and the button and sets the link status text, but leaves the
     * visibility of the parent bar as it was.
     */
    private class NimNetLinkObserver(
        private val reconnectionLine: View,
        private val clickReconnectionTv: TextView,
        private val reconnectionContent: TextView,
        private val fragment: BaseBindingFragment<*>,
    ) : Observer<String> {
        override fun onChanged(t: String) {
            CommonUtils.hide(reconnectionLine)
            CommonUtils.hide(clickReconnectionTv)
            reconnectionContent.setText(fragment.getString(R.string.network_error_status_link));
        }
    }

    /**
     * Lost event: shows the bar, line and button and takes the status text from
     * AgoraNimNetLostUtils. The click listener is set again on each event and replaces the
     * previous one.
     */
    private class NimNetLostObserver(
        private val reconnectionParent: View,
        private val reconnectionLine: View,
        private val clickReconnectionTv: TextView,
        private val reconnectionContent: TextView,
    ) : Observer<String> {
        override fun onChanged(t: String) {
            CommonUtils.show(reconnectionParent);
            CommonUtils.show(reconnectionLine);
            CommonUtils.show(clickReconnectionTv);
            reconnectionContent.setText(AgoraNimNetLostUtils.getStatusText());
            clickReconnectionTv.setOnClickListener { AgoraNimNetLostUtils.reconnectAndReport() };
        }
    }

    private class AgoraNetLoginObserver(
        private val reconnectionLine: View,
        private val clickReconnectionTv: TextView,
        private val reconnectionContent: TextView,
        private val fragment: BaseBindingFragment<*>,
        private val reconnectionParent: View,
    ) : Observer<String> {
        override fun onChanged(t: String) {
            CommonUtils.hide(reconnectionLine)
            CommonUtils.hide(clickReconnectionTv)
            reconnectionContent.setText(fragment.getString(R.string.network_error_status_login));
            DelayedExecutor().runDelayed(1) {
                CommonUtils.hide(reconnectionParent);
            }
        }
    }

    private class AgoraNetLinkObserver(
        private val reconnectionLine: View,
        private val clickReconnectionTv: TextView,
        private val reconnectionContent: TextView,
        private val fragment: BaseBindingFragment<*>,
    ) : Observer<String> {
        override fun onChanged(t: String) {
            CommonUtils.hide(reconnectionLine)
            CommonUtils.hide(clickReconnectionTv)
            reconnectionContent.setText(fragment.getString(R.string.network_error_status_link));
        }

    }

    private class AgoraNetLostObserver(
        private val reconnectionParent: View,
        private val reconnectionLine: View,
        private val clickReconnectionTv: TextView,
        private val reconnectionContent: TextView,
    ) : Observer<String> {
        override fun onChanged(t: String) {
            CommonUtils.show(reconnectionParent);
            CommonUtils.show(reconnectionLine);
            CommonUtils.show(clickReconnectionTv);
            reconnectionContent.setText(AgoraNimNetLostUtils.getStatusText());
            clickReconnectionTv.setOnClickListener { AgoraNimNetLostUtils.reconnectAndReport() };
        }
    }

    /**
     * Called from onViewCreated, initView first and then initData; the default bodies do nothing.
     */
    open fun initView() {}

    open fun initData() {}

}
