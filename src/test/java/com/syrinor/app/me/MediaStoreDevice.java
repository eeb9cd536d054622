/*
 * Serves the device's media store to Robolectric tests under authority "media". MeSteps.mediaStore
 * clears and refills the static images list, then registers the provider, and any query returns
 * one row per listed path. Writes are refused.
 */
package com.syrinor.app.me;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store (authority "media"), which Robolectric lacks: it lists the images a test
 * puts on the device.
 */
public class MediaStoreDevice extends ContentProvider {

    /**
     * Static, so it is shared by every instance and outlives a test; MeSteps.mediaStore clears it
     * before adding paths. Rows come out in the order paths were added.
     */
    static final List<String> images = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the DATA column exists, whatever projection, selection or sort order is asked; an
        // empty list gives a cursor with zero rows.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : images) cursor.addRow(new Object[]{path});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    /**
     * Insert, delete and update all throw UnsupportedOperationException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
