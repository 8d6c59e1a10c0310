/*
 * Holds one diary index row with its diary id, type and publish time. load reads the cursor's
 * current row, and deleteAll clears the whole index table through the provider.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.MyDiariesIndexTableMetaData;

/**
 * <p>
 * 是由日记ID、日记类型组成的信息类
 * [MyDiariesIndexInfo]
 *
 */
public class MyDiariesIndexInfo {
    public String m_diaryLid  = null; // 日记id
    public String m_diaryType = null; // 日记类型
    public String m_pblTm     = null; // 发表时间
    
    public static MyDiariesIndexInfo load(Cursor csr) {
    	MyDiariesIndexInfo indexInfo = new MyDiariesIndexInfo();
    	indexInfo.m_diaryLid  = csr.getString(csr.getColumnIndex("diaryLid"));
    	indexInfo.m_diaryType = csr.getString(csr.getColumnIndex("diaryType"));
    	indexInfo.m_pblTm     = csr.getString(csr.getColumnIndex("pblTm"));
        return indexInfo;
    }
    
    /**
     * 删除数据库中存的所有日记索引
     */
    public static void deleteAll() {
    	// 日记索引表的Uri
        Uri url = MyDiariesIndexTableMetaData.CONTENT_URI_CIPHER;
        // Null selection and arguments delete every row of the index table.
        ContentResolver cr = ApplicationStatic.getInstance().getContentResolver();
        // 删除
        cr.delete(url, null, null);
    }
}
