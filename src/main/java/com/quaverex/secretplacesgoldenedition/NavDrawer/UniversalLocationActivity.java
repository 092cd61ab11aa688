/*
 * Shows the details of one place picked elsewhere and lets the user record a visit once a location
 * fix or a photo's EXIF coordinates lie within 300 m of it. onCreate reads the chosen id,
 * category, attribute and access from the "selectedLocation" preferences, then loads the title,
 * coordinates, description, link and slider image URLs from the bundled "secret-places.json"
 * asset. Three checks (current location, one picked image, a scan of camera images) compare
 * coordinates with isInCircle and, on success, call onVerify, which stores a LocationVisited row
 * unless one with the same id exists. Sub-pages swap visibility with mainView, and isOtherPageOpen
 * tells onBackPressed whether one is showing.
 */
package com.quaverex.secretplacesgoldenedition.NavDrawer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaverex.secretplacesgoldenedition.Adapter.SliderAdapter;
import com.quaverex.secretplacesgoldenedition.Model.LocationVisited;
import com.quaverex.secretplacesgoldenedition.Model.SliderItem;
import com.quaverex.secretplacesgoldenedition.OtherClasses.AllImages;
import com.quaverex.secretplacesgoldenedition.OtherClasses.DatabaseHandler;
import com.quaverex.secretplacesgoldenedition.OtherClasses.GeoDegree;
import com.quaverex.secretplacesgoldenedition.OtherClasses.SingleShotLocationProvider;
import com.quaverex.secretplacesgoldenedition.OtherClasses.UriConvert;
import com.quaverex.secretplacesgoldenedition.R;
import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalLocationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    NavigationView navigationView;
    /**
     * Used by the toggle, by onBackPressed to close the drawer first, and after every navigation
     * choice.
     */
    DrawerLayout drawer;
    CardView verifyWithImage, verifyWithCurrentLocation, searchImages, rateCardView;
    CardView imageCardView, descriptionCardView;
    LinearLayout imageView;
    ScrollView descriptionView, mainView, imageScrollView, rateView;
    TextView title, attribute, access, description, link, removeImage, selectImage;
    EditText imageURL;
    ImageView uploadImageView;
    Button btnBack, btnImageBack, btnSaveImage, btnRateBack;
    /**
     * Coordinates of the shown place, filled from the JSON in onCreate; isInCircle measures every
     * candidate point against them, and they stay 0.0 when the lookup fails before reaching them.
     */
    double longitudeCurrent, latitudeCurrent;
    /**
     * Content URI returned by the image picker; onActivityResult stores it and
     * verifyWithLocationFromImage reads it on its second call.
     */
    Uri filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be chosen before super.onCreate and setContentView so the inflated
        // views pick it up; a missing "darkmode" key counts as false.
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean darkmode = settings.getBoolean("darkmode",false);
        if (darkmode) {
            setTheme(R.style.NoActionBarDark);
        } else {
            setTheme(R.style.NoActionBarLight);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        title = findViewById(R.id.title);
        attribute = findViewById(R.id.attribute);
        access = findViewById(R.id.access);
        description = findViewById(R.id.description);
        link = findViewById(R.id.link);
        removeImage = findViewById(R.id.remove_image);
        selectImage = findViewById(R.id.select_image_txt);
        imageURL = findViewById(R.id.image_url);
        imageCardView = findViewById(R.id.card_image);
        descriptionCardView = findViewById(R.id.card_description);
        rateCardView = findViewById(R.id.card_rate);
        verifyWithImage = findViewById(R.id.verify_with_image);
        verifyWithCurrentLocation = findViewById(R.id.verify_with_current_location);
        searchImages = findViewById(R.id.verify_with_search);
        imageView = findViewById(R.id.image_view);
        descriptionView = findViewById(R.id.description_view);
        mainView = findViewById(R.id.main_view);
        imageScrollView = findViewById(R.id.image_scroll_view);
        rateView = findViewById(R.id.rate_view);
        uploadImageView = findViewById(R.id.upload_image_view);
        btnBack = findViewById(R.id.btn_back);
        btnImageBack = findViewById(R.id.btn_image_back);
        btnSaveImage = findViewById(R.id.btn_save);
        btnRateBack = findViewById(R.id.btn_rate_back);

        // These start null and are overwritten from the preferences below; the title, description
        // and link locals are only used inside the JSON parsing.
        String id = null;
        String title_select = null;
        String description_select = null;
        String link_select = null;
        String category = null;

        //setting, which holds image slides

        SliderView sliderView = findViewById(R.id.imageSlider);

        // Starts empty; one SliderItem per image URL is added during the JSON parsing below, after
        // the slider has already started cycling.
        final SliderAdapter adapter = new SliderAdapter(this);

        sliderView.setSliderAdapter(adapter);

        sliderView.setIndicatorAnimation(IndicatorAnimationType.SWAP);
        sliderView.setSliderTransformAnimation(SliderAnimations.ZOOMOUTTRANSFORMATION);
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(7); //set scroll delay in seconds
        sliderView.startAutoCycle();

        // gathering location name and other details

        SharedPreferences sharedPreferences = getSharedPreferences("selectedLocation", Context.MODE_PRIVATE);

        // A missing key yields the literal "error", which is then looked up as a JSON key, fails,
        // and leaves the place fields unset.
        id = sharedPreferences.getString("id", "error");
        category = sharedPreferences.getString("category", "error");
        currentAttribute = sharedPreferences.getString("attribute", "error");
        currentAccess = sharedPreferences.getString("access", "error");

        access.setText(currentAccess);
        // The attribute value is shown after a prefix taken from the string resources.
        attribute.setText(getResources().getString(R.string.attributeOO) + currentAttribute);

        //reading json file

        try {
            // The asset is read line by line and joined without separators; dropping line breaks
            // leaves the parsed JSON unchanged, since JSON strings cannot hold raw line breaks.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("secret-places.json")));

            StringBuilder sb = new StringBuilder();
            String s = "";
            while ((s = reader.readLine()) != null) {
                sb.append(s);
            }
            reader.close();
            String jsons = sb.toString();
            JSONObject obj = new JSONObject(jsons);
            // Expected layout: "places" maps each category to an object keyed by place id, and
            // also holds an "images" object keyed by the same ids, each entry being an object with
            // a "url".
            JSONObject locationObj = obj.getJSONObject("places");
            // An unknown category leaves this empty, so the id lookup below fails as it does for
            // an unknown id.
            JSONObject innerObj = new JSONObject();

            try {
                innerObj = locationObj.getJSONObject(category);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Fields are assigned in order, so a missing key stops at that point: for example a
            // place without "link" keeps its title and coordinates but gets no link text and no
            // slider images.
            try {
                innerObj = innerObj.getJSONObject(id);
                title_select = innerObj.getString("title");
                currentTitle = title_select;
                latitudeCurrent = innerObj.getDouble("latitude");
                longitudeCurrent = innerObj.getDouble("longitude");
                description_select = innerObj.getString("description");
                currentDescription = description_select;
                link_select = innerObj.getString("link");
                currentLink = link_select;
                title.setText(title_select);
                description.setText(description_select);
                link.setText(link_select);
                // Images are looked up under "places" by id alone, not under the category.
                JSONObject linksObj = locationObj.getJSONObject("images");

                JSONObject currentLocationImages = linksObj.getJSONObject(id);
                Iterator<String> keys = currentLocationImages.keys();
                String key;
                String link_mini_select;
                while (keys.hasNext()) {
                    // Each image entry has its own try, so one malformed entry is skipped and the
                    // remaining URLs still reach the slider.
                    try {
                        key = keys.next();
                        Log.d("json", key);
                        // This local shadows the currentLink field, which keeps the place link set
                        // above.
                        JSONObject currentLink = currentLocationImages.getJSONObject(key);
                        link_mini_select = currentLink.getString("url");
                        adapter.addItem(new SliderItem(link_mini_select));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }

        // Set whether or not parsing succeeded; onVerify saves exactly these two values.
        currentID = id;
        currentCategory = category;

        //card click handlers

        imageCardView.setOnClickListener(view -> {
            mainView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            isOtherPageOpen = true;

            btnImageBack.setOnClickListener(view1 -> {
                mainView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                isOtherPageOpen = false;
            });
        });

        descriptionCardView.setOnClickListener(view -> {
            mainView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.VISIBLE);
            isOtherPageOpen = true;

            btnBack.setOnClickListener(view1 -> {
                mainView.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);
                isOtherPageOpen = false;
            });
        });

        rateCardView.setOnClickListener(view -> {
            mainView.setVisibility(View.GONE);
            rateView.setVisibility(View.VISIBLE);
            isOtherPageOpen = true;

            btnRateBack.setOnClickListener(view1 -> {
                mainView.setVisibility(View.VISIBLE);
                rateView.setVisibility(View.GONE);
                isOtherPageOpen = false;
            });
        });

        verifyWithCurrentLocation.setOnClickListener(v -> verifyWithCurrentLocation());

        // The dialog cannot be cancelled, so it stays until onVerify, dismissPD or
        // showImageNotFound dismisses it from the main thread.
        searchImages.setOnClickListener(v -> {
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Returns at once; the scan itself runs on a background thread.
                searchImages();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        // Setting the flag first makes verifyWithLocationFromImage open the picker instead of
        // reading filePath.
        verifyWithImage.setOnClickListener(v -> {
            try {
                clickOnLocImgCardView = true;
                verifyWithLocationFromImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * True while one of the card pages replaces mainView; the card and back handlers set it and
     * onBackPressed resets it.
     */
    boolean isOtherPageOpen;
    /**
     * Selects which step verifyWithLocationFromImage performs: true opens the picker, false reads
     * the picked image.
     */
    boolean clickOnLocImgCardView = false;

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then any open sub-page, and only then leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if(isOtherPageOpen) {
                // Every sub-page is hidden at once, so there is no need to know which one was
                // open.
                mainView.setVisibility(View.VISIBLE);
                imageScrollView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
                rateView.setVisibility(View.GONE);
                isOtherPageOpen = false;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true just allows the empty options menu.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Unknown item ids match no case, but the drawer still closes and the selection counts as
        // handled.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_home:
                Intent mainIntent = new Intent(UniversalLocationActivity.this, MainActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.nav_map:
                Intent mapIntent = new Intent(UniversalLocationActivity.this, MapsActivity.class);
                startActivity(mapIntent);
                break;
            case R.id.nav_more:
                Intent moreIntent = new Intent(UniversalLocationActivity.this, MoreActivity.class);
                startActivity(moreIntent);
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent(UniversalLocationActivity.this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    LocationManager locationManager;

    private void verifyWithCurrentLocation() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // When neither fine nor coarse location is granted, the method returns without feedback
        // and without asking for permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The cached GPS fix can be null or old; a null fix skips the toast and goes straight to a
        // fresh request.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // without a cached fix, fall through to a fresh single location update
        if(location != null && isInCircle(location.getLatitude(), location.getLongitude())){
            onVerify();
        } else {
            if (location != null) {
                Toast.makeText(this, getResources().getString(R.string.not_within_300_m), Toast.LENGTH_SHORT).show();
            }
            // The callback hands back a value with latitude and longitude fields, which is checked
            // against the place in the same way as the cached fix.
            SingleShotLocationProvider.requestSingleUpdate(this,
                    loc -> {
                        double locationLatOther=loc.latitude;
                        double locationLonOther=loc.longitude;
                        if (isInCircle(locationLatOther, locationLonOther)){
                            onVerify();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.not_within_300_m), Toast.LENGTH_SHORT).show();
                        }

                    });
        }
    }

    /**
     * Runs in two steps: with the flag set it opens the gallery with request code 100 and clears
     * the flag; onActivityResult then stores filePath and calls again, so the EXIF branch runs.
     */
    private void verifyWithLocationFromImage() throws IOException {
        if (clickOnLocImgCardView) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 100);
            clickOnLocImgCardView = false;
        } else if (filePath != null){
            UriConvert uriConvert = new UriConvert();
            // UriConvert turns the content URI into a file path, because this ExifInterface
            // constructor takes a path.
            ExifInterface exif = new ExifInterface(uriConvert.getPath(filePath, UniversalLocationActivity.this));
            GeoDegree geoDegree = new GeoDegree(exif);
            boolean hasCoordinatesInPhotograph = geoDegree.isValid();
            Double photoLatitude = geoDegree.getLatitude();
            Double photoLongitude = geoDegree.getLongitude();
            // When either coordinate is null, both branches below show the same no-GPS message.
            if (photoLatitude!=null && photoLongitude !=null) {
                // coordinates are checked in both orders
                if (isInCircle(photoLongitude, photoLatitude)) {
                    onVerify();
                } else if (isInCircle(photoLatitude, photoLongitude)) {
                    onVerify();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.not_within_300_m), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!hasCoordinatesInPhotograph) {
                    Toast.makeText(this, getResources().getString(R.string.image_has_no_gps), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.image_has_no_gps), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    ProgressDialog progressDialog;

    /**
     * Work is posted to the main looper because searchImages calls this from its worker thread,
     * and the dialog and toasts must be handled on the UI thread.
     */
    private void onVerify() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
                DatabaseHandler db = new DatabaseHandler(UniversalLocationActivity.this);
                List<LocationVisited> locations = db.getAllLocations();

                boolean existsAlready = false;

                for(LocationVisited lv : locations) {
                    // Duplicates are found by comparing each stored getName() with currentID, the
                    // value passed first to the LocationVisited constructor below, so a second
                    // verification of the same place only shows a message.
                    if (lv.getName().equals(currentID)) {
                        existsAlready = true;
                        break;
                    }
                }

                if(!existsAlready) {
                    db.addLocation(new LocationVisited(currentID, currentCategory));
                    Toast.makeText(UniversalLocationActivity.this, getResources().getString(R.string.location_verified),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UniversalLocationActivity.this, getResources().getString(R.string.already_veryfied_visit),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Details of the shown place, copied in onCreate so that onVerify and the other handlers can
     * reach them.
     */
    String currentID;
    String currentTitle;
    String currentCategory;
    String currentAttribute;
    String currentAccess;
    String currentDescription;
    String currentLink;

    /**
     * Location.distanceBetween writes the distance in metres into dis[0]; for example, 0.002
     * degrees of latitude is about 222 m and gives true, while 0.003 is about 334 m and gives
     * false, since the limit is strictly under 300.
     */
    private boolean isInCircle(double latitude, double longitude) {
        float[] dis=new float[1];
        Location.distanceBetween(latitudeCurrent, longitudeCurrent, latitude, longitude, dis);
        if(dis[0]<300){
            return true;
        }
        return false;
    }

    private void searchImages() throws IOException {
        // The scan runs off the main thread because opening EXIF data for many files could block
        // the UI.
        new Thread(new Runnable() {
            public void run() {
                boolean isFound = false;
                try {
                    AllImages allImages = new AllImages();
                    // File paths of camera images are checked in the order AllImages returns them,
                    // and the first match within 300 m ends the loop.
                    List<String> files = allImages.getCameraImages(UniversalLocationActivity.this);

                    for (String file : files) {
                        ExifInterface exif;
                        try {
                            // Only FileNotFoundException is skipped per file; any other
                            // IOException leaves the loop through the outer catch and reports that
                            // no image was found.
                            exif = new ExifInterface(file);
                        } catch (FileNotFoundException e) {
                            // An image that cannot be opened is skipped, and the scan goes on.
                            e.printStackTrace();
                            continue;
                        }
                        GeoDegree geoDegree = new GeoDegree(exif);
                        if (geoDegree.isValid()) {
                            Double photoLatitude = geoDegree.getLatitude();
                            Double photoLongitude = geoDegree.getLongitude();
                            if (photoLatitude != null && photoLongitude != null) {
                                if (isInCircle(photoLongitude, photoLatitude)) {
                                    isFound = true;
                                    // onVerify already dismisses the dialog, so the later
                                    // dismissPD call only posts a second dismiss for the same
                                    // dialog.
                                    onVerify();
                                    break;
                                } else if (isInCircle(photoLatitude, photoLongitude)) {
                                    isFound = true;
                                    onVerify();
                                    break;
                                } else {
                                    Log.d("Imagesss", "not within");
                                }
                            } else {
                                Log.d("Imagesss", "no GPS");
                            }
                        } else {
                            Log.d("Imagesss", "no GPS");
                        }
                    }

                    // Reached after the loop finishes, either by running out of files or by
                    // breaking on a match.
                    if (!isFound) {
                        showImageNotFound();
                    } else {
                        dismissPD();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    showImageNotFound();
                }
            }
        }).start();
    }

    /**
     * Posts the dismiss to the main thread because it is called from the scan thread.
     */
    private void dismissPD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Like dismissPD, but also shows the no-image message; it is used both when no photo matches
     * and when listing or reading fails.
     */
    private void showImageNotFound() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(UniversalLocationActivity.this, getResources().getString(R.string.no_image_found),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // The request code is not examined, so any returned result with data is handled as a
        // picked image.
        super.onActivityResult(requestCode, resultCode, data);

        //if condition to check data is null or not
        if (data != null){
            // The flag was cleared when the picker opened, so this call reads the EXIF data of the
            // chosen image rather than opening the picker again.
            filePath = data.getData();
            try {
                verifyWithLocationFromImage();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // When no Intent comes back, the user is asked to select an image and nothing is
            // verified.
            Toast.makeText(this, getResources().getString(R.string.pls_select), Toast.LENGTH_SHORT).show();
        }

    }

}
