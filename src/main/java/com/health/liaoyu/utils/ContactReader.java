/*
 * Reads the Android contacts provider into Person objects and answers the permission and
 * notification checks. readContacts makes one query over the Data table for phone and event rows
 * and folds them by contact id, so each contact appears once. setBirthday turns each event date
 * into year, month and day. loadAvatar looks up one contact's photo uri and passes it to a
 * callback before it returns, while loadContactPhoto decodes the photo into a Bitmap.
 * hasPermission and isPermissionGranted repeat the READ_CONTACTS check.
 */
package com.health.liaoyu.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.health.liaoyu.entity.Person;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the phone's address book for the birthday lists: each contact with its name, phone
 * numbers, photo and the birthday saved on it (an "event" of type birthday, "yyyy-MM-dd" or
 * "--MM-dd" without a year), and whether the app may read it.
 */
public class ContactReader {

    /**
     * Receives the photo uri that loadAvatar found, or an empty string.
     */
    public interface AvatarCallback {
        void onAvatarLoaded(String avatarPath);
    }

    public boolean hasContactPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermission(Context context) {
        return hasContactPermission(context);
    }

    public boolean isPermissionGranted(Context context) {
        return hasContactPermission(context);
    }

    /** Reading needs both the system permission and the user's consent in the app. */
    public boolean canReadContacts(Context context) {
        return hasContactPermission(context) && PrefUtils.isContactAllowed(context);
    }

    /** Whether the app's notifications are on. */
    public boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public ArrayList<Person> readContacts(ContentResolver resolver) {
        // Keyed by contact id, so the several Data rows of one contact (one per number or event)
        // fold into a single Person, and the linked map keeps the order in which contacts were
        // first seen.
        LinkedHashMap<Long, Person> persons = new LinkedHashMap<>();
        // The column order fixes the indexes read below: 0 contact id, 1 mime type, 2 name, 3
        // DATA1 (the number or the date), 4 DATA2 (the event type), 5 photo uri. No sort order is
        // requested.
        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.DATA1,
                        ContactsContract.Data.DATA2, ContactsContract.Data.PHOTO_URI},
                ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE}, null);
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                Person person = persons.get(contactId);
                // The name and photo come from the first row seen for a contact, and later rows
                // leave them unchanged.
                if (person == null) {
                    person = new Person();
                    person.setName(cursor.getString(2));
                    person.setAvatar(cursor.getString(5));
                    persons.put(contactId, person);
                }
                String data = cursor.getString(3);
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(1))) {
                    // Empty numbers and exact repeats are skipped. The same number written
                    // differently, for example with spaces, is kept twice.
                    if (StringUtils.isNotEmpty(data) && !person.getPhoneList().contains(data)) {
                        person.getPhoneList().add(data);
                    }
                } else if (cursor.getInt(4) == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {
                    setBirthday(person, data);
                }
            }
        } finally {
            // The finally block closes the cursor even when reading a row throws.
            cursor.close();
        }
        return new ArrayList<>(persons.values());
    }

    /** "1990-03-07" or "--03-07" (no year). */
    private void setBirthday(Person person, String date) {
        if (date == null) {
            return;
        }
        // A yearless "--03-07" becomes "0-03-07", which gives year 0, month 3 and day 7.
        // "1990-03-07" gives 1990, 3 and 7.
        String[] parts = date.replaceFirst("^--", "0-").split("-");
        // Text that splits into fewer than three parts, such as "03/07", leaves the birthday
        // unset.
        if (parts.length < 3) {
            return;
        }
        try {
            // The fields are set one at a time, so a bad day after a good year and month leaves
            // those two set.
            person.setYear(Integer.parseInt(parts[0]));
            person.setMonth(Integer.parseInt(parts[1]));
            // Only the first two characters of the day are read, so "07T00:00:00" still gives 7.
            person.setDay(Integer.parseInt(parts[2].length() > 2 ? parts[2].substring(0, 2) : parts[2]));
        } catch (NumberFormatException e) {
            // a birthday in another form is left unset
        }
    }

    /** The photo of the contact with this id (as text), as a content uri ("" when it has none). */
    public void loadAvatar(String contactKey, Context context, AvatarCallback callback) {
        String avatar = "";
        if (StringUtils.isNotEmpty(contactKey) && hasContactPermission(context)) {
            // The key must be a decimal contact id. Any other text makes Long.parseLong throw
            // NumberFormatException, which reaches the caller.
            Uri lookup = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactKey));
            Cursor cursor = context.getContentResolver().query(lookup,
                    new String[]{ContactsContract.Contacts.PHOTO_URI}, null, null, null);
            if (cursor != null) {
                // A contact without a photo has a null PHOTO_URI, so the empty default stays.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    avatar = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // The callback always runs, on the calling thread, even when permission is missing or the
        // key is empty.
        callback.onAvatarLoaded(avatar);
    }

    public Bitmap loadContactPhoto(ContentResolver resolver, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
        // Gives null when the contact has no photo or the bytes can't be decoded.
        return input == null ? null : BitmapFactory.decodeStream(input);
    }
}
