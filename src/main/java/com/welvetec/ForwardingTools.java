/*
 * Static entry points that delegate to the single ForwardingManager. initForwarding records the
 * SIM layout first and then registers the listener that receives status callbacks, so it belongs
 * before opening or closing forwarding, whose results reach that listener.
 */
package com.welvetec;

import android.app.Activity;
import android.content.Context;

import com.welvetec.sim.ForwardingManager;

/**
 * 呼叫转移设置统一API
 *
 */
public class ForwardingTools {
	
	/**
	 * 打开呼叫转移
	 */
	public static void openForwardingOperator(Activity context,String phoneNumber){
		ForwardingManager.getInstance().openForwarding(context, phoneNumber);
	}
	
	/**
	 * 关闭呼叫转移
	 */
	public static void closeCallForwardingOption(Activity context){
		ForwardingManager.getInstance().closeForwarding(context);
	}
	
	/**
	 * 采用监听方式设置转移状态回调
	 */
	public static void initForwarding(Context context,ForwardingListener forwardingListener){
		DevicesTools.initIsDoubleTelephone(context);
		ForwardingManager.getInstance().startListening(context,forwardingListener);
	}
	
	/**
	 * 关闭监听
	 */
	public static void cancalForwardListener(){
		ForwardingManager.getInstance().stopListening();
	}
}
