/*
 * Fetches a JSON list of ads with Volley, turns each entry into an AdModel, and fills the first
 * one into either a NativeAdView or a custom View. loadAds clears the loaded flag and sends a GET
 * request. On the response, the list is parsed, installed apps are optionally dropped, and setUp
 * runs. setUp checks the ad's fields, binds the text at once and loads the icon and header image
 * through Glide. The listener hears onAdLoaded when the images are ready, or onAdLoadFailed. The
 * view setters are read only when the response arrives, so they must be called before that.
 */
package com.eltaria.adnetwork;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import com.eltaria.adnetwork.helper.EltariaAds;
import com.eltaria.adnetwork.listener.AdListener;
import com.eltaria.adnetwork.model.AdModel;
import com.eltaria.adnetwork.model.NativeAdView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;


import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * NativeAds fills either a {@link NativeAdView} or a custom View, both passed through setNativeAdView(),
 * with the data of the first ad returned by the server.
 */

public class NativeAds {

    private final Context mContext;
    private NativeAdView nativeAdView;
    private String jsonRawResponse = "";
    /**
     * Set to true only inside a Glide success callback and cleared by loadAds, so it reports the
     * most recent load.
     */
    private boolean isAdLoaded = false;
    /**
     * Read for every parsed ad while a response is handled, so changing it affects only responses
     * that arrive afterwards.
     */
    private boolean hideIfAppInstalled = false;
    private String TAG = this.getClass().getSimpleName();

    private AdListener mNativeAdListener;
    /**
     * Used only when nativeAdView is null; if both are set, the NativeAdView wins.
     */
    private View customNativeView;

    public NativeAds(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Each call builds a new request queue, stopped once the answer arrives. setUp runs inside the
     * try, so its argument checks and the missing-view NullPointerException reach onAdLoadFailed
     * with their messages.
     */
    private void requestEltariaAd() {
        // Each call gets its own queue, and both listeners stop it so no queue stays running after
        // one answer.
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, EltariaAds.getAdRequestUrl(mContext),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                // optJSONArray gives null when "apps" is missing; the length() call then throws
                // inside the try and is reported through onAdLoadFailed.
                JSONArray ad_collections = response.optJSONArray("apps");
                AdModel responseObject = new AdModel();
                List<AdModel> responses = new ArrayList<>();
                try {
                    for (int i = 0; i < ad_collections.length(); i++) {
                        // getJSONObject throws if an element is not an object, which fails the
                        // whole load rather than skipping that entry.
                        AdModel ad = responseObject.parseAdObject(ad_collections.getJSONObject(i));
                        // An app that is installed already is skipped when hideIfAppInstalled is set.
                        if (!hideIfAppInstalled || !EltariaAds.isInstalled(mContext, ad.getAppUri())) {
                            responses.add(ad);
                        }
                    }
                    // Example: three apps are returned, two are installed and hiding is on, so
                    // setUp receives one ad. If all are filtered out, setUp gets an empty list and
                    // no callback fires.
                    setUp(responses);

                } catch (Exception e) {
                    if (mNativeAdListener != null) {
                        mNativeAdListener.onAdLoadFailed(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (mNativeAdListener != null) {
                    mNativeAdListener.onAdLoadFailed(error.getMessage());
                }
                Log.d(TAG, "request returned error: " + error.getMessage());
            }
        });
        // 5000 ms timeout and zero retries, so the backoff multiplier never comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        requestQueue.add(request);
    }

    /**
     * This is layout specific. setUp(), based on the layout inflated from the XML, inflates the
     * Ad data from the Model class to the views.
     */
    @SuppressLint("NewApi")
    private void setUp(List<AdModel> ads) {
        // An empty list touches no views, fires no callback and leaves isAdLoaded false.
        if (ads.size() > 0) {

            TextView eltariaAppTitle;
            TextView eltariaAppDesc;
            TextView eltariaAppPrice;
            View eltariaAppCta;
            ImageView eltariaAppIcon;
            ImageView eltaria_app_header_image;
            RatingBar eltariaAppRating;

            AdModel assetsObject = ads.get(0);

            //first check if NativeAdView is used
            if(nativeAdView != null) {
                // The title and description views are used later without a null check; if either
                // is null, the NullPointerException is reported as a load failure.
                eltariaAppTitle = nativeAdView.getTitleView();
                eltariaAppDesc = nativeAdView.getDescriptionView();
                eltariaAppPrice = nativeAdView.getPriceView();
                eltariaAppCta = nativeAdView.getCallToActionView();
                eltariaAppIcon = nativeAdView.getIconView();
                eltaria_app_header_image = nativeAdView.getHeaderImageView();
                eltariaAppRating = nativeAdView.getRatingsView();
            } else {
                if(customNativeView != null) {
                    eltariaAppTitle = customNativeView.findViewById(R.id.eltaria_native_ad_title);
                    eltariaAppDesc = customNativeView.findViewById(R.id.eltaria_native_ad_description);
                    eltariaAppPrice = customNativeView.findViewById(R.id.eltaria_native_ad_price);
                    eltariaAppCta = customNativeView.findViewById(R.id.eltaria_native_ad_cta);
                    eltariaAppIcon = customNativeView.findViewById(R.id.eltaria_native_ad_app_icon);
                    eltariaAppRating = customNativeView.findViewById(R.id.eltaria_native_ad_rating);
                    // A custom View has no header slot, but a header URL is still downloaded and
                    // still decides when the ad counts as loaded.
                    eltaria_app_header_image = null;
                } else {
                    // This is thrown only after a non-empty response, so a missing view shows up
                    // as onAdLoadFailed rather than at setNativeAdView time.
                    throw new NullPointerException("NativeAdView is Null. Either pass HouseAdsNativeView or a View in setNativeAdView()");
                }
            }

            // Final copies so the Glide callbacks below can capture them.
            final ImageView icon = eltariaAppIcon;
            final ImageView headerImage = eltaria_app_header_image;

            //basic checks
            if(assetsObject.getAppIcon().trim().equals("") || !assetsObject.getAppIcon().trim().contains("http")) {
                throw new IllegalArgumentException("Icon URL should not be Null or Blank & should start with \"http\"");
            } else if(!assetsObject.getAppHeaderImage().trim().equals("") && !assetsObject.getAppHeaderImage().trim().contains("http")) {
                throw new IllegalArgumentException("Header Image URL should start with \"http\"");
            } else if(assetsObject.getAppTitle().trim().equals("") || assetsObject.getAppDesc().trim().equals("")) {
                throw new IllegalArgumentException("Title & description should not be Null or Blank.");
            }

            //asset loading: without a header image, the ad counts as loaded once the icon is ready
            Glide.with(mContext).
                    asBitmap().load(assetsObject.getAppIcon()).
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            icon.setImageBitmap(resource);
                            icon.setContentDescription(assetsObject.getAppTitle());
                            // With a header URL, the icon alone does not signal loaded; the header
                            // callback does. This way onAdLoaded fires once in either case.
                            if(assetsObject.getAppHeaderImage().trim().equals("")) {
                                isAdLoaded = true;
                                if(mNativeAdListener != null) {
                                    mNativeAdListener.onAdLoaded();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if(mNativeAdListener != null) {
                                mNativeAdListener.onAdLoadFailed("The ad icon could not be loaded");
                            }
                        }
                    });

            // The header download runs alongside the icon download. When a header URL is given,
            // only this callback sets isAdLoaded.
            if(!assetsObject.getAppHeaderImage().trim().equals("")) {
                Glide.with(mContext).
                        asBitmap().load(assetsObject.getAppHeaderImage()).
                        into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                isAdLoaded = true;
                                if(headerImage != null)
                                    headerImage.setImageBitmap(resource);
                                if(mNativeAdListener != null) {
                                    mNativeAdListener.onAdLoaded();
                                }
                            }
                        });
            }

            // Text is bound right away, before either image arrives.
            eltariaAppTitle.setText(assetsObject.getAppTitle());
            eltariaAppDesc.setText(assetsObject.getAppDesc());

            // Example: a price of "1.99" shows as "Price: 1.99". An empty price leaves the view's
            // existing text unchanged.
            if(eltariaAppPrice != null && !assetsObject.getAppPrice().trim().equals("")) {
                eltariaAppPrice.setText(String.format("Price: %s", assetsObject.getAppPrice()));
            }

            // A rating of 0 leaves the bar at whatever value the layout gave it.
            if(eltariaAppRating != null && assetsObject.getAppRating() != 0.0f) {
                eltariaAppRating.setRating(assetsObject.getAppRating());
            }

            if(eltariaAppCta != null) {
                // Button extends TextView, so a Button passes both this test and the one below.
                if(eltariaAppCta instanceof TextView) {
                    ((TextView) eltariaAppCta).setText(assetsObject.getAppCtaText());
                }
                if(eltariaAppCta instanceof Button) {
                    ((Button) eltariaAppCta).setText(assetsObject.getAppCtaText());
                }
                // Any CTA that is a TextView, Button included, is accepted; other View types go to
                // the exception below.
                if(eltariaAppCta instanceof TextView) {
                    eltariaAppCta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Uses the constructor's Context and the listener field as they are at
                            // click time.
                            EltariaAds.performAdClickAction(mContext, assetsObject, mNativeAdListener);
                        }
                    });
                } else {
                    // This is thrown after the text is bound and the image loads have started;
                    // those loads keep running while the caller's catch reports onAdLoadFailed.
                    throw new IllegalArgumentException("Call to Action View must be either a Button or a TextView");
                }
            }

        }
    }

    /**
     * Takes effect only when the next response is parsed, so it belongs before loadAds.
     */
    public void hideIfAppInstalled(boolean hideIfAppInstalled) {
        this.hideIfAppInstalled = hideIfAppInstalled;
    }

    /**
     *
     * @return boolean value if ad loaded or not
     */
    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    /**
     * call this method to make an Ad Request.
     */
    public void loadAds() {
        // Cleared before the request so isAdLoaded does not report an earlier ad while this one
        // loads.
        isAdLoaded = false;
        requestEltariaAd();
    }

    /**
     * Sets a callback listener by the {@link AdListener} interface
     */
    public void setNativeAdListener(AdListener adListener) {
        // The field is read when each callback runs, so a listener set after loadAds still gets
        // callbacks that fire later.
        mNativeAdListener = adListener;
    }


    /**
     * Sets the {@link NativeAdView} whose views are filled with the ad data. Call this method
     * before {@link #loadAds()}
     */
    public void setNativeAdView(NativeAdView customLayout) {
        // When this is non-null it takes priority over any View given to the other overload.
        nativeAdView = customLayout;
    }

    /**
     * Sets a custom View whose child views are filled with the ad data. Call this method
     * before {@link #loadAds()}
     */
    public void setNativeAdView(View adView) {
        // The View must hold the eltaria_native_ad title, description and app icon children.
        // Price, rating and cta may be absent.
        customNativeView = adView;
    }
}
