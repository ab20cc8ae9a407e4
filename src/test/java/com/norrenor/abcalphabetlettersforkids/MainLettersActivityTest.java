/*
 * Checks that the manifest's launcher intent resolves to MainLettersActivity, that it stays open,
 * and that its grid shows all 26 letter tiles.
 */
package com.norrenor.abcalphabetlettersforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainLettersActivityTest {

    @Test
    public void launcherShowsTheGridOfTwentySixTiles() throws Exception {
        Activity activity = AppLauncher.launch();

        assertEquals(MainLettersActivity.class, activity.getClass());
        // With no saved language, launch has nothing to switch, so the screen does not restart
        // itself.
        assertFalse(activity.isFinishing());
        GridView grid = (GridView) activity.findViewById(R.id.gvLetters);
        assertEquals(26, grid.getAdapter().getCount());
    }
}
