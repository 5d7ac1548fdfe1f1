// Stand-in for the support library's ActivityCompat: calls the framework Activity's
// permission methods directly.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // No API level check here, unlike the library.
        activity.requestPermissions(permissions, requestCode);
    }
}
