package com.welvetec;

import com.reason.UcsReason;

/**
 * 呼叫转移状态回调，由应用实现
 */
public interface ForwardingListener {

	/**
	 * 300400 on, 300401 off, 300402 bad number.
	 */
	void onCallForwardingIndicatorChanged(UcsReason reason);
}
