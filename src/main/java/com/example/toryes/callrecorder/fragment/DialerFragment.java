/*
 * Dial pad that builds a phone number in an on-screen field and places a call with it. A 12-key
 * grid inserts characters into numberBuilder at the field's cursor, then copies the builder back
 * into the field, so the two must hold the same text at all times. A touch listener on the field
 * turns taps on its right and left drawables into backspace and into opening the contact screen.
 * The call button starts a direct call only when CALL_PHONE is already granted. Creating the view
 * also shows an interstitial and sets the action bar title.
 */
package com.example.toryes.callrecorder.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.adapter.DialPadAdapter;
import com.example.toryes.callrecorder.base.AdHelper;

public class DialerFragment extends Fragment {

    GridView dialGrid;
    EditText numberField;
    ImageView callButton;
    DialPadAdapter dialPadAdapter;
    int state = 1;
    /**
     * Key images in grid order: positions 0–8 insert "1"–"9", 9 inserts "0", 10 inserts "#" and 11
     * inserts "*", per the switch below.
     */
    Integer[] dialIcons = {
            R.drawable.a,
            R.drawable.b,
            R.drawable.c,
            R.drawable.d,
            R.drawable.e,
            R.drawable.f,
            R.drawable.g,
            R.drawable.h,
            R.drawable.i,
            R.drawable.j,
            R.drawable.k,
            R.drawable.l
    };
    /**
     * Mirror of the field's text; every edit goes into the builder first and is then copied to the
     * field with setText.
     */
    StringBuilder numberBuilder;
    /**
     * Cursor index to restore after a backspace.
     */
    int cursorPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.dialer_fragment, container, false);
        // Without FLAG_NOT_FOCUSABLE, this flag keeps the window from interacting with the soft
        // keyboard, so digits come from the grid.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM , WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        new AdHelper(getActivity()).showInterstitial();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getActivity().getResources().getString(R.string.dialer_title));
        dialGrid = (GridView) view.findViewById(R.id.grdiview);
        numberField = (EditText) view.findViewById(R.id.edtCall);
        callButton = (ImageView)view.findViewById(R.id.imgCallBtn);
        dialPadAdapter = new DialPadAdapter(getActivity(), dialIcons);
        dialGrid.setAdapter(dialPadAdapter);
        Bundle bundle = getArguments();
        numberBuilder=new StringBuilder();
        // A "number" argument, when present, seeds both the builder and the field, keeping them
        // equal.
        if (bundle != null) {
            numberBuilder.insert(numberField.getSelectionEnd(),bundle.getString("number"));
            numberField.setText(numberBuilder.toString());
        }
        // The cursor goes to the end so the first key press appends.
        numberField.setSelection(numberField.getText().length());
        dialGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch(position){

                    case 0:
                        Log.e("selection",""+numberField.getSelectionEnd());
                        // The insert index comes from the field's cursor, so it is valid only
                        // while the builder and the field hold the same text.
                        numberBuilder.insert(numberField.getSelectionEnd(),"1");
                            break;

                    case 1:
                        numberBuilder.insert(numberField.getSelectionEnd(),"2");
                            break;

                    case 2:
                        numberBuilder.insert(numberField.getSelectionEnd(),"3");
                            break;

                    case 3:
                        numberBuilder.insert(numberField.getSelectionEnd(),"4");
                            break;

                    case 4:
                        numberBuilder.insert(numberField.getSelectionEnd(),"5");
                            break;

                    case 5:
                        numberBuilder.insert(numberField.getSelectionEnd(),"6");
                            break;

                    case 6:
                        numberBuilder.insert(numberField.getSelectionEnd(),"7");
                            break;

                    case 7:
                        numberBuilder.insert(numberField.getSelectionEnd(),"8");
                            break;

                    case 8:
                        numberBuilder.insert(numberField.getSelectionEnd(),"9");
                            break;

                    case 9:
                        numberBuilder.insert(numberField.getSelectionEnd(),"0");
                            break;

                    case 10:
                        numberBuilder.insert(numberField.getSelectionEnd(),"#");
                            break;

                    case 11:
                        numberBuilder.insert(numberField.getSelectionEnd(),"*");
                            break;
                }
                // After each key the cursor jumps to the end, even when the digit went in
                // mid-number: with "125" and the cursor after "1", pressing "3" gives "1325" with
                // the cursor at 4.
                numberField.setText(numberBuilder.toString());
                numberField.setSelection(numberField.getText().length());

            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing.
                if(numberField.length() > 0) {

                    placeCall(numberField.getText().toString());

                }
            }
        });

        setupTouchListener();
        return view;
    }

    /**
     * Tap zones are measured from the field's own edges: its right drawable deletes, its left
     * drawable opens the contact screen.
     */
    public void setupTouchListener(){
        
        numberField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the finger-up event is checked, so one tap triggers one action.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // a tap on the right edge deletes a digit, on the left edge opens the contact screen
                    if(event.getX() >= numberField.getWidth() - numberField.getTotalPaddingRight()){
                        Log.e("x",""+(numberField.getRight()-numberField.getCompoundDrawables()[2]
                                .getBounds().width()));
                        // Removes the character before the cursor; at position 0 nothing is
                        // deleted. "1234" with the cursor at 4 becomes "123" with the cursor at 3.
                        if(numberField.getSelectionEnd() > 0){
                            cursorPosition = numberField.getSelectionEnd() -1;
                            numberBuilder.deleteCharAt(numberField.getSelectionEnd() -1);
                            numberField.setText(numberBuilder.toString());
                            // setText puts the cursor at 0: put it back where the digit was.
                            numberField.setSelection(cursorPosition);
                            Log.e("sele",""+cursorPosition);
                        }
                        // Returning true consumes the tap so the field does not also move its
                        // cursor; taps in the middle return false and get normal handling.
                        return true;
                    }else if (event.getX() <= numberField.getTotalPaddingLeft()){
                        openContact(getActivity(),numberBuilder.toString());
                        Log.e("y",""+numberField.getCompoundDrawables()[0].getBounds().width());
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * When CALL_PHONE has not been granted, nothing happens and no permission is requested.
     */
    public void placeCall(String number){

        Intent intent = new Intent(Intent.ACTION_CALL);
        // fromParts encodes the number as the scheme-specific part, so characters such as "#"
        // survive in the URI.
        intent.setData(Uri.fromParts("tel", number, null));
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
            startActivity(intent);
        }

    }

    /**
     * The tel: data replaces the contacts URI given to the constructor; the contact screen looks
     * up the typed number or offers to create a contact for it.
     */
    public void openContact(Context context, String mobileNumber){
        Intent contactIntent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,
                ContactsContract.Contacts.CONTENT_URI);
        contactIntent.setData(Uri.fromParts("tel", mobileNumber, null));
        startActivity(contactIntent);

    }

    }
