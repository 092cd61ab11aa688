/*
 * Writes each GPS fix straight into a tracking database chosen by the "inId" extra of the start
 * intent. onStartCommand reads the id, posts a foreground notification that reopens
 * TrackingTwoActivity, and opens the database handler. It then registers for GPS updates with
 * TrackingActivity's time and distance thresholds. After that, onLocationChanged stores every fix
 * through the handler, and onDestroy only unregisters the listener. Nothing is buffered, so stored
 * fixes outlive the service.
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

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.quaverex.secretplacesgoldenedition.NavDrawer.TrackingActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.TrackingTwoActivity;
import com.quaverex.secretplacesgoldenedition.OtherClasses.TrackingDatabaseHandler;
import com.quaverex.secretplacesgoldenedition.R;

public class LocationTwoService extends Service implements LocationListener {
    LocationManager locationManager;
    public static final String CHANNEL_ID = "LocationTwoTracking";
    /**
     * Taken from the start intent. It is null when the extra is missing.
     */
    String inId;
    TrackingDatabaseHandler trackingDatabaseHandler;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        createNotificationChannel();
        // Every start command reads the id again, and the handler created below is replaced to
        // match it.
        inId = intent.getStringExtra("inId");
        Intent notificationIntent = new Intent(this, TrackingTwoActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getResources().getString(R.string.currently_tracking))
                .setSmallIcon(R.drawable.ic_menu_mylocation)
                .setContentIntent(pendingIntent)
                .build();
        // Id 2 differs from LocationService's id 1, so the two notifications don't replace each
        // other.
        startForeground(2, notification);
        // This must come before requestLocationUpdates because onLocationChanged writes through
        // the handler.
        trackingDatabaseHandler = new TrackingDatabaseHandler(this, inId);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // A repeated start command passes the same listener, and LocationManager replaces the
        // earlier request rather than adding a second one.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TrackingActivity.MIN_MS, TrackingActivity.MIN_M, this);

        return START_NOT_STICKY;
    }

    /**
     * Provider changes are ignored, so tracking is not paused when GPS is switched off.
     */
    @Override
    public void onProviderEnabled(@NonNull String provider) {

    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Coordinates are stored as decimal text, so a latitude of 52.5 becomes "52.5".
        trackingDatabaseHandler.addLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }
    @Override
    public void onDestroy(){
        // Stopped by the activity when it takes over again, so no fix is written after that.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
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
}
