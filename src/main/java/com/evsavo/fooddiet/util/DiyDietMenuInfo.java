/*
 * Maps rows of the DIY menu table, read through its cipher content URI, into plain objects. Each
 * static query builds a selection, walks the cursor calling load on every row, and then closes it.
 * No projection is passed, so all the columns that load reads by name are present.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.DiyDietMenuTableMetaData;

import java.util.ArrayList;
import java.util.List;

public class DiyDietMenuInfo {
    public String m_sid = null;
    public String m_name = null;
    public PictureInfo m_pic = null;
    public String m_calories = null;
    public String m_fitStage = null;
    public String m_fitMeal = null;
    public String m_material = null;
    public String m_process = null;
    public String m_flavor = null;
    public String m_steps = null;
    public String m_costtime = null;

    public String m_lastSyncTm = null;
    public String m_syncFlg = null;

    /**
     * Copies the row at the cursor's current position; both picture URLs go into a new
     * PictureInfo.
     */
    public void load(Cursor csr){
        m_sid = csr.getString(csr.getColumnIndex("sid"));
        m_name = csr.getString(csr.getColumnIndex("name"));
        m_pic = new PictureInfo();
        m_pic.m_picUrll = csr.getString(csr.getColumnIndex("picUrll"));
        m_pic.m_picUrls = csr.getString(csr.getColumnIndex("picUrls"));
        m_calories = csr.getString(csr.getColumnIndex("calories"));
        m_fitStage = csr.getString(csr.getColumnIndex("fitStage"));
        m_fitMeal = csr.getString(csr.getColumnIndex("fitMeal"));
        m_material = csr.getString(csr.getColumnIndex("material"));
        m_process = csr.getString(csr.getColumnIndex("process"));
        m_flavor = csr.getString(csr.getColumnIndex("flavor"));
        m_steps = csr.getString(csr.getColumnIndex("steps"));
        m_costtime = csr.getString(csr.getColumnIndex("costtime"));
        m_lastSyncTm = csr.getString(csr.getColumnIndex("lastSyncTm"));
        m_syncFlg = csr.getString(csr.getColumnIndex("syncFlg"));
    }

    /**
     * This is a substring match, because the stage is wrapped in % for LIKE. For example, "1" also
     * matches a stored "12", and a % or _ in the argument acts as a wildcard. Returns an empty
     * list when nothing matches.
     */
    public static List<DiyDietMenuInfo> loadByStage(String strStage){
        List<DiyDietMenuInfo> list = new ArrayList<>();
        Uri uri = DiyDietMenuTableMetaData.CONTENT_URI_CIPHER;
        ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = cr.query(uri, null, "fitStage like ?", new String[]{"%" + strStage + "%"}, null);
        DiyDietMenuInfo menuInfo = null;
        // moveToNext starts before the first row, so the loop reads the first row too.
        while ( csr.moveToNext() ){
            menuInfo = new DiyDietMenuInfo();
            menuInfo.load(csr);
            list.add(menuInfo);
        }
        csr.close();
        return list;
    }

    /**
     * The stage and the meal time must each occur as substrings of their columns.
     */
    public static List<DiyDietMenuInfo> loadByStageAndMealTm(String strStage, String strMealTm){
        List<DiyDietMenuInfo> list = new ArrayList<>();
        Uri uri = DiyDietMenuTableMetaData.CONTENT_URI_CIPHER;
        ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = cr.query(uri, null,
                "fitStage like ? AND fitMeal like ? "
                , new String[]{"%" + strStage + "%", "%" + strMealTm + "%"}, null);
        DiyDietMenuInfo menuInfo = null;
        while ( csr.moveToNext() ){
            menuInfo = new DiyDietMenuInfo();
            menuInfo.load(csr);
            list.add(menuInfo);
        }
        csr.close();
        return list;
    }

    /**
     * Returns the first row with this sid, or null when there is none.
     */
    public static DiyDietMenuInfo loadByMenuId(String strMenuId){
        DiyDietMenuInfo menuInfo = null;
        Uri uri = DiyDietMenuTableMetaData.CONTENT_URI_CIPHER;
        ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = cr.query(uri, null,
                "sid = ?"
                , new String[]{String.valueOf(strMenuId)}, null);
        if ( csr.moveToFirst() ){
            menuInfo = new DiyDietMenuInfo();
            menuInfo.load(csr);

        }
        csr.close();
        return menuInfo;
    }
}
