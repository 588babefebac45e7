/*
 * Robolectric tests of the interstitial, native and banner house ads, which load their ads from
 * the local server. One AdListener records each callback as a short string in events, and each
 * test compares that list with the expected order. setUp starts the server and a bare
 * AppCompatActivity host, and tearDown resets Glide between tests.
 */
package com.eltaria.adnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.eltaria.adnetwork.listener.AdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.Support;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private AppCompatActivity activity;
    private InterstitialAds interstitial;
    private final List<String> events = new ArrayList<>();
    private final AdListener recorder = new AdListener() {
        // For the interstitial, "loaded" is recorded only if isAdLoaded is already true when the
        // callback fires, and "not ready" otherwise. For the other formats interstitial stays
        // null, so "loaded" is always recorded.
        public void onAdLoaded() { events.add(interstitial == null || interstitial.isAdLoaded() ? "loaded" : "not ready"); }
        public void onAdClick(String uri) { events.add("click " + uri); }
        public void onAdLoadFailed(String error) { events.add("failed"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdShown() { events.add("shown"); }
        public void onApplicationLeft() { events.add("left"); }
    };

    @Before
    public void setUp() {
        Support.startServer();
        // The host activity has no layout, so the banner tests set one themselves.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Glide is a process-wide singleton, while each test gets a new application.
        Glide.tearDown();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void interstitialShowsTheFirstAdAndReportsItsClose() {
        InterstitialAds ads = interstitial = new InterstitialAds(activity);
        ads.setAdListener(recorder);
        ads.loadAd();
        // Loading runs in the background, so the test polls isAdLoaded before calling show.
        Support.until(ads::isAdLoaded);
        ads.show();
        // show starts a separate activity, which is built from that intent so its views can be
        // read and clicked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        InterstitialAds.InterstitialActivity shown =
                Robolectric.buildActivity(InterstitialAds.InterstitialActivity.class, started).setup().get();
        View root = shown.getWindow().getDecorView();
        assertEquals("Wordlet", text(root, R.id.eltaria_interstitial_ad_title));
        assertEquals("INSTALL", text(root, R.id.eltaria_interstitial_ad_actionButton));
        root.findViewById(R.id.eltaria_interstitial_ad_button_close).performClick();
        // Close is the last event recorded, and afterwards the ad no longer counts as loaded, so
        // it has to be loaded again before the next show.
        assertEquals(List.of("loaded", "shown", "closed"), events);
        assertFalse(ads.isAdLoaded());
    }

    @Test
    public void nativeAdFillsItsViewAndOpensTheStorePage() {
        View view = LayoutInflater.from(activity).inflate(R.layout.eltaria_native_ad_view, null);
        NativeAds ads = new NativeAds(activity);
        ads.setNativeAdView(view);
        ads.setNativeAdListener(recorder);
        ads.loadAds();
        Support.until(ads::isAdLoaded);
        assertEquals("Wordlet", text(view, R.id.eltaria_native_ad_title));
        assertEquals("Price: Free", text(view, R.id.eltaria_native_ad_price));
        view.findViewById(R.id.eltaria_native_ad_cta).performClick();
        // The call-to-action opens this store address. The listener gets the same address in
        // "click", followed by "left".
        String web = "https://play.google.com/store/apps/details?id=com.navwonders.wordlet";
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(List.of("loaded", "click " + web, "left"), events);
    }

    @Test
    public void bannerReportsLoadedOrFailed() {
        activity.setContentView(R.layout.eltaria_banner_ad_view);
        BannerAds banner = new BannerAds(activity);
        banner.setBannerAdListener(recorder);
        banner.loadAds(true, true);
        Support.until(() -> !events.isEmpty());
        assertEquals(List.of("loaded"), events);
        assertEquals("Wordlet", text(activity.getWindow().getDecorView(), R.id.eltaria_bannerAd_title));

        // Clearing the list keeps the first banner's events out of the second half's assert.
        events.clear();
        // A section name with no ads gives a single "failed" event instead of "loaded".
        BannerAds empty = new BannerAds(activity, "NoSuchSection");
        empty.setBannerAdListener(recorder);
        empty.loadAds(true, false);
        Support.until(() -> !events.isEmpty());
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void bannerLeavesTheRemoveAdsPromotionToTheHost() {
        activity.setContentView(R.layout.eltaria_banner_ad_view);
        // With the advertised package installed, the banner click reports "click iap" and starts
        // no activity, as the two asserts check.
        Support.installApp(activity.getPackageManager(), "com.navwonders.wordlet");
        BannerAds banner = new BannerAds(activity);
        banner.setBannerAdListener(recorder);
        banner.loadAds(true, true);
        Support.until(() -> !events.isEmpty());
        activity.findViewById(R.id.eltaria_bannerAdView).performClick();
        assertEquals(List.of("loaded", "click iap"), events);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
