/*
 * Handles a tap in the SIM chooser. The rows list slot 1 and then slot 2, so which equals the slot
 * index. The choice is saved as SIM_CARD_KEY, and that slot's operator code then goes to the
 * listener with isMul true.
 */
package com.welvetec.sim;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvetec.SimOperatorListener;

final class SimSelectListener implements DialogInterface.OnClickListener {
		private final SharedPreferences preferences;
		private final SimOperatorListener listener;
		private final Context context;
		
		SimSelectListener(SharedPreferences prefs,SimOperatorListener listener,Context context){
			this.preferences = prefs;
			this.listener = listener;
			this.context = context;
		}


		public final void onClick(DialogInterface dialog, int which) {
			Log.v("FORWARDING_TAG","选择卡:"+which);
			preferences.edit().putString(SimInfo.SIM_CARD_KEY,which+"").commit();
			if(listener!=null){
				listener.onSimOperator(SimInfo.getSimOperatorByIndex(context,which), which, true);
			}
		}
	}
