/*
 * Builds order records from a JSON response. loadList walks the "orders" array and hands each
 * object element to load, which copies six string fields.
 */
package com.evsavo.fooddiet.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfo {

    public String m_id = null;
    public String m_type = null;
    public String m_time = null;
    public String m_status = null;
    public String m_week = null;
    public String m_content = null;
    
    /**
     * A null argument yields an OrderInfo whose fields are all null. Keys missing from a non-null
     * object become empty strings, because optString returns "" for them.
     */
    public static OrderInfo load(JSONObject jItem){
        OrderInfo oi = new OrderInfo();
        if (jItem != null){
            oi.m_id = jItem.optString("ordid");
            oi.m_type = jItem.optString("type");
            oi.m_time = jItem.optString("time");
            oi.m_status = jItem.optString("status");
            oi.m_week = jItem.optString("week");
            oi.m_content = jItem.optString("content");
        }
        return oi;
    }
    
    public static List<OrderInfo> loadList(JSONObject jParam){
        List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
        if (jParam != null){
            JSONArray jArray = jParam.optJSONArray("orders");
            if  (jArray != null && jArray.length() > 0){
                for (int i = 0; i < jArray.length(); i++) {
                    // Elements that are not JSON objects come back null from optJSONObject and are
                    // skipped, so the list can be shorter than the array.
                    JSONObject jItem = jArray.optJSONObject(i);
                    if (jItem != null){
                        OrderInfo orderInfo = OrderInfo.load(jItem);
                        orderInfoList.add(orderInfo);
                    }
                }
            }
        }
        
        return orderInfoList;
    }
    
}
