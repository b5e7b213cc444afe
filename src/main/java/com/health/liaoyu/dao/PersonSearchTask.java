/*
 * The constructor copies the list and normalises the query once. execute calls onSearchStart on
 * the caller's thread and then scans on a new thread named "person-search". The outcome, a result
 * or a failure, is posted back to the main looper. cancel only sets a flag, which is checked on
 * the main thread when the outcome arrives.
 */
package com.health.liaoyu.dao;

import android.os.Handler;
import android.os.Looper;

import com.health.liaoyu.entity.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds, off the main thread, the people whose name, nickname or remark holds the query
 * (ignoring case), and hands them to the callback on the main thread unless cancelled.
 */
public class PersonSearchTask {

    public interface PersonSearchCallback {
        default void onSearchStart() {
        }

        void onSearchResult(ArrayList<Person> result);

        default void onSearchFailed() {
        }
    }

    private final List<Person> persons;
    private final String query;
    private final PersonSearchCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by cancel on one thread and read in the posted code on the main thread.
     */
    private volatile boolean cancelled;

    public PersonSearchTask(List<Person> persons, String query, PersonSearchCallback callback) {
        // A copy, so changes the caller makes to its list while the search runs do not reach it.
        this.persons = persons == null ? new ArrayList<>() : new ArrayList<>(persons);
        // "  Li " becomes "li". An empty query matches everyone with at least one non-null name,
        // nickname or remark, since every string contains "".
        this.query = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        this.callback = callback;
    }

    public void cancel(boolean mayInterrupt) {
        cancelled = true;
    }

    public void execute() {
        // Called before the thread starts, on the caller's thread.
        callback.onSearchStart();
        new Thread(() -> {
            try {
                ArrayList<Person> result = new ArrayList<>();
                for (Person p : persons) {
                    if (matches(p.getName()) || matches(p.getNickname()) || matches(p.getRemark())) {
                        result.add(p);
                    }
                }
                handler.post(() -> {
                    // A cancel stops the delivery, not the scan: a search cancelled after it
                    // finished but before this runs still reports nothing.
                    if (!cancelled) {
                        callback.onSearchResult(result);
                    }
                });
            } catch (RuntimeException e) {
                handler.post(() -> {
                    if (!cancelled) {
                        callback.onSearchFailed();
                    }
                });
            }
        }, "person-search").start();
    }

    private boolean matches(String text) {
        // Locale.ROOT makes case folding the same on every device locale.
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }
}
