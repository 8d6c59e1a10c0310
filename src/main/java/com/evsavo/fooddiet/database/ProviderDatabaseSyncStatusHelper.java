/*
 * Keeps one changed flag per cipher table URI in the sync status table, through the
 * ContentResolver and the cipher provider. setChanged upserts by URI, and clear empties the table.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;

public class ProviderDatabaseSyncStatusHelper {
    private ProviderDatabaseSyncStatusHelper() {
        super();
    }

    /**
     * Forgets every changed flag, before a download.
     */
    public static void clear() {
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        // A null selection on the collection URI deletes every row.
        cr.delete(DatabaseSyncStatusTableMetaData.CONTENT_URI_CIPHER, null, null);
    }

    /**
     * Marks the table of this (cipher) content URI as changed or not.
     */
    public static void setChanged(final String strTableUri, final boolean bChanged) {
        final Uri uri = DatabaseSyncStatusTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(DatabaseSyncStatusTableMetaData.SYNCTABLE_CONTENT_URI, strTableUri);
        // The flag is stored as the text 1 or 0.
        cv.put(DatabaseSyncStatusTableMetaData.ISCHANGED, bChanged ? "1" : "0");
        // No matching row means this URI has no flag yet, so one is inserted.
        if (cr.update(uri, cv, DatabaseSyncStatusTableMetaData.SYNCTABLE_CONTENT_URI + " = ?",
                new String[] { strTableUri }) < 1) {
            cr.insert(uri, cv);
        }
    }
}
