package com.drarenor.traveller.main;

import java.util.ArrayList;

/**
 * The entries of the home screen's drawer, each with its title and icon.
 */
public enum NavMenu {
    /**
     * The drawer follows declaration order, because getCityMenus walks values(). Reordering the
     * constants reorders the drawer.
     */
    MENU_ABOUT(R.string.menu_about, R.drawable.ic_info_dialog_close),
    MENU_STATIONS(R.string.stations, R.drawable.ic_location_pin_location),
    MENU_GO_PREMIUM(R.string.remove_ads, R.drawable.ic_key),
    MENU_TARIFF(R.string.menu_tariff, R.drawable.ic_title),
    MENU_DEPARTURES(R.string.departures_title, R.drawable.ic_bus_indicator),
    MENU_DIRECTIONS(R.string.action_directions, R.drawable.ic_arrow_forward),
    MENU_TRANSIT_MAPS(R.string.transit_maps, R.drawable.ic_add),
    MENU_OFFLINE_TRANSIT_MAPS(R.string.menu_offline_maps, R.drawable.ic_source_unselected),
    MENU_CLEAR_HISTORY(R.string.menu_clear_history, R.drawable.history),
    MENU_FEEDBACK(R.string.dialogTitle, R.drawable.ic_mail_outline),
    MENU_PRIVACY(R.string.about_privacy, R.drawable.ic_key),
    MENU_RATE_US(R.string.about_rate, R.drawable.about_rate),
    MENU_EXPLORE_MORE(R.string.about_more_apps, R.drawable.about_more_apps),
    MENU_BREAK(R.string.promo_title, R.drawable.promo_icon),
    MENU_SHOW_TUTORIAL(R.string.menu_tutorial, R.drawable.tutorials_orange_steps);

    /**
     * Both fields hold resource ids, not texts or images.
     */
    final int mTitle;
    final int mIcon;

    NavMenu(int title, int icon) {
        mTitle = title;
        mIcon = icon;
    }

    /**
     * The drawer of this city; the purchase entry only while nothing is bought. Privacy choices
     * are offered in the about dialog, where the consent platform asks for them.
     */
    public static ArrayList<NavMenu> getCityMenus(boolean isSkuPurchased) {
        // Each call returns a new list, so a caller may change it freely.
        ArrayList<NavMenu> menus = new ArrayList<>();
        for (NavMenu menu : values()) {
            // MENU_PRIVACY is never listed, and MENU_GO_PREMIUM is dropped once the SKU is bought.
            // The 15 constants give 14 entries, or 13 after a purchase.
            if (menu != MENU_PRIVACY && !(isSkuPurchased && menu == MENU_GO_PREMIUM)) {
                menus.add(menu);
            }
        }
        return menus;
    }
}
