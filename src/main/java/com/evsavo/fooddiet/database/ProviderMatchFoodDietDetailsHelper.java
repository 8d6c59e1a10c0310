package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.MatchFoodDietInfo;

import java.util.Random;

public class ProviderMatchFoodDietDetailsHelper {
    private ProviderMatchFoodDietDetailsHelper() {
        super();
    }

    /**
     * Returns the first match food with this sid, or null when there is none.
     */
    public static MatchFoodDietInfo queryMatchFoodDietInfoById(final String strSid) {
        final Uri uri = MatchFoodDietDetailsTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = cr.query(uri, null, MatchFoodDietDetailsTableMetaData.SID + " = ?",
                new String[] { String.valueOf(strSid) }, null);
        MatchFoodDietInfo info = null;
        if (csr.moveToFirst()) {
            info = MatchFoodDietInfo.load(csr);
        }
        csr.close();
        return info;
    }

    /**
     * Returns a random match food of this meal (matchMealSeq), or a random one of the whole table
     * when the meal has none. Null only when the table is empty.
     */
    public static MatchFoodDietInfo randomMatchFoodDietInfo(final String strDietType) {
        final Uri uri = MatchFoodDietDetailsTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = cr.query(uri, null, MatchFoodDietDetailsTableMetaData.MATCHMEALSEQ + " = ?",
                new String[] { String.valueOf(strDietType) }, null);
        if (csr.getCount() == 0) {
            csr.close();
            csr = cr.query(uri, null, null, null, null);
        }
        MatchFoodDietInfo info = null;
        if (csr.moveToPosition(new Random().nextInt(Math.max(csr.getCount(), 1)))) {
            info = MatchFoodDietInfo.load(csr);
        }
        csr.close();
        return info;
    }
}
