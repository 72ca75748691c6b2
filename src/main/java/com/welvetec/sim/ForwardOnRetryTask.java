/*
 * Runnable posted one second after an open dial on a slot index above 0 on the multi-SIM path. It
 * reports forwarding on, reason 300400, to the manager's listener if one is set.
 */
package com.welvetec.sim;

import android.util.Log;

import com.reason.UcsReason;

final class ForwardOnRetryTask implements Runnable{
		final OperatorOpenListener openListener;

		ForwardOnRetryTask(OperatorOpenListener openListener){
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
