/*
 * Tracks the phone's serving cell and signal through the legacy GSM and CDMA APIs and exposes them
 * through TelephonyStatusMonitor, with one process-wide instance from getInstance. Construction
 * gets the system telephony service, caches one CellLocation and registers PalPhoneStateListener
 * for signal and service-state events. Each signal event, at most once a second, refreshes the
 * cell fields through updateCellInfo and stores a new signal value. getGsmNetwork and
 * getCdmaNetwork refresh the fields themselves only when the last refresh is 15 seconds old, so
 * both paths share the same fields and timestamps.
 */
package com.tallano.location.toolkit.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.tallano.location.toolkit.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class DefaultTelephonyStatusMonitor implements TelephonyStatusMonitor {
    private List<NeighboringCellInfo> neighboringCells = new LinkedList<>();
    private android.telephony.TelephonyManager telephonyManager = null;
    /**
     * Set once when the telephony manager is created and never replaced; getNetworkType queries
     * the platform again only when this stayed null, and updateCellInfo always queries it.
     */
    private CellLocation cellLocation = null;
    private int cdmaBaseStationId = 0;
    private int cdmaSystemId = 0;
    private int cdmaNetworkId = 0;
    private int gsmCid = 0;
    private int gsmLac = 0;
    private int gsmMcc = 0;
    private int gsmMnc = 0;
    private int cdmaLongitude = 0;
    private int cdmaLatitude = 0;
    /**
     * The unit depends on the network type seen at the last signal event: dBm for CDMA, the raw
     * GSM signal-strength scale for GSM, and -1 when the type is unknown.
     */
    private int signalStrength	= 0;
    /**
     * Starts at zero, so the first getter call after construction always triggers a refresh.
     */
    private long lastCellUpdateTime = 0L;
    private boolean isEmulator = false;
    private long lastSignalUpdateTime = 0L;
    private boolean inService = false;
    private PalPhoneStateListener phoneStateListener;

    public DefaultTelephonyStatusMonitor(Context context) {
        this.phoneStateListener = new PalPhoneStateListener(this);

        try {
            // Emulators skip the telephony queries: updateCellInfo returns at once and
            // getNetworkType reports CDMA.
            if ("google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)) {
                this.isEmulator = true;
            }

            // Any failure here is swallowed and leaves telephonyManager null; the getters then
            // report an unknown type and null networks.
            initTelephonyManager(context.getApplicationContext());
        } catch (Exception e) {
        }

    }

    private static DefaultTelephonyStatusMonitor instance = null;

    /**
     * Synchronized so that concurrent first calls share one instance; later calls ignore the
     * context argument.
     */
    public static synchronized DefaultTelephonyStatusMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultTelephonyStatusMonitor(context);
        }
        return instance;
    }

    /**
     * Reads the current cell identity into the GSM or CDMA fields, as chosen by getNetworkType,
     * then stamps lastCellUpdateTime. With no telephony manager, or on an emulator, it returns
     * before stamping, so every getter call tries again.
     */
    @SuppressLint("MissingPermission")
    private void updateCellInfo() {
        if ((this.telephonyManager == null) || (this.isEmulator)) {
            return;
        }

        CellLocation cellLocation = null;

        if (cellLocation == null) {
            try {
                cellLocation = telephonyManager.getCellLocation();
            } catch (Exception e) {
            }
        }

        switch (getNetworkType()) {
            case TYPE_UNKNOWN:
                break;
            case TYPE_GSM:
                GsmCellLocation gsmCellLocation = null;
                try {
                    gsmCellLocation = (GsmCellLocation) cellLocation;
                } catch (Exception e) {

                }
                // A null location, or one that failed the cast, sets all four GSM fields to -1
                // rather than zero, and the zero check in getGsmNetwork does not treat -1 as
                // empty.
                if (gsmCellLocation != null) {
                    this.gsmCid = gsmCellLocation.getCid();
                    this.gsmLac = gsmCellLocation.getLac();

                    // Network operator is MCC (3 digits) followed by MNC
                    String networkOperator = telephonyManager.getNetworkOperator();
                    // Example: "12345" gives MCC 123 and MNC 45. An operator string that is not
                    // numeric leaves the previous MCC and MNC in place.
                    if (networkOperator != null && networkOperator.length() > 0) {
                        try {
                            this.gsmMcc = Integer.parseInt(networkOperator.substring(0, 3));
                            this.gsmMnc = Integer.parseInt(networkOperator.substring(3));
                        } catch (NumberFormatException e1) {
                        }
                    }
                } else {
                    this.gsmCid = -1;
                    this.gsmLac = -1;
                    this.gsmMcc = -1;
                    this.gsmMnc = -1;
                }
                break;
            case TYPE_CDMA:
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;

                // Base-station latitude and longitude change only when a location is present; on a
                // null location they keep their last values.
                if (cdmaCellLocation != null) {
                    this.cdmaBaseStationId = cdmaCellLocation.getBaseStationId();
                    this.cdmaSystemId = cdmaCellLocation.getSystemId();
                    this.cdmaNetworkId = cdmaCellLocation.getNetworkId();
                    this.cdmaLatitude = cdmaCellLocation.getBaseStationLatitude();
                    this.cdmaLongitude = cdmaCellLocation.getBaseStationLongitude();

                } else {
                    this.cdmaBaseStationId = -1;
                    this.cdmaSystemId = -1;
                    this.cdmaNetworkId = -1;
                }
                break;
        }
        this.lastCellUpdateTime = System.currentTimeMillis();
    }

    /**
     * Only the first call does any work, and it also registers the phone-state listener.
     */
    @SuppressLint("MissingPermission")
    private void initTelephonyManager(Context context) {
        if (this.telephonyManager == null) {
            this.telephonyManager = (android.telephony.TelephonyManager) context.getSystemService("phone");

            try {
                this.cellLocation = this.telephonyManager.getCellLocation();
            } catch (Exception e) {
            }

            listenPhoneState();
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public String getDeviceId() {
        // Returns the empty string when the platform call throws, for example without permission;
        // a null from the platform is returned as it is.
        String imei = "";
        try {
            imei = this.telephonyManager.getDeviceId();
        } catch (Exception e) {
        }

        return imei;
    }

    @Override
    public void startListening() {
        listenPhoneState();
    }

    @Override
    public CdmaNetwork getCdmaNetwork() {
        // Emulators report a fixed test cell
        if (this.isEmulator) {
            return new CdmaNetwork(2, 55, 5777, -87);
        }
        if (getNetworkType() == 2) {
            // Refreshes here at most every 15 seconds; signal events usually refresh sooner and
            // reset this timer.
            if (System.currentTimeMillis() - this.lastCellUpdateTime >= 15000L) {
                updateCellInfo();
            }
            // All three ids still at zero means no CDMA cell has been read since construction, so
            // null is returned instead of an empty network.
            if ((this.cdmaSystemId == 0) && (this.cdmaNetworkId == 0) && (this.cdmaBaseStationId == 0)) {
                return null;
            }

            // The signal value comes from the shared instance, which is this same object when the
            // monitor was obtained through getInstance.
            DefaultTelephonyStatusMonitor palTelephonyStatusMonitor = getInstance(null);

            if (palTelephonyStatusMonitor != null) {
                this.signalStrength = palTelephonyStatusMonitor.getSignalStrength();
            }

            return new CdmaNetwork(this.cdmaSystemId, this.cdmaNetworkId, this.cdmaBaseStationId, this.signalStrength);
        }

        return null;
    }

    @Override
    public GsmNetwork getGsmNetwork() {
        if (getNetworkType() == 1) {
            if (System.currentTimeMillis() - this.lastCellUpdateTime >= 15000L) {
                updateCellInfo();
            }
            // The same emptiness rule as for CDMA: all four GSM fields at zero means nothing has
            // been read yet.
            if ((this.gsmMcc == 0) && (this.gsmMnc == 0) && (this.gsmLac == 0) && (this.gsmCid == 0)) {
                return null;
            }

            DefaultTelephonyStatusMonitor palTelephonyStatusMonitor = getInstance(null);

            if (palTelephonyStatusMonitor != null) {
                this.signalStrength = palTelephonyStatusMonitor.getSignalStrength();
            }

            return new GsmNetwork(this.gsmMcc, this.gsmMnc, this.gsmLac, this.gsmCid, this.signalStrength);
        }

        return null;
    }

    @Override
    public int getSignalStrength() {
        return this.signalStrength;
    }

    @Override
    @SuppressLint("MissingPermission")
    public String getLine1Number() {
        String line1Number = "";
        try {
            line1Number = this.telephonyManager.getLine1Number();
        } catch (Exception e) {
        }
        return line1Number;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    @SuppressLint("MissingPermission")
    public int getNetworkType() {
        if (this.isEmulator) {
            return 2;
        }
        if (this.telephonyManager != null) {
            CellLocation cellLocation = this.cellLocation;

            if (cellLocation == null) {
                try {
                    cellLocation = this.telephonyManager.getCellLocation();
                } catch (Exception e) {
                }
            }

            if (cellLocation != null) {
                if (GsmCellLocation.class.isInstance(cellLocation)) {
                    return TYPE_GSM;
                }

                if (CdmaCellLocation.class.isInstance(cellLocation)) {
                    return TYPE_CDMA;
                }

            }

        }

        return TYPE_UNKNOWN;
    }

    /**
     * Creates the telephony manager on demand if construction failed, then returns the first cell
     * the platform marks as registered. Returns null when the query fails or no cell is
     * registered.
     */
    @Override
    @SuppressLint("MissingPermission")
    public CellInfo getRegisteredCellInfo(Context context) {
        List<CellInfo> allCellInfo = null;
        try {
            if (telephonyManager == null) {
                initTelephonyManager(context.getApplicationContext());

            }

            allCellInfo = telephonyManager.getAllCellInfo();
        } catch (Exception e) {

        }
        if (allCellInfo != null) {
            for (CellInfo cell : allCellInfo) {
                if (cell.isRegistered()) {
                    return cell;

                }
            }
        }
        return null;
    }

    @Override
    public boolean isInCall() {
        return telephonyManager.getCallState() != android.telephony.TelephonyManager.CALL_STATE_IDLE;

    }

    /**
     * Returns the platform cell list with the first registered cell moved to index zero, so
     * callers can treat the head as the serving cell; the other cells keep their order. A failed
     * query is logged and gives null.
     */
    @Override
    @SuppressLint("MissingPermission")
    public List<CellInfo> getAllCellInfo(Context context) {
        List<CellInfo> allCellInfo = null;
        try {
            if (telephonyManager == null) {
                initTelephonyManager(context.getApplicationContext());
            }
            allCellInfo = telephonyManager.getAllCellInfo();

        } catch (Exception e) {
            LogUtil.e("WzException", Log.getStackTraceString(e));
        }
        if (allCellInfo != null) {
            // Move the registered cell to the front of the list
            CellInfo registeredCell = null;
            for (CellInfo cell : allCellInfo) {
                if (cell.isRegistered()) {
                    registeredCell = cell;
                    break;
                }
            }
            if (registeredCell != null) {
                allCellInfo.remove(registeredCell);
                allCellInfo.add(0, registeredCell);
            }

            return allCellInfo;
        }

        return allCellInfo;
    }

    /**
     * Unregisters by switching the listener to LISTEN_NONE; the listener object is kept, so
     * startListening can register it again.
     */
    @Override
    public synchronized void stop() {
        if ((this.telephonyManager != null) && (this.phoneStateListener != null))
            this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    public int getLastSignalStrength() {
        return this.signalStrength;
    }

    @Override
    public void release() {
    }

    /**
     * Subscribes the single listener object to signal-strength and service-state changes.
     */
    public void listenPhoneState() {
        if ((this.telephonyManager != null) && (this.phoneStateListener != null))
            this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    /**
     * Carries platform callbacks into the monitor's fields; detach drops the monitor reference, so
     * later signal callbacks do nothing.
     */
    static class PalPhoneStateListener extends PhoneStateListener {
        DefaultTelephonyStatusMonitor monitor;

        public PalPhoneStateListener(DefaultTelephonyStatusMonitor monitor) {
            this.monitor = monitor;
        }

        public void detach() {
            this.monitor = null;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            this.monitor.inService = (serviceState.getState() == ServiceState.STATE_IN_SERVICE);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // The lock is the listener itself, so it orders signal callbacks among themselves but
            // not against the getters, which read the fields without it.
            synchronized (this) {
                if (this.monitor == null) {
                    return;
                }

                try {
                    long time = System.currentTimeMillis();
                    // Throttle updates to at most once per second
                    if (time - this.monitor.lastSignalUpdateTime > 1000L) {
                        // The cell refresh below also stamps lastCellUpdateTime, so getters called
                        // within 15 seconds reuse these values.
                        this.monitor.lastSignalUpdateTime = time;
                        this.monitor.updateCellInfo();

                        super.onSignalStrengthsChanged(signalStrength);

                        // The network type is checked after the refresh, and the stored value
                        // changes unit with it.
                        if (this.monitor.getNetworkType() == TelephonyStatusMonitor.TYPE_CDMA) {
                            this.monitor.signalStrength = signalStrength.getCdmaDbm();
                        } else if (this.monitor.getNetworkType() == TelephonyStatusMonitor.TYPE_GSM) {
                            this.monitor.signalStrength = signalStrength.getGsmSignalStrength();
                        } else {
                            this.monitor.signalStrength = -1;
                        }
                    }
                } catch (Exception e1) {
                }
            }
        }
    }
}
