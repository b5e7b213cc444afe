/*
 * Keeps one app-wide instance around the library's RecordManager singleton. init registers one
 * state listener and one result listener on the manager. These forward each state change and error
 * to every listener in stateListeners, and each finished recording to whatever resultListener
 * holds at that moment. Screens then add or remove their own listeners here without touching the
 * manager. The control calls (start, pause, resume, stop, format and directory changes) go
 * straight to RecordManager.
 */
package recorder;

import android.app.Application;

import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one voice recorder, over the zlw recorder library: state changes go to every added
 * listener, the finished file to the result listener.
 */
public class RecorderHelper {

    private static final RecorderHelper INSTANCE = new RecorderHelper();

    /**
     * Copy-on-write, so the forwarding loops iterate over a snapshot while listeners are added or
     * removed, even from inside a callback. Duplicates are kept: a listener added twice is called
     * twice.
     */
    private final List<RecordStateListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because screens set it while the library's callback reads it. When it is null,
     * finished recordings are dropped.
     */
    private volatile RecordResultListener resultListener;

    private RecorderHelper() {
    }

    public static RecorderHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        RecordManager manager = RecordManager.getInstance();
        manager.init(application, showLog);
        manager.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                for (RecordStateListener l : stateListeners) {
                    l.onStateChange(state);
                }
            }

            @Override
            public void onError(String error) {
                for (RecordStateListener l : stateListeners) {
                    l.onError(error);
                }
            }
        });
        manager.setRecordResultListener(result -> {
            // Read once into a local, so clearing the field between the null check and the call
            // cannot cause a NullPointerException.
            RecordResultListener l = resultListener;
            if (l != null) {
                l.onResult(result);
            }
        });
    }

    public void setFormat(RecordConfig.RecordFormat format) {
        RecordManager.getInstance().changeFormat(format);
    }

    /** Recordings are written to this directory. */
    public void setLogDir(String dir) {
        RecordManager.getInstance().changeRecordDir(dir);
    }

    public RecordHelper.RecordState getState() {
        return RecordManager.getInstance().getState();
    }

    public void start() {
        RecordManager.getInstance().start();
    }

    public void pause() {
        RecordManager.getInstance().pause();
    }

    public void resume() {
        RecordManager.getInstance().resume();
    }

    public void stop() {
        RecordManager.getInstance().stop();
    }

    public void addListener(RecordStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeListener(RecordStateListener listener) {
        stateListeners.remove(listener);
    }

    /** Replaces the listeners added before with this one. */
    public void setRecordStateListener(RecordStateListener listener) {
        stateListeners.clear();
        stateListeners.add(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    /**
     * There is only one result slot, so this and setRecordResultListener each replace whatever the
     * other set.
     */
    public void setOnFinishListener(RecordResultListener listener) {
        resultListener = listener;
    }

    /** Clears the result listener if it is still this one (a later screen may have set its own). */
    public void removeOnFinishListener(RecordResultListener listener) {
        // Compared by identity. For example, screen A sets LA and screen B then sets LB; A's later
        // removeOnFinishListener(LA) leaves LB in place.
        if (resultListener == listener) {
            resultListener = null;
        }
    }
}
