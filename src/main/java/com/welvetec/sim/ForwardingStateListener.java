/*
 * Bridges the platform indicator callback to the client: true becomes reason 300400 and false
 * becomes 300401. The manager's listener is read at each callback, so a listener set by a later
 * startListening receives it.
 */
package com.welvetec.sim;

import android.telephony.PhoneStateListener;
import android.util.Log;

import com.reason.UcsReason;

final class ForwardingStateListener extends PhoneStateListener{
	final ForwardingManager manager;
	ForwardingStateListener(ForwardingManager manager){
		this.manager = manager;
	}
	
	@Override
	public void onCallForwardingIndicatorChanged(boolean cfi) {
		Log.v("FORWARDING_TAG","ON_FORWARDING:"+cfi);
		if(cfi){
			UcsReason reason = new UcsReason(300400);
			if(manager.forwardingListener!=null){
				manager.forwardingListener.onCallForwardingIndicatorChanged(reason);
			}
		}else{
			UcsReason reason = new UcsReason(300401);
			if(manager.forwardingListener!=null){
				manager.forwardingListener.onCallForwardingIndicatorChanged(reason);
			}
		}
	}
	
}
