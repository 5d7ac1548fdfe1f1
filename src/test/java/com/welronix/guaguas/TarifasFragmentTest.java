/*
 * Tests of the fare screen: a line spinner filled from the service, stop spinners filled for the
 * chosen line, the four fares of a chosen journey, the fares hidden once a stop changes, empty
 * stop lists for a line with no stops, and the no-network toast.
 */
package com.welronix.guaguas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.welronix.guaguas.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TarifasFragmentTest extends AppTestBase {

    private MainActivity mMain;

    private Spinner spinner(int id) {
        return mMain.findViewById(id);
    }

    /**
     * Sets mMain, so spinner() works only after this has run.
     */
    private void openTarifas() {
        mMain = main();
        tap(mMain.findViewById(R.id.btn_menu_tarifas), "Tarifas");
    }

    @Test
    public void showsTheFourFaresOfTheChosenJourney() throws Exception {
        openTarifas();
        waitFor(() -> spinner(R.id.sp_linea).getCount() == 7);
        assertEquals("101 - Santa Cruz - Puerto de la Cruz", spinner(R.id.sp_linea).getItemAtPosition(1));
        tap(mMain.findViewById(R.id.btn_tarifas_result), "Consultar");
        // Consulting before choosing anything gives the select_line_and_stops toast.
        assertEquals(mMain.getString(R.string.select_line_and_stops), ShadowToast.getTextOfLatestToast());

        spinner(R.id.sp_linea).setSelection(1);
        waitFor(() -> spinner(R.id.sp_parada_destino).getCount() == 10);
        assertEquals("Plaza de España", spinner(R.id.sp_parada_origen).getItemAtPosition(2));
        spinner(R.id.sp_parada_origen).setSelection(1);
        spinner(R.id.sp_parada_destino).setSelection(4);
        // A spinner tells of its selection after its next layout, which also hides the fares.
        waitFor(() -> !spinner(R.id.sp_parada_origen).isLayoutRequested()
                && !spinner(R.id.sp_parada_destino).isLayoutRequested());
        tap(mMain.findViewById(R.id.btn_tarifas_result), "Consultar");
        View result = mMain.findViewById(R.id.cv_tarifas_result);
        waitFor(result::isShown);
        assertEquals("[Efectivo, 1.45€, Bonovía, 0.95€, Universitario, 0.55€, Bono mensual, 0.45€]",
                texts(result).toString());

        spinner(R.id.sp_parada_destino).setSelection(5);
        // Moving the destination to index 5 must hide the fares shown for index 4.
        waitFor(() -> !mMain.findViewById(R.id.tv_tarifa_efectivo).isShown());
    }

    @Test
    public void aLineWithNoStopsLeavesNoStopOfTheLastLineToPick() throws Exception {
        openTarifas();
        waitFor(() -> spinner(R.id.sp_linea).getCount() == 7);
        spinner(R.id.sp_linea).setSelection(1);
        waitFor(() -> spinner(R.id.sp_parada_origen).getCount() == 10);
        titsaAnswers(200, "{}");
        spinner(R.id.sp_linea).setSelection(2);
        waitFor(() -> spinner(R.id.sp_parada_origen).getCount() == 1);
        assertEquals(1, spinner(R.id.sp_parada_destino).getCount());
    }

    @Test
    public void withTheServiceDownTheToastSaysSo() throws Exception {
        titsaDown();
        openTarifas();
        waitFor(() -> mMain.getString(R.string.no_network_possible).equals(ShadowToast.getTextOfLatestToast()));
        // With no lines loaded the line spinner is empty, without even the leading entry.
        assertTrue(spinner(R.id.sp_linea).getCount() == 0);
    }
}
