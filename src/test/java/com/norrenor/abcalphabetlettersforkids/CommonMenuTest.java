/*
 * Drives the shared options menu on both screens with Robolectric: the share chooser, the About
 * dialog, and the language dialog. The language choice is stored under "Language" and "Country" in
 * the default shared preferences and applied by restarting the main screen. The helpers click menu
 * items and dialog buttons, then idle the main looper so posted work such as showing a dialog runs
 * before the assertions.
 */
package com.norrenor.abcalphabetlettersforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CommonMenuTest {
    /**
     * JUnit builds a new instance for each test, so this captures the default locale as it was
     * before that test. restoreLocale sets it back so a language switch in one test does not leak
     * into the next.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    /**
     * The language choice lives in the default preferences, separate from the package-named file
     * where the application records installed_at.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the most recent alert dialog. If the clicked item opens no dialog, that may be a
     * dialog left from an earlier step.
     */
    private static AlertDialog chooseMenuItem(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks item {@code index} in the language dialog and presses OK; returns the started intent. */
    private static Intent chooseLanguage(Activity activity, int index) {
        AlertDialog dialog = chooseMenuItem(activity, R.id.action_change_language);
        shadowOf(dialog).clickOnItem(index);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // getNextStartedActivity consumes the intent it returns, and returns null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareAppOffersTheStoreLinkInAChooser() throws Exception {
        Activity main = AppLauncher.launch();
        shadowOf(main).clickMenuItem(R.id.action_share_app);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send app to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real SEND intent under EXTRA_INTENT. Its plain text is the store
        // link ending in the package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheTextWithItsLinkAndOkCloses() throws Exception {
        AlertDialog dialog = chooseMenuItem(AppLauncher.launch(), R.id.action_about);

        assertTrue(dialog.isShowing());
        assertEquals("About", shadowOf(dialog).getTitle().toString());
        // The About dialog's view is a single TextView. A getUrls length of 1 means its text
        // carries exactly one link span.
        TextView text = (TextView) shadowOf(dialog).getView();
        assertTrue(text.getText().toString().startsWith("Learn the letters A to Z"));
        assertEquals(1, text.getUrls().length);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void espanolFromTheLetterScreenBringsTheMainScreenBackInSpanish() throws Exception {
        Activity main = AppLauncher.launch();
        ((GridView) main.findViewById(R.id.gvLetters)).performItemClick(null, 0, 0);
        // Builds the letter screen from the intent that the tile tap started, as the system would.
        Activity letter = Robolectric.buildActivity(LetterDisplayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // Dialog item 2 is Spanish, saved as "es" with an empty country. Items 0 and 1 save en/UK
        // and en/US, as eachChoiceIsSavedAndPreselectedAgain checks.
        Intent restart = chooseLanguage(letter, 2);

        assertEquals("es", prefs().getString("Language", null));
        assertEquals("", prefs().getString("Country", null));
        // A change made on the letter screen closes it and restarts the main screen, so the user
        // does not come back to the letter.
        assertTrue(letter.isFinishing());
        assertEquals(MainLettersActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted main screen stays open because the saved language now matches. The title
        // "Idioma" shows that Spanish resources are in use.
        Activity spanish = Robolectric.buildActivity(MainLettersActivity.class, restart).setup().get();
        assertFalse(spanish.isFinishing());
        assertEquals("Idioma", AppLauncher.optionsMenu(spanish)
                .findItem(R.id.action_change_language).getTitle().toString());
    }

    @Test
    public void cancelSavesNothing() throws Exception {
        Activity main = AppLauncher.launch();
        AlertDialog dialog = chooseMenuItem(main, R.id.action_change_language);
        // Selecting an item alone stores nothing; only the positive button writes the preferences.
        shadowOf(dialog).clickOnItem(2);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);

        assertFalse(prefs().contains("Language"));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachChoiceIsSavedAndPreselectedAgain() throws Exception {
        // Row i holds the language and country expected after picking dialog item i.
        String[][] saved = {{"en", "UK"}, {"en", "US"}, {"es", ""}};
        for (int index = 0; index < saved.length; index++) {
            Activity main = AppLauncher.launch();
            chooseLanguage(main, index);
            assertEquals(saved[index][0], prefs().getString("Language", null));
            assertEquals(saved[index][1], prefs().getString("Country", null));

            AlertDialog dialog = chooseMenuItem(main, R.id.action_change_language);
            // Reopening the dialog checks the saved choice, so the checked position must equal the
            // index just picked.
            assertEquals(index, dialog.getListView().getCheckedItemPosition());
        }
    }

    @Test
    public void unknownOrMissingSavedLanguagePreselectsNothing() throws Exception {
        AlertDialog dialog = chooseMenuItem(AppLauncher.launch(), R.id.action_change_language);
        // -1 is ListView's invalid position, meaning no item is preselected when nothing has been
        // saved.
        assertEquals(-1, dialog.getListView().getCheckedItemPosition());

        // commit writes synchronously, so the next launch reads the French values. They match no
        // dialog item, so again nothing is checked.
        prefs().edit().putString("Language", "fr").putString("Country", "FR").commit();
        dialog = chooseMenuItem(AppLauncher.launch(), R.id.action_change_language);
        assertEquals(-1, dialog.getListView().getCheckedItemPosition());
    }

    @Test
    public void savedLanguageEqualToTheCurrentOneDoesNotRestart() throws Exception {
        // Saving the current default locale makes the saved language equal to the current one, so
        // launch has nothing to switch.
        prefs().edit().putString("Language", deviceLocale.getLanguage())
                .putString("Country", deviceLocale.getCountry()).commit();
        Activity main = AppLauncher.launch();

        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void savedLanguageIsAppliedAtTheNextStart() throws Exception {
        // A saved language that differs makes the first launch finish and start a new main screen,
        // whose menu then uses Spanish text.
        prefs().edit().putString("Language", "es").putString("Country", "").commit();
        Activity first = AppLauncher.launch();

        assertTrue(first.isFinishing());
        Activity main = Robolectric.buildActivity(MainLettersActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        assertEquals("Compartir la app", AppLauncher.optionsMenu(main)
                .findItem(R.id.action_share_app).getTitle().toString());
    }
}
