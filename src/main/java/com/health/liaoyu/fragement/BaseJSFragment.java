/*
 * Lets a web page fill the public description field through an exposed bridge method.
 */
package com.health.liaoyu.fragement;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.health.liaoyu.utils.StringUtils;

/**
 * Base of the fragments that show a web page with the app's JavaScript bridge; a page can hand
 * its share description over through {@link DescriptionBridge}.
 */
public abstract class BaseJSFragment extends JavaScriptToolsFragment {
    public String description;

    public class DescriptionBridge {
        public DescriptionBridge(Context context) {
        }

        @JavascriptInterface
        public void getDescription(String description) {
            // Only a blank current value is replaced, so once a non-blank description is set,
            // later calls from the page leave it unchanged.
            if (StringUtils.isBlank(BaseJSFragment.this.description)) {
                BaseJSFragment.this.description = description;
            }
        }
    }
}
