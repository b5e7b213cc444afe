/** Stand-in for the ByteDance (Pangle) ad SDK (not served): the ad loader type the splash screen
 *  keeps a reference to. No ads are loaded. */
package com.bytedance.sdk.openadsdk;

/**
 * Declares no methods, while the ad SDK's TTAdNative declares the ad-loading calls such as
 * loadSplashAd.
 */
public interface TTAdNative {
}
