package com.health.liaoyu;

/**
 * Base of the full-screen pages that draw their own title bar: the subclass asks for a window
 * without a title before its content is set, the rest is {@link BaseActivity}.
 */
public class BaseNoActionBarActivity extends BaseActivity {
}
