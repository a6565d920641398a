/*
 * Binds a list of string maps, one per message, to rows of the message_row layout. Each row shows
 * a photo or a placeholder, the name or else the address, the body, a colored folder label from
 * "type", and a time from "date". The time shows the clock time when the message is from the
 * current day and the day and month otherwise. Selection is a position-keyed array that is
 * separate from the data. toggleSelection, selectView and removeSelection change it and call
 * notifyDataSetChanged, and getSelectedIds exposes it.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MessageAdapter extends BaseAdapter {

    ArrayList<HashMap<String, String>> data;
    /**
     * Static and shared across instances; each constructor call replaces it with one taken from
     * its own activity.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;
    private SparseBooleanArray mSelectedItemsIds;

    public MessageAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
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
        // Returns the message's "id" string rather than the whole map.
        return data.get(position).get("id");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void toggleSelection(int position) {
        // An absent position reads as false, so toggling an unselected row selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void selectView(int position, boolean value) {
        // Only selected positions are stored; deselecting deletes the key, so size() counts the
        // selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public void removeSelection() {
        // A fresh array replaces the old one, so a previously returned array keeps its old
        // entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy.
        return mSelectedItemsIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.message_row, null);

        ImageView photo = (ImageView) vi.findViewById(R.id.ivBUMsgPhoto); // thumb
        // image
        final TextView nm = (TextView) vi.findViewById(R.id.tvBUMsgName);
        TextView body = (TextView) vi.findViewById(R.id.tvBUMsgBody);
        TextView type = (TextView) vi.findViewById(R.id.tvBUMsgType);
        TextView time = (TextView) vi.findViewById(R.id.tvBUMsgTime);
        // The row view's tag is the message address.
        vi.setTag(data.get(position).get("address"));

        // A missing or empty photo string shows the unknown-contact image; otherwise the string is
        // parsed as a URI.
        if (data.get((position)).get("photo") != null
                && !data.get((position)).get("photo").equalsIgnoreCase("")) {
            photo.setImageURI(Uri.parse(data.get(position).get("photo")));
        } else {
            photo.setImageResource(R.drawable.ic_contact_unknown);
        }
        // An empty name shows the address instead.
        if (data.get(position).get("name").equalsIgnoreCase("")) {
            nm.setText(data.get(position).get("address"));
        } else {
            nm.setText(data.get((position)).get("name"));
        }
        body.setText(data.get(position).get("body"));

        // Codes "1", "2" and "3" give Inbox, Sent and Draft, each with its own color resource.
        if (data.get(position).get("type").equalsIgnoreCase("1")) {
            type.setText("Inbox");
            type.setTextColor((activity.getResources().getColor(R.color.textcolor)));
        } else if (data.get(position).get("type").equalsIgnoreCase("2")) {
            type.setText("Sent");
            type.setTextColor((activity.getResources().getColor(R.color.green)));
        } else if (data.get(position).get("type").equalsIgnoreCase("3")) {
            type.setText("Draft");
            type.setTextColor((activity.getResources().getColor(R.color.red)));
        }

        // "date" holds epoch milliseconds as a decimal string.
        Date dt = new Date(Long.valueOf(data.get(position).get("date")));

        Date Currentdt = new Date(System.currentTimeMillis());

        // "Today" means both instants format to the same year-month-day string in the default time
        // zone, not that they are within 24 hours of each other.
        SimpleDateFormat dt_format = new SimpleDateFormat("yyyy-MM-dd");

        String msgdt = dt_format.format(dt);
        String currentdt = dt_format.format(Currentdt);

        if (currentdt.equals(msgdt)) {
            // A 12-hour clock with an AM/PM marker: 14:05 becomes "02:05PM", with the marker text
            // depending on the locale.
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("hh:mma");
            String strtm = DATE_FORMAT.format(dt);
            time.setText(strtm);
        } else {
            // A two-digit day and a short month name, e.g. the 7th gives "07" followed by the
            // locale's abbreviated month.
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM");
            String strtm = DATE_FORMAT.format(dt);
            time.setText(strtm);
        }

        return vi;
    }
}
