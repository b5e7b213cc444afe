package com.health.liaoyu.utils;

import com.health.liaoyu.entity.Notice.GlideModuleBase;

/**
 * Adds nothing to its base class; everything comes from GlideModuleBase.
 */
public class GlideConfig extends GlideModuleBase {
}
