/*
 * Reads and writes name/value settings in the config table through the cipher content URI and the
 * app-wide ContentResolver, so every call goes through ProviderCipher. putConfigValue upserts by
 * name: it runs an update first and inserts only when the update touched no row.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;

public class ProviderConfigHelper {
    private ProviderConfigHelper() {
        super();
    }

    /**
     * Returns the value stored under this name, or null when the name was never stored.
     */
    public static String getConfigValue(final String strName) {
        final Uri uri = ConfigTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = cr.query(uri, new String[] {
            ConfigTableMetaData.TYPEVALUE
        }, ConfigTableMetaData.TYPENAME + " = ?", new String[] { strName }, null);
        String strValue = null;
        // An empty cursor leaves the result null; if several rows share the name, the first in the
        // table's default order wins.
        if (csr.moveToFirst()) {
            strValue = csr.getString(csr.getColumnIndex(ConfigTableMetaData.TYPEVALUE));
        }
        csr.close();
        return strValue;
    }

    /**
     * Updates the rows with this name, and inserts one when none matched.
     */
    public static void putConfigValue(final String strName, final String strValue) {
        final Uri uri = ConfigTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(ConfigTableMetaData.TYPENAME, strName);
        cv.put(ConfigTableMetaData.TYPEVALUE, strValue);
        // An update count below 1 means the name is new, so the same values, name included, are
        // inserted.
        if (cr.update(uri, cv, ConfigTableMetaData.TYPENAME + " = ?", new String[] { strName }) < 1) {
            cr.insert(uri, cv);
        }
    }
}
