/*
 * Star-rating dialog that routes the user by how many stars they tap. Any tap first records in
 * shared preferences that a rating happened, then fills the stars up to the tapped one. One to
 * four stars open an email chooser for feedback and finish the host activity, while five stars
 * open the app's store page. The dialog is dismissed in every case.
 */
package com.telvalio.gpstraker.compassmap.traffic.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvalio.gpstraker.compassmap.traffic.R;
import com.telvalio.gpstraker.compassmap.traffic.utils.LocationUtils;

public class DialogRateApp extends AlertDialog implements View.OnClickListener {
    private View rootView;
    private ImageView ivRate_star_1, ivRate_star_2, ivRate_star_3, ivRate_star_4, ivRate_star_5;
    /**
     * Needed as an Activity, not just a Context, because the dialog starts activities from it and
     * finishes it after sending feedback.
     */
    private Activity mActivity;

    public DialogRateApp(Activity context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_rate_app, null);
        setView(rootView);
        mActivity = context;
        initViews();
    }

    private void initViews() {
        ivRate_star_1 = rootView.findViewById(R.id.iv_start_1);
        ivRate_star_2 = rootView.findViewById(R.id.iv_start_2);
        ivRate_star_3 = rootView.findViewById(R.id.iv_start_3);
        ivRate_star_4 = rootView.findViewById(R.id.iv_start_4);
        ivRate_star_5 = rootView.findViewById(R.id.iv_start_5);

        ivRate_star_1.setOnClickListener(this);
        ivRate_star_2.setOnClickListener(this);
        ivRate_star_3.setOnClickListener(this);
        ivRate_star_4.setOnClickListener(this);
        ivRate_star_5.setOnClickListener(this);
    }

    // Opens the store page, falling back to the web store page
    public void launchMarket() {
        // A market: URI only resolves when a store app is installed; if none is, startActivity
        // throws ActivityNotFoundException and the web address below is tried instead.
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
            } catch (Exception e1) {
                // Reached only when both the store intent and the web intent fail to start, so the
                // user gets a message instead of a crash.
                Toast.makeText(mActivity, "unable to find market app", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void sendFeedback() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses;
        // the subject is prefilled and the chooser gets a null title.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback For Gps Map");
        mActivity.startActivity(Intent.createChooser(emailIntent, null));
        // Finishes the host activity right after launching the chooser, so tapping a low rating
        // closes the screen that showed this dialog.
        mActivity.finish();
    }

    @Override
    public void onClick(View view) {
        SharedPreferences share = mActivity.getSharedPreferences(
                LocationUtils.FILE_NAME_SHARE, Context.MODE_PRIVATE);
        // Written before the switch, so the flag is set for every star, including the low ratings
        // that go to feedback rather than the store.
        share.edit().putBoolean(LocationUtils.RATED_IN_STORE, true).apply();
        switch (view.getId()) {
            case R.id.iv_start_1:
                // Each case marks stars up to the tapped one as selected and the rest as
                // unselected; tapping star 3, for example, selects stars 1 to 3 and clears 4 and
                // 5.
                ivRate_star_1.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_2.setImageResource(R.drawable.ic_star_select_false);
                ivRate_star_3.setImageResource(R.drawable.ic_star_select_false);
                ivRate_star_4.setImageResource(R.drawable.ic_star_select_false);
                ivRate_star_5.setImageResource(R.drawable.ic_star_select_false);
                sendFeedback();
                dismiss();
                break;
            case R.id.iv_start_2:
                ivRate_star_1.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_2.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_3.setImageResource(R.drawable.ic_star_select_false);
                ivRate_star_4.setImageResource(R.drawable.ic_star_select_false);
                ivRate_star_5.setImageResource(R.drawable.ic_star_select_false);
                sendFeedback();
                dismiss();
                break;
            case R.id.iv_start_3:
                ivRate_star_1.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_2.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_3.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_4.setImageResource(R.drawable.ic_star_select_false);
                ivRate_star_5.setImageResource(R.drawable.ic_star_select_false);
                sendFeedback();
                dismiss();
                break;
            case R.id.iv_start_4:
                ivRate_star_1.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_2.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_3.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_4.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_5.setImageResource(R.drawable.ic_star_select_false);
                sendFeedback();
                dismiss();
                break;
            case R.id.iv_start_5:
                ivRate_star_1.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_2.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_3.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_4.setImageResource(R.drawable.ic_star_select_true);
                ivRate_star_5.setImageResource(R.drawable.ic_star_select_true);
                // Only the five-star case goes to the store, and the activity is not finished
                // here, unlike the feedback path.
                launchMarket();
                dismiss();
                break;
        }
    }
}
