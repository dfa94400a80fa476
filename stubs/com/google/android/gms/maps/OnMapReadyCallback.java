// Stand-in for Google Play services (the phone's maps and location service), which cannot run here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
