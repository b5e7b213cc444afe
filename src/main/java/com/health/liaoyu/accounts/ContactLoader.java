/*
 * Reads the phone's contacts through ContactReader. The synchronous load runs on the caller's
 * thread, and the callback form runs that same read on a shared worker thread. The result is then
 * posted back to the main thread.
 */
package com.health.liaoyu.accounts;

import android.os.Handler;
import android.os.Looper;

import com.health.liaoyu.MyApplication;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.ContactReader;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the phone's contacts (names, phone numbers, birthdays; ContactReader) as persons, either
 * at once on the caller's thread or off the main thread answering on it.
 */
public class ContactLoader {

    /**
     * A single static worker shared by every loader, so contact reads never overlap and finish in
     * the order they were asked for.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The contacts, or null when they cannot be read (no permission). */
    public ArrayList<Person> load() {
        try {
            return new ContactReader().readContacts(MyApplication.getInstance().getContentResolver());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void load(final PersonLoader.LoadCallback callback) {
        // onStart and onLoadStart fire synchronously on the calling thread, before any reading is
        // queued.
        callback.onStart();
        callback.onLoadStart();
        // The handler is bound to the main looper, so onLoaded always runs on the main thread,
        // whichever thread called load.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            final ArrayList<Person> persons = load();
            handler.post(() -> callback.onLoaded(persons));
        });
    }
}
