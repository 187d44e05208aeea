/*
 * Drives LevelsActivity the way the launcher opens it, through Screens.launch, and checks the
 * results through Robolectric shadows: started intents, toasts, dialogs, log lines from the ad and
 * analytics classes used in tests, and the GameData values kept in preferences. The prompt tests
 * store a launch count with GameData before launching. Counts of 2 and 3 bring a rating or a share
 * dialog after a delay, and other counts bring none. The main looper's clock is then advanced to
 * just before and exactly at that delay. launched keeps the screen that launchAndAwaitDialog last
 * started, so a test can read the intents it fired.
 */
package com.bridafen.surprisebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LevelsActivityTest {

    /**
     * The Robolectric application; every GameData read and write in these tests goes through its
     * preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by launchAndAwaitDialog; tests that read it must call that first.
     */
    private LevelsActivity launched;

    /** The README's start command: the game as its launcher opens it. */
    @Test
    public void launcherOpensLevelList() {
        LevelsActivity levels = Screens.launch();

        StringBuilder shown = new StringBuilder();
        // Button i shows the number i + 1, so the six buttons read 1 to 6.
        for (int i = 0; i < Screens.LEVEL_BUTTONS.length; i++) {
            Button button = levels.findViewById(Screens.LEVEL_BUTTONS[i]);
            assertEquals(String.valueOf(i + 1), button.getText().toString());
            shown.append(' ').append(button.getText());
        }
        // The banner layout's first child must be the AdView the screen added.
        LinearLayout layAdMob = levels.findViewById(R.id.layAdMob);
        assertTrue(layAdMob.getChildAt(0) instanceof AdView);
        // The test Tracker logs "<id> screenview <screen name>", so this ending shows a screen
        // view was sent with the name "Levels Activity".
        assertTrue(lastLog("Tracker").endsWith("screenview Levels Activity"));
        // One level entry for each of the six buttons.
        assertEquals(6, levels.defaultLevelsData.getLevelData().size());
        // After this test's single launch the stored count reads 2; cleared data reads 1, as
        // clearGameDataResetsEverything shows.
        assertEquals(2, GameData.restoreNumGameLaunch(context));
        // For example: "Surprise Box started: LevelsActivity, levels 1 2 3 4 5 6".
        System.out.println("Surprise Box started: " + levels.getClass().getSimpleName() + ", levels" + shown);
    }

    @Test
    public void openLevelStartsPlayAndLockedLevelStays() {
        LevelsActivity levels = Screens.launch();
        // With no level passed, level 2 is locked. Tapping it only toasts: the screen stays open
        // and starts nothing.
        levels.findViewById(R.id.btnLevel2).performClick();
        assertEquals("This level is locked. Please open previous level first !", ShadowToast.getTextOfLatestToast());
        assertFalse(levels.isFinishing());
        assertNull(shadowOf(levels).getNextStartedActivity());

        // Every interstitial shown adds one log line, so the count taken before the tap lets the
        // test check that exactly one more ad appears.
        int shown = Screens.interstitialsShown();
        levels.findViewById(R.id.btnLevel1).performClick();
        // getNextStartedActivity removes the intent it returns. The null check above therefore
        // leaves this as the intent from the level 1 tap.
        Intent play = shadowOf(levels).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("selected_level", 0));
        assertTrue(levels.isFinishing());
        assertEquals(shown + 1, Screens.interstitialsShown());
    }

    @Test
    public void rateDialogOnSecondLaunchAndFiveStarsOpensStoreForGood() {
        // Stored before launching, because the screen reads the count as it starts.
        GameData.saveNumGameLaunch(context, 2);
        RatingBar stars = launchAndAwaitDialog(1000).findViewById(R.id.ratingBar);
        // setRating calls the bar's change listener, so this acts like a user choosing five stars.
        stars.setRating(5);
        Intent store = shadowOf(launched).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bridafen.surprisebox", store.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The shown-dialog list still holds the first launch's rating dialog, so a size of one
        // after relaunching means this launch opened no new prompt.
        GameData.saveNumGameLaunch(context, 4);
        Screens.launch();
        idle(2000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void fewerStarsThankAndClose() {
        GameData.saveNumGameLaunch(context, 2);
        RatingBar stars = launchAndAwaitDialog(1000).findViewById(R.id.ratingBar);
        // Fewer than five stars only thank and close: no store intent, and the five-star flag
        // stays false.
        stars.setRating(3);
        assertEquals("Thanks for rating your rating", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(launched).getNextStartedActivity());
        assertFalse(GameData.restoreIsFiveStarRating(context));
    }

    @Test
    public void shareDialogOnThirdLaunchSharesText() {
        GameData.saveNumGameLaunch(context, 3);
        // A count of 3 brings the share dialog after 700 ms instead of the rating dialog's 1000
        // ms.
        launchAndAwaitDialog(700).findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(launched).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Take a look Surprise Box", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.bridafen.surprisebox"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noPromptOnOtherLaunchCounts() {
        // A count of 5 brings neither prompt, even after two seconds.
        GameData.saveNumGameLaunch(context, 5);
        Screens.launch();
        idle(2000);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void clearGameDataResetsEverything() {
        // Every stored value is set away from its default, so each assert below proves that
        // clearGameData reset it.
        GameData.saveLastPassedLevel(context, 4);
        GameData.saveNumGameLaunch(context, 9);
        GameData.saveIsFiveStarRating(context, true);
        GameData.saveIsShownOnCancelDialog(context, true);
        GameData.saveLastDateAdShown(context);

        GameData.clearGameData(context);

        assertEquals(0, GameData.restoreLastPassedLevel(context));
        // The launch count resets to 1, not 0, and the ad date resets to the epoch.
        assertEquals(1, GameData.restoreNumGameLaunch(context));
        assertFalse(GameData.restoreIsFiveStarRating(context));
        assertFalse(GameData.restoreShownOnCancelDialog(context));
        assertEquals(0, GameData.restoreLastDateAdShown(context).getTime());
    }

    @Test
    public void userCountryFromSimElseNetworkElseNull() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // SIM and network disagree; the SIM country wins and comes back lower case, "fr".
        phone.setSimCountryIso("FR");
        phone.setNetworkCountryIso("DE");
        assertEquals("fr", LevelsActivity.getUserCountry(context));

        // With an empty SIM country on a GSM phone, the network country "de" is used.
        phone.setSimCountryIso("");
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("de", LevelsActivity.getUserCountry(context));

        // On a CDMA phone the network country is not used, so the result is null even though one
        // is set.
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertNull(LevelsActivity.getUserCountry(context));
    }

    /** Starts the level list and shows that no dialog opens before the delay and one does at it. */
    private Dialog launchAndAwaitDialog(long delayMillis) {
        // The due time is taken before launching, so clock time used during setup still counts
        // toward the delay. Example: uptime 100 and delay 1000 give due 1100.
        long due = SystemClock.uptimeMillis() + delayMillis;
        launched = Screens.launch();
        // Idles to 1 ms short of due (to 1099 in the example). The dialog posted for 1100 must not
        // show yet.
        idle(due - 1 - SystemClock.uptimeMillis());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // The last millisecond reaches the due time, and the posted dialog shows.
        idle(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives "" when the tag has no logs, so an assert such as endsWith fails plainly instead
        // of throwing.
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }
}
