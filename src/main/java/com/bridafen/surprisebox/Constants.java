/*
 * Holds the ad unit IDs and level count shared by the activities, plus a helper that plays a raw
 * sound resource once and frees its player when playback ends.
 */
package com.bridafen.surprisebox;

import android.content.Context;
import android.media.MediaPlayer;

public class Constants {

    public static final String BANNER_ADS_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String FULL_SCREEN_ADS_ID ="YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static final int NUMBER_LEVELS = 6;


    public static void playSound(Context ctx, int soundResource) {
        try {
            // Any failure, including a null player from create, lands in the catch and is only
            // printed. The release in the completion listener keeps each call from holding a
            // player after playback ends.
            MediaPlayer mp = MediaPlayer.create(ctx, soundResource);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
        } catch (Exception e) {
            System.out.println(e.toString());
        }

    }
}
