package com.drarenor.traveller.main;

/**
 * Holds a single resource id that does not fall under views, layouts or strings.
 */
public abstract class MiscResourceIds {

    public static int resourceId = 2131689473;
}
