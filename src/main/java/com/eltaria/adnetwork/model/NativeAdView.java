/*
 * Holds the views of a host's native-ad layout so the ad code can reach each slot through one
 * object. The constructor takes all seven views at once, and each getter returns its field
 * unchanged, with no checks or copies.
 */
package com.eltaria.adnetwork.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The views of a host's own native-ad layout that NativeAds fills. Price, call to action, header
 * image and rating may be null.
 */
public class NativeAdView {
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView priceView;
    private final View callToActionView;
    private final ImageView iconView;
    private final ImageView headerImageView;
    private final RatingBar ratingsView;

    /**
     * Order matters because several parameters share a type: title, description and price are all
     * TextViews, and icon and header image are both ImageViews. Swapping two of the same type
     * still compiles but fills the wrong view.
     */
    public NativeAdView(TextView titleView, TextView descriptionView, TextView priceView,
                        View callToActionView, ImageView iconView, ImageView headerImageView,
                        RatingBar ratingsView) {
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.priceView = priceView;
        this.callToActionView = callToActionView;
        this.iconView = iconView;
        this.headerImageView = headerImageView;
        this.ratingsView = ratingsView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public TextView getPriceView() {
        return priceView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getHeaderImageView() {
        return headerImageView;
    }

    public RatingBar getRatingsView() {
        return ratingsView;
    }
}
