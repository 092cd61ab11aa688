/*
 * Records a GPS track on an osmdroid map and saves it as a named tour. Fixes arrive through
 * LocationListener and through local "GPSLocationUpdates" broadcasts. Both append to geoPoints,
 * and each fix redraws the path as a Polyline. A start/stop button pauses recording, which offers
 * continue or save. Saving writes the points to a tracking database keyed by a timestamp and adds
 * a tour row under the same key. While the activity is paused, the points are cached in a
 * timestamp-named database recorded in "cacheTracking" preferences, and recording passes to
 * LocationService; onCreate reloads that cache and onResume takes recording back.
 */
package com.quaverex.secretplacesgoldenedition.NavDrawer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quaverex.secretplacesgoldenedition.Model.TrackingLocation;
import com.quaverex.secretplacesgoldenedition.OtherClasses.ToursDatabaseHandler;
import com.quaverex.secretplacesgoldenedition.OtherClasses.TrackingDatabaseHandler;
import com.quaverex.secretplacesgoldenedition.R;
import com.quaverex.secretplacesgoldenedition.services.LocationService;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;

public class TrackingActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LocationListener {
    /**
     * Passed as minTime in milliseconds to every requestLocationUpdates call here; MIN_M below is
     * the minDistance in metres, so a fix comes at most every 2000 ms and only after 5 m of
     * movement.
     */
    public static int MIN_MS = 2000;
    public static int MIN_M = 5;
    DrawerLayout drawer;
    NavigationView navigationView;
    MapView map;
    Button startStopTracking;
    /**
     * True while this activity listens for fixes; onPause uses it to hand recording to
     * LocationService, and onResume uses it to take recording back.
     */
    boolean isTracking;
    /**
     * Makes zoom level 20 apply only on the first followed fix after start or continue, so any
     * zoom the user sets later is kept.
     */
    boolean isZoomed;
    ImageView imgFocusedOn;
    ImageView imgFocusedOff;
    LocationManager locationManager;
    ProgressDialog progressDialog;
    /**
     * Set by the first fix or by a cache restore; when stopping, it decides between showing the
     * continue/save buttons and just resetting the button text.
     */
    boolean trackingStarted;
    LinearLayout pauseButtons;
    /**
     * True from the first start until saveTrack; a pause does not clear it, so onPause also caches
     * a paused, unsaved track.
     */
    boolean generalTracking = false;
    Button saveBtn;
    /**
     * When true, each fix recentres the map on the new position.
     */
    boolean focusOnLocation = true;
    Button continueBtn;
    EditText editTextTitle;
    RelativeLayout mapViewLayout;
    LinearLayout saveTitleLayout;
    Button saveTitleBtn;
    /**
     * Lets back close the title form instead of leaving the screen.
     */
    boolean isSaveMenuOpen;
    /**
     * The ordered track, filled by onLocationChanged, the broadcast receiver and the cache
     * restore, and read for drawing, saving and caching.
     */
    List<GeoPoint> geoPoints = new ArrayList<>();
    String currentCacheMillis;
    /**
     * Broadcasts must carry a Bundle extra named "Location" that holds a GeoPoint. A null point is
     * skipped. The line is not redrawn here, so received points appear with the next Polyline
     * built in onLocationChanged.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TST2", "Received?");
            Bundle b = intent.getBundleExtra("Location");
            GeoPoint lastKnownLoc = b.getParcelable("Location");
            if(lastKnownLoc != null){
                Log.d("TST2", "Received!");
                geoPoints.add(lastKnownLoc);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so the inflated layout uses
        // it.
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        boolean darkmode = sharedPreferences.getBoolean("darkmode", false);
        if (darkmode) {
            setTheme(R.style.NoActionBarDark);
        } else {
            setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);
        // If a permission is missing, the answer arrives in onRequestPermissionsResult, which
        // replaces this activity either way.
        requestPermissionsIfNecessary();

        Context ctx = getApplicationContext();
        // osmdroid configuration is loaded before the layout containing the MapView is inflated.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        setContentView(R.layout.activity_tracking);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        map = findViewById(R.id.map);
        startStopTracking = findViewById(R.id.start_stop_btn);
        imgFocusedOn = findViewById(R.id.checkbox_focus_on_loc_off);
        imgFocusedOff = findViewById(R.id.checkbox_focus_on_loc);
        pauseButtons = findViewById(R.id.buttons_pause);
        saveBtn = findViewById(R.id.save_btn);
        editTextTitle = findViewById(R.id.edit_text_title);
        mapViewLayout = findViewById(R.id.map_view);
        saveTitleLayout = findViewById(R.id.save_title);
        saveTitleBtn = findViewById(R.id.save_title_btn);
        continueBtn = findViewById(R.id.continue_btn);

        // The "?" default and any unmatched value both fall through to DEFAULT_TILE_SOURCE.
        String mapTypeString = sharedPreferences.getString("mapType", "?");
        switch (mapTypeString) {
            case "OpenTopo":
                Log.d("TileSourceFactorytst", "OpenTopo");
                map.setTileSource(TileSourceFactory.OpenTopo);
                break;
            case "HIKEBIKEMAP":
                Log.d("TileSourceFactorytst", "HIKEBIKEMAP");
                map.setTileSource(TileSourceFactory.HIKEBIKEMAP);
                break;
            case "SAT":
                Log.d("TileSourceFactorytst", "SAT");
                map.setTileSource(TileSourceFactory.USGS_SAT);
                break;
            default:
                Log.d("TileSourceFactorytst", "def");
                map.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
                break;
        }
        IMapController mapController = map.getController();
        // Until the first fix, the map shows zoom 5 centred on 51.1, 14.1.
        mapController.setZoom(5);
        GeoPoint startPoint = new GeoPoint(51.1, 14.1);
        mapController.setCenter(startPoint);
        map.setMultiTouchControls(true);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A "tracking" flag left true by onPause means a track was in progress. Its points are
        // reloaded from the database named by "cacheId", drawn, and recording resumes. If no
        // "cacheId" was stored, the name "error" is used.
        SharedPreferences sharedPreferencesCache = getSharedPreferences("cacheTracking", MODE_PRIVATE);
        boolean trackingFromCache = sharedPreferencesCache.getBoolean("tracking", false);
        if (trackingFromCache) {
            Log.d("TST2", "toLoadFromCache");
            String idCacheName = sharedPreferencesCache.getString("cacheId", "error");
            TrackingDatabaseHandler trackingDatabaseHandler = new TrackingDatabaseHandler(this, idCacheName);
            List<TrackingLocation> trackingLocations = trackingDatabaseHandler.getAllLocations();
            for (TrackingLocation oneLocation : trackingLocations) {
                // Coordinates are stored as strings, so they are parsed back; "51.1" becomes 51.1.
                geoPoints.add(new GeoPoint(Double.parseDouble(oneLocation.getLat()), Double.parseDouble(oneLocation.getLon())));
                Log.d("TST2", "ActivityNewLocCacheLoaded");
            }
            Polyline line = new Polyline();
            line.setPoints(geoPoints);
            map.getOverlayManager().add(line);
            isTracking = true;
            // A restored track counts as started, so pressing stop shows continue/save rather than
            // a fresh start.
            generalTracking = trackingStarted = true;
            startStopTracking.setText(R.string.stop_tracking);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_MS, MIN_M, this);
            focusOnLocation = true;
            imgFocusedOn.setVisibility(View.VISIBLE);
            // The cache is deleted once read; the next onPause writes a new one from geoPoints.
            trackingDatabaseHandler.deleteDB();
        }
        // The first fix in onLocationChanged dismisses the dialog. Back also closes it, so tracking
        // can still be stopped where no fix arrives.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        startStopTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping removes the listener and hides both focus icons. If a fix has arrived,
                // the pause buttons replace the start/stop button; otherwise the text returns to
                // start.
                if (isTracking) {
                    locationManager.removeUpdates(TrackingActivity.this);
                    isTracking = false;
                    focusOnLocation = true;
                    imgFocusedOff.setVisibility(View.GONE);
                    imgFocusedOn.setVisibility(View.GONE);
                    if (trackingStarted) {
                        pauseButtons.setVisibility(View.VISIBLE);
                        startStopTracking.setVisibility(View.GONE);
                    } else {
                        startStopTracking.setText(R.string.start_tracking);
                    }
                } else {
                    // Starting shows the progress dialog and registers for GPS fixes;
                    // trackingStarted stays false until the first fix.
                    generalTracking = true;
                    progressDialog.show();
                    startStopTracking.setText(R.string.stop_tracking);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_MS, MIN_M, TrackingActivity.this);
                    isTracking = true;
                    focusOnLocation = true;
                    imgFocusedOn.setVisibility(View.VISIBLE);
                }
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSaveMenuOpen = true;
                showTitleLayout();
            }
        });
        // Continue restores the recording state and resets isZoomed so the next followed fix zooms
        // in again; geoPoints keeps the earlier points, so the line joins across the pause.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseButtons.setVisibility(View.GONE);
                startStopTracking.setVisibility(View.VISIBLE);
                startStopTracking.setText(R.string.stop_tracking);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_MS, MIN_M, TrackingActivity.this);
                isTracking = true;
                focusOnLocation = true;
                isZoomed = false;
                imgFocusedOn.setVisibility(View.VISIBLE);
            }
        });

        // imgFocusedOn is visible while following is on; tapping it turns following off and shows
        // imgFocusedOff, whose tap below reverses this.
        imgFocusedOn.setOnClickListener(v -> {
            focusOnLocation = false;
            imgFocusedOff.setVisibility(View.VISIBLE);
            imgFocusedOn.setVisibility(View.GONE);
        });
        imgFocusedOff.setOnClickListener(v -> {
            focusOnLocation = true;
            imgFocusedOff.setVisibility(View.GONE);
            imgFocusedOn.setVisibility(View.VISIBLE);
        });
        // Registered once per creation and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("GPSLocationUpdates"));
    }

    /**
     * Replaces the map with the title form. The save listener is set on every call, replacing the
     * previous one.
     */
    private void showTitleLayout() {
        mapViewLayout.setVisibility(View.GONE);
        saveTitleLayout.setVisibility(View.VISIBLE);
        saveTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editTextTitle.getText() != null){
                    saveTrack();
                }
            }
        });

    }

    /**
     * One timestamp string names the new tracking database and is stored with the trimmed title in
     * the tour row, which links the two. generalTracking is cleared so the onPause that follows
     * the MainActivity launch writes tracking=false instead of caching the saved track.
     */
    private void saveTrack() {
        String currentMillis = String.valueOf(System.currentTimeMillis());
        TrackingDatabaseHandler trackingDatabaseHandler = new TrackingDatabaseHandler(this, currentMillis);
        ToursDatabaseHandler toursDatabaseHandler = new ToursDatabaseHandler(this);
        toursDatabaseHandler.addTour(editTextTitle.getText().toString().trim(), currentMillis);
        for (GeoPoint geoPoint : geoPoints) {
            trackingDatabaseHandler.addLocation(String.valueOf(geoPoint.getLatitude()), String.valueOf(geoPoint.getLongitude()));
        }
        generalTracking = false;
        Toast.makeText(this, "saved", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Starts LocationService as a foreground service so recording can go on while this screen is
     * paused.
     */
    public void startService(){
        Intent serviceIntent = new Intent(this, LocationService.class);
        ContextCompat.startForegroundService(this, serviceIntent);
    }
    public void stopService(){
        Intent serviceIntent = new Intent(this, LocationService.class);
        // The Intent argument selects Context.stopService(Intent), not this no-argument method.
        stopService(serviceIntent);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("TST2", "ActivityNewLoc");
        // The first fix ends the wait begun by the start button.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!trackingStarted) {
            trackingStarted = true;
        }
        // isZoomed makes the zoom-in happen once; later followed fixes only recentre.
        if (focusOnLocation) {
            IMapController mapController = map.getController();
            if (!isZoomed) {
                mapController.setZoom(20);
                isZoomed = true;
            }
            GeoPoint startPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
            mapController.setCenter(startPoint);
        }
        // Each fix adds a new Polyline over the whole list as another overlay; after three fixes
        // there are three overlays, the newest with three points.
        geoPoints.add(new GeoPoint(location.getLatitude(), location.getLongitude()));
        Polyline line = new Polyline();
        line.setPoints(geoPoints);
        map.getOverlayManager().add(line);
    }

    @Override
    public void onResume() {
        // Recording returns from the service to this activity's listener.
        if(isTracking){
            stopService();
            // onPause removed this listener, so recording comes back here from the service.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_MS, MIN_M, this);
        }
        // Any cache database named in preferences is deleted on each resume, so only the copy from
        // the next onPause survives; the "tracking" flag itself is rewritten only in onPause.
        SharedPreferences sharedPreferencesCache = getSharedPreferences("cacheTracking", MODE_PRIVATE);
        boolean trackingFromCache = sharedPreferencesCache.getBoolean("tracking", false);
        if (trackingFromCache) {
            String idCacheName = sharedPreferencesCache.getString("cacheId", "error");
            TrackingDatabaseHandler trackingDatabaseHandler = new TrackingDatabaseHandler(this, idCacheName);
            trackingDatabaseHandler.deleteDB();
        }
        super.onResume();
        map.onResume();
    }

    @Override
    public void onPause() {
        SharedPreferences sharedPreferencesCache = getSharedPreferences("cacheTracking", MODE_PRIVATE);
        // Every pause writes all points to a new database named by the current time and stores
        // that name with tracking=true, so onCreate can rebuild the track if the activity is
        // recreated.
        if (generalTracking) {
            currentCacheMillis = String.valueOf(System.currentTimeMillis());
            TrackingDatabaseHandler trackingDatabaseHandler = new TrackingDatabaseHandler(this, currentCacheMillis);
            for (GeoPoint geoPoint : geoPoints) {
                Log.d("TST2", "ActivityNewLocCacheSaved");
                trackingDatabaseHandler.addLocation(String.valueOf(geoPoint.getLatitude()), String.valueOf(geoPoint.getLongitude()));
            }
            sharedPreferencesCache.edit().putString("cacheId", currentCacheMillis).putBoolean("tracking", true).apply();
            Log.d("TST2", "savedToSP");
        } else {
            Log.d("TST2", "savedToSpFalse");
            sharedPreferencesCache.edit().putBoolean("tracking", false).apply();
        }
        // The service is started before the listener is removed, so recording does not stop while
        // the activity is paused.
        if(isTracking){
            startService();
            locationManager.removeUpdates(this);
        }
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate goes with this screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * The same code is used for each of the four single-permission requests below.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 1;

    /**
     * A grant relaunches the activity in place of this one. A denial goes to MapsActivity, as back
     * does, and shows a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read; each request below asks for one permission, so it is the
        // only one.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(TrackingActivity.this, TrackingActivity.class));
        } else {
            startActivity(new Intent(TrackingActivity.this, MapsActivity.class));
            Toast.makeText(this, getResources().getString(R.string.need_permission_map), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Asks only for the first missing permission, in the order fine location, write storage, read
     * storage, coarse location. After a grant, the relaunched activity calls this again, so the
     * next missing one is asked then.
     */
    private void requestPermissionsIfNecessary() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes, in order of priority, the drawer, then the title form; otherwise it opens
        // MapsActivity and lets the default handling finish this one.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (isSaveMenuOpen) {
            mapViewLayout.setVisibility(View.VISIBLE);
            // The pause buttons come back because the save form is reached only from the paused
            // state.
            pauseButtons.setVisibility(View.VISIBLE);
            saveTitleLayout.setVisibility(View.GONE);
            isSaveMenuOpen = false;
        } else {
            Intent mapIntent = new Intent(this, MapsActivity.class);
            startActivity(mapIntent);
            super.onBackPressed();
        }
    }

    /**
     * No menu is inflated; returning true still lets the options menu be shown, though it has no
     * items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_home:
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.nav_map:
                Intent mapIntent = new Intent(this, MapsActivity.class);
                startActivity(mapIntent);
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.nav_more:
                Intent moreIntent = new Intent(this, MoreActivity.class);
                startActivity(moreIntent);
                break;
            default:
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The three provider callbacks only log; recording state is not changed when GPS is turned off
     * or on.
     */
    @Override
    public void onProviderDisabled(String provider) {
        Log.d("Loc Update",
                "\nProvider disabled: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("Loc Update",
                "\nProvider enabled: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status,
                                Bundle extras) {
        Log.d("Loc Update",
                "\nProvider status changed: " + provider + ", status="
                        + status + ", extras=" + extras);
    }
}
