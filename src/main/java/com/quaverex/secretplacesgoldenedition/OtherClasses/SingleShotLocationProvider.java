/*
 * Gets exactly one location fix. requestSingleUpdate chooses GPS if that provider is enabled,
 * otherwise the network provider, and registers an anonymous listener. That listener unregisters
 * itself on the first fix and passes its coordinates to the caller's LocationCallback as a
 * GPSCoordinates pair.
 */
package com.quaverex.secretplacesgoldenedition.OtherClasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks the LocationManager for one fresh fix, from GPS where it is enabled, else from the network,
 * and hands it to the callback.
 */
public class SingleShotLocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }

    public static class GPSCoordinates {
        public double latitude, longitude;

        public GPSCoordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * The lint check is silenced, so the caller must hold the location permission before calling;
     * without it, requestLocationUpdates throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    public static void requestSingleUpdate(Context context, LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // A minimum time and distance of zero deliver the first fix as soon as one is available.
        // The listener runs on the calling thread's Looper, so that thread needs one.
        locationManager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The listener is removed before the callback so that only one fix is reported; if
                // no fix ever arrives, the callback is never called.
                locationManager.removeUpdates(this);
                callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });
    }
}
