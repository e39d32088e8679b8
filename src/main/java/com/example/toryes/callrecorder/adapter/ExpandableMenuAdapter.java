/*
 * Supplies a navigation menu of groups, each drawn with an icon and a bold title, whose children
 * are the strings stored in childMap under the group's title. Groups 1 and 2 act as plain entries:
 * getChildrenCount reports zero for them and their expand indicator is made invisible, so childMap
 * needs no entry for those titles. Any other group title must be a key in childMap, or the child
 * lookups throw NullPointerException. Group and child rows reuse convertView when the list
 * supplies one.
 */
package com.example.toryes.callrecorder.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.toryes.callrecorder.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableMenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupTitles;
    private HashMap<String, List<String>> childMap;
    /**
     * The icon array is indexed by group position, so it needs at least as many entries as
     * groupTitles.
     */
    Integer[] groupIcons;

    public ExpandableMenuAdapter(Context context, List<String> groupTitles, HashMap<String, List<String>> childMap, Integer[] groupIcons) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childMap = childMap;
        this.groupIcons = groupIcons;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group's title is the key into childMap; for example, groupPosition 0 titled
        // "Settings" returns the child at childPosition of childMap.get("Settings").
        return this.childMap.get(this.groupTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (the first child of every group is 0), which matches
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The child row is inflated without a parent, so layout parameters set on the root of
            // list_item are not applied by the inflater.
            convertView = layoutInflater.inflate(R.layout.list_item, null);
        }

        TextView childTextView = (TextView) convertView.findViewById(R.id.lblListItem);
        childTextView.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groups 1 and 2 have no children
        if(groupPosition ==1 ||groupPosition==2)
        {
            return 0;
        }

        // For example, a group whose title maps to a list of three strings reports 3, and the list
        // shows three child rows under it.
        return this.childMap.get(this.groupTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupTitles.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return this.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }
        TextView groupTextView = (TextView) convertView.findViewById(R.id.lblListHeader);
         ImageView group_indicator = (ImageView)convertView.findViewById(R.id.imgGroup);
        ImageView nav_icon = (ImageView)convertView.findViewById(R.id.img_nav_item);
        nav_icon.setImageResource(groupIcons[groupPosition]);
        // Visibility is set in both branches because a recycled convertView may come from a group
        // with the other state.
        if (groupPosition != 1 && groupPosition != 2)
        {
           group_indicator.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the indicator's space, so the row layout stays the
            // same as in expandable groups.
            group_indicator.setVisibility(View.INVISIBLE);
        }
        groupTextView.setTypeface(null, Typeface.BOLD);
        groupTextView.setText(groupTitle);
        return convertView;
    }

}
