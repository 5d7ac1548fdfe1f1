// Stand-in for Google Play services maps (Projection): Web Mercator, 256 dp world at zoom 0,
// camera target at the view centre.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final double mWorld;
    private final double mCenterX;
    private final double mCenterY;
    final int mWidth;
    final int mHeight;

    Projection(LatLng target, float zoom, int widthPx, int heightPx, float density) {
        mWorld = worldSize(zoom, density);
        mCenterX = x(target.longitude) * mWorld;
        mCenterY = y(target.latitude) * mWorld;
        mWidth = widthPx;
        mHeight = heightPx;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(x(latLng.longitude) * mWorld - mCenterX + mWidth / 2.0),
                (int) Math.round(y(latLng.latitude) * mWorld - mCenterY + mHeight / 2.0));
    }

    /**
     * The library's VisibleRegion also carries the four corner points; this stub fills only
     * latLngBounds.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng topLeft = at(0, 0);
        LatLng bottomRight = at(mWidth, mHeight);
        return new VisibleRegion(new LatLngBounds(
                new LatLng(bottomRight.latitude, topLeft.longitude),
                new LatLng(topLeft.latitude, bottomRight.longitude)));
    }

    /**
     * Package-private here; the library's public fromScreenLocation(Point) has no counterpart in
     * this stub.
     */
    LatLng at(double screenX, double screenY) {
        return new LatLng(lat((mCenterY + screenY - mHeight / 2.0) / mWorld),
                lng((mCenterX + screenX - mWidth / 2.0) / mWorld));
    }

    /** World width in px at this zoom. */
    static double worldSize(float zoom, float density) {
        return 256.0 * Math.pow(2, zoom) * density;
    }

    /** Longitude to a world fraction in [0, 1]. */
    static double x(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** Latitude to a world fraction, 0 at the top. */
    static double y(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double lng(double x) {
        return x * 360.0 - 180.0;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
