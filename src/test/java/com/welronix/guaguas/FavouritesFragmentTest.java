/*
 * Tests the favourites screen in MainActivity. Stops saved through PreferenceUtils should appear
 * as rows. A row should be removed only after the dialog is confirmed, and an alias should be
 * edited, cut short or cleared. Tapping a row should select the stop and open its detail screen,
 * which then loads arrival times from the local TITSA server.
 */
package com.welronix.guaguas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.welronix.guaguas.activity.MainActivity;
import com.welronix.guaguas.activity.ParadaDetailActivity;
import com.welronix.guaguas.dto.Parada;
import com.welronix.guaguas.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavouritesFragmentTest extends AppTestBase {

    /**
     * Each call builds a new MainActivity and switches to the favourites screen through the bottom
     * bar.
     */
    private MainActivity favourites() {
        MainActivity main = main();
        tap(main.findViewById(R.id.btn_menu_favoritas), "Favoritas");
        return main;
    }

    @Test
    public void withoutFavouritesTheEmptyViewShows() {
        MainActivity main = favourites();
        // ll_nolines is the view shown while no stop is saved.
        assertTrue(main.findViewById(R.id.ll_nolines).isShown());
    }

    @Test
    public void listsDeletesAfterTheConfirmEditsTheAliasAndOpensAStop() throws Exception {
        Parada casa = new Parada("1002", "Plaza de España");
        casa.setAlias("Casa");
        PreferenceUtils.addParada(app(), casa);
        PreferenceUtils.addParada(app(), new Parada("1013", "Estación Puerto de la Cruz"));
        MainActivity main = favourites();
        ListView list = main.findViewById(R.id.rv_favourites);
        // A row shows the stop name and then its alias when there is one, so the stop without an
        // alias adds just one text.
        assertEquals("[Plaza de España, Casa, Estación Puerto de la Cruz]", texts(list).toString());

        list.getChildAt(0).findViewById(R.id.iv_remove_parada).performClick();
        // The negative button dismisses the dialog and both favourites stay saved.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, PreferenceUtils.getParadas(main).size());
        list.getChildAt(0).findViewById(R.id.iv_remove_parada).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is redrawn only after the main looper runs, so the test polls until one row is
        // left.
        waitFor(() -> list.getCount() == 1);
        assertEquals("1013", PreferenceUtils.getParadas(main).get(0).getId());

        list.getChildAt(0).findViewById(R.id.iv_edit_parada).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText alias = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        alias.setText("Trabajo, junto al intercambiador");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test expects only the first 20 characters of the typed text to be kept: "Trabajo,
        // junto al in".
        waitFor(() -> "Trabajo, junto al in".equals(PreferenceUtils.getParadas(main).get(0).getAlias()));
        assertTrue(texts(list).contains("Trabajo, junto al in"));
        list.getChildAt(0).findViewById(R.id.iv_edit_parada).performClick();
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(empty).getView()).getChildAt(0)).setText("");
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty alias is stored as "", and the row then shows only the name.
        waitFor(() -> "".equals(PreferenceUtils.getParadas(main).get(0).getAlias()));
        assertEquals("[Estación Puerto de la Cruz]", texts(list).toString());
        // Drawn again, the row still hides the empty alias.
        tap(main.findViewById(R.id.btn_menu_lineas), "Líneas");
        tap(main.findViewById(R.id.btn_menu_favoritas), "Favoritas");
        ListView again = main.findViewById(R.id.rv_favourites);
        assertEquals("[Estación Puerto de la Cruz]", texts(again).toString());

        // Tapping the row selects stop 1013 in the application and starts ParadaDetailActivity.
        tap(again, "Estación Puerto de la Cruz");
        assertEquals("1013", app().getSelectedParada().getId());
        LineaDetailActivityTest.waitForTimes(next(main, ParadaDetailActivity.class));
    }
}
