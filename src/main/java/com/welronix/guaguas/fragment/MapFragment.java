/*
 * Shows the Parada records of the local database as clustered markers on a Google map held inside
 * Tenerife's bounds, and follows the device's location. onViewCreated hides the content, asks for
 * fine-location permission and requests the map; onMapReady then configures the camera, loads the
 * records (or fetches them through MapaAsyncTask when the table is empty, with results arriving in
 * onPostExecute or onConnectionError), wires the location button and starts location updates.
 * mMap, mClusterManager, mFabActive and mLastKnowLocation are shared between the map, cluster and
 * location callbacks. Location updates run until onDestroyView removes the stored listener.
 */
package com.welronix.guaguas.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.activity.MainActivity;
import com.welronix.guaguas.dto.DaoSession;
import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.dto.ParadaDao;
import com.welronix.guaguas.maps.LocContract;
import com.welronix.guaguas.maps.clustering.MyClusterItem;
import com.welronix.guaguas.parser.mapa.IMapaParser;
import com.welronix.guaguas.parser.mapa.MapaAsyncTask;
import com.welronix.guaguas.ui.MapDialog;
import com.welronix.guaguas.util.PermissionsContract;
import com.welronix.guaguas.util.UiUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm;

import java.util.Iterator;
import java.util.List;

/**
 * Acts as the map-ready callback, the MapaAsyncTask result receiver (IMapaParser) and the camera
 * listener, so the map and task callbacks all land on this one object.
 */
public class MapFragment extends BaseFragment implements OnMapReadyCallback, IMapaParser,
        GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener {

    private Context mContext;
    private GoogleMap mMap;
    private CoordinatorLayout mContentCL;
    private ClusterManager<MyClusterItem> mClusterManager;
    private LinearLayout mNolinesLL;
    private Button mReintentarBTN;
    /**
     * Latest fix from the location listener; it stays null until the first fix, so until then a
     * tap on the location button only checks GPS.
     */
    private Location mLastKnowLocation;
    /**
     * True from each onViewCreated until the first fix, which is the only fix that moves the
     * camera without follow mode being on.
     */
    private boolean mLocationChangeFirstTime;
    private FloatingActionButton mFab;
    private ParadaDao mParadaDao;
    private ProgressDialog mDialog;
    private SupportMapFragment mapFragment;
    private TextView mapLocTV;
    /**
     * Follow mode: while true, every new fix recenters the camera; switchFab sets it and any
     * camera move start clears it.
     */
    private boolean mFabActive;
    private MapDialog mapDialog;
    /**
     * Kept so that onDestroyView can unregister it; it stays null when location() never had a
     * permission to start updates.
     */
    private LocationListener mLocationListener;

    public MapFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The hosting activity is used as the context; setUpClusterer later casts it to
        // MainActivity, so this fragment only works inside that activity.
        this.mContext = getActivity();
        // Reset on every view creation, so a recreated view centers on the user again at its first
        // fix.
        this.mLocationChangeFirstTime = true;
        this.mFabActive = false;
        this.initComponents();
        // Permission is requested before the map is ready; location() runs once onMapReady is
        // called, or at the grant if the map is ready by then.
        this.requestPermissions();
        // The map is a child fragment of fragment_map; getMapAsync calls onMapReady later, and
        // only then is mMap non-null.
        mapFragment =
                (SupportMapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Looks views up through getView(), so it must run after onCreateView has returned the
     * inflated layout.
     */
    private void initComponents() {
        mContentCL = (CoordinatorLayout) getView().findViewById(R.id.cl_content);
        // The content stays hidden until the records are loaded; mNolinesLL is the retry layout
        // that onConnectionError shows.
        mContentCL.setVisibility(View.GONE);
        mNolinesLL = (LinearLayout) getView().findViewById(R.id.ll_nolines);
        mReintentarBTN = (Button) getView().findViewById(R.id.btn_reintentar);
        mReintentarBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying repeats the whole database check, which starts a new fetch when the
                // table is still empty.
                loadFromDatabase();
            }
        });
        this.mapLocTV = (TextView) getView().findViewById(R.id.tv_map_loc);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnCameraMoveStartedListener(this);
        // Zoom 9 as the floor plus the target bounds keep the camera centered within
        // LocContract.TENERIFE.
        mMap.setMinZoomPreference(9);
        mMap.setLatLngBoundsForCameraTarget(LocContract.TENERIFE);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(LocContract.CENTRO_TENERIFE);
        mMap.moveCamera(cameraUpdate);
        // Must run after mMap is assigned, because setUpClusterer and onPostExecute both use mMap.
        loadFromDatabase();
        initFAB();
        this.location();
    }

    /**
     * Queries every Parada row; an empty table means a network fetch centered on
     * LocContract.CENTRO_TENERIFE, and otherwise the cached rows are clustered at once with no
     * network use.
     */
    private void loadFromDatabase() {
        GuaguasApplication app = (GuaguasApplication) getActivity().getApplication();
        DaoSession daoSession = app.getDaoSession();
        mParadaDao = daoSession.getParadaDao();
        List<Parada> paradaList = mParadaDao.queryBuilder().list();
        if (paradaList.isEmpty()) {
            // The dialog is dismissed by whichever task callback arrives, onPostExecute or
            // onConnectionError.
            mDialog = UiUtils.showProgressDialog(mContext, R.drawable.progress_dialog_icon_drawable_animation, mContext.getString(R.string.update_database));
            mDialog.setCancelable(false);

            mParadaDao.deleteAll();
            MapaAsyncTask mapaAsyncTask = new MapaAsyncTask(this);
            // The task key is latitude and longitude joined by an underscore; a center at 1.5 and
            // -2.25 gives "1.5_-2.25".
            mapaAsyncTask.execute(LocContract.CENTRO_TENERIFE.latitude + "_" + LocContract.CENTRO_TENERIFE.longitude);
        } else {
            this.setUpClusterer(paradaList);
            mNolinesLL.setVisibility(View.GONE);
            mContentCL.setVisibility(View.VISIBLE);
        }
    }

    private void initFAB() {
        mFab = (FloatingActionButton) getView().findViewById(R.id.fab_map_location);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With GPS off the settings dialog is offered, but the camera still centers if a
                // fix from the network provider is already stored.
                LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    mapLocTV.setVisibility(View.GONE);
                    buildAlertMessageNoGps();
                }
                if (mLastKnowLocation != null) {
                    // Zoom 17 matches the zoom used by the location listener; switchFab(true) then
                    // turns follow mode on so later fixes keep the camera on the user.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnowLocation.getLatitude(),
                            mLastKnowLocation.getLongitude()), 17);
                    mMap.animateCamera(cameraUpdate);
                    switchFab(true);
                }
            }
        });
    }

    /**
     * Any exception is swallowed; since each flag assignment comes after the resource calls, a
     * failure there leaves mFabActive unchanged.
     */
    private void switchFab(boolean isActive) {
        try {
            if (isActive) {
                mFab.setImageResource(R.drawable.ic_my_location_white_24dp);
                mFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                mFabActive = true;
            } else {
                mFab.setImageResource(R.drawable.ic_my_location);
                mFab.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                mFabActive = false;
            }
        } catch (Exception e) {
        }
    }


    /**
     * The reason is ignored, so a user drag also leaves follow mode and the next fix no longer
     * snaps the camera back.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        switchFab(false);
    }

    @Override
    public void onCameraIdle() {
        //Metodo utilizado para ocultar los marcadores cuando estos esten fuera del intervalo de la camara
        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        // Only the cluster markers are visited; single-item markers in the cluster manager's other
        // collection are not touched here.
        for (Marker marker : mClusterManager.getClusterMarkerCollection().getMarkers()) {
            // is in the bounds?
            if (bounds.contains(marker.getPosition())) {
                marker.setVisible(true);
            } else {
                marker.setVisible(false);
            }
        }
    }

    private void requestMarkersFromCenter() {
        CameraPosition camera = mMap.getCameraPosition();
        LatLng centro = camera.target;
        MapaAsyncTask mapaAsyncTask = new MapaAsyncTask(this);
        mapaAsyncTask.execute(centro.latitude + "_" + centro.longitude);
    }

    /**
     * Shows the retry layout while the content keeps whatever visibility it had, and then closes
     * the progress dialog opened by loadFromDatabase.
     */
    @Override
    public void onConnectionError(String error) {
        mNolinesLL.setVisibility(View.VISIBLE);
        Toast.makeText(mContext, mContext.getString(R.string.no_network_possible), Toast.LENGTH_LONG).show();
        mDialog.dismiss();
    }

    @Override
    public void onPostExecute(List<Parada> paradaList) {
        // Clears every marker on the map before the new ClusterManager is built, so the old
        // cluster markers do not remain.
        mMap.clear();
        // A null list saves nothing and leaves the retry layout and content as they were; only the
        // dialog is closed.
        if (paradaList != null) {
            /*Actualizamos la base de datos*/
            mParadaDao.insertOrReplaceInTx(paradaList);
            setUpClusterer(paradaList);
            mNolinesLL.setVisibility(View.GONE);
            mContentCL.setVisibility(View.VISIBLE);
        }
        mDialog.dismiss();
    }


    /**
     * Builds a new ClusterManager on each call and gives it the map's camera-idle and marker-click
     * listeners, so clusters are recomputed whenever the camera stops.
     */
    private void setUpClusterer(List<Parada> paradaList) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((MainActivity) mContext).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        mClusterManager = new ClusterManager<MyClusterItem>(mContext, mMap);

        mClusterManager.getMarkerCollection();
        // The view-based algorithm is given the screen width and height in pixels, so it clusters
        // only around the visible area rather than the whole island.
        mClusterManager.setAlgorithm(new NonHierarchicalViewBasedAlgorithm(metrics.widthPixels, metrics.heightPixels));
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);

        this.addItems(paradaList);

        mClusterManager
                .setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyClusterItem>() {
                    @Override
                    public boolean onClusterClick(Cluster<MyClusterItem> cluster) {
                        // The new zoom is the current zoom plus LocContract.CLUSTER_ZOOM_INC; with
                        // an increment of 2, a cluster tapped at zoom 12 opens at zoom 14.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(cluster.getPosition(),
                                mMap.getCameraPosition().zoom + LocContract.CLUSTER_ZOOM_INC);
                        mMap.animateCamera(cameraUpdate, LocContract.CLUSTER_SPEED, null);

                        // Returning true consumes the tap, so the map's default marker handling
                        // does not run as well.
                        return true;
                    }
                });

        mClusterManager
                .setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyClusterItem>() {
                    @Override
                    public boolean onClusterItemClick(MyClusterItem item) {
                        moveCameraToMarker(item);
                        // The item's title carries the Parada id that MapDialog receives; the
                        // window is sized after show() so the dialog spans the full width.
                        String idParada = item.getTitle();
                        mapDialog = new MapDialog(mContext, idParada);
                        mapDialog.show();
                        mapDialog.getWindow()
                                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        return true;
                    }
                });
    }


    /**
     * Each Parada becomes one MyClusterItem with its id and coordinates; an empty list adds no
     * markers.
     */
    private void addItems(List<Parada> paradaList) {
        Iterator<Parada> it = paradaList.iterator();
        while (it.hasNext()) {
            Parada parada = it.next();
            MyClusterItem offsetItem =
                    new MyClusterItem(parada.getId(), new LatLng(parada.getLatitude(), parada.getLongitude()));
            mClusterManager.addItem(offsetItem);
        }
    }

    private void moveCameraToMarker(MyClusterItem marker) {
        CameraUpdate cu = CameraUpdateFactory.newLatLng(marker.getPosition());
        mMap.moveCamera(cu);
    }


    /**
     * Either fine or coarse permission is enough here; without either, nothing happens and
     * mLocationListener stays null.
     */
    private void location() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            // The built-in location button is turned off because the floating action button
            // replaces it.
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // The blinking text stays on screen until the first fix hides it, or is hidden at once
            // when GPS is off.
            this.mapLocTV.setVisibility(View.VISIBLE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mapLocTV.setVisibility(View.GONE);
                buildAlertMessageNoGps();
            }

            try {
                // Alpha from 0 to 1 over 500 ms, reversed and repeated without end, makes the text
                // blink until clearAnimation stops it.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(500);
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                mapLocTV.startAnimation(anim);
            } catch (Exception e) {
            }

            LocationListener locationListener = new LocationListener() {
                public void onLocationChanged(android.location.Location location) {
                    mLastKnowLocation = location;
                    // Because switchFab(true) has just set mFabActive, the follow-mode block below
                    // also runs for this first fix and moves the camera to the same point.
                    if (mLocationChangeFirstTime) {
                        mLocationChangeFirstTime = false;
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnowLocation.getLatitude(),
                                mLastKnowLocation.getLongitude()), 17);
                        mMap.moveCamera(cameraUpdate);
                        switchFab(true);
                        mapLocTV.clearAnimation();
                        mapLocTV.setVisibility(View.GONE);
                    }
                    // In follow mode every fix recenters the camera at zoom 17 and reasserts the
                    // active button look.
                    if (mFabActive) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnowLocation.getLatitude(),
                                mLastKnowLocation.getLongitude()), 17);
                        mMap.moveCamera(cameraUpdate);
                        switchFab(true);
                    }
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            };

            // Both providers feed the same listener at least 4000 ms apart with no minimum
            // distance, so whichever fix arrives last overwrites mLastKnowLocation. The updates
            // stop with this view, in onDestroyView.
            mLocationListener = locationListener;
            // Only enabled providers are registered; if neither is enabled, no fixes arrive,
            // although the listener is still stored.
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 4000, 0, locationListener);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 0, locationListener);
        }
    }

    /**
     * The dialog can only be closed by its buttons: "Sí" opens the system location settings and
     * "No" just dismisses it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.gps_disabled))
                .setCancelable(false)
                .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Only fine location is checked; after an earlier denial that calls for an explanation, the
     * dialog asks for it from its button, and otherwise the request is made at once.
     */
    private void requestPermissions() {
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                showRequestDialog(mContext.getString(R.string.location_permission),
                        mContext.getString(R.string.location_permision_desc));
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionsContract.MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        }
    }

    private void showRequestDialog(String title, String desc) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(desc)
                .setCancelable(false)
                .setPositiveButton("Vale", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PermissionsContract.MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Removing the updates stops the listener from touching mMap and the views once this view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLocationListener != null) {
            ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PermissionsContract.MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // A grant starts location at once on a ready map; otherwise onMapReady starts it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mMap != null) {
                        this.location();
                    }
                }
                return;
            }
            default:
                break;
        }
    }


}
