/*
 * Builds the About dialog from the about_text HTML string resource. The text sits in a white,
 * padded TextView whose links respond to taps, under the action_about title string, with a single
 * OK button that only closes the dialog.
 */
package com.norrenor.abcalphabetlettersforkids;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        TextView aboutTextView = new TextView(getActivity());
        aboutTextView.setText(Html.fromHtml(getString(R.string.about_text)));
        // Without LinkMovementMethod the anchors parsed from the HTML would look like links but
        // ignore taps.
        aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
        aboutTextView.setTextSize(20);
        aboutTextView.setPadding(10, 10, 10, 10);
        aboutTextView.setBackgroundColor(Color.WHITE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.action_about)
                .setView(aboutTextView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
