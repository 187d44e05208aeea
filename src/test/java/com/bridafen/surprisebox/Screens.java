/*
 * launch gets the launcher intent the manifest declares. follow takes the newest intent an
 * activity started. Both pass the intent to start, which loads the class named in the intent's
 * component and builds it with Robolectric, carrying the intent, through setup. follow uses up the
 * intent, so a later getNextStartedActivity on the same screen returns the one before it.
 */
package com.bridafen.surprisebox;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts screens the way the app joins them: the launcher first, then each started intent. */
final class Screens {

    /**
     * Index i is the button for level i + 1.
     */
    static final int[] LEVEL_BUTTONS = {R.id.btnLevel1, R.id.btnLevel2, R.id.btnLevel3,
            R.id.btnLevel4, R.id.btnLevel5, R.id.btnLevel6};

    private Screens() {
    }

    static LevelsActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bridafen.surprisebox");
        assertNotNull("the manifest names a launcher", launcher);
        return (LevelsActivity) start(launcher);
    }

    /** The full-screen ads shown so far: the stand-in logs each one. */
    static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    /** Starts the activity that the given one started last. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the screen's name if it started nothing, instead of a null pointer in start.
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        return start(next);
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, so its views and posted
            // work are in place.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
