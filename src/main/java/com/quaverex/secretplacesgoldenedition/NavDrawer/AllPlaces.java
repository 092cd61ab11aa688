/*
 * Shows an osmdroid map with one pin per place read from the bundled secret-places.json asset,
 * after applying the theme, tile source, zoom, centre and rotation choices stored in the
 * "settings" preferences. onCreate reads and parses the asset, then runs five loaders. Each loader
 * is bound to one category key under "places" and turns its entries into markers that share the
 * class's description card and text views. Tapping a pin fills that card and writes the place's
 * id, category, localized attribute and localized access text into the "selectedLocation"
 * preferences; tapping the card then opens UniversalLocationActivity. Location and storage
 * permissions are requested one at a time, and each grant restarts the activity so the next
 * missing one is asked for.
 */
package com.quaverex.secretplacesgoldenedition.NavDrawer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaverex.secretplacesgoldenedition.Model.LocationAttributes;
import com.quaverex.secretplacesgoldenedition.R;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

/**
 * Activity that is also the listener for its own navigation drawer; the drawer items and the back
 * key lead to the app's other screens.
 */
public class AllPlaces extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Used by onBackPressed and onNavigationItemSelected to check and close the drawer at the
     * START edge.
     */
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Holds every place marker and, when enabled, the rotation overlay; the activity forwards its
     * own onResume and onPause to it.
     */
    MapView map;
    /**
     * One card shared by all pins; each marker listener makes it visible and overwrites the three
     * text views below, so it only ever shows the pin tapped last.
     */
    CardView description;
    TextView titleTxt;
    TextView accessTxt;
    TextView attributeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "settings" file is read once here and reused below for the map type, zoom, start
        // position and rotation.
        SharedPreferences settingsSharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        boolean darkmode = settingsSharedPreferences.getBoolean("darkmode", false);
        // setTheme runs before super.onCreate and setContentView, so the views inflated below
        // already take the chosen theme.
        if (darkmode)
            setTheme(R.style.NoActionBarDark);
        else
            setTheme(R.style.NoActionBarLight);

        super.onCreate(savedInstanceState);
        // Asks for at most one missing permission per call; the map is still set up below while
        // the system dialog is pending, and the answer arrives in onRequestPermissionsResult.
        requestPermissionsIfNecessary();
        Context ctx = getApplicationContext();
        // osmdroid loads its configuration from the default preferences; doing this before
        // setContentView means the MapView inflated next already uses it.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        setContentView(R.layout.activity_alle_orte);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to opening and closing the drawer; the
        // two strings are the accessibility descriptions for those actions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        map = findViewById(R.id.map);
        description = findViewById(R.id.description);
        titleTxt = findViewById(R.id.title);
        accessTxt = findViewById(R.id.access);
        attributeTxt = findViewById(R.id.attribute);

        // The stored value is matched exactly and case-sensitively. "?" is only the fallback for
        // an absent key and, like any unmatched value, selects the default tile source. For
        // example, "SAT" gives USGS_SAT, but "sat" falls through to the default.
        String mapTypeString = settingsSharedPreferences.getString("mapType", "?");
        switch (mapTypeString) {
            case "SAT":
                Log.d("TileSourceFactorytst","SAT");
                map.setTileSource(TileSourceFactory.USGS_SAT);
                break;
            case "OpenTopo":
                Log.d("TileSourceFactorytst","OpenTopo");
                map.setTileSource(TileSourceFactory.OpenTopo);
                break;
            case "HIKEBIKEMAP":
                Log.d("TileSourceFactorytst","HIKEBIKEMAP");
                map.setTileSource(TileSourceFactory.HIKEBIKEMAP);
                break;
            default:
                Log.d("TileSourceFactorytst","def");
                map.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
                break;
        }
        // Zoom and centre are first set to fixed values and then set again from preferences, so
        // the second pair wins. Its defaults (5, "51.1", "14.1") equal the first pair, so without
        // stored values the view is the same.
        IMapController mapController = map.getController();
        mapController.setZoom(5);
        GeoPoint startPoint = new GeoPoint(51.1, 14.1);
        mapController.setCenter(startPoint);
        int zoom = settingsSharedPreferences.getInt("zoom", 5);
        mapController.setZoom(zoom);
        // The start coordinates are stored as strings and must parse as decimal numbers. A
        // non-numeric value makes Double.parseDouble throw NumberFormatException, and these lines
        // lie outside the try block below.
        double startLat = Double.parseDouble(settingsSharedPreferences.getString("latStart", "51.1"));
        double startLon = Double.parseDouble(settingsSharedPreferences.getString("lonStart", "14.1"));
        GeoPoint start = new GeoPoint(startLat, startLon);
        mapController.setCenter(start);
        // Enables pinch zoom and, together with the overlay below, two-finger rotation.
        map.setMultiTouchControls(true);


        // The rotation gesture is added only when "shouldRotate" is true; otherwise the map keeps
        // its orientation.
        boolean isRotationEnabled = settingsSharedPreferences.getBoolean("shouldRotate", false);
        if (isRotationEnabled) {
            RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(this, map);
            mRotationGestureOverlay.setEnabled(true);
            map.getOverlays().add(mRotationGestureOverlay);
        }

        try {
            // readLine drops line terminators, so the lines are joined without them. This removes
            // only whitespace between JSON tokens and leaves the parsed data unchanged.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            reader.close();

            // Parse the data
            String jsonString = sb.toString();
            JSONObject jsObj = new JSONObject(jsonString);
            // Expected shape: a root object with a "places" object. That object holds the five
            // category objects, and each maps keys to place objects with title, latitude,
            // longitude, id, attribute and access. A missing "places" key throws JSONException,
            // which is logged, and no markers are added.
            JSONObject places = jsObj.getJSONObject("places");

            // The loaders run in this order, and each appends its markers to the map's overlay
            // list. Markers from later categories are therefore drawn above earlier ones where
            // pins overlap. If a category key is missing, that loader throws AssertionError, which
            // these catch clauses do not cover, so it leaves onCreate and the later loaders never
            // run.
            loadNature(places);
            loadMilitary(places);
            loadIndustry(places);
            loadOtherAbandoned(places);
            loadOther(places);

        } catch (JSONException | FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it has to be caught before
            // the broader clause below; a missing asset is logged under the "JsonParser " tag.
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            // Any other read or close failure is only printed; the loaders have not run yet, so
            // the map shows no pins.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // this will refresh the osmdroid configuration on resuming.
        map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the map.onResume forwarding above, so the MapView is paused and resumed
        // together with the activity.
        map.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first result is checked, which matches requestPermissionsIfNecessary asking for
        // one permission per request; requestCode is not compared. An empty array, as delivered
        // for a cancelled request, takes the not-granted path.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // Permission granted
            // On a grant, a new AllPlaces replaces this one. Its onCreate runs
            // requestPermissionsIfNecessary again and asks for the next missing permission in the
            // chain.
            Intent allPlacesIntent = new Intent(AllPlaces.this, AllPlaces.class);
            startActivity(allPlacesIntent);
            finish();
        } else { // Permission not granted
            // On a refusal the user is sent to MapsActivity with a toast saying the permission is
            // needed. This activity is not finished here, so it stays on the back stack below
            // MapsActivity.
            Intent mapIntent = new Intent(AllPlaces.this, MapsActivity.class);
            startActivity(mapIntent);
            Toast.makeText(AllPlaces.this, getResources().getString(R.string.need_permission_map), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks four permissions in a fixed order and requests only the first one missing. For
     * example, with fine location granted and write storage missing, only write storage is
     * requested; read storage waits for the next onCreate. When all four are granted, nothing is
     * requested and onRequestPermissionsResult is not called.
     */
    private void requestPermissionsIfNecessary() {
        // The same code is used for every request, and the result handler does not inspect it.
        int REQUEST_PERMISSIONS_REQUEST_CODE = 1;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and keeps the user on this screen; only a press with
        // the drawer closed leaves.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // MapsActivity is started before super.onBackPressed finishes this activity, so
            // leaving by back lands on the map screen rather than on whatever lay below.
            Intent mapIntent = new Intent(AllPlaces.this, MapsActivity.class);
            startActivity(mapIntent);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here, so the toolbar shows no option items.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each listed item starts its screen on top of this one without finishing it. An id not
        // listed starts nothing, and the drawer is closed in every case.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_home: {
                Intent mainIntent = new Intent(AllPlaces.this, MainActivity.class);
                startActivity(mainIntent);
                break;
            }
            case R.id.nav_map: {
                Intent mapIntent = new Intent(AllPlaces.this, MapsActivity.class);
                startActivity(mapIntent);
                break;
            }
            case R.id.nav_more: {
                Intent moreIntent = new Intent(AllPlaces.this, MoreActivity.class);
                startActivity(moreIntent);
                break;
            }
            case R.id.nav_settings: {
                Intent settingsIntent = new Intent(AllPlaces.this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            }
        }

        drawer.closeDrawer(GravityCompat.START);
        // Returning true shows the tapped item as selected in the drawer.
        return true;
    }

    /**
     * Loads the "nature" category. For each entry it reads six fields, skips high latitudes, and
     * adds a black pin whose tap listener fills the card and records the selection under category
     * "nature". The four other loaders repeat this code and differ only in the key they read and
     * the category string they store.
     */
    public void loadNature(JSONObject places) {
        JSONObject type = null;
        try {
            // A missing "nature" key throws JSONException here. It is printed and type stays null,
            // so the check below throws AssertionError out of this method and out of onCreate.
            type = places.getJSONObject("nature");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == null) throw new AssertionError();
        Iterator<String> iterator = type.keys();
        // The key itself (s) is only used to fetch the entry; the place is identified later by its
        // own "id" field.
        while (iterator.hasNext()) {
            // The try covers one entry at a time. If a field is missing or cannot be read as the
            // asked type, JSONException skips that place, and the loop goes on because next() was
            // already called. For example, an entry with "latitude": "abc" gets no pin, but the
            // rest still do.
            try {
                String s = iterator.next();
                JSONObject loc = type.getJSONObject(s);
                // These locals are effectively final, so the click listener below captures this
                // entry's values and each marker keeps its own copy.
                String title = loc.getString("title");
                double latitude = loc.getDouble("latitude");
                double longitude = loc.getDouble("longitude");
                String id = loc.getString("id");
                String attribute = loc.getString("attribute");
                String access = loc.getString("access");

                // not adding place at north pole
                if (latitude < 85) {
                    // add marker
                    Marker m = new Marker(map);
                    // The cut-off is strict: 84.9 gets a pin, while 85.0 and 89.5 do not. There is
                    // no lower latitude bound and no longitude check.
                    m.setPosition(new GeoPoint(latitude, longitude));
                    // Every pin, in all five categories, uses the same icon tinted black, so
                    // categories cannot be told apart on the map.
                    Drawable icon = getResources().getDrawable(R.drawable.ic_baseline_place_25);
                    icon.setTint(getResources().getColor(R.color.black));
                    m.setIcon(icon);
                    // The anchor is the bottom centre of the icon, so the tip of the pin sits on
                    // the place's coordinates.
                    m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    map.getOverlays().add(m);
                    // add marker on-click listener
                    m.setOnMarkerClickListener((marker, mapView) -> {
                        // locationAttributes.getResourceString turns the raw attribute string into
                        // a string resource id for getString. The card text is the attributeOO
                        // string followed directly by that text, with no separator added here.
                        LocationAttributes locationAttributes = new LocationAttributes();
                        description.setVisibility(View.VISIBLE);
                        titleTxt.setText(title);
                        attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                        // access is mapped in two steps: raw string to a small code, then code to
                        // a string resource. For example, "entranceFee" gives 1 (FEE), so
                        // R.string.entranceFee is both shown and stored. Any unlisted value, such
                        // as "closed" or "Allowed" with a capital, gives -1 and the unknownAccess
                        // text.
                        final int ALLOWED = 0;
                        final int FEE = 1;
                        final int POSSIBLE = 2;
                        final int FORBIDDEN = 3;
                        String accessForSP;
                        int i;
                        switch (access) {
                            case "allowed":
                                i = ALLOWED;
                                break;
                            case "entranceFee":
                                i = FEE;
                                break;
                            case "possible":
                                i = POSSIBLE;
                                break;
                            case "forbidden":
                                i = FORBIDDEN;
                                break;
                            default:
                                i = -1;
                                break;
                        }
                        switch (i) {
                            case ALLOWED:
                                accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                accessForSP = getResources().getString(R.string.allowedAccess);
                                break;
                            case FEE:
                                accessTxt.setText(getResources().getString(R.string.entranceFee));
                                accessForSP = getResources().getString(R.string.entranceFee);
                                break;
                            case POSSIBLE:
                                accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                accessForSP = getResources().getString(R.string.possibleAccess);
                                break;
                            case FORBIDDEN:
                                accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                accessForSP = getResources().getString(R.string.forbiddenAccess);
                                break;
                            default:
                                accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                accessForSP = getResources().getString(R.string.unknownAccess);
                        }

                        // The selection replaces the previous one in "selectedLocation". Attribute
                        // and access are stored as the localized texts shown on the card, not the
                        // raw JSON values, while id is stored as read. apply writes to disk in the
                        // background, but later reads of these preferences in this process see the
                        // new values at once.
                        SharedPreferences preferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("id", id);
                        editor.putString("category", "nature");
                        editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                        editor.putString("access", accessForSP);
                        editor.apply();

                        // Returning true marks the tap as handled, so the map's default marker
                        // handling does not run.
                        return true;
                    });
                    // add description onClickListener
                    description.setOnClickListener(view -> {
                        // Every added pin sets this same listener again, so the last one set is in
                        // force. The card carries no place data itself; the only record of the
                        // tapped pin is the "selectedLocation" entry written above.
                        startActivity(new Intent(AllPlaces.this, UniversalLocationActivity.class));
                    });
                }
            } catch (JSONException e) {
                // A bad entry is only printed; no pin is added and the user sees no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as loadNature, but reads "military_abandoned" and stores that same string as the
     * category.
     */
    public void loadMilitary(JSONObject places) {
        JSONObject type = null;
        try {
            type = places.getJSONObject("military_abandoned");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing "military_abandoned" key ends here with AssertionError, and loadIndustry,
        // loadOtherAbandoned and loadOther then never run.
        if (type == null) throw new AssertionError();
        Iterator<String> iterator = type.keys();
        while (iterator.hasNext()) {
            try {
                String s = iterator.next();
                JSONObject loc = type.getJSONObject(s);
                String title = loc.getString("title");
                double latitude = loc.getDouble("latitude");
                double longitude = loc.getDouble("longitude");
                String id = loc.getString("id");
                String attribute = loc.getString("attribute");
                String access = loc.getString("access");

                // not adding place at north pole
                if (latitude < 85) {
                    // add marker
                    Marker m = new Marker(map);
                    m.setPosition(new GeoPoint(latitude, longitude));
                    Drawable icon = getResources().getDrawable(R.drawable.ic_baseline_place_25);
                    icon.setTint(getResources().getColor(R.color.black));
                    m.setIcon(icon);
                    m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    map.getOverlays().add(m);
                    // add marker on-click listener
                    m.setOnMarkerClickListener((marker, mapView) -> {
                        LocationAttributes locationAttributes = new LocationAttributes();
                        description.setVisibility(View.VISIBLE);
                        titleTxt.setText(title);
                        // The card is built the same way as in every loader; only the stored
                        // category below tells a military pin from the others.
                        attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                        final int ALLOWED = 0;
                        final int FEE = 1;
                        final int POSSIBLE = 2;
                        final int FORBIDDEN = 3;
                        String accessForSP;
                        int i;
                        switch (access) {
                            case "allowed":
                                i = ALLOWED;
                                break;
                            case "entranceFee":
                                i = FEE;
                                break;
                            case "possible":
                                i = POSSIBLE;
                                break;
                            case "forbidden":
                                i = FORBIDDEN;
                                break;
                            default:
                                i = -1;
                                break;
                        }
                        switch (i) {
                            case ALLOWED:
                                accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                accessForSP = getResources().getString(R.string.allowedAccess);
                                break;
                            case FEE:
                                accessTxt.setText(getResources().getString(R.string.entranceFee));
                                accessForSP = getResources().getString(R.string.entranceFee);
                                break;
                            case POSSIBLE:
                                accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                accessForSP = getResources().getString(R.string.possibleAccess);
                                break;
                            case FORBIDDEN:
                                accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                accessForSP = getResources().getString(R.string.forbiddenAccess);
                                break;
                            default:
                                accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                accessForSP = getResources().getString(R.string.unknownAccess);
                        }

                        SharedPreferences preferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("id", id);
                        // This literal is the only line of the listener that differs from the
                        // other loaders.
                        editor.putString("category", "military_abandoned");
                        editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                        editor.putString("access", accessForSP);
                        editor.apply();

                        return true;
                    });
                    // add description onClickListener
                    description.setOnClickListener(view -> {
                        startActivity(new Intent(AllPlaces.this, UniversalLocationActivity.class));
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads "industry_abandoned" places. Its markers are added after the nature and military ones
     * and before the last two categories.
     */
    public void loadIndustry(JSONObject places) {
        JSONObject type = null;
        try {
            type = places.getJSONObject("industry_abandoned");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing key here throws AssertionError before loadOtherAbandoned and loadOther are
        // reached.
        if (type == null) throw new AssertionError();
        Iterator<String> iterator = type.keys();
        while (iterator.hasNext()) {
            try {
                String s = iterator.next();
                JSONObject loc = type.getJSONObject(s);
                String title = loc.getString("title");
                double latitude = loc.getDouble("latitude");
                double longitude = loc.getDouble("longitude");
                String id = loc.getString("id");
                String attribute = loc.getString("attribute");
                String access = loc.getString("access");

                // not adding place at north pole
                if (latitude < 85) {
                    // add marker
                    Marker m = new Marker(map);
                    m.setPosition(new GeoPoint(latitude, longitude));
                    Drawable icon = getResources().getDrawable(R.drawable.ic_baseline_place_25);
                    icon.setTint(getResources().getColor(R.color.black));
                    m.setIcon(icon);
                    m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    map.getOverlays().add(m);
                    // add marker on-click listener
                    m.setOnMarkerClickListener((marker, mapView) -> {
                        LocationAttributes locationAttributes = new LocationAttributes();
                        description.setVisibility(View.VISIBLE);
                        titleTxt.setText(title);
                        attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                        final int ALLOWED = 0;
                        final int FEE = 1;
                        final int POSSIBLE = 2;
                        final int FORBIDDEN = 3;
                        String accessForSP;
                        int i;
                        // The four accepted access words are the same in all loaders; a new access
                        // value needs a case here and in the second switch, in each of the five
                        // loaders.
                        switch (access) {
                            case "allowed":
                                i = ALLOWED;
                                break;
                            case "entranceFee":
                                i = FEE;
                                break;
                            case "possible":
                                i = POSSIBLE;
                                break;
                            case "forbidden":
                                i = FORBIDDEN;
                                break;
                            default:
                                i = -1;
                                break;
                        }
                        switch (i) {
                            case ALLOWED:
                                accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                accessForSP = getResources().getString(R.string.allowedAccess);
                                break;
                            case FEE:
                                accessTxt.setText(getResources().getString(R.string.entranceFee));
                                accessForSP = getResources().getString(R.string.entranceFee);
                                break;
                            case POSSIBLE:
                                accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                accessForSP = getResources().getString(R.string.possibleAccess);
                                break;
                            case FORBIDDEN:
                                accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                accessForSP = getResources().getString(R.string.forbiddenAccess);
                                break;
                            default:
                                accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                accessForSP = getResources().getString(R.string.unknownAccess);
                        }

                        SharedPreferences preferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("id", id);
                        // The stored category always equals the key read at the top of this
                        // loader.
                        editor.putString("category", "industry_abandoned");
                        editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                        editor.putString("access", accessForSP);
                        editor.apply();

                        return true;
                    });
                    // add description onClickListener
                    description.setOnClickListener(view -> {
                        startActivity(new Intent(AllPlaces.this, UniversalLocationActivity.class));
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads "other_abandoned", a separate key from the "other" read by loadOther; each loader
     * reads exactly one category.
     */
    public void loadOtherAbandoned(JSONObject places) {
        JSONObject type = null;
        try {
            type = places.getJSONObject("other_abandoned");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing key throws AssertionError, so loadOther is skipped.
        if (type == null) throw new AssertionError();
        Iterator<String> iterator = type.keys();
        while (iterator.hasNext()) {
            try {
                String s = iterator.next();
                JSONObject loc = type.getJSONObject(s);
                String title = loc.getString("title");
                double latitude = loc.getDouble("latitude");
                double longitude = loc.getDouble("longitude");
                String id = loc.getString("id");
                String attribute = loc.getString("attribute");
                String access = loc.getString("access");

                // not adding place at north pole
                if (latitude < 85) {
                    // add marker
                    Marker m = new Marker(map);
                    m.setPosition(new GeoPoint(latitude, longitude));
                    Drawable icon = getResources().getDrawable(R.drawable.ic_baseline_place_25);
                    icon.setTint(getResources().getColor(R.color.black));
                    m.setIcon(icon);
                    m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    map.getOverlays().add(m);
                    // add marker on-click listener
                    m.setOnMarkerClickListener((marker, mapView) -> {
                        LocationAttributes locationAttributes = new LocationAttributes();
                        description.setVisibility(View.VISIBLE);
                        titleTxt.setText(title);
                        attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                        final int ALLOWED = 0;
                        final int FEE = 1;
                        final int POSSIBLE = 2;
                        final int FORBIDDEN = 3;
                        String accessForSP;
                        int i;
                        switch (access) {
                            case "allowed":
                                i = ALLOWED;
                                break;
                            case "entranceFee":
                                i = FEE;
                                break;
                            case "possible":
                                i = POSSIBLE;
                                break;
                            case "forbidden":
                                i = FORBIDDEN;
                                break;
                            default:
                                i = -1;
                                break;
                        }
                        switch (i) {
                            case ALLOWED:
                                accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                accessForSP = getResources().getString(R.string.allowedAccess);
                                break;
                            case FEE:
                                accessTxt.setText(getResources().getString(R.string.entranceFee));
                                accessForSP = getResources().getString(R.string.entranceFee);
                                break;
                            case POSSIBLE:
                                accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                accessForSP = getResources().getString(R.string.possibleAccess);
                                break;
                            case FORBIDDEN:
                                accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                accessForSP = getResources().getString(R.string.forbiddenAccess);
                                break;
                            default:
                                accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                accessForSP = getResources().getString(R.string.unknownAccess);
                        }

                        SharedPreferences preferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("id", id);
                        // Category string stored for pins from this loader, the same as its key.
                        editor.putString("category", "other_abandoned");
                        editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                        editor.putString("access", accessForSP);
                        editor.apply();

                        return true;
                    });
                    // add description onClickListener
                    description.setOnClickListener(view -> {
                        startActivity(new Intent(AllPlaces.this, UniversalLocationActivity.class));
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last loader; it reads "other", so its pins are added last and drawn above the other
     * categories' pins.
     */
    public void loadOther(JSONObject places) {
        JSONObject type = null;
        try {
            type = places.getJSONObject("other");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Being last, a missing "other" key throws after the four other categories are added, but
        // the AssertionError still ends onCreate.
        if (type == null) throw new AssertionError();
        Iterator<String> iterator = type.keys();
        while (iterator.hasNext()) {
            try {
                String s = iterator.next();
                JSONObject loc = type.getJSONObject(s);
                String title = loc.getString("title");
                double latitude = loc.getDouble("latitude");
                double longitude = loc.getDouble("longitude");
                String id = loc.getString("id");
                String attribute = loc.getString("attribute");
                String access = loc.getString("access");

                // not adding place at north pole
                if (latitude < 85) {
                    // add marker
                    Marker m = new Marker(map);
                    m.setPosition(new GeoPoint(latitude, longitude));
                    Drawable icon = getResources().getDrawable(R.drawable.ic_baseline_place_25);
                    icon.setTint(getResources().getColor(R.color.black));
                    m.setIcon(icon);
                    m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
                    map.getOverlays().add(m);
                    // add marker on-click listener
                    m.setOnMarkerClickListener((marker, mapView) -> {
                        LocationAttributes locationAttributes = new LocationAttributes();
                        description.setVisibility(View.VISIBLE);
                        titleTxt.setText(title);
                        attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                        final int ALLOWED = 0;
                        final int FEE = 1;
                        final int POSSIBLE = 2;
                        final int FORBIDDEN = 3;
                        String accessForSP;
                        int i;
                        switch (access) {
                            case "allowed":
                                i = ALLOWED;
                                break;
                            case "entranceFee":
                                i = FEE;
                                break;
                            case "possible":
                                i = POSSIBLE;
                                break;
                            case "forbidden":
                                i = FORBIDDEN;
                                break;
                            default:
                                i = -1;
                                break;
                        }
                        switch (i) {
                            case ALLOWED:
                                accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                accessForSP = getResources().getString(R.string.allowedAccess);
                                break;
                            case FEE:
                                accessTxt.setText(getResources().getString(R.string.entranceFee));
                                accessForSP = getResources().getString(R.string.entranceFee);
                                break;
                            case POSSIBLE:
                                accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                accessForSP = getResources().getString(R.string.possibleAccess);
                                break;
                            case FORBIDDEN:
                                accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                accessForSP = getResources().getString(R.string.forbiddenAccess);
                                break;
                            default:
                                accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                accessForSP = getResources().getString(R.string.unknownAccess);
                        }

                        SharedPreferences preferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("id", id);
                        // Category string stored for pins from this loader, the same as its key.
                        editor.putString("category", "other");
                        editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                        editor.putString("access", accessForSP);
                        editor.apply();

                        // Consumes the tap, as in the other loaders.
                        return true;
                    });
                    // add description onClickListener
                    description.setOnClickListener(view -> {
                        // Set again for each "other" pin; as the last loader to run, this is the
                        // listener the card keeps.
                        startActivity(new Intent(AllPlaces.this, UniversalLocationActivity.class));
                    });
                }
            } catch (JSONException e) {
                // As in the other loaders, a malformed entry is printed and skipped while the rest
                // of the category loads.
                e.printStackTrace();
            }
        }
    }
}
