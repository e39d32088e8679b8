/*
 * Settings screen that lets the user pick the recording format (wav, mp4, mp3 or amr) and saves it
 * under the "file_format" preference as an extension with a leading dot. onCreateView inflates the
 * layout, routes each radio button and its matching image to one click handler, then calls
 * restoreSelectedFormat so the saved choice is checked when the screen opens. onClick checks the
 * chosen button, clears the other three, writes the new extension and shows a toast naming the
 * format. restoreSelectedFormat must run after the buttons are looked up, because it uses the
 * fields filled in just before it.
 */
package com.example.toryes.callrecorder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.example.toryes.callrecorder.util.BackKeyHandler;

public class FileFormatFragment extends Fragment implements View.OnClickListener {

    /**
     * Each image is a second tap target for the radio button of the same format, and onClick
     * handles both ids in the same case.
     */
    ImageView amrImage, mp3Image, mp4Image, wavImage;
    RadioGroup formatGroup;
    RadioButton wavButton, mp4Button, mp3Button, amrButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_file_format, null, false);
        // The handler is built on the inflated view for its effect alone, and the instance is not
        // kept.
        new BackKeyHandler(view, getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.fil_format));
        formatGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        mp4Button = (RadioButton) view.findViewById(R.id.radioMp4);
        mp3Button = (RadioButton) view.findViewById(R.id.radiomp3);
        amrButton = (RadioButton) view.findViewById(R.id.radioAmr);
        wavButton = (RadioButton) view.findViewById(R.id.radioWav);

        amrImage = (ImageView) view.findViewById(R.id.imgvAmr);
        mp3Image = (ImageView) view.findViewById(R.id.imgvmp3);
        mp4Image = (ImageView) view.findViewById(R.id.imgvmp4);
        wavImage = (ImageView) view.findViewById(R.id.imgvWav);

        amrImage.setOnClickListener(this);
        wavImage.setOnClickListener(this);
        mp3Image.setOnClickListener(this);
        mp4Image.setOnClickListener(this);
        amrButton.setOnClickListener(this);
        wavButton.setOnClickListener(this);
        mp4Button.setOnClickListener(this);
        mp3Button.setOnClickListener(this);


        // This call comes after every button field is bound, because restoreSelectedFormat checks
        // those buttons directly.
        restoreSelectedFormat();


        return view;
    }

    public void restoreSelectedFormat() {
        // With no saved value (null), amr is checked by default, and nothing is written to
        // preferences until the user taps a format.
        String format = new PreferenceHelper(getActivity()).getString("file_format");
        if (format != null) {

            // String.matches treats its argument as a regular expression that must match the whole
            // stored string, and the leading dot in each pattern is a regex wildcard.
            if (format.matches(".wav"))
                wavButton.setChecked(true);
            if (format.matches(".mp4"))
                mp4Button.setChecked(true);
            if (format.matches(".mp3"))
                mp3Button.setChecked(true);
            if (format.matches(".amr"))
                amrButton.setChecked(true);
        } else
            amrButton.setChecked(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgvWav:
            case R.id.radioWav:
                // The other three are cleared by hand, so exactly one format shows as checked
                // whether the tap came from a button or from an image.
                wavButton.setChecked(true);
                mp3Button.setChecked(false);
                mp4Button.setChecked(false);
                amrButton.setChecked(false);

                // The extension is stored with its leading dot, which is the form
                // restoreSelectedFormat tests for.
                new PreferenceHelper(getActivity()).putString("file_format", ".wav");
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_format_change) + " wav", Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgvmp3:
            case R.id.radiomp3:
                mp3Button.setChecked(true);
                amrButton.setChecked(false);
                mp4Button.setChecked(false);
                wavButton.setChecked(false);

                new PreferenceHelper(getActivity()).putString("file_format", ".mp3");
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_format_change) + " mp3", Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgvmp4:
            case R.id.radioMp4:
                mp4Button.setChecked(true);
                mp3Button.setChecked(false);
                amrButton.setChecked(false);
                wavButton.setChecked(false);

                new PreferenceHelper(getActivity()).putString("file_format", ".mp4");
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_format_change) + " mp4", Toast.LENGTH_SHORT).show();
                break;
            case R.id.imgvAmr:
            case R.id.radioAmr:
                amrButton.setChecked(true);
                mp3Button.setChecked(false);
                mp4Button.setChecked(false);
                wavButton.setChecked(false);

                new PreferenceHelper(getActivity()).putString("file_format", ".amr");
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_format_change) + " amr", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }


    }
}
