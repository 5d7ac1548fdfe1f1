// Stand-in for the support library's AppCompatDelegate: the framework draws vector drawables
// itself, so the flag changes nothing.
package android.support.v7.app;

public abstract class AppCompatDelegate {

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
    }
}
