// Stand-in for Google Play services maps (BitmapDescriptor): a marker icon, here just a colour.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mColor;

    public BitmapDescriptor(int color) {
        mColor = color;
    }

    /** The ARGB colour the stand-in map paints the marker with. */
    public int getColor() {
        return mColor;
    }
}
