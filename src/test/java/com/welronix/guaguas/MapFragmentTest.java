/*
 * Robolectric tests of the map screen opened from the main menu. They cover the stop download with
 * cluster markers that zoom in on a tap, retry after a failed or empty answer, the location
 * permission request, the camera following GPS fixes until the user pans, and the dialog shown
 * while GPS is off. openMap() sets the three fields and blocks until the GoogleMap is ready, so
 * each test calls it before using mMap or mMapView. Markers are read as texts of the map view: a
 * text shorter than four characters is taken as a cluster, and four characters as a single stop.
 */
package com.welronix.guaguas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.welronix.guaguas.activity.MainActivity;
import com.welronix.guaguas.activity.ParadaDetailActivity;
import com.welronix.guaguas.fragment.MapFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MapFragmentTest extends AppTestBase {

    private MainActivity mMain;
    private View mMapView;
    private GoogleMap mMap;

    private void openMap() throws Exception {
        mMain = main();
        tap(mMain.findViewById(R.id.btn_menu_mapa), "Mapa");
        MapFragment fragment = (MapFragment) mMain.getFragmentManager().findFragmentById(R.id.fl_content);
        // The map is a child of MapFragment, so it is looked up through the child fragment
        // manager, not the activity's.
        SupportMapFragment map = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map);
        mMapView = map.getView();
        // The map arrives through a callback, so mMap stays null until it does, and the wait below
        // depends on that.
        map.getMapAsync(m -> mMap = m);
        waitFor(() -> mMap != null);
    }

    /**
     * Each marker shows as a text in the map view, so this list mixes clusters and stops.
     */
    private List<String> markers() {
        return texts(mMapView);
    }

    @Test
    public void downloadsTheStopsOnceAndShowsThemInClustersThatZoomIn() throws Exception {
        openMap();
        // Both must hold: the content view is shown and at least one marker has been drawn.
        waitFor(() -> mMain.findViewById(R.id.cl_content).isShown() && !markers().isEmpty());
        // The download stores 31 stops; the second half of this test rebuilds the map from those
        // rows after titsaDown().
        assertEquals(31, app().getDaoSession().getParadaDao().count());
        // Stop numbers have four digits, so a shorter text is a cluster's count.
        String cluster = markers().stream().filter(t -> t.length() < 4).findFirst().get();
        float zoom = mMap.getCameraPosition().zoom;
        tap(mMapView, cluster);
        // A cluster tap must raise the zoom by exactly 1.5 from where it was before the tap.
        waitFor(() -> mMap.getCameraPosition().zoom == zoom + 1.5f);

        titsaDown();
        openMap();
        waitFor(() -> !markers().isEmpty());
        // Clusters are tapped until a lone stop shows.
        while (markers().stream().noneMatch(t -> t.length() == 4)) {
            // The first text is tapped; if it is a cluster the camera zooms in, and the list is
            // read again on the next pass.
            tap(mMapView, markers().get(0));
            waitFor(() -> true);
        }
        String stop = markers().stream().filter(t -> t.length() == 4).findFirst().get();
        tap(mMapView, stop);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Parada " + stop, ((TextView) dialog.findViewById(R.id.tv_map_dialog_title)).getText().toString());
        dialog.findViewById(R.id.btn_map_dialog).performClick();
        assertEquals(stop, app().getSelectedParada().getId());
        ParadaDetailActivity parada = next(mMain, ParadaDetailActivity.class);
        // The stop detail also meets the failing service, so the expected outcome is the
        // no-network toast, not arrival times.
        waitFor(() -> parada.getString(R.string.no_network_possible).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withTheServiceDownRetryLoadsOnceItIsUp() throws Exception {
        titsaDown();
        openMap();
        waitFor(() -> mMain.findViewById(R.id.ll_nolines).isShown());
        assertEquals(mMain.getString(R.string.no_network_possible), ShadowToast.getTextOfLatestToast());
        // An empty answer is no list of stops either.
        titsaAnswers(200, "");
        tap(mMain.findViewById(R.id.ll_nolines), "Reintentar");
        // The loading dialog closes and ll_nolines stays shown, so an empty 200 answer is handled
        // like a failure.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(mMain.findViewById(R.id.ll_nolines).isShown());
        titsaUp();
        tap(mMain.findViewById(R.id.ll_nolines), "Reintentar");
        // After titsaUp() the second retry must reveal cl_content.
        waitFor(() -> mMain.findViewById(R.id.cl_content).isShown());
    }

    /**
     * Turns on the GPS provider of the shadow manager and returns that manager, so a fix can later
     * be simulated on it.
     */
    private LocationManager gpsOn() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /** A fix of the user's: the camera goes to it at zoom 17 and the location button turns active. */
    private LatLng fixArrives(LocationManager manager) throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.3);
        here.setLongitude(-16.5);
        here.setTime(System.currentTimeMillis());
        // The shadow manager hands the fix to the registered listeners.
        shadowOf(manager).simulateLocation(here);
        LatLng user = new LatLng(28.3, -16.5);
        // LatLng equality compares coordinates exactly, so the camera must be centred on 28.3,
        // -16.5 with no offset.
        waitFor(() -> user.equals(mMap.getCameraPosition().target));
        assertEquals(17f, mMap.getCameraPosition().zoom, 0f);
        View fab = mMain.findViewById(R.id.fab_map_location);
        // A tint of colorAccent marks the button active; after a pan it turns white, as the next
        // test checks.
        assertEquals(mMain.getColor(R.color.colorAccent), fab.getBackgroundTintList().getDefaultColor());
        return user;
    }

    @Test
    public void withoutThePermissionItIsAskedForAndAGrantStartsLocationAtOnce() throws Exception {
        LocationManager manager = gpsOn();
        openMap();
        // Without the permission, opening the map is expected to request fine location as the
        // first requested permission.
        ShadowActivity.PermissionsRequest request = shadowOf(mMain).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Granting on the shadow alone does not notify the activity, so the result callback is
        // called directly with the same request code.
        mMain.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        fixArrives(manager);
        // Leaving the map stops the updates.
        tap(mMain.findViewById(R.id.btn_menu_lineas), "Líneas");
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theCameraFollowsTheUserAndTheButtonFollowsAgainAfterAPan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = gpsOn();
        openMap();
        LatLng user = fixArrives(manager);
        View fab = mMain.findViewById(R.id.fab_map_location);

        long t = SystemClock.uptimeMillis();
        // A drag of four events with one timestamp: down at 100, moves to 200 and 300, and up at
        // 300 on both axes, which pans the map off the user.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], move[1], move[1], 0));
        }
        // After the pan the camera is off the fix and the button is white, meaning the map has
        // stopped following.
        assertTrue(!user.equals(mMap.getCameraPosition().target));
        assertEquals(0xFFFFFFFF, fab.getBackgroundTintList().getDefaultColor());
        // A tap on the button centres the map on the last fix again and turns the button back to
        // the accent colour.
        fab.performClick();
        assertEquals(user, mMap.getCameraPosition().target);
        assertEquals(mMain.getColor(R.color.colorAccent), fab.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void withTheGpsOffTheDialogOffersTheSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted but GPS is off, so the screen should show a dialog about the
        // disabled provider.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openMap();
        // Any shown dialog whose view tree holds the gps_disabled text passes; the rest of the
        // dialog is not checked.
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> texts(d.getWindow().getDecorView()).contains(mMain.getString(R.string.gps_disabled))));
    }
}
