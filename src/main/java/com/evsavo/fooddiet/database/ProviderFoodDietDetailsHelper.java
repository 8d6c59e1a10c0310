/*
 * Fetches one food record by sid through the cipher content URI and builds a FoodDietInfo from the
 * first matching row.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.FoodDietInfo;

public class ProviderFoodDietDetailsHelper {
    private ProviderFoodDietDetailsHelper() {
        super();
    }

    /**
     * Returns the first food with this sid, or null when there is none.
     */
    public static FoodDietInfo queryFoodDietInfoById(final String strSid) {
        final Uri uri = FoodDietDetailsTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        // A null projection asks for every column the table's projection map exposes, so the
        // cursor carries the full row handed to FoodDietInfo.load.
        Cursor csr = cr.query(uri, null, FoodDietDetailsTableMetaData.SID + " = ?",
                new String[] { String.valueOf(strSid) }, null);
        FoodDietInfo info = null;
        if (csr.moveToFirst()) {
            info = FoodDietInfo.load(csr);
        }
        csr.close();
        return info;
    }
}
