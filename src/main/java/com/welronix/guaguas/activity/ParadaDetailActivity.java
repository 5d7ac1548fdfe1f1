/*
 * Shows live arrival data for one stop: a header with its id and name, a map marker, a favourite
 * star and a pull-to-refresh list of lines. onCreate reads the stop picked in GuaguasApplication,
 * then asks the server for its lines by that stop's id. The reply replaces the local stop and
 * fills the header, marker and list. The map and the reply can arrive in either order; addMarkers
 * is called from both and acts once there is a map and the stop has coordinates. Picking a line
 * stores it in GuaguasApplication and opens that line's detail screen.
 */
package com.welronix.guaguas.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.adapter.LineasTiempoAdapter;
import com.welronix.guaguas.dto.Linea;
import com.welronix.guaguas.dto.LineasTiempo;
import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.parser.tiempo.Client;
import com.welronix.guaguas.util.ObjectUtils;
import com.welronix.guaguas.util.PreferenceUtils;
import com.welronix.guaguas.util.UiUtils;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ParadaDetailActivity extends AppCompatActivity
        implements LineasTiempoAdapter.OnLineaClickListener, OnMapReadyCallback{

    private Parada mSelectedParada;
    /**
     * Holds the last successful reply; each new success replaces it.
     */
    private LineasTiempo mLineasTiempo;
    private ProgressDialog mProgressDialog;

    private Context mContext;
    private RecyclerView mListRecyclerView;
    private SwipeRefreshLayout mLineasSRL;

    // layout
    private TextView mTitleTV;
    private TextView mDescTV;
    private LinearLayout mNolinesLL;
    private ImageView mMapImageIV;
    private ImageView mViewMapIV;

    private FloatingActionButton mFab;
    /**
     * Tracks whether the current stop is a favourite; the click handler reads it before flipping
     * it.
     */
    private boolean mIsFabActive = false;

    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parada_detail);
        mContext = this;
        // map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously; onMapReady puts the stop read by initData on it.
        mapFragment.getMapAsync(this);
        // progress dialog
        mProgressDialog = UiUtils.showProgressDialog(this, R.drawable.progress_dialog_icon_drawable_animation, getString(R.string.loading_data));
        // fields
        // initData runs before initFAB, so the star starts on for a stop that is already a
        // favourite.
        initData();
        initFAB();
        initComponents();
        initList();
        // Sends the first request. Its callbacks are the only place the progress dialog is
        // dismissed, and the swipe listener set in initList repeats the request.
        initRequest();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The stop was read in onCreate, or replaced by the reply if it came first; addMarkers
        // leaves the map alone while there is no stop or no coordinates.
        addMarkers();
    }

    private void addMarkers(){
        // A stop reached by its number alone has no coordinates until the reply brings them.
        if(mMap != null && mSelectedParada != null && mSelectedParada.getLatitude() != null){
            LatLng MARKER = new LatLng(mSelectedParada.getLatitude(), mSelectedParada.getLongitude());
            // Each reply places the stop again; the map keeps one marker for it.
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(MARKER).title(mSelectedParada.getName()));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(MARKER));
        }
    }

    private void initFAB(){
        mFab = (FloatingActionButton) findViewById(R.id.fab_parada_favourite);
        List<Parada> paradas = PreferenceUtils.getParadas(mContext);
        // A missing favourites list counts as empty, so the stop then starts as not a favourite.
        if(paradas == null){
            paradas = new ArrayList<>();
        }
        // change color
        if(mSelectedParada != null && ObjectUtils.ParadaContainsId(paradas,mSelectedParada.getId())) {
            mFab.setImageResource(R.drawable.ic_star_pressed);
            mFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            mIsFabActive = true;
        }

        // manageParadaPreferences runs before mIsFabActive flips, so it sees the state from before
        // the click: an active star removes the stop and an inactive one adds it. The toast
        // appears only when the stop is added.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // change color
                if(mIsFabActive){
                    mFab.setImageResource(R.drawable.ic_star);
                    mFab.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                    manageParadaPreferences();
                    mIsFabActive = false;
                }else{
                    mFab.setImageResource(R.drawable.ic_star_pressed);
                    mFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    manageParadaPreferences();
                    mIsFabActive = true;
                    Toast.makeText(ParadaDetailActivity.this,R.string.add_favourite,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Stores mSelectedParada as it is at the time of the click, which after a reply is the
     * server's copy of the stop.
     */
    private void manageParadaPreferences(){
        if(mIsFabActive){
            PreferenceUtils.removeParada(mContext, mSelectedParada);
        }else{
            PreferenceUtils.addParada(mContext, mSelectedParada);
        }
    }

    private void initData(){
        mSelectedParada = ((GuaguasApplication) getApplication()).getSelectedParada();
        // finish only schedules the close, so the rest of onCreate still runs; initFAB,
        // updateToolbarData and initRequest each check for a null stop.
        if (mSelectedParada == null){
            finish();
        }
    }

    /**
     * Builds a static map request centred on the stop, at zoom 18 and 480 by 280 pixels. %7C is
     * the encoded bar that separates the marker's colour from its position. If the image fails to
     * load, the image view is hidden.
     */
    private void initMapImage(){
        String staticMapUrl = "https://maps.googleapis.com/maps/api/staticmap";
        staticMapUrl += "?center="+mSelectedParada.getLatitude()+","+mSelectedParada.getLongitude();
        staticMapUrl += "&size=480x280";
        staticMapUrl += "&zoom=18";
        staticMapUrl += "&markers=color:green%7C"+mSelectedParada.getLatitude()+","+mSelectedParada.getLongitude();
        staticMapUrl += "&maptype=roadmap";

        Log.i("MAP",staticMapUrl);
        mViewMapIV = (ImageView)findViewById(R.id.iv_view_in_map);
        Picasso.get().load(staticMapUrl)
                .placeholder(R.drawable.progress_bar_icon_drawable_animation)
                .fit()
                .centerCrop()
                .into(mViewMapIV, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.i("ERROR","OK");
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.i("ERROR","err");
                        mViewMapIV.setVisibility(View.GONE);
                    }
                });
    }

    private void initComponents(){
        mTitleTV = (TextView)findViewById(R.id.tv_linea_title);
        mDescTV = (TextView) findViewById(R.id.tv_linea_desc);
        mNolinesLL = (LinearLayout)findViewById(R.id.ll_nolines);
        mLineasSRL = (SwipeRefreshLayout)findViewById(R.id.srl_lineas);
        // These are the three colours the spinner cycles through while refreshing.
        mLineasSRL.setColorSchemeResources(R.color.refresProgress1,
                R.color.refresProgress2,
                R.color.refresProgress3);
        updateToolbarData();
    }

    /**
     * The title is the stop label plus the id. The description is set only when the stop has a
     * name; otherwise it keeps what it already showed. Any exception here is caught and ignored.
     */
    private void updateToolbarData(){
        try {
            if (mSelectedParada != null) {
                if (mSelectedParada.getName() != null) {
                    mTitleTV.setText(getString(R.string.stop) + " " + mSelectedParada.getId());
                    mDescTV.setText(mSelectedParada.getName());
                } else {
                    mTitleTV.setText(getString(R.string.stop) + " " + mSelectedParada.getId());
                }
            }
        }catch (Exception e) {
            // nothing
        }
    }

    private void initList(){
        mListRecyclerView = (RecyclerView)findViewById(R.id.rv_lineas);
        mListRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Pulling re-sends the request, and its callbacks turn the spinner off.
        mLineasSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initRequest();
            }
        });
    }

    private void initRequest(){
        // The request always uses the stop held by GuaguasApplication, not mSelectedParada, so a
        // refresh asks for the first-picked id even after a reply has replaced the local stop. If
        // no stop is selected, nothing is sent.
        if (((GuaguasApplication) getApplication()).getSelectedParada() != null) {
            new Client().getLineasTiempoList(new retrofit2.Callback<LineasTiempo>() {
                @Override
                public void onResponse(Call<LineasTiempo> call, Response<LineasTiempo> response) {
                    // Any reply clears the dialog and the refresh spinner, so the next pull asks
                    // again.
                    if(response.isSuccessful()){
                        mLineasTiempo = response.body();
                        // The stop returned by the server replaces the local one, so the title
                        // shows the server's id and name, the map its place and a favourite its
                        // name.
                        mSelectedParada = mLineasTiempo.getParada();
                        updateToolbarData();
                        addMarkers();
                        loadList();
                    }
                    mProgressDialog.dismiss();
                    mLineasSRL.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<LineasTiempo> call, Throwable t) {
                    mProgressDialog.dismiss();
                    mLineasSRL.setRefreshing(false);
                    // A failed call leaves the list from the last reply on screen.
                    Toast.makeText(mContext, R.string.no_network_possible,Toast.LENGTH_LONG).show();
                }
            }, ((GuaguasApplication) getApplication()).getSelectedParada().getId());
        }
    }

    private void loadList(){
        // A reply without a lines list shows the no-lines panel and hides the refresh layout that
        // holds the list. An empty list still builds the adapter.
        if(mLineasTiempo != null && mLineasTiempo.getLineas() != null){
            mNolinesLL.setVisibility(View.GONE);
            mLineasSRL.setVisibility(View.VISIBLE);
            // This activity is the adapter's click listener and receives onItemClick.
            mListRecyclerView.setAdapter(new LineasTiempoAdapter(mLineasTiempo.getLineas(),this, mContext));
        }else{
            mNolinesLL.setVisibility(View.VISIBLE);
            mLineasSRL.setVisibility(View.GONE);
        }

    }

    /**
     * The line is set in GuaguasApplication before starting because LineaDetailActivity reads it
     * in onCreate. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
     * LineaDetailActivity in the task, and finish removes this screen.
     */
    @Override
    public void onItemClick(Linea item) {
        ((GuaguasApplication) getApplication()).setSelectedLinea(item);
        Intent intent = new Intent(mContext,LineaDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so the banner reloads each time the screen comes back, using
        // the application's shared request.
        super.onResume();
        // ads
        ((GuaguasApplication) getApplication()).addBanner((NativeExpressAdView)findViewById(R.id.adView));
    }
}
