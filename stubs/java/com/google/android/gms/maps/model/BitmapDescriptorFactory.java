// Stand-in for Google Play services maps (BitmapDescriptorFactory): default marker icons by hue.
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0f;
    public static final float HUE_GREEN = 120f;
    public static final float HUE_CYAN = 180f;
    public static final float HUE_AZURE = 210f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        // The library gives a tinted pin image; this stub keeps only the colour.
        return new BitmapDescriptor(Color.HSVToColor(new float[] {hue, 0.8f, 0.8f}));
    }
}
