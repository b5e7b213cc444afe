/*
 * Takes all its behaviour from UmengNotifyClickActivity and adds no members of its own.
 */
package com.health.liaoyu.new_liaoyu.push;

import com.umeng.message.UmengNotifyClickActivity;

public class MfrMessageActivity extends UmengNotifyClickActivity {
}
