package com.welronix.guaguas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welronix.guaguas.activity.MainActivity;
import com.welronix.guaguas.parser.TitsaUrl;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import titsa.TitsaServer;

/**
 * Runs the app against the TITSA stand-in, started once on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * At most one of sServer and sOther listens, and both use sPort.
     */
    private static HttpServer sServer;
    private static int sPort;
    private static HttpServer sOther;

    static {
        // Runs before any test, so titsa.url is set before Client reads its base URL.
        titsaUp();
    }

    static void titsaUp() {
        if (sOther != null) {
            sOther.stop(0);
            sOther = null;
        }
        try {
            // sPort is 0 only the first time. Later restarts reuse the reported port, so titsa.url
            // and Client's fixed base URL still match.
            sServer = TitsaServer.start(sPort);
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception.
            throw new IllegalStateException(e);
        }
        sPort = sServer.getAddress().getPort();
        System.setProperty(TitsaUrl.PROPERTY, "http://127.0.0.1:" + sPort + "/");
    }

    static void titsaDown() {
        sServer.stop(0);
        sServer = null;
    }

    /** Puts a server in the stand-in's place that gives every request this answer. */
    static void titsaAnswers(int code, String body) throws Exception {
        // sOther binds sPort, so the TitsaServer on that port has to stop first.
        if (sServer != null) {
            titsaDown();
        }
        sOther = HttpServer.create(new InetSocketAddress("127.0.0.1", sPort), 0);
        sOther.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // With an empty body, -1 sends no body at all. 0 would mean a chunked body of unknown
            // length.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        sOther.start();
    }

    @After
    public void titsaBackUp() {
        // Restores TitsaServer after a test that replaced it. titsaUp stops sOther first.
        if (sServer == null) {
            titsaUp();
        }
    }

    GuaguasApplication app() {
        return (GuaguasApplication) RuntimeEnvironment.getApplication();
    }

    MainActivity main() {
        // A fresh activity with no saved state, so it opens on LineasFragment.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while the background work goes on. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 25 ms looper time and 25 ms real sleep give up after about 5 s of each.
        for (int i = 0; i < 200; i++) {
            // Time moves on too, so the views are laid out anew.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call()) {
                return;
            }
            // Lets the network threads make progress in real time between looper runs.
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The shown texts under the view, in order. */
    static List<String> texts(View view) {
        // isShown also checks ancestors and the window, while visibleTexts checks only the flags
        // within this view's subtree.
        return view.isShown() ? visibleTexts(view) : new ArrayList<>();
    }

    /** The texts under the view that it shows once laid out, in order: a list's row off the screen too. */
    static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the shown view that has this text or description. */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The first shown match in tree order wins.
        for (View view : found) {
            if (view.isShown()) {
                View target = view;
                // Climbs to the nearest clickable ancestor, such as a list row around a plain
                // TextView.
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                // Runs the work the click posted, such as the fragment transaction.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("nothing shown with " + text);
    }
}
