/** Stand-in for the newer Umeng push callback name (not in the served push 6.0.1): the same
 *  onSuccess/onFailure as 6.0.1's IUmengRegisterCallback, which PushAgent.register takes. */
package com.umeng.message.api;

import com.umeng.message.IUmengRegisterCallback;

public interface UPushRegisterCallback extends IUmengRegisterCallback {
}
