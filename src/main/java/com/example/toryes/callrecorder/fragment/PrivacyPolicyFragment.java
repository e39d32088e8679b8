/*
 * Shows the privacy policy from a string resource in a JustifyTextView, reuses the about_fragment
 * layout, and sets the action bar title.
 */
package com.example.toryes.callrecorder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.util.BackKeyHandler;
import com.example.toryes.callrecorder.util.JustifyTextView;

public class PrivacyPolicyFragment extends Fragment {
    JustifyTextView privacyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_fragment, null, false);
        // The back-key handler is built on the inflated view, and the instance is not kept.
        new BackKeyHandler(view, getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.privacy));
        privacyText = (JustifyTextView) view.findViewById(R.id.textContent);
        privacyText.setText(getActivity().getResources().getString(R.string.privacy_policy_content));
        return view;
    }

}
