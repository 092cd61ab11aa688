/*
 * Edits the map preferences kept in the "settings" file. onCreate applies the theme and drawer
 * setup, then fills a radio group, three text fields and a checkbox from the stored values. The
 * save button runs saveSettings, which maps the checked radio button to a map-type string and
 * checks that zoom, latitude and longitude parse. It then writes all five values in one edit.
 * Another button opens ColorMode, and the drawer menu leads to the other top-level screens.
 */
package com.quaverex.secretplacesgoldenedition.NavDrawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaverex.secretplacesgoldenedition.ColorMode;
import com.quaverex.secretplacesgoldenedition.R;
import com.google.android.material.navigation.NavigationView;

/**
 * Settings: the map type, zoom, start point and rotation that the map screens read from
 * "settings", and the way to the colour mode.
 */
public class SettingsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    NavigationView navigationView;
    RadioGroup mapTypeGroup;
    EditText zoomEdit, latEdit, lonEdit;
    CheckBox rotateCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Theme Settings
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The same "settings" file holds the darkmode flag and the map values edited on this
        // screen.
        boolean darkmode = sp.getBoolean("darkmode", false);
        if (darkmode) {
            setTheme(R.style.NoActionBarDark);
        } else {
            setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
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

        mapTypeGroup = findViewById(R.id.map_type_group);
        zoomEdit = findViewById(R.id.zoom_edit);
        latEdit = findViewById(R.id.lat_edit);
        lonEdit = findViewById(R.id.lon_edit);
        rotateCheck = findViewById(R.id.rotate_check);

        // The stored values, with the same defaults the map screens use.
        switch (sp.getString("mapType", "?")) {
            case "SAT":
                mapTypeGroup.check(R.id.map_sat);
                break;
            case "OpenTopo":
                mapTypeGroup.check(R.id.map_topo);
                break;
            case "HIKEBIKEMAP":
                mapTypeGroup.check(R.id.map_hikebike);
                break;
            // A missing mapType reads as "?", and that or any other unmatched string, such as
            // "default", checks the default button.
            default:
                mapTypeGroup.check(R.id.map_default);
                break;
        }
        // Zoom is stored as an int and the start point as strings, so the fields show them
        // unchanged; the defaults 5, 51.1 and 14.1 apply when a key is absent.
        zoomEdit.setText(String.valueOf(sp.getInt("zoom", 5)));
        latEdit.setText(sp.getString("latStart", "51.1"));
        lonEdit.setText(sp.getString("lonStart", "14.1"));
        rotateCheck.setChecked(sp.getBoolean("shouldRotate", false));

        // Nothing is written until this button is pressed; leaving the screen without saving drops
        // the edits.
        findViewById(R.id.btn_save_settings).setOnClickListener(v -> saveSettings());
        findViewById(R.id.btn_color_mode).setOnClickListener(v -> startActivity(new Intent(this, ColorMode.class)));
    }

    /**
     * The map screens parse zoom as an int and the start point with Double.parseDouble, so a value
     * that does not parse is refused and nothing is stored.
     */
    private void saveSettings() {
        String mapType;
        // The ids map back to the same strings that onCreate matches against, so a saved choice is
        // checked again on the next visit. With no button checked the id is -1, which gives
        // "default".
        switch (mapTypeGroup.getCheckedRadioButtonId()) {
            case R.id.map_sat:
                mapType = "SAT";
                break;
            case R.id.map_topo:
                mapType = "OpenTopo";
                break;
            case R.id.map_hikebike:
                mapType = "HIKEBIKEMAP";
                break;
            default:
                mapType = "default";
                break;
        }
        // Trimmed, so " 51.5 " is accepted and stored as "51.5".
        String latStart = latEdit.getText().toString().trim();
        String lonStart = lonEdit.getText().toString().trim();
        int zoom;
        try {
            // Each parse throws NumberFormatException on bad input, for example "12.5" for zoom or
            // "" for a coordinate. The double results are discarded because the strings, not the
            // numbers, are what gets stored.
            zoom = Integer.parseInt(zoomEdit.getText().toString().trim());
            Double.parseDouble(latStart);
            Double.parseDouble(lonStart);
        } catch (NumberFormatException e) {
            // One invalid field stops the whole save, so every stored value stays as it was.
            Toast.makeText(this, getResources().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            return;
        }
        // One editor writes all five keys together; apply updates them in memory at once and
        // writes to disk without blocking the UI thread.
        getSharedPreferences("settings", MODE_PRIVATE).edit()
                .putString("mapType", mapType)
                .putInt("zoom", zoom)
                .putString("latStart", latStart)
                .putString("lonStart", lonStart)
                .putBoolean("shouldRotate", rotateCheck.isChecked())
                .apply();
        Toast.makeText(this, "saved", Toast.LENGTH_SHORT).show();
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
