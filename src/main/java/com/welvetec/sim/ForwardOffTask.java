/*
 * Runnable posted while a close dial for the third operator group is prepared, running one second
 * later. It reports forwarding off, reason 300401, and skips the report when no listener is
 * registered.
 */
package com.welvetec.sim;

import android.util.Log;

import com.reason.UcsReason;

final class ForwardOffTask implements Runnable {
		final OperatorCloseListener closeListener;

		ForwardOffTask(OperatorCloseListener closeListener){
			this.closeListener = closeListener;
		}

		@Override
		public final void run() {
			ForwardingManager manager = closeListener.manager;
			Log.v("FORWARDING_TAG","ON_FORWARDING:"+false);
			UcsReason reason = new UcsReason(300401);
			if(manager.forwardingListener!=null){
				manager.forwardingListener.onCallForwardingIndicatorChanged(reason);
			}
			
		}
	}
