/*
 * Stand-in for the maker's billing wrapper over Google Play Billing, a store service that is not
 * here. It answers unpaid: no product details, an empty purchase history, and a purchase flow that
 * ends cancelled. Only a test's own call to PlayStore.recordPurchase makes a product owned.
 */
package com.iap;

public class PurchasedItem {
    private final String sku;

    PurchasedItem(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
