/*
 * Keeps a set of module types that each setShownModules call replaces whole and that isModuleShown
 * reads. Both methods are synchronized, so writes and reads on different threads see one
 * consistent state.
 */
package com.health.liaoyu.utils;

import com.health.liaoyu.entity.MovementItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Which modules (by type) the home feed currently lists, for the statistics it reports. */
public class ModuleStateUtils {

    private static final Set<Integer> shown = new HashSet<>();

    public static synchronized void setShownModules(List<MovementItem> items) {
        // Each call drops the earlier set; an empty list leaves nothing shown, and duplicate types
        // count once.
        shown.clear();
        for (MovementItem item : items) {
            shown.add(item.getType());
        }
    }

    public static synchronized boolean isModuleShown(int type) {
        return shown.contains(type);
    }
}
