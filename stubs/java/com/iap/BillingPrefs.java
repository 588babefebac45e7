/*
 * Stand-in for the maker's billing wrapper over Google Play Billing, a store service that is not
 * here. It answers unpaid: no product details, an empty purchase history, and a purchase flow that
 * ends cancelled. Only a test's own call to PlayStore.recordPurchase makes a product owned.
 */
package com.iap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The billing settings the app reads: one-time purchase, one product, and the owned flag stored
 * under the product id in "ELTARIA_BILLING".
 */
public final class BillingPrefs {
    private static final String DEFAULT_SKU = "remove_ads";

    private BillingPrefs() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ELTARIA_BILLING", Context.MODE_PRIVATE);
    }

    public static boolean isSubscription(Context context) {
        return false;
    }

    public static String getSku(Context context) {
        return DEFAULT_SKU;
    }

    public static String getAdsRemovedKey(Context context) {
        return getSku(context);
    }

    /** An offer needs the product's details, which this store never has. */
    public static boolean isPremiumOfferAvailable(Context context, String sku) {
        return false;
    }
}
