/*
 * Hands out one shared factory. Each getFragment call puts the emoji set number under
 * "EMOTION_MAP_TYPE" in a new Bundle and passes it, with EmotiomComplateFragment's class, to
 * BaseEmojiFragment.createFragment.
 */
package com.health.liaoyu.fragement;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Makes the emoji keyboard's pages: each page is an {@link EmotiomComplateFragment} for one emoji
 * set, told its set by "EMOTION_MAP_TYPE".
 */
public class EmotionFragmentFactory {
    private static final EmotionFragmentFactory INSTANCE = new EmotionFragmentFactory();

    public static EmotionFragmentFactory getInstance() {
        return INSTANCE;
    }

    public Fragment getFragment(int emotionType) {
        Bundle args = new Bundle();
        args.putInt("EMOTION_MAP_TYPE", emotionType);
        return BaseEmojiFragment.createFragment(EmotiomComplateFragment.class, args);
    }
}
