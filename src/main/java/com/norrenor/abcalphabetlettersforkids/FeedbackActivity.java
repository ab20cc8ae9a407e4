/*
 * Runs a short chain of feedback dialogs and acts on the choices. Opening the screen logs an event
 * and shows dialog 0 (like or dislike); like leads to dialog 1 (review or share), dislike to
 * dialog 2 (send an email). Each dialog is a FeedbackDialogFragment built from the three tables
 * indexed by dialog id. It reports back through onFeedbackOption, which logs the matching
 * analytics label and then either shows the next dialog or finishes the activity. Review, share
 * and email leave the app through intents; when no app handles one, the exception is dropped.
 */
package com.norrenor.abcalphabetlettersforkids;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FeedbackActivity
        extends android.support.v7.app.AppCompatActivity
        implements FeedbackDialogFragment.FeedbackListener {
    private Tracker tracker;

    /**
     * Indexed by the label_id chosen in onFeedbackOption: 0 is the opening event and 6 any cancel.
     */
    private static final String[] analyticsLabels = {
            "Open_Feedback",
            "I_Like_It",
            "I_Dislike_It",
            "Review_App",
            "Share_App",
            "Send_Email",
            "Cancel_Feedback"
    };

    /**
     * dialogTitleIds, dialogButtonIds and dialogIconIds are parallel tables indexed by dialog id 0
     * to 2. Within a dialog, icon i belongs to button i, and button i reports i back.
     */
    private static final int[] dialogTitleIds = {
            R.string.dialog_like,
            R.string.dialog_thanks,
            R.string.dialog_explain
    };
    private static final int[][] dialogButtonIds= {
            {R.string.dialog_button_like, R.string.dialog_button_dislike},
            {R.string.dialog_button_review, R.string.dialog_button_share},
            {R.string.dialog_button_send}
    };
    private static final int[][] dialogIconIds= {
            {R.drawable.ic_button_star, R.drawable.ic_button_lifesaver},
            {R.drawable.ic_button_star, R.drawable.ic_button_share},
            {R.drawable.ic_button_email}
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // On recreation the fragment manager restores the dialog already showing, so only a fresh
        // start logs the opening and shows dialog 0; without this check a rotation would stack a
        // second dialog.
        if(savedInstanceState == null) {
            sendTrackingEvent("UI_Action", "Feedback_Button_tap", analyticsLabels[0], -1);

            showFeedbackDialog(0, dialogTitleIds[0],
                    dialogButtonIds[0], dialogIconIds[0]);
        }
    }

    public void showFeedbackDialog(int dialog_id, int dialog_title_id,
                                   int[] button_txt_ids,
                                   int[] button_icon_ids) {
        DialogFragment dialogFragment
                = new FeedbackDialogFragment();
        Bundle args = new Bundle();
        // The keys must match those FeedbackDialogFragment.onCreateDialog reads.
        args.putInt("dialog_id", dialog_id);
        args.putInt("dialog_title", dialog_title_id);
        args.putIntArray("button_txt_ids", button_txt_ids);
        args.putIntArray("button_icon_ids", button_icon_ids);
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "FeedbackDialogFragment");
    }

    @Override
    public void onFeedbackOption(int dialog_id, int button_id) {
        // These defaults cover a cancel (button_id -1) and an unknown dialog_id: label 6 is logged
        // and, with next_dialog_id left at -1, the activity finishes.
        int label_id = 6; // cancel
        int next_dialog_id = -1;

        // For example, dialog 0 with button 0 gives label 1 and then dialog 1; dialog 1 with
        // button 1 gives label 4, starts the share chooser and finishes.
        switch(dialog_id) {
            case 0:
                switch(button_id) {
                    case 0: // like
                        label_id = 1;
                        next_dialog_id = 1;
                        break;
                    case 1: // dislike
                        label_id = 2;
                        next_dialog_id = 2;
                        break;
                    default: // cancel
                        label_id = 6;
                        break;
                }
                break;

            case 1:
                switch(button_id) {
                    case 0: // review
                        label_id = 3;
                        openRateApp();
                        break;
                    case 1: // share
                        label_id = 4;
                        shareApp();
                        break;
                    default: // cancel
                        label_id = 6;
                        break;
                }
                break;

            case 2:
                switch(button_id) {
                    case 0: // send mail
                        label_id = 5;

                        // If the package lookup fails, the email still goes out, with an empty
                        // version name and version code 0.
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        String appVersionName = packageInfo != null ? packageInfo.versionName : "";
                        int appVersionCode = packageInfo != null ? packageInfo.versionCode : 0;
                        String localeLanguage = getResources().getConfiguration().locale.toString();
                        String osVersion = Build.VERSION.RELEASE;
                        String deviceModel = Build.MODEL;

                        String emailBody = this.getString(R.string.support_email_body);
                        // Two blank line pairs after the prompt leave room for the user's message
                        // above the device details.
                        emailBody += "\n\n"
                                + "\n\n"
                                + "AppID: " + this.getPackageName() + "\n"
                                + "AppVersion: " + appVersionCode + "\n"
                                + "AppVersionName: " + appVersionName + "\n"
                                + "OSVersion: " + osVersion + "\n"
                                + "Locale: " + localeLanguage + "\n"
                                + "Model: " + deviceModel + "\n";

                        sendFeedbackEmail(this.getString(R.string.support_email),
                                this.getString(R.string.support_email_subject)
                                        + " " + this.getString(R.string.app_name),
                                emailBody);
                        break;
                    default: // cancel
                        label_id = 6;
                        break;
                }
                break;
        }

        sendTrackingEvent("UI_Action",
                "Feedback_Button_tap", analyticsLabels[label_id], -1);

        // Review, share and email keep next_dialog_id at -1, so the activity finishes right after
        // the external intent is started.
        if (next_dialog_id != -1) {
            showFeedbackDialog(next_dialog_id,
                    dialogTitleIds[next_dialog_id],
                    dialogButtonIds[next_dialog_id], dialogIconIds[next_dialog_id]);
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on each resume; TrackerManager caches it, so the same APP tracker comes
        // back.
        tracker = TrackerManager.getInstance().getTracker(TrackerManager.TrackerTarget.APP);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void openRateApp() {
        // The market: scheme opens the store app. If nothing handles it, the web page is tried,
        // and if that fails too the tap does nothing.
        Intent ratingIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + this.getPackageName()));
        try {
            startActivity(ratingIntent);
        } catch (ActivityNotFoundException notfound) {
            Uri itemURI = Uri.parse("http://play.google.com/store/apps/details?id="
                    + this.getPackageName());

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, itemURI));
            } catch (ActivityNotFoundException notfound2) {
            }
        }
    }
    private void shareApp (){
        Intent AppIntent = new Intent() ;
        AppIntent.setAction(Intent.ACTION_SEND) ;
        AppIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.message_to_share)
                + " " + "http://play.google.com/store/apps/details?id=" + this.getPackageName()) ;

        AppIntent.setType("text/plain") ;
        try {
            // A null title gives the chooser its default heading; if there is no share target, the
            // exception is dropped.
            startActivity(Intent.createChooser(AppIntent, null));
        } catch (ActivityNotFoundException notfound) {
        }
    }

    private void sendFeedbackEmail(String supportEmail, String emailSubject, String emailBody) {
        // ACTION_SENDTO with a mailto: URI limits the choice to email apps and fills in the
        // recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.fromParts("mailto", supportEmail, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException notfound) {
        }
    }

    private void sendTrackingEvent(String category, String action, String label, long value) {
        // A negative value asks for hours since install instead, read from the installed_at
        // preference in the file named after the package. If that value is missing (-1) or lies in
        // the future, value stays negative and is sent as given.
        if(value < 0) {
            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            long installedOn = prefs.getLong("installed_at", -1);
            long nowTimeStamp = System.currentTimeMillis();

            if(installedOn >= 0 && installedOn < nowTimeStamp) {
                long installedDuration = (nowTimeStamp - installedOn);
                // Integer division truncates: installed 90 minutes ago gives 1.
                value = installedDuration / DateUtils.HOUR_IN_MILLIS;
            }
        }

// Obtain the app-level tracker to send the tracking event
        tracker = TrackerManager.getInstance().getTracker(TrackerManager.TrackerTarget.APP);

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }
}
