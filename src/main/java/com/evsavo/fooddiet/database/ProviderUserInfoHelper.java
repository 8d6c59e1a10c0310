/*
 * Reads and updates the user info table through the cipher provider URI.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.UserInfo;

public class ProviderUserInfoHelper {
    private ProviderUserInfoHelper() {
        super();
    }

    /**
     * Loads a UserInfo from the first row of an unfiltered query, or returns null when the table
     * has no rows; later rows are not read.
     */
    public static UserInfo getUserInfo() {
        final Uri uri = UserInfoTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver contentResolver = ApplicationStatic.getInstance().getContentResolver();
        final Cursor csr = contentResolver.query(uri, null, null, null, null);
        UserInfo userInfo = null;
        if (csr.moveToFirst()) {
            userInfo = UserInfo.load(csr);
        }
        csr.close();
        return userInfo;
    }

    /**
     * With no selection the values go to every row the provider matches; true means at least one
     * row changed, so an empty table gives false.
     */
    public static boolean updateUserInfo(ContentValues cv) {
        final Uri uri = UserInfoTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver contentResolver = ApplicationStatic.getInstance().getContentResolver();
        int ret = contentResolver.update(uri, cv, null, null);
        return (ret >= 1);
    }
}
