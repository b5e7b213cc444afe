package com.netease.nimlib.sdk.media.record;

import java.io.File;

/** Stand-in for the NetEase NIM IM SDK (not served): recorder events, on the main thread; lengths in milliseconds. */
public interface IAudioRecordCallback {
    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    void onRecordReachedMaxTime(int maxTime);
}
