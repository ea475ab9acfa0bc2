/*
 * Shows a map and a list of nearby places of one category. onCreate reads the category and wires
 * the list. onMapReady then either asks for location permission or, once it is held, goes through
 * requestPermission's granted branch, which reads the last known location, centres the map and
 * runs the Places nearby search. Each search response becomes ActionNearByViewModel entries added
 * to the one list the adapter shares, plus a marker each, and a second request per entry fills in
 * its phone number later. mMap and mFusedLocationProviderClient are fields because these
 * asynchronous callbacks read them after onMapReady has returned.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.nearby;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovi.sdk.util.ShowInterUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvalio.gpstraker.compassmap.traffic.BaseActivityAll;
import com.telvalio.gpstraker.compassmap.traffic.R;
import com.telvalio.gpstraker.compassmap.traffic.callback.Retrofit2NearByPlaces;
import com.telvalio.gpstraker.compassmap.traffic.model.ActionNearByViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Lists places of the type named in the "type" extra within 15000 of the last known location. Each
 * result gets a map marker and a row in the list.
 */
public class ActionNearByViewActivity extends BaseActivityAll implements OnMapReadyCallback {

    /**
     * Request code passed with every permission request here; onRequestPermissionsResult never
     * compares it, so any permission result is handled as the answer to this request.
     */
    private static final int REQUEST_PERMISSIONS = 50;
    /**
     * Set in onMapReady and read by all later location and search callbacks, which can only start
     * after it is set.
     */
    private GoogleMap mMap;
    /**
     * Stays null until onMapReady sees a location permission already granted;
     * onRequestPermissionsResult relies on its own call to onMapReady to create it before use.
     */
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private RecyclerView mRecyclerView;
    /**
     * Only ever appended to and never cleared, so a second search would add its places after the
     * first ones.
     */
    private List<ActionNearByViewModel> mActionNearByViewModels;
    private ActionNearByViewAdapter listNearByViewAdapter;
    private ImageView ivBackInfoNearby;
    /**
     * Its visibility changes only after a search response with at least one result.
     */
    private TextView tvNodata;
    /**
     * Static, so it is shared beyond this instance and overwritten by every onCreate.
     */
    public static String typeNearPlace;

    private Intent intent;
    private String place_id, phoneNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_nearby_view);
        // The cast assumes R.id.map in this layout is a SupportMapFragment; getMapAsync later
        // calls onMapReady on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        intent = getIntent();
        // The "type" extra must be present; getStringExtra gives null otherwise and toLowerCase
        // throws.
        typeNearPlace = intent.getStringExtra("type").toLowerCase();
        mRecyclerView = findViewById(R.id.rcv_info_nearby);
        mActionNearByViewModels = new ArrayList<>();
        listNearByViewAdapter = new ActionNearByViewAdapter(mActionNearByViewModels, ActionNearByViewActivity.this);
        // The adapter holds this same list instance, so rows appear by adding to it and then
        // calling notifyDataSetChanged.
        mRecyclerView.setAdapter(listNearByViewAdapter);

        tvNodata = findViewById(R.id.tv_no_data);

        ivBackInfoNearby = findViewById(R.id.iv_back_info_nearby);
        ivBackInfoNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to whichever one started it.
                finish();
            }
        });
        ShowInterUtils.showInter(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The client and search are set up only when fine or coarse is already held.
        // requestPermission then asks for coarse on its own if coarse is the one missing; with
        // neither held, it asks for coarse straight away.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Turns on the map's own-location layer; the map library refuses this without a
            // location permission, which the surrounding check already guarantees.
            mMap.setMyLocationEnabled(true);
            // Has to exist before requestPermission, which uses it immediately when coarse is
            // granted and later from onRequestPermissionsResult.
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            // With a permission already held, requestPermission normally goes straight to its
            // granted branch, so this is where the search starts when the screen opens with
            // location allowed.
            requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                    REQUEST_PERMISSIONS);
        } else {
            // Without any location permission mFusedLocationProviderClient is still null here; the
            // dialog's answer comes back through onRequestPermissionsResult.
            requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only permissions[0] is checked, since requestPermission asks for one at a time; a
        // cancelled request gives empty arrays and does nothing. On a grant, onMapReady runs again
        // and starts the nearby search through requestPermission's granted branch.
        if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // Has to come first: the client was null when permission was first missing, and this
            // call creates it before the next line uses it.
            onMapReady(mMap);
            // This second read only recentres the map, since the search was already started
            // through onMapReady; on a grant the camera is therefore animated twice.
            mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(
                    new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                                CameraPosition cameraPosition = new CameraPosition.Builder().target(current).zoom(12).bearing(0).tilt(0).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }
                        }
                    }
            );
        }
        // Passing the result on lets the support library deliver results of permission requests
        // made by fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for the permission if it is missing. Otherwise it reads the last known location,
     * centres there at zoom 12 and starts the nearby search. A null location skips both.
     */
    private void requestPermission(String permission, int requestCode) {
        // Only the one permission passed in is checked, and both callers pass coarse location.
        if (ActivityCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
        } else {
            // getLastLocation returns the cached fix without asking for a new one, so on a device
            // with no recent fix the result is null and no search runs.
            mFusedLocationProviderClient.getLastLocation().addOnSuccessListener(
                    new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                                // Zoom 12 with bearing 0 and tilt 0 gives a north-up, flat view
                                // centred on the fix.
                                CameraPosition cameraPosition = new CameraPosition.Builder().target(current).zoom(12).bearing(0).tilt(0).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                // Coordinates go as one "lat,lng" string, for example
                                // "21.03,105.85", with the radius as the text "15000".
                                Call<JsonElement> callNearBy = Retrofit2NearByPlaces.getApiInterface()
                                        .getNearBy(
                                                location.getLatitude() + "," + location.getLongitude(),
                                                "15000",
                                                typeNearPlace,
                                                "YOUR_GOOGLE_MAPS_API_KEY");
                                // Retrofit delivers these callbacks on the Android main thread, so
                                // the map and list are touched directly.
                                callNearBy.enqueue(new retrofit2.Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                                        // Expects a successful response whose body holds a
                                        // "results" array; body() is null for non-2xx responses,
                                        // which leave the list and tvNodata as they were.
                                        JsonElement jsonElement = response.body();
                                        if (jsonElement == null) {
                                            return;
                                        }
                                        JsonObject jsonParentObject = jsonElement.getAsJsonObject();
                                        JsonArray jsonArrayNearBy = jsonParentObject.getAsJsonArray("results");
                                        // An empty array leaves the list unchanged and tvNodata as
                                        // it was.
                                        if (jsonArrayNearBy.size() > 0) {
                                            // Every result is visited, but only those with a
                                            // "photos" array become markers and rows, so the list
                                            // can end up shorter than the results.
                                            for (int i = 0; i < jsonArrayNearBy.size(); i++) {
                                                String photo_ref, latitude, longitude, name, rating, vicinity;
                                                JsonObject resultsNearBy = jsonArrayNearBy.get(i).getAsJsonObject();
                                                // geometry.location is read for every result,
                                                // including those later dropped for lacking photos.
                                                JsonObject locationObj = resultsNearBy.getAsJsonObject("geometry").getAsJsonObject("location");

                                                // places without photos are skipped
                                                JsonArray imgArrOb = resultsNearBy.getAsJsonArray("photos");
                                                if (imgArrOb != null) {
                                                    // Only the first photo's reference is kept; the
                                                    // adapter builds the image URL from it.
                                                    photo_ref = imgArrOb.get(0).getAsJsonObject().get("photo_reference").getAsString();

                                                    // getAsString on these numbers gives their decimal
                                                    // text, which is parsed back to double below.
                                                    latitude = locationObj.get("lat").getAsString();
                                                    longitude = locationObj.get("lng").getAsString();

                                                    // rating, name and vicinity are optional and become
                                                    // null, but place_id is read without a has() check.
                                                    if (resultsNearBy.has("rating")) {
                                                        rating = resultsNearBy.get("rating").getAsString();
                                                    } else {
                                                        rating = null;
                                                    }
                                                    if (resultsNearBy.has("name")) {
                                                        name = resultsNearBy.get("name").getAsString();
                                                    } else {
                                                        name = null;
                                                    }
                                                    // place_id is a field, so after the loop it holds
                                                    // the id of the last place kept.
                                                    place_id = resultsNearBy.get("place_id").getAsString();

                                                    if (resultsNearBy.has("vicinity")) {
                                                        vicinity = resultsNearBy.get("vicinity").getAsString();
                                                    } else {
                                                        vicinity = null;
                                                    }

                                                    // Example: the lat text "21.0285" and the lng text
                                                    // "105.8542" give LatLng(21.0285, 105.8542); the
                                                    // same parsed values go into the model below.
                                                    LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                                    MarkerOptions markerOptions = new MarkerOptions();
                                                    // The marker is titled with the vicinity (address),
                                                    // not the name.
                                                    markerOptions.title(vicinity);
                                                    markerOptions.position(latLng);
                                                    // Markers are only added, never removed, so markers
                                                    // from every search stay on the map.
                                                    mMap.addMarker(markerOptions);

                                                    // The RecyclerView has no layout manager until the
                                                    // first place with photos is kept; each kept place
                                                    // replaces it with a new vertical one.
                                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActionNearByViewActivity.this, LinearLayoutManager.VERTICAL, false);
                                                    mRecyclerView.setLayoutManager(linearLayoutManager);

                                                    // Argument order is name, vicinity, rating, photo
                                                    // reference, place id, latitude, longitude; name,
                                                    // vicinity and rating may be null here.
                                                    ActionNearByViewModel listNearByViewModel = new ActionNearByViewModel(name, vicinity, rating,
                                                            photo_ref, place_id, Double.parseDouble(latitude), Double.parseDouble(longitude));
                                                    // Adding to the shared list is all the adapter
                                                    // needs; the row appears when notifyDataSetChanged
                                                    // runs after the loop.
                                                    mActionNearByViewModels.add(listNearByViewModel);

                                                    // Requests phone and address per kept place and
                                                    // stores the phone number in that place's model.
                                                    Call<JsonElement> callPhoneNum = Retrofit2NearByPlaces.getApiInterface().getPhoneNum(
                                                            place_id,
                                                            "international_phone_number,formatted_address",
                                                            "YOUR_GOOGLE_MAPS_API_KEY");
                                                    // Sent before later results are parsed, so several
                                                    // detail requests can be in flight at once; each
                                                    // callback holds its own model rather than reading
                                                    // the place_id field.
                                                    callPhoneNum.enqueue(new retrofit2.Callback<JsonElement>() {
                                                        @Override
                                                        public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                                                            // A non-2xx response has a null body, and a body
                                                            // without "result" also gives null; both leave the
                                                            // phone number unset.
                                                            JsonObject result = response.body() == null ? null : response.body().getAsJsonObject().getAsJsonObject("result");
                                                            // Both international_phone_number and
                                                            // formatted_address are requested, but only the
                                                            // phone number is read from the reply.
                                                            if (result != null && result.has("international_phone_number")) {
                                                                // No notifyDataSetChanged follows, so the list is
                                                                // not refreshed from this callback.
                                                                listNearByViewModel.setPhone_num(result.get("international_phone_number").getAsString());
                                                            }
                                                        }

                                                        // A failed detail request leaves the phone number
                                                        // unset and shows nothing.
                                                        @Override
                                                        public void onFailure(Call<JsonElement> call, Throwable t) {

                                                        }
                                                    });
                                                }
                                            }
                                            // One notify after the loop covers every row added.
                                            listNearByViewAdapter.notifyDataSetChanged();
                                            // Hidden only once a row was added; results that all
                                            // lack photos leave it shown.
                                            tvNodata.setVisibility(mActionNearByViewModels.isEmpty() ? View.VISIBLE : View.GONE);
                                        }
                                    }

                                    // A failed search, for example with no network, leaves the
                                    // list, the markers and tvNodata unchanged.
                                    @Override
                                    public void onFailure(Call<JsonElement> call, Throwable t) {

                                    }
                                });
                            }
                        }
                    }

            );

        }
    }

}
