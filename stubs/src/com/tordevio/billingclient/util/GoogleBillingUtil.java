/*
 * Stand-in for the app's Google Play billing wrapper (com.tordevio.billingclient.util, built on the
 * Play Billing library, which is not served here). There is no Play Store behind it, so it answers
 * as for a user who has bought nothing: the client sets up, product queries find none of the SKUs,
 * nothing is owned so nothing can be consumed, and a purchase cannot be made (the listener gets
 * onFail with BILLING_UNAVAILABLE). Listeners are kept per activity (their tag is the activity's
 * class name), as the wrapper keeps them.
 */
package com.tordevio.billingclient.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleBillingUtil {
    /** Play Billing's BillingResponseCode values that this stand-in reports. */
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_NOT_OWNED = 8;

    public enum GoogleBillingListenerTag {
        SETUP, QUERY, PURCHASE, CONSUME, ACKNOWLEDGE_PURCHASE
    }

    private static final GoogleBillingUtil INSTANCE = new GoogleBillingUtil();

    private static String[] inAppSkus = new String[0];
    private static String[] subsSkus = new String[0];

    private final List<OnGoogleBillingListener> listeners = new CopyOnWriteArrayList<>();

    private GoogleBillingUtil() {
    }

    public static GoogleBillingUtil getInstance() {
        return INSTANCE;
    }

    /** The SKUs the next queries ask about; null leaves that list empty. */
    public static void setSkus(String[] inAppSKUS, String[] subsSKUS) {
        inAppSkus = inAppSKUS == null ? new String[0] : inAppSKUS;
        subsSkus = subsSKUS == null ? new String[0] : subsSKUS;
    }

    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listener.tag = tagOf(activity);
            listeners.add(listener);
        }
        return this;
    }

    /** Connects the billing client for the activity; its listeners are told it is ready to query. */
    public GoogleBillingUtil build(Activity activity) {
        for (OnGoogleBillingListener listener : listenersOf(activity)) {
            listener.onSetupSuccess(true);
        }
        return this;
    }

    /** The in-app products on sale among the SKUs set: none here. */
    public List<String> queryInventoryInApp(Activity activity) {
        return query(activity, inAppSkus);
    }

    /** The subscriptions on sale among the SKUs set: none here. */
    public List<String> queryInventorySubs(Activity activity) {
        return query(activity, subsSkus);
    }

    /** Starts the subscription purchase flow; without a Play Store it fails at once. */
    public void purchaseSubs(Activity activity, String skuId, String userId, String oldSkuId, String oldSkuPurchaseToken) {
        for (OnGoogleBillingListener listener : listenersOf(activity)) {
            listener.onFail(GoogleBillingListenerTag.PURCHASE, BILLING_UNAVAILABLE, false);
        }
    }

    /** Consumes the purchase with this token; no purchase is owned, so it fails. */
    public void consumeAsync(Activity activity, String purchaseToken) {
        for (OnGoogleBillingListener listener : listenersOf(activity)) {
            listener.onFail(GoogleBillingListenerTag.CONSUME, ITEM_NOT_OWNED, false);
        }
    }

    /** Removes every listener added for this activity. */
    public void removeOnGoogleBillingListener(Activity activity) {
        listeners.removeAll(listenersOf(activity));
    }

    public void removeOnGoogleBillingListener(OnGoogleBillingListener listener) {
        listeners.remove(listener);
    }

    private List<String> query(Activity activity, String[] skus) {
        if (skus.length == 0) {
            for (OnGoogleBillingListener listener : listenersOf(activity)) {
                listener.onError(GoogleBillingListenerTag.QUERY, false);
            }
        }
        return Collections.emptyList();
    }

    private List<OnGoogleBillingListener> listenersOf(Activity activity) {
        String tag = tagOf(activity);
        List<OnGoogleBillingListener> result = new ArrayList<>();
        for (OnGoogleBillingListener listener : listeners) {
            if (tag.equals(listener.tag)) result.add(listener);
        }
        return result;
    }

    private static String tagOf(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }
}
