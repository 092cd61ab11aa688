/*
 * Robolectric tests for the launcher activity, the navigation drawer, the map hub buttons and the
 * settings screen. Each test builds a real activity and clicks its views. It then checks which
 * activity nextStarted reports, or what was written to the shared preferences files that other
 * screens read. 'selectedLocation' holds the place to show in detail, and 'settings' holds the
 * tile source, start view and rotation. The settings test then opens AllPlaces to see the stored
 * values applied, so that check depends on the save happening first.
 */
package com.quaverex.secretplacesgoldenedition;

import static com.quaverex.secretplacesgoldenedition.TestSupport.app;
import static com.quaverex.secretplacesgoldenedition.TestSupport.grantAllPermissions;
import static com.quaverex.secretplacesgoldenedition.TestSupport.latestToast;
import static com.quaverex.secretplacesgoldenedition.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.quaverex.secretplacesgoldenedition.Model.LocationVisited;
import com.quaverex.secretplacesgoldenedition.NavDrawer.AllPlaces;
import com.quaverex.secretplacesgoldenedition.NavDrawer.Category;
import com.quaverex.secretplacesgoldenedition.NavDrawer.InteractiveMap;
import com.quaverex.secretplacesgoldenedition.NavDrawer.MainActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.MapsActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.MoreActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.SettingsActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.TrackingActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.TrackingTwoActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.UniversalLocationActivity;
import com.quaverex.secretplacesgoldenedition.OtherClasses.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home, Map and Settings, and the drawer that joins every screen to them (More: TrackingTest). */
@RunWith(RobolectricTestRunner.class)
public class HubsTest {

    @Test
    public void appStartsOnHomeWithTheDrawer() {
        // Finds the activity the manifest exposes to the launcher: a MAIN plus LAUNCHER intent
        // limited to this package, with the first match taken.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        String launcherClass = app().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), launcherClass);

        MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The drawer holds exactly four entries, and drawerItemsOpenTheirScreens walks them in
        // order.
        assertEquals(4, drawer.getMenu().size());
        // With no visits recorded yet, the home list starts empty.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // items and screens are parallel arrays, and item i must start screens[i]. A new drawer
        // entry has to be added to both at the same index.
        int[] items = {R.id.nav_home, R.id.nav_map, R.id.nav_more, R.id.nav_settings};
        Class<?>[] screens = {MainActivity.class, MapsActivity.class, MoreActivity.class, SettingsActivity.class};
        // The drawer is driven from the Map screen, and every item is expected to start its
        // activity, including Map itself.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        NavigationView drawer = maps.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), nextStarted(maps));
        }
    }

    @Test
    public void homeListsVisitedPlacesAndOpensOne() {
        // Recording a visit before the home screen is built puts one row in its list. The row
        // shows the place's display name, not the id passed here.
        new DatabaseHandler(app()).addLocation(new LocationVisited("teufelsberg", "military_abandoned"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        TextView row = list.getChildAt(0).findViewById(R.id.attr_name);
        assertEquals("Teufelsberg listening station", row.getText().toString());

        list.getChildAt(0).performClick();
        assertEquals(UniversalLocationActivity.class.getName(), nextStarted(home));
        // Tapping a row stores the place's id, category, attribute and access text under
        // 'selectedLocation'. The detail screen reads the place from there, as PlaceDetailTest
        // sets it up.
        SharedPreferences selected = app().getSharedPreferences("selectedLocation", 0);
        assertEquals("teufelsberg", selected.getString("id", null));
        assertEquals("military_abandoned", selected.getString("category", null));
        assertEquals("Tower (abandoned)", selected.getString("attribute", null));
        assertEquals("Entrance fee", selected.getString("access", null));
    }

    @Test
    public void mapHubOpensTheFiveMapScreens() {
        // Same parallel-array rule as the drawer test: button i must start screens[i].
        int[] buttons = {R.id.btn_all_places, R.id.btn_categories, R.id.btn_interactive_map, R.id.btn_tracking, R.id.btn_tracking_two};
        Class<?>[] screens = {AllPlaces.class, Category.class, InteractiveMap.class, TrackingActivity.class, TrackingTwoActivity.class};
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        for (int i = 0; i < buttons.length; i++) {
            maps.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(maps));
        }
    }

    @Test
    public void settingsAreStoredAndUsedByTheMaps() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The AllPlaces map below must reflect these choices once saved: topo tiles, zoom 12, a
        // start position and rotation turned on.
        settings.findViewById(R.id.map_topo).performClick();
        ((EditText) settings.findViewById(R.id.zoom_edit)).setText("12");
        ((EditText) settings.findViewById(R.id.lat_edit)).setText("50.9619");
        ((EditText) settings.findViewById(R.id.lon_edit)).setText("14.0739");
        settings.findViewById(R.id.rotate_check).performClick();
        settings.findViewById(R.id.btn_save_settings).performClick();

        // AllPlaces requests location permission when none is granted, so permissions are granted
        // first to let the map set up.
        grantAllPermissions();
        AllPlaces allPlaces = Robolectric.buildActivity(AllPlaces.class).setup().get();
        MapView map = allPlaces.findViewById(R.id.map);
        assertEquals(TileSourceFactory.OpenTopo.name(), map.getTileProvider().getTileSource().name());
        assertEquals(12.0, map.getZoomLevelDouble(), 0.001);
        assertEquals(50.9619, map.getMapCenter().getLatitude(), 0.001);
        assertEquals(14.0739, map.getMapCenter().getLongitude(), 0.001);
        // With rotation on, a RotationGestureOverlay is the first overlay of the map.
        assertTrue(map.getOverlays().get(0) instanceof RotationGestureOverlay);

        // A new SettingsActivity fills its controls from the stored values, not from the first
        // instance.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.map_topo)).isChecked());
        assertEquals("12", ((EditText) reopened.findViewById(R.id.zoom_edit)).getText().toString());
        assertTrue(((CheckBox) reopened.findViewById(R.id.rotate_check)).isChecked());

        settings.findViewById(R.id.btn_color_mode).performClick();
        assertEquals(ColorMode.class.getName(), nextStarted(settings));
    }

    @Test
    public void settingsRefuseANumberThatDoesNotParse() {
        // An empty latitude cannot be parsed as a number. Saving is refused with a toast, and the
        // check on 'latStart' confirms that no start latitude was written.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.lat_edit)).setText("");
        settings.findViewById(R.id.btn_save_settings).performClick();

        assertEquals(app().getString(R.string.invalid_number), latestToast());
        assertFalse(app().getSharedPreferences("settings", 0).contains("latStart"));
    }
}
