// Stand-in for Fabric (Fabric): starts no kit; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        // This gives a new instance on every call, unlike the library's single shared instance.
        return new Fabric();
    }
}
