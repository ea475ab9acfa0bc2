package com.telvalio.gpstraker.compassmap.traffic;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. The screens use the support fragment manager, onSupportNavigateUp and
 * GoogleApiClient's enableAutoManage, all of which need an AppCompatActivity.
 */
public class BaseActivityAll extends AppCompatActivity {
}
