/*
 * Stand-in for Google Maps (play-services-maps), whose renderer needs the Play services app that
 * is not here. Plain stand-in: keeps the state the app sets and reads, draws nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * Initializes nothing; always 0, the success code.
     */
    public static int initialize(Context context) {
        return 0;
    }
}
