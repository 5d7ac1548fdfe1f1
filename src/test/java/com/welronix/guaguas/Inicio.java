/*
 * Starts the app under Robolectric with native graphics. When titsa.url is unset it first starts
 * TitsaServer on a free port and points titsa.url at it. It runs MainActivity's main looper for a
 * while so background requests can return. Then it draws the window into a bitmap saved as
 * target/inicio.png and prints every non-empty visible text, one per line.
 */
package com.welronix.guaguas;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronix.guaguas.activity.MainActivity;
import com.welronix.guaguas.parser.TitsaUrl;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import titsa.TitsaServer;

/**
 * The app's host here, not a test: starts the TITSA stand-in (unless titsa.url names a running
 * one), starts MainActivity under Robolectric, lets it settle, saves the screen to
 * target/inicio.png and prints the texts shown. Run: mvn -q test -Dtest=Inicio
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    @Test
    public void inicio() throws Exception {
        // A titsa.url that is already set is kept, so an outside server can be used. Port 0 lets
        // the system choose a free one.
        if (System.getProperty(TitsaUrl.PROPERTY) == null) {
            int port = TitsaServer.start(0).getAddress().getPort();
            System.setProperty(TitsaUrl.PROPERTY, "http://127.0.0.1:" + port + "/");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 60 rounds of idle and a 50 ms sleep give background replies about three seconds to post
        // their results to the main looper.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/inicio.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pantalla guardada en target/inicio.png; textos:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and newlines become spaces so each text prints on one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
