/*
 * Reads a JSON text asset into one string, then inserts its rows through the app's
 * ContentResolver. For each entry in the top-level "tables" array, the entry's "tableuri" is
 * passed through CommonUtil.toCipherUri and parsed as the target URI. Each object in the entry's
 * "lines" array becomes one insert: its "columns" object gives the values, and sid, lastSyncTm and
 * syncFlg are added.
 */
package com.evsavo.fooddiet.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.evsavo.fooddiet.util.CommonUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamCorruptedException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultTableDatasImport {
	private DefaultTableDatasImport() {
		
	}
	
	/**
	 * Returns false when the asset cannot be opened, because strResult then stays null, or when
	 * parsing throws a JSONException. A read error after opening still goes on to parse whatever
	 * text was read.
	 */
	public static boolean ImportFromAsset(Context ctx, String assetName) {
		
		AssetManager assetsMgr = ctx.getResources().getAssets();
		String strResult = null;
        InputStream stream = null;
		try {
		  stream = assetsMgr.open(assetName);
          BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
          String line = "";
          strResult = "";
          while (null != (line = reader.readLine())) {
           // Lines are joined with no separator, so any line breaks inside JSON string values are
           // lost.
           strResult += line;
          }
        } catch (StreamCorruptedException e) {
		    e.printStackTrace();
		} catch (FileNotFoundException e) {
	        e.printStackTrace();
		} catch (IOException e) {
	        e.printStackTrace();
	    } finally{
	    	if(null != stream){
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
	    	}
        }
		
		if(null == strResult) return false;
		
		try {
			ContentResolver resolver = ctx.getContentResolver();
			JSONObject o = new JSONObject(strResult);

			JSONArray tabs = o.optJSONArray("tables");
			// A document without a "tables" array counts as success, and nothing is inserted.
			if(null == tabs) return true;
			
			for(int i = 0; i< tabs.length(); i ++){
				JSONObject tab = tabs.optJSONObject(i);
				
				String tableUri = tab.optString("tableuri", null);
				// A table entry without "tableuri" is skipped. An entry without "lines" is skipped
				// as well.
				if(null == tableUri) continue;
				
				tableUri = CommonUtil.toCipherUri(tableUri);
				Uri uri = Uri.parse(tableUri);

				JSONArray lines = tab.optJSONArray("lines");
				if(null == lines) continue;

				for(int j = 0; j< lines.length(); j ++){
					// getJSONObject throws when an element is not an object. That ends the whole
					// import with false, and rows inserted before it stay in place.
					JSONObject rows = lines.getJSONObject(j);
					String syncTm =rows.optString("synctime", null);
					String sid =rows.optString("sid", null);
			    	
					JSONObject data = rows.optJSONObject("columns");
					@SuppressWarnings("unchecked")
					Iterator<String> iter = data.keys();
					ContentValues cv = new ContentValues();
					while (iter.hasNext()) {
						String key = iter.next().toString();
						String valu = data.optString(key, null);
						cv.put(key, valu);
					}
					// These are put after the copied columns, so they override any same-named keys
					// from "columns".
					cv.put("sid", sid);
					cv.put("lastSyncTm", syncTm);
					// Every imported row starts with sync flag "0".
					cv.put("syncFlg", "0");
					
					resolver.insert(uri, cv);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
