package about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;

import app.about.AboutBuilder;

import res.IconRes;
import res.StringRes;

/**
 * The maker's about dialog: the app's description over the AboutView that AboutBuilder assembles,
 * with share, store and more-apps buttons, the purchase button while nothing is bought, and the
 * privacy and extra buttons when their listeners are given.
 */
public abstract class AboutDialog {

    /**
     * Builds and shows the dialog, and returns it already on screen. The purchase button needs all
     * three: not a subscription, not premium, and a listener.
     */
    public static AlertDialog show(Activity activity, String appName, String moreAppsSection, String packageName,
                                   String description, int appIconRes, boolean isSubscription, boolean isPremium,
                                   View.OnClickListener iapClick, View.OnClickListener privacyClick,
                                   View.OnClickListener extraClick) {
        AboutBuilder builder = AboutBuilder.create(activity)
                .setAppName(appName)
                .setAppIconRes(appIconRes);
        // Without package info the dialog simply has no version line.
        try {
            builder.setVersionName(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
            // No version line then.
        }
        // The share link and the store button use packageName, which need not be the running
        // package read above.
        builder.addShareButton(builder.getStoreUrl(activity, packageName))
                .addMoreAppsButton(moreAppsSection)
                .addStoreButton(packageName);
        if (!isSubscription && !isPremium && iapClick != null) {
            builder.addButton(IconRes.store, com.eltaria.adnetwork.R.string.eltaria_iap_ad_title, iapClick);
        }
        builder.addExtraButton(IconRes.license, StringRes.privacy, privacyClick)
                .addHelpButton(extraClick);
        // The OK button has no listener, so it only dismisses the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(description)
                .setView(builder.build())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
