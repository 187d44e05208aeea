/*
 * Plays levels of PlayActivity end to end. playLevel stores the last passed level, launches the
 * level list, taps a button and follows the started intent. Every tap first advances the main
 * looper a second, so earlier animations and posted steps finish. Images are checked by the
 * drawable resource id that Robolectric's shadow records. The media provider set in @Before
 * records each sound's data source, so sounds can be counted. A box opens with one tap on its
 * small view followed by five taps on the big box.
 */
package com.bridafen.surprisebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    /**
     * The twelve small box views in order; index k shows level item k.
     */
    private static final int[] EGGS = {R.id.imgEgg1, R.id.imgEgg2, R.id.imgEgg3, R.id.imgEgg4,
            R.id.imgEgg5, R.id.imgEgg6, R.id.imgEgg7, R.id.imgEgg8, R.id.imgEgg9, R.id.imgEgg10,
            R.id.imgEgg11, R.id.imgEgg12};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One entry per sound source the MediaPlayer was given, in order.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();

    @Before
    public void giveSoundsMediaInfo() {
        // Robolectric's MediaPlayer fails on a data source it has no media info for. This gives
        // every sound a 10 ms length with no preparation delay and records its source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(10, 0);
        });
    }

    @Test
    public void levelShowsTwelveBoxesItsBackgroundAndOneBigBox() {
        PlayActivity play = playLevel(0, 1);
        List<DefaultLevelsData.LevelData.LevelItem> items = play.currentLevelData.getLevelItems();
        List<Integer> closedBig = new ArrayList<Integer>();
        for (int k = 0; k < 12; k++) {
            // Small box k shows its type's drawable with true. The big box shows the false
            // drawable of one of the twelve types; the test does not fix which.
            assertEquals(PlayActivity.getDrawableByEggType(items.get(k).getBoxType(), true), drawn(play, EGGS[k]));
            closedBig.add(PlayActivity.getDrawableByEggType(items.get(k).getBoxType(), false));
        }
        assertTrue(closedBig.contains(drawn(play, R.id.imgBigEgg)));
        assertEquals(drawable("bg_level1"),
                shadowOf(play.findViewById(R.id.layLevelBackground).getBackground()).getCreatedFromResId());
    }

    @Test
    public void bigBoxStepsToItsToyWithSoundThenMovesToAnotherBox() {
        PlayActivity play = playLevel(0, 1);
        // Drops the sounds from launching, so only the taps below are counted.
        played.clear();
        View big = play.findViewById(R.id.imgBigEgg);
        DefaultLevelsData.LevelData.LevelItem item = play.currentLevelData.getLevelItems().get(0);
        tap(play, R.id.imgEgg1);
        assertEquals(PlayActivity.getDrawableByEggType(item.getBoxType(), false), drawn(play, R.id.imgBigEgg));

        // For a small drawable named b and a toy t, the big box steps through b_2, b_3, b_4, t_box
        // and finally t.
        String base = context.getResources().getResourceEntryName(PlayActivity.getDrawableByEggType(item.getBoxType(), true));
        String toy = item.getToyName();
        for (String stage : new String[] {base + "_2", base + "_3", base + "_4", toy + "_box", toy}) {
            tap(play, R.id.imgBigEgg);
            assertEquals(stage, drawable(stage), drawn(play, R.id.imgBigEgg));
        }
        // One sound for each of the five stage taps.
        assertEquals(5, played.size());
        // Once opened, the small box shows the toy's _small drawable and the item is marked
        // opened.
        assertEquals(drawable(toy + "_small"), drawn(play, R.id.imgEgg1));
        assertTrue(item.isOpened());

        // The next three taps on the opened toy play shake, rotate and open animations in turn,
        // while the toy stays shown.
        for (Animation next : new Animation[] {
                play.animShake, play.animRotate360, play.animOpenBigEgg}) {
            tap(play, R.id.imgBigEgg);
            assertSame(next, big.getAnimation());
            assertEquals(drawable(toy), drawn(play, R.id.imgBigEgg));
        }
        // A fourth tap moves the big box to another box and sets the progress to OPENED_FIRST.
        tap(play, R.id.imgBigEgg);
        assertNotEquals(drawable(toy), drawn(play, R.id.imgBigEgg));
        assertEquals(PlayActivity.BOX_OPENING_PROGRESS.OPENED_FIRST, play.openingProgress);
    }

    @Test
    public void choosingAnOpenedSmallBoxShowsItsToy() {
        PlayActivity play = playLevel(0, 1);
        openBox(play, 1);
        tap(play, R.id.imgEgg2);
        DefaultLevelsData.LevelData.LevelItem second = play.currentLevelData.getLevelItems().get(1);
        assertEquals(PlayActivity.getDrawableByEggType(second.getBoxType(), false), drawn(play, R.id.imgBigEgg));

        // Tapping an already opened small box shows its toy at once, with the progress at
        // FULL_OPENDED.
        tap(play, R.id.imgEgg1);
        assertEquals(drawable(play.currentLevelData.getLevelItems().get(0).getToyName()), drawn(play, R.id.imgBigEgg));
        assertEquals(PlayActivity.BOX_OPENING_PROGRESS.FULL_OPENDED, play.openingProgress);
    }

    @Test
    public void finishedLevelIsSavedAndCompletedScreenLeadsToTheNextLevel() {
        PlayActivity play = playLevel(0, 1);
        // Entry 0 of the level list is level 1.
        DefaultLevelsData.LevelData level = play.defaultLevelsData.getLevelData().get(0);
        finishLevel(play);
        // Finishing level 1 with nothing passed stores 1 as the last passed level.
        assertEquals(1, GameData.restoreLastPassedLevel(context));

        CompletedActivity done = (CompletedActivity) Screens.follow(play);
        assertEquals(drawable(level.getLevelBackgroundName()),
                shadowOf(done.findViewById(R.id.layCompletedLevelBackground).getBackground()).getCreatedFromResId());
        assertEquals(PlayActivity.getDrawableByEggType(level.getNewLevelType(), false), drawn(done, R.id.imgBigEgg));

        // Back, and then the completed screen's second child, each show one interstitial, so two
        // more in total.
        int shown = Screens.interstitialsShown();
        done.onBackPressed();
        assertTrue(done.isFinishing());
        assertStartsLevelList(done);
        ((ViewGroup) done.findViewById(R.id.layCompletedLevelBackground)).getChildAt(1).performClick();
        LevelsActivity levels = (LevelsActivity) Screens.follow(done);
        assertEquals(shown + 2, Screens.interstitialsShown());

        // Level 2 is now open, and its tap starts play with selected_level 2.
        levels.findViewById(R.id.btnLevel2).performClick();
        assertEquals(2, shadowOf(levels).getNextStartedActivity().getIntExtra("selected_level", 0));
    }

    @Test
    public void replayKeepsTheHigherLevelAndTheLastLevelReturnsToTheList() {
        // Replaying level 1 with 3 passed keeps 3 stored and still leads to the completed screen.
        PlayActivity play = playLevel(3, 1);
        finishLevel(play);
        assertEquals(3, GameData.restoreLastPassedLevel(context));
        assertTrue(Screens.follow(play) instanceof CompletedActivity);

        // After level 6, the last level, finishing starts the level list instead, and the stored
        // value stays 5.
        play = playLevel(5, 6);
        finishLevel(play);
        assertStartsLevelList(play);
        assertEquals(5, GameData.restoreLastPassedLevel(context));
    }

    @Test
    public void backFromPlayReturnsToTheLevelList() {
        PlayActivity play = playLevel(0, 1);
        int shown = Screens.interstitialsShown();
        play.onBackPressed();
        assertTrue(play.isFinishing());
        assertStartsLevelList(play);
        assertEquals(shown + 1, Screens.interstitialsShown());
    }

    private PlayActivity playLevel(int lastPassed, int level) {
        // Levels up to one past this stored value open; for example, 0 opens only level 1.
        GameData.saveLastPassedLevel(context, lastPassed);
        LevelsActivity levels = Screens.launch();
        // level counts from 1, so it is one more than its index in LEVEL_BUTTONS.
        levels.findViewById(Screens.LEVEL_BUTTONS[level - 1]).performClick();
        return (PlayActivity) Screens.follow(levels);
    }

    private static void openBox(PlayActivity play, int box) {
        tap(play, EGGS[box - 1]);
        // One tap for each of the five stages, ending with the toy in the big box.
        for (int tap = 0; tap < 5; tap++) {
            tap(play, R.id.imgBigEgg);
        }
    }

    /** Opens all twelve boxes, then taps on until the big box moves on and finds none left. */
    private static void finishLevel(PlayActivity play) {
        for (int box = 1; box <= 12; box++) {
            openBox(play, box);
        }
        // Three taps run the toy's animations; the fourth finds no closed box left and ends the
        // activity.
        for (int tap = 0; tap < 4; tap++) {
            tap(play, R.id.imgBigEgg);
        }
        assertTrue(play.isFinishing());
    }

    /** A person's tap: the previous one's animations have had time to run. */
    private static void tap(Activity screen, int viewId) {
        // One second of looper time lets the previous tap's animations and posted work complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(viewId).performClick();
    }

    private static void assertStartsLevelList(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LevelsActivity.class.getName(), next.getComponent().getClassName());
    }

    private static int drawn(Activity screen, int imageId) {
        // The resource id the image's drawable was created from, as Robolectric's shadow records
        // it.
        return shadowOf(((ImageView) screen.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private int drawable(String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier gives 0 for an unknown name. This check fails with the name, instead of
        // comparing against 0.
        assertFalse("no drawable " + name, id == 0);
        return id;
    }
}
