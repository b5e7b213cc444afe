/*
 * Holds a set of long ids, which starts null.
 */
package com.health.liaoyu.api;

import java.util.HashSet;

public class BirthdayIdListResp implements ApiModel {
    private HashSet<Long> ids;
}
