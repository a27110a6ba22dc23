/*
 * Holds one GSM cell reading as the telephony monitor builds it: country and network codes, area
 * code, cell id and signal strength, fixed at construction.
 */
package com.tallano.location.toolkit.telephony;

public final class GsmNetwork {
	private int lac;
	private int cid;
	private int mcc;
	private int mnc;
	private int signalStrength;
	private int[] values;

	public GsmNetwork(int mcc, int mnc, int lac, int cid, int signalStrength) {
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.cid = cid;
		this.signalStrength = signalStrength;
	}

	/**
	 * Takes the first array element as the MNC and keeps the whole array for getValues; an empty
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	public GsmNetwork(int mcc, int[] mnc, int lac, int cid, int signalStrength) {
		this(mcc, mnc[0], lac, cid, signalStrength);
		this.values = mnc;
	}

	public int getCid() {
		return this.cid;
	}

	public int getLac() {
		return this.lac;
	}

	public int getMcc() {
		return this.mcc;
	}

	public int getMnc() {
		return this.mnc;
	}

	/**
	 * Null unless the array constructor was used.
	 */
	public int[] getValues() {
		return this.values;
	}

	public int getSignalStrength() {
		return this.signalStrength;
	}
}
