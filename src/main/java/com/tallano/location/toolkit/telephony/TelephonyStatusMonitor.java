/*
 * Describes a source of cell and phone-state data: legacy GSM and CDMA readings, platform CellInfo
 * lists, and control of listening through startListening and stop.
 */
package com.tallano.location.toolkit.telephony;

import android.content.Context;
import android.telephony.CellInfo;

import java.util.List;

public abstract interface TelephonyStatusMonitor {
  /**
   * getNetworkType returns one of these codes; the default implementation reports TYPE_CDMA on
   * emulators.
   */
  public static final int TYPE_UNKNOWN = 0;
  public static final int TYPE_GSM = 1;
  public static final int TYPE_CDMA = 2;

  public abstract String getDeviceId();

  public abstract void startListening();

  public abstract CdmaNetwork getCdmaNetwork();

  public abstract GsmNetwork getGsmNetwork();

  public abstract int getSignalStrength();

  public abstract String getLine1Number();

  public abstract boolean isSupported();

  public abstract void release();

  public abstract int getNetworkType();

  public abstract CellInfo getRegisteredCellInfo(Context context);

  public abstract boolean isInCall();

  public abstract List<CellInfo> getAllCellInfo(Context context);

  public abstract void stop();
}
