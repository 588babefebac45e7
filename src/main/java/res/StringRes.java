/*
 * Maps each about button, and the promotion title, to a string resource of the app's R class
 * through static, non-final fields.
 */
package res;

import com.drarenor.traveller.main.R;

/**
 * String ids of the about screen's button labels and of the promotion dialog.
 */
public abstract class StringRes {
    public static int email = R.string.about_email;
    public static int link = R.string.about_link;
    public static int web = R.string.about_web;
    public static int store = R.string.about_store;
    public static int license = R.string.about_license;
    public static int share = R.string.about_share;
    public static int changelog = R.string.about_changelog;
    /**
     * phone and privacy have labels but no icon in IconRes.
     */
    public static int phone = R.string.about_phone;
    public static int help = R.string.about_help;
    public static int rate = R.string.about_rate;
    public static int moreApps = R.string.about_more_apps;
    public static int privacy = R.string.about_privacy;
    /**
     * promoTitle is the only entry used outside the about screen.
     */
    public static int promoTitle = R.string.promo_title;
}
