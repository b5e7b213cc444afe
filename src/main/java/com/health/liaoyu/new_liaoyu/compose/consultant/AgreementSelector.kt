/*
 * Maps an agreement list position to the page that shows that agreement. Positions 0, 2 and 3 go
 * through invokeOpenWebView, and position 1 starts WebBrowserActivity itself. The activity is kept
 * so each page opens from the consultant screen.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import android.content.Intent
import com.health.liaoyu.app.WebBrowserActivity

class AgreementSelector(private val activity: ConsultantSaveDataActivity) : (Int) -> Unit {
    private fun openAgreement(position: Int) {
        // Any position other than 0 to 3 matches no branch and opens nothing.
        when (position) {
            0 -> {
                invokeOpenWebView(
                    activity,
                    "http://m.counsel-app.example/agreement/sample_counselor_cooperation_agreement.html"
                )
            }
            1 -> {
                // This branch builds the Intent directly and passes the page address under the
                // extra key "url" instead of calling invokeOpenWebView.
                val intent = Intent(activity, WebBrowserActivity::class.java)
                intent.putExtra("url", "https://m.counsel-app.example/settlement/agreement")
                activity.startActivity(intent)
            }
            2 -> {
                invokeOpenWebView(
                    activity,
                    "http://m.counsel-app.example/agreement/sample_counselor_privacy_policy.html"
                )
            }
            3 -> {
                invokeOpenWebView(
                    activity,
                    "http://m.counsel-app.example/agreement/sample_violation_handle_way.html"
                )
            }
        }
    }

    override fun invoke(position: Int) {
        openAgreement(position)
    }
}
