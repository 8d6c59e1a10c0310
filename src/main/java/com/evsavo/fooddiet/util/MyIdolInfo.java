/*
 * Keeps the local table of followed users in step with follow and unfollow actions, and parses
 * server JSON into lists of those users. load and loadAll read rows through opt. save inserts a
 * row, or updates it when a row with the same uid already exists; it marks the row synced or new.
 * release either hard-deletes the row or marks it with syncFlg "2", and then removes that user's
 * stored diaries. updateData rewrites a row from the object's fields and marks it synced.
 */
package com.evsavo.fooddiet.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evsavo.fooddiet.ApplicationStatic;
import com.evsavo.fooddiet.database.MyIdolsTableMetaData;
import com.evsavo.fooddiet.database.ProviderMyIdolsDiariesHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MyIdolInfo
 * 
 * 在关注 和 取消关注 的时候会插入或更新
 * 
 */
public class MyIdolInfo {

	public String m_sid = null; // String 服务器上的 ID

	public String m_uid = null;

	public String m_nick = null;

	public PictureInfo m_headPic = null; // 头像

	public String m_sex = null;

	public int m_fansAmt = 0; // 粉丝数

	public String m_sign = null; // 签名

	public String m_careTm = null; // 关注时间

	public String m_lastSyncTm = null; // 最后同步时间，用于标识本地有没有做过修改以及是否进行过同步

	public String m_syncFlg = null; // 同步操作标识：0--本地没有进行过同步操作；1--是新增数据；2--是被删除掉的数据；

	/**
	 * Returns null when strUid is null or empty, or when no row matches. If several rows share the
	 * uid, only the first is used.
	 */
	public static MyIdolInfo load(String strUid) {
		MyIdolInfo myIocInfo = null;
		// The empty check skips the query entirely, so load("") costs no database call.
		if (!TextUtils.isEmpty(strUid)) {
			Uri uri = MyIdolsTableMetaData.CONTENT_URI_CIPHER;
			ContentResolver cr = ApplicationStatic.getInstance()
					.getContentResolver();
			Cursor csr = cr.query(uri, null,
					"uid = ?",
					new String[] { strUid }, null);
			// moveToFirst returns false on an empty result, which leaves the result null.
			if (csr.moveToFirst()) {
				myIocInfo = new MyIdolInfo();
				myIocInfo.opt(csr);
			}
			csr.close();
		}
		return myIocInfo;
	}

	/**
	 * 加载表中所有未被删除的数据
	 */
	public static List<MyIdolInfo> loadAll() {
		List<MyIdolInfo> list = new ArrayList<MyIdolInfo>();
		Uri uri = MyIdolsTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance()
				.getContentResolver();
		// Soft-deleted rows ("2") are left out. Under SQL comparison rules, rows whose syncFlg is
		// NULL are also left out, because NULL <> '2' is not true.
		Cursor csr = cr.query(uri, null,
				"syncFlg <> '2'", null, null);
		while (csr.moveToNext()) {
			MyIdolInfo myIdolInfo = new MyIdolInfo();
			myIdolInfo.opt(csr);
			list.add(myIdolInfo);
		}
		csr.close();
		return list;
	}

	/**
	 * Shared by load and loadAll to fill fields from the current cursor row. The head picture gets
	 * only its two URLs; width and height stay at their defaults.
	 */
	private void opt(Cursor csr) {
		m_sid = csr.getString(csr.getColumnIndex("sid"));
		m_uid = csr.getString(csr.getColumnIndex("uid"));
		m_nick = csr.getString(csr
				.getColumnIndex("nick"));
		m_headPic = new PictureInfo();
		m_headPic.m_picUrll = csr.getString(csr
				.getColumnIndex("headUrll"));
		m_headPic.m_picUrls = csr.getString(csr
				.getColumnIndex("headUrls"));
		m_sex = csr.getString(csr.getColumnIndex("sex"));
		m_fansAmt = csr.getInt(csr
				.getColumnIndex("fansAmt"));
		m_sign = csr.getString(csr
				.getColumnIndex("sign"));
		m_careTm = csr.getString(csr
				.getColumnIndex("careTm"));
		m_lastSyncTm = csr.getString(csr
				.getColumnIndex("lastSyncTm"));
		m_syncFlg = csr.getString(csr
				.getColumnIndex("syncFlg"));
	}

	/**
	 * 关注后保存数据
	 * 
	 * @param othersUserInfo
	 *            关注的人的信息
	 */
	public static void save(OthersUserInfo othersUserInfo) {
		if (othersUserInfo != null) {
			// One timestamp is used for both careTm and lastSyncTm, so the two are equal right
			// after a save.
			String strCurrentTm = String.valueOf(CommonUtil.getSystemTime());
			Uri uri = MyIdolsTableMetaData.CONTENT_URI_CIPHER;
			ContentResolver cr = ApplicationStatic.getInstance()
					.getContentResolver();
			ContentValues values = new ContentValues();
			// sid is written only when the server follow id is present; on an update with no id,
			// the row's existing sid is left as it was.
			if(!TextUtils.isEmpty(othersUserInfo.m_careSid))
			{
				values.put("sid", othersUserInfo.m_careSid);
			}

			values.put("uid", othersUserInfo.m_uid);
			values.put("nick", othersUserInfo.m_nick);
			// With no head picture, the URL columns are skipped; on update, the old URLs stay in
			// place.
			if (othersUserInfo.m_headPic != null) {
				values.put("headUrll",
						othersUserInfo.m_headPic.m_picUrll);
				values.put("headUrls",
						othersUserInfo.m_headPic.m_picUrls);
			}
			values.put("sex", othersUserInfo.m_sex);
			values.put("fansAmt",
					othersUserInfo.m_iFansAmt);
			values.put("sign", othersUserInfo.m_sign);
			values.put("careTm", strCurrentTm);
			values.put("lastSyncTm", strCurrentTm);
			// A known server id means the follow is already on the server, so the row is "0"; with
			// no id it is a new local follow, "1".
			if(!TextUtils.isEmpty(othersUserInfo.m_careSid))
			{
				values.put("syncFlg",
						"0");
			}
			else
			{
				values.put("syncFlg",
						"1");
			}
			// load does not filter on syncFlg, so re-following a soft-deleted user updates that
			// row and clears its "2" flag instead of inserting a second row.
			MyIdolInfo myIdolInfo = MyIdolInfo.load(othersUserInfo.m_uid);
			if (myIdolInfo == null) {
				cr.insert(uri, values);
			} else {
				cr.update(uri, values, "uid = ?",
						new String[] { othersUserInfo.m_uid });
			}
		}
	}

	/**
	 * 取消关注的时候将记录状态改为 “被删除”状态，并删除关联的日志
	 * 
	 * @param strUid
	 *            被取消关注的人的 ID
	 * @param blDeleted
	 *            是否将记录真正删除掉
	 */
	public static void release(String strUid, boolean blDeleted) {
		// An empty uid passes this check, but load returns null for it, so nothing happens.
		if (strUid != null) {
			MyIdolInfo myIocInfo = MyIdolInfo.load(strUid);
			if (myIocInfo != null) {
				String strCurrentTm = String.valueOf(CommonUtil
						.getSystemTime());
				Uri uri = MyIdolsTableMetaData.CONTENT_URI_CIPHER;
				ContentResolver cr = ApplicationStatic.getInstance()
						.getContentResolver();
				ContentValues values = new ContentValues();
				// When true, the row is removed outright. Otherwise it stays with syncFlg "2",
				// which loadAll hides.
				if (blDeleted) {
					cr.delete(uri, "uid = ?",
							new String[] { strUid });
				} else {
					values.put("careTm", strCurrentTm);
					values.put("lastSyncTm",
							strCurrentTm);
					values.put("syncFlg",
							"2");
					cr.update(uri, values, "uid = ?",
							new String[] { strUid });
				}
				// The user's stored diaries are deleted in both branches, but only when a followed
				// row existed.
				ProviderMyIdolsDiariesHelper.deleteRecodsByUid(strUid);
			}
		}
	}

	/**
	 * 从搜索结果的 json 中提取信息到List对象
	 * 
	 * @param jObj
	 *            从服务器返回的 json 对象
	 */
	public static List<MyIdolInfo> loadFromJsonBySearch(JSONObject jObj) {
		List<MyIdolInfo> listResult = new ArrayList<MyIdolInfo>();
		// A missing "ret" defaults to -1 and counts as failure. The result is then an empty list,
		// never null.
		if(jObj != null && jObj.optInt("ret", -1) == 0)
		{
			JSONArray jArray = jObj.optJSONArray("plist");
	
			if(jArray != null && jArray.length() > 0)
			{
				for(int i = 0; i < jArray.length(); i++)
				{
					JSONObject oneJObj = jArray.optJSONObject(i);
					MyIdolInfo myIdolInfo = new MyIdolInfo();
					// Search results carry no follow id, so m_sid stays null here, unlike
					// loadFromJson, which reads "sid" from the "list" array.
					myIdolInfo.m_uid = oneJObj.optString("uid");
					myIdolInfo.m_nick = oneJObj.optString("name");
					myIdolInfo.m_headPic = new PictureInfo();
					// Only the small head URL comes from "head"; m_picUrll is left unset.
					myIdolInfo.m_headPic.m_picUrls = oneJObj.optString("head");
					// The server's "likes" count becomes the local fan count, defaulting to 0.
					myIdolInfo.m_fansAmt = oneJObj.optInt("likes", 0);
					myIdolInfo.m_sex = oneJObj.optString("gender");
					myIdolInfo.m_sign = oneJObj.optString("sign");
					listResult.add(myIdolInfo);
				}
			}
		}

		return listResult;
	}

	/**
	 * 从服务器返回 json中提取信息到List对象
	 * 
	 * @param jObj
	 *            从服务器返回的 json 对象
	 */
	public static List<MyIdolInfo> loadFromJson(JSONObject jObj) {
		List<MyIdolInfo> listResult = new ArrayList<MyIdolInfo>();
		if (jObj != null && jObj.optInt("ret", -1) == 0) {
			// Same mapping as loadFromJsonBySearch, but the array is read from "list" rather than
			// "plist", and each entry also yields "sid".
			JSONArray jArray = jObj.optJSONArray("list");
			if (jArray != null && jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject oneJObj = jArray.optJSONObject(i);
					MyIdolInfo myIdolInfo = new MyIdolInfo();
					myIdolInfo.m_sid = oneJObj.optString("sid");
					myIdolInfo.m_uid = oneJObj.optString("uid");
					myIdolInfo.m_nick = oneJObj.optString("name");
					myIdolInfo.m_headPic = new PictureInfo();
					myIdolInfo.m_headPic.m_picUrls = oneJObj.optString("head");
					myIdolInfo.m_fansAmt = oneJObj.optInt("likes", 0);
					myIdolInfo.m_sex = oneJObj.optString("gender");
					myIdolInfo.m_sign = oneJObj.optString("sign");
					listResult.add(myIdolInfo);
				}
			}
		}

		return listResult;
	}

	/**
	 * 更新数据
	 */
	public int updateData() {
		String strCurrentTm = String.valueOf(CommonUtil.getSystemTime());
		Uri uri = MyIdolsTableMetaData.CONTENT_URI_CIPHER;
		ContentResolver cr = ApplicationStatic.getInstance()
				.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("sid", m_sid);
		values.put("uid", m_uid);
		values.put("nick", m_nick);
		if (m_headPic != null) {
			values.put("headUrls", m_headPic.m_picUrls);
		}
		values.put("sex", m_sex);
		values.put("fansAmt", m_fansAmt);
		values.put("sign", m_sign);
		values.put("lastSyncTm",
				strCurrentTm);
		// Marks the row as synced, replacing a "1" or "2" flag.
		values.put(
				"syncFlg",
				"0");
		return cr.update(uri, values, "uid = ?",
				new String[] { String.valueOf(m_uid) });
	}
}
