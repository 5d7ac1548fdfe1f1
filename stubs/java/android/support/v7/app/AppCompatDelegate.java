// Stand-in for the support library's AppCompatDelegate: the framework draws vector drawables
// itself, so the flag is only kept.
package android.support.v7.app;

public abstract class AppCompatDelegate {
    private static boolean sCompatVectorFromResourcesEnabled;

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        sCompatVectorFromResourcesEnabled = enabled;
    }
}
