/*
 * Callback that receives each parsed set of networks after a scan completes.
 */
package com.tallano.location.toolkit.wifi;

import java.util.Vector;

public interface WifiScanListener {
    void onScanResults(Vector<WifiNetwork> networks);
}
