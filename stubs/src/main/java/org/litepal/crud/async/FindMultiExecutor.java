/** Stand-in for LitePal (org.litepal, not served): runs a find off the main thread and hands the rows to the
 *  listener on the main thread. */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FindMultiExecutor<T> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final java.util.function.Supplier<List<T>> find;

    public FindMultiExecutor(java.util.function.Supplier<List<T>> find) {
        this.find = find;
    }

    public void listen(FindMultiCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final List<T> result = find.get();
            main.post(() -> callback.onFinish(result));
        });
    }
}
