/*
 * Base class for billing callbacks. Every method has an empty body, so a subclass overrides only
 * the events it handles. The public tag field starts as null.
 */
package com.tordevio.billingclient.util;

public class OnGoogleBillingListener {
    public String tag=null;
    public void onError(GoogleBillingUtil.GoogleBillingListenerTag googleBillingListenerTag,boolean closeConnect){};

    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag googleBillingListenerTag,int responseCode,boolean closeConnect){};

    public void onBillingServiceDisconnected(){};

    public void onSetupSuccess(boolean needQuery){};

    public void onConsumeSuccess(String token,boolean closeConnect){};

    public void onAcknowledgePurchaseSuccess(boolean closeConnect){};
}
