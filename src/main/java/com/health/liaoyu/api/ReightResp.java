/*
 * Holds a package-visible list of untyped rights objects, created empty.
 */
package com.health.liaoyu.api;

import java.util.ArrayList;

public class ReightResp implements ApiModel {

    ArrayList<Object> rights = new ArrayList<>();

    public ReightResp() {
    }
}
