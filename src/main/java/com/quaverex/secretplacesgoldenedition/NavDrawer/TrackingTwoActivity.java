/*
 * Records a walked route on an osmdroid map: the start button requests GPS fixes from
 * LocationManager, and each fix in onLocationChanged is appended to geoPoints and redrawn as one
 * Polyline overlay. While tracking, onPause hands location gathering to LocationTwoService under a
 * fresh timestamp key. onResume stops that service, pulls the points cached under the same key
 * into the line and resumes updates. Stopping after at least one fix reveals continue and save
 * buttons; saving asks for a title, writes a tour row plus every point under a new timestamp key
 * on a background thread, then opens MainActivity. A handful of boolean fields form shared state
 * read by the lifecycle callbacks, click listeners and back handling.
 */
package com.quaverex.secretplacesgoldenedition.NavDrawer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.quaverex.secretplacesgoldenedition.Model.TrackingLocation;
import com.quaverex.secretplacesgoldenedition.OtherClasses.ToursDatabaseHandler;
import com.quaverex.secretplacesgoldenedition.OtherClasses.TrackingDatabaseHandler;
import com.quaverex.secretplacesgoldenedition.R;
import com.quaverex.secretplacesgoldenedition.services.LocationTwoService;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

/**
 * The activity is its own LocationListener, so the same instance goes to requestLocationUpdates
 * and removeUpdates; removal matches on that exact object.
 */
public class TrackingTwoActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LocationListener{

    MapView map;
    LocationManager locationManager;
    Button startStopTracking, saveBtn, continueBtn, saveTitleBtn;
    /**
     * The route's single overlay instance; each redraw removes and re-adds this same object rather
     * than building a new one.
     */
    Polyline line = new Polyline();
    /**
     * Every route point in arrival order; live fixes and points read back from the service cache
     * are both appended here, and saveTour persists the list as it stands.
     */
    List<GeoPoint> geoPoints = new ArrayList<>();
    /**
     * isGeneralTracking is true while fixes should be collected and decides in onPause whether the
     * service starts; shouldFocusOnLocation makes each fix recenter the map;
     * firstLocationsReceived turns true with the first fix and gates both the overlay removal and
     * whether stopping shows the pause buttons.
     */
    boolean isGeneralTracking, shouldFocusOnLocation, firstLocationsReceived;
    DrawerLayout drawer;
    NavigationView navigationView;
    ImageView imgFocusedOn, imgFocusedOff;
    AlertDialog.Builder exitBuilder;
    EditText editTextTitle;
    RelativeLayout mapViewLayout;
    LinearLayout pauseButtons, saveTitleLayout;
    ProgressDialog progressDialog;
    /**
     * trackingStarted turns true on the first start and only a finished save clears it; while
     * true, leaving by back or the drawer asks for confirmation. isSaveMenuOpen marks the title
     * screen so back returns to the map.
     */
    boolean trackingStarted = false, isSaveMenuOpen;
    /**
     * Asks checkForFocusAndZoom to apply zoom 18 once on the next focused fix; each start or
     * continue sets it again.
     */
    boolean shouldRezoom = true;
    /**
     * Timestamp key handed to LocationTwoService as the "inId" extra; null until the first onPause
     * while tracking, and loadCacheAndResume opens the cache under it.
     */
    String currentServiceCacheMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Sets the theme, inflates the layout and binds the views, so it must run before the
        // listeners below touch those buttons.
        initialiseStuff();

        //initialise locationManager
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        //Start or stop tracking
        startStopTracking.setOnClickListener(v -> {

            // The one button toggles on isGeneralTracking: true means this tap stops, false means
            // it starts.
            if(isGeneralTracking){

                //no more receiving locations
                locationManager.removeUpdates(TrackingTwoActivity.this);

                //remove focus on location button
                imgFocusedOff.setVisibility(View.GONE);
                imgFocusedOn.setVisibility(View.GONE);

                isGeneralTracking = false;

                // Only with at least one fix is there a route to save, so the pause row with
                // continue and save replaces the button; with no fix the button just reverts to
                // start.
                if(firstLocationsReceived) {
                    pauseButtons.setVisibility(View.VISIBLE);
                    startStopTracking.setVisibility(View.GONE);
                }
                else
                    startStopTracking.setText(R.string.start_tracking);

            }
            else{

                // The progress dialog stays up until the first fix dismisses it in
                // onLocationChanged, or back closes it, so tracking can still be stopped where no
                // fix arrives.
                startStopTracking.setText(R.string.stop_tracking);

                //show the progressDialog to user
                progressDialog.setCancelable(true);
                progressDialog.show();

                //start receiving locations
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TrackingActivity.MIN_MS, TrackingActivity.MIN_M, TrackingTwoActivity.this);

                imgFocusedOn.setVisibility(View.VISIBLE);
                shouldFocusOnLocation = true;
                isGeneralTracking = true;
                // Stays true even when stopping before any fix, so leaving afterwards still asks
                // for confirmation.
                trackingStarted = true;
                shouldRezoom = true;
            }

        });

        //continue Tracking
        continueBtn.setOnClickListener(v -> {

            // New fixes append to the same geoPoints, so the line carries on from the last
            // recorded point instead of starting over.
            pauseButtons.setVisibility(View.GONE);
            startStopTracking.setVisibility(View.VISIBLE);
            startStopTracking.setText(R.string.stop_tracking);

            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TrackingActivity.MIN_MS, TrackingActivity.MIN_M, TrackingTwoActivity.this);

            isGeneralTracking = true;
            shouldFocusOnLocation = true;
            shouldRezoom = true;
            imgFocusedOn.setVisibility(View.VISIBLE);

        });

        //save Tour
        saveBtn.setOnClickListener(v -> {

            // Setting the flag first lets onBackPressed close the title screen instead of raising
            // the exit prompt.
            isSaveMenuOpen = true;
            showTitleLayout();

        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // This resolves to the no-argument method below, which stops LocationTwoService before any
        // cache is read; on a fresh launch it runs with no service started.
        stopService();

        //check if it's coming back from backgrounded state
        if(isGeneralTracking)
            loadCacheAndResume();

        //re-initialize mapView
        map.onResume();

    }

    /**
     * Precondition: currentServiceCacheMillis was set by startLocationService during the last
     * pause. Cached points go after those already in geoPoints, since they were gathered later;
     * for example 12 live points plus 30 cached give a 42-point line.
     */
    private void loadCacheAndResume(){

        TrackingDatabaseHandler trackingDatabaseHandler = new
                TrackingDatabaseHandler(this, currentServiceCacheMillis);

        List<TrackingLocation> trackingLocation = trackingDatabaseHandler.getAllLocations();

        for (TrackingLocation location: trackingLocation) {

            geoPoints.add(new GeoPoint(Double.parseDouble(location.getLat()),
                            Double.parseDouble(location.getLon())));
        }

        line.setPoints(geoPoints);
        // Removing before adding keeps this reload from registering the same overlay a second
        // time.
        map.getOverlayManager().remove(line);
        map.getOverlayManager().add(line);

        // The cache is dropped once its points live in geoPoints; the next pause creates a new key
        // rather than reusing this one.
        trackingDatabaseHandler.deleteDB();

        //start receiving locations again
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TrackingActivity.MIN_MS, TrackingActivity.MIN_M, TrackingTwoActivity.this);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Updates to this activity stop on every pause, tracking or not; while tracking, the
        // service takes over until onResume.
        locationManager.removeUpdates(TrackingTwoActivity.this);

        //start the foreground service if still tracking
        if(isGeneralTracking) {
            startLocationService();
        }

        //pause mapView
        map.onPause();

    }

    private void startLocationService() {

        // Each call makes a new key from the current time, so every background stretch caches
        // under its own name.
        currentServiceCacheMillis = String.valueOf(System.currentTimeMillis());

        Intent serviceIntent = new Intent(TrackingTwoActivity.this, LocationTwoService.class);
        serviceIntent.putExtra("inId", currentServiceCacheMillis);
        // On newer platforms a service started this way must promote itself to the foreground soon
        // after the call.
        ContextCompat.startForegroundService(TrackingTwoActivity.this, serviceIntent);

    }

    // Method to stop the service
    public void stopService() {
        // Overloads Context.stopService(Intent); the call below resolves to the framework method,
        // not back to this one.
        Intent serviceIntent = new Intent(TrackingTwoActivity.this, LocationTwoService.class);
        stopService(serviceIntent);

    }

    @Override
    public void onLocationChanged(Location location) {

        //dismiss the progress Dialog
        if(progressDialog.isShowing())
            progressDialog.dismiss();

        //maybe focus on the location and do the zoom
        checkForFocusAndZoom(location);

        // The line is on the map only after a first fix, so removal is skipped before that;
        // afterwards the remove, setPoints and add sequence refreshes the overlay with the longer
        // list.
        if(firstLocationsReceived)
            map.getOverlayManager().remove(line);

        //boolean that states that the first locations have been received
        //this is used for the next time when removing the line from the map
        firstLocationsReceived = true;

        //add points to replicate tour
        geoPoints.add(new GeoPoint(location.getLatitude(), location.getLongitude()));
        // The whole list is passed again, so each fix redraws the full route with one more point.
        line.setPoints(geoPoints);

        map.getOverlayManager().add(line);


    }

    /**
     * Trace: after start, shouldRezoom is true, so the first focused fix zooms to 18 and centers,
     * then the flag turns false and later fixes only recenter, keeping any zoom the user picked.
     * With focus off nothing moves and shouldRezoom stays true until a focused fix.
     */
    private void checkForFocusAndZoom(Location location) {

        if(shouldFocusOnLocation) {
            IMapController mapController = map.getController();

            if (shouldRezoom) {
                mapController.setZoom(18);
                shouldRezoom = false;
            }

            GeoPoint startPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
            mapController.setCenter(startPoint);
        }

    }

    @Override
    public void onBackPressed() {
        // Back is handled in three steps: an open drawer closes first, then an open title screen
        // returns to the map, and only then does the screen try to leave.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if(isSaveMenuOpen){
            //show mapview etc...
            mapViewLayout.setVisibility(View.VISIBLE);
            // The title screen is only reachable from the pause row, so that row is what comes
            // back with the map.
            pauseButtons.setVisibility(View.VISIBLE);
            saveTitleLayout.setVisibility(View.GONE);
            isSaveMenuOpen = false;
        }
        else {
            // Once tracking has begun, leaving needs confirmation; otherwise isGeneralTracking is
            // cleared so onPause starts no service, MapsActivity opens and super finishes this
            // screen.
            if(trackingStarted){
                AlertDialog alert = exitBuilder.create();
                alert.setTitle(getResources().getString(R.string.sure_exiting));
                alert.show();
            }
            else{
                //stop it from tracking
                isGeneralTracking = false;
                Intent mapIntent = new Intent(TrackingTwoActivity.this, MapsActivity.class );
                startActivity(mapIntent);
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns true without inflating anything, so no option items are added to the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()){

            // Every drawer entry follows one rule: confirm first when trackingStarted, otherwise
            // clear isGeneralTracking so the following pause starts no service, then open the
            // chosen screen without finishing this one.
            case R.id.nav_home:
                if(trackingStarted){
                    AlertDialog alert = exitBuilder.create();
                    alert.setTitle(getResources().getString(R.string.sure_exiting));
                    alert.show();
                }
                else{
                    //stop it from tracking
                    isGeneralTracking = false;
                    Intent mainIntent = new Intent(TrackingTwoActivity.this, MainActivity.class );
                    startActivity(mainIntent);
                }
                break;
            case R.id.nav_map:
                if(trackingStarted){
                    AlertDialog alert = exitBuilder.create();
                    alert.setTitle(getResources().getString(R.string.sure_exiting));
                    alert.show();
                }
                else{
                    //stop it from tracking
                    isGeneralTracking = false;
                    Intent mapIntent = new Intent(TrackingTwoActivity.this, MapsActivity.class );
                    startActivity(mapIntent);
                }
                break;
            case R.id.nav_more:
                if(trackingStarted){
                    AlertDialog alert = exitBuilder.create();
                    alert.setTitle(getResources().getString(R.string.sure_exiting));
                    alert.show();
                }
                else{
                    //stop it from tracking
                    isGeneralTracking = false;
                    Intent moreIntent = new Intent(TrackingTwoActivity.this, MoreActivity.class );
                    startActivity(moreIntent);
                }
                break;
            case R.id.nav_settings:
                if(trackingStarted){
                    AlertDialog alert = exitBuilder.create();
                    alert.setTitle(getResources().getString(R.string.sure_exiting));
                    alert.show();
                }
                else{
                    //stop it from tracking
                    isGeneralTracking = false;
                    Intent settingsIntent = new Intent(TrackingTwoActivity.this, SettingsActivity.class);
                    startActivity(settingsIntent);
                }
                break;

        }
        // Runs for every item, so the drawer also closes when the confirmation dialog opens.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Provider status and on/off changes are ignored; the screen reacts only to fixes.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * One timestamp keys both stores: the tour row links the trimmed title to currentMillis, and
     * the points go into a location store opened under that key. isGeneralTracking is cleared so
     * the pause that comes with opening MainActivity cannot start the service.
     */
    private void saveTour(){

        //current time for identification
        String currentMillis = String.valueOf(System.currentTimeMillis());

        //initialize the database for the locations
        TrackingDatabaseHandler trackingDatabaseHandler =
                new TrackingDatabaseHandler(this, currentMillis);

        //initialize the database that holds all the different tours
        ToursDatabaseHandler toursDatabaseHandler = new ToursDatabaseHandler(this);

        //add the title and the CurrentMillis to Tours Table
        toursDatabaseHandler.addTour(editTextTitle.getText().toString().trim(), currentMillis);

        //add the locations to the table
        doHeavySavingWork(trackingDatabaseHandler);

        //stop it from tracking
        isGeneralTracking = false;

    }

    /**
     * Writes one row per GeoPoint in list order off the main thread, e.g. 200 points make 200
     * addLocation calls, then returns to the UI thread, which is where the dialog and activity
     * start must be handled.
     */
    private void doHeavySavingWork(TrackingDatabaseHandler trackingDatabaseHandler) {

        //Some heavy work here, running in a new Thread
        new Thread(() -> {

            for (GeoPoint gp: geoPoints) {

                trackingDatabaseHandler.addLocation(String.valueOf(gp.getLatitude()),
                        String.valueOf(gp.getLongitude()));

            }

            runOnUiThread(() -> {

                //tracking ended
                trackingStarted = false;

                //dismiss progressDialog
                progressDialog.dismiss();

                //back to mainActivity
                startActivity(new Intent(TrackingTwoActivity.this,MainActivity.class));

            });

        }).start();


    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Swaps the map for the title form; the save listener is set on each call, replacing the
     * earlier one, so a single handler stays bound.
     */
    private void showTitleLayout(){

        //get rid of the mapView
        mapViewLayout.setVisibility(View.GONE);

        //set the layout visible
        saveTitleLayout.setVisibility(View.VISIBLE);

        //implement the Save button
        saveTitleBtn.setOnClickListener(v -> {

            // Only a null Editable is filtered here; trimming of the title happens in saveTour.
            if(editTextTitle.getText() != null) {

                //show progressDialog
                progressDialog.setCancelable(false);
                progressDialog.show();

                //save the tour
                saveTour();

            }

        });

    }

    /**
     * Order matters: setTheme comes before setContentView so the inflated views pick up the theme,
     * and osmdroid's configuration is loaded before the layout creates the MapView. The permission
     * prompt only opens a system dialog; its answer arrives later in onRequestPermissionsResult.
     */
    private void initialiseStuff() {

        //initialise settings preferences
        SharedPreferences settingsSharedPreferences =
                getSharedPreferences("settings", MODE_PRIVATE);

        //set theme
        boolean darkmode = settingsSharedPreferences.getBoolean("darkmode",false);

        // The same darkmode flag also picks the exit dialog style further down.
        if(darkmode)
            setTheme(R.style.NoActionBarDark);
        else
            setTheme(R.style.NoActionBarLight);

        //ask permission
        requestPermissionsIfNecessary();

        //initialise osmdroid
        Context ctx = getApplicationContext();
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        //set the contentView
        setContentView(R.layout.activity_tracking);

        //get the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar icon to the drawer; syncState sets the icon to match the drawer's
        // current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //Navigation Drawer
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        map = findViewById(R.id.map);

        //bottom buttons
        startStopTracking = findViewById(R.id.start_stop_btn);
        // Bound as named; the click handlers below swap which of the two is visible.
        imgFocusedOn = findViewById(R.id.checkbox_focus_on_loc_off);
        imgFocusedOff = findViewById(R.id.checkbox_focus_on_loc);

        //pause buttons
        pauseButtons = findViewById(R.id.buttons_pause);
        saveBtn = findViewById(R.id.save_btn);
        editTextTitle = findViewById(R.id.edit_text_title);
        mapViewLayout = findViewById(R.id.map_view);
        saveTitleLayout = findViewById(R.id.save_title);
        saveTitleBtn = findViewById(R.id.save_title_btn);
        continueBtn = findViewById(R.id.continue_btn);


        //Set the MapTileSource from sharedPreferences
        String mapTypeString = settingsSharedPreferences.getString("mapType", "?");


        // Any stored value other than the three names, including the "?" fallback when nothing is
        // stored, gets the default tile source.
        switch (mapTypeString) {
            case "SAT":
                map.setTileSource(TileSourceFactory.USGS_SAT);
                break;
            case "OpenTopo":
                map.setTileSource(TileSourceFactory.OpenTopo);
                break;
            case "HIKEBIKEMAP":
                map.setTileSource(TileSourceFactory.HIKEBIKEMAP);
                break;
            default:
                map.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
        }

        IMapController mapController = map.getController();

        // This zoom and center are replaced a few lines down by stored values; defaultLat and
        // defaultLon stay in use as the fallbacks for those reads.
        int defaultZoom = 5;
        mapController.setZoom(defaultZoom);

        GeoPoint startPoint;
        double defaultLat = 51.10, defaultLon = 14.10;

        startPoint = new GeoPoint(defaultLat, defaultLon);

        mapController.setCenter(startPoint);

        //Multi Touch
        map.setMultiTouchControls(true);

        //Retrieve latest zoom value from sharedPreferences
        int zoomFromSp = settingsSharedPreferences.getInt("zoom", 5);
        mapController.setZoom(zoomFromSp);

        //Retrieve latest lat value from sharedPreferences
        double latFromSp = Double.parseDouble(settingsSharedPreferences.getString("latStart", String.valueOf(defaultLat)));

        //Retrieve latest lon value from sharedPreferences
        double lonFromSp = Double.parseDouble(settingsSharedPreferences.getString("lonStart", String.valueOf(defaultLon)));

        // Coordinates are stored as strings; a missing key yields the default's String.valueOf,
        // e.g. 51.10 becomes "51.1" and parses back to 51.1. A stored value that is not a number
        // makes parseDouble throw.
        mapController.setCenter(new GeoPoint(latFromSp, lonFromSp));
        map.setMultiTouchControls(true);

        // Gesture rotation is added only when enabled in settings, as an extra overlay separate
        // from the route line.
        if(settingsSharedPreferences.getBoolean("shouldRotate", false)){
            RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(this, map);
            mRotationGestureOverlay.setEnabled(true);
            map.getOverlays().add(mRotationGestureOverlay);
        }

        //init progressDialog
        progressDialog = new ProgressDialog(TrackingTwoActivity.this);
        // Cannot be dismissed by the user, so the screen stays blocked during the save. The wait
        // for the first fix makes it cancelable before showing it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        //Focus on location when tracking
        imgFocusedOn.setOnClickListener(v -> {

            shouldFocusOnLocation = false;
            imgFocusedOff.setVisibility(View.VISIBLE);
            imgFocusedOn.setVisibility(View.GONE);

        });

        // Each image flips shouldFocusOnLocation and swaps the two images' visibility; the start
        // and stop paths set that visibility directly.
        imgFocusedOff.setOnClickListener(v -> {

            shouldFocusOnLocation = true;
            imgFocusedOff.setVisibility(View.GONE);
            imgFocusedOn.setVisibility(View.VISIBLE);

        });

        if(darkmode)
            exitBuilder = new AlertDialog.Builder(TrackingTwoActivity.this, R.style.AlertDialogStyleDark);
        else
            exitBuilder = new AlertDialog.Builder(TrackingTwoActivity.this, R.style.AlertDialogStyleLight);

        // The dialog closes only through its buttons. Yes clears isGeneralTracking so the coming
        // pause starts no service, then opens MainActivity without finishing this one; No only
        // closes it with a short toast.
        exitBuilder.setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), (dialog, id) -> {

                    //to not continue with tracking
                    isGeneralTracking = false;

                    //return to mainActivity
                    Intent mainIntent = new Intent(TrackingTwoActivity.this, MainActivity.class);
                    startActivity(mainIntent);

                })
                .setNegativeButton(getResources().getString(R.string.no), (dialog, id) -> {

                    dialog.cancel();
                    Toast.makeText(getApplicationContext(), "canceled", Toast.LENGTH_SHORT).show();

                });

    }

    /**
     * Only index 0 is read because each request asks for a single permission; whichever branch
     * runs, finish ends this instance so it does not carry on without the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // restart the activity on a grant; if not granted, go to the map hub and tell the user
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission is granted by user. The relaunch runs requestPermissionsIfNecessary
            // again in onCreate, which asks for the next missing permission.
            startActivity(new Intent(TrackingTwoActivity.this, TrackingTwoActivity.class));
        } else {
            startActivity(new Intent(TrackingTwoActivity.this, MapsActivity.class));
            Toast.makeText(this, getResources().getString(R.string.need_permission_map), Toast.LENGTH_LONG)
                    .show();
        }
        finish();
    }

    // requests the first missing permission
    private void requestPermissionsIfNecessary() {

        // Checks run in a fixed order: fine location, write storage, read storage, coarse
        // location, and only the first one missing is requested. Example: with fine location
        // granted and both storage permissions missing, write is asked now and read on the next
        // launch. All share request code 1, which onRequestPermissionsResult does not inspect.
        final int REQUEST_PERMISSIONS_REQUEST_CODE = 1;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

}
