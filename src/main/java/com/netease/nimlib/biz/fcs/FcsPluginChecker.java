/*
 * Usability check that returns true for any plugin and appKey.
 */
package com.netease.nimlib.biz.fcs;

public final class FcsPluginChecker {

	public static boolean isPluginUsable(FcsPlugin plugin, String appKey) {
		return true;
	}
}
