/*
 * Forwards the "weigh_recieve" alarm broadcast to the "weigh_service" service, copying the
 * broadcast's extras.
 */
package com.evsavo.fooddiet.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmReceiver extends BroadcastReceiver {
	 
    @Override  
    public void onReceive(Context context, Intent intent)   
    {  
    	String strAction = intent.getAction();
        // Any other action is ignored, so one receiver can be registered for several actions
        // safely.
        if("com.evsavo.action.weigh_recieve".equals(strAction))   
        {
	        Bundle bundle = intent.getExtras();
	        		
	        Intent intentService = new Intent("com.evsavo.action.weigh_service");
	        intentService.putExtras(bundle);
	        // Limiting the intent to this app's package makes it explicit, so only this app's
	        // service can receive it.
	        intentService.setPackage(context.getPackageName());
	        context.startService(intentService);
        }      
    }   
}
