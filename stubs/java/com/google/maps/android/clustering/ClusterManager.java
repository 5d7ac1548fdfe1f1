// Stand-in for the Google Maps Android utility library (ClusterManager): on each camera idle,
// replaces its markers with one per cluster (title = item count) or lone item, and routes taps.
package com.google.maps.android.clustering;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm;

import java.util.HashMap;
import java.util.Map;

public class ClusterManager<T extends ClusterItem>
        implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap mMap;
    private final float mDensity;
    private final MarkerManager.Collection mItemMarkers;
    private final MarkerManager.Collection mClusterMarkers;
    /** Each of its markers and what it shows; a lone item is a cluster of one. */
    private final Map<Marker, Cluster<T>> mShown = new HashMap<>();
    private NonHierarchicalViewBasedAlgorithm<T> mAlgorithm;
    private OnClusterClickListener<T> mClusterClickListener;
    private OnClusterItemClickListener<T> mItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mDensity = metrics.density;
        // The library's ClusterManager starts with NonHierarchicalDistanceBasedAlgorithm, which
        // clusters by distance; this one starts with the view-based algorithm.
        mAlgorithm = new NonHierarchicalViewBasedAlgorithm<>(metrics.widthPixels, metrics.heightPixels);
        MarkerManager markerManager = new MarkerManager(map);
        mItemMarkers = markerManager.new Collection();
        mClusterMarkers = markerManager.new Collection();
    }

    public MarkerManager.Collection getMarkerCollection() {
        return mItemMarkers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return mClusterMarkers;
    }

    /** Items already added move over to the new algorithm. */
    public void setAlgorithm(NonHierarchicalViewBasedAlgorithm<T> algorithm) {
        for (T item : mAlgorithm.getItems()) {
            algorithm.addItem(item);
        }
        mAlgorithm = algorithm;
    }

    public void addItem(T item) {
        mAlgorithm.addItem(item);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    @Override
    public void onCameraIdle() {
        // Marker.remove() does nothing for markers GoogleMap.clear() already took off.
        mItemMarkers.clear();
        mClusterMarkers.clear();
        mShown.clear();
        CameraPosition camera = mMap.getCameraPosition();
        for (Cluster<T> cluster : mAlgorithm.getClusters(camera.zoom, camera.target, mDensity)) {
            // Any group of two or more gets a cluster marker here. The library's default renderer
            // still shows small groups as separate item markers.
            boolean lone = cluster.getSize() == 1;
            MarkerOptions options = new MarkerOptions().position(cluster.getPosition())
                    .title(lone ? titleOf(cluster.getItems().iterator().next()) : "" + cluster.getSize())
                    .icon(BitmapDescriptorFactory.defaultMarker(
                            lone ? BitmapDescriptorFactory.HUE_GREEN : BitmapDescriptorFactory.HUE_AZURE));
            mShown.put((lone ? mItemMarkers : mClusterMarkers).addMarker(options), cluster);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = mShown.get(marker);
        if (cluster == null) {
            return false;
        } else if (cluster.getSize() == 1) {
            return mItemClickListener != null
                    && mItemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
        }
        return mClusterClickListener != null && mClusterClickListener.onClusterClick(cluster);
    }

    /**
     * ClusterItem has no title, but items such as the app's MyClusterItem have a public
     * getTitle(); it is read by reflection, and an item without one gets an empty title.
     */
    private static String titleOf(ClusterItem item) {
        try {
            Object title = item.getClass().getMethod("getTitle").invoke(item);
            return title != null ? title.toString() : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
