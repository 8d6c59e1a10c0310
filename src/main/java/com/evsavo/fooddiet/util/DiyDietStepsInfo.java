/*
 * Loads the cooking steps linked to a DIY menu through the steps table's cipher content URI,
 * turning each row into an object with its step number, description and picture URLs.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.DiyDietStepsTableMetaData;

import java.util.ArrayList;
import java.util.List;

public class DiyDietStepsInfo {
    public String m_sid = null;
    public String m_menuId = null;//关联扩展菜谱表的menuId
    /**
     * Holds -1 until load reads the stepNum column.
     */
    public int m_iStepNum = -1;
    public String m_dscp = null;
    public PictureInfo m_pic = null;

    public String m_lastSyncTm = null;
    public String m_syncFlg = null;

    /**
     * Returns every step whose menuId equals the argument, or an empty list if the menu has none.
     * No sort order is passed, so the list follows the provider's row order, not m_iStepNum.
     */
    public static List<DiyDietStepsInfo> loadByMenuId(String strMenuId){
        List<DiyDietStepsInfo> list = new ArrayList<>();
        Uri uri = DiyDietStepsTableMetaData.CONTENT_URI_CIPHER;
        ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        Cursor csr = cr.query(uri, null,
                "menuId = ?", new String[]{String.valueOf(strMenuId)}, null);
        DiyDietStepsInfo menuInfo = null;
        while ( csr.moveToNext() ){
            menuInfo = new DiyDietStepsInfo();
            menuInfo.load(csr);
            list.add(menuInfo);
        }
        csr.close();
        return list;
    }

    /**
     * Reads the row at the cursor's current position by column name.
     */
    public void load(Cursor csr){
        m_sid = csr.getString(csr.getColumnIndex("sid"));
        m_menuId = csr.getString(csr.getColumnIndex("menuId"));
        m_iStepNum = csr.getInt(csr.getColumnIndex("stepNum"));
        m_dscp = csr.getString(csr.getColumnIndex("dscp"));
        m_pic = new PictureInfo();
        m_pic.m_picUrll = csr.getString(csr.getColumnIndex("picUrll"));
        m_pic.m_picUrls = csr.getString(csr.getColumnIndex("picUrls"));
        m_lastSyncTm = csr.getString(csr.getColumnIndex("lastSyncTm"));
        m_syncFlg = csr.getString(csr.getColumnIndex("syncFlg"));
    }
}
