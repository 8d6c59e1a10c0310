/*
 * Looks up and stores encyclopedia names keyed by diet id, through the cipher content URI.
 * putConfigValue upserts by diet id. Each write sets the sync flag to 1 and the last sync time to
 * the current system time, so the row gets fresh sync fields even when the name is unchanged.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.CommonUtil;

public class ProviderEncyclopediaHelper {
    private ProviderEncyclopediaHelper() {
        super();
    }

    /**
     * Returns the name stored for this diet id, or null when the diet is not in the encyclopedia.
     */
    public static String getConfigValue(final String strDietId) {
        final Uri uri = EncyclopediaTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = cr.query(uri, new String[] {
            EncyclopediaTableMetaData.NAME
        }, EncyclopediaTableMetaData.DIETID + " = ?", new String[] { String.valueOf(strDietId) }, null);
        String strName = null;
        // An empty cursor leaves the result null; if several rows share the id, only the first is
        // read.
        if (csr.moveToFirst()) {
            strName = csr.getString(csr.getColumnIndex(EncyclopediaTableMetaData.NAME));
        }
        csr.close();
        return strName;
    }

    /**
     * Stores the diet under its id (the second argument), marked for upload.
     */
    public static void putConfigValue(final String strName, final String strDietId) {
        final Uri uri = EncyclopediaTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(EncyclopediaTableMetaData.NAME, strName);
        cv.put(EncyclopediaTableMetaData.DIETID, strDietId);
        cv.put(EncyclopediaTableMetaData.SYNCFLG, "1");
        // The time is stored as its decimal text.
        cv.put(EncyclopediaTableMetaData.LASTSYNCTM, String.valueOf(CommonUtil.getSystemTime()));
        // A row is inserted only when the update matched none, so through this helper one diet id
        // keeps one row.
        if (cr.update(uri, cv, EncyclopediaTableMetaData.DIETID + " = ?", new String[] { String.valueOf(strDietId) }) < 1) {
            cr.insert(uri, cv);
        }
    }
}
