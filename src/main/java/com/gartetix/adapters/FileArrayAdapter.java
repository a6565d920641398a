/*
 * Fills list rows from Option entries, each row showing a folder or file icon, the name and the
 * detail text. getView reuses the recycled row when it gets one and otherwise inflates the layout
 * id given to the constructor, then reads the Option at that position from the list the
 * constructor kept.
 */
package com.gartetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetix.R;
import com.gartetix.helpers.Option;

import java.util.List;

/**
 * Adapter for the folder rows of the path dialogs: icon, name and item count.
 */
public class FileArrayAdapter extends ArrayAdapter<Option> {

    private Context c;
    private int id;
    private List<Option> items;

    public FileArrayAdapter(Context context, int textViewResourceId, List<Option> objects) {
        super(context, textViewResourceId, objects);
        c = context;
        id = textViewResourceId;
        items = objects;
    }

    @Override
    public Option getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(id, null);
        }
        final Option o = items.get(position);
        ImageView iv = (ImageView) v.findViewById(R.id.folderIcon);
        TextView t1 = (TextView) v.findViewById(R.id.folderName);
        TextView t2 = (TextView) v.findViewById(R.id.folderDet);
        // Options whose data is "folder" or "Back", in any letter case, get the folder icon and
        // all others the file icon; a null data value throws here.
        if (o.getData().equalsIgnoreCase("folder") || o.getData().equalsIgnoreCase("Back")) {
            iv.setImageResource(R.drawable.ic_folder);
        } else {
            iv.setImageResource(R.drawable.ic_file);
        }
        t1.setText(o.getName());
        t2.setText(o.getItem());
        return v;
    }
}
