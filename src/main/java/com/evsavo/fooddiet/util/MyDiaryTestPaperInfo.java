/*
 * Holds one test-paper diary record and copies every such record into the shared diaries index
 * table with diary type "4". load builds the object from the cursor's current row, reading colorV
 * as an int and the other columns as Strings. insertToIndexTb queries the whole test-paper table,
 * loads each row, and inserts the row's local id and publish time into the index.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.MyDiariesIndexTableMetaData;
import com.evsavo.fooddiet.database.MyDiaryRecordTestPaperTableMetaData;

/**
 * 我的试纸记录
 */
public class MyDiaryTestPaperInfo {

	public String m_lid = null; // String Local ID

	public String m_sid = null; // String 服务器上的 ID

	/**
	 * Stays -1 only on an object that was never loaded; load always overwrites it with the column
	 * value.
	 */
	public int m_colorV = -1; // 颜色

	public String m_matchDate = null; // 检测时间

	public String m_pblTm = null; // 发表时间

	public String m_lastSyncTm = null; // 最后同步时间，用于标识本地有没有做过修改以及是否进行过同步

	public String m_syncFlg = null; // 同步操作标识：0--本地没有进行过同步操作；1--是新增数据；2--是被删除掉的数据；

	public MyDiaryTestPaperInfo() {
	}

	/**
	 * Reads only the current row; the cursor must already be positioned by the caller.
	 */
	public static MyDiaryTestPaperInfo load(Cursor csr) {
		MyDiaryTestPaperInfo diaryTestPaperInfo = new MyDiaryTestPaperInfo();
		diaryTestPaperInfo.m_lid = csr.getString(csr
				.getColumnIndex("_id"));
		diaryTestPaperInfo.m_sid = csr.getString(csr
				.getColumnIndex("sid"));
		diaryTestPaperInfo.m_colorV = csr.getInt(csr
				.getColumnIndex("colorV"));
		diaryTestPaperInfo.m_matchDate = csr
				.getString(csr
						.getColumnIndex("matchDate"));
		diaryTestPaperInfo.m_pblTm = csr.getString(csr
				.getColumnIndex("pblTm"));
		diaryTestPaperInfo.m_lastSyncTm = csr
				.getString(csr
						.getColumnIndex("lastSyncTm"));
		diaryTestPaperInfo.m_syncFlg = csr
				.getString(csr
						.getColumnIndex("syncFlg"));
		return diaryTestPaperInfo;
	}

	/**
	 * 插入数据到索引表中
	 */
	public static void insertToIndexTb() {
		ContentResolver cr = ApplicationStatic.getInstance()
				.getContentResolver();
		Uri uriContent = MyDiaryRecordTestPaperTableMetaData.CONTENT_URI_CIPHER;
		Uri uriIndexContent = MyDiariesIndexTableMetaData.CONTENT_URI_CIPHER;
		// There is no filter, so every test-paper row is indexed, including rows marked as
		// deleted.
		Cursor csr = cr.query(uriContent, null, null, null, null);
		while (csr.moveToNext()) {
			MyDiaryTestPaperInfo myDiaryTestPaperInfo = MyDiaryTestPaperInfo
					.load(csr);
			ContentValues values = new ContentValues();
			values.put("diaryLid",
					myDiaryTestPaperInfo.m_lid);
			// Diary type "4" marks the index row as a test-paper entry.
			values.put("diaryType",
					"4");
			values.put("pblTm",
					myDiaryTestPaperInfo.m_pblTm);
			// There is no duplicate check, so running this twice inserts each record twice.
			cr.insert(uriIndexContent, values);
		}
		csr.close();
	}
}
