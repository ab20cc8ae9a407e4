/*
 * Walks the feedback dialogs that the Rate item opens: like then review or share, dislike then
 * email, or cancel at any step. Each test checks the intent the flow ends with, that the activity
 * finishes, and the analytics events in order. The events are read back from log lines tagged
 * "Analytics". Tracker writes each hit there as a sorted map, such as "{&ea=Feedback_Button_tap,
 * &ec=UI_Action, &el=I_Like_It, &ev=0, &t=event}".
 */
package com.norrenor.abcalphabetlettersforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * One minute in milliseconds, the unit of System.currentTimeMillis.
     */
    private static final long MINUTE = 60 * 1000;

    /** Opens the flow from the main screen's Rate item, as a user does. */
    private static Activity openFromRate() throws Exception {
        Activity main = AppLauncher.launch();
        shadowOf(main).clickMenuItem(R.id.action_rate);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // The Rate item starts the feedback screen with no transition animation.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // Idling lets the first dialog appear before a test taps it.
        shadowOf(Looper.getMainLooper()).idle();
        return feedback;
    }

    /** Taps the button with the given text in the dialog on top. */
    private static void tap(int textId) {
        // Each step shows a new dialog, so the latest one is the dialog currently on top.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = dialog.getContext().getString(textId);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, so the
        // loop below clicks only Buttons whose text equals it exactly.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events sent so far, as the analytics stand-in logs them. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // Screen views are logged under the same tag, so only lines containing "&t=event" count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.contains("&t=event")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    private static void assertLabels(String... labels) {
        List<String> events = events();
        // Comparing the counts first makes a missing or extra event fail the test.
        assertEquals(labels.length, events.size());
        for (int i = 0; i < labels.length; i++) {
            // In the sorted output "&el" is followed by ", &ev=", so the trailing comma stops a
            // label such as "I_Like" from matching "I_Like_It".
            assertTrue(events.get(i), events.get(i).contains("&ea=Feedback_Button_tap")
                    && events.get(i).contains("&ec=UI_Action")
                    && events.get(i).contains("&el=" + labels[i] + ","));
        }
    }

    /**
     * installed_at is stored in the package-named preferences file that AlphabetApplication
     * writes, not in the default preferences.
     */
    private static SharedPreferences.Editor installPrefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit();
    }

    @Test
    public void likeThenReviewOpensTheStorePage() throws Exception {
        Activity feedback = openFromRate();
        tap(R.string.dialog_button_like);
        tap(R.string.dialog_button_review);

        Intent review = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // Review opens the store page through the market scheme with this package's id.
        assertEquals(Uri.parse("market://details?id=" + feedback.getPackageName()), review.getData());
        assertTrue(feedback.isFinishing());
        assertLabels("Open_Feedback", "I_Like_It", "Review_App");
    }

    @Test
    public void likeThenShareOffersTheMessageAndStoreLink() throws Exception {
        Activity feedback = openFromRate();
        tap(R.string.dialog_button_like);
        tap(R.string.dialog_button_share);

        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends the translated message followed by a space and the store link.
        assertEquals(feedback.getString(R.string.message_to_share)
                        + " http://play.google.com/store/apps/details?id=" + feedback.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
        assertLabels("Open_Feedback", "I_Like_It", "Share_App");
    }

    @Test
    public void dislikeThenSendWritesTheSupportEmail() throws Exception {
        Activity feedback = openFromRate();
        tap(R.string.dialog_button_dislike);
        tap(R.string.dialog_button_send);

        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback on ABC Alphabet Letters for Kids", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body starts with a greeting and blank lines for the user's own text, then the
        // package id, version code 1, version name 1.0 and the start of the OS version line.
        assertTrue(body, body.startsWith("Hello,\n\n\n\nAppID: " + feedback.getPackageName()
                + "\nAppVersion: 1\nAppVersionName: 1.0\nOSVersion: "));
        assertTrue(feedback.isFinishing());
        assertLabels("Open_Feedback", "I_Dislike_It", "Send_Email");
    }

    @Test
    public void cancelEndsTheFlowAtAnyStep() throws Exception {
        Activity feedback = openFromRate();
        // Cancelling the first dialog ends the flow without starting anything.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.isFinishing());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        feedback = openFromRate();
        tap(R.string.dialog_button_like);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.isFinishing());
        // Each opening logs Open_Feedback and each cancel logs Cancel_Feedback, so two runs give
        // five events in this order.
        assertLabels("Open_Feedback", "Cancel_Feedback", "Open_Feedback", "I_Like_It", "Cancel_Feedback");
    }

    @Test
    public void eventValueIsWholeHoursSinceInstall() throws Exception {
        // The application recorded this first start moments ago.
        openFromRate();
        // First run: install was moments ago, so fewer than 60 minutes have passed and the value
        // is 0. Second run: 90 minutes is 1.5 hours, which truncates to 1.
        installPrefs().putLong("installed_at", System.currentTimeMillis() - 90 * MINUTE).commit();
        openFromRate();

        assertTrue(events().get(0), events().get(0).contains("&ev=0,"));
        assertTrue(events().get(1), events().get(1).contains("&ev=1,"));
    }

    @Test
    public void eventValueStaysMinusOneWithoutAPastInstallTime() throws Exception {
        // An install time one hour in the future gives -1, and so does a missing key, checked by
        // the second opening.
        installPrefs().putLong("installed_at", System.currentTimeMillis() + 60 * MINUTE).commit();
        openFromRate();
        installPrefs().remove("installed_at").commit();
        openFromRate();

        assertTrue(events().get(0), events().get(0).contains("&ev=-1,"));
        assertTrue(events().get(1), events().get(1).contains("&ev=-1,"));
    }
}
