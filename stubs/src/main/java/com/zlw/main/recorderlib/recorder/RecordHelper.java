/** Stand-in for zlw's recorderlib (not served): the recorder states the app reacts to. */
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {
    public enum RecordState {
        /** Not recording. */
        IDLE,
        RECORDING,
        PAUSE,
        /** Stopping; the file is being finished. */
        STOP,
        /** The file is finished. */
        FINISH
    }
}
