/*
 * Matches the contacts against the stored list on a background thread and reports back on the main
 * thread. execute calls onStart and onSyncStart on the caller's thread, then loads contacts
 * through ContactLoader on a new thread and marks each one against the numbers and names of the
 * stored copy. It then posts onSyncFinished and onComplete, in that order, to the main looper with
 * the same three collections. The stored list is copied when the task is built, so later changes
 * to the caller's list don't reach a running sync.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.health.liaoyu.accounts.ContactLoader;
import com.health.liaoyu.entity.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Matches the phone's contacts against the people already in the birthday list (by phone, else
 * by name), off the main thread. It answers with the contacts (those already in the list marked
 * added, each with its match id and pinyin), the letter index (first position of each index
 * letter, when sorted) and the contacts without a birthday, which a BirthdayQueryTask can look up.
 */
public class ContactSyncTask {

    /**
     * Every method defaults to doing nothing, so a caller overrides only the ones it needs.
     */
    public interface ContactSyncCallback {
        default void onStart() {
        }

        default void onSyncStart() {
        }

        default void onSyncFinished(ArrayList<Person> persons, HashMap<String, Integer> indexMap, ArrayList<Person> unsynced) {
        }

        default void onComplete(ArrayList<Person> persons, HashMap<String, Integer> indexMap, ArrayList<Person> unsynced) {
        }
    }

    private final Context context;
    /**
     * When false, the contacts keep the loader's order and the index map stays empty.
     */
    private final boolean sort;
    private final ArrayList<Person> stored;
    private final ContactSyncCallback callback;

    public ContactSyncTask(Context context, boolean sort, ArrayList<Person> stored, ContactSyncCallback callback) {
        this.context = context;
        this.sort = sort;
        this.stored = stored == null ? new ArrayList<>() : new ArrayList<>(stored);
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        callback.onSyncStart();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<Person> contacts = new ContactLoader().load();
            // A null result from the loader counts as no contacts, so the callbacks always get
            // non-null collections.
            final ArrayList<Person> persons = contacts == null ? new ArrayList<>() : contacts;
            final HashMap<String, Integer> indexMap = new HashMap<>();
            final ArrayList<Person> unsynced = new ArrayList<>();
            sync(persons, indexMap, unsynced);
            handler.post(() -> {
                callback.onSyncFinished(persons, indexMap, unsynced);
                callback.onComplete(persons, indexMap, unsynced);
            });
        }).start();
    }

    private void sync(ArrayList<Person> persons, HashMap<String, Integer> indexMap, ArrayList<Person> unsynced) {
        HashSet<String> phones = new HashSet<>();
        HashSet<String> names = new HashSet<>();
        for (Person p : stored) {
            for (String phone : p.getPhoneList()) {
                // Numbers are normalized on both sides, so the same number written in different
                // formats still matches.
                phones.add(StringUtils.normalizePhone(phone));
            }
            names.add(p.getName());
        }
        int matchId = 0;
        for (Person contact : persons) {
            // Ids run 1, 2, 3 in loader order and are assigned before sorting, so after a sort
            // they no longer follow list order.
            contact.setMatchId(++matchId);
            contact.setPinyin(PinyinUtils.toPinyin(contact.getName()));
            // A contact counts as added if its name equals a stored name or if any of its
            // normalized numbers matches; either one alone is enough.
            boolean added = names.contains(contact.getName());
            for (String phone : contact.getPhoneList()) {
                added |= phones.contains(StringUtils.normalizePhone(phone));
            }
            contact.setAdded(added);
            if (!contact.hasBirthday()) {
                unsynced.add(contact);
            }
        }
        if (sort) {
            Collections.sort(persons, new PersonComparator(1));
            // Only the first position of each letter is kept. For example, sorted letters A, A, B
            // give A at 0 and B at 2.
            for (int i = 0; i < persons.size(); i++) {
                String letter = persons.get(i).getIndexLetter();
                if (!indexMap.containsKey(letter)) {
                    indexMap.put(letter, i);
                }
            }
        }
    }
}
