/*
 * Holds one saved location: its name, address, place id, coordinates, a user alias and a
 * SavedPlaceType. The type decides what the accessors return. getAlias and getSearchDisplayAddress
 * replace the label with the home or work string, the custom alias, or the name, and getAddress
 * adds the name in front of the address for every type but NONE. Static helpers build places,
 * check that a place has enough data, and compare two places; isSamePlace relies on getName and
 * getAddress, so the type also affects comparisons.
 */
package com.drarenor.traveller.main.savedData;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.drarenor.traveller.main.StringIds;

import java.util.ArrayList;

public class SavedPlace {
    private String name = "";
    private String alias = "";
    private String address = "";
    /**
     * May be null or empty; isValidPlace and isSamePlace handle both the same way.
     */
    private String placeId;
    private LatLng geoCoordinate;
    private SavedPlaceType savedPlaceType = SavedPlaceType.NONE;

    public String getName() {
        // A null name reads as "", so callers can compare or concatenate it without a null check.
        return (name == null) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * HOME and WORK return the localized strings and ignore the stored alias; CUSTOM returns the
     * alias; NONE returns the name.
     */
    public String getAlias(Context context) {
        if(savedPlaceType == SavedPlaceType.HOME) {
            return context.getString(StringIds.home);
        } else if(savedPlaceType == SavedPlaceType.WORK) {
            return context.getString(StringIds.work);
        } else if(savedPlaceType == SavedPlaceType.CUSTOM) {
            return alias;
        }
        return getName();
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAddress() {
        // NONE returns the stored address unchanged. Any other type returns "name, address", and a
        // null address is first replaced by "" in the field itself; for example, name "Cafe" with
        // a null address gives "Cafe, ".
        if(savedPlaceType == SavedPlaceType.NONE) {
            return address;
        } else {
            if(address == null) {
                address = "";
            }
            return getName() + ", " + address;
        }
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public LatLng getGeoCoordinate() {
        return geoCoordinate;
    }

    public void setGeoCoordinate(LatLng geoCoordinate) {
        this.geoCoordinate = geoCoordinate;
    }

    public void setSavedPlaceType(SavedPlaceType savedPlaceType) {
        this.savedPlaceType = savedPlaceType;
    }

    public SavedPlaceType getSavedPlaceType() {
        return savedPlaceType;
    }

    /**
     * Unlike getAddress, a NONE place here gets its name in front of the address, and unlike
     * getAlias, it does not return the name alone.
     */
    public String getSearchDisplayAddress(Context context) {
        if(savedPlaceType == SavedPlaceType.HOME) {
            return context.getString(StringIds.home);
        } else if(savedPlaceType == SavedPlaceType.WORK) {
            return context.getString(StringIds.work);
        } else if(savedPlaceType == SavedPlaceType.CUSTOM) {
            return alias;
        } else {
            return getName() + ", " + address;
        }
    }

    /**** Factory Methods ****/
    public static boolean isValidPlace(SavedPlace savedPlace) {
        if (savedPlace == null) {
            return false;
        }
        // Reads the fields directly, so a null name is not turned into "" by getName. A place
        // needs a non-empty name or address; for example, name "" with address "" fails.
        if ((savedPlace.name == null || savedPlace.name.isEmpty()) &&
                (savedPlace.address == null || savedPlace.address.isEmpty())) {
            return false;
        }
        // A place also needs coordinates or a non-empty place id. For example, geoCoordinate null
        // with placeId "" returns false.
        if (savedPlace.geoCoordinate == null
                && (savedPlace.placeId == null || savedPlace.placeId.isEmpty())) {
            return false;
        }
        return true;
    }

    public static SavedPlace createPlace(String name, String address, String placeId, LatLng geoCoordinate) {
        // The new place keeps the default type NONE and an empty alias.
        SavedPlace place = new SavedPlace();
        place.setName(name);
        place.setAddress(address);
        place.setPlaceId(placeId);
        place.setGeoCoordinate(geoCoordinate);
        return place;
    }

    public static SavedPlace createPlaceWithAlias(SavedPlace place, String alias) {
        // Changes and returns the same instance. The type is not changed, so getAlias shows the
        // alias only once the place is CUSTOM.
        place.setAlias(alias);
        return place;
    }
    /**** END OF Factory Methods ****/

    /**** Static Functions ****/
    public static boolean isSamePlace(SavedPlace place1, SavedPlace place2) {
        // Place ids decide the result only when both are non-empty, so ids "a" and "b" differ even
        // if the names match. If either id is missing, name and getAddress are compared, and for
        // non-NONE places getAddress already starts with the name.
        if (place1.getPlaceId() != null && !place1.getPlaceId().isEmpty()
                && place2.getPlaceId() != null && !place2.getPlaceId().isEmpty()) {
            return place1.getPlaceId().equals(place2.getPlaceId());
        }
        return (place1.getName().equals(place2.getName()))
                && (place1.getAddress().equals(place2.getAddress()));
    }
    /**** END OF Static Functions ****/

    /**** STATIC TEST DATA ****/
    public static ArrayList<SavedPlace>getSamplePlacesTestData() {
        // Twelve entries: three distinct places, each repeated four times.
        ArrayList<SavedPlace> list = new ArrayList<>();
        list.add(createPlace("A", "B", "C", new LatLng(12.0, 15.0)));
        list.add(createPlace("P", "Q", "R", new LatLng(13.0, 16.0)));
        list.add(createPlace("X", "Y", "Z", new LatLng(14.0, 17.0)));
        list.add(createPlace("A", "B", "C", new LatLng(12.0, 15.0)));
        list.add(createPlace("P", "Q", "R", new LatLng(13.0, 16.0)));
        list.add(createPlace("X", "Y", "Z", new LatLng(14.0, 17.0)));
        list.add(createPlace("A", "B", "C", new LatLng(12.0, 15.0)));
        list.add(createPlace("P", "Q", "R", new LatLng(13.0, 16.0)));
        list.add(createPlace("X", "Y", "Z", new LatLng(14.0, 17.0)));
        list.add(createPlace("A", "B", "C", new LatLng(12.0, 15.0)));
        list.add(createPlace("P", "Q", "R", new LatLng(13.0, 16.0)));
        list.add(createPlace("X", "Y", "Z", new LatLng(14.0, 17.0)));
        return list;
    }
    /**** END OF TEST DATA ****/

    @Override
    public String toString() {
        // Prints the raw fields, so a null name or address shows as null here rather than "".
        return String.format("SavedPlace [Name=%s, Type=%s, Alias=%s, Address=%s, Place Id=%s]", name, savedPlaceType,  alias, address, placeId);
    }
}
