/*
 * Shows a static about screen. It inflates the about layout, wires the back key through
 * BackKeyHandler, sets the action bar title to about_us, and fills a justified text view with the
 * about_app string.
 */
package com.example.toryes.callrecorder.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.util.BackKeyHandler;
import com.example.toryes.callrecorder.util.JustifyTextView;

public class AboutFragment extends Fragment{
    JustifyTextView contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the root view takes no layout params from the container.
        View view=inflater.inflate(R.layout.about_fragment, null, false);
        new BackKeyHandler(view,getActivity());
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.about_us));

        contentView=(JustifyTextView)view.findViewById(R.id.textContent);
        contentView.setText(getActivity().getResources().getString(R.string.about_app));
        return view;
    }

}
