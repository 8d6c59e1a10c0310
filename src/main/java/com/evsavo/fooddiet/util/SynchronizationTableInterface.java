/*
 * Lets a synchronized table supply its content Uri, the columns to sync, and its image-path
 * columns.
 */
package com.evsavo.fooddiet.util;

import android.net.Uri;

import java.util.HashMap;

public interface SynchronizationTableInterface
{
	Uri getContentUri(Object opts); 
	String[] getSyncProjection(); 
	HashMap<String, String> getImgPathColumnName();	// 存储图片key和地址value的map
}
