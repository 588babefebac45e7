/*
 * Gson fills this class from a place-suggestion reply, and it exposes the list of places.
 */
package com.drarenor.traveller.main.savedData.DrarenorPlaces;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The place-suggestion reply.
 */
public class DrarenorPlaces {
    /**
     * The JSON key is "places"; this stays null when the reply has no such key.
     */
    @SerializedName("places")
    private List<DrarenorPlace> drarenorPlaces;

    public List<DrarenorPlace> getDrarenorPlaces() {
        return drarenorPlaces;
    }
}
