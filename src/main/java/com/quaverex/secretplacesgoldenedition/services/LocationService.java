/*
 * Records GPS fixes in memory while tracking runs, then hands them all over when the service
 * stops. onStartCommand builds the notification channel, posts an ongoing notification that
 * reopens TrackingActivity, and registers this service as the GPS listener. Each onLocationChanged
 * appends a GeoPoint to geoPoints. Nothing leaves the service until onDestroy, which unregisters
 * and broadcasts every stored point in arrival order as a local "GPSLocationUpdates" intent, so a
 * receiver sees the whole track only after tracking ends.
 */
package com.quaverex.secretplacesgoldenedition.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quaverex.secretplacesgoldenedition.NavDrawer.TrackingActivity;
import com.quaverex.secretplacesgoldenedition.R;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class LocationService extends Service implements LocationListener {
    public static final String CHANNEL_ID = "LocationTracking";
    LocationManager locationManager;
    /**
     * Only onLocationChanged writes to this list and only onDestroy reads it, and both run on the
     * main thread. With no fixes it stays empty and nothing is broadcast.
     */
    List<GeoPoint> geoPoints = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 26 and later the channel must exist before the notification below is posted.
        // Registering the same channel id again does not create a duplicate, so repeated start
        // commands are harmless.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, TrackingActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        // These flags bring an existing TrackingActivity to the front instead of stacking a new
        // copy on top of it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE sets the mutability flag that Android 12 and later require for every
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.currently_tracking))
                .setSmallIcon(R.drawable.ic_menu_mylocation)
                .setContentIntent(pendingIntent)
                .build();
        // Id 1 keeps this notification apart from LocationTwoService, which uses id 2, so both can
        // show at once.
        startForeground(1, notification);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The time and distance thresholds come from TrackingActivity.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TrackingActivity.MIN_MS, TrackingActivity.MIN_M, this);

        // If the system kills the service, it is not recreated, and the points gathered in memory
        // go with it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy(){
        // Unregistering first means no further fix is added to geoPoints while it is being sent
        // below.
        locationManager.removeUpdates(this);
        // Hand all collected points to the activity once tracking stops
        for (GeoPoint geoPoint : geoPoints) {
            Log.d("TST2", "ServiceSend1");
            // One broadcast goes out per point, so three stored fixes produce three separate
            // intents.
            sendLocationToActivity(geoPoint);
        }
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    getResources().getString(R.string.location_tracking),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        Log.d("TST2", "ServiceNewLoc");
        // Only latitude and longitude are kept. Time, altitude and accuracy from the fix are
        // dropped.
        geoPoints.add(new GeoPoint(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        Log.d("Loc Update", "\nProvider disabled: " + provider);
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        Log.d("Loc Update", "\nProvider enabled: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("Loc Update", "\nProvider status changed: " + provider + ", status="
                + status + ", extras=" + extras);
    }

    private void sendLocationToActivity(GeoPoint geoPoint){
        // The point sits in a Bundle under "Location", and that Bundle sits in the intent under
        // "Location" as well, so a receiver unwraps both levels. LocalBroadcastManager delivers
        // only inside this app's process.
        Intent intent = new Intent("GPSLocationUpdates");
        Bundle b = new Bundle();
        b.putParcelable("Location", geoPoint);
        intent.putExtra("Location", b);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
