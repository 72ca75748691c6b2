package com.reason;

/**
 * The reason code reported to the app's ForwardingListener.
 */
public class UcsReason {
	private final int reason;

	public UcsReason(int reason){
		this.reason = reason;
	}

	public int getReason(){
		return reason;
	}
}
