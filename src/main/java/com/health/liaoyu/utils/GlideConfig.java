package com.health.liaoyu.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds nothing to its base class; everything comes from AppGlideModule.
 */
public class GlideConfig extends AppGlideModule {
}
