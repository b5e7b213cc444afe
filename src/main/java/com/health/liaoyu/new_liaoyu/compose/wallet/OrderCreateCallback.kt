/*
 * Relays the result of an order request: a non-null OrderBean passes its order_id to the callback
 * given by the activity, while a null body shows an order-error toast. Start and failure events do
 * nothing.
 */
package com.health.liaoyu.new_liaoyu.compose.wallet

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.OrderBean
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.utils.ToastUtils

class OrderCreateCallback(
    private val onOrderCreated: (orderId: Int) -> Unit,
    private val activity: BalanceNotActivity
) : BaseObserver<OrderBean>() {
    override fun onStart() {}

    override fun onSuccess(data: OrderBean?) {
        if (data != null) {
            onOrderCreated(data.order_id)
        } else {
            ToastUtils.showShortToast(activity.getString(R.string.order_error))
        }
    }

    /**
     * A failed request shows no message and never calls the callback.
     */
    override fun onFailure(e: Throwable) {
    }
}
