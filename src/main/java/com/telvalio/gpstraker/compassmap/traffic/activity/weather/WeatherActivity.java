/*
 * Shows the current weather for the device's location, fetched from OpenWeatherMap. On start, and
 * on a tap of the refresh button, the code checks GPS and network. It then builds a ServiceAll for
 * the location and runs a LoadData task on the thread-pool executor. Only the newest task is kept,
 * and any earlier one is cancelled first. In the background the task resolves a place name through
 * LocationUtils and downloads the JSON. On the main thread it parses the JSON with Gson into
 * WeatherModel and fills the text views with converted units. The back button leaves the screen
 * only after a rated flag is stored in shared preferences; until then it shows a rating dialog.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.weather;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovi.sdk.util.ShowInterUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.telvalio.gpstraker.compassmap.traffic.BaseActivityAll;
import com.telvalio.gpstraker.compassmap.traffic.R;
import com.telvalio.gpstraker.compassmap.traffic.dialog.DialogCheckInternet;
import com.telvalio.gpstraker.compassmap.traffic.dialog.DialogRateApp;
import com.telvalio.gpstraker.compassmap.traffic.model.WeatherModel;
import com.telvalio.gpstraker.compassmap.traffic.service.ServiceAll;
import com.telvalio.gpstraker.compassmap.traffic.utils.LocationUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherActivity extends BaseActivityAll implements View.OnClickListener {
    private LocationUtils mLocationUtils;
    private ServiceAll serviceAll;
    /**
     * Written by LoadData on its background thread and read in onPostExecute on the main thread.
     */
    private String place;
    private WeatherModel mWeatherModel;
    private boolean checkNetworkEnabled;
    private boolean checkGpsEnabled;
    /**
     * Set to true on a refresh tap and set back to false by checkUpdate(true).
     */
    private boolean clickUpdate;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvDateLocal;
    private TextView tvTemp;
    private TextView tvWind;
    private TextView tvDir;
    private TextView tvHumidity;
    private TextView tvPressure;
    private TextView tvVisibility;
    private TextView tvSunrise;
    private TextView tvSunset;
    private ImageView ivUpdate;
    private ImageView ivBackWeather;
    private static final String API_WEATHER_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
    /**
     * Newest weather task. A task cancelled with cancel(true) gets onCancelled instead of
     * onPostExecute, so an older request cannot overwrite newer views.
     */
    private LoadData mLoadData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        initView();
        initData();
        // Runs after initData, so the first load attempt happens before this prompt is answered.
        // After a grant, the refresh button loads again.
        checkSelfPermission();
    }

    public void initView() {
        ShowInterUtils.showInter(this);
        tvName = findViewById(R.id.tv_weather_city);
        tvDate = findViewById(R.id.tv_weather_date);
        tvDateLocal = findViewById(R.id.tv_weather_date_local);
        tvTemp = findViewById(R.id.tv_weather_temp);
        tvWind = findViewById(R.id.tv_wind);
        tvDir = findViewById(R.id.tv_weather_dir);
        tvHumidity = findViewById(R.id.tv_weather_humidity);
        tvPressure = findViewById(R.id.tv_weather_pressure);
        tvVisibility = findViewById(R.id.tv_weather_visibility);
        tvSunrise = findViewById(R.id.tv_weather_sunrise);
        tvSunset = findViewById(R.id.tv_weather_sunset);
        ivUpdate = findViewById(R.id.iv_weather_update);
        ivUpdate.setOnClickListener(this);
        ivBackWeather = findViewById(R.id.iv_weather_back);
        ivBackWeather.setOnClickListener(this);
    }

    public void checkSelfPermission() {
        // Runtime permission prompts exist only from API 23 (M); earlier versions grant at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is not handled in this class.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    /**
     * Loads only when the GPS provider is enabled and a network is connected. Otherwise serviceAll
     * stays null and the views keep their layout text; without a network the no-internet dialog shows.
     */
    private void initData() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        checkGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network.
        checkNetworkEnabled = netInfo != null && netInfo.isConnected();
        if (checkGpsEnabled && checkNetworkEnabled) {
            mLocationUtils = new LocationUtils(this);
            serviceAll = new ServiceAll(this);
            if (mLoadData != null) {
                mLoadData.cancel(true);
            }
            // With no location yet, no task starts and the views keep their layout text.
            if (serviceAll.getLocation() != null) {
                mLoadData = new LoadData(serviceAll.getLocation());
                mLoadData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (!checkNetworkEnabled) {
            new DialogCheckInternet(this).show();
        }
    }

    /**
     * Coordinates are joined with Double.toString. For latitude 48.85 and longitude 2.35 the query
     * is ...weather?lat=48.85&lon=2.35&APPID= followed by the key. There is no units parameter, so
     * the service's default units arrive, and onPostExecute converts them.
     */
    public static String QUERY(double latitude, double longitude) {

        return "http://api.openweathermap.org/data/2.5/weather?lat=" + latitude + "&"
                + "lon=" + longitude + "&APPID=" + API_WEATHER_KEY;
    }

    /**
     * Does nothing when update is false. The old ServiceAll's location updates are stopped before
     * it is replaced, so two instances never keep updating.
     */
    public void checkUpdate(boolean update) {
        if (update) {
            if (clickUpdate) {
                clickUpdate = false;
            }
            mLocationUtils = new LocationUtils(this);
            if (serviceAll != null) {
                serviceAll.stopLocationUpdates();
            }
            serviceAll = new ServiceAll(this);
            if (mLoadData != null) {
                mLoadData.cancel(true);
            }
            if (serviceAll.getLocation() != null) {
                mLoadData = new LoadData(serviceAll.getLocation());
                mLoadData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_weather_back:
                finish();
                break;

            case R.id.iv_weather_update:
                clickUpdate = true;
                try {
                    // serviceAll is null when initData skipped loading; initData then checks GPS
                    // and network again.
                    if (serviceAll == null) {
                        initData();
                    } else if (serviceAll.getLocation() != null) {
                        checkUpdate(true);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The rated flag defaults to false, so the dialog shows until it is stored as true. The
        // iv_weather_back button calls finish directly and skips this check.
        SharedPreferences settings = getSharedPreferences(LocationUtils.FILE_NAME_SHARE, MODE_PRIVATE);
        boolean isRateApp = settings.getBoolean(LocationUtils.RATED_IN_STORE, false);
        if (!isRateApp) {
            DialogRateApp dialogRateApp = new DialogRateApp(this);
            dialogRateApp.show();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates so ServiceAll does not keep running after the screen is gone.
        if (serviceAll != null) {
            serviceAll.stopLocationUpdates();
        }
    }

    /**
     * A non-static inner class: it reads mLocationUtils and writes place and mWeatherModel of the
     * enclosing activity.
     */
    public class LoadData extends AsyncTask<Void, Void, String> {
        private Location location;

        public LoadData(Location mCurrentLocation) {
            this.location = mCurrentLocation;
        }


        @Override
        protected String doInBackground(Void... voids) {
            // The location is captured when the task is built, so a later fix does not change a
            // running request.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            place = mLocationUtils.getLocationNameWeather(latLng);
            // Stays empty if the connection or read fails, because the catch below only logs and
            // the method returns what was read so far.
            String getJSON = "";
            URL mQueryURL = null;
            HttpURLConnection urlConnection = null;
            try {
                mQueryURL = new URL(QUERY(location.getLatitude(), location.getLongitude()));
                urlConnection = (HttpURLConnection) mQueryURL.openConnection();
                // Read timeout is 6000 ms, which is 6 seconds of waiting for data.
                urlConnection.setReadTimeout(6000);
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String aux;
                // readLine drops line breaks. The joined text is still valid JSON, since
                // whitespace between JSON tokens is insignificant.
                while ((aux = bufferedReader.readLine()) != null) {
                    getJSON += aux;
                }
                bufferedReader.close();
                inputStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // The connection is released in finally, so it is freed on both success and
                    // failure.
                    urlConnection.disconnect();
                }
            }
            return getJSON;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            try {
                Gson mGs = new Gson();
                // Gson returns null for an empty string, so a failed download skips every view
                // update. Malformed JSON throws JsonSyntaxException into the catch below.
                mWeatherModel = mGs.fromJson(json, WeatherModel.class);
                if (mWeatherModel != null) {
                    // Day of week, day, month, year, 24-hour time and time zone name, in English,
                    // for the moment the data arrived.
                    SimpleDateFormat updateDate = new SimpleDateFormat("E, dd MMM yyyy HH:mm z", Locale.ENGLISH);
                    String updateString = updateDate.format(new Date());
                    tvDate.setText(updateString);
                    tvDateLocal.setText("Updated: "+updateString+" Local time");
                    tvName.setText(place);
                    if (mWeatherModel.wind != null) {
                        tvDir.setText(" " + (int) mWeatherModel.wind.deg + "°");
                    }
                    if (mWeatherModel.main != null) {
                        tvHumidity.setText(" " + mWeatherModel.main.humidity + "%");
                    }
                    if (mWeatherModel.sys != null) {
                        SimpleDateFormat sD = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        // sunrise and sunset come in Unix seconds. The 1000L factor makes the
                        // product a long, so 3600 s becomes 3,600,000 ms without int overflow. The
                        // hh:mm a pattern prints a 12-hour clock in the device time zone.
                        String sunriseStrings = sD.format(new Date(mWeatherModel.sys.sunrise * 1000L));
                        tvSunrise.setText(" " + sunriseStrings);
                        String sunsetStrings = sD.format(new Date(mWeatherModel.sys.sunset * 1000L));
                        tvSunset.setText(" " + sunsetStrings);
                    }
                    if (mWeatherModel.main != null) {
                        // Temperature arrives in Kelvin
                        tvTemp.setText(String.format(Locale.US, "%d°", Math.round(mWeatherModel.main.temp - 273.15)) + "c");
                        // Multiplying by 3.6 turns m/s into km/h, so 5 m/s shows as 18.0 km/h.
                        tvWind.setText(LocationUtils.getTextString("", String.format(Locale.US, "%.1f km/h", mWeatherModel.wind.speed * 3.6)));
                        // Two decimals are always printed, so a pressure of 1013 shows as "1013.00
                        // mb".
                        tvPressure.setText(LocationUtils.getTextString("", String.format(Locale.US, "%.2f mb", mWeatherModel.main.pressure)));
                        // Visibility arrives in metres and is shown raw and divided by 1000, so
                        // 10000 becomes "10000  (10.00 km)".
                        tvVisibility.setText(LocationUtils.getTextString("", String.format(Locale.US, "%.0f  (%.2f km)", mWeatherModel.visibility, mWeatherModel.visibility / 1000.0F)));
                    }
                }
            } catch (Exception e) {
                // A parse or view error is only logged, and views already set keep their new text.
                e.printStackTrace();
            }

        }
    }

}
