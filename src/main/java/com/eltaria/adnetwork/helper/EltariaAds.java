package com.eltaria.adnetwork.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.eltaria.adnetwork.R;
import com.eltaria.adnetwork.listener.AdListener;
import com.eltaria.adnetwork.model.AdModel;

/**
 * Helpers that every house-ad format shares: where the ad list comes from and what a click on an
 * ad does.
 */
public abstract class EltariaAds {

    /**
     * The ad type of the maker's own "remove ads" promotion; a click on it is handed to the host
     * as onAdClick("iap") instead of opening a store.
     */
    public static final String IAP = "iap";

    /**
     * A single string resource. BannerAds may append "?section=" to it.
     */
    public static String getAdRequestUrl(Context context) {
        return context.getString(R.string.eltaria_ad_base_url);
    }

    /**
     * Whether the advertised app can be launched here, which ads that hide installed apps test.
     */
    public static boolean isInstalled(Context context, String packageName) {
        // An app without a launcher activity counts as not installed.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Opens the advertised app's store page, or its web page when no store app can open the deep
     * link. The context may be the application context, so the activity starts in a new task.
     */
    public static void performAdClickAction(Context context, AdModel ad, AdListener listener) {
        // The promotion opens nothing, and onApplicationLeft is not reported for it.
        if (IAP.equals(ad.getAppAdType())) {
            if (listener != null) {
                listener.onAdClick(IAP);
            }
            return;
        }
        String url = ad.getStoreAppUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No handler for the store deep link means the store's web URL is opened instead.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            url = ad.getStoreWebUrl(context);
            intent.setData(Uri.parse(url));
        }
        // Even the web URL may have no handler. The listener is then not told of any click.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("EltariaAds", "No activity for " + url);
            return;
        }
        if (listener != null) {
            // onAdClick receives the URL actually opened, followed by onApplicationLeft.
            listener.onAdClick(url);
            listener.onApplicationLeft();
        }
    }
}
