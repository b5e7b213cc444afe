/*
 * Holds the eagerly created manager singleton that getInstance returns, plus a FrequencyLimiter
 * shared through a static field.
 */
package com.netease.nimlib.biz.fcs;

import com.netease.nimlib.biz.limit.FrequencyLimiter;

public class FcsManagerImpl extends FcsNextManager {

	public static final FrequencyLimiter frequencyLimit = new FrequencyLimiter(2, 30);
	private static final FcsManagerImpl instance = new FcsManagerImpl();

	public synchronized static FcsManager getInstance() {
		return instance;
	}
}
