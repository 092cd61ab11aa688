/*
 * Static helpers that act for the user and the host on top of Robolectric shadows. Most of them
 * depend on the main looper: idle runs posted work, and latestToast and sendFix idle so that work
 * triggered by a toast or a fix has landed before they return. idleUntil polls while work on other
 * threads posts back. The map helpers read osmdroid overlays in their list order.
 */
package com.quaverex.secretplacesgoldenedition;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests do as the user or the host would: grant, tap, send fixes, read what started. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants the permissions on the application shadow. Tests call it before building activities,
     * so permission checks made during setup already succeed.
     */
    public static void grantAllPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The class of the activity that the given activity started next. */
    public static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the following start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static String latestToast() {
        // Idles first, so a toast shown from posted work is the one read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work done on other threads posts back). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. It returns quietly if the condition
        // never holds, so callers assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    public static List<Marker> markers(MapView map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /**
     * Each Polyline found overwrites the last, so the result is the one added last, or null when
     * the map has none.
     */
    public static Polyline lastLine(MapView map) {
        Polyline line = null;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                line = (Polyline) overlay;
            }
        }
        return line;
    }

    /** Draws the map, then taps on the marker's pin as a finger would. */
    public static void tapMarker(MapView map, Marker marker) {
        // Centring at zoom 18 puts the pin on screen. The layout and a real draw give the
        // projection and the marker a size and position to hit-test against.
        map.getController().setZoom(18.0);
        map.getController().setCenter(marker.getPosition());
        map.measure(1080, 1500);
        map.layout(0, 0, 1080, 1500);
        map.draw(new Canvas(Bitmap.createBitmap(1080, 1500, Bitmap.Config.ARGB_8888)));
        Point point = map.getProjection().toPixels(marker.getPosition(), null);
        long now = SystemClock.uptimeMillis();
        // The ACTION_UP sits five pixels above the marker's projected position, so the tap falls
        // on the drawn pin.
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y - 5, 0);
        // Goes straight to the overlay manager and skips the view's gesture detection.
        map.getOverlayManager().onSingleTapConfirmed(tap, map);
    }

    public static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The wall-clock time and the elapsed-realtime stamp are both set to now, so the fix is
        // current on either clock.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The host's GPS: three seconds on, hands a fix to every listener of the GPS provider. */
    public static void sendFix(double latitude, double longitude) {
        // Three seconds of looper time pass before each fix. This runs delayed work that is due by
        // then and spaces consecutive fixes apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix(latitude, longitude));
        idle();
    }
}
