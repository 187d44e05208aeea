/*
 * Level-selection screen. onCreate restores the last passed level and, once 72 hours have passed
 * since a promotion was accepted, asks the remote ad service for a new one. It also counts
 * launches to schedule a rating or share prompt, loads banner and interstitial ads, logs a screen
 * view and parses the level asset. A level button opens PlayActivity only when that level is at
 * most one past the last passed level; otherwise a toast says it is locked. The launch count,
 * five-star flag and ad date all live in GameData, so the prompts' timing carries across launches.
 */
package com.bridafen.surprisebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelsActivity extends Activity {

    private AdRequest adRequest;
    private AdView adView;
    private InterstitialAd interstitialAd;
    DefaultLevelsData defaultLevelsData;
    /**
     * Read once in onCreate, and OnLevelClick compares against it, so a value saved later takes
     * effect only when this activity is created again.
     */
    int lastPassedLevel;

    /**
     * Returns a lowercase two-letter country code, preferring the SIM's and falling back to the
     * network's only when the phone type is not CDMA. It returns null when neither is a two-letter
     * code or when any call throws.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        // Reached on every failure path: a missing code, CDMA with no usable SIM code, or a
        // swallowed exception.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastPassedLevel = GameData.restoreLastPassedLevel(this);
        setContentView(R.layout.activity_levels);
        // True when no ad was ever accepted or when at least 72 hours have passed since one was.
        if(checkForServerAdsDisplay(this)){
            displayServerAd();
        }


        // This count is read before the current launch is added, so the first launch sees the
        // default 1.
        int numLaunches = GameData.restoreNumGameLaunch(this);
        boolean isFiveStar = GameData.restoreIsFiveStarRating(this);
        // Rating prompts fire at launch counts 2, 4, 9, 15, 25 and 30 until a five-star rating is
        // saved. The share branch has no rating check, so count 8 always shows the share dialog,
        // while count 4 after a five-star rating shows nothing.
        if (!isFiveStar && (numLaunches == 2 || numLaunches == 4 || numLaunches == 9 || numLaunches == 15 || numLaunches == 25 || numLaunches == 30)) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The activity may start finishing during the delay; this check skips the
                    // dialog in that case rather than showing it on a finishing window.
                    if (!isFinishing())
                        showRateUsDialog();
                }
            }, 1000);
        } else if (numLaunches == 3 || numLaunches == 8 || numLaunches == 17 || numLaunches == 28 || numLaunches == 35 || numLaunches == 50) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!isFinishing())
                        showShareDialog();
                }
            }, 700);

        }
        // Saved after the checks, so each count triggers at most one prompt on exactly one launch.
        numLaunches++;
        GameData.saveNumGameLaunch(this,numLaunches);
        adRequest = new AdRequest.Builder()
                .build();
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.BANNER_ADS_ID);
        LinearLayout layAdMob = findViewById(R.id.layAdMob);
        layAdMob.addView(adView);
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(Constants.FULL_SCREEN_ADS_ID);
        interstitialAd.loadAd(adRequest);
        // Get tracker.
        Tracker t = ((SurpriseBoxApplication) getApplication()).getTracker(
                SurpriseBoxApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Levels Activity");
        // Turns on advertising ID collection for this tracker's hits.
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.ScreenViewBuilder().build());


        Gson gson = new Gson();
        BufferedReader fileReader = null;
        try {
            fileReader = new BufferedReader(new InputStreamReader(getBaseContext().getAssets().open("djd")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        JsonReader reader = new JsonReader(fileReader);
        // Parsed the same way and from the same asset as in CompletedActivity.
        defaultLevelsData = gson.fromJson(reader, DefaultLevelsData.class);
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showRateUsDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        View customDialogView = inflater.inflate(R.layout.dialog_rate, null, false);
        RatingBar ratingBar = customDialogView.findViewById(R.id.ratingBar);
        // Set before the listener is attached, so clearing the bar does not count as a rating.
        ratingBar.setRating(0);
        builder.setCancelable(false);
        builder.setView(customDialogView);
        final AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // Only a full five stars opens the store page and stores the flag that stops
                // future rate prompts, while a lower rating just shows a toast. The dialog closes
                // either way, since it cannot be cancelled otherwise.
                if (rating == 5) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.bridafen.surprisebox")));
                    GameData.saveIsFiveStarRating(LevelsActivity.this, true);
                } else {
                    Toast.makeText(getApplicationContext(), "Thanks for rating your rating", Toast.LENGTH_LONG).show();
                }
                mAlertDialog.dismiss();
            }
        });
    }

    private void showShareDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        View customDialogView = inflater.inflate(R.layout.dialog_share, null, false);
        Button buttonShare = customDialogView.findViewById(R.id.btnShare);
        // Not cancelable, so the share button is the only way to close this dialog.
        builder.setCancelable(false);
        builder.setView(customDialogView);
        final AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Take a look Surprise Box is hilarious!  https://play.google.com/store/apps/details?id=com.bridafen.surprisebox&referrer=utm_source%3Dsurpriese_box%26utm_medium%3Dshare_button";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Take a look Surprise Box");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // The chooser lets the user pick the sending app, and the dialog is dismissed once
                // the chooser starts.
                startActivity(Intent.createChooser(sharingIntent, "Share Surprise Box via"));
                mAlertDialog.dismiss();
            }
        });
    }
    /**
     * Fetches a promotion JSON with one GET request and may show a non-cancelable dialog that
     * opens the store page of the promoted package. Errors are ignored apart from stopping the
     * queue.
     */
    public void displayServerAd(){

        // A new queue is created for each call, and both callbacks stop it, so it does not keep
        // running after its single request.
        final RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, "https://ads.example/services/service_prank_call.php?method=surprise_box", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        try {

                            // Skips the dialog if the activity is finishing by the time the reply
                            // arrives.
                            if(!isFinishing()){
                                final String appPackage = response.getString("package");
                                // Shown only when "result" is the string "true" and the promoted
                                // package is not installed. A missing field throws a
                                // JSONException, which is swallowed, so no dialog appears.
                                if(response.getString("result").equals("true")
                                    && !isAppInstalled(appPackage,LevelsActivity.this)){
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(LevelsActivity.this);
                                    builder.setMessage(response.getString("message"))
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    LevelsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=" + appPackage)));
                                                    // Saving the date starts the next 72-hour gap, and
                                                    // this happens only on OK, the dialog's only button.
                                                    GameData.saveLastDateAdShown(LevelsActivity.this);
                                                }
                                            });
                                    final AlertDialog alert = builder.create();
                                    alert.show();
                             }

                            }



                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();

            }
        });
        queue.add(getRequest);
    }
    public void OnLevelClick(View v) {
        // View IDs not listed below fall through to level 1.
        int clickedLevel = 1;
        switch (v.getId()) {
            case R.id.btnLevel1:
                clickedLevel = 1;
                break;
            case R.id.btnLevel2:
                clickedLevel = 2;
                break;
            case R.id.btnLevel3:
                clickedLevel = 3;
                break;
            case R.id.btnLevel4:
                clickedLevel = 4;
                break;
            case R.id.btnLevel5:
                clickedLevel = 5;
                break;
            case R.id.btnLevel6:
                clickedLevel = 6;
                break;
            default:
                break;
        }

        // With lastPassedLevel 2, levels 1 to 3 open, while level 4 fails 3 >= 4 and shows the
        // toast.
        if (lastPassedLevel + 1 >= clickedLevel) {
            openLevelForPlaying(clickedLevel);
            // Runs after this activity has finished and PlayActivity has been started.
            displayInterstitialAds();
        } else {
            Toast.makeText(this, "This level is locked. Please open previous level first !", Toast.LENGTH_LONG).show();
        }

    }



    private void openLevelForPlaying(int level) {
        Intent myIntent = new Intent(this, PlayActivity.class);
        myIntent.putExtra("selected_level", level);
        startActivity(myIntent);
        finish();
    }
    public static boolean checkForServerAdsDisplay(Context context){
        Calendar cal = Calendar.getInstance();
        Date lastDateAdShown = GameData.restoreLastDateAdShown(context);
        // Milliseconds since the stored ad date. With no date stored, the base is 0, so the
        // difference is the whole epoch time.
        long timeDiff = cal.getTime().getTime() - lastDateAdShown.getTime();
        // Integer division truncates to whole hours, so 71 h 59 min gives 71 and the check fails
        // until 72 full hours have passed.
        long hours = timeDiff / (1000 * 60 * 60);
        if(lastDateAdShown.getTime() == 0 || hours >= 72){
            return true;
        }
        return false;
    }
    /**
     * Reports whether the package manager knows the package, and a NameNotFoundException yields
     * false.
     */
    public static boolean isAppInstalled(String packageName, Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    public void displayInterstitialAds() {

        int min = 1;
        Random random = new Random();
        // nextInt(1) only returns 0, so randomNumber is always 1 and the show path runs on every
        // call, limited only by whether the ad has loaded.
        int randomNumber =random.nextInt(1) + min;
        if(randomNumber==1){
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees when this screen starts and
        // stops.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }
}
