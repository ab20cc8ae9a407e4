/*
 * Shows a single-choice language dialog whose checked entry comes from the "Language" and
 * "Country" values in the default shared preferences. Tapping an entry only records its index; OK
 * writes the mapped pair back and then notifies the host activity, while Cancel leaves the
 * preferences as they were.
 */
package com.norrenor.abcalphabetlettersforkids;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

public class SelectLanguageDialogFragment extends DialogFragment
{
	public interface SelectLanguageDialogListener
	{
		void onLanguageSelected(DialogFragment dialog);
	}

	/**
	 * Index into R.array.languages; -1 shows no entry checked, and pressing OK then stores empty
	 * language and country.
	 */
	private int selectedItem = -1;

	SelectLanguageDialogListener listener;

	@Override
    public void onAttach(Activity activity)
	{
        super.onAttach(activity);

        try
        {
            // The host activity must implement the listener, so a wrong host fails at attach time
            // rather than on OK.
            listener = (SelectLanguageDialogListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement SelectLanguageDialogListener");
        }
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Runs before the builder so that selectedItem already holds the stored choice when it is
		// passed as the checked entry.
		loadLanguagePreference();

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder
			.setTitle(R.string.dialog_title_language)
			.setSingleChoiceItems(R.array.languages, selectedItem, new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int item)
				{
					selectedItem = item;
				}
			})
			.setPositiveButton(R.string.ok, new OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					saveLanguagePreference();

					// Pass the event to the host activity
					listener.onLanguageSelected(SelectLanguageDialogFragment.this);
				}
			})
			.setNegativeButton(R.string.cancel, new OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
				}
			});

		// Create the AlertDialog object and return it
		return dialogBuilder.create();
	}

	private void loadLanguagePreference()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		String language = pref.getString("Language", "");
		String country = pref.getString("Country", "");

		// Any country other than US falls to 0, so a saved en/UK reads back as 0. A language other
		// than en, es or empty leaves selectedItem unchanged.
		if (language.equalsIgnoreCase("en"))
		{
			if (country.equalsIgnoreCase("US"))
			{
				selectedItem = 1;
			}
			else
			{
				selectedItem = 0;
			}
		}
		else if (language.equalsIgnoreCase("es"))
		{
			selectedItem = 2;
		}
		else if (language.equalsIgnoreCase(""))
		{
			selectedItem = -1;
		}
	}

	private void saveLanguagePreference()
	{
		String selectedLanguage = "";
		String selectedCountry = "";

		// Inverse of the load mapping: 0 is en/UK, 1 is en/US, 2 is es with an empty country.
		if (selectedItem == 0)
		{
			selectedLanguage = "en";
			selectedCountry = "UK";
		}
		else if (selectedItem == 1)
		{
			selectedLanguage = "en";
			selectedCountry = "US";
		}
		else if (selectedItem == 2)
		{
			selectedLanguage = "es";
			selectedCountry = "";
		}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		SharedPreferences.Editor editor = pref.edit();

		editor.putString("Language", selectedLanguage);
		editor.putString("Country", selectedCountry);
		// commit writes synchronously, so the host sees the new values when the listener is called
		// right after.
		editor.commit();
	}
}
