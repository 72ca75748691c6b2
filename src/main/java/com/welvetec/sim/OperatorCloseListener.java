/*
 * Receives the operator code and slot chosen by SimInfo and dials that group's cancel-forwarding
 * code through an ACTION_CALL intent started as a new task. For the third group it posts its own
 * "off" report for one second later. For the other groups the report comes from the platform
 * indicator, plus a delayed retry report when a slot index above 0 was dialed on the multi-SIM
 * path.
 */
package com.welvetec.sim;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvetec.SimOperatorListener;

final class OperatorCloseListener implements SimOperatorListener {
		final ForwardingManager manager;
		private final Context context;
		
		OperatorCloseListener(ForwardingManager manager,Context context){
			this.manager = manager;
			this.context = context;
		}

		@Override
		public void onSimOperator(String simOperator,int which,boolean isMul) {
			Log.v("FORWARDING_TAG","CLOSE_OPERATOR:"+simOperator);
			// Codes outside the three groups below, including "", dial nothing and fire no
			// callback.
			if(simOperator.startsWith("4600") || simOperator.equals("46011")){
				// retrySim stays true only for the first two groups; the third group sets it false
				// because it has already posted ForwardOffTask.
				boolean retrySim = true; 
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(isMul){
					// Each key in SIM_EXTRA_KEYS gets the slot index, so whichever of these extras
					// a given dialer reads selects that slot.
					for (int i = 0; i < ForwardingManager.SIM_EXTRA_KEYS.length; i++) {
						intent.putExtra(ForwardingManager.SIM_EXTRA_KEYS[i], which);
				      }
				}

				if(simOperator.equals("46001") || simOperator.equals("46006")){
					intent.setData(Uri.parse("tel:%23%2321%23"));
				}else if(simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")){
					intent.setData(Uri.parse("tel:%2321%23"));
				}else if(simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")){
					retrySim = false;
					intent.setData(Uri.parse("tel:*720"));
					new Handler().postDelayed(new ForwardOffTask(this),1000);
				}else{
					// A code such as "46004" passes the prefix test but matches no group, so it
					// returns here before dialing.
					return;
				}
					
				context.startActivity(intent);
				if(isMul && which>0 && retrySim){
					new Handler().postDelayed(new ForwardOffRetryTask(this),1000);
				}
			}
		}
		
	}
