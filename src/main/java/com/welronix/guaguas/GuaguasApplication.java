/*
 * Keeps state shared by all the activities: the line and stop the user last picked, a direction
 * code, one greenDAO session opened at start-up, and the ads. One screen sets a selection here
 * before starting the next, and the next reads it back in its own onCreate. The full-screen ad
 * goes round a cycle of initAdRequest, the listener callbacks and a delayed Runnable, which share
 * the initAd and showAd flags.
 */
package com.welronix.guaguas;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.welronix.guaguas.dto.DaoMaster;
import com.welronix.guaguas.dto.DaoSession;
import com.welronix.guaguas.dto.Linea;
import com.welronix.guaguas.dto.Parada;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.greendao.database.Database;

public class GuaguasApplication extends Application {

    Linea selectedLinea;
    Parada selectedParada;

    /**
     * LineaDetailActivity.setLineDescription checks only for "12"; any other value, this default
     * included, leaves the line description as stored.
     */
    String direction = "11";

    public Linea getSelectedLinea() {
        return selectedLinea;
    }

    public void setSelectedLinea(Linea selectedLinea) {
        this.selectedLinea = selectedLinea;
    }

    public Parada getSelectedParada() {
        return selectedParada;
    }

    public void setSelectedParada(Parada selectedParada) {
        this.selectedParada = selectedParada;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // enable vector drawable for < lolipop
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The session is opened here, before any activity is created, so every screen can rely on
        // getDaoSession.
        initDatabase();
    }

    // db
    private DaoSession daoSession;

    private void initDatabase(){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "guaguas-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession(){
        return daoSession;
    }

    // add one banner
    private AdRequest adRequest;
    private boolean isBannerInit = false;
    private boolean isBannerLoaded = false;
    private Context currentContext = null;

    /**
     * The first call builds the shared request, with the emulator and two named devices marked as
     * test devices. Later calls reload each banner with that same request.
     */
    public void addBanner(NativeExpressAdView mAdView){
        if(!isBannerInit) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(YUMO_FRAN)
                    .addTestDevice(OPPO_FRAN)
                    .build();
            isBannerInit = true;
            mAdView.loadAd(adRequest);
        }else{
            mAdView.loadAd(adRequest);
        }
    }

    // add interstitial
    public static final String YUMO_FRAN = "8A5BD5907B9B124400C9320F18B8DABF";
    public static final String OPPO_FRAN = "54B2A0336FF0B99C1F1F4EC5C2AA387D";
    public static final String TAG = GuaguasApplication.class.getName();
    private InterstitialAd interstitialAd;
    private Boolean initAd = false;
    private Boolean showAd = false;

    /**
     * The first call (initAd false) builds the interstitial from currentContext, so
     * setCurrentContext must run before it, and then starts loading. A later call acts only once
     * the ad has loaded (showAd true): it clears the flag and schedules the delayed Runnable,
     * which is where the ad is shown. While the ad is still loading, later calls only log.
     */
    public void initAdRequest(){
        if( !initAd ){
            interstitialAd = new InterstitialAd(currentContext);
            interstitialAd.setAdUnitId(getResources().getString(R.string.banner_full_screen_ad_unit_id));

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            adRequestBuilder.addTestDevice(YUMO_FRAN);
            adRequestBuilder.addTestDevice(OPPO_FRAN);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(){
                    // Code to be executed when an add load is done.
                    Log.i(TAG, "onAdLoaded");
                    if(interstitialAd.isLoaded()){
                        showAd = true;
                    }
                }
                @Override
                public void onAdClosed(){
                    // Code to be executed when the interstitial ad is closed.
                    Log.i(TAG, "onAdClosed");
                    // Closing and failing both schedule the next cycle, so the next ad round
                    // starts four minutes later.
                    resetAd();
                }

                @Override
                public void onAdFailedToLoad(int error){
                    Log.i(TAG, "onAdFailedToLoad");
                    resetAd();
                }
            });
            // Cargar AD
            interstitialAd.loadAd(adRequestBuilder.build());
            Log.i(TAG, "Inicializar");
            initAd = true;
        } else {
            Log.i(TAG, "ya inicializado");
            if (showAd){
                Log.i(TAG, "mostrando");
                showAd = false;
                resetAd();
            }
        }
    }

    public void resetAd(){
        // wait some minutes and reset
        launchDelayedAdRequest();
    }

    /**
     * 60000 ms times 4 is 240000 ms, which is four minutes.
     */
    public static final int delay =  60000 * 4;

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. After the delay the Runnable clears both flags and shows the current interstitial if
     * there is one. It then calls initAdRequest, which sees initAd false and builds and loads a
     * fresh ad.
     */
    protected void launchDelayedAdRequest(){
        // wait some minutes and reset
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                initAd = false;
                showAd = false;
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
                initAdRequest();
            }
        };

        handler.postDelayed(r, delay);
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Context currentContext) {
        this.currentContext = currentContext;
    }
}
