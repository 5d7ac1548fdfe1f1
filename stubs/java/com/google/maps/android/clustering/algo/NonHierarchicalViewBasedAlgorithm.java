// Stand-in for the Google Maps Android utility library (NonHierarchicalViewBasedAlgorithm): greedy
// clustering of the items within about a screen around the camera target, at the camera's zoom.
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NonHierarchicalViewBasedAlgorithm<T extends ClusterItem> {

    private final int mScreenWidth;
    private final int mScreenHeight;
    private final List<T> mItems = new ArrayList<>();

    public NonHierarchicalViewBasedAlgorithm(int screenWidthPx, int screenHeightPx) {
        mScreenWidth = screenWidthPx;
        mScreenHeight = screenHeightPx;
    }

    public void addItem(T item) {
        mItems.add(item);
    }

    public Collection<T> getItems() {
        return new ArrayList<>(mItems);
    }

    /**
     * Web Mercator world pixels (256 * 2^zoom * density wide): items within the screen size around
     * the target are grouped greedily, each with the ungrouped items within 100 dp of it.
     */
    public Set<? extends Cluster<T>> getClusters(float zoom, LatLng target, float density) {
        // The library's getClusters takes only the zoom and learns the target from camera moves;
        // here target and density come with every call.
        double world = 256.0 * Math.pow(2, zoom) * density;
        double[] center = point(target, world);
        List<T> items = new ArrayList<>();
        List<double[]> points = new ArrayList<>();
        for (T item : mItems) {
            double[] p = point(item.getPosition(), world);
            if (Math.abs(p[0] - center[0]) <= mScreenWidth / 2.0
                    && Math.abs(p[1] - center[1]) <= mScreenHeight / 2.0) {
                items.add(item);
                points.add(p);
            }
        }
        Set<StaticCluster<T>> clusters = new LinkedHashSet<>();
        boolean[] grouped = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (!grouped[i]) {
                StaticCluster<T> cluster = new StaticCluster<>();
                for (int j = i; j < items.size(); j++) {
                    // An item stays in the first cluster that reaches it; the library moves it to
                    // a nearer one.
                    if (!grouped[j] && Math.hypot(points.get(j)[0] - points.get(i)[0],
                            points.get(j)[1] - points.get(i)[1]) <= 100 * density) {
                        grouped[j] = true;
                        cluster.mItems.add(items.get(j));
                    }
                }
                clusters.add(cluster);
            }
        }
        return clusters;
    }

    private static double[] point(LatLng latLng, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latLng.latitude))));
        return new double[] {(latLng.longitude + 180.0) / 360.0 * world,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world};
    }

    /** A cluster placed at the mean of its items. */
    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final List<T> mItems = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            // A cluster sits at its items' mean; the library places it at the item that started
            // it.
            double lat = 0;
            double lng = 0;
            for (T item : mItems) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            return new LatLng(lat / mItems.size(), lng / mItems.size());
        }

        @Override
        public Collection<T> getItems() {
            return mItems;
        }

        @Override
        public int getSize() {
            return mItems.size();
        }
    }
}
