/*
 * Receives the operator code and slot chosen by SimInfo and dials that group's register-forwarding
 * code with the target number appended, through an ACTION_CALL intent started as a new task.
 * Success reports follow the same pattern as closing: the third group posts ForwardOnTask, and the
 * other groups rely on the platform indicator plus ForwardOnRetryTask when a slot index above 0
 * was dialed. phoneNumber has already been stripped and checked by openForwarding.
 */
package com.welvetec.sim;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvetec.SimOperatorListener;

final class OperatorOpenListener implements SimOperatorListener {
		final ForwardingManager manager;
		private final String phoneNumber;
		private final Context context;
		
		OperatorOpenListener(ForwardingManager manager,String phone,Context context){
			this.manager = manager;
			this.phoneNumber = phone;
			this.context = context;
		}

		@Override
		public void onSimOperator(String simOperator,int which,boolean isMul) {
			Log.v("FORWARDING_TAG","OPEN_OPERATOR:"+simOperator);
			// Only the codes of the three groups below dial. Any other code, including "",
			// dials nothing and fires no callback.
			if(simOperator.startsWith("4600") || simOperator.equals("46011")){
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				boolean retrySim = true; 
				// Slot extras are added only on the multi-SIM path, using every key in
				// SIM_EXTRA_KEYS so that different dialers all see the chosen slot.
				if(isMul){
					for (int i = 0; i < ForwardingManager.SIM_EXTRA_KEYS.length; i++) {
						intent.putExtra(ForwardingManager.SIM_EXTRA_KEYS[i], which);
				      }
				}

				if(simOperator.equals("46001") || simOperator.equals("46006")){
					Log.v("FORWARDING_TAG","OPERATOR:联通");
					intent.setData(Uri.parse("tel:**21*"+phoneNumber+"%23"));
				}else if(simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")){
					Log.v("FORWARDING_TAG","OPERATOR:移动");
					intent.setData(Uri.parse("tel:*21*"+phoneNumber+"%23"));
				}else if(simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")){
					Log.v("FORWARDING_TAG","OPERATOR:电信");
					// This group puts nothing after the number, so 123456 yields tel:*72123456.
					intent.setData(Uri.parse("tel:*72"+phoneNumber));
					retrySim = false;
					new Handler().postDelayed(new ForwardOnTask(this),1000);
				}else{
					// A code such as "46004" passes the prefix test but matches no group, so
					// nothing is dialed.
					return;
				}
					
				// ACTION_CALL needs the CALL_PHONE permission.
				context.startActivity(intent);
				// The retry report fires one second after dialing only for slot index 1 or higher
				// on the multi-SIM path, and never for the third group.
				if(isMul && which>0 && retrySim){
					new Handler().postDelayed(new ForwardOnRetryTask(this),1000);
				}
			}
		}
		
	}
