/*
 * Lets the user enter a start and a destination and opens a Google Maps directions page for them.
 * The destination field gets place suggestions from RouteFinderAdapter, which uses a Places
 * GeoData client. The client is handed to the adapter when it connects and cleared when the
 * connection fails. Tapping the find button with a non-empty destination launches the maps intent
 * and then a speech recognizer. The first recognized phrase is written into both fields before the
 * screen closes through onBackPressed.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.route;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.applovi.sdk.util.ShowInterUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.telvalio.gpstraker.compassmap.traffic.BaseActivityAll;
import com.telvalio.gpstraker.compassmap.traffic.R;

import java.util.ArrayList;

public class RouteFinderActivity extends BaseActivityAll implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, View.OnClickListener {
    private GoogleMap mGoogleMap;
    public static final String TITLE = "title";
    public static final String DESCRIBE = "describe";
    private AutoCompleteTextView tvTo;
    private TextView tvFrom;
    private String tvFromValue;
    private String edtToValue;
    private ImageView ivRoute;
    private ImageView ivBackFinder;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private RouteFinderAdapter mRouteFinderAdapter;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Both corners are (0,0); these bounds only go to the RouteFinderAdapter constructor in
     * initView.
     */
    private static final LatLngBounds AUTOCOMPLETE_BOUNDS = new LatLngBounds(
            new LatLng(0, 0), new LatLng(0, 0));
    /**
     * Client id for enableAutoManage; each auto-managed client on one activity needs its own id.
     */
    private static final int GOOGLE_API_CLIENT_ID = 0;
    private Location location;
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped suggestion is looked up by its placeId through the same client the
            // adapter uses.
            final RouteFinderAdapter.PlaceAutocomplete item = mRouteFinderAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_finder);
        initView();
    }

    private void initView() {
        ShowInterUtils.showInter(this);
        RouteFinderFragment routeFinderFragment = new RouteFinderFragment();
        // The class name doubles as the fragment tag, so the fragment can be found again with
        // findFragmentByTag.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_map, routeFinderFragment,
                RouteFinderFragment.class.getName()).commit();
        // enableAutoManage ties connect and disconnect to this activity's lifecycle and reports
        // unresolved failures to onConnectionFailed here.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .enableAutoManage(this, GOOGLE_API_CLIENT_ID, this)
                .addConnectionCallbacks(this)
                .build();
        // The adapter starts without a client and gets one only in onConnected.
        mRouteFinderAdapter = new RouteFinderAdapter(this, android.R.layout.simple_list_item_1,
                AUTOCOMPLETE_BOUNDS, null);
        tvTo = findViewById(R.id.edt_finder_end);
        tvTo.setSelected(true);
        tvTo.setAdapter(mRouteFinderAdapter);
        tvTo.setOnItemClickListener(mAutocompleteClickListener);
        tvFrom = findViewById(R.id.tv_finder_start);
        tvFrom.setSelected(true);
        ivRoute = findViewById(R.id.btn_finder_find);
        ivBackFinder = findViewById(R.id.iv_finder_back);
        ivBackFinder.setOnClickListener(this);
        ivRoute.setOnClickListener(this);
    }


    /**
     * Does nothing but show a toast while the destination is empty. Otherwise the maps intent is
     * launched before the speech request, and the screen stays open until onActivityResult gets a
     * recognized phrase.
     */
    public void openDialog() {
        String destination = tvTo.getText().toString();
        if (destination.isEmpty()) {
            Toast.makeText(this, "Please enter destination address!", Toast.LENGTH_SHORT).show();
        } else {
            openDirections();
            startSpeechRecognition();
        }
    }


    public void startSpeechRecognition() {
        Intent mIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // TITLE and DESCRIBE are this class's own keys, carrying the start and destination text
        // along with the request.
        mIntent.putExtra(TITLE, tvFrom.getText().toString());
        mIntent.putExtra(DESCRIBE, tvTo.getText().toString());
        try {
            // onActivityResult does not check this code, so any result carrying EXTRA_RESULTS is
            // handled. The catch covers ActivityNotFoundException when no recognizer is installed.
            startActivityForResult(mIntent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recognizer can return null data, and the early return leaves both fields
        // unchanged.
        ArrayList<String> results = data == null ? null
                : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (results == null || results.isEmpty()) {
            return;
        }
        // Only the first phrase is used, and the same text goes to the start and destination
        // fields.
        tvFromValue = results.get(0);
        tvFrom.setText(tvFromValue);
        edtToValue = results.get(0);
        tvTo.setText(edtToValue);
        onBackPressed();
    }

    private void openDirections() {
        tvFromValue = tvFrom.getText().toString();
        edtToValue = tvTo.getText().toString();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "&saddr=" + Uri.encode(tvFromValue) + "&daddr=" + Uri.encode(edtToValue))));
    }

    public void myLocation(String locations) {
        // Concatenating with an empty string shows a null argument as the text "null".
        tvFrom.setText("" + locations);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up navigation as handled after it acts like back.
        onBackPressed();
        return true;
    }


    @Override
    public void onConnected(Bundle bundle) {
        mRouteFinderAdapter.setGoogleApiClient(mGoogleApiClient);

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Clearing the client means the adapter has no client to query after a failed connection.
        mRouteFinderAdapter.setGoogleApiClient(null);

    }

    @Override
    public void onClick(View view) {
        // Other view ids fall through with no action.
        switch (view.getId()) {
            case R.id.btn_finder_find:
                openDialog();
                break;
            case R.id.iv_finder_back:
                finish();
                break;
        }

    }
}
