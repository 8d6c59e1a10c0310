/*
 * Parses one coin transaction from JSON into its coin kind, time, context text, transaction type
 * and integer amount. A null argument gives an object with default values.
 */
package com.evsavo.fooddiet.util;

import org.json.JSONObject;

public class PayInfo {
	public String m_payCoin = null;							// gold - 1; silver - 2
	public String m_payTm = null;
	public String m_payContext = null;
	public String m_payType = null;
	public int m_payAmount = 0;
	
	public static PayInfo load(JSONObject jParam){
		PayInfo pi = new PayInfo();
		if (jParam != null){
			pi.m_payCoin = jParam.optString("gtype");
			pi.m_payTm = jParam.optString("time");
			pi.m_payContext = jParam.optString("context");
			pi.m_payType = jParam.optString("type");
			pi.m_payAmount = jParam.optInt("amount");
		}
		return pi;
	}
}
