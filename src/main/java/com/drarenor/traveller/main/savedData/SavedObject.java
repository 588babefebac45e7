/*
 * Wraps either a saved place or a saved route together with a type code, and is built through
 * static factories that set the three fields together. The type code decides which field
 * isSameObject compares: places through SavedPlace.isSamePlace and routes through
 * SavedRoute.isSameRoute. Objects with different codes never match. toString prints the place when
 * there is one, otherwise the route. getSampleObjectsTestData returns six fixed entries for
 * filling a list without stored data.
 */
package com.drarenor.traveller.main.savedData;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class SavedObject {
    /**
     * Set for type 0 and type -1, null for type 1 in the typed factories.
     */
    private SavedPlace savedPlace;
    private SavedRoute savedRoute;

    /*
    * -1 : your location
    *  0 : place
    *  1 : route
    * */
    private int objectType;

    /**
     * Type 0 with no route, so it is compared as a place.
     */
    public static SavedObject createSavedPlaceObject(SavedPlace savedPlace) {
        SavedObject savedObject = new SavedObject();
        savedObject.savedPlace = savedPlace;
        savedObject.savedRoute = null;
        savedObject.objectType = 0;
        return savedObject;
    }

    /**
     * Same shape as a place entry but type -1; isSameObject returns false for two such objects, so
     * they never count as duplicates.
     */
    public static SavedObject createSavedYourLocationObject(SavedPlace savedPlace) {
        SavedObject savedObject = new SavedObject();
        savedObject.savedPlace = savedPlace;
        savedObject.savedRoute = null;
        savedObject.objectType = -1;
        return savedObject;
    }

    public static SavedObject createSavedRouteObject(SavedRoute savedRoute) {
        SavedObject savedObject = new SavedObject();
        savedObject.savedPlace = null;
        savedObject.savedRoute = savedRoute;
        savedObject.objectType = 1;
        return savedObject;
    }

    /**
     * Nothing ties the fields to objectType; callers must pass a place for 0 and a route for 1,
     * because isSameObject picks the field to compare by the code alone.
     */
    public static SavedObject createSavedObject(SavedPlace savedPlace, SavedRoute savedRoute, int objectType) {
        SavedObject savedObject = new SavedObject();
        savedObject.savedPlace = savedPlace;
        savedObject.savedRoute = savedRoute;
        savedObject.objectType = objectType;
        return savedObject;
    }

    /**
     * Builds six entries that alternate place (0) and route (1). The place "G","H","I" is also the
     * start of the third route, so the same place content appears in both kinds.
     */
    public static ArrayList<SavedObject> getSampleObjectsTestData() {
        ArrayList<SavedObject> sampleObjects = new ArrayList<>();

        // Sample test data
        SavedObject savedObject1 = createSavedObject(
                SavedPlace.createPlace("A", "B", "C", new LatLng(12, 15)),
                null, 0
        );
        SavedObject savedObject2 = createSavedObject(
                null,
                SavedRoute.createSavedRoute(
                        SavedPlace.createPlace("A", "B", "C", new LatLng(12, 15)),
                        SavedPlace.createPlace("P", "Q", "R", new LatLng(13, 16)),
                        ""
                ), 1
        );
        SavedObject savedObject3 = createSavedObject(
                SavedPlace.createPlace("G", "H", "I", new LatLng(12, 15)),
                null, 0
        );
        SavedObject savedObject4 = createSavedObject(
                null,
                SavedRoute.createSavedRoute(
                        SavedPlace.createPlace("D", "E", "F", new LatLng(12, 15)),
                        SavedPlace.createPlace("S", "T", "U", new LatLng(13, 16)),
                        ""
                ), 1
        );
        SavedObject savedObject5 = createSavedObject(
                SavedPlace.createPlace("J", "K", "L", new LatLng(12, 15)),
                null, 0
        );
        SavedObject savedObject6 = createSavedObject(
                null,
                SavedRoute.createSavedRoute(
                        SavedPlace.createPlace("G", "H", "I", new LatLng(12, 15)),
                        SavedPlace.createPlace("V", "W", "X", new LatLng(13, 16)),
                        ""
                ), 1
        );
        // Insertion order is kept: place, route, place, route, place, route.
        sampleObjects.add(savedObject1); sampleObjects.add(savedObject2);
        sampleObjects.add(savedObject3); sampleObjects.add(savedObject4);
        sampleObjects.add(savedObject5); sampleObjects.add(savedObject6);
        return sampleObjects;
    }

    public int getObjectType() {
        return objectType;
    }

    public SavedPlace getSavedPlace() {
        return savedPlace;
    }

    public SavedRoute getSavedRoute() {
        return savedRoute;
    }

    /**
     * Changes only the code and leaves both fields as they are, so a caller changing the kind must
     * also set the matching field.
     */
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setSavedPlace(SavedPlace savedPlace) {
        this.savedPlace = savedPlace;
    }

    public void setSavedRoute(SavedRoute savedRoute) {
        this.savedRoute = savedRoute;
    }

    /**
     * Both arguments must be non-null; the codes are compared first, so a place and a route with
     * the same start never match.
     */
    public static boolean isSameObject(SavedObject x, SavedObject y) {
        if ((x.getObjectType() != y.getObjectType())) {
            return false;
        } else if (x.getObjectType() == 0) {
            // Place
            return SavedPlace.isSamePlace(x.getSavedPlace(), y.getSavedPlace());
        } else if (x.getObjectType() == 1) {
            // Route
            return SavedRoute.isSameRoute(x.getSavedRoute(), y.getSavedRoute());
        } else {
            // Reached for type -1 and any other code.
            return false;
        }
    }

    @Override
    public String toString() {
        // The place is checked first, so an object holding both prints as its place.
        if (savedPlace != null) return savedPlace.toString();
        else if (savedRoute != null) return savedRoute.toString();
        else return "No valid place or route";
    }
}
