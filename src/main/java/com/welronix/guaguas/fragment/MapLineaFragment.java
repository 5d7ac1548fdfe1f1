/*
 * Shows bus stops as green markers on a Google map of Tenerife and lets the user follow their own
 * position. Once the activity exists, onActivityCreated asks the map fragment for the map.
 * onMapReady then sets up the location button and location updates, and picks the stops to show:
 * the single stop passed through newInstance, a list kept from an earlier view, or a list fetched
 * by ParadasAsyncTask for the selected line that arrives in onPostExecute. updateMarkersMap draws
 * that list and opens a MapDialog for a tapped marker. Location fixes flow into mLastKnowLocation
 * and, while the button is active, keep the camera on the user; a camera move started outside that
 * re-centring turns the button off.
 */
package com.welronix.guaguas.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.dto.Linea;
import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.parser.paradas.IParadasHtmlParser;
import com.welronix.guaguas.parser.paradas.ParadasAsyncTask;
import com.welronix.guaguas.ui.MapDialog;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Map with gmaps and markers
 */
public class MapLineaFragment extends BaseFragment implements OnMapReadyCallback,
		GoogleMap.OnCameraMoveStartedListener,
		IParadasHtmlParser {

	/**
	 * Bundle key under which newInstance stores the single stop that onCreateView reads back.
	 */
	private static final String PARADA = "PARADA";

	private static final LatLng INTERCAMBIADOR_SANTA_CRUZ = new LatLng(28.458947, -16.251036);
	private static final LatLng TENERIFE_SOUTHWEST = new LatLng(27.993243, -16.952801);
	private static final LatLng TENERIFE_NORTHEAST = new LatLng(28.59697, -16.083682);
	/**
	 * Box spanned by the south-west and north-east corners; onMapReady fits the camera to it
	 * before any stop is shown.
	 */
	private static final LatLngBounds TENERIFE = new LatLngBounds(TENERIFE_SOUTHWEST, TENERIFE_NORTHEAST);

	/**
	 * Set in initMap before the map is requested, so it already holds the activity when
	 * onMapReady, location() and the callbacks use it.
	 */
	private Context mContext;

	private SupportMapFragment mapFragment;
	private GoogleMap mMap;
	private FloatingActionButton mFab;

	/**
	 * Stops currently drawn; because the instance is retained it outlives a recreated view, which
	 * lets onActivityCreated skip the fetch.
	 */
	private List<Parada> mParadaList;
	/**
	 * Stop passed through newInstance; when set, the map shows only this stop and no list is
	 * fetched.
	 */
	private Parada mParada;

	/**
	 * Latest fix from either provider; null until the first update, and while null the location
	 * button does nothing.
	 */
	private Location mLastKnowLocation;
	private MapDialog mapDialog;
	private LocationListener mLocationListener;

	/**
	 * mIsFabActive means the camera follows the user, mIsLocationChanged is raised only while the
	 * listener re-centres the camera, and mIsGetDataActive tells onMapReady whether to fetch
	 * stops.
	 */
	private boolean mIsFabActive = false;
	private boolean mIsLocationChanged = false;
	private boolean mIsGetDataActive = true;

	/**
	 * The stop goes into the arguments as a Serializable, so it is still there if the system
	 * recreates the fragment.
	 */
	public static MapLineaFragment newInstance(Parada parada) {
		Bundle args = new Bundle();
		args.putSerializable(PARADA, parada);
		MapLineaFragment fragment = new MapLineaFragment();
		fragment.setArguments(args);
		return fragment;
	}

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A retained fragment still holds its old view; that view is detached from its former
		// parent before a fresh one is inflated.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		try {
			view = inflater.inflate(R.layout.fragment_map, container, false);
		} catch (InflateException e) {

		}

		// Read here, before the map is ready, so onMapReady can choose between the single stop and
		// a list.
		if (getArguments() != null) {
			mParada = (Parada) getArguments().getSerializable(PARADA);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Retaining the instance keeps mParadaList and the other fields when the activity is
		// recreated, so the stops need not be fetched again.
		setRetainInstance(true);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;

		initFAB();

		// Needs mMap set above, since it turns on the my-location layer of this map.
		location();

		mMap.setOnCameraMoveStartedListener(this);

		// Move the camera to Tenerife and zoom to fit the whole island.
		mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(TENERIFE, 0));

		// Three cases: a single stop is drawn and then zoomed in at level 18; a list kept from
		// before is redrawn; otherwise the stops of the selected line are fetched. With
		// mIsGetDataActive false and no list, the island view stays empty.
		if (mParada != null) {
			mParadaList = new ArrayList<>();
			mParadaList.add(mParada);
			updateMarkersMap();
			CameraUpdate paradaLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(mParada.getLatitude(), mParada.getLongitude()), 18);
			mMap.moveCamera(paradaLocation);
		} else {
			if (!mIsGetDataActive) {
				if (mParadaList != null) {
					updateMarkersMap();
				}
			} else {
				requestMarkersFromCenter();
			}
		}
	}

	private void initFAB() {
		mFab = (FloatingActionButton) getView().findViewById(R.id.fab_map_location);
		// A tap does nothing until a location has arrived; after that it centres on the user at
		// zoom 17 and turns follow mode on.
		mFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mLastKnowLocation != null) {
					centerToLastKnowLocation();
					mIsFabActive = true;
					switchFab();
				}
			}
		});
	}

	private void centerToLastKnowLocation() {
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mLastKnowLocation.getLatitude(), mLastKnowLocation.getLongitude()), 17);
		mMap.animateCamera(cameraUpdate);
	}

	/**
	 * Active shows the white icon on the accent colour and inactive the plain icon on white, so
	 * the button shows whether the camera follows the user.
	 */
	private void switchFab() {
		if (mIsFabActive) {
			mFab.setImageResource(R.drawable.ic_my_location_white_24dp);
			mFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
		} else {
			mFab.setImageResource(R.drawable.ic_my_location);
			mFab.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
		}
	}

	@Override
	public void onCameraMoveStarted(int reason) {
		// A move started while the listener re-centres the camera keeps follow mode; a move
		// started while the flag is down, such as the user panning, turns it off.
		if (!mIsLocationChanged) {
			mIsFabActive = false;
			switchFab();
		}
	}

	/**
	 * Fetches the stops of the selected line for direction "11"; the result comes back through
	 * onPostExecute or onConnectionError.
	 */
	private void requestMarkersFromCenter() {
		Linea selectedLinea = ((GuaguasApplication) getActivity().getApplication()).getSelectedLinea();
		ParadasAsyncTask paradasAsyncTask = new ParadasAsyncTask(this);
		paradasAsyncTask.execute(selectedLinea.getNumber(), "11");
	}

	@Override
	public void onConnectionError(String error) {
		Toast.makeText(mContext, mContext.getString(R.string.no_network_possible), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPostExecute(List<Parada> paradaList) {
		Log.i("MapFragment", String.valueOf(paradaList));
		// A null list keeps the markers already drawn; otherwise the new list replaces mParadaList
		// so a later view can redraw it without a fetch.
		mParadaList = paradaList;
		if (mParadaList != null) {
			updateMarkersMap();
		}
	}

	/**
	 * Update markers in the map
	 */
	private void updateMarkersMap() {
		// Clearing first means two calls with the same list still leave one marker per stop.
		mMap.clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Parada parada : mParadaList) {
			LatLng latLng = new LatLng(parada.getLatitude(), parada.getLongitude());
			// Each stop widens the bounds and gets a green marker titled with its id; the click
			// handler reads that title back as the stop id for the dialog.
			builder.include(latLng);
			mMap.addMarker(new MarkerOptions().position(latLng)
					.title(parada.getId())
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
		}

		// Fits the camera to all stops with 40 px padding. With an empty list the builder holds no
		// point and build() throws IllegalStateException, which is caught so the camera stays
		// where it is.
		try {
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 40);
			mMap.animateCamera(cu);
		} catch (Exception e) {
			Log.e("Builder build error","No hay puntos");
		}

		// A tapped marker turns cyan while its MapDialog is open and green again on dismiss;
		// returning true stops the map's default marker handling.
		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
				String idParada = marker.getTitle();
				mapDialog = new MapDialog(mContext, idParada);
				mapDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						if (marker != null) {
							marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

						}
					}
				});
				mapDialog.show();
				// Sized after show(), making the dialog as wide as the screen and as tall as its
				// content.
				mapDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				return true;
			}
		});
	}

	private void moveCameraToMarker(Marker marker) {
		CameraUpdate cu = CameraUpdateFactory.newLatLng(marker.getPosition());
		mMap.moveCamera(cu);
	}

	private void location() {
		// Without fine or coarse permission nothing here runs: no my-location layer, no listener,
		// and mLastKnowLocation stays null.
		if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {

			mMap.setMyLocationEnabled(true);
			// The map's own location button is hidden because mFab takes its place.
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
			LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			LocationListener locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					mLastKnowLocation = location;
					// In follow mode each fix re-centres the camera; the flag raised around the
					// call lets onCameraMoveStarted tell this move from others.
					if (mIsFabActive) {
						mIsLocationChanged = true;
						centerToLastKnowLocation();
						mIsLocationChanged = false;
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {

				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onProviderDisabled(String provider) {

				}
			};
			// Both providers update every 4000 ms with no minimum distance, feeding the same
			// listener, until this view goes in onDestroyView.
			mLocationListener = locationListener;
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 4000, 0, locationListener);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 0, locationListener);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mLocationListener is set only once permission was granted; without it there are no
		// updates to remove.
		if (mLocationListener != null) {
			((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stops already held, as in a retained fragment whose view is made anew, are reused
		// instead of fetched; a fragment with none fetches them.
		if (mParadaList != null) {
			mIsGetDataActive = false;
			initMap();
		} else {
			mIsGetDataActive = true;
			initMap();
		}
	}

	/**
	 * mContext is set first because onMapReady, reached through getMapAsync, relies on it; the map
	 * fragment is looked up under R.id.map in the child fragment manager.
	 */
	private void initMap() {
		mContext = getActivity();
		mapFragment = (SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}
}
