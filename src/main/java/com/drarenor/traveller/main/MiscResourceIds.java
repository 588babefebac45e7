package com.drarenor.traveller.main;

/**
 * Holds the home screen's menu id, which does not fall under views, layouts or strings.
 */
public abstract class MiscResourceIds {

    public static int homeMenu = R.menu.home_menu;
}
