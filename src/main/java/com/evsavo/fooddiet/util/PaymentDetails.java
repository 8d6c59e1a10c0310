/*
 * Loads gold and silver income and expense totals from one JSON response. It then splits the
 * "coins" transactions by coin kind into gold and silver lists, keeping every entry in a combined
 * list.
 */
package com.evsavo.fooddiet.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentDetails {
    
    public int m_goldIncTotal = 0;
    public int m_goldExpTotal = 0;
    public int m_silvIncTotal = 0;
    public int m_silvExpTotal = 0;
    public List<PayInfo> m_allPayList = null;
    public List<PayInfo> m_goldPayList = null;
    public List<PayInfo> m_silverPayList = null;
    
    public void load(JSONObject jParam){
        if (jParam != null){
            this.m_goldIncTotal = jParam.optInt("gintotal");
            this.m_goldExpTotal = jParam.optInt("gouttotal");
            this.m_silvIncTotal = jParam.optInt("sintotal");
            this.m_silvExpTotal = jParam.optInt("souttotal");
            // The three lists are created only when jParam is non-null, so after load(null) they
            // stay null. After a non-null load they are empty rather than null, even if "coins" is
            // absent.
            this.m_allPayList = new ArrayList<PayInfo>();
            this.m_goldPayList = new ArrayList<PayInfo>();
            this.m_silverPayList = new ArrayList<PayInfo>();
            JSONArray jArray = jParam.optJSONArray("coins");
            if (jArray != null && jArray.length() > 0){
                for (int i = 0; i < jArray.length(); i++) {
                    // A non-object element produces PayInfo.load(null), an entry with a null coin
                    // kind. That entry lands only in the combined list, as does any gtype other
                    // than "1" or "2".
                    PayInfo tempInfo = PayInfo.load(jArray.optJSONObject(i));
                    this.m_allPayList.add(tempInfo);
                    if ("1".equals(tempInfo.m_payCoin)){
                        this.m_goldPayList.add(tempInfo);
                    }
                    else if ("2".equals(tempInfo.m_payCoin)){
                        this.m_silverPayList.add(tempInfo);
                    }
                }
            }
        }
    }  
    
}
