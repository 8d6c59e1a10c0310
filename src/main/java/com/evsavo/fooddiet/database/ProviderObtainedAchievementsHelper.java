/*
 * Reads and writes obtained-achievement records through the app's content resolver, using the
 * cipher provider URIs for every query, update and insert. queryAchvInfo joins an obtained row
 * with its master row in code, matching the obtained achvId against the master sid, and returns
 * null when either row is missing. put updates or inserts by achvId. Only when a new row is
 * inserted does it also record the achievement in the first empty worn slot of the user info,
 * through ProviderUserInfoHelper.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.util.AchievementInfo;
import com.evsavo.fooddiet.util.ObtainedAchievementInfo;
import com.evsavo.fooddiet.util.UserInfo;

public class ProviderObtainedAchievementsHelper {
    /**
     * No instances are made; both methods are static.
     */
    private ProviderObtainedAchievementsHelper() {
        super();
    }

    /**
     * Returns null for a null or empty id, when no obtained row has this achvId, or when no master
     * row has a sid equal to it; otherwise the result is built from both rows.
     */
    public static ObtainedAchievementInfo queryAchvInfo(final String strAchvId) {
        ObtainedAchievementInfo oi = null;
        if (!TextUtils.isEmpty(strAchvId)) {
            final ContentResolver contentResolver = ApplicationStatic.getInstance().getContentResolver();
            final Uri uriObtained = ObtainedAchievementsTableMetaData.CONTENT_URI_CIPHER;
            Cursor csr = contentResolver.query(uriObtained, null, "achvId=?", new String[] { strAchvId }, null);
            Uri uri = AchievementMasterTableMetaData.CONTENT_URI_CIPHER;
            if (csr.moveToFirst()) {
                // The master lookup runs only once an obtained row exists, and it compares the
                // master sid column with the same id the obtained table keeps in achvId.
                Cursor cur = contentResolver.query(uri, null, "sid=?", new String[] { strAchvId }, null);
                if (cur.moveToFirst()) {
                    oi = new ObtainedAchievementInfo();
                    // Achievement details come from the master cursor, while count, sid and sync
                    // flag come from the first obtained row; any further obtained rows with the
                    // same achvId are not read.
                    oi.m_achieveInfo = AchievementInfo.load(cur);
                    oi.m_iCount = csr.getInt(csr.getColumnIndex("cnt"));
                    oi.m_strSid = csr.getString(csr.getColumnIndex("sid"));
                    oi.m_strSyncFlg = csr.getString(csr.getColumnIndex("syncFlg"));
                }
                // The inner cursor is closed inside the branch that opened it and before the outer
                // one, so both are released whether or not a master row was found.
                cur.close();
            }
            csr.close();
        }
        return oi;
    }

    /**
     * Updates or inserts one row keyed by achvId. It returns false only when the insert path runs
     * and the provider returns no URI; an update that changes at least one row returns true and
     * leaves user info alone.
     */
    public static boolean put(final String sId, final String achvId, final String syncflag,
            final int count, final String obtainTime, final String lastSyncTime) {
        boolean result = true;
        final ContentValues values = new ContentValues();
        // sid is left out when null, so an update keeps the stored sid and an insert leaves that
        // column empty; the other five values are always written, nulls included.
        if (sId != null) {
            values.put("sid", sId);
        }
        values.put("achvId", achvId);
        values.put("syncFlg", syncflag);
        values.put("obtainTm", obtainTime);
        values.put("lastSyncTm", lastSyncTime);
        values.put("cnt", count);
        final ContentResolver contentResolver = ApplicationStatic.getInstance().getContentResolver();
        // Try to update existing row
        int rows = contentResolver.update(ObtainedAchievementsTableMetaData.CONTENT_URI_CIPHER, values,
                "achvId=?", new String[] { String.valueOf(achvId) });
        // Zero updated rows means no row has this achvId yet, so the same values are inserted as a
        // new row.
        if (rows < 1) {
            final Uri ret = contentResolver.insert(ObtainedAchievementsTableMetaData.CONTENT_URI_CIPHER, values);
            if (ret == null) {
                result = false;
            } else {
                // Worn slots are checked in the order 1, 2, 3, and only the first empty one takes
                // the id. For example, with slot 1 set and slot 2 empty, only wearAchv2Id changes.
                // When all three are set nothing is written, and the boolean from updateUserInfo
                // never changes the result.
                UserInfo uinfo = ProviderUserInfoHelper.getUserInfo();
                if (uinfo == null) {
                    // No user row yet, so there is no worn slot to fill.
                } else if (TextUtils.isEmpty(uinfo.m_wearAchv1Id)) {
                    ContentValues cv = new ContentValues();
                    cv.put("wearAchv1Id", achvId);
                    cv.put("syncFlg", "3");
                    ProviderUserInfoHelper.updateUserInfo(cv);
                } else if (TextUtils.isEmpty(uinfo.m_wearAchv2Id)) {
                    ContentValues cv = new ContentValues();
                    cv.put("wearAchv2Id", achvId);
                    cv.put("syncFlg", "3");
                    ProviderUserInfoHelper.updateUserInfo(cv);
                } else if (TextUtils.isEmpty(uinfo.m_wearAchv3Id)) {
                    ContentValues cv = new ContentValues();
                    cv.put("wearAchv3Id", achvId);
                    cv.put("syncFlg", "3");
                    ProviderUserInfoHelper.updateUserInfo(cv);
                }
            }
        }
        return result;
    }
}
