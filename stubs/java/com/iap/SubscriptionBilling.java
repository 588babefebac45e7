/*
 * Stand-in for the maker's billing wrapper over Google Play Billing, a store service that is not
 * here. It answers unpaid: no product details, an empty purchase history, and a purchase flow that
 * ends cancelled. Only a test's own call to PlayStore.recordPurchase makes a product owned.
 */
package com.iap;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class SubscriptionBilling {
    private final Context context;
    private final List<String> skus;
    private final PurchaseListener listener;

    public SubscriptionBilling(Context context, List<String> skus, PurchaseListener listener) {
        this.context = context;
        this.skus = skus;
        this.listener = listener;
    }

    public void startConnection() {
        refreshPurchases();
    }

    public void refreshPurchases() {
        PlayStore.answerHistory(context, skus, listener);
    }

    public SkuDetailItem getSkuDetail(String sku) {
        return null;
    }

    public void launchSubscriptionFlow(String sku) {
        PlayStore.purchase(sku, listener);
    }

    public void launchSubscription(Activity activity, SkuDetailItem item) {
    }
}
