/*
 * Parses the stages of an order from the "olist" array of a JSON response into a list of time,
 * status and description records.
 */
package com.evsavo.fooddiet.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderStageInfo {
	public String m_time = null;
	public String m_status = null;
	public String m_dscp = null;
	
	public static OrderStageInfo load(JSONObject jItem){
		OrderStageInfo osi = new OrderStageInfo();
		if (jItem != null){
			osi.m_time = jItem.optString("time");
			osi.m_status = jItem.optString("status");
			osi.m_dscp = jItem.optString("dscp");
		}		
		return osi;
	}
	
	/**
	 * Returns a list in every case. A null parameter, a missing or empty "olist", or an array
	 * holding only non-object elements all give an empty list.
	 */
	public static List<OrderStageInfo> loadList(JSONObject jParam){
		List<OrderStageInfo> l = new ArrayList<OrderStageInfo>();
		if (jParam != null){
			JSONArray jArray = jParam.optJSONArray("olist");
			if  (jArray != null && jArray.length() > 0){
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jItem = jArray.optJSONObject(i);
					if (jItem != null){
						OrderStageInfo osi = OrderStageInfo.load(jItem);
						l.add(osi);
					}
			    }
		    }			
	    }
        
	    return l;
	}
}
