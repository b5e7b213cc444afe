/** Stand-in for LitePal (org.litepal, not served): the rows an asynchronous find returned. */
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
