/*
 * Lists DelOption entries as rows with a folder or file icon, a name, a detail line and a
 * checkbox, and keeps a running count of checked boxes in totalSelected. Two paths change the
 * count. The click listener set in getView updates it and writes the new state into the option
 * through setValue. updateView lets the caller check or uncheck a row by its list index. Each bind
 * reads the checkbox state from the option object, not from the recycled view.
 */
package com.gartetix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetix.R;
import com.gartetix.helpers.DelOption;

import java.util.List;

public class DeleteArrayAdapter extends ArrayAdapter<DelOption> {

    private Context c;
    private int id;
    public List<DelOption> items;
    /**
     * The count never goes below zero, because decrements are skipped at zero.
     */
    public int totalSelected = 0;
    /**
     * updateView uses this list to find the row view that is on screen.
     */
    private ListView lvData;

    public DeleteArrayAdapter(Context context, int textViewResourceId,
                              List<DelOption> objects, ListView lvList) {
        super(context, textViewResourceId, objects);
        c = context;
        id = textViewResourceId;
        items = objects;
        lvData = lvList;
    }

    @Override
    public DelOption getItem(int i) {
        return items.get(i);
    }

    public int getSelected() {
        return totalSelected;
    }

    public void updateView(int index, boolean value) {
        // The child index is the list index minus the first visible position: index 12 with
        // position 10 at the top gives child 2. For a row that is off screen, v is null, and
        // neither the box nor the count changes.
        View v = lvData.getChildAt(index -
                lvData.getFirstVisiblePosition());


        if (v != null) {
            CheckBox chk = (CheckBox) v.findViewById(R.id.chDelSelect);

            chk.setChecked(value);
            if (value) {
                totalSelected += 1;
            } else {
                if (totalSelected > 0) {
                    totalSelected -= 1;
                }
            }
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View v = convertView;
        final DelOption o = items.get(position);
        ViewHolder holder;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout passed as textViewResourceId must contain all four ids looked up below.
            v = vi.inflate(id, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) v.findViewById(R.id.folderDelIcon);
            holder.t1 = (TextView) v.findViewById(R.id.folderDelName);
            holder.t2 = (TextView) v.findViewById(R.id.folderDelDet);
            holder.chk = (CheckBox) v.findViewById(R.id.chDelSelect);


            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }


        // The listener reads its option from the checkbox tag set below, so a recycled box always
        // updates the item it currently shows.
        holder.chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                DelOption op = (DelOption) cb.getTag();
                // By the time onClick runs the checkbox has already toggled, so isChecked() is the
                // new state.
                if (cb.isChecked()) {
                    totalSelected += 1;
                } else {
                    if (totalSelected > 0) {
                        totalSelected -= 1;
                    }
                }
                op.setValue(cb.isChecked());
            }
        });

        // Only a data value of "folder", in any case, gets the folder icon; all other values get
        // the file icon.
        if (o.getData().equalsIgnoreCase("folder")) {
            holder.iv.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_folder));
        } else {
            holder.iv.setImageDrawable(c.getResources().getDrawable(R.drawable.ic_file));
        }
        holder.t1.setText(o.getName());
        holder.t2.setText(o.getItem());
        // Restores the state from the option, since a recycled view may still show another item's
        // check.
        holder.chk.setChecked(o.getValue());
        holder.chk.setTag(o);
        return v;

    }

    private class ViewHolder {
        TextView t1;
        TextView t2;
        ImageView iv;
        CheckBox chk;
    }
}
