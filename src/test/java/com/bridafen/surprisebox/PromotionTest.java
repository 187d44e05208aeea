/*
 * Checks the app offer that the screens fetch from the promotion server over HTTPS. A local
 * PromotionServer, started once for the class, answers with the JSON each test hands it. Each
 * reply() also resets its request count. A complete offer that is accepted shows an alert dialog
 * whose OK opens the offered package's store page and stores when it was shown. Within 72 hours
 * after that, no request is made. The network work runs on real threads, so settle waits by the
 * wall clock while it keeps idling the main looper.
 */
package com.bridafen.surprisebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import promotion.PromotionServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PromotionTest {

    /**
     * Needs all three fields: result "true", a package and a message. Replies lacking one of them
     * show nothing.
     */
    private static final String OFFER = "{\"result\":\"true\",\"package\":\"com.example.toys\",\"message\":\"Try our toys!\"}";
    private static final long HOUR = 60 * 60 * 1000L;

    private static PromotionServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PromotionServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void levelListShowsOfferAndOkOpensStoreThenNotAskedFor72Hours() {
        server.reply(OFFER);
        LevelsActivity levels = Screens.launch();
        acceptOffer(levels);
        // Accepting stores a date after the epoch.
        assertTrue(GameData.restoreLastDateAdShown(context).getTime() > 0);

        server.reply(OFFER);
        Screens.launch();
        // Waits up to a second for any request. None arrives, because the offer was accepted less
        // than 72 hours ago.
        settle(1000, () -> server.requests() > 0);
        assertEquals(0, server.requests());
    }

    @Test
    public void playScreenShowsOfferToo() {
        server.reply(OFFER);
        LevelsActivity levels = Screens.launch();
        levels.findViewById(R.id.btnLevel1).performClick();
        acceptOffer(Screens.follow(levels));
    }

    @Test
    public void incompleteRefusedOrInstalledOfferShowsNothing() {
        // Installs a package, so an offer naming it counts as already installed.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(context.getPackageManager()).installPackage(installed);
        String[] replies = {
                "{\"result\":\"true\",\"package\":\"com.example.toys\"}",
                "{\"result\":\"false\",\"package\":\"com.example.toys\",\"message\":\"Try our toys!\"}",
                "{\"result\":\"true\",\"package\":\"com.example.installed\",\"message\":\"Try our toys!\"}"};
        for (String reply : replies) {
            server.reply(reply);
            Screens.launch();
            // Waits until the single request has been answered, then long enough for any dialog to
            // appear.
            settle(10000, () -> server.requests() > 0);
            assertEquals(reply, 1, server.requests());
            assertTrue(reply, ShadowDialog.getShownDialogs().isEmpty());
        }
    }

    @Test
    public void offerAcceptedAtLeast72HoursAgoIsAskedAgain() {
        // 71 hours ago is too recent and 72 is enough, so the limit includes 72 hours.
        acceptedHoursAgo(71);
        assertFalse(LevelsActivity.checkForServerAdsDisplay(context));
        acceptedHoursAgo(72);
        assertTrue(LevelsActivity.checkForServerAdsDisplay(context));

        server.reply(OFFER);
        Screens.launch();
        settle(10000, () -> server.requests() > 0);
        assertEquals(1, server.requests());
    }

    private void acceptedHoursAgo(int hours) {
        // Writes the time straight into the preferences that checkForServerAdsDisplay reads, moved
        // back by the given hours. For example, 71 × HOUR is 255,600,000 ms. The int times long
        // product is a long, so it cannot overflow.
        context.getSharedPreferences("game_info", Context.MODE_PRIVATE).edit()
                .putLong("last_played_date", System.currentTimeMillis() - hours * HOUR).commit();
    }

    /** Waits for the offer dialog on the given screen, taps OK and checks the store opens. */
    private static void acceptOffer(Activity screen) {
        // Waits up to ten seconds for any alert dialog to appear.
        settle(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no offer dialog", offer);
        assertEquals("Try our toys!", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.toys", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * Lets Volley's threads answer and the main looper deliver until done or the time is up, then
     * half a second more for the reply to land.
     */
    private static void settle(long maxMillis, BooleanSupplier done) {
        // Uses wall-clock time, because the requests run on real threads that the looper clock
        // does not drive.
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            deliver();
        }
        // Ten more rounds of 50 ms give the extra half second.
        for (int i = 0; i < 10; i++) {
            deliver();
        }
    }

    private static void deliver() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of being ignored.
            throw new AssertionError(e);
        }
    }
}
