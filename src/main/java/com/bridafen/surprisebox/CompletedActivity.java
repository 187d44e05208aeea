/*
 * Shows the level-complete screen for the level passed in the "selected_level" extra. It loads a
 * banner and an interstitial ad, logs a screen view, and parses the level list from the bundled
 * asset with Gson. It then paints that level's background, shows a shaking egg image and plays the
 * success sound. Both the "new toys" button and the back key return to LevelsActivity, finish this
 * screen and then show the interstitial if it has finished loading. onStart and onStop pair the
 * analytics activity reports.
 */
package com.bridafen.surprisebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class CompletedActivity extends Activity {

    private AdRequest adRequest;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * 1-based level number from the launching intent, used as selectedLevel-1 to index the 0-based
     * level list.
     */
    private int selectedLevel;
    DefaultLevelsData defaultLevelsData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The default of 1 applies only when extras exist but lack this key.
            selectedLevel = extras.getInt("selected_level", 1);
        }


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
        // The same request serves both ads, and the interstitial starts loading now so it may be
        // ready by the time the user leaves this screen.
        interstitialAd.loadAd(adRequest);
        // Get tracker.
        Tracker t = ((SurpriseBoxApplication) getApplication()).getTracker(
                SurpriseBoxApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Levels Actvity");
        t.send(new HitBuilders.ScreenViewBuilder().build());


        Gson gson = new Gson();
        BufferedReader fileReader = null;
        try {
            fileReader = new BufferedReader(new InputStreamReader(getBaseContext().getAssets().open("djd")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        JsonReader reader = new JsonReader(fileReader);
        // The whole asset is parsed into one DefaultLevelsData, and the reader is closed right
        // after because nothing else reads from it.
        defaultLevelsData = gson.fromJson(reader, DefaultLevelsData.class);
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LinearLayout layCompletedLevelBackground = findViewById(R.id.layCompletedLevelBackground);
        // Looks up the background by drawable name at runtime. For example, level 3 reads list
        // element 2 and resolves its background name among this package's drawables.
        layCompletedLevelBackground.setBackgroundResource(this.getResources().getIdentifier(
                defaultLevelsData.getLevelData().get(selectedLevel-1).getLevelBackgroundName(), "drawable", this.getPackageName()));
        Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.shake);
        ImageView imgBigEgg = findViewById(R.id.imgBigEgg);
        // The egg shows the box type stored for the next level, drawn by PlayActivity's helper,
        // and the shake animation starts once the image is set.
        imgBigEgg.setImageResource(PlayActivity.getDrawableByEggType(defaultLevelsData.getLevelData().get(selectedLevel-1).getNewLevelType(),false));
        imgBigEgg.startAnimation(animShake);
        Constants.playSound(this,R.raw.success);


    }

    public void OnNewToysClick(View v) {

        Intent myIntent = new Intent(this, LevelsActivity.class);
        startActivity(myIntent);
        finish();
        // Runs after finish(), and show() is called only if the interstitial has already loaded;
        // otherwise nothing appears.
        displayInterstitialAds();

    }
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(this, LevelsActivity.class);
        startActivity(myIntent);
        finish();
        displayInterstitialAds();

    }

    public void displayInterstitialAds() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }
}
