/*
 * Settings screen for the app language that checks the radio button matching the saved "language"
 * code (en, fr, ja or es). When the user picks another language, it restarts the home activity and
 * saves the new code. The saved value is applied before the change listener is attached, so
 * restoring the initial button does not trigger a restart. changeLanguage starts HomeActvity and
 * finishes the current activity, and the preference write follows that call within the same
 * listener run.
 */
package com.example.toryes.callrecorder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.activity.HomeActvity;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.example.toryes.callrecorder.util.BackKeyHandler;

public class LanguageFragment extends Fragment {
    RadioButton englishButton, spanishButton, frenchButton, japaneseButton;
    RadioGroup languageGroup;
    String selectedLanguage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_language, null, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.langugae));
        new BackKeyHandler(view, getActivity());
        languageGroup = (RadioGroup) view.findViewById(R.id.radio);
        // The code is read once per view creation, and null means no language has been chosen yet.
        selectedLanguage = new PreferenceHelper(getActivity()).getString("language");
        englishButton = (RadioButton) view.findViewById(R.id.radioEnglish);
        frenchButton = (RadioButton) view.findViewById(R.id.radioFrance);
        japaneseButton = (RadioButton) view.findViewById(R.id.radioJapanese);
        spanishButton = (RadioButton) view.findViewById(R.id.radioSpanish);
        // If no language is saved, no button is checked, and the group starts with nothing
        // selected.
        if (selectedLanguage != null) {
            if (selectedLanguage.matches("en"))
                englishButton.setChecked(true);
            if (selectedLanguage.matches("fr"))
                frenchButton.setChecked(true);
            if (selectedLanguage.matches("ja"))
                japaneseButton.setChecked(true);
            if (selectedLanguage.matches("es"))
                spanishButton.setChecked(true);

        }
        // The listener fires only for changes made after this point, because the restore above
        // runs before it exists.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioEnglish:
                        // finish() does not stop the rest of this callback, so the next line still
                        // saves "en" after the restart has been requested.
                        changeLanguage("en");
                        new PreferenceHelper(getActivity()).putString("language", "en");
                        break;
                    case R.id.radioFrance:
                        changeLanguage("fr");
                        new PreferenceHelper(getActivity()).putString("language", "fr");
                        break;
                    case R.id.radioJapanese:
                        changeLanguage("ja");
                        new PreferenceHelper(getActivity()).putString("language", "ja");
                        break;
                    case R.id.radioSpanish:
                        changeLanguage("es");
                        new PreferenceHelper(getActivity()).putString("language", "es");
                        break;
                    default:
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Starts HomeActvity and then finishes the hosting activity, so the settings screen is left
     * and the home screen is rebuilt.
     */
    public void changeLanguage(String langCode) {
        startActivity(new Intent(getActivity(), HomeActvity.class));
        getActivity().finish();
    }
}
