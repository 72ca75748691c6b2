/*
 * Runnable posted while an open dial for the third operator group is prepared, running one second
 * later. It reports forwarding on, reason 300400, unless no listener is registered.
 */
package com.welvetec.sim;

import android.util.Log;

import com.reason.UcsReason;

final class ForwardOnTask implements Runnable{
		final OperatorOpenListener openListener;

		ForwardOnTask(OperatorOpenListener openListener){
			this.openListener = openListener;
		}

		@Override
		public final void run() {
			ForwardingManager manager = openListener.manager;
			Log.v("FORWARDING_TAG","ON_FORWARDING:"+true);
			UcsReason reason = new UcsReason(300400);
			if(manager.forwardingListener!=null){
				manager.forwardingListener.onCallForwardingIndicatorChanged(reason);
			}
		
		}
	}
