/*
 * Stand-in for Google Maps (play-services-maps), whose renderer needs the Play services app that
 * is not here. Plain stand-in: keeps the state the app sets and reads, draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
