/*
 * Robolectric tests for the place detail screen and its sub-pages, and for the three ways to
 * verify a visit. These are a current or fresh GPS fix, a picked photo's EXIF position, and a scan
 * of camera images through a ContentProvider registered under the MediaStore authority. Each test
 * starts from 'selectedLocation' filled the way a marker tap fills it. Success is read back from
 * DatabaseHandler, where a verified visit is recorded once. Photos are real JPEG files with GPS
 * tags written through ExifInterface, and that one helper feeds the picked image, the camera scan
 * and the GeoDegree checks.
 */
package com.quaverex.secretplacesgoldenedition;

import static com.quaverex.secretplacesgoldenedition.TestSupport.app;
import static com.quaverex.secretplacesgoldenedition.TestSupport.fix;
import static com.quaverex.secretplacesgoldenedition.TestSupport.grantAllPermissions;
import static com.quaverex.secretplacesgoldenedition.TestSupport.idleUntil;
import static com.quaverex.secretplacesgoldenedition.TestSupport.latestToast;
import static com.quaverex.secretplacesgoldenedition.TestSupport.sendFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.quaverex.secretplacesgoldenedition.Model.LocationVisited;
import com.quaverex.secretplacesgoldenedition.NavDrawer.UniversalLocationActivity;
import com.quaverex.secretplacesgoldenedition.OtherClasses.DatabaseHandler;
import com.quaverex.secretplacesgoldenedition.OtherClasses.GeoDegree;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The detail screen of a place (Bastei, 50.9619 N 14.0739 E) and the three ways to verify a visit. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailTest {
    /** 50°57'42.84" N, 14°4'26.04" E: the Bastei itself. */
    private static final String[] AT_THE_PLACE = {"50/1,57/1,428400/10000", "N", "14/1,4/1,260400/10000", "E"};
    /** Berlin, 150 km away. */
    private static final String[] FAR_AWAY = {"52/1,31/1,0/1", "N", "13/1,24/1,0/1", "E"};

    /** The host's MediaStore: the camera images are the paths listed here. */
    public static class CameraImages extends ContentProvider {
        /**
         * The list is static so tests can fill it before Robolectric creates the provider.
         * selectBasteiAsAMarkerTapDoes clears it, so paths never carry over between tests.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has only the DATA column, which is where UriConvert reads a path from.
            // Each listed path becomes one row, in list order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void selectBasteiAsAMarkerTapDoes() {
        // commit writes synchronously, so the values are stored before any activity is built.
        app().getSharedPreferences("selectedLocation", Context.MODE_PRIVATE).edit()
                .putString("id", "bastei").putString("category", "nature")
                .putString("attribute", "Viewpoint").putString("access", "Access allowed").commit();
        CameraImages.paths.clear();
    }

    private UniversalLocationActivity open() {
        return Robolectric.buildActivity(UniversalLocationActivity.class).setup().get();
    }

    /** A real JPEG file; with gps, its EXIF holds that position. */
    static File photo(String name, String[] gps) throws Exception {
        // Files go under the app's files dir, and reusing a name overwrites the earlier file, as
        // each round of pickedPhotoVerifiesByItsGpsTags does.
        File file = new File(app().getFilesDir(), name);
        // ImageIO writes a valid 16x16 JPEG, giving ExifInterface a real file to add tags to.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        if (gps != null) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gps[0]);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gps[1]);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gps[2]);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gps[3]);
            // saveAttributes writes the tags into the file. Without it they would exist only in
            // this ExifInterface object.
            exif.saveAttributes();
        }
        return file;
    }

    private boolean visited() {
        for (LocationVisited visit : new DatabaseHandler(app()).getAllLocations()) {
            // Visits are stored by place id, so 'bastei' is compared with getName.
            if (visit.getName().equals("bastei")) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsThePlaceAndItsSlides() {
        UniversalLocationActivity detail = open();

        assertEquals("Bastei", text(detail, R.id.title));
        assertEquals("Attribute: Viewpoint", text(detail, R.id.attribute));
        assertEquals("Access allowed", text(detail, R.id.access));
        assertTrue(text(detail, R.id.description).startsWith("A rock formation high above the Elbe"));
        assertEquals("https://en.wikipedia.org/wiki/Bastei", text(detail, R.id.link));
        SliderView slider = detail.findViewById(R.id.imageSlider);
        assertEquals(2, slider.getSliderAdapter().getCount());
        // The adapter reports two slides while the slider view holds a single child.
        assertEquals(1, slider.getChildCount());

        // With nothing selected the screen still opens, with an empty title and 'error' as the
        // access text.
        app().getSharedPreferences("selectedLocation", Context.MODE_PRIVATE).edit().clear().commit();
        UniversalLocationActivity nothingSelected = open();
        assertEquals("", text(nothingSelected, R.id.title));
        assertEquals("error", text(nothingSelected, R.id.access));
    }

    @Test
    public void imageDescriptionAndRatePagesOpenAndClose() {
        UniversalLocationActivity detail = open();
        View main = detail.findViewById(R.id.main_view);
        // Each row lists the card that opens a page, the page itself and the back button. Opening
        // a page hides the main view, and its back button brings the main view back.
        int[][] pages = {{R.id.card_image, R.id.image_view, R.id.btn_image_back},
                {R.id.card_description, R.id.description_view, R.id.btn_back},
                {R.id.card_rate, R.id.rate_view, R.id.btn_rate_back}};
        for (int[] page : pages) {
            View sub = detail.findViewById(page[1]);
            assertEquals(View.GONE, sub.getVisibility());
            detail.findViewById(page[0]).performClick();
            assertEquals(View.VISIBLE, sub.getVisibility());
            assertEquals(View.GONE, main.getVisibility());
            detail.findViewById(page[2]).performClick();
            assertEquals(View.GONE, sub.getVisibility());
            assertEquals(View.VISIBLE, main.getVisibility());
        }

        detail.findViewById(R.id.card_description).performClick();
        // Back while a page is open closes the page instead of finishing the activity.
        detail.onBackPressed();
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.description_view).getVisibility());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void lastKnownFixWithin300mVerifiesOnce() {
        grantAllPermissions();
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // 50.9625, 14.0745 lies 0.0006 degrees from the place on each axis. That is about 67 m
        // north and 42 m east, roughly 80 m in all, well inside 300 m.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(50.9625, 14.0745));
        UniversalLocationActivity detail = open();

        detail.findViewById(R.id.verify_with_current_location).performClick();
        assertEquals(app().getString(R.string.location_verified), latestToast());
        assertTrue(visited());

        // A second verification finds the visit already recorded, so it shows a different toast
        // and the table still holds one row.
        detail.findViewById(R.id.verify_with_current_location).performClick();
        assertEquals(app().getString(R.string.already_veryfied_visit), latestToast());
        assertEquals(1, new DatabaseHandler(app()).getAllLocations().size());
    }

    @Test
    public void farFixAsksForAFreshOneThatThenVerifies() {
        grantAllPermissions();
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // A Berlin fix is far outside 300 m, so the last known location fails and the screen waits
        // for a new fix. The one sent afterwards is about 13 m away and verifies.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.52, 13.40));
        UniversalLocationActivity detail = open();

        detail.findViewById(R.id.verify_with_current_location).performClick();
        assertEquals(app().getString(R.string.not_within_300_m), latestToast());
        assertFalse(visited());

        sendFix(50.9620, 14.0740);
        assertEquals(app().getString(R.string.location_verified), latestToast());
        assertTrue(visited());
    }

    @Test
    public void pickedPhotoVerifiesByItsGpsTags() throws Exception {
        UniversalLocationActivity detail = open();
        // Three rounds run on one activity: no GPS tags, tags about 150 km away, then tags at the
        // place. Each round is expected to give its own toast.
        for (String[] gps : new String[][]{null, FAR_AWAY, AT_THE_PLACE}) {
            detail.findViewById(R.id.verify_with_image).performClick();
            Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
            // This is a file Uri, so UriConvert returns its path directly without a content query.
            Uri picked = Uri.fromFile(photo("picked.jpg", gps));
            shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            String expected = gps == null ? app().getString(R.string.image_has_no_gps)
                    : gps == FAR_AWAY ? app().getString(R.string.not_within_300_m)
                    : app().getString(R.string.location_verified);
            assertEquals(expected, latestToast());
        }
        assertTrue(visited());
    }

    @Test
    public void cameraScanVerifiesOnAPhotoTakenThere() throws Exception {
        // Registering under MediaStore's authority routes the camera scan's query to
        // CameraImages.paths.
        Robolectric.setupContentProvider(CameraImages.class, MediaStore.AUTHORITY);
        CameraImages.paths.add(photo("no-gps.jpg", null).getPath());
        CameraImages.paths.add(photo("berlin.jpg", FAR_AWAY).getPath());
        UniversalLocationActivity detail = open();

        detail.findViewById(R.id.verify_with_search).performClick();
        // The scan reports through a toast that may come later, so the test idles until one
        // appears.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.no_image_found), ShadowToast.getTextOfLatestToast());
        assertFalse(visited());

        // The toast is reset so the wait below sees the second scan's toast, not the first.
        ShadowToast.reset();
        // This path has no file behind it. The scan must get past it and reach the matching photo
        // added after it.
        CameraImages.paths.add(new File(app().getFilesDir(), "deleted.jpg").getPath());
        CameraImages.paths.add(photo("bastei.jpg", AT_THE_PLACE).getPath());
        detail.findViewById(R.id.verify_with_search).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.location_verified), ShadowToast.getTextOfLatestToast());
        assertTrue(visited());
    }

    @Test
    public void geoDegreeTurnsExifRationalsIntoSignedDegrees() throws Exception {
        GeoDegree north = new GeoDegree(new ExifInterface(photo("n.jpg", AT_THE_PLACE).getPath()));
        assertTrue(north.isValid());
        // 50 + 57/60 + 42.84/3600 = 50 + 0.95 + 0.0119 = 50.9619, where 42.84 comes from
        // 428400/10000.
        assertEquals(50.9619, north.getLatitude(), 0.00001);
        assertEquals(14.0739, north.getLongitude(), 0.00001);

        GeoDegree southWest = new GeoDegree(new ExifInterface(
                photo("sw.jpg", new String[]{"33/1,52/1,3600/100", "S", "151/1,12/1,3000/100", "W"}).getPath()));
        // The S and W refs make the degrees negative. 3600/100 is 36 seconds and 3000/100 is 30
        // seconds.
        assertEquals(-(33 + 52 / 60.0 + 36 / 3600.0), southWest.getLatitude(), 0.00001);
        assertEquals(-(151 + 12 / 60.0 + 30 / 3600.0), southWest.getLongitude(), 0.00001);

        GeoDegree none = new GeoDegree(new ExifInterface(photo("none.jpg", null).getPath()));
        assertFalse(none.isValid());
        // Without GPS tags there are no coordinates, and the getters return null.
        assertNull(none.getLatitude());

        ExifInterface malformed = new ExifInterface(photo("bad.jpg", AT_THE_PLACE).getPath());
        // A longitude with one rational instead of degrees, minutes and seconds makes the whole
        // position invalid, latitude included.
        malformed.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "14/1");
        GeoDegree bad = new GeoDegree(malformed);
        assertFalse(bad.isValid());
        assertNull(bad.getLatitude());
        assertNull(bad.getLongitude());
    }
}
