/*
 * Tests of the line list on the main screen. The first load fetches six lines and stores them in
 * the DAO, and a later start still lists them after titsaDown(). A failed load shows a retry view
 * that fills the list once titsaUp() has been called. The search box filters by number or
 * description, and a tap opens the detail of a line.
 */
package com.welronix.guaguas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.welronix.guaguas.activity.LineaDetailActivity;
import com.welronix.guaguas.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LineasFragmentTest extends AppTestBase {

    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.rv_lineas);
    }

    @Test
    public void firstOpenDownloadsAndStoresTheLinesThenTheDatabaseServes() throws Exception {
        MainActivity activity = main();
        waitFor(() -> list(activity).getCount() == 6);
        // The DAO count equals the row count, so each downloaded line was written to the database.
        assertEquals(6, app().getDaoSession().getLineaDao().count());
        assertTrue(texts(list(activity)).contains("Santa Cruz - La Laguna"));

        titsaDown();
        // A fresh main screen after titsaDown() still lists six lines and hides ll_nolines, so
        // this list can only come from the stored rows.
        MainActivity again = main();
        waitFor(() -> list(again).getCount() == 6);
        assertEquals(View.GONE, again.findViewById(R.id.ll_nolines).getVisibility());
    }

    @Test
    public void withTheServiceDownRetryLoadsOnceItIsUp() throws Exception {
        titsaDown();
        MainActivity activity = main();
        waitFor(() -> activity.findViewById(R.id.ll_nolines).isShown());
        assertEquals(activity.getString(R.string.no_network_possible), ShadowToast.getTextOfLatestToast());
        // Typing in the search box while no list has loaded.
        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("1", false);

        titsaUp();
        tap(activity.findViewById(R.id.ll_nolines), "Reintentar");
        waitFor(() -> list(activity).getCount() == 6);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_nolines).getVisibility());
    }

    @Test
    public void searchFiltersByNumberOrDescriptionAndTapOpensTheLine() throws Exception {
        MainActivity activity = main();
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.action_search);
        SearchView searchView = (SearchView) search.getActionView();
        waitFor(() -> list(activity).getCount() > 0);
        searchView.setQuery("cruz", false);
        // The lower-case "cruz" keeps 5 of the 6 lines, whose descriptions read "Cruz"; "01" keeps
        // 3, matching inside numbers such as 015.
        assertEquals(5, list(activity).getCount());
        searchView.setQuery("01", false);
        assertEquals(3, list(activity).getCount());

        tap(list(activity), "Línea 015");
        // The tap records the line as the app's selected line before the detail starts.
        assertEquals("015", app().getSelectedLinea().getNumber());
        next(activity, LineaDetailActivity.class);
    }
}
