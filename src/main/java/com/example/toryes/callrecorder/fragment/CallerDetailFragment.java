/*
 * Shows one saved call recording's details and a list of eight actions on it, all driven by the
 * fragment arguments: file location, number, name, image, size and time. onCreateView loads the
 * blocked and don't-record lists into shared static fields, fills the header and wires the option
 * list. onItemClick then maps each row position to an action. Saving a recording and adding a note
 * both open a custom dialog whose buttons call back into onClick, which uses pendingAction, set
 * just before the dialog opens, to tell the two apart. The block and don't-record rows flip the
 * row's toggle, write a preference flag and update the matching database table.
 */
package com.example.toryes.callrecorder.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.adapter.CallerListAdapter;
import com.example.toryes.callrecorder.dao.NotRecordDao;
import com.example.toryes.callrecorder.dao.CallDataStore;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.example.toryes.callrecorder.model.PhoneEntry;
import com.example.toryes.callrecorder.util.BackKeyHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces itself: option-row clicks arrive in onItemClick, and the
 * Yes/No buttons of either dialog arrive in onClick.
 */
public class CallerDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{


    /**
     * Icons for the option rows; their order must match longText in onCreateView and the position
     * cases in onItemClick, e.g. index 4 is delete in all three.
     */
    Integer[] optionIcons = {
                                R.drawable.save,
                                R.drawable.share,
                                R.drawable.add_not,
                                R.drawable.save_contact,
                                R.drawable.delete,
                                R.drawable.block,
                                R.drawable.dont_record,
                                R.drawable.play
                            };

    ListView listView;
    CallerListAdapter optionsAdapter;
    TextView nameText,durationText,sizeText;
    CircleImageView profilePic;
    CallDataStore blockedDb;
    NotRecordDao nonRecordDb;
    /**
     * Public static, so every instance shares one copy; it is replaced on each onCreateView and
     * after each block or unblock, never edited in place.
     */
    public static List<PhoneEntry> blockedContacts;
    public static List<PhoneEntry> nonRecordContacts;
    AlertDialog dialog;
    /**
     * Selects which dialog's Yes button onClick serves: 0 for the save-file confirm (row 0), 1 for
     * the note input (row 2). It stays set until another row sets it.
     */
    int pendingAction;
    /**
     * Matches strings made only of digits; saveContact uses it to decide whether the shown name is
     * still a raw number.
     */
    String phoneRegex = "^[0-9]*$";
    /**
     * Set only by showInputDialog, so hideKeyboard and the note branch of onClick need that dialog
     * to have been shown first.
     */
    EditText noteEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.caller_detail_fragment,null,false);
        new BackKeyHandler(view, getActivity());
        blockedDb=new CallDataStore(getActivity());
        nonRecordDb=new NotRecordDao(getActivity());
        // The list is loaded only when the count is positive, and an empty ArrayList is used
        // otherwise, so both static lists are non-null once the view is created.
        if(blockedDb.getBlacklistCount() > 0){
            blockedContacts=blockedDb.getBlacklist();
        }
        else{
            blockedContacts=new ArrayList<PhoneEntry>();
        }
        if(nonRecordDb.getRecordCount() > 0){
            nonRecordContacts=nonRecordDb.getRecords();
        }
        else{
            nonRecordContacts=new ArrayList<PhoneEntry>();
        }

        //initialize variables
        listView=(ListView)view.findViewById(R.id.listview);
        profilePic=(CircleImageView) view.findViewById(R.id.profilePic);
        nameText=(TextView)view.findViewById(R.id.textName);
        durationText=(TextView)view.findViewById(R.id.textDuration);
        sizeText=(TextView)view.findViewById(R.id.textSize);

        // Row labels, index for index with optionIcons.
        String[] longText = {
                getActivity().getResources().getString(R.string.save_file),
                getActivity().getResources().getString(R.string.share_detail),
                getActivity().getResources().getString(R.string.add_note),
                getActivity().getResources().getString(R.string.save_contact),
                getActivity().getResources().getString(R.string.delete),
                getActivity().getResources().getString(R.string.block),
                getActivity().getResources().getString(R.string.dont_record),
                getActivity().getResources().getString(R.string.play)
        };
        // The number passed here lets the block and don't-record rows show this number's state.
        optionsAdapter = new CallerListAdapter(getActivity(), optionIcons,longText,getArguments().getString("mob_no"));
        listView.setAdapter(optionsAdapter);

        //set click listeners
        listView.setOnItemClickListener(this);

        //showCallerInfo
        showCallerInfo();
        return view;
    }

    /**
     * Fills the header from the arguments "name", "saved_time" and "file_size" and the
     * "image_name" bitmap.
     */
    public void showCallerInfo() {

        Bitmap b=getArguments().getParcelable("image_name");
        nameText.setText(getArguments().getString("name"));
        // The shown name is also written to preferences under "name", overwriting the value left
        // by whichever recording was opened before.
        new PreferenceHelper(getActivity()).putString("name", nameText.getText().toString());
        durationText.setText(getActivity().getResources().getString(R.string.duration) + "  "+ getArguments().getString("saved_time"));
        sizeText.setText(getActivity().getResources().getString(R.string.size) + " : " + getArguments().getString("file_size"));
        profilePic.setImageBitmap(b);
    }

    /**
     * Builds the note dialog; both buttons route to onClick, so the caller must set pendingAction
     * to 1 first, as row 2 does. The created dialog replaces the dialog field, which onClick
     * dismisses.
     */
    public void showInputDialog(String title, String leftbtnText, String rightbtnText){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity(),R.style.CustomDialog);

        // dialog layout
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog_box, null);
        TextView titleText=(TextView)view.findViewById(R.id.title);
        titleText.setText(title);
        noteEdit = (EditText)view.findViewById(R.id.edtNote);

        // set confirm button
        Button btn1 = (Button)view.findViewById(R.id.btnYes);
        btn1.setText(leftbtnText);

        // set cancel button
        Button btn2 = (Button)view.findViewById(R.id.btnNo);
        btn2.setText(rightbtnText);
        btn2.setOnClickListener(this);
        btn1.setOnClickListener(this);
        // set dialog view
        alertDialogBuilder.setView(view);
        dialog = alertDialogBuilder.create();

          // Asks for the soft keyboard to show as soon as the dialog opens, so the note can be
          // typed at once.
          dialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
       dialog.show();
    }

    public void deleteRecording() {

        // The path is dir_path and file_name joined with no separator, so dir_path must end with
        // "/". The toast appears only when delete() succeeded.
        File file = new File(getArguments().getString("dir_path")+getArguments().getString("file_name"));
        if (file.delete())
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.delete_sucesfully), Toast.LENGTH_SHORT).show();

    }

    /**
     * Example: "09121234567" passes the regex and "+989121234567" contains "+", so both open the
     * contact screen; a name such as "Home" only gets the toast.
     */
    public void saveContact(){

        if(nameText.getText().toString().trim().matches(phoneRegex)|| nameText.getText().toString().trim().contains("+")) {
            openContact(getActivity(),nameText.getText().toString());
        }
        else{
            Toast.makeText(getActivity(), "مخاطب قبلا ذخیره شده است", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Inserts the "mob_no" number into the blacklist table, then reloads the shared list so it
     * reflects the insert.
     */
    public void blockContact(){

        PhoneEntry blacklist=new PhoneEntry();
        blacklist.number=getArguments().getString("mob_no");
        blockedDb.insertBlacklist(blacklist);
        Toast.makeText(getActivity(), "تماس با موفقیت مسدود شد", Toast.LENGTH_SHORT).show();
        blockedContacts=blockedDb.getBlacklist();

    }

    /**
     * Deletes by a PhoneEntry carrying only the number, then reloads blockedContacts.
     */
    public void unblockContact(){

        PhoneEntry blacklist=new PhoneEntry();
        blacklist.number=getArguments().getString("mob_no");
        Log.e("araey",""+blacklist);
        blockedDb.deleteBlacklist(blacklist);
        blockedContacts=blockedDb.getBlacklist();
        Toast.makeText(getActivity(), "تماس از حالت مسدود با موفقیت آزاد شد", Toast.LENGTH_SHORT).show();

    }

    /**
     * Same pattern as blockContact, but against the don't-record table and nonRecordContacts.
     */
    public void addToNonRecord(){

        PhoneEntry neverrecord=new PhoneEntry();
        neverrecord.number=getArguments().getString("mob_no");
        nonRecordDb.insertRecord(neverrecord);
        Toast.makeText(getActivity(), "غیرفعالسازی ضبط خودکار با موفقیت انجام شد", Toast.LENGTH_SHORT).show();
        nonRecordContacts=nonRecordDb.getRecords();

    }

    public void removeFromNonRecord(){

        PhoneEntry neverrecord=new PhoneEntry();
        neverrecord.number=getArguments().getString("mob_no");
        Log.e("araey",""+neverrecord);
        nonRecordDb.deleteRecord(neverrecord);
        nonRecordContacts=nonRecordDb.getRecords();
        Toast.makeText(getActivity(), "فعالسازی ضبط خودکار با موفقیت انجام شد", Toast.LENGTH_SHORT).show();

    }

    /**
     * Uses the note field's window token, so it works only after showInputDialog has set noteEdit.
     */
    public void hideKeyboard(){

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(noteEdit.getWindowToken(), 0);
    }

    /**
     * Same wiring as showInputDialog, but with only a title and two buttons; used for the
     * save-file confirm while pendingAction is 0.
     */
    public void showConfirmDialog(String title, String leftbtnText, String rightbtnText){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity(), R.style.CustomDialog);

        // dialog layout
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_alert_save, null);
        TextView titleText=(TextView)view.findViewById(R.id.title);
        titleText.setText(title);

        // set confirm button
        Button btn1 = (Button)view.findViewById(R.id.btnYes);
        btn1.setText(leftbtnText);

        // set cancel button
        Button btn2 = (Button)view.findViewById(R.id.btnNo);
        btn2.setText(rightbtnText);
        btn2.setOnClickListener(this);
        btn1.setOnClickListener(this);

        alertDialogBuilder.setView(view);
        dialog = alertDialogBuilder.create();

        dialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        dialog.show();
    }

    /**
     * The data set here replaces the contacts URI given to the constructor, so the contacts app
     * looks up the tel: number and offers to create a contact if none matches.
     */
    public void openContact(Context context, String mobileNumber){
        Intent contactIntent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,
                ContactsContract.Contacts.CONTENT_URI);
        contactIntent.setData(Uri.parse("tel:" + mobileNumber));
        startActivity(contactIntent);

    }

    @Override
    public void onClick(View v) {

        // Both dialogs reuse the btnYes and btnNo ids, so the branch taken depends only on
        // pendingAction.
        switch (v.getId()) {

            case R.id.btnYes:

                if(pendingAction == 0 ){
                    // Target folder under external storage; it ends with "/" because moveRecording
                    // joins it straight to the file name.
                    String Path = Environment.getExternalStorageDirectory() + "/Callrecorder/saved/";
                    moveRecording(getArguments().getString("dir_path"),getArguments().getString("file_name"),Path);
                }else{
                    // length() counts the note's characters; an empty note keeps the dialog open
                    // and shows a toast instead.
                    if(noteEdit.length() > 0){

                        hideKeyboard();
                        // A note status equal to "false1" takes the insert path; any other status
                        // updates the existing note. Both paths key on the trimmed shown name.
                        if(blockedDb.getNoteStatus(nameText.getText().toString().trim()).matches("false1")){
                            blockedDb.insertNote(noteEdit.getText().toString(),nameText.getText().toString().trim(),"true1");
                        } else{
                            blockedDb.updateNote(noteEdit.getText().toString(),nameText.getText().toString().trim(),true);
                        }
                        // Refreshes the option rows so any note state the adapter shows is
                        // redrawn.
                        optionsAdapter.notifyDataSetChanged();
                        dialog.dismiss();

                    }else{
                        Toast.makeText(getActivity(), "لطفا یادداشت اضافه کنید", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.btnNo:
                // Only the note dialog raised the keyboard, so only it hides it; the dialog is
                // dismissed either way.
                if(pendingAction == 1){
                    hideKeyboard();
                }
                dialog.dismiss();
        }
    }

    /**
     * Copies the file, then deletes the source. If any step throws, the error is logged, the
     * source stays, and the dialog stays open. Both paths are joined directly to the file name, so
     * they need a trailing "/". A recording already in newPath stays as it is.
     */
    private void moveRecording(String outputPath,String targetFileName,String newPath)  {

        try{
            // File equality compares paths, so saving a file that already sits in the saved folder
            // just closes the dialog.
            if (new File(outputPath).equals(new File(newPath))) {
                dialog.dismiss();
                return;
            }
            File dir = new File(newPath);
            // The folder is created first because FileOutputStream throws FileNotFoundException
            // when the parent folder is missing.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = new FileInputStream(outputPath + targetFileName);
            OutputStream out = new FileOutputStream(newPath +targetFileName);

            // Copies in 1024-byte chunks and writes only the bytes each read returned; a 2500-byte
            // file goes as 1024, 1024 and 452.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.flush();
            out.close();

            // The source is removed only after the copy is flushed and closed, so a copy that
            // throws leaves the original in place.
            new File(outputPath + targetFileName).delete();
            dialog.dismiss();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.saved_sucesfully), Toast.LENGTH_SHORT).show();
        }

        catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        }
        catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        // Positions follow the order of optionIcons and longText.
        switch (position){

            case 0:
                pendingAction=0;
                showConfirmDialog(getActivity().getResources().getString(R.string.are_u_sure),getActivity().getResources().getString(R.string.yes),getActivity().getResources().getString(R.string.no));
                break;

            case 1:

                // Shares the row's own file: dir_path plus file_name.
                String path_c = getArguments().getString("dir_path")+getArguments().getString("file_name");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path_c)));
                startActivity(intent);
                break;

            case 2:
                pendingAction = 1;
                showInputDialog(getActivity().getResources().getString(R.string.add_note),getActivity().getResources().getString(R.string.save),getActivity().getResources().getString(R.string.cancel));
                break;

            case 3:
                saveContact();
                break;

            case 4:
                deleteRecording();
                break;

            case 5:

                // The toggle is looked up inside the clicked row, so its current checked state
                // decides between block and unblock. The "block" preference holds a single flag
                // for whichever number was toggled last.
                final ToggleButton btn1=(ToggleButton)view.findViewById(R.id.toggleButton);
                if(btn1.isChecked()==false){
                    btn1.setChecked(true);
                    new PreferenceHelper(getActivity()).putBoolean("block",true);
                    blockContact();
                }else{
                    btn1.setChecked(false);
                    new PreferenceHelper(getActivity()).putBoolean("block",false);
                    unblockContact();
                }
                break;

            case 6:

                // Same as row 5, but for don't-record, using the "nonrecord" preference.
                final ToggleButton btn2=(ToggleButton)view.findViewById(R.id.toggleButton);
                if(btn2.isChecked()== false){
                    btn2.setChecked(true);
                    new PreferenceHelper(getActivity()).putBoolean("nonrecord",true);
                    addToNonRecord();
                }else{
                    btn2.setChecked(false);
                    new PreferenceHelper(getActivity()).putBoolean("nonrecord",false);
                    removeFromNonRecord();
                }

                break;

            case 7:
                // The player gets the full file path and the same name and image as the header.
                Bundle bundle=new Bundle();
                bundle.putString("songpath",getArguments().getString("dir_path")+getArguments().getString("file_name"));
                bundle.putString("name",nameText.getText().toString());
                bundle.putParcelable("image_name",getArguments().getParcelable("image_name"));
                Fragment detailFragment = new MusicPlayerFragment();
                detailFragment.setArguments(bundle);
                // Using add rather than replace keeps this fragment under the player; the back
                // stack entry lets Back pop the player and show this screen again.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .add(R.id.container, detailFragment)
                        .commit();


        }
    }
}
