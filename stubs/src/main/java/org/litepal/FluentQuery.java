/** Stand-in for LitePal (org.litepal, not served): a query with a condition. */
package org.litepal;

import org.litepal.crud.async.FindMultiExecutor;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String selection;
    private final String[] args;

    FluentQuery(String[] conditions) {
        this.selection = conditions == null || conditions.length == 0 ? null : conditions[0];
        this.args = conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, selection, args);
    }

    /** Finds on a background thread; listen() gets the rows on the main thread. */
    public <T> FindMultiExecutor<T> findAsync(Class<T> modelClass) {
        return new FindMultiExecutor<>(() -> find(modelClass));
    }
}
