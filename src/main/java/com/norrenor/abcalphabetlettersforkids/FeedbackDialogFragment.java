/*
 * Builds one step of the feedback flow from its arguments: a title above a column of full-width
 * buttons, all inside a ScrollView. For dialog 2 the title is replaced by HTML text with inline
 * images from resources. The host activity must implement FeedbackListener. A button tap reports
 * the dialog id and the button's index, then dismisses; a back press or outside tap reports button
 * -1 through onCancel. The dialog id is kept in a field because onCancel receives only the dialog
 * interface.
 */
package com.norrenor.abcalphabetlettersforkids;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class FeedbackDialogFragment extends DialogFragment {
    /**
     * Stays -1 until onCreateDialog reads the arguments; onCancel sends whatever it holds.
     */
    private int dialogId = -1;
    final private int padding = 16;

    public interface FeedbackListener {
        public void onFeedbackOption(int dialog_id, int button_id);
    }

    private FeedbackListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement the interface fails at attach time, with its name in
            // the message, rather than at the first click.
            listener = (FeedbackListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FeedbackListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle args = getArguments();

        // Expects the bundle that FeedbackActivity.showFeedbackDialog builds; without arguments,
        // args is null and this line throws.
        dialogId = args.getInt("dialog_id");
        int dialogTitleId = args.getInt("dialog_title");
        int[] buttonTxtIds = args.getIntArray("button_txt_ids");
        int[] buttonIconIds = args.getIntArray("button_icon_ids");
        final FragmentActivity owner = getActivity();
        final ScrollView scrollView = new ScrollView(owner);
        final LinearLayout linearLayout = new LinearLayout(owner);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final int paddingPixel = dpToPx(padding);
        linearLayout.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Clears only the horizontal gravity bits and sets CENTER_HORIZONTAL, leaving any vertical
        // bits intact.
        layoutParams.gravity = (layoutParams.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK)
                | Gravity.CENTER_HORIZONTAL;
        linearLayout.setLayoutParams(layoutParams);

        // Dialog 2 renders its title string as HTML so it can carry drawables. The other dialogs
        // get a large centred title followed by a blank spacer one padding tall.
        if(dialogId != 2) {
            final TextView titleTextView = new TextView(owner);
            titleTextView.setTextAppearance(owner, android.R.style.TextAppearance_Large);
            titleTextView.setTextColor(getResources().getColor(android.R.color.primary_text_light));
            titleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            titleTextView.setText(dialogTitleId);

            linearLayout.addView(titleTextView,
                    new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView space = new TextView(owner);
            linearLayout.addView(space, LinearLayout.LayoutParams.MATCH_PARENT, paddingPixel);
        }
        else {
            TextView textView = new TextView(owner);
            textView.setText(Html.fromHtml(getString(dialogTitleId), new ResourceImageGetter(), null));

            linearLayout.addView(textView,
                    new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        for (int i=0; i<buttonTxtIds.length; i++) {
            final Button button = new Button(owner);

            // The view id is the button's index, which the click listener reports as button_id.
            button.setId(i);
            button.setText(buttonTxtIds[i]);
            // buttonIconIds must be at least as long as buttonTxtIds.
            button.setCompoundDrawablesWithIntrinsicBounds(buttonIconIds[i], 0, 0, 0);
            button.setLayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            button.setBackgroundResource(android.R.drawable.btn_default_small);
            button.setSingleLine(true);
            button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A marquee only scrolls while the view is selected; a repeat limit of -1 makes it
            // repeat without end.
            button.setSelected(true);
            button.setMarqueeRepeatLimit(-1);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not trigger onCancel, so a tap reports exactly once.
                    listener.onFeedbackOption(dialogId, v.getId());
                    dismiss();
                }
            });

            linearLayout.addView(button);
        }

        scrollView.addView(linearLayout, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

        builder.setView(scrollView);
        return builder.create();
    }

    /**
     * Rounds to the nearest pixel. At density 1.5, 16 dp gives 24.0, and adding 0.5 then
     * truncating gives 24; at density 1.33 it gives 21.28 + 0.5, truncated to 21.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface){
        super.onCancel(dialogInterface);

        // -1 marks a cancel, which FeedbackActivity handles in its default branches.
        listener.onFeedbackOption(dialogId, -1);
    }

    /**
     * Resolves each img src name as a drawable resource name, looking first in this app and then
     * among the platform's own drawables.
     */
    private class ResourceImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            int id = getResources().getIdentifier(source, "drawable", getActivity().getPackageName());

            if (id == 0) {
                // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
                id = getResources().getIdentifier(source, "drawable", "android");
            }

            // Returns null when neither package has the name. Otherwise bounds are set to the
            // intrinsic size, because a Drawable's bounds start empty and it would draw at zero
            // size.
            if (id == 0)
                return null;
            else {
                Drawable d = getResources().getDrawable(id);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }
    }
}
