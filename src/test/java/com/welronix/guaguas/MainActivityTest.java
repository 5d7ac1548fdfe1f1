/*
 * Checks that the main screen greets with DateUtils.getWelcomeMessage(), starts on the line list,
 * and that each of five menu buttons puts its fragment in fl_content and marks itself selected.
 */
package com.welronix.guaguas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.TextView;

import com.welronix.guaguas.activity.MainActivity;
import com.welronix.guaguas.fragment.FavouritesFragment;
import com.welronix.guaguas.fragment.LineasFragment;
import com.welronix.guaguas.fragment.MapFragment;
import com.welronix.guaguas.fragment.ProximaFragment;
import com.welronix.guaguas.fragment.TarifasFragment;
import com.welronix.guaguas.util.DateUtils;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithTheGreetingAndOpensEachScreen() throws Exception {
        MainActivity activity = main();
        assertEquals(DateUtils.getWelcomeMessage(), ((TextView) activity.findViewById(R.id.tv_welcome)).getText().toString());
        assertTrue(shown(activity) instanceof LineasFragment);

        // buttons and screens pair by index; the lines button comes last, so the loop also checks
        // the return to the first screen.
        int[] buttons = {R.id.btn_menu_favoritas, R.id.btn_menu_mapa, R.id.btn_menu_proxima,
                R.id.btn_menu_tarifas, R.id.btn_menu_lineas};
        Class<?>[] screens = {FavouritesFragment.class, MapFragment.class, ProximaFragment.class,
                TarifasFragment.class, LineasFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // The always-true condition lets the fragment change land before shown() reads it.
            waitFor(() -> true);
            assertEquals(screens[i], shown(activity).getClass());
            assertTrue(activity.findViewById(buttons[i]).isSelected());
        }
    }

    /**
     * Gives whatever fragment sits in fl_content now, or null if there is none.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fl_content);
    }
}
