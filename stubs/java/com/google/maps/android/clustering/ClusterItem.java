// Stand-in for the Google Maps Android utility library (ClusterItem): something with a position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
