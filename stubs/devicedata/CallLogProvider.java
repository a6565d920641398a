// Stand-in for the phone's call log provider (authority "call_log"), used by the start command and
// tests (not registered in the app's manifest).
package devicedata;

import java.util.List;

/** content://call_log/calls (CallLog.Calls.CONTENT_URI) and content://call_log/calls/&lt;id&gt;. */
public class CallLogProvider extends TableProvider {
    public CallLogProvider() {
        order = "date DESC";
    }

    @Override
    protected String[] schema() {
        return new String[]{
            "CREATE TABLE calls(_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                + " date INTEGER DEFAULT (strftime('%s','now') * 1000), duration INTEGER DEFAULT 0,"
                + " data_usage INTEGER, type INTEGER, features INTEGER DEFAULT 0, new INTEGER DEFAULT 1, name TEXT,"
                + " numbertype INTEGER, numberlabel TEXT, countryiso TEXT, voicemail_uri TEXT, is_read INTEGER DEFAULT 0,"
                + " geocoded_location TEXT, lookup_uri TEXT, matched_number TEXT, normalized_number TEXT,"
                + " photo_id INTEGER DEFAULT 0, photo_uri TEXT, formatted_number TEXT, presentation INTEGER DEFAULT 1,"
                + " subscription_component_name TEXT, subscription_id TEXT, post_dial_digits TEXT DEFAULT '',"
                + " via_number TEXT DEFAULT '', transcription TEXT, last_modified INTEGER DEFAULT (strftime('%s','now') * 1000))"};
    }

    @Override
    protected Route route(List<String> p) {
        // Only the calls list gets a route; the phone's call log also answers
        // calls/filter/<number>, which finds none here.
        return p.size() == 1 && p.get(0).equals("calls") ? new Route("calls") : null;
    }
}
