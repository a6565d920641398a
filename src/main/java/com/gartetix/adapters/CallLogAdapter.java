/*
 * Binds a list of string maps, one per call record, to rows of the call_log_row layout. Each row
 * shows a direction icon from "type", a relative age from "time", the name or else the number, a
 * photo or a placeholder, and a duration from "dur". Selection is kept apart from the data in a
 * position-keyed array: toggleSelection, selectView and removeSelection change it and then call
 * notifyDataSetChanged, and getSelectedIds reads it. Rows are recycled, so getView sets every
 * child view on each call.
 */
package com.gartetix.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CallLogAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * Static, so all instances share one inflater, and each constructor call replaces it with one
     * taken from its own activity.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;
    /**
     * Holds only the selected positions, each mapped to true.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public CallLogAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the record's "cid" string, not the whole map.
        return data.get(position).get("cid");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void toggleSelection(int position) {
        // Absent keys read as false, so the first toggle of a position selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void selectView(int position, boolean value) {
        // Deselecting deletes the key rather than storing false, so getSelectedIds().size() is the
        // number of selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public void removeSelection() {
        // A new array replaces the old one instead of clearing it, so a caller still holding the
        // earlier result of getSelectedIds keeps seeing the old selection.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, so changes made through it change this adapter's selection.
        return mSelectedItemsIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.call_log_row, null);

        ImageView ivphoto = (ImageView) vi.findViewById(R.id.ivCallLogPhoto); // thumb
        // image
        TextView nm = (TextView) vi.findViewById(R.id.tvCallLogName);
        TextView time = (TextView) vi.findViewById(R.id.tvCallLogTime);
        ImageView ivType = (ImageView) vi.findViewById(R.id.ivCallLogType);
        TextView tvDur = (TextView) vi.findViewById(R.id.tvCallLogDuration);

        // Codes "1", "2" and "3" map to incoming, outgoing and missed; any other code also gets
        // the missed icon.
        if (data.get(position).get("type").equalsIgnoreCase("1")) {
            ivType.setImageResource(R.drawable.ic_direction_incoming);
        } else if (data.get(position).get("type").equalsIgnoreCase("2")) {
            ivType.setImageResource(R.drawable.ic_direction_outgoing);
        } else if (data.get(position).get("type").equalsIgnoreCase("3")) {
            ivType.setImageResource(R.drawable.ic_direction_missed);
        } else {
            ivType.setImageResource(R.drawable.ic_direction_missed);
        }
        Date logdt = null;
        Date Currentdt = new Date(System.currentTimeMillis());
        // The "time" value must follow this pattern: day/month/year with a 24-hour clock and
        // seconds.
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {
            logdt = DATE_FORMAT.parse(data.get(position).get("time"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = Currentdt.getTime() - logdt.getTime();
        // For a gap of 5,400,000 ms (90 minutes): diffMinutes = 90 % 60 = 30, diffHours = 1 and
        // diffInDays = 0, so the row reads "1 Hour ago". The minutes value is shown only when
        // hours are 0, so the modulo never cuts it.
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        // Integer division truncates, so 47 hours gives 1 day and "1 Day ago".
        int diffInDays = (int) ((Currentdt.getTime() - logdt.getTime()) / (1000 * 60 * 60 * 24));

        // Days win over hours and hours over minutes; under one minute old shows "0 Minutes ago".
        if (diffInDays == 1) {
            time.setText("" + diffInDays + " Day ago");
        } else if (diffInDays > 1) {
            time.setText("" + diffInDays + " Days ago");
        } else if (diffHours == 1) {
            time.setText("" + diffHours + " Hour ago");
        } else if (diffHours > 1) {
            time.setText("" + diffHours + " Hours ago");
        } else {
            time.setText("" + diffMinutes + " Minutes ago");
        }

        // The row view carries the raw number as its tag, so it can be read back from the view
        // alone.
        vi.setTag(data.get(position).get("number"));
        // A missing or empty name falls back to the number.
        if (data.get(position).get("name") != null
                && !data.get(position).get("name").equalsIgnoreCase("")) {
            nm.setText(data.get((position)).get("name"));
        } else {
            nm.setText(data.get((position)).get("number"));

        }

        if (data.get((position)).get("photo") != null
                && !data.get((position)).get("photo").equalsIgnoreCase("")) {
            ivphoto.setImageURI(Uri.parse(data.get(position).get("photo")));
        } else {
            ivphoto.setImageResource(R.drawable.ic_contact_unknown);
        }

        // "dur" is a whole number of seconds as a decimal string. For 125 this gives 2 minutes and
        // 5 seconds, shown as "2m 5s", and 59 gives "0m 59s".
        long diffdur = Long.parseLong(data.get(position).get("dur"));
        if (diffdur > 59) {
            long min = diffdur / 60;
            long sec = diffdur % 60;
            tvDur.setText("" + min + "m " + sec + "s");
        } else {
            tvDur.setText("0m " + diffdur + "s");
        }
        return vi;
    }
}
