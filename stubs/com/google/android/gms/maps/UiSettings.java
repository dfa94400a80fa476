// Stand-in for Google Play services (the phone's maps and location service), which cannot run here.
package com.google.android.gms.maps;

/** The placeholder takes no gestures, so there is nothing to switch. */
public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
