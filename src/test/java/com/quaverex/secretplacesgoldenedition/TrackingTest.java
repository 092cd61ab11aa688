/*
 * Exercises the two tracking screens end to end under Robolectric. Each test builds an activity,
 * taps its buttons and feeds GPS fixes through TestSupport.sendFix, then reads the recorded track
 * back as the points of the map's last polyline. Saved data is checked through
 * ToursDatabaseHandler, which lists tour titles with their ids, and through
 * TrackingDatabaseHandler, one point store per id. Robolectric only records service starts, so the
 * service tests build LocationService or LocationTwoService themselves from the intent the paused
 * activity issued.
 */
package com.quaverex.secretplacesgoldenedition;

import static com.quaverex.secretplacesgoldenedition.TestSupport.app;
import static com.quaverex.secretplacesgoldenedition.TestSupport.grantAllPermissions;
import static com.quaverex.secretplacesgoldenedition.TestSupport.idle;
import static com.quaverex.secretplacesgoldenedition.TestSupport.idleUntil;
import static com.quaverex.secretplacesgoldenedition.TestSupport.latestToast;
import static com.quaverex.secretplacesgoldenedition.TestSupport.lastLine;
import static com.quaverex.secretplacesgoldenedition.TestSupport.nextStarted;
import static com.quaverex.secretplacesgoldenedition.TestSupport.sendFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaverex.secretplacesgoldenedition.Model.TrackingLocation;
import com.quaverex.secretplacesgoldenedition.NavDrawer.MainActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.MapsActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.MoreActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.TrackingActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.TrackingTwoActivity;
import com.quaverex.secretplacesgoldenedition.NavDrawer.UniversalTour;
import com.quaverex.secretplacesgoldenedition.OtherClasses.ToursDatabaseHandler;
import com.quaverex.secretplacesgoldenedition.OtherClasses.TrackingDatabaseHandler;
import com.quaverex.secretplacesgoldenedition.services.LocationService;
import com.quaverex.secretplacesgoldenedition.services.LocationTwoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Recording tracks on the two tracking screens, their services, and the saved tours. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * Runs before each test, so the screens find location permission already granted when setup
     * creates them.
     */
    @Before
    public void grant() {
        grantAllPermissions();
    }

    /**
     * Throws a NullPointerException if the map has no polyline yet.
     */
    private static List<GeoPoint> line(Activity activity) {
        return lastLine((MapView) activity.findViewById(R.id.map)).getActualPoints();
    }

    /**
     * Clicking start/stop while recording must replace the button with the pause panel, which
     * holds the save and continue buttons that the other steps use.
     */
    private static void stop(Activity activity) {
        activity.findViewById(R.id.start_stop_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttons_pause).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start_stop_btn).getVisibility());
    }

    /**
     * Stops first, because the save button lives in the pause panel that stopping reveals.
     */
    private static void saveAs(Activity activity, String title) {
        stop(activity);
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save_title).getVisibility());
        ((EditText) activity.findViewById(R.id.edit_text_title)).setText(title);
        activity.findViewById(R.id.save_title_btn).performClick();
    }

    /** The id of the only saved tour, after checking its title. */
    private static String savedTour(String title) {
        // Relies on each test starting from an empty tour store.
        List<String> titles = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        new ToursDatabaseHandler(app()).getAllTours(titles, ids);
        assertEquals(List.of(title), titles);
        return ids.get(0);
    }

    @Test
    public void trackingRecordsStopsAndSavesATour() {
        TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        tracking.findViewById(R.id.start_stop_btn).performClick();
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.checkbox_focus_on_loc_off).getVisibility());
        sendFix(52.5000, 13.4000);
        sendFix(52.5010, 13.4010);
        assertEquals(2, line(tracking).size());

        stop(tracking);
        // This fix arrives while paused. The count of 3 after continuing shows it was left out of
        // the track.
        sendFix(52.9000, 13.9000);
        tracking.findViewById(R.id.continue_btn).performClick();
        assertEquals(View.GONE, tracking.findViewById(R.id.buttons_pause).getVisibility());
        // Continuing restores the recording state: the pause panel is gone and the button is
        // labelled to stop again.
        assertEquals(app().getString(R.string.stop_tracking), ((Button) tracking.findViewById(R.id.start_stop_btn)).getText().toString());
        sendFix(52.5020, 13.4020);
        assertEquals(3, line(tracking).size());

        // The title is typed with surrounding spaces, and savedTour below expects it stored
        // trimmed as "Evening walk".
        saveAs(tracking, " Evening walk ");
        assertEquals(MainActivity.class.getName(), nextStarted(tracking));
        List<TrackingLocation> points = new TrackingDatabaseHandler(app(), savedTour("Evening walk")).getAllLocations();
        assertEquals(3, points.size());
        // Latitudes are stored as text: the fix at 52.5020 reads back as "52.502", without the
        // trailing zero.
        assertEquals("52.502", points.get(2).getLat());
    }

    @Test
    public void stoppingBeforeTheFirstFixOffersNothingToSave() {
        // Both screens must behave the same way here.
        for (Class<? extends Activity> screen : List.of(TrackingActivity.class, TrackingTwoActivity.class)) {
            Activity tracking = Robolectric.buildActivity(screen).setup().get();
            Button startStop = tracking.findViewById(R.id.start_stop_btn);
            startStop.performClick();
            assertEquals(app().getString(R.string.stop_tracking), startStop.getText().toString());
            // Starting before any fix shows a waiting dialog. Back closes it while recording stays
            // on. The second click then stops with no points, so the screen returns to its start
            // state without the pause panel.
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            waiting.onBackPressed();
            assertFalse(waiting.isShowing());
            startStop.performClick();

            assertEquals(app().getString(R.string.start_tracking), startStop.getText().toString());
            assertEquals(View.VISIBLE, startStop.getVisibility());
            assertEquals(View.GONE, tracking.findViewById(R.id.buttons_pause).getVisibility());
        }
    }

    @Test
    public void grantedPermissionReplacesTheTrackingScreenAndRefusalSendsItToTheMapHub() {
        String[] fineLocation = {Manifest.permission.ACCESS_FINE_LOCATION};
        for (Class<? extends Activity> screen : List.of(TrackingActivity.class, TrackingTwoActivity.class)) {
            Activity granted = Robolectric.buildActivity(screen).setup().get();
            // Request code 1 with a grant makes the screen start a fresh copy of itself and
            // finish.
            granted.onRequestPermissionsResult(1, fineLocation, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(screen.getName(), nextStarted(granted));
            assertTrue(granted.isFinishing());

            Activity refused = Robolectric.buildActivity(screen).setup().get();
            // A refusal sends the user to MapsActivity with the need_permission_map toast instead.
            refused.onRequestPermissionsResult(1, fineLocation, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(MapsActivity.class.getName(), nextStarted(refused));
            assertTrue(refused.isFinishing());
            assertEquals(app().getString(R.string.need_permission_map), latestToast());
        }
    }

    @Test
    public void focusToggleSwitchesBetweenItsTwoIcons() {
        TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        tracking.findViewById(R.id.start_stop_btn).performClick();
        // After starting, checkbox_focus_on_loc_off shows. Clicking it hides that icon, shows
        // checkbox_focus_on_loc, and stops the map centre from following fixes, so the latitude
        // stays within 0.000001 of where it was.
        View on = tracking.findViewById(R.id.checkbox_focus_on_loc_off);
        View off = tracking.findViewById(R.id.checkbox_focus_on_loc);
        on.performClick();
        assertEquals(View.GONE, on.getVisibility());
        assertEquals(View.VISIBLE, off.getVisibility());
        MapView map = tracking.findViewById(R.id.map);
        double centre = map.getMapCenter().getLatitude();
        sendFix(48.1000, 11.5000);
        assertEquals(centre, map.getMapCenter().getLatitude(), 0.000001);

        // Clicking the other icon resumes following: the next fix at 48.1010 pulls the centre to
        // about 48.101.
        off.performClick();
        sendFix(48.1010, 11.5010);
        assertEquals(48.101, map.getMapCenter().getLatitude(), 0.001);
    }

    @Test
    public void pausedTrackingIsRecordedByLocationService() {
        ActivityController<TrackingActivity> controller = Robolectric.buildActivity(TrackingActivity.class).setup();
        controller.get().findViewById(R.id.start_stop_btn).performClick();
        sendFix(52.5000, 13.4000);

        // Pausing while recording starts LocationService. Robolectric only records the intent, so
        // the test creates the service from it and delivers one start command with flags 0 and
        // start id 1.
        controller.pause();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // This fix reaches the service, not the paused activity.
        sendFix(52.5010, 13.4010);

        // Resuming stops the service. The point the service took then shows up at index 1, between
        // the fixes from before and after, for three points in all.
        controller.resume();
        assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        idle();
        sendFix(52.5020, 13.4020);
        List<GeoPoint> points = line(controller.get());
        assertEquals(3, points.size());
        assertEquals(52.501, points.get(1).getLatitude(), 0.000001);
    }

    @Test
    public void interruptedTrackIsRestoredFromItsCache() {
        // Destroying the activity mid-track and building a new one must bring back the two points
        // and the recording state.
        ActivityController<TrackingActivity> controller = Robolectric.buildActivity(TrackingActivity.class).setup();
        controller.get().findViewById(R.id.start_stop_btn).performClick();
        sendFix(52.5000, 13.4000);
        sendFix(52.5010, 13.4010);
        controller.pause().stop().destroy();

        ActivityController<TrackingActivity> restored = Robolectric.buildActivity(TrackingActivity.class).setup();
        assertEquals(2, line(restored.get()).size());
        assertEquals(app().getString(R.string.stop_tracking), ((Button) restored.get().findViewById(R.id.start_stop_btn)).getText().toString());
        // A second round shows that the restored track keeps growing: the fix taken after
        // restoring survives the next teardown, giving 3 points.
        sendFix(52.5020, 13.4020);
        restored.pause().stop().destroy();

        TrackingActivity restoredAgain = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        assertEquals(3, line(restoredAgain).size());
        // Stopping the restored track still opens the pause panel.
        stop(restoredAgain);
    }

    @Test
    public void trackingTwoHandsFixesToLocationTwoServiceDatabase() {
        ActivityController<TrackingTwoActivity> controller = Robolectric.buildActivity(TrackingTwoActivity.class).setup();
        controller.get().findViewById(R.id.start_stop_btn).performClick();
        sendFix(52.5000, 13.4000);
        assertEquals(1, line(controller.get()).size());

        controller.pause();
        Intent started = shadowOf(app()).getNextStartedService();
        // The cache store's id travels in the service intent's "inId" extra, and the service
        // writes paused fixes there, one row after one fix.
        String cacheId = started.getStringExtra("inId");
        ServiceController<LocationTwoService> service = Robolectric.buildService(LocationTwoService.class, started).create().startCommand(0, 1);
        sendFix(52.5010, 13.4010);
        assertEquals(1, new TrackingDatabaseHandler(app(), cacheId).getAllLocations().size());

        // After resume, the cached fix joins the track for 2 points, and the cache is emptied, as
        // the final count of 0 shows.
        controller.resume();
        service.destroy();
        assertEquals(2, line(controller.get()).size());
        sendFix(52.5020, 13.4020);
        assertEquals(3, line(controller.get()).size());
        assertEquals(0, new TrackingDatabaseHandler(app(), cacheId).getAllLocations().size());
    }

    @Test
    public void trackingTwoAsksBeforeLeavingAStartedTrack() {
        TrackingTwoActivity tracking = Robolectric.buildActivity(TrackingTwoActivity.class).setup().get();
        tracking.findViewById(R.id.start_stop_btn).performClick();
        // Back while recording asks first: a sure_exiting dialog opens, and nothing starts until
        // its positive button is clicked.
        tracking.onBackPressed();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.sure_exiting), shadowOf(dialog).getTitle().toString());
        assertEquals(null, nextStarted(tracking));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so that anything the click posted to the main looper has run.
        idle();
        assertEquals(MainActivity.class.getName(), nextStarted(tracking));
    }

    @Test
    public void trackingTwoSavesItsPointsAndGoesHome() throws InterruptedException {
        TrackingTwoActivity tracking = Robolectric.buildActivity(TrackingTwoActivity.class).setup().get();
        tracking.findViewById(R.id.start_stop_btn).performClick();
        sendFix(52.5000, 13.4000);
        sendFix(52.5010, 13.4010);

        saveAs(tracking, "Lunch loop");
        // Saving here is not finished when the click returns, so the test waits for a started
        // activity. peek leaves the intent queued for nextStarted to read.
        idleUntil(() -> shadowOf(tracking).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(tracking));
        assertEquals(2, new TrackingDatabaseHandler(app(), savedTour("Lunch loop")).getAllLocations().size());
    }

    @Test
    public void savedTourOpensFromMoreAndShowsItsTrack() {
        // Seeds a tour under id 1700000000000 with three points, the way a saved track is stored,
        // then opens it from the More list.
        new ToursDatabaseHandler(app()).addTour("Morning walk", "1700000000000");
        TrackingDatabaseHandler points = new TrackingDatabaseHandler(app(), "1700000000000");
        points.addLocation("52.50", "13.40");
        points.addLocation("52.51", "13.41");
        points.addLocation("52.52", "13.42");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        RecyclerView list = more.findViewById(R.id.recycler_view);
        // Reading row 0 works because setup has laid out the list.
        assertEquals("Morning walk", ((TextView) list.getChildAt(0).findViewById(R.id.attr_name)).getText().toString());
        list.getChildAt(0).performClick();

        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(UniversalTour.class.getName(), opened.getComponent().getClassName());
        // The intent that MoreActivity issued is used unchanged, so the tour screen gets whatever
        // extras the row click put in it.
        UniversalTour tour = Robolectric.buildActivity(UniversalTour.class, opened).setup().get();
        assertEquals("Morning walk", ((TextView) tour.findViewById(R.id.title)).getText().toString());
        assertEquals(3, line(tour).size());
        // The centre lands at 52.51, the middle of the latitudes 52.50, 52.51 and 52.52, within
        // 0.001.
        assertEquals(52.51, ((MapView) tour.findViewById(R.id.map)).getMapCenter().getLatitude(), 0.001);
    }

    @Test
    public void trackDatabasesKeepOrderStayApartAndDelete() {
        // Ids "1" and "2" name separate stores.
        TrackingDatabaseHandler first = new TrackingDatabaseHandler(app(), "1");
        TrackingDatabaseHandler second = new TrackingDatabaseHandler(app(), "2");
        first.addLocation("3.0", "4.0");
        second.addLocation("9.0", "9.0");
        // This point is added after 3.0, 4.0 and read back second even though 1.0 sorts first, so
        // points come back in insertion order.
        first.addLocation("1.0", "2.0");

        List<TrackingLocation> firstPoints = first.getAllLocations();
        assertEquals(2, firstPoints.size());
        assertEquals("3.0", firstPoints.get(0).getLat());
        assertEquals("2.0", firstPoints.get(1).getLon());
        assertEquals(1, second.getAllLocations().size());

        // deleteDB clears only the store for id "1": a new handler on that id reads nothing, while
        // "2" keeps its point.
        first.deleteDB();
        assertEquals(0, new TrackingDatabaseHandler(app(), "1").getAllLocations().size());
        assertEquals(1, second.getAllLocations().size());
    }
}
