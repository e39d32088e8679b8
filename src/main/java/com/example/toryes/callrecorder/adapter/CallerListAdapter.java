/*
 * Builds the rows of a caller-detail menu from parallel arrays of icons and titles, with one row
 * per icon. Rows 5 and 6 show a read-only toggle for whether label is in CallerDetailFragment's
 * blocked or not-record list. Row 2's title is replaced by a note that CallDataStore returns for
 * the number saved in preferences under "name". The static toggleButton is reassigned on each
 * getView, so it holds the toggle of the last row built.
 */
package com.example.toryes.callrecorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.dao.CallDataStore;
import com.example.toryes.callrecorder.fragment.CallerDetailFragment;
import com.example.toryes.callrecorder.helpers.PreferenceHelper;
import com.example.toryes.callrecorder.model.PhoneEntry;

public class CallerListAdapter extends BaseAdapter {
    Context context;
    Integer[] imageIds;
    /**
     * titles is indexed by the same position as imageIds, so it needs at least as many entries, or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    String[] titles;
    String label;
    public static ToggleButton toggleButton;
    CallDataStore resolver;

    public CallerListAdapter(Context context, Integer[] imageIds, String[] titles, String label)
    {
       this.imageIds =imageIds;
        this.context = context;
        this.titles = titles;
        this.label = label;
        // A single CallDataStore is created per adapter and reused for every row's note lookup.
        resolver = new CallDataStore(context);
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, not the title or icon at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and convertView is never reused, so each scroll
        // rebuilds the view.
        View listitem = inflater.inflate(R.layout.list_item_caller_detail,null,false);

      ImageView  icon = (ImageView)listitem.findViewById(R.id.imageView);
        icon.setImageResource(imageIds[position]);

        TextView textTitle = (TextView)listitem.findViewById(R.id.textView);

        textTitle.setText(titles[position]);
        toggleButton = (ToggleButton)listitem.findViewById(R.id.toggleButton);


        // The toggle only mirrors whether this number (label) is listed; it never changes state
        // when tapped.
        toggleButton.setClickable(false);

        // Both flags read the static lists on CallerDetailFragment as they are at bind time, so a
        // change to those lists shows only after the list redraws.
        boolean block_state = PhoneEntry.contains(CallerDetailFragment.blockedContacts, label);
        boolean nonrecord_state = PhoneEntry.contains(CallerDetailFragment.nonRecordContacts, label);
        // Row 6 shows whether the number is on the not-record list and row 5 whether it is
        // blocked. Every other row hides the toggle.
        if (position==6) {

            toggleButton.setVisibility(View.VISIBLE);
            if (nonrecord_state) {
                toggleButton.setChecked(true);
            } else {
                toggleButton.setChecked(false);
            }
        }
        else if(position == 5)
        {
            toggleButton.setVisibility(View.VISIBLE);
            if(block_state)
            {
                toggleButton.setChecked(true);

            }
            else
            {
                toggleButton.setChecked(false);
            }
        }
        else
        {
            toggleButton.setVisibility(View.GONE);
        }
        // The "name" preference holds the number whose note is looked up; when it is absent, row 2
        // keeps titles[2].
        String mobile_no = new PreferenceHelper(context).getString("name");
        if(mobile_no!=null) {
            String name_from_resolver = resolver.getNoteByNumber(mobile_no);
            if (position == 2) {
                textTitle.setText(name_from_resolver);
            }
        }

        return listitem;
    }
}
