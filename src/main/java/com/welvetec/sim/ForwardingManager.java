/*
 * Holds the single process-wide forwarding state: the client listener, and the telephony
 * registration that turns call-forwarding indicator changes into reason callbacks. openForwarding
 * and closeForwarding check their input, then hand an operator-specific listener to the SIM query,
 * which later dials the matching code. Results and input errors flow back through
 * forwardingListener.
 */
package com.welvetec.sim;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welvetec.DevicesTools;
import com.welvetec.ForwardingListener;
import com.reason.UcsReason;

public final class ForwardingManager {
	ForwardingListener forwardingListener;
	private TelephonyManager telephonyManager;
	private ForwardingStateListener stateListener;
	
	static ForwardingManager instance = null;
	
	public static ForwardingManager getInstance(){
		if(instance == null){
			instance = new ForwardingManager();
		}
		
		return instance;
	}
	
	/**
	 * 监听呼叫转移的开启状态
	 */
	public void startListening(Context context,ForwardingListener forwardingListener){
		this.forwardingListener = forwardingListener;
		// Registration happens once per start/stop cycle, and a repeated call only swaps the
		// client listener. stopListening clears both fields, so the next start registers again.
		if(telephonyManager == null){
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			stateListener = new ForwardingStateListener(this);
			telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR);
		}
	}
	
	/**
	 * 取消监听
	 */
	public void stopListening(){
		if(telephonyManager != null && stateListener != null ){
			telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
			telephonyManager = null;
			stateListener = null;
		}
	}
	
	/**
	 * 开启呼叫转移
	 */
	public void openForwarding(Context context,String phoneNumber){
		if(phoneNumber!=null){
			phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
		}
		// Separators are stripped first, so "12 34-56" becomes "123456" before the check. A null,
		// empty or non-global number reports reason 300402 and dials nothing.
		if(phoneNumber==null || phoneNumber.length() <=0 || !PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
			UcsReason reason = new UcsReason(300402);
			if(forwardingListener!=null){
				forwardingListener.onCallForwardingIndicatorChanged(reason);
			}
			return;
		}
		// 判断是单卡还是双卡
		DevicesTools.getSimOperator(context, new OperatorOpenListener(this,phoneNumber,context));
	}
	
	/**
	 * 关闭呼叫转移
	 */
	public void closeForwarding(Context context){
		DevicesTools.getSimOperator(context, new OperatorCloseListener(this,context));
	}
	
	
	/**
	 * 各厂商用于指定拨号SIM卡槽的Intent参数名
	 */
	static final String[] SIM_EXTRA_KEYS = {
		"subscription","Subscription","com.android.phone.extra.slot","phone","com.android.phone.DialingMode","simId","simnum","phone_type","simSlot"
	};
}
