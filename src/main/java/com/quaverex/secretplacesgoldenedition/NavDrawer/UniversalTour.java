/*
 * Reads a tour id and title from the "selectedTour" preferences and builds the track from the
 * points TrackingDatabaseHandler returns for that id. The track is added as one Polyline overlay
 * on an osmdroid MapView at a fixed zoom of 15. onResume and onPause pass the activity lifecycle
 * on to the map, and the drawer menu leads to the other top-level screens.
 */
package com.quaverex.secretplacesgoldenedition.NavDrawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaverex.secretplacesgoldenedition.Model.TrackingLocation;
import com.quaverex.secretplacesgoldenedition.OtherClasses.TrackingDatabaseHandler;
import com.quaverex.secretplacesgoldenedition.R;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;

/**
 * Shows one saved tour, chosen in the "selectedTour" preferences: its title and its track as a
 * line on the map, centred on the track.
 */
public class UniversalTour extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    NavigationView navigationView;
    MapView map;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Theme Settings
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The theme is set before super.onCreate so that it applies to the views inflated after
        // it.
        boolean darkmode = sp.getBoolean("darkmode", false);
        if (darkmode) {
            setTheme(R.style.NoActionBarDark);
        } else {
            setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);
        // osmdroid reads its configuration when the layout creates the MapView.
        Context ctx = getApplicationContext();
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        setContentView(R.layout.activity_universal_tour);
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        title = findViewById(R.id.title);
        map = findViewById(R.id.map);

        SharedPreferences tourPreferences = getSharedPreferences("selectedTour", MODE_PRIVATE);
        // If no title was stored, an empty title is shown.
        title.setText(tourPreferences.getString("title", ""));

        List<GeoPoint> geoPoints = new ArrayList<>();
        // The tour id picks which stored track the handler reads; a missing "id" key is passed on
        // as "error".
        TrackingDatabaseHandler trackingDatabaseHandler = new TrackingDatabaseHandler(this, tourPreferences.getString("id", "error"));
        for (TrackingLocation oneLocation : trackingDatabaseHandler.getAllLocations()) {
            // Points come back with latitude and longitude as strings; a value that does not parse
            // throws NumberFormatException out of onCreate.
            geoPoints.add(new GeoPoint(Double.parseDouble(oneLocation.getLat()), Double.parseDouble(oneLocation.getLon())));
        }
        Polyline line = new Polyline();
        // Points are joined in the order the handler returns them, so that order is the order in
        // which the track is drawn.
        line.setPoints(geoPoints);
        map.getOverlayManager().add(line);
        // Enables pinch-to-zoom on the map.
        map.setMultiTouchControls(true);
        IMapController mapController = map.getController();
        // The zoom is fixed at 15, whatever the size of the track.
        mapController.setZoom(15);
        // An empty track has no bounding box to centre on, so the map keeps its default centre.
        // Otherwise the centre of the box around all points is used, computed with the date line
        // taken into account.
        if (!geoPoints.isEmpty()) {
            mapController.setCenter(BoundingBox.fromGeoPoints(geoPoints).getCenterWithDateLine());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // osmdroid's MapView needs the activity's resume and pause passed on to it, so that it
        // resumes and pauses its own work such as tile loading.
        map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only otherwise leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu is empty.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every drawer item starts a fresh activity, including this screen itself; ids not listed
        // start nothing.
        switch (id) {
            case R.id.nav_home:
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.nav_map:
                Intent mapIntent = new Intent(this, MapsActivity.class);
                startActivity(mapIntent);
                break;
            case R.id.nav_more:
                Intent moreIntent = new Intent(this, MoreActivity.class);
                startActivity(moreIntent);
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
        }
        // The drawer is closed for every item, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
