/*
 * Shows the letter grid when the app launches and forwards each tile tap to LetterDisplayActivity,
 * passing the three parallel resource arrays. Menu handling and language loading go through
 * LetterDisplayActivity's static helpers, so both screens behave the same. onCreate loads the
 * saved language before adding the grid fragment. onResume sends a screen-view hit to the APP
 * tracker each time the screen comes to the front.
 */
package com.norrenor.abcalphabetlettersforkids;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;

/**
 * The launcher screen: a grid of the letter tiles A to Z. A tapped tile opens LetterDisplayActivity
 * at that position, with the words, sounds and pictures of all letters in the same order.
 */
public class MainLettersActivity
        extends AppCompatActivity
        implements MainLettersFragment.GridItemListener,
        SelectLanguageDialogFragment.SelectLanguageDialogListener {

    /**
     * Tile drawables for A to Z, where index 0 is A and index 25 is Z. The grid fragment receives
     * them as the "letterImageIDs" argument. A tile's grid position also indexes wordIds, soundIds
     * and imageIds, so all four arrays must keep 26 entries in the same letter order.
     */
    private static final int[] letterImageIds = {
            R.drawable.tile_a, R.drawable.tile_b, R.drawable.tile_c, R.drawable.tile_d, R.drawable.tile_e, R.drawable.tile_f,
            R.drawable.tile_g, R.drawable.tile_h, R.drawable.tile_i, R.drawable.tile_j, R.drawable.tile_k, R.drawable.tile_l,
            R.drawable.tile_m, R.drawable.tile_n, R.drawable.tile_o, R.drawable.tile_p, R.drawable.tile_q, R.drawable.tile_r,
            R.drawable.tile_s, R.drawable.tile_t, R.drawable.tile_u, R.drawable.tile_v, R.drawable.tile_w, R.drawable.tile_x,
            R.drawable.tile_y, R.drawable.tile_z
    };
    /**
     * Word for each letter, at the same index as its tile. For example, position 2 gives word_c,
     * which the tests expect to read "Cat".
     */
    private static final int[] wordIds = {
            R.string.word_a, R.string.word_b, R.string.word_c, R.string.word_d, R.string.word_e, R.string.word_f,
            R.string.word_g, R.string.word_h, R.string.word_i, R.string.word_j, R.string.word_k, R.string.word_l,
            R.string.word_m, R.string.word_n, R.string.word_o, R.string.word_p, R.string.word_q, R.string.word_r,
            R.string.word_s, R.string.word_t, R.string.word_u, R.string.word_v, R.string.word_w, R.string.word_x,
            R.string.word_y, R.string.word_z
    };
    /**
     * Sound for each letter, at the same index as its tile and word.
     */
    private static final int[] soundIds = {
            R.raw.snd_a, R.raw.snd_b, R.raw.snd_c, R.raw.snd_d, R.raw.snd_e, R.raw.snd_f,
            R.raw.snd_g, R.raw.snd_h, R.raw.snd_i, R.raw.snd_j, R.raw.snd_k, R.raw.snd_l,
            R.raw.snd_m, R.raw.snd_n, R.raw.snd_o, R.raw.snd_p, R.raw.snd_q, R.raw.snd_r,
            R.raw.snd_s, R.raw.snd_t, R.raw.snd_u, R.raw.snd_v, R.raw.snd_w, R.raw.snd_x,
            R.raw.snd_y, R.raw.snd_z
    };
    /**
     * Picture for each letter. Position 2 gives picture_c, which the letter screen shows under the
     * word.
     */
    private static final int[] imageIds = {
            R.drawable.picture_a, R.drawable.picture_b, R.drawable.picture_c, R.drawable.picture_d, R.drawable.picture_e, R.drawable.picture_f,
            R.drawable.picture_g, R.drawable.picture_h, R.drawable.picture_i, R.drawable.picture_j, R.drawable.picture_k, R.drawable.picture_l,
            R.drawable.picture_m, R.drawable.picture_n, R.drawable.picture_o, R.drawable.picture_p, R.drawable.picture_q, R.drawable.picture_r,
            R.drawable.picture_s, R.drawable.picture_t, R.drawable.picture_u, R.drawable.picture_v, R.drawable.picture_w, R.drawable.picture_x,
            R.drawable.picture_y, R.drawable.picture_z
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before the fragment inflates, as in LetterDisplayActivity.
        LetterDisplayActivity.loadLanguagePreference(this);

        // The fragment manager restores the grid after recreation.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // The fragment gets its tiles only through these arguments, and the fragment manager
            // keeps the arguments when it restores the fragment after recreation.
            args.putIntArray("letterImageIDs", letterImageIds);
            MainLettersFragment fragment = new MainLettersFragment();
            fragment.setArguments(args);
            // Adding the fragment to android.R.id.content makes its view the whole screen, so no
            // setContentView call is needed.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, so each return from the letter screen
        // counts as another screen view. TrackerManager must already be initialized, which the
        // application's onCreate does before any activity starts.
        TrackerManager.getInstance().getTracker(TrackerManager.TrackerTarget.APP)
                .send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onGridItemClick(int position) {
        // position is the tapped grid index, from 0 to 25. The letter screen gets all three full
        // arrays so it can step to the previous or next letter, and wrap around, without coming
        // back here.
        LetterDisplayActivity.startLetter(this, position, wordIds, soundIds, imageIds);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared menu carries the change-language, share, about and rate items that
        // CommonMenuTest and FeedbackActivityTest click on this screen.
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared helper returns true when it handled the item. Otherwise the item falls
        // through to the default handling.
        return LetterDisplayActivity.onCommonItemSelected(this, item)
                || super.onOptionsItemSelected(item);
    }

    @Override
    public void onLanguageSelected(DialogFragment dialog) {
        // Re-reads the saved language after the dialog closes. On launch, the tests show this same
        // call finishing the screen and starting MainLettersActivity again when the saved language
        // differs from the current one, and leaving it open when they match.
        LetterDisplayActivity.loadLanguagePreference(this);
    }
}
