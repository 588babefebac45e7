/*
 * Stand-in for the maker's billing wrapper over Google Play Billing, a store service that is not
 * here. It answers unpaid: no product details, an empty purchase history, and a purchase flow that
 * ends cancelled. Only a test's own call to PlayStore.recordPurchase makes a product owned.
 */
package com.iap;

import android.app.Activity;

import java.util.Collections;

public class BillingHelper {
    private PurchaseListener listener;

    public BillingHelper(Activity activity, String sku, PurchaseListener listener) {
        this.listener = listener;
        PlayStore.answerHistory(activity, Collections.singletonList(sku), listener);
    }

    public SkuDetailItem getSkuDetail(String sku) {
        return null;
    }

    public void launchPurchaseFlow(Activity activity, String type, String sku) {
        if (listener != null) {
            PlayStore.purchase(sku, listener);
        }
    }

    public void launchPurchase(Activity activity, SkuDetailItem item) {
    }

    public void destroy() {
        listener = null;
    }
}
