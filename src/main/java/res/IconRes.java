/*
 * Points each about button at a drawable of the app's R class through static, non-final fields.
 */
package res;

import com.drarenor.traveller.main.R;

/**
 * Drawable ids of the about screen's button icons.
 */
public abstract class IconRes {
    /**
     * Unlike StringRes, there is no phone or privacy entry here.
     */
    public static int email = R.drawable.ic_mail_outline;
    public static int link = R.drawable.about_link;
    public static int web = R.drawable.about_web;
    public static int store = R.drawable.about_store;
    public static int license = R.drawable.about_license;
    public static int share = R.drawable.about_share;
    public static int changelog = R.drawable.about_changelog;
    public static int help = R.drawable.about_help;
    public static int rate = R.drawable.about_rate;
    public static int moreApps = R.drawable.about_more_apps;
}
