package com.health.liaoyu;

/**
 * Base of the legacy main frame and the pages that host fragments the way it does.
 */
public class BaseMainActivity extends BaseActivity {
}
