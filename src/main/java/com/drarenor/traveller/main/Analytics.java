/*
 * Static logging hooks for user actions such as feedback, opening, closing or failing to load a
 * map, station selection and changes to saved places. Each event method takes the event's details
 * and puts them under fixed property names into a fresh org.json JSONObject. The feedback, station
 * and place methods also copy the same values into an Android Bundle under matching keys. Every
 * object is local to its call, so the methods share no state and can be called in any order. The
 * class is abstract and has only static members, so it is used without an instance.
 */
package com.drarenor.traveller.main;

import android.os.Bundle;

import com.drarenor.traveller.main.savedData.SavedPlaceType;

import org.json.JSONException;

public abstract class Analytics {

    public static void initialize(){
    }

    public static void logFeedback(String feedback) {
        org.json.JSONObject properties = new org.json.JSONObject();
        // A JSONException from put is caught and dropped, so a failed put does not reach the
        // caller.
        try {
            properties.put("FeedbackMessage",feedback);
        }catch (JSONException e){
        }

        // The Bundle uses the same FeedbackMessage key as the JSON object, so both carry identical
        // data.
        Bundle values = new Bundle();
        values.putString("FeedbackMessage", feedback);
    }

    public static void logMapOpened(String mapDisplayName, String mapUrl){
        org.json.JSONObject properties = new org.json.JSONObject();
        try {
            properties.put("MapDisplayName", mapDisplayName);
            properties.put("MapUrl", mapUrl);
        } catch (JSONException e){
        }
    }

    /**
     * Uses the same keys as logMapOpened plus ReasonForFailure, so open and failure events for one
     * map share their MapDisplayName and MapUrl values.
     */
    public static void logMapFailed(String mapDisplayName, String mapUrl, String failureReason){
        org.json.JSONObject properties = new org.json.JSONObject();
        try {
            properties.put("MapDisplayName", mapDisplayName);
            properties.put("MapUrl", mapUrl);
            properties.put("ReasonForFailure", failureReason);
        } catch (JSONException e) {
        }
    }

    public static void logMapClosed(String mapDisplayName, String mapUrl){
        org.json.JSONObject properties = new org.json.JSONObject();
        try {
            properties.put("MapDisplayName", mapDisplayName);
            properties.put("MapUrl", mapUrl);
        } catch (JSONException e) {
        }
    }

    public static void resetSession(){
    }

    public static void flushEvents() {
    }

    public static void logOpenSource(String source) {
        org.json.JSONObject properties = new org.json.JSONObject();
        try {
            properties.put("OpenSource", source);
        } catch (JSONException e){
        }
    }

    public static void onResume(){
    }

    public static void onPause(){
    }

    public static void logMapName(String mapName) {
        org.json.JSONObject properties = new org.json.JSONObject();
        try {
            properties.put("MapName",mapName);
        } catch (JSONException e){
        }
    }

    /**
     * The index is stored as an int in both the JSON object and the Bundle, while the stationType
     * string goes under the key Source.
     */
    public static void logStationSelected(int stationPositionIndex, String stationType){
        org.json.JSONObject properties = new org.json.JSONObject();
        try {
            properties.put("StationPositionIndex", stationPositionIndex);
            properties.put("Source", stationType);
        } catch (JSONException e){
        }

        Bundle values = new Bundle();
        values.putInt("StationPositionIndex", stationPositionIndex);
        values.putString("Source", stationType);
    }

    /**
     * placeType must be non-null: toString() is called on it, and the resulting
     * NullPointerException is not a JSONException, so the handler below does not catch it.
     */
    public static void logPlaceAdded(SavedPlaceType placeType){
        org.json.JSONObject properties = new org.json.JSONObject();
        try {
            properties.put("PlaceType",placeType.toString());
        } catch (JSONException e){
        }

        Bundle values = new Bundle();
        values.putString("PlaceType", placeType.toString());
    }

    /**
     * Uses the same PlaceType key as logPlaceAdded, so added and removed events can be matched by
     * place type.
     */
    public static void logPlaceRemoved(SavedPlaceType placeType){
        org.json.JSONObject properties = new org.json.JSONObject();
        try {
            properties.put("PlaceType",placeType.toString());
        } catch (JSONException e){
        }

        Bundle values = new Bundle();
        values.putString("PlaceType", placeType.toString());
    }

    public static void logPlaceUpdated() {
    }

    public static void logRouteUpdated() {
    }

    public static void logPlaceDialog(SavedPlaceType placeType) {
    }

    public static void logDirections() {
    }

    public static void logRating(float rating) {
    }

    public static void logStationSearch() {
    }

    public static void track() {
    }
}
