// Stand-in for Google Play services maps (UiSettings): the stand-in map draws no built-in
// buttons, so the switches change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
