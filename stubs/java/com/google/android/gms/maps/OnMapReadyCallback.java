/*
 * Stand-in for Google Maps (play-services-maps), whose renderer needs the Play services app that
 * is not here. Plain stand-in: keeps the state the app sets and reads, draws nothing.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
