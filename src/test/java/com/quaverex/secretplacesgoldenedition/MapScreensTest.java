/*
 * Robolectric tests for the colour mode screen, the map of all places, the category chooser, the
 * filtered map and the interactive map. The screens communicate through shared preferences.
 * Category writes a filter to 'LocationFilter': 'type' is either a category id or 'attr', the
 * latter with an 'attr' id, and MapCategories reads it. A marker tap writes the chosen place to
 * 'selectedLocation'. Indexes into markers(map) depend on the order in which places are added to
 * the map. Night mode is global to AppCompat, so leftover activity delegates are cleared before
 * each test and night mode is reset after it.
 */
package com.quaverex.secretplacesgoldenedition;

import static com.quaverex.secretplacesgoldenedition.TestSupport.app;
import static com.quaverex.secretplacesgoldenedition.TestSupport.grantAllPermissions;
import static com.quaverex.secretplacesgoldenedition.TestSupport.idle;
import static com.quaverex.secretplacesgoldenedition.TestSupport.latestToast;
import static com.quaverex.secretplacesgoldenedition.TestSupport.markers;
import static com.quaverex.secretplacesgoldenedition.TestSupport.nextStarted;
import static com.quaverex.secretplacesgoldenedition.TestSupport.tapMarker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.secretplacesgoldenedition.Model.LocationAttributes;
import com.quaverex.secretplacesgoldenedition.NavDrawer.AllPlaces;
import com.quaverex.secretplacesgoldenedition.NavDrawer.Category;
import com.quaverex.secretplacesgoldenedition.NavDrawer.InteractiveMap;
import com.quaverex.secretplacesgoldenedition.NavDrawer.MainActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.MapCategories;
import com.quaverex.secretplacesgoldenedition.NavDrawer.MapsActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.SettingsActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.UniversalLocationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Colour mode, the map of all places, the categories, the filtered map and the interactive map. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    /**
     * AppCompat keeps the delegates of every activity not yet destroyed in one static set, and a
     * night mode change recreates them all: drop those left over from earlier tests, whose host
     * is gone.
     */
    @Before
    public void forgetActivitiesOfEarlierTests() throws Exception {
        // getDeclaredField reaches a private static field by name. If that field is not there, it
        // throws NoSuchFieldException and every test in the class fails in this setup.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void resetNightMode() {
        // The dark mode chosen in colorModeSavesDarkAndListsFollowIt is process-wide and would
        // otherwise carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * The filter that Category writes and MapCategories reads.
     */
    private SharedPreferences filter() {
        return app().getSharedPreferences("LocationFilter", 0);
    }

    @Test
    public void colorModeSavesDarkAndListsFollowIt() {
        // The controller is kept because the activity is fetched again after idle(). After the
        // night mode change, controller.get() gives the current instance rather than the one the
        // click was made on.
        ActivityController<ColorMode> controller = Robolectric.buildActivity(ColorMode.class).setup();
        controller.get().findViewById(R.id.dark_mode_btn).performClick();
        idle();
        ColorMode colorMode = controller.get();
        assertTrue(((RadioButton) colorMode.findViewById(R.id.dark_mode_btn)).isChecked());
        colorMode.findViewById(R.id.btn_save).performClick();

        assertTrue(app().getSharedPreferences("settings", 0).getBoolean("darkmode", false));
        assertEquals(SettingsActivity.class.getName(), nextStarted(colorMode));
        assertTrue(colorMode.isFinishing());

        Category category = Robolectric.buildActivity(Category.class).setup().get();
        category.findViewById(R.id.show_attrs).performClick();
        RecyclerView attrs = category.findViewById(R.id.recycler_view_attrs);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would return null.
        attrs.measure(1080, 1500);
        attrs.layout(0, 0, 1080, 1500);
        // In dark mode the attribute names are white. In light mode the same row is black, as
        // categoryCardsAndAttributeListOpenTheFilteredMap checks.
        assertEquals(Color.WHITE, ((TextView) attrs.getChildAt(0).findViewById(R.id.attr_name)).getCurrentTextColor());
    }

    @Test
    public void allPlacesShowsEveryCategoryAndOpensATappedPlace() {
        grantAllPermissions();
        AllPlaces allPlaces = Robolectric.buildActivity(AllPlaces.class).setup().get();
        MapView map = allPlaces.findViewById(R.id.map);
        List<Marker> markers = markers(map);
        // Every category together gives 15 markers, a count that changes whenever a place is added
        // to or removed from the data.
        assertEquals(15, markers.size());

        View card = allPlaces.findViewById(R.id.description);
        // The description card stays hidden until a marker is tapped.
        assertEquals(View.GONE, card.getVisibility());
        // the seventh marker is the first of industry_abandoned: Landschaftspark Duisburg-Nord
        tapMarker(map, markers.get(6));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Landschaftspark Duisburg-Nord", ((TextView) allPlaces.findViewById(R.id.title)).getText().toString());
        assertEquals("Attribute: Factory (abandoned)", ((TextView) allPlaces.findViewById(R.id.attribute)).getText().toString());
        assertEquals("Access allowed", ((TextView) allPlaces.findViewById(R.id.access)).getText().toString());
        SharedPreferences selected = app().getSharedPreferences("selectedLocation", 0);
        // Besides filling the card, the tap stores the place's id and category, and the detail
        // screen opened next reads them.
        assertEquals("duisburg-nord", selected.getString("id", null));
        assertEquals("industry_abandoned", selected.getString("category", null));

        card.performClick();
        assertEquals(UniversalLocationActivity.class.getName(), nextStarted(allPlaces));
    }

    @Test
    public void grantedPermissionReplacesTheMapAndRefusalSendsItToTheMapHub() {
        // Both map screens are checked in turn. Setup without permission asks for fine location. A
        // grant starts the same screen again and finishes the old one. A refusal sends the user to
        // the map hub with a toast.
        String[] fineLocation = {Manifest.permission.ACCESS_FINE_LOCATION};
        for (Class<? extends Activity> screen : List.of(AllPlaces.class, MapCategories.class)) {
            Activity granted = Robolectric.buildActivity(screen).setup().get();
            assertEquals(fineLocation[0], shadowOf(granted).getLastRequestedPermission().requestedPermissions[0]);
            granted.onRequestPermissionsResult(1, fineLocation, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(screen.getName(), nextStarted(granted));
            assertTrue(granted.isFinishing());

            Activity refused = Robolectric.buildActivity(screen).setup().get();
            refused.onRequestPermissionsResult(1, fineLocation, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(MapsActivity.class.getName(), nextStarted(refused));
            assertEquals(app().getString(R.string.need_permission_map), latestToast());
        }
    }

    @Test
    public void categoryCardsAndAttributeListOpenTheFilteredMap() {
        Category category = Robolectric.buildActivity(Category.class).setup().get();
        // A category card stores its category id as the filter type.
        category.findViewById(R.id.card_military_abandoned).performClick();
        assertEquals("military_abandoned", filter().getString("type", null));
        assertEquals(MapCategories.class.getName(), nextStarted(category));

        TextView showAttrs = category.findViewById(R.id.show_attrs);
        RecyclerView attrs = category.findViewById(R.id.recycler_view_attrs);
        assertEquals(View.GONE, attrs.getVisibility());
        showAttrs.performClick();
        assertEquals(View.VISIBLE, attrs.getVisibility());
        assertEquals(app().getString(R.string.hide_attrs), showAttrs.getText().toString());
        // There are 65 attributes, the same count everyAttributeIdHasItsOwnName requires as
        // distinct names.
        assertEquals(65, attrs.getAdapter().getItemCount());

        attrs.measure(1080, 1500);
        attrs.layout(0, 0, 1080, 1500);
        // Index 1 is expected to be Bunker (abandoned), so this depends on the order of the
        // attribute list.
        View bunkerAbandoned = attrs.getChildAt(1);
        assertEquals("Bunker (abandoned)", ((TextView) bunkerAbandoned.findViewById(R.id.attr_name)).getText().toString());
        assertEquals(Color.BLACK, ((TextView) bunkerAbandoned.findViewById(R.id.attr_name)).getCurrentTextColor());
        bunkerAbandoned.performClick();
        // Picking an attribute sets type to the literal 'attr' and stores the attribute id under a
        // separate key, the pair filteredMapShowsOneAttributeAcrossCategories writes.
        assertEquals("attr", filter().getString("type", null));
        assertEquals("bunker-abandoned", filter().getString("attr", null));
        assertEquals(MapCategories.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // A second click toggles the list back to hidden and restores the label.
        showAttrs.performClick();
        assertEquals(View.GONE, attrs.getVisibility());
        assertEquals(app().getString(R.string.show_attrs), showAttrs.getText().toString());
    }

    @Test
    public void filteredMapShowsOneCategory() {
        grantAllPermissions();
        filter().edit().putString("type", "other_abandoned").commit();
        MapCategories mapCategories = Robolectric.buildActivity(MapCategories.class).setup().get();
        MapView map = mapCategories.findViewById(R.id.map);
        // Filtering by one category id shows only that category's places, which is three for
        // other_abandoned.
        assertEquals(3, markers(map).size());

        tapMarker(map, markers(map).get(1));
        assertEquals("Spreepark", ((TextView) mapCategories.findViewById(R.id.title)).getText().toString());
        assertEquals("Access forbidden", app().getSharedPreferences("selectedLocation", 0).getString("access", null));

        // Back from the filtered map returns to the category chooser.
        mapCategories.onBackPressed();
        assertEquals(Category.class.getName(), nextStarted(mapCategories));
    }

    @Test
    public void filteredMapShowsOneAttributeAcrossCategories() {
        grantAllPermissions();
        // With type 'attr' the map filters by attribute id across all categories. viewpoint
        // matches two places, and the second is in 'other'.
        filter().edit().putString("type", "attr").putString("attr", "viewpoint").commit();
        MapCategories mapCategories = Robolectric.buildActivity(MapCategories.class).setup().get();
        MapView map = mapCategories.findViewById(R.id.map);
        List<Marker> markers = markers(map);
        assertEquals(2, markers.size());

        tapMarker(map, markers.get(1));
        SharedPreferences selected = app().getSharedPreferences("selectedLocation", 0);
        assertEquals("loreley", selected.getString("id", null));
        assertEquals("other", selected.getString("category", null));
        assertEquals("Viewpoint", selected.getString("attribute", null));
    }

    @Test
    public void filteredMapWithAnUnknownFilterShowsTheError() {
        grantAllPermissions();
        // An id that matches no category gives an empty map and the generic error toast.
        filter().edit().putString("type", "castles").commit();
        MapCategories mapCategories = Robolectric.buildActivity(MapCategories.class).setup().get();

        assertEquals(0, markers(mapCategories.findViewById(R.id.map)).size());
        assertEquals(app().getString(R.string.error), latestToast());
    }

    @Test
    public void everyAttributeIdHasItsOwnName() {
        LocationAttributes attributes = new LocationAttributes();
        Set<String> names = new HashSet<>();
        for (String id : attributes.getAttrList()) {
            // Every listed id must map to a real string rather than the R.string.error fallback.
            // The id is the assertion message, so a failure names it.
            assertNotEquals(id, R.string.error, attributes.getResourceString(id));
            names.add(app().getString(attributes.getResourceString(id)));
        }
        // If two ids shared one display name, the set would hold fewer than 65 entries.
        assertEquals(65, names.size());
        // Lookup is exact. 'Bunker' is not an id, so the fallback is returned.
        assertEquals(R.string.error, attributes.getResourceString("Bunker"));
    }

    @Test
    public void interactiveMapBackActsAsTheFirstDrawerItem() {
        InteractiveMap interactiveMap = Robolectric.buildActivity(InteractiveMap.class).setup().get();
        // Back here acts like choosing the first drawer item: it starts Home and finishes this
        // screen.
        interactiveMap.onBackPressed();

        assertEquals(MainActivity.class.getName(), nextStarted(interactiveMap));
        assertTrue(interactiveMap.isFinishing());
    }
}
