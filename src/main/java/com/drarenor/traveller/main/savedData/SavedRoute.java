/*
 * Pairs a start place and an end place with an optional alias that is shown as the route's title.
 * The static and instance factories build routes, and isSameRoute compares two routes place by
 * place through SavedPlace.isSamePlace. The adapter shows the start and end names when the alias
 * is null or empty, and the alias otherwise.
 */
package com.drarenor.traveller.main.savedData;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class SavedRoute {
    private SavedPlace startPlace;
    private SavedPlace endPlace;
    /**
     * Starts as ""; when it is empty or null, the adapter's row shows the start and end names
     * instead.
     */
    private String alias = "";

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public SavedPlace getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(SavedPlace startPlace) {
        this.startPlace = startPlace;
    }

    public SavedPlace getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(SavedPlace endPlace) {
        this.endPlace = endPlace;
    }

    /**
     * Changes the given route and returns the same instance rather than a copy.
     */
    public static SavedRoute addAliasToSavedRoute(SavedRoute route, String alias) {
        route.setAlias(alias);
        return route;
    }

    /**** Factory Methods ****/
    public static SavedRoute createSavedRoute(SavedPlace startPlace, SavedPlace endPlace, String alias) {
        SavedRoute route = new SavedRoute();
        route.startPlace = startPlace;
        route.endPlace = endPlace;
        route.alias = alias;
        return route;
    }

    /**
     * Ignores the instance it is called on and returns a new route whose alias stays "".
     */
    public SavedRoute createRoute(SavedPlace startPlace, SavedPlace endPlace) {
        SavedRoute route = new SavedRoute();
        route.startPlace = startPlace;
        route.endPlace = endPlace;
        return route;
    }
    /**** END OF Factory Methods ****/

    /**** Static Functions ****/
    public static boolean isSameRoute(SavedRoute route1, SavedRoute route2) {
        // Direction matters: a route from A to B does not match a route from B to A. Aliases are
        // not compared.
        return SavedPlace.isSamePlace(route1.getStartPlace(), route2.getStartPlace())
            && SavedPlace.isSamePlace(route1.getEndPlace(), route2.getEndPlace());
    }
    /**** END OF Static Functions ****/

    /**** TEST DATA ****/
    public static ArrayList<SavedRoute> getSampleRoutesTestData() {
        // Six routes, where the last three repeat the first three.
        ArrayList<SavedRoute> list = new ArrayList<>();
        list.add(createSavedRoute(SavedPlace.createPlace("A", "B", "C", new LatLng(12.0, 15.0)),
                SavedPlace.createPlace("P", "Q", "R", new LatLng(13.0, 16.0)), ""));
        list.add(createSavedRoute(SavedPlace.createPlace("D", "E", "F", new LatLng(12.0, 15.0)),
                SavedPlace.createPlace("S", "T", "U", new LatLng(13.0, 16.0)), ""));
        list.add(createSavedRoute(SavedPlace.createPlace("G", "H", "I", new LatLng(12.0, 15.0)),
                SavedPlace.createPlace("V", "W", "X", new LatLng(13.0, 16.0)), ""));
        list.add(createSavedRoute(SavedPlace.createPlace("A", "B", "C", new LatLng(12.0, 15.0)),
                SavedPlace.createPlace("P", "Q", "R", new LatLng(13.0, 16.0)), ""));
        list.add(createSavedRoute(SavedPlace.createPlace("D", "E", "F", new LatLng(12.0, 15.0)),
                SavedPlace.createPlace("S", "T", "U", new LatLng(13.0, 16.0)), ""));
        list.add(createSavedRoute(SavedPlace.createPlace("G", "H", "I", new LatLng(12.0, 15.0)),
                SavedPlace.createPlace("V", "W", "X", new LatLng(13.0, 16.0)), ""));
        return list;
    }
    /**** END OF TEST DATA ****/

    @Override
    public String toString() {
        // Calls toString on both places directly, so a route whose start or end place is null
        // throws a NullPointerException here.
        return String.format("SavedRoute [Start Place=%s; End Place=%s, Alias=%s]", startPlace.toString(), endPlace.toString(), alias);
    }
}
