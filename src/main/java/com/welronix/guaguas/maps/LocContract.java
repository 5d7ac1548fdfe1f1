/*
 * Holds fixed map values: two numbers named for clustering, a centre LatLng, and a LatLngBounds
 * built from a southwest and a northeast corner.
 */
package com.welronix.guaguas.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LocContract {

    public static final int CLUSTER_SPEED   = 400;

    public static final float CLUSTER_ZOOM_INC  = 1.5f;

    public static final LatLng CENTRO_TENERIFE = new LatLng(28.278337, -16.547096);

    public static final LatLng TENERIFE_SOUTHWEST = new LatLng(27.993243, -16.952801);
    public static final LatLng TENERIFE_NORTHEAST = new LatLng(28.596970, -16.083682);
    /**
     * LatLngBounds takes the southwest corner first, then the northeast corner.
     */
    public static final LatLngBounds TENERIFE     = new LatLngBounds(TENERIFE_SOUTHWEST, TENERIFE_NORTHEAST);

}
