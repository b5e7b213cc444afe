/*
 * Sits between the login reply and the rest of the app. One call either rejects the reply or
 * stores it and refreshes the shared Retrofit client's headers, and the caller's continuation runs
 * only on the success path.
 */
package account

import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.LoginBean
import com.health.liaoyu.new_liaoyu.net.RetrofitUtils
import com.health.liaoyu.new_liaoyu.utils.ActivityManager
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils

/**
 * Keeps a finished sign-in: the token and uid go to MMKV and the request headers are rebuilt
 * before [onSaved] runs. A reply without token or uid is refused with a toast.
 */
object LoginHandler {
    fun saveLoginInfo(bean: LoginBean, onSaved: () -> Unit) {
        // A uid of 0 counts as missing, just like an empty token, and onSaved is then never
        // called.
        if (bean.token.isEmpty() || bean.uid == 0) {
            ToastUtils.showShortToast(ActivityManager.getInstance().getContext().getString(R.string.login_token_null))
            return
        }
        MMKVUtils.put("userId", bean.uid)
        MMKVUtils.put("userToken", bean.token)
        RetrofitUtils.getInstanceLazy().resetHeaders()
        onSaved()
    }
}
