// Stand-in for Google Play services (the phone's maps and location service), which cannot run here.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Hands location requests on to the phone's own LocationManager, GPS provider. */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> registrations = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener registration =
                registrations.computeIfAbsent(listener, l -> l::onLocationChanged);
        // Unlike the fused provider, which combines several location sources, this stub asks only
        // the GPS provider and passes on neither the priority nor the fastest interval.
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.interval, request.smallestDisplacement, registration);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener registration = registrations.remove(listener);
        if (registration != null) {
            locationManager(client).removeUpdates(registration);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
