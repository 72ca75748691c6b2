/*
 * Runnable posted one second after a close dial on a slot index above 0 on the multi-SIM path. It
 * reports forwarding off, reason 300401, to the manager's listener if one is set.
 */
package com.welvetec.sim;

import android.util.Log;

import com.reason.UcsReason;

final class ForwardOffRetryTask implements Runnable{
		final OperatorCloseListener closeListener;

		ForwardOffRetryTask(OperatorCloseListener closeListener){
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
