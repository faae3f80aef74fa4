/*
 * Stand-in for the device's media scanner: enters each scanned file into the media provider
 * (MediaStoreProvider) and calls back with its uri, as a device does. Named in
 * robolectric.properties. A test source only.
 */
package com.privitra.stubs;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URLConnection;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = enter(context.getContentResolver(), path);
            if (callback != null) {
                // Called at once on the caller's thread; a device scans in the background and
                // calls back later.
                callback.onScanCompleted(path, uri);
            }
        }
    }

    /** The file's uri in the video or audio table, by its type; a file already there keeps its row. */
    private static Uri enter(ContentResolver resolver, String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        Uri table = mimeType != null && mimeType.startsWith("video/")
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor c = resolver.query(table, new String[]{"_id"}, "_data=?", new String[]{path}, null);
        try {
            if (c.moveToFirst()) {
                return ContentUris.withAppendedId(table, c.getLong(0));
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", new File(path).getName());
        values.put("mime_type", mimeType);
        return resolver.insert(table, values);
    }
}
