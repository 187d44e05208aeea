/*
 * Persists progress and prompt state in one private SharedPreferences file. Each value has a save
 * method that writes it with a synchronous commit and returns whether the write succeeded. Each
 * also has a restore method that reads the value back with a fixed default. LevelsActivity reads
 * these at startup and writes them after actions such as rating or accepting a server ad.
 */
package com.bridafen.surprisebox;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class GameData {

    /**
     * All keys live in this one file, so clearGameData wipes every value below at once.
     */
    private static final String GAME_INFO = "game_info";

    public static boolean saveIsShownOnCancelDialog(Context context, boolean isShown){
        SharedPreferences.Editor editor = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_ok_cancel_shown", isShown);
        return editor.commit();
    }
    public static boolean restoreShownOnCancelDialog(Context context){
        SharedPreferences savedPlayerInfo = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        return savedPlayerInfo.getBoolean("is_ok_cancel_shown", false);
    }
    public static boolean saveLastPassedLevel(Context context, int lastPassedLevel){
        SharedPreferences.Editor editor = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE).edit();
        editor.putInt("last_passed_level", lastPassedLevel);
        return editor.commit();
    }
    public static int restoreLastPassedLevel(Context context){
        SharedPreferences savedPlayerInfo = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        // The default 0 means nothing has been passed, so LevelsActivity unlocks only level 1,
        // since 0+1 >= 1.
        return savedPlayerInfo.getInt("last_passed_level", 0);
    }
    public static boolean saveNumGameLaunch(Context context, int numLaunches){
        SharedPreferences.Editor editor = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE).edit();
        editor.putInt("num_launch", numLaunches);
        return editor.commit();
    }
    public static int restoreNumGameLaunch(Context context){
        SharedPreferences savedPlayerInfo = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        // Defaults to 1, so the first launch counts as 1 and LevelsActivity stores 2 after it.
        return savedPlayerInfo.getInt("num_launch", 1);
    }

    public static boolean saveIsFiveStarRating(Context context, boolean isFiveStar){
        SharedPreferences.Editor editor = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_5_stars", isFiveStar);
        return editor.commit();
    }
    public static boolean restoreIsFiveStarRating(Context context){
        SharedPreferences savedPlayerInfo = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        // Once this is true, LevelsActivity stops offering the rating prompt.
        return savedPlayerInfo.getBoolean("is_5_stars", false);
    }


    /**
     * Clears the whole file: launch count, rating flag, cancel-dialog flag, passed level and ad date
     * all reset.
     */
    public static void clearGameData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE).edit();
        editor.clear();
        // The result of commit is dropped here, unlike in the save methods.
        editor.commit();
    }

    public static boolean saveLastDateAdShown(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE).edit();
        // Stores the current time in epoch milliseconds under "last_played_date", although the
        // value marks when a server ad was accepted.
        editor.putLong("last_played_date", Calendar.getInstance().getTime().getTime());
        return editor.commit();
    }

    public static Date restoreLastDateAdShown(Context context) {
        SharedPreferences savedPlayerInfo = context.getSharedPreferences(GAME_INFO, Context.MODE_PRIVATE);
        // With nothing stored this returns Date(0), which checkForServerAdsDisplay treats as an ad
        // never shown.
        return new Date(savedPlayerInfo.getLong("last_played_date", 0));
    }

}
