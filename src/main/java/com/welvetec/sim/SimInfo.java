/*
 * Resolves which SIM slot and operator code an action should use and passes them to a
 * SimOperatorListener. With the stored "isSingle" flag set, it reads per-slot state through
 * reflective TelephonyManager methods. If both slots were usable at init time, an Activity context
 * gets a chooser dialog; otherwise the stored slot is used. With the flag clear, it uses the
 * standard single-SIM operator. The preference keys must match those DevicesTools writes.
 */
package com.welvetec.sim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvetec.SimOperatorListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SimInfo {
	
	public static void queryOperator(Context context,final SimOperatorListener receiver){
		if(isSingleSim(context)){
			SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName()+SIM_STORE_KEY, Context.MODE_WORLD_READABLE);
			// Both usable flags come from the last initIsDoubleTelephone run, not from the current
			// SIM state.
			if(sharedPreferences.getBoolean("simcard_1", false) && sharedPreferences.getBoolean("simcard_2", false)){
				Log.v("FORWARDING_TAG","双卡双用");
				String simOp1 = getSimOperatorByIndex(context,0);
				// The labels are only for display; an unlisted code such as "46011" leaves its
				// label empty, showing just "SIM卡1:".
				String op1 = "";
				if(simOp1.equals("46001")){
					op1 = "联通";
				}else if(simOp1.equals("46000") || simOp1.equals("46002")){
					op1 = "移动";
				}else if(simOp1.equals("46003")){
					op1 = "电信";
				}
				
				String simOp2 = getSimOperatorByIndex(context,1);
				String op2 = "";
				if(simOp2.equals("46001")){
					op2 = "联通";
				}else if(simOp2.equals("46000") || simOp2.equals("46002")){
					op2 = "移动";
				}else if(simOp2.equals("46003")){
					op2 = "电信";
				}
				
				String[] items={"SIM卡1:"+op1,"SIM卡2:"+op2};
				
				// A dialog needs an Activity, so other contexts skip the choice and use slot 0.
				// The dialog's close button only dismisses it, so no callback fires.
				if(context instanceof Activity){
					AlertDialog ad = new AlertDialog.Builder(context).setTitle("请选择要操作的SIM卡").setItems(items, new SimSelectListener(sharedPreferences, receiver, context)).setPositiveButton("关闭", null).create();
					ad.show();
				}else if(receiver!=null){
					receiver.onSimOperator(getSimOperatorByIndex(context,0), 0, true);
				}
			}else{
				Log.v("FORWARDING_TAG","双卡单用");
				
				if(receiver!=null){
					// SIM_CARD_KEY holds a slot index as text; with "1" stored, slot 1's code is
					// passed with which = 1. Integer.parseInt throws NumberFormatException if a
					// non-numeric value was stored.
					receiver.onSimOperator(
							getSimOperatorByIndex(context, Integer.parseInt(sharedPreferences.getString(SIM_CARD_KEY, "0"))), 
							Integer.parseInt(sharedPreferences.getString(SIM_CARD_KEY, "0")), 
							true);
				}
			}
		}else{
			if(receiver!=null){
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String simOperator = "";
				// Until the SIM is ready the receiver gets "", which both operator listeners
				// ignore.
				if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY){
					simOperator = telephonyManager.getSimOperator();
				}
				receiver.onSimOperator(simOperator, 0, false);
			}
			Log.v("FORWARDING_TAG","单卡");
		}		
	}
	
	public static boolean isSingleSim(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName()+SIM_STORE_KEY, Context.MODE_WORLD_READABLE);
		return sharedPreferences.getBoolean("isSingle", false);
	}
	
	/**
	 * Returns "" when a reflective method is missing or one of the caught exceptions is thrown,
	 * and also when the slot's state is not "5"; the operator is read only for a slot in that
	 * state.
	 */
	static String getSimOperatorByIndex(Context context,int index){
		String simOperator = "";
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try{
			Method getSimStateGemini = TelephonyManager.class.getMethod("getSimStateGemini",int.class);
			Object simState = getSimStateGemini.invoke(manager,index);
			if(simState.toString().equals("5")){
				Method getSimOperatorGemini = TelephonyManager.class.getMethod("getSimOperatorGemini",int.class);
				simOperator = getSimOperatorGemini.invoke(manager,index).toString();
			}
		}catch(SecurityException e) {              
		}catch (NoSuchMethodException e) {              
	    }catch (IllegalArgumentException e) {              
	    }catch (IllegalAccessException e) {              
	    }catch (InvocationTargetException e) {              
	    }
		return simOperator;
	}
	
	/**
	 * Suffix of the preferences file name; DevicesTools and SimInfo both build the file name from
	 * it, and SimSelectListener writes through the preferences object passed in.
	 */
	public static final String SIM_STORE_KEY = "_SIM_CONFIG";
	public static final String SIM_CARD_KEY = "select_sim_card";
}
