/*
 * Builds the app's main screen: a welcome banner taken from DateUtils, a bottom bar of five
 * buttons, and a content area that holds one screen at a time. All five buttons share one click
 * handler, which makes a new fragment for the tapped button, marks only that button as selected
 * and replaces whatever fragment sits in fl_content. On a first start the activity taps the Lineas
 * button itself, while after recreation it leaves the restored fragment alone. Each resume hands
 * the activity to the application for the ad request. Permission answers are passed on to the
 * fragment on screen.
 */
package com.welronix.guaguas.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welronix.guaguas.GuaguasApplication;
import com.welronix.guaguas.R;
import com.welronix.guaguas.fragment.FavouritesFragment;
import com.welronix.guaguas.fragment.LineasFragment;
import com.welronix.guaguas.fragment.MapFragment;
import com.welronix.guaguas.fragment.ProximaFragment;
import com.welronix.guaguas.fragment.TarifasFragment;
import com.welronix.guaguas.util.DateUtils;

/**
 * Greets by the time of day and hosts the five screens, switched by the buttons of the bottom bar.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both the listener setup and the selection update walk this array, so a new bottom-bar button
     * must be added here as well as to the switch in onClick.
     */
    private static final int[] MENU_BUTTONS = {R.id.btn_menu_lineas, R.id.btn_menu_favoritas,
            R.id.btn_menu_mapa, R.id.btn_menu_proxima, R.id.btn_menu_tarifas};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initWelcome();
        for (int id : MENU_BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        // A saved state means the fragment manager has already restored the shown screen, and
        // tapping Lineas here would replace it with a fresh Lineas screen.
        if (savedInstanceState == null) {
            onClick(findViewById(R.id.btn_menu_lineas));
        }
    }

    private void initWelcome() {
        findViewById(R.id.ll_welcome).setBackgroundResource(DateUtils.getWelcomeBackground());
        ((TextView) findViewById(R.id.tv_welcome)).setText(DateUtils.getWelcomeMessage());
        ((ProgressBar) findViewById(R.id.pb_welcome))
                .setIndeterminateDrawable(getResources().getDrawable(DateUtils.getWelcomeProgressBar(), getTheme()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ads
        GuaguasApplication app = (GuaguasApplication) getApplication();
        // Runs on every resume, so the application gets this activity again each time it comes
        // back to the front, before the ad request starts.
        app.setCurrentContext(this);
        app.initAdRequest();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The screens ask through this activity; the one shown gets the answer.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // fl_content can be empty, and then the answer is dropped.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        // Any id without its own case, btn_menu_lineas included, falls to the default and shows
        // LineasFragment.
        switch (view.getId()) {
            case R.id.btn_menu_favoritas:
                fragment = new FavouritesFragment();
                break;
            case R.id.btn_menu_mapa:
                fragment = new MapFragment();
                break;
            case R.id.btn_menu_proxima:
                fragment = new ProximaFragment();
                break;
            case R.id.btn_menu_tarifas:
                fragment = new TarifasFragment();
                break;
            default:
                fragment = new LineasFragment();
                break;
        }
        // Exactly one button ends up selected, the one whose id matches. A view whose id is not in
        // MENU_BUTTONS would leave every button unselected.
        for (int id : MENU_BUTTONS) {
            findViewById(id).setSelected(id == view.getId());
        }
        // Every tap builds a new fragment instance, so tapping the button of the screen already
        // shown rebuilds that screen from scratch. replace removes the previous fragment from
        // fl_content.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
