/*
 * Wraps a name and a LatLng as a ClusterItem for the maps utility clustering code. The position is
 * final, and the title is set only in the constructor.
 */
package com.welronix.guaguas.maps.clustering;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyClusterItem implements ClusterItem {
    private final LatLng mPosition;
    private String mTitle;

    public MyClusterItem(String name, LatLng position) {
        mTitle = name;
        mPosition = position;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
