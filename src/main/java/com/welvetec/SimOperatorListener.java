package com.welvetec;

/**
 * 运营商查询回调
 */
public interface SimOperatorListener {

	/**
	 * simOperator is the operator code of the SIM (e.g. "46000"), "" when it is not ready; which is
	 * the slot, and isMul is true on a dual-SIM phone.
	 */
	void onSimOperator(String simOperator,int which,boolean isMul);
}
