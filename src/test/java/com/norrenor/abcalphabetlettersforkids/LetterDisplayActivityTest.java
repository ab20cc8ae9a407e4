/*
 * Opens the letter screen through real tile taps and checks its word, picture, sound playback,
 * wrap-around navigation, Home button and the handling of a sound that fails to load. Every
 * MediaPlayer created is collected by a create listener. Sounds get a one-second duration, keyed
 * by an android.resource URI built from the raw id. Idling the looper by time then lets the
 * playback steps run.
 */
package com.norrenor.abcalphabetlettersforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetterDisplayActivityTest {
    /**
     * Index of Z, the last of the 26 tiles.
     */
    private static final int LAST = 25;

    /**
     * Shadows of every MediaPlayer created during the test, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Opens the letter screen the way a tap on tile {@code position} of the main screen does. */
    private Intent tapTile(int position) throws Exception {
        Activity main = AppLauncher.launch();
        GridView grid = (GridView) main.findViewById(R.id.gvLetters);
        // Passes the adapter's real view for the tile so the click reaches the grid's listener as
        // a user tap would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static DataSource sound(int id) {
        // The activity's data source must use this same URI form, or it will not match the media
        // info registered in knowSounds.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(
                "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + id));
    }

    /** Tells the MediaPlayer stand-in about the screen's sounds, each one second long. */
    private void knowSounds(int... ids) {
        // A sound without registered media info fails in the player.
        // unknownSoundGoesToTheCrashLogAndTheScreenStays relies on this by not calling knowSounds.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (int id : ids) {
            ShadowMediaPlayer.addMediaInfo(sound(id), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    private static Intent nextStarted(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappedTileShowsItsWordPictureAndPlaysItsSound() throws Exception {
        // Both sounds must be known: the screen plays snd_empty first and then the letter's own
        // sound.
        knowSounds(R.raw.snd_empty, R.raw.snd_c);
        Intent intent = tapTile(2);
        assertEquals(LetterDisplayActivity.class.getName(), intent.getComponent().getClassName());

        Activity letter = Robolectric.buildActivity(LetterDisplayActivity.class, intent).setup().get();

        assertEquals("Cat", ((TextView) letter.findViewById(R.id.tvWord)).getText().toString());
        ImageView image = (ImageView) letter.findViewById(R.id.ivImage);
        assertEquals(R.drawable.picture_c, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Picture: Cat", image.getContentDescription().toString());

        ShadowMediaPlayer player = players.get(0);
        assertEquals(sound(R.raw.snd_empty), player.getDataSource());
        // 1100 ms is longer than the 1000 ms sound, so snd_empty completes and the same player
        // moves on to snd_c.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(sound(R.raw.snd_c), player.getDataSource());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Once snd_c completes as well, the player has been released and its state is END.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        // Play starts the same pair again on a new player.
        letter.findViewById(R.id.ibPlay).performClick();
        assertEquals(2, players.size());
        assertEquals(sound(R.raw.snd_empty), players.get(1).getDataSource());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void nextAndPrevWrapAroundAtBothEnds() throws Exception {
        Activity last = Robolectric.buildActivity(LetterDisplayActivity.class, tapTile(LAST)).setup().get();
        Intent next = nextStarted(last, R.id.ibNext);
        // Next from Z wraps to position 0 and still carries all 26 words.
        assertEquals(0, next.getIntExtra("position", -1));
        assertEquals(26, next.getIntArrayExtra("wordsIDs").length);
        // Prev from Z gives position 24, Y.
        assertEquals(LAST - 1, nextStarted(last, R.id.ibPrev).getIntExtra("position", -1));

        Activity first = Robolectric.buildActivity(LetterDisplayActivity.class, next).setup().get();
        assertEquals("Apple", ((TextView) first.findViewById(R.id.tvWord)).getText().toString());
        // Prev from A wraps to position 25, Z.
        assertEquals(LAST, nextStarted(first, R.id.ibPrev).getIntExtra("position", -1));
        assertEquals(1, nextStarted(first, R.id.ibNext).getIntExtra("position", -1));
    }

    @Test
    public void homeReturnsToTheExistingMainScreen() throws Exception {
        Activity letter = Robolectric.buildActivity(LetterDisplayActivity.class, tapTile(0)).setup().get();
        Intent home = nextStarted(letter, R.id.ibHome);

        assertEquals(MainLettersActivity.class.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Both flags must be set so the existing main screen is brought back to the front instead
        // of starting a second copy.
        assertEquals(flags, home.getFlags() & flags);
    }

    @Test
    public void unknownSoundGoesToTheCrashLogAndTheScreenStays() throws Exception {
        // No sounds are registered, so playback fails. The failure is passed to the crash
        // reporter, which logs under "CrashReport", and the activity stays open.
        Activity letter = Robolectric.buildActivity(LetterDisplayActivity.class, tapTile(0)).setup().get();

        assertFalse(letter.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("CrashReport").size() > 0);
    }
}
