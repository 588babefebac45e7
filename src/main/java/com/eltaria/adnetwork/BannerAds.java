package com.eltaria.adnetwork;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.eltaria.adnetwork.helper.EltariaAds;
import com.eltaria.adnetwork.listener.AdListener;
import com.eltaria.adnetwork.model.AdModel;

import gifdecoder.GifStreamDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BannerAds fills the banner views of the eltaria_banner_ad_view layout that the activity holds
 * with the first suitable ad of the list, and reports loaded or failed to its listener.
 */
public class BannerAds {

    private final Activity mActivity;
    private final String mSection;
    private AdListener mBannerAdListener;

    /**
     * Without a section the request carries no query string.
     */
    public BannerAds(Activity activity) {
        this(activity, null);
    }

    /**
     * The section names the group of the maker's apps that the banner promotes.
     */
    public BannerAds(Activity activity, String section) {
        mActivity = activity;
        mSection = section;
    }

    public void setBannerAdListener(AdListener adListener) {
        mBannerAdListener = adListener;
    }

    /**
     * Requests the ad list. Ads of apps already installed are skipped when hideIfAppInstalled is
     * set, and the "remove ads" promotion is only taken when showIapAd is set.
     */
    public void loadAds(final boolean hideIfAppInstalled, final boolean showIapAd) {
        // Each load builds its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
        String url = EltariaAds.getAdRequestUrl(mActivity);
        if (mSection != null) {
            // The section is appended as the only query parameter, unencoded, so the base URL must
            // have no query of its own.
            url += "?section=" + mSection;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    //the first ad of the list that may show fills the banner
                    AdModel ad = pickAd(response.getJSONArray("apps"), hideIfAppInstalled, showIapAd);
                    // Null means no entry of the list qualified.
                    if (ad == null) {
                        onFailed("No ad to show");
                    } else {
                        showAd(ad);
                    }
                } catch (JSONException e) {
                    onFailed(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFailed(error.getMessage());
            }
        });
        // 5000 ms timeout, 0 retries and a backoff multiplier of 0 mean a single attempt, after
        // which the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        requestQueue.add(request);
    }

    /**
     * The first ad that may show: the "remove ads" promotion only when showIapAd is set, an app's
     * ad only when hideIfAppInstalled is unset or the app is not installed.
     */
    private AdModel pickAd(JSONArray apps, boolean hideIfAppInstalled, boolean showIapAd) throws JSONException {
        // The server's order decides, and the first qualifying entry wins.
        for (int i = 0; i < apps.length(); i++) {
            AdModel ad = new AdModel().parseAdObject(apps.getJSONObject(i));
            // The purchase promotion never counts as an installable app. Without showIapAd it is
            // skipped outright.
            if (EltariaAds.IAP.equals(ad.getAppAdType())) {
                if (showIapAd) {
                    return ad;
                }
            } else if (!hideIfAppInstalled || !EltariaAds.isInstalled(mActivity, ad.getAppUri())) {
                return ad;
            }
        }
        return null;
    }

    private void showAd(final AdModel ad) {
        // All banner views must be in the activity's layout, since each is looked up there.
        View banner = mActivity.findViewById(R.id.eltaria_bannerAdView);
        ImageView icon = mActivity.findViewById(R.id.eltaria_bannerAd_app_icon);
        ((TextView) mActivity.findViewById(R.id.eltaria_bannerAd_title)).setText(ad.getAppTitle());
        ((TextView) mActivity.findViewById(R.id.eltaria_bannerAd_description)).setText(ad.getAppDesc());
        ((TextView) mActivity.findViewById(R.id.eltaria_bannerAd_price)).setText(ad.getAppPrice());
        RatingBar rating = mActivity.findViewById(R.id.eltaria_bannerAd_rating);
        rating.setRating(ad.getAppRating());
        // A rating of 0 hides the rating bar.
        rating.setVisibility(ad.getAppRating() != 0.0f ? View.VISIBLE : View.GONE);
        //the icon may be an animated GIF, which the maker's decoder reads
        if (!ad.getAppIcon().trim().isEmpty()) {
            // The decoder is registered before Glide loads, on each ad shown.
            GifStreamDecoder.register(mActivity);
            // A blank icon URL skips loading, so the view keeps whatever icon it had.
            Glide.with(mActivity).load(ad.getAppIcon()).into(icon);
        }
        //a click on the banner performs the ad's action
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EltariaAds.performAdClickAction(mActivity, ad, mBannerAdListener);
            }
        });
        // The banner becomes visible only after every view is filled.
        banner.setVisibility(View.VISIBLE);
        // The listener is optional, and loaded is reported after the banner shows.
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdLoaded();
        }
    }

    /**
     * Without a listener a failure passes silently, and the banner's visibility is left as it was.
     */
    private void onFailed(String error) {
        if (mBannerAdListener != null) {
            mBannerAdListener.onAdLoadFailed(error);
        }
    }
}
