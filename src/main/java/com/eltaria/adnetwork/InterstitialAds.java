package com.eltaria.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import com.eltaria.adnetwork.helper.EltariaAds;
import com.eltaria.adnetwork.listener.AdListener;
import com.eltaria.adnetwork.model.AdModel;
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
 * InterstitialAds displays Ads in a full screen activity.
 * In order to display InterstitialAds, make sure you load AD before you try to show Ad. Use {@link #isAdLoaded()} to
 * make sure that ad is Loaded and ready to show.
 * Image for the InterstitialAds is loaded asynchronously using Glide library.
 */

public class InterstitialAds {

    private final Context mContext;
    /**
     * Ad state is static, so every instance and InterstitialActivity share it. The activity is
     * started with no extras and reads the ad from these fields. A new load replaces what an
     * earlier one set.
     */
    private static Bitmap iconBitmap;
    private static boolean isAdLoaded;
    private String TAG = this.getClass().getSimpleName();

    private static String packageName;
    private static AdModel interstitialModal;
    private static AdListener mAdListener;

    public InterstitialAds(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only the first ad is kept. An empty list changes nothing and fires no callback. The ad
     * counts as loaded only in the icon callback; if the icon fails to load, isAdLoaded stays
     * false and onAdLoadFailed fires.
     */
    private void readyAd(List<AdModel> ads) {
        if (ads.size() > 0) {
            interstitialModal = ads.get(0);

            //asset loading out of which icon is that critical one that we need to wait because it doubles
            //up as clickable view and CTA
            Glide.with(mContext).
                    asBitmap().load(interstitialModal.getAppIcon()).
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            iconBitmap = resource;
                            isAdLoaded = true;
                            if (mAdListener != null) {
                                mAdListener.onAdLoaded();
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            if (mAdListener != null) {
                                mAdListener.onAdLoadFailed("The ad icon could not be loaded");
                            }
                        }
                    });

            packageName = interstitialModal.getAppUri();
        }
    }


    /**
     * Each call builds a new request queue, stopped once the answer arrives. readyAd runs inside
     * the try, so exceptions it throws reach onAdLoadFailed the same way parse errors do.
     */
    private void requestEltariaAd() {
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, EltariaAds.getAdRequestUrl(mContext),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                JSONArray ad_collections = response.optJSONArray("apps");
                AdModel responseObject = new AdModel();
                List<AdModel> responses = new ArrayList<>();
                try {
                    for (int i = 0; i < ad_collections.length(); i++) {
                        responses.add(responseObject.parseAdObject(ad_collections.getJSONObject(i)));
                    }
                    readyAd(responses);

                } catch (Exception e) {
                    if (mAdListener != null) {
                        mAdListener.onAdLoadFailed(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (mAdListener != null) {
                    mAdListener.onAdLoadFailed(error.getMessage());
                }
                Log.d(TAG, "request returned error: " + error.getMessage());
            }
        });
        // 5000 ms timeout, 0 retries and a backoff multiplier of 0 mean a single attempt, after
        // which the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0F));
        requestQueue.add(request);
    }

    /**
     * Sanity check to verify if Interstitial Ad is loaded
     *
     * @return boolean value - if the ad is ready or not
     */
    public boolean isAdLoaded() {
        // This becomes true only in the icon callback and turns false again when the ad is
        // clicked, closed with the button or closed with back.
        return isAdLoaded;
    }

    /**
     * call this method to make an Ad Request.
     */
    public void loadAd() {
        requestEltariaAd();
    }

    /**
     * Sets a callback listener by the {@link AdListener} interface
     */
    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Call this method to show Interstitial ad
     * assuming {@link #isAdLoaded()} is true
     */
    public void show() {
        // A load must have succeeded first, because InterstitialActivity dereferences the static
        // ad in onCreate. Exceptions from starting the activity are only logged, and no listener
        // callback reports them.
        try {
            Intent intent = new Intent(mContext, InterstitialActivity.class);
            mContext.startActivity(intent);
            // Passing 0 for both animations turns off the open transition. Other contexts get the
            // default one.
            if (mContext instanceof AppCompatActivity) {
                ((AppCompatActivity) mContext).overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error showing interstitial ad: " + e.getMessage());
        }
    }

    /**
     * Like any Activity, it must be declared in the host manifest before it can be started.
     */
    public static class InterstitialActivity extends Activity {

        private Context mAdContext;

        /**
         * The flag is cleared before the click action so the used ad no longer reports as ready.
         * The activity then closes.
         */
        private void performCta() {
            isAdLoaded = false;
            EltariaAds.performAdClickAction(mAdContext, interstitialModal, mAdListener);
            finish();
        }

        @Override
        public void onBackPressed() {
            // The state is reset and the close reported before super finishes the activity.
            isAdLoaded = false;
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
            super.onBackPressed();
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This fires before the layout is set and once per onCreate, so a recreated activity
            // reports it again.
            if (mAdListener != null) {
                mAdListener.onAdShown();
            }
            setContentView(R.layout.eltaria_interstitial_ad);
            // The application context outlives this activity and is what performCta hands to the
            // click action.
            mAdContext = getApplicationContext();
            LinearLayout interstitialAdView = findViewById(R.id.eltaria_interstitial_adView);
            ImageView interstitialAdIcon = findViewById(R.id.eltaria_interstitial_ad_icon);
            ImageButton interstitialCloseBtn = findViewById(R.id.eltaria_interstitial_ad_button_close);
            Button interstitialAdCta = findViewById(R.id.eltaria_interstitial_ad_actionButton);
            TextView eltaria_interstitial_ad_title = findViewById(R.id.eltaria_interstitial_ad_title);
            TextView eltaria_interstitial_ad_desc = findViewById(R.id.eltaria_interstitial_ad_desc);
            TextView eltaria_interstitial_ad_features = findViewById(R.id.eltaria_interstitial_ad_features);
            RatingBar eltaria_interstitial_ad_rating = findViewById(R.id.eltaria_interstitial_ad_rating);

            eltaria_interstitial_ad_title.setText(interstitialModal.getAppTitle());
            eltaria_interstitial_ad_desc.setText(interstitialModal.getAppDesc());
            eltaria_interstitial_ad_features.setText(interstitialModal.getAppFeatures());
            // getAppCtaText must not return null here.
            interstitialAdCta.setText(interstitialModal.getAppCtaText().toUpperCase());

            // Glide is bound to this activity, so the background load follows its lifecycle. The
            // icon instead reuses the bitmap fetched during loading.
            Glide.with(this).
                    asBitmap().
                    load(interstitialModal.getAppInterstitialBkgImage()).
                    into(
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                                    interstitialAdView.setBackground(drawable);
                                }
                            }
                    );

            // A rating of exactly 0 means the bar is hidden.
            if (interstitialModal.getAppRating() != 0.0f) {
                eltaria_interstitial_ad_rating.setRating(interstitialModal.getAppRating());
            } else {
                //no rating. Just remove the RatingBar view from the layout
                eltaria_interstitial_ad_rating.setVisibility(View.GONE);
            }

            // The bitmap from loading is shown directly, with no second request.
            interstitialAdIcon.setImageBitmap(iconBitmap);

            interstitialAdIcon.setContentDescription(interstitialModal.getAppTitle());

            interstitialAdIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performCta();
                }
            });

            interstitialCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    isAdLoaded = false;
                    if (mAdListener != null) {
                        mAdListener.onAdClosed();
                    }
                }
            });

            interstitialAdCta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performCta();
                }
            });

            // The call to action gets the initial focus, so key navigation starts on it.
            interstitialAdCta.requestFocus();
        }
    }
}
