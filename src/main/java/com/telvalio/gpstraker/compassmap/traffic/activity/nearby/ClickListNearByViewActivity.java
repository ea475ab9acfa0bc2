/*
 * Shows the details of one nearby place whose rating, name, coordinates, phone number, address and
 * place_id arrive as extras on the launching Intent. onCreate reads those extras into the fields
 * and views, then starts an asynchronous Retrofit request for the place's photos. Each
 * photo_reference returned feeds a horizontal image list. The map fragment is found or created
 * first, and the map is then requested asynchronously; once ready, it gets a marker at the extras'
 * coordinates. Taps on the direction button, the back icon and the phone text open Google Maps
 * navigation, close the screen or copy the number.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.nearby;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.applovi.sdk.util.ShowInterUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as both the map-ready callback and the click listener for the three clickable views
 * registered in onCreate.
 */
public class ClickListNearByViewActivity extends BaseActivityAll implements OnMapReadyCallback, View.OnClickListener {

    private FragmentManager mFragmentManager;
    private SupportMapFragment mSupportMapFragment;
    private double latitude;
    private double longitude;
    private RatingBar ratingBar;
    /**
     * Stays null when the Intent has no "ratingPlace" extra, which getData turns into zero stars.
     */
    private String rating = null;
    private String name;
    private TextView tvPhoneNum;
    private TextView tvAddress;
    private List<ActionNearByViewModel> mActionNearByViewModels;
    private GoogleMap mMap;
    private Button btnDirect;
    private String phone_num;
    private String address;
    private String place_id;
    private RecyclerView recyclerView;
    /**
     * Holds photo_reference strings rather than full image URLs; the response handler appends to
     * it and hands it to the image adapter.
     */
    private List<String> listUrl;
    private ClickListNearByViewImageAdapter clickListNearByViewImageAdapter;
    private ImageView ivBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_click_list_nearby_view);
        tvPhoneNum = findViewById(R.id.tv_places_phone);
        tvPhoneNum.setOnClickListener(this);
        tvAddress = findViewById(R.id.tv_places_address);
        ratingBar = findViewById(R.id.rating);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        mActionNearByViewModels = new ArrayList<>();
        btnDirect = findViewById(R.id.btn_direction);
        btnDirect.setOnClickListener(this);
        // Read before getData runs, because the photo request in getData sends this id.
        place_id = getIntent().getStringExtra("place_id");
        listUrl = new ArrayList<>();
        recyclerView = findViewById(R.id.rcv_image);
        recyclerView.setAdapter(clickListNearByViewImageAdapter);
        // getData must come before the map calls so latitude, longitude and name are set by the
        // time onMapReady places the marker.
        getData();
        setUpMapIfNeeded();
        // mSupportMapFragment is only assigned inside setUpMapIfNeeded, so this call has to follow
        // it.
        mSupportMapFragment.getMapAsync(this);

        ShowInterUtils.showInter(this);


    }

    /**
     * setMyLocationEnabled needs location permission at runtime and throws SecurityException
     * without it, so the location layer is turned on only when fine or coarse is held. The
     * suppression only silences the lint check.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(name));
        // Centers on the place itself at zoom 12, not on the user's position.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12.0f));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }


    }


    /**
     * mMap is only set in onMapReady, so on the onCreate path this always runs. It reuses a
     * fragment already attached to R.id.map, for example one restored after recreation, and
     * otherwise creates one and commits it into that container.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mFragmentManager = getSupportFragmentManager();
            mSupportMapFragment = (SupportMapFragment) mFragmentManager.findFragmentById(R.id.map);
            if (mSupportMapFragment == null) {
                mSupportMapFragment = SupportMapFragment.newInstance();
                mFragmentManager.beginTransaction().replace(R.id.map, mSupportMapFragment).commit();
            }
        }
    }

    /**
     * Fills the views synchronously from the extras and then queues the photo request; views
     * change again only when the response arrives.
     */
    void getData() {
        rating = getIntent().getStringExtra("ratingPlace");
        if (rating == null) {
            ratingBar.setRating(0);
        } else {
            ratingBar.setRating(Float.parseFloat(rating));
        }
        // Missing coordinate extras default to 0.0, which puts the marker at latitude 0, longitude
        // 0.
        latitude = getIntent().getDoubleExtra("lat", 0.0);
        longitude = getIntent().getDoubleExtra("long", 0.0);
        name = getIntent().getStringExtra("namePlace");
        phone_num = getIntent().getStringExtra("phoneNum");
        address = getIntent().getStringExtra("address");
        // String concatenation turns a missing phone or address extra into the text "null".
        tvPhoneNum.setText("Phone Number: \n" + phone_num);
        tvAddress.setText("Address: " + address);

        // Asks the nearby-places API for only the "photos" field of place_id. enqueue returns at
        // once, and Retrofit on Android delivers the callbacks on the main thread, so the handler
        // can touch views.
        Call<JsonElement> callImage = Retrofit2NearByPlaces.getApiInterface().getAllImage(place_id, "photos", "YOUR_API_KEY");
        callImage.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JsonElement jsonElement = response.body();
                // response.body() is null for unsuccessful HTTP responses, leaving the image list
                // empty.
                if (jsonElement == null) {
                    return;
                }
                // A reply without a "result" object, or without a non-empty "photos" array, adds
                // nothing.
                JsonObject jsonResultObj = jsonElement.getAsJsonObject().getAsJsonObject("result");
                if (jsonResultObj != null) {
                    JsonArray jsonArrayPhotos = jsonResultObj.getAsJsonArray("photos");
                    if (jsonArrayPhotos != null && jsonArrayPhotos.size() > 0) {
                        for (int i = 0; i < jsonArrayPhotos.size(); i++) {
                            JsonObject jsonObjectPhoto = jsonArrayPhotos.get(i).getAsJsonObject();
                            // Photo entries lacking photo_reference are skipped and do not advance
                            // the list.
                            if (jsonObjectPhoto.has("photo_reference")) {
                                String photoRef = jsonObjectPhoto.get("photo_reference").getAsString();
                                listUrl.add(photoRef);

                                // For every reference added, a new adapter over the whole list is
                                // built and attached. For example, three photos give three
                                // adapters in turn, and the last one shows all three.
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ClickListNearByViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
                                clickListNearByViewImageAdapter = new ClickListNearByViewImageAdapter(listUrl, ClickListNearByViewActivity.this);
                                recyclerView.setAdapter(clickListNearByViewImageAdapter);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                clickListNearByViewImageAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            // A network or parsing failure is ignored, so the screen keeps its text details with
            // no images.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });

    }

    /**
     * Puts the number on the clipboard as plain text under the given label and confirms with a
     * short toast.
     */
    @SuppressLint("WrongConstant")
    private void copyPhoneNumber(String labelofcopy, String phoneNumber) {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(labelofcopy, phoneNumber);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Phone number has been copied!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; other ids fall through with no action.
        switch (v.getId()) {
            case R.id.btn_direction:
                // The address goes into the navigation query unencoded, so Maps searches that free
                // text rather than the stored coordinates.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + address);

                // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Make the Intent explicit by setting the Google Maps package
                mapIntent.setPackage("com.google.android.apps.maps");

                // Attempt to start an activity that can handle the Intent
                startActivity(mapIntent);
                break;
            case R.id.iv_back:
                // Closes only this screen and returns to whichever activity started it.
                finish();
                break;
            case R.id.tv_places_phone:
                // Copies the value exactly as it came from the Intent, even if the extra was
                // absent.
                copyPhoneNumber("Phone Number", phone_num);
                break;
        }
    }
}
