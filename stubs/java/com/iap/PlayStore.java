/*
 * Stand-in for the maker's billing wrapper over Google Play Billing, a store service that is not
 * here. It answers unpaid: no product details, an empty purchase history, and a purchase flow that
 * ends cancelled. Only a test's own call to PlayStore.recordPurchase makes a product owned.
 */
package com.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * What the store knows of this user: the products owned. Nothing is owned unless a test records it.
 */
public final class PlayStore {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_ALREADY_OWNED = 7;
    private static final Set<String> OWNED = new HashSet<>();

    private PlayStore() {
    }

    /** For tests only. */
    public static void recordPurchase(String sku) {
        OWNED.add(sku);
    }

    /** For tests only: the store forgets every purchase. */
    public static void forgetPurchases() {
        OWNED.clear();
    }

    static List<PurchasedItem> owned(List<String> skus) {
        List<PurchasedItem> result = new ArrayList<>();
        for (String sku : skus) {
            if (OWNED.contains(sku)) {
                result.add(new PurchasedItem(sku));
            }
        }
        return result;
    }

    /** Answers the history as the store would, and keeps the owned flag the app reads. */
    static void answerHistory(Context context, List<String> skus, PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<PurchasedItem> owned = owned(skus);
            for (PurchasedItem item : owned) {
                BillingPrefs.prefs(context).edit().putBoolean(item.getSku(), true).apply();
            }
            listener.onSkuQueryResponse(new ArrayList<>());
            listener.onPurchaseHistoryResponse(owned);
        });
    }

    /** A purchase flow: owned products answer "already owned", others end cancelled. */
    static void purchase(String sku, PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<PurchasedItem> owned = owned(java.util.Collections.singletonList(sku));
            if (owned.isEmpty()) {
                listener.onPurchasesUpdated(USER_CANCELED, null);
            } else {
                listener.onPurchasesUpdated(ITEM_ALREADY_OWNED, owned);
            }
        });
    }
}
