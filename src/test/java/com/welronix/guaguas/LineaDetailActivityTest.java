/*
 * Robolectric tests of the line detail screen, each reached by tapping "Línea 101" in the main
 * line list. They cover the stop list in both directions with distinct row markers for the first,
 * a middle and the last stop, recovery after a failed load, a cut-short answer treated as an
 * error, location updates removed when the screen is destroyed, the timetable tab, and a map
 * marker that opens a stop. The helpers share mMain, which lineas() sets, so next(mMain, ...)
 * works only after lineas() or openLinea101() has run. Tests that open a stop detail wait for its
 * times, so its request ends inside the test.
 */
package com.welronix.guaguas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welronix.guaguas.activity.LineaDetailActivity;
import com.welronix.guaguas.activity.MainActivity;
import com.welronix.guaguas.activity.ParadaDetailActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

public class LineaDetailActivityTest extends AppTestBase {

    private MainActivity mMain;

    /**
     * Opens the main screen and blocks until its line list has at least one row, so that a tap
     * which follows finds the row it names.
     */
    private ListView lineas() throws Exception {
        mMain = main();
        ListView lineas = mMain.findViewById(R.id.rv_lineas);
        waitFor(() -> lineas.getCount() > 0);
        return lineas;
    }

    /**
     * Returns the detail activity started by the tap; callers wait for its lists themselves,
     * because the stops arrive after the activity starts.
     */
    private LineaDetailActivity openLinea101() throws Exception {
        tap(lineas(), "Línea 101");
        return next(mMain, LineaDetailActivity.class);
    }

    /**
     * The cast throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(LineaDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the stop detail's request end within the test. */
    static void waitForTimes(ParadaDetailActivity parada) throws Exception {
        // The stop detail reuses the rv_lineas id for its arrival list, so a count above zero
        // means the arrivals have been shown.
        ListView times = parada.findViewById(R.id.rv_lineas);
        waitFor(() -> times.getCount() > 0);
    }

    @Test
    public void showsTheLineWithItsStopsBothWaysAndATapOpensAStop() throws Exception {
        LineaDetailActivity activity = openLinea101();
        assertEquals("Línea 101", text(activity, R.id.tv_linea_title));
        List<String> tabs = texts(activity.findViewById(R.id.tl_line_detail));
        assertEquals("[PARADAS, HORARIO, MAPA]", tabs.toString());

        ListView paradas = activity.findViewById(R.id.rv_paradas);
        // The count is waited for rather than asserted at once, because the stops are filled in
        // after the activity starts.
        waitFor(() -> paradas.getCount() == 9);
        assertEquals("Santa Cruz - Puerto de la Cruz", text(activity, R.id.tv_linea_desc));
        assertEquals("Intercambiador Santa Cruz (1001)", texts(paradas).get(0));
        assertEquals("Plaza De España (1002)", texts(paradas).get(1));
        // Rows 0, 4 and 8 are the first, a middle and the last of the nine stops, paired by index
        // with ends: rounded top, plain line, rounded bottom.
        int[] ends = {R.drawable.view_round_corners_top, R.drawable.view_line, R.drawable.view_round_corners_bottom};
        int[] rows = {0, 4, 8};
        for (int i = 0; i < rows.length; i++) {
            // getView is called on the adapter directly, so rows off the screen are built too;
            // getCreatedFromResId gives the drawable resource the background came from.
            View row = paradas.getAdapter().getView(rows[i], null, paradas);
            assertEquals(ends[i], shadowOf(row.findViewById(R.id.iv_parada).getBackground()).getCreatedFromResId());
        }

        tap(activity.findViewById(R.id.btn_swipe), "Cambiar sentido");
        // The first row's text is watched because it is what changes when the other direction's
        // stops replace the list.
        waitFor(() -> texts(paradas).get(0).endsWith("(1013)"));
        assertEquals("Puerto de la Cruz - Santa Cruz", text(activity, R.id.tv_linea_desc));

        tap(paradas, "Santa Úrsula (1011)");
        // The tap stores the stop as the app's selected stop and the direction as "12", the value
        // held after the swap.
        assertEquals("1011", app().getSelectedParada().getId());
        assertEquals("12", app().getDirection());
        waitForTimes(next(activity, ParadaDetailActivity.class));
    }

    @Test
    public void afterAnErrorRetryLoadsTheStops() throws Exception {
        LineaDetailActivity activity = openLinea101();
        ListView paradas = activity.findViewById(R.id.rv_paradas);
        // The first direction has loaded before titsaDown(), so the error shown comes from the
        // swap's request.
        waitFor(() -> paradas.getCount() == 9);
        titsaDown();
        tap(activity.findViewById(R.id.btn_swipe), "Cambiar sentido");
        waitFor(() -> activity.findViewById(R.id.btn_try_again).isShown());
        // The assertion expects the swap button to be hidden while the retry button shows.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_swipe).getVisibility());

        titsaUp();
        tap(activity.findViewById(R.id.btn_try_again), "Reintentar");
        // Retry loads the swapped direction, whose first row ends with "(1013)" as after a normal
        // swap, and the swap button comes back.
        waitFor(() -> texts(paradas).get(0).endsWith("(1013)"));
        assertTrue(activity.findViewById(R.id.btn_swipe).isShown());
    }

    @Test
    public void stopsCutShortAndAPageWithoutTimetableAreErrors() throws Exception {
        ListView lineas = lineas();
        // Two stops and the place of one: the same answer comes for the timetable too.
        titsaAnswers(200, "<ul class=\"ui-listview\">&lt;li&gt;La Cuesta (1005)&lt;/li&gt;"
                + "&lt;li&gt;Tacoronte (1009)&lt;/li&gt;###28.4660,-16.2850|\")</ul>");
        tap(lineas, "Línea 101");
        LineaDetailActivity activity = next(mMain, LineaDetailActivity.class);
        // The stop parse is expected to fail, so only the retry button appears.
        waitFor(() -> activity.findViewById(R.id.btn_try_again).isShown());
        // No dialog shown so far may still be showing, so the loading dialog must close even when
        // parsing fails.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void theMapStopsLocationWhenTheLineIsLeft() throws Exception {
        // The permission is granted before the detail starts, so its map can register for location
        // without asking.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tap(lineas(), "Línea 101");
        ActivityController<LineaDetailActivity> linea =
                Robolectric.buildActivity(LineaDetailActivity.class, shadowOf(mMain).getNextStartedActivity()).setup();
        ShadowLocationManager location = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // Waiting for at least one listener first makes the empty check below prove removal, not a
        // listener that was never added.
        waitFor(() -> !location.getLocationUpdateListeners().isEmpty());
        linea.pause().stop().destroy();
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void showsTheTimetable() throws Exception {
        LineaDetailActivity activity = openLinea101();
        // The tab's click moves the pager to the timetable page.
        tap(activity.findViewById(R.id.tl_line_detail), "HORARIO");
        WebView horario = activity.findViewById(R.id.wv_horario);
        // getLastLoadData stays null until loadData is called on the WebView, so the wait ends
        // once the timetable HTML is handed to it.
        waitFor(() -> shadowOf(horario).getLastLoadData() != null);
        assertTrue(shadowOf(horario).getLastLoadData().data.contains("<table"));
        assertTrue(text(activity, R.id.tv_horario_title).contains("Línea 101"));
        assertTrue(text(activity, R.id.tv_horario_info).length() > 0);
        assertTrue(activity.findViewById(R.id.wv_horario).isShown());
    }

    @Test
    public void aMarkerOfTheMapOpensItsStop() throws Exception {
        LineaDetailActivity activity = openLinea101();
        tap(activity.findViewById(R.id.tl_line_detail), "MAPA");
        View mapa = activity.findViewById(R.id.vp_line_detail);
        waitFor(() -> texts(mapa).contains("1013"));
        // Exactly nine texts of four digits: one marker per stop, matching the nine rows of the
        // stop list.
        assertEquals(9, texts(mapa).stream().filter(t -> t.matches("\\d{4}")).count());

        tap(mapa, "1005");
        // The marker tap opens a dialog titled with the stop; its button selects the stop and
        // starts the stop detail.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Parada 1005", ((TextView) dialog.findViewById(R.id.tv_map_dialog_title)).getText().toString());
        dialog.findViewById(R.id.btn_map_dialog).performClick();
        assertEquals("1005", app().getSelectedParada().getId());
        waitForTimes(next(activity, ParadaDetailActivity.class));
    }
}
