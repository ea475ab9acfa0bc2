/*
 * Shows the device's position on a map, writes its coordinates and a reverse-geocoded address into
 * two text views, and lets the user share a maps link to it. onCreate loads the layout and asks
 * for the map asynchronously. onMapReady then turns on the my-location layer, applies the saved
 * map type, and requests location permissions if neither fine nor coarse is held. Each location
 * fix reaches the listener built by myLocationChangeListener, which stores the coordinates in
 * fields, moves the camera, and starts GetAddressTask; that task's result lands in the address
 * view on the main thread. The share and locate controls work from the state those callbacks leave
 * behind.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.icu.util.Calendar;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovi.sdk.util.ShowInterUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.telvalio.gpstraker.compassmap.traffic.BaseActivityAll;
import com.telvalio.gpstraker.compassmap.traffic.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyLocationActivity extends BaseActivityAll implements OnMapReadyCallback, View.OnClickListener {
    private TextView tvLocationText;
    private TextView tvLocationAddress;
    private ImageView ivMyLocation;
    private ImageView ivMapType;
    private MapFragment mapfragment;
    private GoogleMap map;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Written on every fix and read by locationShare; both stay 0.0 until the first fix arrives.
     */
    private double longitude;
    private double latitude;
    private Location location;
    /**
     * Compared in onMapReady against four type names; null, which is the value when no permission
     * was held in onCreate, or any other string keeps the map's default type.
     */
    private String mapType;

    private ImageView ivBackLocation;
    /**
     * Hidden once the first fix arrives.
     */
    private ImageView ivLoading;
    /**
     * Made visible once the first fix arrives, so sharing is offered only after coordinates exist.
     */
    private LinearLayout llShare;

    /**
     * Needed because getTimeDate uses android.icu.util.Calendar, which exists only from API 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_location);
        ShowInterUtils.showInter(this);

        tvLocationText = findViewById(R.id.tv_location);
        tvLocationAddress = findViewById(R.id.tv_location_address);
        tvLocationAddress.setSelected(true);
        getTimeDate();
        mapfragment = (MapFragment) this.getFragmentManager().findFragmentById(R.id.fr_location_map);
        mapfragment.getMapAsync(this);
        // Either fine or coarse is enough. With neither granted, mapType stays null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            SharedPreferences prefs = getSharedPreferences("map", MODE_PRIVATE);
            // The lookup key is a single space, so a saved type applies only if it was stored
            // under that exact key.
            mapType = prefs.getString(" ", null);
        }
        ivBackLocation = findViewById(R.id.iv_location_back);
        ivBackLocation.setOnClickListener(this);
        ivMyLocation = findViewById(R.id.iv_my_location_location);
        ivMyLocation.setOnClickListener(this);
        ivMapType = findViewById(R.id.iv_my_location_map_type);
        ivMapType.setOnClickListener(this);

        ivLoading = findViewById(R.id.iv_loading_location);

        llShare = findViewById(R.id.ll_share);
        llShare.setOnClickListener(this);

    }

    /**
     * On every fix this records the Location and its coordinates, adds another marker, zooms the
     * camera to level 16, and starts a new address lookup. Markers from earlier fixes stay on the
     * map.
     */
    private GoogleMap.OnMyLocationChangeListener myLocationChangeListener() {
        return new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location loc) {
                location = loc;
                LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                map.addMarker(new MarkerOptions().position(latlng));
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
                MyLocationActivity.this.tvLocationText.setText("Longitude : " + longitude + " & Latitude: " + latitude);

                // Coordinates travel as strings because the task's parameter type is String.
                // Latitude must come first, because doInBackground parses params[0] as latitude
                // and params[1] as longitude.
                new GetAddressTask(MyLocationActivity.this).execute(String.valueOf(latitude), String.valueOf(longitude));

                ivLoading.setVisibility(View.GONE);
                llShare.setVisibility(View.VISIBLE);
            }
        };
    }


    /**
     * Runs the Geocoder lookup off the main thread, since getFromLocation can block on the
     * network, and returns one display string for the address view.
     */
    private class GetAddressTask extends AsyncTask<String, Void, String> {
        Context mContext;

        public GetAddressTask(MyLocationActivity context) {
            super();
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String strAdd = "";
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            try {
                // At most one result is requested. When there is no match, a single space is
                // returned, which blanks the address view.
                List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(params[0]), Double.parseDouble(params[1]), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    String strLocation = addresses.get(0).getAddressLine(0);
                    String strProvince = addresses.get(0).getAdminArea();
                    String strCountry = addresses.get(0).getCountryName();
                    // For an address line X, admin area Y and country Z, the view shows three
                    // lines: "Street: X", "City/Province: Y", "Country: Z". Any part that is null
                    // is printed as the word null.
                    strAdd = "Street: " + strLocation + "\nCity/Province: " + strProvince + "\nCountry: " + strCountry;
                } else {
                    return " ";
                }
            } catch (IOException e) {
                e.printStackTrace();
                // getFromLocation throws IOException when the network is unavailable or another
                // I/O problem occurs; the message is shown in place of an address.
                return "Unable to get address for this lat-long.";
            } catch (IllegalArgumentException e2) {
                // Error message to post in the log
                e2.printStackTrace();
                // Geocoder throws this for a latitude outside -90..90 or a longitude outside
                // -180..180.
                return "IllegalArgument Exception";
            }
            return strAdd;
        }

        /**
         * onPostExecute runs on the main thread, so updating the TextView here is allowed.
         */
        protected void onPostExecute(String address) {
            // Display the current address in the UI
            MyLocationActivity.this.dataFromAsyncTask(address);
        }

    }

    public void dataFromAsyncTask(String value) {
        this.tvLocationAddress.setText(value);
    }

    /**
     * Runs when the map loads, and again from onRequestPermissionsResult for each permission that
     * is granted. Each run creates the location client and, if a permission is held, attaches a
     * new change listener. setMyLocationEnabled throws a SecurityException without a location
     * permission, which is why it sits inside the check.
     */
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        this.map.getUiSettings().setZoomGesturesEnabled(true);
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.map.setMyLocationEnabled(true);
            this.map.setOnMyLocationChangeListener(myLocationChangeListener());
            if ("normal".equals(this.mapType)) {
                this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if ("hybrid".equals(this.mapType)) {
                this.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if ("satellite".equals(this.mapType)) {
                this.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if ("terrain".equals(this.mapType)) {
                this.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        }
        // Both permissions are requested whenever neither is held, also when a rationale is due
        // after an earlier denial. Request code 100 must match onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        }
    }

    /**
     * Each entry in grantResults is handled on its own: a denied one shows a toast, and a granted
     * one reruns onMapReady with the stored map. Granting both fine and coarse therefore runs
     * onMapReady twice. When the request is cancelled, grantResults is empty and the loop does
     * nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults.length <= 0 || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "The app was not allowed to access your location,please grant its ", Toast.LENGTH_SHORT).show();
                    } else {
                        onMapReady(this.map);
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Sends a plain-text maps query through a chooser. For latitude 48.5 and longitude 2.25, the q
     * parameter becomes "48.5,2.25"; before any fix it would be "0.0,0.0".
     */
    public void locationShare() {
        String uri = "http://maps.google.com/maps?q=" + latitude + "," + longitude;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here is my location");
        shareIntent.putExtra(Intent.EXTRA_TEXT, uri);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    public void getTimeDate() {
        try {
            Calendar mCal = Calendar.getInstance();
            if (mCal != null) {
                SimpleDateFormat dfForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String cDate = dfForm.format(mCal.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"MissingPermission"})
    public void goLocationNow() {
        // fusedLocationProviderClient is assigned in onMapReady, so before the map has loaded, or
        // without a location permission, the tap does nothing. A null last location leaves the
        // camera where it is.
        if (this.fusedLocationProviderClient == null || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The last known location is a cached value from the fused provider and can be older than
        // the layer's latest fix. This path zooms to level 12 rather than the listener's 16.
        this.fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            public void onSuccess(Location location) {
                if (location != null) {
                    MyLocationActivity.this.location = location;
                    MyLocationActivity.this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MyLocationActivity.this.location.getLatitude(), MyLocationActivity.this.location.getLongitude()), 12.0f));
                }
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on view id to the four controls that onCreate registers with this listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location_back:
                onBackPressed();
                return;
            case R.id.iv_my_location_location:
                this.goLocationNow();
                return;
            case R.id.iv_my_location_map_type:
                // map is null until onMapReady runs, so a tap before the map loads is ignored.
                if (this.map != null) {
                    // Cycles through the types in this order: normal, hybrid, satellite, terrain,
                    // then normal again. Type none or any other value is left unchanged.
                    switch (this.map.getMapType()) {
                        case GoogleMap.MAP_TYPE_NORMAL:
                            this.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            return;
                        case GoogleMap.MAP_TYPE_SATELLITE:
                            this.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            return;
                        case GoogleMap.MAP_TYPE_TERRAIN:
                            this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            return;
                        case GoogleMap.MAP_TYPE_HYBRID:
                            this.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            return;
                        default:
                            return;
                    }
                }
                return;
            case R.id.ll_share:
                locationShare();
                return;
            default:
                return;
        }
    }
}
