/*
 * Shows a category screen with a navigation drawer, five category cards and a collapsible list of
 * every location attribute. onCreate applies the saved theme, wires the drawer, fills two parallel
 * lists from LocationAttributes and hands them to the SearchAttribute adapter, then attaches click
 * handlers. Tapping a card records the chosen category under the "type" key of the
 * "LocationFilter" preferences and opens MapCategories, so the category reaches that screen
 * through shared preferences rather than Intent extras. Drawer items open the other top-level
 * screens, and Back either closes the drawer or goes to MapsActivity.
 */
package com.quaverex.secretplacesgoldenedition.NavDrawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.secretplacesgoldenedition.Adapter.SearchAttribute;
import com.quaverex.secretplacesgoldenedition.Model.LocationAttributes;
import com.quaverex.secretplacesgoldenedition.R;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class Category extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    NavigationView navigationView;
    TextView showAttrsTxt;
    /**
     * Tracks whether the attribute list is expanded; it starts false, so the first tap on
     * showAttrsTxt takes the expanding branch of showAttrs.
     */
    boolean isAttrOpen = false;
    CardView cardViewNature, cardViewMilitaryAbandoned, cardViewIndustryAbandoned, cardViewOtherAbandoned, cardViewOther;
    RecyclerView recyclerViewAttrs;
    /**
     * attrList holds translated labels and attrIdList the matching raw keys at the same index,
     * e.g. position 0 holds the bunker label and "bunker"; both must grow and shrink together.
     */
    private List<String> attrList, attrIdList;
    private SearchAttribute attrAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Theme Settings
        SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The theme is chosen before super.onCreate and setContentView so that views are inflated
        // with it; a missing "darkmode" preference falls back to the light theme.
        boolean darkmode = sp.getBoolean("darkmode", false);

        if (darkmode) {
            setTheme(R.style.NoActionBarDark);
        } else {
            setTheme(R.style.NoActionBarLight);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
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

        //Components
        cardViewNature = findViewById(R.id.card_nature);
        cardViewMilitaryAbandoned = findViewById(R.id.card_military_abandoned);
        cardViewIndustryAbandoned = findViewById(R.id.card_industry_abandoned);
        cardViewOtherAbandoned = findViewById(R.id.card_other_abandoned);
        cardViewOther = findViewById(R.id.card_other);
        showAttrsTxt = findViewById(R.id.show_attrs);
        recyclerViewAttrs = findViewById(R.id.recycler_view_attrs);

        // Attribute list
        attrList = new ArrayList<>();
        attrIdList = new ArrayList<>();
        recyclerViewAttrs.setLayoutManager(new LinearLayoutManager(this));
        attrAdapter = new SearchAttribute(getApplicationContext(), attrList, attrIdList);
        recyclerViewAttrs.setAdapter(attrAdapter);
        LocationAttributes locationAttributes = new LocationAttributes();
        ArrayList<String> currentAttrList = locationAttributes.getAttrList();
        attrList.clear();
        attrIdList.clear();
        // Each key is resolved to its string resource and then to text in the current locale, and
        // the label and its key are appended in the same step so their indexes stay equal; a key
        // with no case would show the error label.
        for (String attr : currentAttrList) {
            String attrName = getResources().getString(locationAttributes.getResourceString(attr));
            attrList.add(attrName);
            attrIdList.add(attr);
        }
        // The lists were filled after the adapter was attached, so notifyDataSetChanged asks the
        // RecyclerView to rebind its rows from the adapter.
        attrAdapter.notifyDataSetChanged();

        showAttrsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttrs();
            }
        });

        cardViewNature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNature();
            }
        });
        cardViewMilitaryAbandoned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMilitaryAbandoned();
            }
        });
        cardViewIndustryAbandoned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIndustryAbandoned();
            }
        });
        cardViewOtherAbandoned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtherAbandoned();
            }
        });
        cardViewOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOther();
            }
        });
    }

    /**
     * Flips between expanded and collapsed: the label text, the RecyclerView visibility and
     * isAttrOpen change together so the next tap reverses them.
     */
    private void showAttrs() {
        if (isAttrOpen) {
            showAttrsTxt.setText(R.string.show_attrs);
            recyclerViewAttrs.setVisibility(View.GONE);
            this.isAttrOpen = false;
        } else {
            showAttrsTxt.setText(R.string.hide_attrs);
            recyclerViewAttrs.setVisibility(View.VISIBLE);
            this.isAttrOpen = true;
        }
    }

    /**
     * The five card handlers differ only in the stored type value (nature, military_abandoned,
     * industry_abandoned, other_abandoned, other). apply() updates the in-memory preferences at
     * once and writes to disk in the background, so the value is already readable when the
     * activity started on the next line reads the same preferences.
     */
    private void showNature() {
        SharedPreferences spMapType = getSharedPreferences("LocationFilter", MODE_PRIVATE);
        spMapType.edit().putString("type", "nature").apply();
        startActivity(new Intent(this, MapCategories.class));
    }

    private void showMilitaryAbandoned() {
        SharedPreferences spMapType = getSharedPreferences("LocationFilter", MODE_PRIVATE);
        spMapType.edit().putString("type", "military_abandoned").apply();
        startActivity(new Intent(this, MapCategories.class));
    }

    private void showIndustryAbandoned() {
        SharedPreferences spMapType = getSharedPreferences("LocationFilter", MODE_PRIVATE);
        spMapType.edit().putString("type", "industry_abandoned").apply();
        startActivity(new Intent(this, MapCategories.class));
    }

    private void showOtherAbandoned() {
        SharedPreferences spMapType = getSharedPreferences("LocationFilter", MODE_PRIVATE);
        spMapType.edit().putString("type", "other_abandoned").apply();
        startActivity(new Intent(this, MapCategories.class));
    }

    private void showOther() {
        SharedPreferences spMapType = getSharedPreferences("LocationFilter", MODE_PRIVATE);
        spMapType.edit().putString("type", "other").apply();
        startActivity(new Intent(this, MapCategories.class));
    }

    /**
     * With the drawer open, Back only closes it; otherwise MapsActivity is started and
     * super.onBackPressed finishes this screen, so Back leads to the map.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(this, MapsActivity.class);
            startActivity(intent);
            super.onBackPressed();
        }
    }

    /**
     * Returns true without adding items, so the toolbar gets no option entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Opens the screen matching the tapped drawer item; an id with no case starts nothing, and the
     * drawer is closed in every case before returning true to mark the item as selected.
     */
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
            case R.id.nav_more:
                Intent moreIntent = new Intent(this, MoreActivity.class);
                startActivity(moreIntent);
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


}
