/*
 * Holds one advertised app's details as plain strings, filled from a JSON object by parse or
 * parseAdObject, which differ only in key naming and each return a fresh instance. Getters mostly
 * return fields as stored. getAppRating converts the rating text to a float with a fallback. The
 * two store URL getters turn appUri into a link, passing full http(s) links through and otherwise
 * prefixing a store scheme chosen by AdNetworkUtils.isAmazonDevice.
 */
package com.eltaria.adnetwork.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.eltaria.adnetwork.utils.AdNetworkUtils;

public class AdModel {
    private String appTitle;
    private String appUri;
    private String appDesc;
    private String appIcon;
    private String appHeaderImage;
    private String appBannerBkgImage;
    private String appInterstitialBkgImage;
    /**
     * Kept as raw text from the JSON; only getAppRating turns it into a number.
     */
    private String appRating;
    private String appCountry;
    private String appCity;
    private String appPrice;
    private String appCtaText;
    private String appAdType;
    private String appLanguage;
    private String appStore;
    private String deviceType;
    private String devName;
    private String appFeatures;

    public String getAppAdType() {
        return appAdType;
    }

    public String getAppBannerBkgImage() {
        return appBannerBkgImage;
    }

    public String getAppCity() {
        return appCity;
    }

    public String getAppCountry() {
        return appCountry;
    }

    public String getAppCtaText() {
        return appCtaText;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppFeatures() {
        return appFeatures;
    }

    public String getAppHeaderImage() {
        return appHeaderImage;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppInterstitialBkgImage() {
        return appInterstitialBkgImage;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public String getAppPrice() {
        return appPrice;
    }

    /**
     * Parses the stored text, so "4.5" gives 4.5f. A null, empty or non-numeric value such as
     * "n/a" throws inside the try, and the catch returns 5 instead, so callers never see an
     * exception here.
     */
    public float getAppRating() {
        try {
            return Float.parseFloat(appRating);
        } catch (Exception e) {
            return 5;
        }
    }

    public String getAppStore() {
        return appStore;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppUri() {
        return appUri;
    }

    public String getDevName() {
        return devName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getStoreAppUrl() {
        if (appUri.trim().startsWith("http")) {
            return appUri;
        }
        return (AdNetworkUtils.isAmazonDevice() ? "amzn://apps/android?p=" : "market://details?id=") + appUri;
    }

    /**
     * Same pass-through rule as getStoreAppUrl, but prefixes a browser URL: the Play web details
     * page, or on Amazon devices the prefix returned by AdNetworkUtils.getAmazonStoreWebUrl, which
     * is the only use of context.
     */
    public String getStoreWebUrl(Context context) {
        if (appUri.trim().startsWith("http")) {
            return appUri;
        }
        return (AdNetworkUtils.isAmazonDevice() ? AdNetworkUtils.getAmazonStoreWebUrl(context) : "https://play.google.com/store/apps/details?id=") + appUri;
    }

    /**
     * Reads the snake_case keys into a new AdModel and leaves this instance untouched, so it can
     * be called on any throwaway instance. Every key is read with getString, so the first missing
     * key throws JSONException and no partial model is returned.
     */
    public AdModel parse(JSONObject apiResponse) throws JSONException {
        AdModel adModel = new AdModel();
        adModel.setAppTitle(apiResponse.getString("app_title"));
        adModel.setAppUri(apiResponse.getString("app_uri"));
        adModel.setAppDesc(apiResponse.getString("app_desc"));
        adModel.setAppIcon(apiResponse.getString("app_icon"));
        adModel.setAppHeaderImage(apiResponse.getString("app_header_image"));
        adModel.setAppBannerBkgImage(apiResponse.getString("app_banner_bkg_image"));
        adModel.setAppInterstitialBkgImage(apiResponse.getString("app_interstitial_bkg_image"));
        adModel.setAppRating(apiResponse.getString("app_rating"));
        adModel.setAppCountry(apiResponse.getString("app_country"));
        adModel.setAppCity(apiResponse.getString("app_city"));
        adModel.setAppPrice(apiResponse.getString("app_price"));
        adModel.setAppCtaText(apiResponse.getString("app_cta_text"));
        // The key here is app_type, not app_ad_type, and it feeds appAdType.
        adModel.setAppAdType(apiResponse.getString("app_type"));
        adModel.setAppLanguage(apiResponse.getString("app_language"));
        adModel.setAppStore(apiResponse.getString("app_store"));
        adModel.setDeviceType(apiResponse.getString("device_type"));
        adModel.setDevName(apiResponse.getString("dev_name"));
        adModel.setAppFeatures(apiResponse.getString("app_features"));
        return adModel;
    }

    /**
     * Same field-by-field build as parse, but from camelCase keys that equal the field names, e.g.
     * appAdType rather than app_type. A missing key throws JSONException the same way.
     */
    public AdModel parseAdObject(JSONObject apiResponse) throws JSONException {
        AdModel adModel = new AdModel();
        adModel.setAppTitle(apiResponse.getString("appTitle"));
        adModel.setAppUri(apiResponse.getString("appUri"));
        adModel.setAppDesc(apiResponse.getString("appDesc"));
        adModel.setAppIcon(apiResponse.getString("appIcon"));
        adModel.setAppHeaderImage(apiResponse.getString("appHeaderImage"));
        adModel.setAppBannerBkgImage(apiResponse.getString("appBannerBkgImage"));
        adModel.setAppInterstitialBkgImage(apiResponse.getString("appInterstitialBkgImage"));
        adModel.setAppRating(apiResponse.getString("appRating"));
        adModel.setAppCountry(apiResponse.getString("appCountry"));
        adModel.setAppCity(apiResponse.getString("appCity"));
        adModel.setAppPrice(apiResponse.getString("appPrice"));
        adModel.setAppCtaText(apiResponse.getString("appCtaText"));
        adModel.setAppAdType(apiResponse.getString("appAdType"));
        adModel.setAppLanguage(apiResponse.getString("appLanguage"));
        adModel.setAppStore(apiResponse.getString("appStore"));
        adModel.setDeviceType(apiResponse.getString("deviceType"));
        adModel.setDevName(apiResponse.getString("devName"));
        adModel.setAppFeatures(apiResponse.getString("appFeatures"));
        return adModel;
    }

    public void setAppAdType(String appAdType) {
        this.appAdType = appAdType;
    }

    public void setAppBannerBkgImage(String appBannerBkgImage) {
        this.appBannerBkgImage = appBannerBkgImage;
    }

    public void setAppCity(String appCity) {
        this.appCity = appCity;
    }

    public void setAppCountry(String appCountry) {
        this.appCountry = appCountry;
    }

    public void setAppCtaText(String appCtaText) {
        this.appCtaText = appCtaText;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppFeatures(String appFeatures) {
        this.appFeatures = appFeatures;
    }

    public void setAppHeaderImage(String appHeaderImage) {
        this.appHeaderImage = appHeaderImage;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppInterstitialBkgImage(String appInterstitialBkgImage) {
        this.appInterstitialBkgImage = appInterstitialBkgImage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public void setAppPrice(String appPrice) {
        this.appPrice = appPrice;
    }

    public void setAppRating(String appRating) {
        this.appRating = appRating;
    }

    public void setAppStore(String appStore) {
        this.appStore = appStore;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setAppUri(String appUri) {
        this.appUri = appUri;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
