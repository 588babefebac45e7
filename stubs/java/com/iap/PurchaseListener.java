/*
 * Stand-in for the maker's billing wrapper over Google Play Billing, a store service that is not
 * here. It answers unpaid: no product details, an empty purchase history, and a purchase flow that
 * ends cancelled. Only a test's own call to PlayStore.recordPurchase makes a product owned.
 */
package com.iap;

import java.util.List;

public interface PurchaseListener {
    void onPurchaseHistoryResponse(List purchases);

    void onPurchasesUpdated(int resultCode, List purchases);

    void onSkuQueryResponse(List skuDetails);
}
