// Stand-in for Google Play services maps (Marker): a marker's state; its map (the Host) shows it.
package com.google.android.gms.maps.model;

public final class Marker {

    /** Told about changes so the stand-in map can redraw or drop the marker's view. */
    public interface Host {
        void onMarkerChanged(Marker marker);

        void onMarkerRemoved(Marker marker);
    }

    private final LatLng mPosition;
    private final String mTitle;
    private BitmapDescriptor mIcon;
    private boolean mVisible = true;
    private Host mHost;

    public Marker(MarkerOptions options, Host host) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
        mHost = host;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
        notifyHost();
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        notifyHost();
    }

    /** Takes the marker off its map; later calls (or calls after GoogleMap.clear()) do nothing. */
    public void remove() {
        Host host = mHost;
        mHost = null;
        if (host != null) {
            host.onMarkerRemoved(this);
        }
    }

    private void notifyHost() {
        if (mHost != null) {
            mHost.onMarkerChanged(this);
        }
    }
}
