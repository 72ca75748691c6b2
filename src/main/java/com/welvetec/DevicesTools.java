/*
 * Detects through reflection whether the telephony service offers per-slot SIM state, then records
 * the result and which slots are usable in a shared preferences file. It also exposes the operator
 * query and the stored flag. initIsDoubleTelephone has to run before SimInfo.queryOperator or
 * isDoubleSimCard read that file, and ForwardingTools.initForwarding runs it first; before that,
 * both read the defaults, which is false for "isSingle".
 */
package com.welvetec;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvetec.sim.SimInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DevicesTools {

	/**
	 * 初始化双卡参数
	 */
	public static void initIsDoubleTelephone(Context context) {
		Object sim1Status = null;
		Object sim2Status = null;
		Method getSimStateGemini = null;
		boolean isDuble = false;
		Log.v("FORWARDING_TAG","开始初始化...");
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// If the reflective lookup or either invocation fails, isDuble stays false, so a device
		// without getSimStateGemini is treated as single-SIM.
		try {
			getSimStateGemini = TelephonyManager.class.getMethod(
					"getSimStateGemini", int.class);
			sim1Status = getSimStateGemini.invoke(manager, 0);
			sim2Status = getSimStateGemini.invoke(manager, 1);
			isDuble = true;
		} catch (SecurityException e) {
			isDuble = false;
		} catch (NoSuchMethodException e) {
			isDuble = false;
		} catch (IllegalArgumentException e) {
			isDuble = false;
		} catch (IllegalAccessException e) {
			isDuble = false;
		} catch (InvocationTargetException e) {
			isDuble = false;
		} catch (Exception e) {
			isDuble = false;
		}
		
		// The file name is the package name plus SIM_STORE_KEY; SimInfo opens the same file, so
		// the name must match on both sides.
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName()+SimInfo.SIM_STORE_KEY, Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		// Slot states are compared as strings with "5", and a slot counts as usable only on that
		// value. Example: if slot 1 reports 5 and slot 2 reports anything else, this stores
		// SIM_CARD_KEY "0", simcard_1 true and simcard_2 false. When neither slot is usable,
		// SIM_CARD_KEY keeps whatever an earlier run or a dialog choice stored.
		if(isDuble){
			editor.putBoolean("isSingle", true);
			
			if(sim1Status.toString().equals("5") && sim2Status.toString().equals("5")){
				editor.putString(SimInfo.SIM_CARD_KEY, "0");
				editor.putBoolean("simcard_1", true);
				editor.putBoolean("simcard_2", true);
				Log.v("FORWARDING_TAG","双卡可用...");
			}else if(!sim1Status.toString().equals("5") && sim2Status.toString().equals("5")){
				editor.putString(SimInfo.SIM_CARD_KEY, "1");
				editor.putBoolean("simcard_1", false);
				editor.putBoolean("simcard_2", true);
				Log.v("FORWARDING_TAG","卡2可用...");
			}else if(sim1Status.toString().equals("5") && !sim2Status.toString().equals("5")){
				editor.putString(SimInfo.SIM_CARD_KEY, "0");
				editor.putBoolean("simcard_1", true);
				editor.putBoolean("simcard_2", false);
				Log.v("FORWARDING_TAG","卡1可用...");
			}else{
				Log.v("FORWARDING_TAG","双卡不可用...");
				editor.putBoolean("simcard_1", false);
				editor.putBoolean("simcard_2", false);
			}
		}else{
			Log.v("FORWARDING_TAG","初始化单卡...");
			editor.putString(SimInfo.SIM_CARD_KEY,"0"); 
			editor.putBoolean("isSingle", false); 
		}
		
		// commit writes synchronously, so the flags can be read as soon as this method returns.
		editor.commit();
	}
	
	/**
	 * 获取运营商信息
	 */
	public static void getSimOperator(Context context,final SimOperatorListener receiver){
		SimInfo.queryOperator(context, receiver);
	}
	
	/**
	 * 查询是否双卡模式
	 */
	public static boolean isDoubleSimCard(Context context){
		// Returns the stored "isSingle" flag, which initIsDoubleTelephone sets true exactly when
		// both reflective slot queries succeeded.
		return SimInfo.isSingleSim(context);
	}
	
}
