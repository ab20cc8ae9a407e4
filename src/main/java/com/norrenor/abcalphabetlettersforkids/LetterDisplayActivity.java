/*
 * Shows one letter: a word from a string resource rendered as HTML in an asset font, its picture
 * and its sound, with previous, next, home and play buttons. The three id arrays and the position
 * arrive as intent extras through startLetter; previous and next wrap around and reopen this
 * screen at the new position. Sound plays on each start and on play. A MediaPlayer plays a short
 * empty clip before the letter's sound, and the player is released on pause and stop. Menu
 * handling and the saved-language logic are static so the main screen can share them.
 */
package com.norrenor.abcalphabetlettersforkids;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class LetterDisplayActivity
        extends AppCompatActivity
        implements MediaPlayer.OnPreparedListener, View.OnClickListener,
        SelectLanguageDialogFragment.SelectLanguageDialogListener {

    private Tracker tracker;

    /**
     * Parallel arrays indexed by position, passed whole between letter screens so next and
     * previous can move through them.
     */
    private int[] wordIds;
    private int[] soundIds;
    private int[] imageIds;

    private int position;
    private int currentSoundId;

    private static final String playStoreUrl = "https://play.google.com/store/apps/details?id=";

    private MediaPlayer mediaPlayer = null;
    /**
     * Index of the clip now playing within the array given to playSounds; the completion listener
     * of that call reads and advances it.
     */
    private int soundIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout and strings below load in the saved locale. On
        // a mismatch it instead finishes this screen and restarts the main one.
        loadLanguagePreference(this);
        setContentView(R.layout.activity_letter_display);

        TextView tv_word = (TextView) findViewById(R.id.tvWord);
        ImageView iv_image = (ImageView) findViewById(R.id.ivImage);

        Bundle b = getIntent().getExtras();
        position = b.getInt("position");
        wordIds = b.getIntArray("wordsIDs");
        soundIds = b.getIntArray("soundsIDs");
        imageIds = b.getIntArray("imagesIDs");

        // Each of the three arrays must have an entry at position, or this throws.
        String word = getString(wordIds[position]);
        currentSoundId = soundIds[position];
        int currentImageId = imageIds[position];

        tv_word.setText(Html.fromHtml(word));

        Typeface tf= Typeface.createFromAsset(getAssets(),
                "boogaloo_regular.ttf");
        tv_word.setTypeface(tf);
        iv_image.setImageDrawable( getResources().getDrawable(currentImageId) );

        // Appends the word as plain text to the image's layout-defined content description, for
        // accessibility services.
        iv_image.setContentDescription(iv_image.getContentDescription()
                + Html.fromHtml(word).toString());

        ImageButton ibPrev = (ImageButton) findViewById(R.id.ibPrev);
        ImageButton ibNext = (ImageButton) findViewById(R.id.ibNext);
        ImageButton ibHome = (ImageButton) findViewById(R.id.ibHome);
        ImageButton ibPlay = (ImageButton) findViewById(R.id.ibPlay);

        ibPrev.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        ibHome.setOnClickListener(this);
        ibPlay.setOnClickListener(this);

        // The hardware volume keys then adjust the media stream the letter sounds play on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Plays soundIds in order on one player. The first clip is prepared asynchronously and started
     * by onPrepared; each completion resets the player onto the next entry until count is reached,
     * and then releases it. A player still held from an earlier call is released first, which
     * stops its sound.
     */
    private void playSounds(final int[] soundIds) {
        final int count = soundIds.length;
        try {
            if (mediaPlayer != null) {
                soundIndex = count;
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if( mediaPlayer == null )
            {
                mediaPlayer = new MediaPlayer();
            }
            soundIndex = 0;
            mediaPlayer.setDataSource(LetterDisplayActivity.this, Uri.parse("android.resource://"
                    + getPackageName() + "/" + soundIds[soundIndex]));
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();

            // Plays the remaining sounds one after another
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (player != null) {
                        // With the two-clip arrays used here, soundIndex becomes 1 after the empty
                        // clip and the letter sound loads. After that clip, 2 is not below count
                        // 2, so the player is released.
                        soundIndex++;
                        if (soundIndex < count)
                        {
                            try {
                                player.reset();
                                player.setDataSource(LetterDisplayActivity.this, Uri.parse("android.resource://"
                                        + getPackageName() + "/" + soundIds[soundIndex]));
                                player.prepareAsync();
                            } catch (Exception ex) {
                                com.a.a.d.a(ex);
                            }
                        }
                        else {
                            player.release();
                            soundIndex = 0;
                        }
                    }
                }
            });
        } catch (Exception ex) {
            com.a.a.d.a(ex);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // Plays on every start, so the sound repeats when the user comes back to this screen.
        playSounds(new int[]{R.raw.snd_empty, currentSoundId});
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker = TrackerManager.getInstance().getTracker(TrackerManager.TrackerTarget.APP);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        try {
            // Releasing here stops the sound as soon as the screen is paused and frees the player;
            // onStop repeats the check and finds null if this already ran.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                soundIndex = 0;
            }
        } catch (Exception ex) {
            com.a.a.d.a(ex);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                soundIndex = 0;
            }
        } catch (Exception ex) {
            com.a.a.d.a(ex);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibHome:
                Intent mainIntent = new Intent(LetterDisplayActivity.this, MainLettersActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing main screen and finishes every
                // letter screen above it, rather than stacking a second main screen.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
                break;

            case R.id.ibPlay:
                playSounds(new int[]{R.raw.snd_empty, currentSoundId});
                break;

            case R.id.ibNext:
                // Wraps at both ends: with 26 words, next from 25 gives 0 and previous from 0
                // gives 25. The current screen is not finished, so each step adds one screen to
                // the back stack.
                int next_position = (position + 1 < wordIds.length) ? position + 1 : 0;

                startLetter(this, next_position, wordIds, soundIds, imageIds);
                break;

            case R.id.ibPrev:
                int prev_position = (position - 1 < 0) ? wordIds.length - 1 : position - 1;

                startLetter(this, prev_position, wordIds, soundIds, imageIds);
                break;
        }
    }

    /**
     * Opens a letter screen at position with the extras that onCreate reads; the main screen's
     * grid and the prev and next buttons all come through here.
     */
    static void startLetter(Activity from, int position, int[] wordIds, int[] soundIds,
                            int[] imageIds) {
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putIntArray("wordsIDs", wordIds);
        b.putIntArray("soundsIDs", soundIds);
        b.putIntArray("imagesIDs", imageIds);

        Intent intent = new Intent(from, LetterDisplayActivity.class);
        intent.putExtras(b);
        from.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onCommonItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Handles the menu_common actions for this screen and the main one; false for any other item.
     */
    static boolean onCommonItemSelected(AppCompatActivity activity, MenuItem item) {
        // Every handled case leaves retVal true; only the default case sets it false, which lets
        // onOptionsItemSelected fall back to super.
        boolean retVal = true;

        int id = item.getItemId();

        switch (id) {
            case R.id.action_rate:
                openFeedback(activity);
                break;

            case R.id.action_change_language:
                new SelectLanguageDialogFragment().show(activity.getSupportFragmentManager(), "languageDialog");
                break;

            case R.id.action_share_app:
                Intent appShareIntent = new Intent();
                appShareIntent.setAction(Intent.ACTION_SEND);
                // The shared text is only the store page address, built from this app's package
                // name.
                appShareIntent.putExtra(Intent.EXTRA_TEXT, playStoreUrl + activity.getPackageName());
                appShareIntent.setType("text/plain");
                activity.startActivity(Intent.createChooser(appShareIntent,
                        activity.getResources().getText(R.string.send_app_to)));
                break;

            case R.id.action_about:
                new AboutDialogFragment().show(activity.getSupportFragmentManager(), "aboutDialog");
                break;

            default:
                retVal = false;
                break;
        }

        return retVal;
    }

    private static void openFeedback(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    @Override
    public void onLanguageSelected(DialogFragment dialog) {
        // Re-reads the saved choice; if it now differs from the current locale, the app restarts
        // from the main screen in that locale.
        loadLanguagePreference(this);
    }

    static String loadLanguagePreference(Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        // An empty saved language means none was chosen, so the device language is returned and
        // nothing changes.
        String languageToLoad = sharedPreferences.getString("Language", "");

        if (languageToLoad.equalsIgnoreCase(""))
            languageToLoad = Locale.getDefault().getLanguage();

        else {
            // will check if it is saved language is currently set
            String countryToLoad = sharedPreferences.getString("Country", "");
            // if current set language is different from saved
            // then apply saved
            if (!languageToLoad.equalsIgnoreCase(Locale.getDefault().getLanguage())
                    || !countryToLoad.equalsIgnoreCase(Locale.getDefault().getCountry()))
                applyLanguage(activity, languageToLoad, countryToLoad);
        }

        return languageToLoad;
    }

    private static void applyLanguage(Activity activity, String language, String country) {
        if (!language.equalsIgnoreCase("")) {
            Locale locale;

            if (country.equalsIgnoreCase(""))
                locale = new Locale(language);
            else
                locale = new Locale(language, country);

            // Setting the default locale, not just the configuration, is what lets
            // loadLanguagePreference find a match after the restart.
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;
            activity.getBaseContext().getResources().updateConfiguration(config,
                    activity.getBaseContext().getResources().getDisplayMetrics());

            restartMainActivity(activity);
        }
    }

    private static void restartMainActivity(Activity activity) {
        // The caller finishes and the main screen is started with CLEAR_TOP and NEW_TASK, so it is
        // built again with the new resources.
        activity.finish();

        Intent mainIntent = new Intent(activity, MainLettersActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(mainIntent);
    }
}
