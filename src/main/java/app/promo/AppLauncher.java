/*
 * Builds a promotional SweetAlert dialog for another app and wires its two buttons: confirm
 * launches that app if possible, otherwise opens its store page, and cancel opens the developer's
 * other apps. All members are static and share no state.
 */
package app.promo;

import android.content.Context;
import android.content.Intent;

import com.eltaria.apputils.AppUtils;

import res.DrawableRes;
import res.StringRes;

import cn.pedant.SweetAlert.SweetAlertDialog;

public abstract class AppLauncher {

    private static void openDeveloperApps(Context context, String appId, String developerName){
        AppUtils.openMoreFromDeveloper(context, appId, developerName, null);
    }

    /**
     * Only constructs the dialog; the caller must call show() on the result. appId and
     * developerName feed only the cancel path, appPkgName only the confirm path.
     */
    public static SweetAlertDialog buildGameNotification(final Context context, final String appId, final String developerName, final String appPkgName){
        return new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
                .setCustomImage(DrawableRes.promoIcon)
                .setTitleText(context.getString(StringRes.promoTitle))
                .setContentText("While waiting for your departure, play a quick game.")
                .setConfirmText("Open")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog builder) {
                        // Each listener dismisses the dialog before navigating so it does not stay
                        // open over the next screen.
                        builder.dismiss();
                        launchOrOpenStore(context, appPkgName);
                    }
                })
                .setCancelText("Show more")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog builder) {
                        builder.dismiss();
                        openDeveloperApps(context, appId, developerName);
                    }
                });
    }

    public static void launchOrOpenStore(Context context, String packageName){
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        // The package manager returns null when the package is not installed or has no launcher
        // activity, so that case falls back to the store details page.
        if (launchIntent != null)
            context.startActivity(launchIntent);

        else AppUtils.sendToStoreDetailsPage(context, packageName);
    }
}
