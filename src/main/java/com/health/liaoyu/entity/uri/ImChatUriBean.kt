/*
 * Opens NewImChatActivity for a chat uri, copying its orderId, contactId and r parameters into
 * extras; a non-negative requestCode asks for a result when the context is an Activity.
 */
package com.health.liaoyu.entity.uri

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.utils.DensityUtils

class ImChatUriBean : BaseUriBean() {
    override fun doHandUri() {
        val mContext = context
        if (mContext != null) {
            // If parsing yields null, orderId and contactId stay empty strings.
            val obj = DensityUtils.parseUriParams(Uri.parse(uri))
            val parsedUri = Uri.parse(uri)
            val r = parsedUri?.getQueryParameter("r")
            var orderId = ""
            var contactId = ""
            if (obj != null) {
                orderId = obj.optString("orderId")
                contactId = obj.optString("contactId")
            }
            val intent = Intent()
            intent.setClass(context!!, NewImChatActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("SessionId", contactId)
            // r is added only when the query has it, so the extra is absent rather than null.
            if (r != null) {
                intent.putExtra("r", r)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (requestCode >= 0) {
                if (mContext is Activity) {
                    mContext.startActivityForResult(intent, requestCode)
                } else {
                    // A non-Activity context needs NEW_TASK to start an activity; this assignment
                    // replaces the flags set above.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    mContext.startActivity(intent)
                }
            } else {
                mContext.startActivity(intent)
            }
        }
    }
}
