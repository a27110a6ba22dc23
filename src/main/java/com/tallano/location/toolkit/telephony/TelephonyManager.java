/*
 * Builds the list of Cellular records for the cells around the device. Cells from the monitor's
 * CellInfo list are converted by radio technology, cells with unavailable or empty identities are
 * dropped, and duplicates are removed. One more record, built from the monitor's legacy GSM or
 * CDMA reading, is then added at the end. The default monitor puts the registered cell first in
 * its list, so that cell leads the result when it passes the filters.
 */
package com.tallano.location.toolkit.telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.text.TextUtils;

import com.tallano.location.toolkit.model.Cellular;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
public final class TelephonyManager {

    /**
     * Never returns null: a null input or an unknown CellInfo subtype gives a Cellular with no
     * radio type set and the class defaults. Fields the platform cannot report arrive as
     * Integer.MAX_VALUE, and getAllCellInfo filters those out.
     */
    private static Cellular toCellular(CellInfo cellInfo) {
        Cellular result = new Cellular();
        if (cellInfo != null) {
            if (cellInfo instanceof CellInfoGsm) {
                result.radioType = "gsm";
                CellInfoGsm gsm = (CellInfoGsm) cellInfo;
                CellIdentityGsm gsmIdentity = gsm.getCellIdentity();
                result.strength = gsm.getCellSignalStrength().getDbm();
                result.mobileCountryCode = gsmIdentity.getMcc();
                result.mobileNetworkCode = gsmIdentity.getMnc();
                result.locationAreaCode = gsmIdentity.getLac();
                result.cellId = gsmIdentity.getCid();
            } else if (cellInfo instanceof CellInfoLte) {
                result.radioType = "lte";
                CellInfoLte lte = (CellInfoLte) cellInfo;
                CellIdentityLte lteIdentity = lte.getCellIdentity();
                result.strength = lte.getCellSignalStrength().getDbm();
                result.mobileCountryCode = lteIdentity.getMcc();
                result.mobileNetworkCode = lteIdentity.getMnc();
                // LTE stores the tracking area code in the location-area field and the cell
                // identity in cellId, so every technology uses the same record shape.
                result.locationAreaCode = lteIdentity.getTac();
                result.cellId = lteIdentity.getCi();
            } else if (cellInfo instanceof CellInfoCdma) {
                result.radioType = "cdma";
                CellInfoCdma cdma = (CellInfoCdma) cellInfo;
                result.strength = cdma.getCellSignalStrength().getDbm();
                CellIdentityCdma cdmaIdentity = cdma.getCellIdentity();
                // The CDMA identity has no country code, so only MNC, LAC and cell id are filled,
                // from the system, network and base-station ids; mobileCountryCode keeps its
                // default.
                result.mobileNetworkCode = cdmaIdentity.getSystemId();
                result.locationAreaCode = cdmaIdentity.getNetworkId();
                result.cellId = cdmaIdentity.getBasestationId();
            } else if (cellInfo instanceof CellInfoWcdma) {
                result.radioType = "wcdma";
                CellInfoWcdma wcdma = (CellInfoWcdma) cellInfo;
                result.strength = wcdma.getCellSignalStrength().getDbm();
                CellIdentityWcdma wcdmaIdentity = wcdma.getCellIdentity();
                result.mobileCountryCode = wcdmaIdentity.getMcc();
                result.mobileNetworkCode = wcdmaIdentity.getMnc();
                result.locationAreaCode = wcdmaIdentity.getLac();
                result.cellId = wcdmaIdentity.getCid();
            }
        }
        return result;
    }

    /**
     * Fills the record from the monitor's legacy reading, chosen by the network type the monitor
     * reports. When the monitor returns no network the record is left untouched, so radioType
     * stays unset and the caller drops the record.
     */
    private static void fillFromMonitor(TelephonyStatusMonitor cellMonitor, Cellular cellular) {
        int networkType = cellMonitor.getNetworkType();
        if (networkType == TelephonyStatusMonitor.TYPE_CDMA) {
            final CdmaNetwork cdma = cellMonitor.getCdmaNetwork();
            if (cdma != null) {
                cellular.radioType = "cdma";
                cellular.strength = cdma.getSignalStrength();
                cellular.mobileCountryCode = 460L;
                cellular.mobileNetworkCode = cdma.getSystemId();
                cellular.locationAreaCode = cdma.getNetworkId();
                cellular.cellId = cdma.getBaseStationId();
            }
        } else if (networkType == TelephonyStatusMonitor.TYPE_GSM) {
            final GsmNetwork gsm = cellMonitor.getGsmNetwork();
            if (gsm != null) {
                cellular.radioType = "gsm";
                cellular.strength = gsm.getSignalStrength();
                cellular.mobileCountryCode = gsm.getMcc();
                cellular.mobileNetworkCode = gsm.getMnc();
                cellular.locationAreaCode = gsm.getLac();
                cellular.cellId = gsm.getCid();
            }
        } else if (networkType == android.telephony.TelephonyManager.NETWORK_TYPE_LTE) {
            final CdmaNetwork cdma = cellMonitor.getCdmaNetwork();
            if (cdma != null) {
                cellular.radioType = "lte";
                cellular.strength = cdma.getSignalStrength();
                cellular.mobileCountryCode = 460L;
                cellular.mobileNetworkCode = cdma.getSystemId();
                cellular.locationAreaCode = cdma.getNetworkId();
                cellular.cellId = cdma.getBaseStationId();
            }
        }
    }

    public static List<Cellular> getAllCellInfo(Context context, TelephonyStatusMonitor cellMonitor) {
        List<Cellular> cellulars = new ArrayList<>();

        List<CellInfo> cellInfos = cellMonitor.getAllCellInfo(context);
        if (cellInfos != null && cellInfos.size() > 0) {
            for (CellInfo cell : cellInfos) {
                Cellular cellular = toCellular(cell);
                if (cellular != null) {
                    // Integer.MAX_VALUE is the platform's marker for an unavailable field; a cell
                    // without its country or network code is skipped.
                    if (cellular.mobileCountryCode == Integer.MAX_VALUE) {
                        continue;
                    }

                    if (cellular.mobileNetworkCode == Integer.MAX_VALUE) {
                        continue;
                    }

                    // A zero cell id, or a record whose MCC, MNC and LAC are all zero, has no
                    // usable identity and is skipped.
                    if (cellular.cellId == 0 || cellular.cellId == Integer.MAX_VALUE) {
                        continue;
                    }

                    if (cellular.mobileCountryCode == 0 &&
                            cellular.mobileNetworkCode == 0 &&
                            cellular.locationAreaCode == 0) {
                        continue;
                    }

                    // Duplicates are judged by Cellular's own equals, so identical readings are
                    // kept once.
                    if (!cellulars.contains(cellular)) {
                        cellulars.add(cellular);
                    }
                }
            }
        }

        // The monitor-derived record is added without the duplicate check, so it can repeat a cell
        // already in the list.
        Cellular cellular = new Cellular();
        fillFromMonitor(cellMonitor, cellular);

        if (!TextUtils.isEmpty(cellular.radioType)) {
            // Both an empty string and the literal text "null" mean no radio type was set.
            if (!"null".equals(cellular.radioType)) {
                cellulars.add(cellular);
            }
        }
        return cellulars;
    }
}
