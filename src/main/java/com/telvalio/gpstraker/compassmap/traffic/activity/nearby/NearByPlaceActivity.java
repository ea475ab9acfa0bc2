/*
 * Shows a screen of nearby-place categories and turns each tap into a launch of
 * ActionNearByViewActivity that carries one fixed category key. onCreate inflates the layout, then
 * calls initView to look up the views, initControl to register this activity as the click
 * listener, and clickImageView to add press animations to the eight category icons, and finally
 * passes this activity to ShowInterUtils.showInter. That order is required, because initControl
 * and clickImageView dereference fields that only initView fills, so running them earlier would
 * throw a NullPointerException. All click routing goes through the single onClick switch on view
 * id. The only state shared between clicks is the intent field, which each category case
 * overwrites before use.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.nearby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.applovi.sdk.util.ShowInterUtils;
import com.telvalio.gpstraker.compassmap.traffic.BaseActivityAll;
import com.telvalio.gpstraker.compassmap.traffic.R;
import com.telvalio.gpstraker.compassmap.traffic.utils.CustomTextView;

/**
 * Lists nearby-place categories; tapping an entry opens ActionNearByViewActivity with that
 * category's key in the "type" extra, and the back icon closes this screen.
 */
public class NearByPlaceActivity extends BaseActivityAll implements View.OnClickListener {

    /**
     * The back icon is the only one of these views registered with onClick. The other eight only
     * get touch listeners in clickImageView, which play or clear an animation and trigger no
     * navigation.
     */
    private ImageView ivBackNearbyPlace,
            ivCafe,
            ivHotels,
            ivGym,
            ivSchool,
            ivPolice,
            ivAtm,
            ivBus,
            ivHospital;

    /**
     * Each of the eight rows is registered in initControl and mapped in onClick to its own key.
     * For example, rl_hotel maps to "lodging" and rl_bus maps to "bus_station".
     */
    private RelativeLayout rlCafe, rlHotels, rlGym, rlSchool, rlPolice, rlAtm, rlBus, rlHospital;

    /**
     * Each category case overwrites this field and reads it only inside the same case, so no value
     * carries from one tap to the next. The back case never touches it.
     */
    private  Intent intent;

    /**
     * There are 21 text entries here, and each one has a matching case in onClick. Adding an entry
     * needs a field here, a lookup in initView, a listener in initControl and a case with its key
     * in onClick.
     */
    private CustomTextView tvZoo, tvMovies, tvParks, tvLibraries, tvNightlife, tvArt, tvMuseums, tvBanks, tvPost,
            tvSpa, tvCarRental, tvCarWash, tvSalon, tvDoctor, tvConvenience, tvElectronics, tvBook, tvBakery, tvFurniture,
            tvCarDealer, tvClothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Activity base implementation has to run before anything else in onCreate.
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call in initView, or every lookup
        // returns null.
        setContentView(R.layout.activity_nearby_places);
        initView();
        // Listeners can only be attached after initView has filled the fields.
        initControl();
        clickImageView();
        // This runs after all listeners are attached, so the screen is fully wired whenever this
        // call returns.
        ShowInterUtils.showInter(this);
    }

    /**
     * Each id has to exist in activity_nearby_places. A missing id leaves its field null, and the
     * first setOnClickListener or setOnTouchListener call on that field then fails. Field names
     * and ids do not follow one pattern, for example ivGym uses iv_gyms and tvBanks uses tv_bank,
     * so check the id itself when editing.
     */
    private void initView() {
        ivBackNearbyPlace = findViewById(R.id.iv_back_nearby);

        rlCafe = findViewById(R.id.rl_cafe);
        rlHotels = findViewById(R.id.rl_hotel);
        rlGym = findViewById(R.id.rl_gym);
        rlSchool = findViewById(R.id.rl_school);
        rlPolice = findViewById(R.id.rl_police);
        rlAtm = findViewById(R.id.rl_atm);
        rlBus = findViewById(R.id.rl_bus);
        rlHospital = findViewById(R.id.rl_hospital);

        ivCafe = findViewById(R.id.iv_cafe);
        ivHotels = findViewById(R.id.iv_hotel);
        ivGym = findViewById(R.id.iv_gyms);
        ivSchool = findViewById(R.id.iv_school);
        ivPolice = findViewById(R.id.iv_police);
        ivAtm = findViewById(R.id.iv_atm);
        ivBus = findViewById(R.id.iv_bus);
        ivHospital = findViewById(R.id.iv_hospital);

        tvZoo = findViewById(R.id.tv_zoo);
        tvMovies = findViewById(R.id.tv_movies);
        tvParks = findViewById(R.id.tv_parks);
        tvLibraries = findViewById(R.id.tv_libraries);
        tvNightlife = findViewById(R.id.tv_nightlife);
        tvArt = findViewById(R.id.tv_art);
        tvMuseums = findViewById(R.id.tv_museums);
        tvBanks = findViewById(R.id.tv_bank);
        tvPost = findViewById(R.id.tv_post);
        tvSpa = findViewById(R.id.tv_spa);
        tvCarRental = findViewById(R.id.tv_car_rental);
        tvCarWash = findViewById(R.id.tv_car_wash);
        tvSalon = findViewById(R.id.tv_salon);
        tvDoctor = findViewById(R.id.tv_doctor);
        tvConvenience = findViewById(R.id.tv_convenience_store);
        tvElectronics = findViewById(R.id.tv_electronics_store);
        tvBook = findViewById(R.id.tv_book_store);
        tvBakery = findViewById(R.id.tv_bakery);
        tvFurniture = findViewById(R.id.tv_furniture_store);
        tvCarDealer = findViewById(R.id.tv_car_dealer);
        tvClothing = findViewById(R.id.tv_clothing_store);

    }

    /**
     * All 30 views, the 8 rows, the back icon and the 21 text entries, share this one listener,
     * and onClick tells them apart by id. A view registered here whose id has no case in onClick
     * would simply do nothing when tapped.
     */
    private void initControl() {
        rlCafe.setOnClickListener(this);
        rlHotels.setOnClickListener(this);
        rlGym.setOnClickListener(this);
        rlSchool.setOnClickListener(this);
        rlPolice.setOnClickListener(this);
        rlAtm.setOnClickListener(this);
        rlBus.setOnClickListener(this);
        rlHospital.setOnClickListener(this);

        // The back icon goes through the same onClick, where its case calls finish() instead of
        // starting an activity.
        ivBackNearbyPlace.setOnClickListener(this);

        // The text entries are registered in the same order they were looked up in initView. The
        // order has no effect on behaviour.
        tvZoo.setOnClickListener(this);
        tvMovies.setOnClickListener(this);
        tvParks.setOnClickListener(this);
        tvLibraries.setOnClickListener(this);
        tvNightlife.setOnClickListener(this);
        tvArt.setOnClickListener(this);
        tvMuseums.setOnClickListener(this);
        tvBanks.setOnClickListener(this);
        tvPost.setOnClickListener(this);
        tvSpa.setOnClickListener(this);
        tvCarRental.setOnClickListener(this);
        tvCarWash.setOnClickListener(this);
        tvSalon.setOnClickListener(this);
        tvDoctor.setOnClickListener(this);
        tvConvenience.setOnClickListener(this);
        tvElectronics.setOnClickListener(this);
        tvBook.setOnClickListener(this);
        tvBakery.setOnClickListener(this);
        tvFurniture.setOnClickListener(this);
        tvCarDealer.setOnClickListener(this);
        tvClothing.setOnClickListener(this);
    }

    /**
     * The lint suppression covers touch listeners that never call performClick. Because each
     * listener returns false, normal click handling on the view still runs after the touch
     * handler.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void clickImageView() {
        // The animation is loaded once and the same instance is reused by all eight icon listeners
        // below.
        final Animation animShake = AnimationUtils.loadAnimation(this, R.anim.anim_click_image_nearby);
        ivCafe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only press and release are handled. Other actions, such as a finger moving,
                // match no case and leave any running animation as it is.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The animation plays while the finger is down, and release clears it.
                        ivCafe.startAnimation(animShake);
                        break;
                    case MotionEvent.ACTION_UP:
                        ivCafe.clearAnimation();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // processing continues after the animation starts.
                return false;
            }
        });
        // Same press-and-release pattern as the cafe icon, applied to the hotel icon and the
        // shared animation.
        ivHotels.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivHotels.startAnimation(animShake);
                        break;
                    case MotionEvent.ACTION_UP:
                        ivHotels.clearAnimation();
                        break;
                }
                return false;
            }
        });
        ivGym.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivGym.startAnimation(animShake);
                        break;
                    case MotionEvent.ACTION_UP:
                        ivGym.clearAnimation();
                        break;
                }
                return false;
            }
        });
        ivSchool.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivSchool.startAnimation(animShake);
                        break;
                    case MotionEvent.ACTION_UP:
                        ivSchool.clearAnimation();
                        break;
                }
                return false;
            }
        });
        // The police, ATM, bus and hospital icons repeat the same pattern. Each handler animates
        // only its own icon, while the Animation object is shared by all.
        ivPolice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivPolice.startAnimation(animShake);
                        break;
                    case MotionEvent.ACTION_UP:
                        ivPolice.clearAnimation();
                        break;
                }
                return false;
            }
        });
        ivAtm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivAtm.startAnimation(animShake);
                        break;
                    case MotionEvent.ACTION_UP:
                        ivAtm.clearAnimation();
                        break;
                }
                return false;
            }
        });
        ivBus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivBus.startAnimation(animShake);
                        break;
                    case MotionEvent.ACTION_UP:
                        ivBus.clearAnimation();
                        break;
                }
                return false;
            }
        });
        ivHospital.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ivHospital.startAnimation(animShake);
                        break;
                    case MotionEvent.ACTION_UP:
                        ivHospital.clearAnimation();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Each category case starts ActionNearByViewActivity with a single string extra under the key
     * "type", and the finish() case handles the back icon; an id with no case is ignored.
     */
    @Override
    public void onClick(View v) {
            // The view id selects the case, and since ids are unique the order of cases does not
            // matter.
            switch (v.getId()) {
                case R.id.tv_zoo:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    // The key "type" and its value have to match what ActionNearByViewActivity
                    // reads; the value is written out by hand in each case and is not built from
                    // the view id.
                    intent.putExtra("type", "zoo");
                    startActivity(intent);
                    break;
                // The shown label and the key sent can differ: the movies entry sends
                // "movie_theater", and nightlife below sends "night_club".
                case R.id.tv_movies:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "movie_theater");
                    startActivity(intent);
                    break;
                case R.id.tv_parks:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "park");
                    startActivity(intent);
                    break;
                case R.id.tv_libraries:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "library");
                    startActivity(intent);
                    break;
                case R.id.tv_nightlife:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "night_club");
                    startActivity(intent);
                    break;
                case R.id.tv_art:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "art_gallery");
                    startActivity(intent);
                    break;
                case R.id.tv_museums:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "museum");
                    startActivity(intent);
                    break;
                case R.id.tv_post:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "post_office");
                    startActivity(intent);
                    break;
                case R.id.tv_spa:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "spa");
                    startActivity(intent);
                    break;
                case R.id.tv_car_rental:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "car_rental");
                    startActivity(intent);
                    break;
                case R.id.tv_car_wash:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "car_wash");
                    startActivity(intent);
                    break;
                case R.id.tv_salon:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    // The salon entry sends "beauty_salon", not "salon", so the key cannot be
                    // derived from the view id.
                    intent.putExtra("type", "beauty_salon");
                    startActivity(intent);
                    break;
                case R.id.tv_doctor:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "doctor");
                    startActivity(intent);
                    break;
                case R.id.tv_convenience_store:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "convenience_store");
                    startActivity(intent);
                    break;
                case R.id.tv_electronics_store:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "electronics_store");
                    startActivity(intent);
                    break;
                case R.id.tv_book_store:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "book_store");
                    startActivity(intent);
                    break;
                case R.id.tv_bakery:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "bakery");
                    startActivity(intent);
                    break;
                // Bank is handled after bakery even though it was registered earlier, which is
                // harmless because each id matches exactly one case.
                case R.id.tv_bank:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "bank");
                    startActivity(intent);
                    break;
                case R.id.tv_furniture_store:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "furniture_store");
                    startActivity(intent);
                    break;
                case R.id.tv_car_dealer:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "car_dealer");
                    startActivity(intent);
                    break;
                case R.id.tv_clothing_store:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "clothing_store");
                    startActivity(intent);
                    break;
                // Back closes this screen without building an intent. Whatever the intent field
                // holds from an earlier tap is left unused.
                case R.id.iv_back_nearby:
                    finish();
                    break;

                // The eight row cases use the same launch pattern as the text entries, with keys
                // that are again written by hand.
                case R.id.rl_cafe:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "cafe");
                    startActivity(intent);
                    break;
                case R.id.rl_hotel:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    // The hotel row sends "lodging", not "hotel", so a tap on rl_hotel opens
                    // ActionNearByViewActivity with "type" set to "lodging".
                    intent.putExtra("type", "lodging");
                    startActivity(intent);
                    break;
                case R.id.rl_gym:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "gym");
                    startActivity(intent);
                    break;
                case R.id.rl_school:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "school");
                    startActivity(intent);
                    break;
                case R.id.rl_police:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "police");
                    startActivity(intent);
                    break;
                case R.id.rl_atm:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    intent.putExtra("type", "atm");
                    startActivity(intent);
                    break;
                case R.id.rl_bus:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    // The bus row sends "bus_station", matching neither the field name nor the id
                    // rl_bus.
                    intent.putExtra("type", "bus_station");
                    startActivity(intent);
                    break;
                case R.id.rl_hospital:
                    intent = new Intent(NearByPlaceActivity.this, ActionNearByViewActivity.class);
                    // This is the last mapped id. Any other id that reaches onClick falls out of
                    // the switch with no action.
                    intent.putExtra("type", "hospital");
                    startActivity(intent);
                    break;
            }


    }
}
