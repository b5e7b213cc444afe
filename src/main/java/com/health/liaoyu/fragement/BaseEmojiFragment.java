/*
 * Creates fragments reflectively with arguments and caches those arguments in onCreate for
 * subclasses.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseEmojiFragment extends Fragment {
    protected Bundle arguments;

    /**
     * Needs a public no-argument constructor. If instantiation fails, f stays null and
     * setArguments throws NullPointerException; the cast to T is unchecked.
     */
    public static <T extends Fragment> T createFragment(Class clz, Bundle args) {
        Fragment f = null;
        try {
            f = (Fragment) clz.newInstance();
        } catch ( java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        f.setArguments(args);
        return (T) f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }
}
