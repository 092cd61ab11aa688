/*
 * Shows an osmdroid map with markers for places read from the bundled asset "secret-places.json",
 * limited either to one category or to one attribute across five categories, as chosen by the
 * "LocationFilter" preferences. onCreate sets the theme, asks for permissions, configures the map
 * from the "settings" preferences and then hands off to a loader. Each loader opens and parses the
 * whole asset by itself and adds one marker per matching place. A marker tap fills the shared
 * description card and writes the place to the "selectedLocation" preferences, and a tap on the
 * card opens UniversalLocationActivity. The drawer, the back key and permission results send the
 * user on to other activities.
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

import androidx.annotation.NonNull;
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
 * Activity that is also the navigation drawer's item listener, registered in onCreate. The drawer,
 * map and card views are kept in fields because the loaders and their marker callbacks use them
 * after onCreate has returned.
 */
public class MapCategories extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * The osmdroid view that all ten loaders add markers to. onResume and onPause forward
     * lifecycle calls to it, so it must be assigned in onCreate before either of them runs.
     */
    MapView map;

    /**
     * Read by onBackPressed and onNavigationItemSelected to check or close the drawer, so it has
     * to be set before the user can press back or pick a drawer item.
     */
    DrawerLayout drawer;
    /**
     * Drawer menu; taps on its items reach onNavigationItemSelected through the listener set in
     * onCreate.
     */
    NavigationView navigationView;

    /**
     * Card for the most recently tapped place. A marker tap makes it visible, and every loader
     * that adds a marker also sets the card's click listener, each time to the same action.
     */
    CardView description;
    /**
     * Text views inside the card for the title, the access label and the attribute label. Every
     * marker tap overwrites all three, so they always describe the last place tapped.
     */
    TextView titleTxt, accessTxt, attributeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because the theme must be set before any view is inflated. A
        // missing "darkmode" key selects the light theme.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        boolean darkmode = settings.getBoolean("darkmode", false);
        if (darkmode) {
            this.setTheme(R.style.NoActionBarDark);
        } else {
            this.setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);


        //ask for permissions, then load/initialize the osmdroid configuration
        requestPermissionsIfNecessary();
        // The permission prompt started above is asynchronous, so setup goes on here and the map
        // is built while the prompt is showing; a grant later restarts the activity. The osmdroid
        // configuration is loaded from the default preferences before setContentView, so the
        // MapView created by the inflation sees the loaded settings.
        Context ctx = getApplicationContext();
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        //inflate and create the map
        setContentView(R.layout.activity_map_categories);

        //navigation bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so that the drawer toggle below can place its open
        // and close icon on it.
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        // The two string resources are the accessibility descriptions announced when the drawer
        // opens and when it closes.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Brings the toolbar icon in line with whether the drawer is open right now, which matters
        // when the activity is recreated with the drawer already open.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // Drawer item taps are delivered to this activity's onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        //map stuff
        map = findViewById(R.id.map);



        // Looked up once here and then shared by all the marker click listeners that the loaders
        // create later.
        description=findViewById(R.id.description);
        titleTxt=findViewById(R.id.title);
        accessTxt=findViewById(R.id.access);
        attributeTxt=findViewById(R.id.attribute);


        //map types
        String mapType = settings.getString("mapType", "?");

        // Chooses the tile source from the "mapType" setting. Only the exact strings "SAT",
        // "OpenTopo" and "HIKEBIKEMAP" select a special source; anything else, including the "?"
        // default for a missing key or a value in different letter case, falls to osmdroid's
        // default tiles. The log calls only record which branch ran.
        switch(mapType){
            case "SAT":
                Log.d("TileSourceFactorytst", "SAT");
                map.setTileSource(TileSourceFactory.USGS_SAT);
                break;
            case "OpenTopo":
                Log.d("TileSourceFactorytst", "OpenTopo");
                map.setTileSource(TileSourceFactory.OpenTopo);
                break;
            case "HIKEBIKEMAP":
                Log.d("TileSourceFactorytst", "HIKEBIKEMAP");
                map.setTileSource(TileSourceFactory.HIKEBIKEMAP);
                break;
            default:
                Log.d("TileSourceFactorytst", "def");
                map.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
                break;
        }

        // First sets a fixed view of zoom 5 centred on 51.1, 14.1, which the saved values below
        // then replace. With no saved "zoom", "latStart" or "lonStart", the defaults are these
        // same numbers, so the view ends up unchanged.
        IMapController mapController = map.getController();
        mapController.setZoom(5);
        GeoPoint startPoint = new GeoPoint(51.1, 14.1);
        mapController.setCenter(startPoint);
        // Turns on pinch zoom and the other multi-touch gestures of the map.
        map.setMultiTouchControls(true);

        // The saved zoom level is stored as an int; a missing key gives 5.
        int zoom = settings.getInt("zoom", 5);
        mapController.setZoom(zoom);

        // Start coordinates are kept as strings and parsed with Double.parseDouble, so the stored
        // value must be a plain decimal such as "51.1". A value that does not parse throws
        // NumberFormatException here, and nothing in onCreate catches it.
        double latSP = Double.parseDouble(settings.getString("latStart", "51.1"));
        double lonSP = Double.parseDouble(settings.getString("lonStart", "14.1"));


        GeoPoint startPointSP = new GeoPoint(latSP, lonSP);
        mapController.setCenter(startPointSP);
        map.setMultiTouchControls(true);

        // The two-finger rotation overlay is added only when "shouldRotate" is true; without it
        // the map cannot be turned by gesture.
        boolean shouldRotate = settings.getBoolean("shouldRotate", false);

        if(shouldRotate){
            RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(this, map);
            mRotationGestureOverlay.setEnabled(true);
            map.getOverlays().add(mRotationGestureOverlay);
        }

        // Which places to show comes from the separate "LocationFilter" preferences. A missing
        // "type" reads as "error", which matches no case, so the default branch shows the error
        // toast and the map stays empty.
        SharedPreferences sharedPreferencesLocationFilter = getSharedPreferences("LocationFilter", MODE_PRIVATE);
        String type = sharedPreferencesLocationFilter.getString("type", "error");

        // Each category name loads only that part of the asset. "attr" instead loads places from
        // all five categories, filtered by the attribute code stored under "attr".
        switch (type){
            case "nature":
                loadNature();
                break;
            case "military_abandoned":
                loadMilitaryAbandoned();
                break;
            case "industry_abandoned":
                loadIndustryAbandoned();
                break;
            case "other_abandoned":
                loadOtherAbandoned();
                break;
            case "other":
                loadOther();
                break;
            case "attr":
                loadAttrs();
                break;
            default:
                //toast error loading
                loadNothing();
                break;
        }
    }

    /**
     * Reads the whole asset, takes the object places.nature and adds one marker per entry. The
     * shape it expects is
     * {"places":{"nature":{key:{"title","latitude","longitude","id","attribute","access"}}}}; the
     * entry keys only serve to look the entries up.
     */
    private void loadNature(){
        try {

            // readLine drops the line endings, so the lines are joined with no newline between
            // them. JSON does not need them, because whitespace between tokens is optional and raw
            // newlines cannot appear inside JSON strings.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            reader.close();
            String data = out.toString();
            // A malformed file or a missing "places" object throws JSONException, which the outer
            // handler catches. Nothing is drawn and only a log entry is written.
            JSONObject jsObj = new JSONObject(data);
            JSONObject places = jsObj.getJSONObject("places");
            // A missing "nature" object is caught here and printed, leaving category null, and the
            // check below then throws AssertionError. Because that is an Error, none of the catch
            // clauses in this method handle it, so it leaves onCreate uncaught.
            JSONObject category = null;
            try {
                category = places.getJSONObject("nature");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (category == null) {
                throw new AssertionError();
            }
            Iterator<String> iterator = category.keys();


            while (iterator.hasNext()) {
                // This inner try lets a bad entry skip only itself. A missing field, or a latitude
                // or longitude that is not a number, throws JSONException; it is printed and the
                // loop moves on to the next key.
                try {

                    String key = iterator.next();
                    JSONObject loc = category.getJSONObject(key);


                    // All six fields are required. They are copied into locals so the click
                    // listener below captures this entry's values and not those of a later pass
                    // through the loop.
                    String title = loc.getString("title");
                    double latitude = loc.getDouble("latitude");
                    double longitude = loc.getDouble("longitude");
                    String id = loc.getString("id");
                    String attribute = loc.getString("attribute");
                    String access = loc.getString("access");

                    // Only places with a latitude below 85 get a marker: 84.9 is drawn, while 85.0
                    // and 90.0 are skipped without any message. Longitude and negative latitudes
                    // are not checked.
                    if(latitude < 85){
                        Marker m = new Marker(map);

                        m.setPosition(new GeoPoint(latitude, longitude));
                        // The icon is loaded and tinted black separately for each marker. A change
                        // of drawable or colour here affects only this loader, because each of the
                        // ten loaders has its own copy of these lines.
                        Drawable icon=getResources().getDrawable(R.drawable.ic_baseline_place_25);
                        icon.setTint(getResources().getColor(R.color.black));
                        m.setIcon(icon);
                        // The icon's horizontal centre and bottom edge sit on the coordinate, so
                        // the pin's tip points at the place rather than the middle of the icon.
                        m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                        // Adding the marker to the overlay list is what makes it drawn and
                        // tappable. Nothing in this class ever removes a marker while the activity
                        // lives.
                        map.getOverlays().add(m);

                        // Returning true at the end reports the tap as handled by this listener.
                        m.setOnMarkerClickListener((marker, mapView) -> {
                            // getResourceString turns the raw attribute code into a string
                            // resource id for getString. An id that is not a valid string resource
                            // would make getString throw Resources.NotFoundException inside the
                            // tap handler.
                            LocationAttributes locationAttributes = new LocationAttributes();
                            // After the first tap the card stays visible, because nothing in this
                            // class hides it again; later taps only replace its texts.
                            description.setVisibility(View.VISIBLE);
                            titleTxt.setText(title);
                            // The shown text is the attributeOO label followed directly by the
                            // localized attribute name, with no separator added here.
                            attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                            String forSP = getResources().getString(R.string.unknownAccess);
                            // Maps the raw access code to a localized label. The four codes are
                            // compared exactly, so "Allowed", an empty string or any other code
                            // all show unknownAccess. The same label goes into forSP, so the
                            // stored value matches what the card shows.
                            switch (access){
                                case "allowed":
                                    accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                    forSP = getResources().getString(R.string.allowedAccess);
                                    break;
                                case "entranceFee":
                                    accessTxt.setText(getResources().getString(R.string.entranceFee));
                                    forSP = getResources().getString(R.string.entranceFee);
                                    break;
                                case "possible":
                                    accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                    forSP = getResources().getString(R.string.possibleAccess);
                                    break;
                                case "forbidden":
                                    accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                    forSP = getResources().getString(R.string.forbiddenAccess);
                                    break;
                                default:
                                    accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                    forSP = getResources().getString(R.string.unknownAccess);

                            }
                            // Passes the selected place to the next screen through the
                            // "selectedLocation" preferences instead of Intent extras. "attribute"
                            // and "access" are stored as localized display strings, not as the raw
                            // codes, while "category" is this loader's JSON key. apply updates the
                            // in-memory preferences at once and writes to disk in the background.
                            SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("id", id);
                            editor.putString("category", "nature");
                            editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                            editor.putString("access", forSP);
                            editor.apply();
                            return true;
                        });

                        // The card listener is set again for every added marker, always to the
                        // same action, so the last assignment wins. It needs no place data because
                        // the tapped place has already been written to "selectedLocation". If this
                        // loader adds no marker, it sets no listener on the card.
                        description.setOnClickListener(v -> startActivity(new Intent(MapCategories.this, UniversalLocationActivity.class)));
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | FileNotFoundException e) {
            // Catches parse errors of the whole file and a missing asset. FileNotFoundException is
            // listed here, before the general IOException it extends, so that it is logged instead
            // of merely printed. In both cases no marker has been added yet.
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            // Any other read failure is only printed; the user gets no message that no places were
            // loaded.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadNature, but for the "military_abandoned" object, and it stores that key as
     * the category of a tapped place. The asset is opened and parsed again on every call, and
     * nothing is cached between loaders.
     */
    private void loadMilitaryAbandoned(){
        try {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            reader.close();
            String data = out.toString();
            JSONObject jsObj = new JSONObject(data);
            JSONObject places = jsObj.getJSONObject("places");
            JSONObject category = null;
            try {
                // The key must match the JSON exactly. If it is absent, the AssertionError below
                // is thrown and onCreate ends with that error.
                category = places.getJSONObject("military_abandoned");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (category == null) {
                throw new AssertionError();
            }
            Iterator<String> iterator = category.keys();


            while (iterator.hasNext()) {
                try {

                    String key = iterator.next();
                    JSONObject loc = category.getJSONObject(key);


                    // Each entry must carry all six fields; if one is missing, only that entry is
                    // skipped.
                    String title = loc.getString("title");
                    double latitude = loc.getDouble("latitude");
                    double longitude = loc.getDouble("longitude");
                    String id = loc.getString("id");
                    String attribute = loc.getString("attribute");
                    String access = loc.getString("access");

                    // Same latitude cut-off as the other loaders: a marker is added only for a
                    // latitude under 85.
                    if(latitude < 85){
                        Marker m = new Marker(map);

                        m.setPosition(new GeoPoint(latitude, longitude));
                        Drawable icon=getResources().getDrawable(R.drawable.ic_baseline_place_25);
                        icon.setTint(getResources().getColor(R.color.black));
                        m.setIcon(icon);
                        m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                        map.getOverlays().add(m);

                        // The listener closes over this entry's title, id, attribute and access,
                        // so each marker reports its own place even though all markers share the
                        // same card views.
                        m.setOnMarkerClickListener((marker, mapView) -> {
                            LocationAttributes locationAttributes = new LocationAttributes();
                            description.setVisibility(View.VISIBLE);
                            titleTxt.setText(title);
                            attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                            String forSP = getResources().getString(R.string.unknownAccess);
                            // Same exact, case-sensitive mapping of access codes as in loadNature;
                            // unknown codes fall to unknownAccess.
                            switch (access){
                                case "allowed":
                                    accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                    forSP = getResources().getString(R.string.allowedAccess);
                                    break;
                                case "entranceFee":
                                    accessTxt.setText(getResources().getString(R.string.entranceFee));
                                    forSP = getResources().getString(R.string.entranceFee);
                                    break;
                                case "possible":
                                    accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                    forSP = getResources().getString(R.string.possibleAccess);
                                    break;
                                case "forbidden":
                                    accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                    forSP = getResources().getString(R.string.forbiddenAccess);
                                    break;
                                default:
                                    accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                    forSP = getResources().getString(R.string.unknownAccess);

                            }
                            SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("id", id);
                            // The category is stored as the same key this loader read from the
                            // asset.
                            editor.putString("category", "military_abandoned");
                            editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                            editor.putString("access", forSP);
                            editor.apply();
                            return true;
                        });

                        // As in loadNature, the card listener is reassigned for every marker, and
                        // the last assignment wins.
                        description.setOnClickListener(v -> startActivity(new Intent(MapCategories.this, UniversalLocationActivity.class)));
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadNature, for the "industry_abandoned" object. The ten loaders share no code,
     * so a change to marker appearance or tap behaviour has to be repeated in each of them.
     */
    private void loadIndustryAbandoned(){
        try {

            // Each call opens its own stream on the asset; the reader is closed once all lines
            // have been read.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            reader.close();
            String data = out.toString();
            JSONObject jsObj = new JSONObject(data);
            JSONObject places = jsObj.getJSONObject("places");
            JSONObject category = null;
            try {
                // A missing "industry_abandoned" object leads to the AssertionError below, which
                // no handler in this method catches.
                category = places.getJSONObject("industry_abandoned");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (category == null) {
                throw new AssertionError();
            }
            Iterator<String> iterator = category.keys();


            while (iterator.hasNext()) {
                try {

                    String key = iterator.next();
                    JSONObject loc = category.getJSONObject(key);


                    String title = loc.getString("title");
                    double latitude = loc.getDouble("latitude");
                    double longitude = loc.getDouble("longitude");
                    String id = loc.getString("id");
                    String attribute = loc.getString("attribute");
                    String access = loc.getString("access");

                    // Entries with a latitude of 85 or more are skipped without a marker.
                    if(latitude < 85){
                        Marker m = new Marker(map);

                        m.setPosition(new GeoPoint(latitude, longitude));
                        Drawable icon=getResources().getDrawable(R.drawable.ic_baseline_place_25);
                        icon.setTint(getResources().getColor(R.color.black));
                        m.setIcon(icon);
                        m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                        map.getOverlays().add(m);

                        m.setOnMarkerClickListener((marker, mapView) -> {
                            LocationAttributes locationAttributes = new LocationAttributes();
                            description.setVisibility(View.VISIBLE);
                            titleTxt.setText(title);
                            // Card text is the attributeOO label followed directly by the
                            // localized attribute name.
                            attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                            String forSP = getResources().getString(R.string.unknownAccess);
                            switch (access){
                                case "allowed":
                                    accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                    forSP = getResources().getString(R.string.allowedAccess);
                                    break;
                                case "entranceFee":
                                    accessTxt.setText(getResources().getString(R.string.entranceFee));
                                    forSP = getResources().getString(R.string.entranceFee);
                                    break;
                                case "possible":
                                    accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                    forSP = getResources().getString(R.string.possibleAccess);
                                    break;
                                case "forbidden":
                                    accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                    forSP = getResources().getString(R.string.forbiddenAccess);
                                    break;
                                default:
                                    accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                    forSP = getResources().getString(R.string.unknownAccess);

                            }
                            SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("id", id);
                            // Stores this loader's JSON key as the category of the tapped place.
                            editor.putString("category", "industry_abandoned");
                            editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                            editor.putString("access", forSP);
                            editor.apply();
                            return true;
                        });

                        description.setOnClickListener(v -> startActivity(new Intent(MapCategories.this, UniversalLocationActivity.class)));
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadNature, for the "other_abandoned" object, storing that key as the category.
     */
    private void loadOtherAbandoned(){
        try {

            // The whole file is read into memory and parsed again here, separately from the other
            // loaders.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            reader.close();
            String data = out.toString();
            JSONObject jsObj = new JSONObject(data);
            JSONObject places = jsObj.getJSONObject("places");
            JSONObject category = null;
            try {
                // A missing "other_abandoned" object ends in the AssertionError below.
                category = places.getJSONObject("other_abandoned");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (category == null) {
                throw new AssertionError();
            }
            Iterator<String> iterator = category.keys();


            while (iterator.hasNext()) {
                try {

                    String key = iterator.next();
                    JSONObject loc = category.getJSONObject(key);


                    // A missing field throws JSONException, and only this entry is skipped.
                    String title = loc.getString("title");
                    double latitude = loc.getDouble("latitude");
                    double longitude = loc.getDouble("longitude");
                    String id = loc.getString("id");
                    String attribute = loc.getString("attribute");
                    String access = loc.getString("access");

                    // Same latitude cut-off: 84.9 is drawn, 85.0 is not.
                    if(latitude < 85){
                        Marker m = new Marker(map);

                        m.setPosition(new GeoPoint(latitude, longitude));
                        Drawable icon=getResources().getDrawable(R.drawable.ic_baseline_place_25);
                        icon.setTint(getResources().getColor(R.color.black));
                        m.setIcon(icon);
                        m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                        map.getOverlays().add(m);

                        // The lambda captures this iteration's locals, so each marker fills the
                        // card with its own place.
                        m.setOnMarkerClickListener((marker, mapView) -> {
                            LocationAttributes locationAttributes = new LocationAttributes();
                            description.setVisibility(View.VISIBLE);
                            titleTxt.setText(title);
                            attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                            String forSP = getResources().getString(R.string.unknownAccess);
                            // Access codes other than the four listed, including an empty string,
                            // show and store unknownAccess.
                            switch (access){
                                case "allowed":
                                    accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                    forSP = getResources().getString(R.string.allowedAccess);
                                    break;
                                case "entranceFee":
                                    accessTxt.setText(getResources().getString(R.string.entranceFee));
                                    forSP = getResources().getString(R.string.entranceFee);
                                    break;
                                case "possible":
                                    accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                    forSP = getResources().getString(R.string.possibleAccess);
                                    break;
                                case "forbidden":
                                    accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                    forSP = getResources().getString(R.string.forbiddenAccess);
                                    break;
                                default:
                                    accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                    forSP = getResources().getString(R.string.unknownAccess);

                            }
                            SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("id", id);
                            // The stored category is this loader's JSON key.
                            editor.putString("category", "other_abandoned");
                            editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                            editor.putString("access", forSP);
                            editor.apply();
                            return true;
                        });

                        // Reassigned for every marker to the same action; the place data travels
                        // through the preferences, not through this listener.
                        description.setOnClickListener(v -> startActivity(new Intent(MapCategories.this, UniversalLocationActivity.class)));
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadNature, for the "other" object, storing "other" as the category.
     */
    private void loadOther(){
        try {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            reader.close();
            String data = out.toString();
            JSONObject jsObj = new JSONObject(data);
            JSONObject places = jsObj.getJSONObject("places");
            JSONObject category = null;
            try {
                // A missing "other" object ends in the AssertionError below.
                category = places.getJSONObject("other");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (category == null) {
                throw new AssertionError();
            }
            Iterator<String> iterator = category.keys();


            while (iterator.hasNext()) {
                try {

                    String key = iterator.next();
                    JSONObject loc = category.getJSONObject(key);


                    // All six fields are required; a missing one makes this entry skipped.
                    String title = loc.getString("title");
                    double latitude = loc.getDouble("latitude");
                    double longitude = loc.getDouble("longitude");
                    String id = loc.getString("id");
                    String attribute = loc.getString("attribute");
                    String access = loc.getString("access");

                    // Only latitudes below 85 produce a marker.
                    if(latitude < 85){
                        Marker m = new Marker(map);

                        m.setPosition(new GeoPoint(latitude, longitude));
                        Drawable icon=getResources().getDrawable(R.drawable.ic_baseline_place_25);
                        icon.setTint(getResources().getColor(R.color.black));
                        m.setIcon(icon);
                        m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                        map.getOverlays().add(m);

                        // Each tap overwrites all three card texts and the "selectedLocation"
                        // entry, so the most recent tap wins.
                        m.setOnMarkerClickListener((marker, mapView) -> {
                            LocationAttributes locationAttributes = new LocationAttributes();
                            description.setVisibility(View.VISIBLE);
                            titleTxt.setText(title);
                            // The attribute code goes through LocationAttributes before display;
                            // the raw code is never shown.
                            attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                            String forSP = getResources().getString(R.string.unknownAccess);
                            switch (access){
                                case "allowed":
                                    accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                    forSP = getResources().getString(R.string.allowedAccess);
                                    break;
                                case "entranceFee":
                                    accessTxt.setText(getResources().getString(R.string.entranceFee));
                                    forSP = getResources().getString(R.string.entranceFee);
                                    break;
                                case "possible":
                                    accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                    forSP = getResources().getString(R.string.possibleAccess);
                                    break;
                                case "forbidden":
                                    accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                    forSP = getResources().getString(R.string.forbiddenAccess);
                                    break;
                                default:
                                    accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                    forSP = getResources().getString(R.string.unknownAccess);

                            }
                            SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("id", id);
                            // The stored category is "other", the key this loader read.
                            editor.putString("category", "other");
                            editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                            editor.putString("access", forSP);
                            editor.apply();
                            return true;
                        });

                        // Last assignment wins; every marker of every loader leads to the same
                        // screen.
                        description.setOnClickListener(v -> startActivity(new Intent(MapCategories.this, UniversalLocationActivity.class)));
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attribute mode: reads the wanted attribute code from "attr" and runs the five category
     * filters in turn, so the asset is read and parsed five times, and the map gets markers from
     * every category whose entries carry exactly that code. If "attr" is missing, the code is
     * "error", which matches only entries whose attribute is literally "error"; unlike a missing
     * "type", this shows no toast. A category missing from the asset throws AssertionError, and
     * the calls after it do not run.
     */
    private void loadAttrs(){
        SharedPreferences sharedPreferences = getSharedPreferences("LocationFilter", MODE_PRIVATE);
        String type = sharedPreferences.getString("attr", "error");
        // The order of these calls only decides the order in which overlays are added; each call
        // works independently of the others.
        attrNature(type);
        attrMilitaryAbandoned(type);
        attrIndustryAbandoned(type);
        attrOtherAbandoned(type);
        attrOther(type);
    }

    /**
     * Like loadNature, but adds a marker only for entries whose "attribute" equals argumentType.
     */
    private void attrNature(String argumentType){
        try {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            reader.close();
            String data = out.toString();
            JSONObject jsObj = new JSONObject(data);
            JSONObject places = jsObj.getJSONObject("places");
            JSONObject category = null;
            try {
                category = places.getJSONObject("nature");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (category == null) {
                throw new AssertionError();
            }
            Iterator<String> iterator = category.keys();


            while (iterator.hasNext()) {
                try {

                    String key = iterator.next();
                    JSONObject loc = category.getJSONObject(key);
                    // The attribute is read first, so non-matching entries are skipped before
                    // their other fields are read. An entry without "attribute" throws here and is
                    // skipped like any other bad entry.
                    String attr = loc.getString("attribute");
                    // The comparison is exact and case-sensitive: an attribute that differs only
                    // in letter case, or has extra spaces, does not match.
                    if(attr.equals(argumentType)){


                        String title = loc.getString("title");
                        double latitude = loc.getDouble("latitude");
                        double longitude = loc.getDouble("longitude");
                        String id = loc.getString("id");
                        // This holds the same value as attr above; it is read again for use by the
                        // tap handler.
                        String attribute = loc.getString("attribute");
                        String access = loc.getString("access");

                        // The latitude cut-off still applies to matching entries: a match at
                        // latitude 85 or more gets no marker.
                        if(latitude < 85){
                            Marker m = new Marker(map);

                            m.setPosition(new GeoPoint(latitude, longitude));
                            Drawable icon=getResources().getDrawable(R.drawable.ic_baseline_place_25);
                            icon.setTint(getResources().getColor(R.color.black));
                            m.setIcon(icon);
                            m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                            map.getOverlays().add(m);

                            m.setOnMarkerClickListener((marker, mapView) -> {
                                LocationAttributes locationAttributes = new LocationAttributes();
                                description.setVisibility(View.VISIBLE);
                                titleTxt.setText(title);
                                attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                                String forSP = getResources().getString(R.string.unknownAccess);
                                switch (access){
                                    case "allowed":
                                        accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                        forSP = getResources().getString(R.string.allowedAccess);
                                        break;
                                    case "entranceFee":
                                        accessTxt.setText(getResources().getString(R.string.entranceFee));
                                        forSP = getResources().getString(R.string.entranceFee);
                                        break;
                                    case "possible":
                                        accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                        forSP = getResources().getString(R.string.possibleAccess);
                                        break;
                                    case "forbidden":
                                        accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                        forSP = getResources().getString(R.string.forbiddenAccess);
                                        break;
                                    default:
                                        accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                        forSP = getResources().getString(R.string.unknownAccess);

                                }
                                SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("id", id);
                                // Stores the entry's own category "nature", so a place reached
                                // through the attribute filter looks to the next screen the same
                                // as one reached through its category.
                                editor.putString("category", "nature");
                                editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                                editor.putString("access", forSP);
                                editor.apply();
                                return true;
                            });

                            // As in the category loaders, reassigned for every marker, and the
                            // last assignment wins.
                            description.setOnClickListener(v -> startActivity(new Intent(MapCategories.this, UniversalLocationActivity.class)));
                        }
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like attrNature, for the "military_abandoned" object.
     */
    private void attrMilitaryAbandoned(String argumentType){
        try {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            reader.close();
            String data = out.toString();
            JSONObject jsObj = new JSONObject(data);
            JSONObject places = jsObj.getJSONObject("places");
            JSONObject category = null;
            try {
                // A missing object throws the AssertionError below, and loadAttrs then skips the
                // remaining filters.
                category = places.getJSONObject("military_abandoned");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (category == null) {
                throw new AssertionError();
            }
            Iterator<String> iterator = category.keys();


            while (iterator.hasNext()) {
                try {

                    String key = iterator.next();
                    JSONObject loc = category.getJSONObject(key);
                    // Entries without an "attribute" field throw here and are skipped.
                    String attr = loc.getString("attribute");
                    // Exact, case-sensitive match against the code from "attr".
                    if(attr.equals(argumentType)){


                        String title = loc.getString("title");
                        double latitude = loc.getDouble("latitude");
                        double longitude = loc.getDouble("longitude");
                        String id = loc.getString("id");
                        String attribute = loc.getString("attribute");
                        String access = loc.getString("access");

                        // Matching entries at latitude 85 or more still get no marker.
                        if(latitude < 85){
                            Marker m = new Marker(map);

                            m.setPosition(new GeoPoint(latitude, longitude));
                            Drawable icon=getResources().getDrawable(R.drawable.ic_baseline_place_25);
                            icon.setTint(getResources().getColor(R.color.black));
                            m.setIcon(icon);
                            m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                            map.getOverlays().add(m);

                            m.setOnMarkerClickListener((marker, mapView) -> {
                                LocationAttributes locationAttributes = new LocationAttributes();
                                description.setVisibility(View.VISIBLE);
                                titleTxt.setText(title);
                                attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                                String forSP = getResources().getString(R.string.unknownAccess);
                                switch (access){
                                    case "allowed":
                                        accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                        forSP = getResources().getString(R.string.allowedAccess);
                                        break;
                                    case "entranceFee":
                                        accessTxt.setText(getResources().getString(R.string.entranceFee));
                                        forSP = getResources().getString(R.string.entranceFee);
                                        break;
                                    case "possible":
                                        accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                        forSP = getResources().getString(R.string.possibleAccess);
                                        break;
                                    case "forbidden":
                                        accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                        forSP = getResources().getString(R.string.forbiddenAccess);
                                        break;
                                    default:
                                        accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                        forSP = getResources().getString(R.string.unknownAccess);

                                }
                                SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("id", id);
                                // The stored category is this entry's own category,
                                // "military_abandoned", whatever filter led to it.
                                editor.putString("category", "military_abandoned");
                                editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                                editor.putString("access", forSP);
                                editor.apply();
                                return true;
                            });

                            description.setOnClickListener(v -> startActivity(new Intent(MapCategories.this, UniversalLocationActivity.class)));
                        }
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like attrNature, for the "industry_abandoned" object.
     */
    private void attrIndustryAbandoned(String argumentType){
        try {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            reader.close();
            String data = out.toString();
            JSONObject jsObj = new JSONObject(data);
            JSONObject places = jsObj.getJSONObject("places");
            JSONObject category = null;
            try {
                // A missing object throws the AssertionError below, and the filters after this one
                // in loadAttrs do not run.
                category = places.getJSONObject("industry_abandoned");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (category == null) {
                throw new AssertionError();
            }
            Iterator<String> iterator = category.keys();


            while (iterator.hasNext()) {
                try {

                    String key = iterator.next();
                    JSONObject loc = category.getJSONObject(key);
                    // Entries lacking "attribute" throw here and are skipped.
                    String attr = loc.getString("attribute");
                    // Only an exact, case-sensitive match adds a marker.
                    if(attr.equals(argumentType)){


                        String title = loc.getString("title");
                        double latitude = loc.getDouble("latitude");
                        double longitude = loc.getDouble("longitude");
                        String id = loc.getString("id");
                        String attribute = loc.getString("attribute");
                        String access = loc.getString("access");

                        // Latitude cut-off at 85, as in every other loader.
                        if(latitude < 85){
                            Marker m = new Marker(map);

                            m.setPosition(new GeoPoint(latitude, longitude));
                            Drawable icon=getResources().getDrawable(R.drawable.ic_baseline_place_25);
                            icon.setTint(getResources().getColor(R.color.black));
                            m.setIcon(icon);
                            m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                            map.getOverlays().add(m);

                            m.setOnMarkerClickListener((marker, mapView) -> {
                                LocationAttributes locationAttributes = new LocationAttributes();
                                description.setVisibility(View.VISIBLE);
                                titleTxt.setText(title);
                                attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                                String forSP = getResources().getString(R.string.unknownAccess);
                                switch (access){
                                    case "allowed":
                                        accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                        forSP = getResources().getString(R.string.allowedAccess);
                                        break;
                                    case "entranceFee":
                                        accessTxt.setText(getResources().getString(R.string.entranceFee));
                                        forSP = getResources().getString(R.string.entranceFee);
                                        break;
                                    case "possible":
                                        accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                        forSP = getResources().getString(R.string.possibleAccess);
                                        break;
                                    case "forbidden":
                                        accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                        forSP = getResources().getString(R.string.forbiddenAccess);
                                        break;
                                    default:
                                        accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                        forSP = getResources().getString(R.string.unknownAccess);

                                }
                                SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("id", id);
                                // The stored category is "industry_abandoned", the entry's own
                                // category.
                                editor.putString("category", "industry_abandoned");
                                editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                                editor.putString("access", forSP);
                                editor.apply();
                                return true;
                            });

                            description.setOnClickListener(v -> startActivity(new Intent(MapCategories.this, UniversalLocationActivity.class)));
                        }
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like attrNature, for the "other_abandoned" object.
     */
    private void attrOtherAbandoned(String argumentType){
        try {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            reader.close();
            String data = out.toString();
            JSONObject jsObj = new JSONObject(data);
            JSONObject places = jsObj.getJSONObject("places");
            JSONObject category = null;
            try {
                // A missing object throws the AssertionError below, so attrOther is never reached.
                category = places.getJSONObject("other_abandoned");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (category == null) {
                throw new AssertionError();
            }
            Iterator<String> iterator = category.keys();


            while (iterator.hasNext()) {
                try {

                    String key = iterator.next();
                    JSONObject loc = category.getJSONObject(key);
                    // Entries lacking "attribute" throw here and are skipped.
                    String attr = loc.getString("attribute");
                    // Exact, case-sensitive match against argumentType.
                    if(attr.equals(argumentType)){


                        String title = loc.getString("title");
                        double latitude = loc.getDouble("latitude");
                        double longitude = loc.getDouble("longitude");
                        String id = loc.getString("id");
                        String attribute = loc.getString("attribute");
                        String access = loc.getString("access");

                        // Matches with a latitude of 85 or more stay off the map.
                        if(latitude < 85){
                            Marker m = new Marker(map);

                            m.setPosition(new GeoPoint(latitude, longitude));
                            Drawable icon=getResources().getDrawable(R.drawable.ic_baseline_place_25);
                            icon.setTint(getResources().getColor(R.color.black));
                            m.setIcon(icon);
                            m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                            map.getOverlays().add(m);

                            m.setOnMarkerClickListener((marker, mapView) -> {
                                LocationAttributes locationAttributes = new LocationAttributes();
                                description.setVisibility(View.VISIBLE);
                                titleTxt.setText(title);
                                attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                                String forSP = getResources().getString(R.string.unknownAccess);
                                switch (access){
                                    case "allowed":
                                        accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                        forSP = getResources().getString(R.string.allowedAccess);
                                        break;
                                    case "entranceFee":
                                        accessTxt.setText(getResources().getString(R.string.entranceFee));
                                        forSP = getResources().getString(R.string.entranceFee);
                                        break;
                                    case "possible":
                                        accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                        forSP = getResources().getString(R.string.possibleAccess);
                                        break;
                                    case "forbidden":
                                        accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                        forSP = getResources().getString(R.string.forbiddenAccess);
                                        break;
                                    default:
                                        accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                        forSP = getResources().getString(R.string.unknownAccess);

                                }
                                SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("id", id);
                                // The stored category is "other_abandoned", the entry's own
                                // category.
                                editor.putString("category", "other_abandoned");
                                editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                                editor.putString("access", forSP);
                                editor.apply();
                                return true;
                            });

                            description.setOnClickListener(v -> startActivity(new Intent(MapCategories.this, UniversalLocationActivity.class)));
                        }
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like attrNature, for the "other" object; it is the last filter loadAttrs runs.
     */
    private void attrOther(String argumentType){
        try {

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            reader.close();
            String data = out.toString();
            JSONObject jsObj = new JSONObject(data);
            JSONObject places = jsObj.getJSONObject("places");
            JSONObject category = null;
            try {
                // A missing "other" object throws the AssertionError below.
                category = places.getJSONObject("other");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (category == null) {
                throw new AssertionError();
            }
            Iterator<String> iterator = category.keys();


            while (iterator.hasNext()) {
                try {

                    String key = iterator.next();
                    JSONObject loc = category.getJSONObject(key);
                    // Entries lacking "attribute" throw here and are skipped.
                    String attr = loc.getString("attribute");
                    // Exact, case-sensitive match against argumentType.
                    if(attr.equals(argumentType)){


                        String title = loc.getString("title");
                        double latitude = loc.getDouble("latitude");
                        double longitude = loc.getDouble("longitude");
                        String id = loc.getString("id");
                        String attribute = loc.getString("attribute");
                        String access = loc.getString("access");

                        // Latitude cut-off at 85.
                        if(latitude < 85){
                            Marker m = new Marker(map);

                            m.setPosition(new GeoPoint(latitude, longitude));
                            Drawable icon=getResources().getDrawable(R.drawable.ic_baseline_place_25);
                            icon.setTint(getResources().getColor(R.color.black));
                            m.setIcon(icon);
                            m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

                            map.getOverlays().add(m);

                            m.setOnMarkerClickListener((marker, mapView) -> {
                                LocationAttributes locationAttributes = new LocationAttributes();
                                description.setVisibility(View.VISIBLE);
                                titleTxt.setText(title);
                                attributeTxt.setText(getResources().getString(R.string.attributeOO) + getResources().getString(locationAttributes.getResourceString(attribute)));

                                String forSP = getResources().getString(R.string.unknownAccess);
                                switch (access){
                                    case "allowed":
                                        accessTxt.setText(getResources().getString(R.string.allowedAccess));
                                        forSP = getResources().getString(R.string.allowedAccess);
                                        break;
                                    case "entranceFee":
                                        accessTxt.setText(getResources().getString(R.string.entranceFee));
                                        forSP = getResources().getString(R.string.entranceFee);
                                        break;
                                    case "possible":
                                        accessTxt.setText(getResources().getString(R.string.possibleAccess));
                                        forSP = getResources().getString(R.string.possibleAccess);
                                        break;
                                    case "forbidden":
                                        accessTxt.setText(getResources().getString(R.string.forbiddenAccess));
                                        forSP = getResources().getString(R.string.forbiddenAccess);
                                        break;
                                    default:
                                        accessTxt.setText(getResources().getString(R.string.unknownAccess));
                                        forSP = getResources().getString(R.string.unknownAccess);

                                }
                                SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("id", id);
                                // The stored category is "other", the entry's own category.
                                editor.putString("category", "other");
                                editor.putString("attribute", getResources().getString(locationAttributes.getResourceString(attribute)));
                                editor.putString("access", forSP);
                                editor.apply();
                                return true;
                            });

                            // Reassigned for every added marker; the last one wins.
                            description.setOnClickListener(v -> startActivity(new Intent(MapCategories.this, UniversalLocationActivity.class)));
                        }
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | FileNotFoundException e) {
            Log.e("JsonParser ", "Exception", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown for any "type" value onCreate does not know, including the "error" default. The map
     * stays visible with its configured tiles but has no markers.
     */
    private void loadNothing(){
        Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
    }







    public void onResume(){
        super.onResume();
        // osmdroid's MapView has to receive onResume and onPause from its host to start and stop
        // its own work; map is assigned in onCreate, which runs before either callback.
        map.onResume();
    }

    public void onPause(){
        super.onPause();
        // Pauses the map together with the activity, matching onResume above.
        map.onPause();
    }

    /**
     * Receives the answer to the single-permission request made by requestPermissionsIfNecessary.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Each grant replaces this MapCategories with a new one, whose onCreate asks for the
            // next missing permission. With all four missing and each one granted, the user sees
            // four prompts, one instance after another. Only grantResults[0] is read and
            // requestCode is ignored. An empty result, as from a cancelled prompt, takes the else
            // branch.
            Intent mapCategoriesIntent = new Intent(MapCategories.this, MapCategories.class);
            startActivity(mapCategoriesIntent);
            finish();
        } else {
            // On denial, MapsActivity is opened on top of this one. This activity is not finished
            // here, so it stays on the back stack beneath the map screen.
            Intent mapIntent = new Intent(MapCategories.this, MapsActivity.class);
            startActivity(mapIntent);
            //tell the user that they need the permission
            Toast.makeText(this, getResources().getString(R.string.need_permission_map), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and does nothing else.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, a new Category screen is started before super.onBackPressed
            // finishes this activity, so back always lands on a freshly started Category screen.
            Intent categoryIntent = new Intent(MapCategories.this, Category.class);
            startActivity(categoryIntent);
            super.onBackPressed();
        }
    }

    /**
     * Returns true without inflating any menu, so the toolbar gets no options items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Starts the activity for one of four drawer items without finishing this one, which stays on
     * the back stack. Returning true marks the tapped item as selected in the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        switch (id){
            case R.id.nav_home:
                Intent mainIntent = new Intent(MapCategories.this, MainActivity.class);
                startActivity(mainIntent);
                break;

            case R.id.nav_map:
                Intent mapIntent = new Intent(MapCategories.this, MapsActivity.class);
                startActivity(mapIntent);
                break;

            case R.id.nav_more:
                Intent moreIntent = new Intent(MapCategories.this, MoreActivity.class);
                startActivity(moreIntent);
                break;

            case R.id.nav_settings:
                Intent settingsIntent = new Intent(MapCategories.this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            // Any other id starts nothing and only closes the drawer below.
            default:
        }


        // The drawer closes in every case, including ids that start nothing.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Asks for at most one permission per call: the first missing one in the order fine location,
     * write storage, read storage, coarse location. With all four granted it does nothing. For
     * example, with fine location granted and write storage missing, only write storage is
     * requested; after a grant, onRequestPermissionsResult starts a new MapCategories, whose
     * onCreate calls this again and moves on to read storage.
     */
    private void requestPermissionsIfNecessary() {
        // if we dont have permission, then re request
        int REQUEST_PERMISSIONS_REQUEST_CODE = 1;
        // checkSelfPermission does not tell a denied permission from one never asked for, so
        // either one leads to a new request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }
}
