/*
 * Place kinds; HOME, WORK and CUSTOM replace the plain name label.
 */
package com.drarenor.traveller.main.savedData;

public enum SavedPlaceType {
    NONE, HOME, WORK, CUSTOM
}
