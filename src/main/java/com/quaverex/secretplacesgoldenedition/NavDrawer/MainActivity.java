/*
 * Home screen listing the places the user has verified as visited. onCreate applies the stored
 * light or dark theme, wires up the toolbar, drawer and navigation menu, and prepares the list.
 * onResume then reads the visits from the SQLite handler and looks each one up in the bundled
 * place JSON. It hands five parallel lists (title, id, category, access and attribute) to
 * VisitedLocationAttribute. The drawer menu starts the other top-level screens, and back closes an
 * open drawer before leaving.
 */
package com.quaverex.secretplacesgoldenedition.NavDrawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.secretplacesgoldenedition.Adapter.VisitedLocationAttribute;
import com.quaverex.secretplacesgoldenedition.Model.LocationVisited;
import com.quaverex.secretplacesgoldenedition.OtherClasses.DatabaseHandler;
import com.quaverex.secretplacesgoldenedition.R;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home: the list of visited places. A row tap opens the place's detail screen.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    NavigationView navigationView;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Theme Settings
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The theme must be set before super.onCreate and setContentView, because it only affects
        // views inflated after it; a missing "darkmode" key means the light theme.
        boolean darkmode = sp.getBoolean("darkmode", false);
        if (darkmode) {
            setTheme(R.style.NoActionBarDark);
        } else {
            setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle opens the drawer from the toolbar icon, and after syncState the icon matches
        // the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        // Only the layout manager is set here; the adapter is created in onResume.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The list is built on every resume, so a visit verified on the detail screen shows up when
     * the user comes back here. Each visit is looked up in the JSON as places.<category>.<id>.
     */
    @Override
    public void onResume() {
        super.onResume();
        // These are parallel lists: index i in each one belongs to the same visit, in the order
        // the database returns the visits.
        List<String> titleList = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        List<String> catList = new ArrayList<>();
        List<String> accessList = new ArrayList<>();
        List<String> attrList = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("secret-places.json")));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, which the JSON parser does not need between tokens.
                sb.append(line);
            }
            reader.close();
            JSONObject places = new JSONObject(sb.toString()).getJSONObject("places");
            DatabaseHandler db = new DatabaseHandler(this);
            for (LocationVisited lv : db.getAllLocations()) {
                try {
                    // A visit whose category or id is not in the JSON throws here, before anything
                    // is added, so it is left out while the other visits still load.
                    JSONObject place = places.getJSONObject(lv.getCategory()).getJSONObject(lv.getName());
                    titleList.add(place.getString("title"));
                    idList.add(lv.getName());
                    catList.add(lv.getCategory());
                    accessList.add(place.getString("access"));
                    attrList.add(place.getString("attribute"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException | IOException e) {
            // If the asset cannot be read or parsed, the lists stay empty and the screen shows an
            // empty list.
            Log.e("JsonParser ", "Exception", e);
        }
        // A new adapter replaces the previous one on every resume, so the list always reflects the
        // database as it is now.
        recyclerView.setAdapter(new VisitedLocationAttribute(this, titleList, idList, catList, accessList, attrList));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does it leave the
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar shows no options items.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each item starts a new activity, even the screen already shown, which then sits on top
        // of this one; an id not listed here starts nothing.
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
        // The drawer is closed in every case, and returning true marks the tapped item as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
