package com.health.liaoyu.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import java.io.InputStream;

/**
 * Reads the phone's address book: whether the app may read it, and a contact's photo.
 */
public class ContactReader {

    public boolean isPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermission(Context context) {
        return isPermissionGranted(context);
    }

    public boolean hasContactPermission(Context context) {
        return isPermissionGranted(context);
    }

    public boolean canReadContacts(Context context) {
        return isPermissionGranted(context);
    }

    /** The contact's photo, or null when it has none or cannot be read. */
    public Bitmap loadContactPhoto(ContentResolver resolver, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
