/*
 * Turns TelephonyManager state into text labels. getSimType maps the current network type to a
 * card or network name. readSIMCard builds a newline-separated report of the SIM state, serial,
 * SIM and network operator details, and the numeric network type. Both methods fetch the
 * TelephonyManager from the given Context on each call and share no state.
 */
package com.tallano.location.toolkit.trust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class SimDetector {

	/**
	 * 获取SIM卡的信息
	 * 
	 * @param context
	 * @return SIM
	 */
	public static String getSimType(Context context) {
		// The initial "SIM" is always replaced, because every path through the switch assigns
		// type; unlisted types, including unknown, give "UNKOWN".
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		int net = tm.getNetworkType();
		String type = "SIM";

		switch (net) {
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
			type = "SIM";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSPA:
			type = "USIM";
			break;
		// 电信的2g
		case TelephonyManager.NETWORK_TYPE_CDMA:
			type = "Either IS95A or IS95B Card";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			type = "EVDO revision 0 Card";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			type = "EVDO revision A Card";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			type = "1xRTT Card";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			type = "HSDPA Card";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			type = "HSUPA Card";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			type = "iDen";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			type = "EVDO";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			type = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			type = "eHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			type = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_GSM:
			type = "GSM";
			break;
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			type = "TD_SCDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			type = "IWLAN";
			break;
		default:
			type = "UNKOWN";
			break;
		}

		return type;
	}

	/**
	 * 获取SIM卡信息
	 * 
	 * @param context
	 *            context
	 * @return 信息
	 */
	@SuppressLint("MissingPermission") public static String readSIMCard(Context context) {
		// Each report line holds either a value or a fixed message saying the value is
		// unavailable. A SIM state not handled in the switch appends nothing, so the report then
		// starts with a newline.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		StringBuffer rv = new StringBuffer();

		switch (tm.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT:
				rv.append("无卡");
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				rv.append("未知状态");
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				rv.append("需要NetworkPIN解锁");
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				rv.append("需要PIN解锁");
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				rv.append("需要PUK解锁");
				break;
			case TelephonyManager.SIM_STATE_READY:
				rv.append("良好");
				break;
			default:

		}
		// The serial is fetched twice: once for the null test and once to append it.
		if (tm.getSimSerialNumber() != null) {
			rv.append("\n" + tm.getSimSerialNumber().toString());
		} else {
			rv.append("\n无法取得SIM卡号");
		}
		// Only an empty string counts as unavailable for the operator code, operator name and
		// country checks.
		if (tm.getSimOperator().equals("")) {
			rv.append("\n无法取得供货商代码");
		} else {
			rv.append("\n" + tm.getSimOperator().toString());
		}
		if (tm.getSimOperatorName().equals("")) {
			rv.append("\n无法取得供货商");
		} else {
			rv.append("\n" + tm.getSimOperatorName().toString());
		}
		if (tm.getSimCountryIso().equals("")) {
			rv.append("\n无法取得国籍");
		} else {
			rv.append("\n" + tm.getSimCountryIso().toString());
		}

		if (tm.getNetworkOperator().equals("")) {
			rv.append("\n无法取得网络运营商");
		} else {
			// 网络运营商
			rv.append("\n" + tm.getNetworkOperator());
		}
		if (tm.getNetworkOperatorName().equals("")) {
			rv.append("\n无法取得网络运营商名称");
		} else {
			// 网络运营商名称
			rv.append("\n" + tm.getNetworkOperatorName());
		}
		if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
			// 网络类型，
			rv.append("\n无法取得网络类型");
		} else {
			// Appends the raw int network type, not the getSimType label, so LTE appears as its
			// constant's number.
			rv.append("\n" + tm.getNetworkType());
		}
		return rv.toString();
	}

}
