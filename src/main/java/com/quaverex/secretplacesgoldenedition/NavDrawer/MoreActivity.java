/*
 * Lists the saved tours. After applying the stored theme and setting up the toolbar and navigation
 * drawer, onCreate passes two empty lists, for titles and ids, to
 * ToursDatabaseHandler.getAllTours. It then passes the same lists to TourAdapter. The list is
 * built only once per creation, so a tour saved while this screen waits in the back stack shows up
 * only when the screen is created again. The drawer menu leads to the other top-level screens.
 */
package com.quaverex.secretplacesgoldenedition.NavDrawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.secretplacesgoldenedition.Adapter.TourAdapter;
import com.quaverex.secretplacesgoldenedition.OtherClasses.ToursDatabaseHandler;
import com.quaverex.secretplacesgoldenedition.R;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * More: the saved tours. A row tap shows the tour's track on a map.
 */
public class MoreActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    NavigationView navigationView;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Theme Settings
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean darkmode = sp.getBoolean("darkmode", false);
        // The theme is set before super.onCreate so that it applies to the views inflated after
        // it.
        if (darkmode) {
            setTheme(R.style.NoActionBarDark);
        } else {
            setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState shows the toolbar icon that matches the drawer's open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<String> titleList = new ArrayList<>();
        List<String> idList = new ArrayList<>();
        // The handler is created just for this call. It receives the list objects themselves, and
        // those same objects then go on to the adapter.
        new ToursDatabaseHandler(this).getAllTours(titleList, idList);
        recyclerView.setAdapter(new TourAdapter(this, titleList, idList));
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
