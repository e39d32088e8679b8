/*
 * Shows a list of call records, where a CallDetails with a null name is drawn as a date header and
 * any other record as a call row. onCreateViewHolder and onBindViewHolder delegate to createHolder
 * and bindHolder. Tapping a call row packs its fields into a Bundle for a new
 * CallerDetailFragment, which replaces the activity's container view and goes on the back stack.
 * The records list is kept by reference, so later changes to it show only after the adapter is
 * notified.
 */
package com.example.toryes.callrecorder.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.toryes.callrecorder.R;
import com.example.toryes.callrecorder.fragment.CallerDetailFragment;
import com.example.toryes.callrecorder.model.CallDetails;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain
 * ViewHolder and has to cast it.
 */
public class InboxRecyclerAdapter extends RecyclerView.Adapter {

    private ArrayList<CallDetails> records;
    Context context;


    public InboxRecyclerAdapter(ArrayList<CallDetails> records, Context context) {
        this.context = context;
        this.records = records;

    }

        @Override
        public int getItemCount() {
            return records.size();
        }

        public InboxViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_item_list, parent, false);
            return new InboxViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because every holder this adapter creates comes from createHolder as
            // an InboxViewHolder.
            bindHolder((InboxViewHolder) holder, position);
        }

        /**
         * Each holder looks up its views once in the constructor, and bindHolder then refills them
         * for whichever record it shows.
         */
        public class InboxViewHolder extends RecyclerView.ViewHolder {

            public TextView textName;
            public TextView textCallTime;
            public TextView callSaveTime;
            public TextView textMainDate;
            CircleImageView profilePic;
            ImageView imgCloud;
            String fileSize;
            LinearLayout linearLayout;

            /**
             * The views are found by id in inbox_item_list; a missing id would leave a null field
             * and make bindHolder throw.
             */
            public InboxViewHolder(View itemView) {
                super(itemView);

                textName = (TextView) itemView.findViewById(R.id.textName);
                textCallTime = (TextView) itemView.findViewById(R.id.textCallTime);
                callSaveTime = (TextView) itemView.findViewById(R.id.callSaveTime);
                profilePic = (CircleImageView) itemView.findViewById(R.id.profilePic);
                textMainDate = (TextView) itemView.findViewById(R.id.textMaindate);
                imgCloud = (ImageView) itemView.findViewById(R.id.imgCloud);
                linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLout);
            }
        }

        public void bindHolder(final InboxViewHolder holder, int position) {

            // Records is read directly by position, so it must not shrink between getItemCount and
            // binding without the adapter being notified.
            final CallDetails details = records.get(position);


            // a record without a name is shown as a date header
            if (details.getName() == null) {
                holder.textMainDate.setVisibility(View.VISIBLE);
                // For a header record, getTime supplies the date text shown in textMainDate.
                holder.textMainDate.setText(details.getTime());
                holder.linearLayout.setVisibility(View.GONE);

            } else {
                // Both branches set both visibilities because a recycled holder may have last
                // shown the other kind of row.
                holder.textMainDate.setVisibility(View.GONE);
                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.textName.setText(details.getName());
                holder.textCallTime.setText(details.getTime());
                holder.callSaveTime.setText(details.getDuration());
                holder.imgCloud.setImageResource(details.getCloudIcon());
                holder.profilePic.setImageBitmap(details.getPhoto());
                holder.fileSize = details.getFileSize();
            }
            // A new listener is attached on every bind, replacing the one left by the holder's
            // previous position. Header rows get it too, but a tap on one opens nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (details.getName() == null) return;


                    // The name is read back from textName, which bindHolder set from
                    // details.getName() for this call row, so the two agree.
                    openDetail(holder.textName.getText().toString(), details.getPhoto(), details.getDuration(), details.getFileSize(), details.getFilePath(), details.getFileName(), details.getNumber(),details.getDirectory());




                }

            });

        }

        public void openDetail(String name, Bitmap image, String Time, String file_size, String f_path, String f_name, String mob_no, String dir_path) {

            Bundle extras = new Bundle();
            // Bitmap implements Parcelable, so the photo is passed in the Bundle alongside the
            // string fields.
            extras.putParcelable("image_name", image);
            extras.putString("name", name);
            extras.putString("saved_time", Time);
            extras.putString("file_size", file_size);
            extras.putString("file_path", f_path);
            extras.putString("file_name", f_name);
            extras.putString("mob_no", mob_no);
            extras.putString("dir_path", dir_path);
            Fragment detail_fragment = new CallerDetailFragment();
            detail_fragment.setArguments(extras);
            // context must be an instance of AppCompatActivity; any other Context makes this cast throw
            // ClassCastException.
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replacing the container removes the list fragment from view, and
            // addToBackStack(null) lets the back button bring it back.
            fragmentTransaction.replace(R.id.container, detail_fragment).addToBackStack(null);
            fragmentTransaction.commit();
        }


        /**
         * The viewType argument is passed through, but createHolder always builds the same layout,
         * so headers and call rows share one kind of holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }
