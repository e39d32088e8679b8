/*
 * Feeds a grid with one key image per entry of icons: the count, the item and the id all come from
 * the position, and each cell shows icons[position] as an image resource.
 */
package com.example.toryes.callrecorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.toryes.callrecorder.R;

/**
 * The dial pad grid: one image a key, in the order of icons.
 */
public class DialPadAdapter extends BaseAdapter {
    Context context;
    Integer[] icons;

    public DialPadAdapter(Context context, Integer[] icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a click reports the same number twice.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid offers one; the image is set on every call, so a
        // reused cell never keeps its old key.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dial_pad_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.dialKey)).setImageResource(icons[position]);
        return convertView;
    }
}
