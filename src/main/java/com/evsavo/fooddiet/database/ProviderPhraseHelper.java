/*
 * Reads phrase text from the cipher phrase table, filtered by its type column. getPhraseListByType
 * collects the content column in cursor order, and getPhraseArryByType turns that list into an
 * array. getPhraseArryByTypeClassfic picks one group out of the map that getPhraseMapByType builds
 * by grouping the rows of one type under their classific column. Each call runs a new query and
 * closes its cursor before returning; nothing is cached.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderPhraseHelper {
    private ProviderPhraseHelper() {
        super();
    }

    /**
     * The returned list is never null and is empty when no row has this type. Only the content
     * column is requested, and rows are added in the order the provider returns them.
     */
    public static List<String> getPhraseListByType(final String strType) {
        final List<String> strRstList = new ArrayList<String>();
        final Uri uri = PhraseTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = cr.query(uri, new String[] {
            "content"
        }, "type = ?", new String[] { String.valueOf(strType) }, null);
        while (csr.moveToNext()) {
            strRstList.add(csr.getString(csr.getColumnIndex("content")));
        }
        csr.close();
        return strRstList;
    }

    public static String[] getPhraseArryByType(String strType) {
        List<String> strRstList = getPhraseListByType(strType);
        // The list is never null, so this returns null only when no phrase has the type; callers
        // get null rather than an empty array.
        if (strRstList != null && strRstList.size() > 0) {
            return strRstList.toArray(new String[strRstList.size()]);
        }
        return null;
    }

    /**
     * Groups are found by watching for a change of classific between consecutive rows, so a group
     * is complete only when all rows with the same classific arrive together; a classific seen
     * again after another one replaces its earlier array. Example: rows (A,x), (A,y), (B,z) give A
     * → [x,y] and B → [z]. Rows whose classific is null are skipped.
     */
    public static Map<String, String[]> getPhraseMapByType(final String strType) {
        Map<String, String[]> mapRst = new HashMap<String, String[]>();
        final Uri uri = PhraseTableMetaData.CONTENT_URI_CIPHER;
        final ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = cr.query(uri, null, "type = ?", new String[] { String.valueOf(strType) }, null);
        String keyTmp = null;
        boolean isfirst = true;
        List<String> listTmp = new ArrayList<String>();
        while (csr.moveToNext()) {
            String key = csr.getString(csr.getColumnIndex("classific"));
            String value = csr.getString(csr.getColumnIndex("content"));
            if (key != null) {
                if (!key.equals(keyTmp)) {
                    // The first key has no previous group to store, so the store is skipped once.
                    if (isfirst) {
                        isfirst = false;
                    } else {
                        // toArray copies the elements into the new array, so clearing the list for
                        // the next group leaves the stored array intact.
                        mapRst.put(keyTmp, listTmp.toArray(new String[listTmp.size()]));
                        listTmp.clear();
                    }
                    keyTmp = key;
                }
                listTmp.add(value);
            }
        }
        // No key change follows the last group, so that group is stored after the loop.
        mapRst.put(keyTmp, listTmp.toArray(new String[listTmp.size()]));
        csr.close();
        return mapRst;
    }

    /**
     * Builds the whole map for the type on each call and returns null when it has no entry for
     * this classific.
     */
    public static String[] getPhraseArryByTypeClassfic(final String strType, final String strClassfic) {
        Map<String, String[]> mapRst = getPhraseMapByType(strType);
        return mapRst.get(strClassfic);
    }
}
