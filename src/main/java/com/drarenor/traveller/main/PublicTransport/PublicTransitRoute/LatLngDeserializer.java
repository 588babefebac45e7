/*
 * Lets Gson build a LatLng from a JSON object that stores its coordinates under lat and lon, which
 * differs from the lat and lng keys that CustomRouteParser reads.
 */
package com.drarenor.traveller.main.PublicTransport.PublicTransitRoute;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LatLngDeserializer implements JsonDeserializer<LatLng> {
    @Override
    public LatLng deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jObject = json.getAsJsonObject();
        // If either key is missing, get returns null and getAsDouble throws; if json is not an
        // object, getAsJsonObject throws.
        return new LatLng(jObject.get("lat").getAsDouble(), jObject.get("lon").getAsDouble());
    }
}
