/*
 * Holds a hash set of number strings, starting empty.
 */
package com.health.liaoyu.api;

import java.util.HashSet;

public class HashNumberResp implements ApiModel {
    private HashSet<String> numbers = new HashSet<>();
}
