/*
 * Robolectric tests of the stop detail, mostly reached by typing a stop number on the Próxima
 * screen. They cover the arrival list and map of a stop, pull-to-refresh after a failed request,
 * closing when no stop is held, the loading dialog after an error reply, a stop that no line
 * serves, and adding and removing the stop as a favourite. proxima() and times() are the shared
 * path: the first types the number and returns the started detail, and the second blocks until
 * arrivals are listed.
 */
package com.welronix.guaguas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.welronix.guaguas.activity.LineaDetailActivity;
import com.welronix.guaguas.activity.MainActivity;
import com.welronix.guaguas.activity.ParadaDetailActivity;
import com.welronix.guaguas.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ParadaDetailActivityTest extends AppTestBase {

    /** Asks Next bus for the stop, as a user types it. */
    private ParadaDetailActivity proxima(String number) throws Exception {
        MainActivity main = main();
        tap(main.findViewById(R.id.btn_menu_proxima), "Próxima");
        ((EditText) main.findViewById(R.id.et_proxima_number)).setText(number);
        tap(main.findViewById(R.id.btn_proxima), "Consultar");
        return next(main, ParadaDetailActivity.class);
    }

    /**
     * The arrival list uses the rv_lineas id; this helper is also called after a refresh to read
     * the current adapter.
     */
    private static ListView times(ParadaDetailActivity activity) throws Exception {
        ListView times = activity.findViewById(R.id.rv_lineas);
        waitFor(() -> times.getCount() > 0);
        return times;
    }

    @Test
    public void nextBusIgnoresAnyNumberButFourDigits() throws Exception {
        MainActivity main = main();
        tap(main.findViewById(R.id.btn_menu_proxima), "Próxima");
        ((EditText) main.findViewById(R.id.et_proxima_number)).setText("101");
        tap(main.findViewById(R.id.btn_proxima), "Consultar");
        // A three-digit number starts no activity, so nothing is recorded as started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void showsTheArrivalTimesOfAStopOnItsMapAndALineOpensIt() throws Exception {
        ParadaDetailActivity activity = proxima("1013");
        ListView times = times(activity);
        assertEquals("Parada 1013", ((TextView) activity.findViewById(R.id.tv_linea_title)).getText().toString());
        assertEquals("Estación Puerto de la Cruz", ((TextView) activity.findViewById(R.id.tv_linea_desc)).getText().toString());
        // Stop 1013 is expected to show six arrival rows.
        assertEquals(6, times.getCount());
        // The arrivals come in the order of their wait, so the row may lie off the screen: every
        // row is read from the list's adapter.
        View orotava = null;
        for (int i = 0; i < times.getCount(); i++) {
            View row = times.getAdapter().getView(i, null, times);
            // The joined texts must be number, a wait of any count of minutes, description and
            // destination, in that order and with nothing else, or the row is not matched.
            if (String.join("|", visibleTexts(row))
                    .matches("014\\|Línea 014 - \\d+ minutos\\|Puerto de la Cruz - La Orotava\\|Destino: La Orotava")) {
                orotava = row;
            }
        }
        assertNotNull(orotava);

        // Here the map is found through the activity's own fragment manager, with no child manager
        // in between.
        SupportMapFragment map = (SupportMapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] googleMap = new GoogleMap[1];
        map.getMapAsync(m -> googleMap[0] = m);
        waitFor(() -> googleMap[0] != null);
        // The camera must be centred exactly on this stop's position.
        LatLng stop = new LatLng(28.4136, -16.5480);
        assertEquals(stop, googleMap[0].getCameraPosition().target);

        orotava.performClick();
        assertEquals("014", app().getSelectedLinea().getNumber());
        next(activity, LineaDetailActivity.class);
    }

    /**
     * A swipe down on the refresh layout at x 100, with y going 10, 200 and 400, and every event
     * stamped with the same time.
     */
    private static void pull(View refresh) {
        long t = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
    }

    @Test
    public void aPullDownAsksAgainAfterAFailedOneAndTheMapKeepsOneMarker() throws Exception {
        ParadaDetailActivity activity = proxima("1002");
        // The first adapter is kept so that the wait below can tell when a new list has replaced
        // it.
        ListAdapter first = times(activity).getAdapter();
        View refresh = activity.findViewById(R.id.srl_lineas);
        titsaDown();
        pull(refresh);
        waitFor(() -> activity.getString(R.string.no_network_possible).equals(ShadowToast.getTextOfLatestToast()));
        titsaUp();
        pull(refresh);
        // The comparison is by identity, so any new adapter counts as the second pull's reply
        // being shown.
        waitFor(() -> times(activity).getAdapter() != first);
        View map = activity.getFragmentManager().findFragmentById(R.id.map).getView();
        // One marker text after two loads, so a reload must not add a second marker for the same
        // stop.
        assertEquals("[Plaza de España]", texts(map).toString());
    }

    @Test
    public void withNoStopHeldTheDetailCloses() {
        // Built with no intent and no stop selected in the app, the activity is expected to finish
        // itself.
        ParadaDetailActivity activity = Robolectric.buildActivity(ParadaDetailActivity.class).setup().get();
        // Idling runs the work posted during setup before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anErrorReplyClosesTheLoadingDialog() throws Exception {
        // A 500 status with an empty body; the test only asks that the loading dialog ends up
        // closed.
        titsaAnswers(500, "");
        proxima("1002");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStopThatNoLineServesSaysSo() throws Exception {
        ParadaDetailActivity activity = proxima("1037");
        // Stop 1037 has no lines: ll_nolines shows and the refresh layout is gone, yet the stop's
        // name is still filled in.
        waitFor(() -> activity.findViewById(R.id.ll_nolines).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.srl_lineas).getVisibility());
        assertEquals("Jardín Botánico", ((TextView) activity.findViewById(R.id.tv_linea_desc)).getText().toString());
    }

    @Test
    public void theStarAddsAndRemovesTheFavourite() throws Exception {
        ParadaDetailActivity activity = proxima("1002");
        times(activity);
        View star = activity.findViewById(R.id.fab_parada_favourite);
        // The first click stores the stop among the favourites and shows the add_favourite toast.
        star.performClick();
        assertEquals("Plaza de España", PreferenceUtils.getParadas(activity).get(0).getName());
        assertEquals(activity.getString(R.string.add_favourite), ShadowToast.getTextOfLatestToast());

        ParadaDetailActivity again = proxima("1002");
        times(again);
        View starOn = again.findViewById(R.id.fab_parada_favourite);
        // A second detail of the same stop must start with the star already in the accent colour;
        // clicking it then removes the favourite.
        assertEquals(again.getColor(R.color.colorAccent), starOn.getBackgroundTintList().getDefaultColor());
        starOn.performClick();
        assertTrue(PreferenceUtils.getParadas(activity).isEmpty());
    }
}
