// Stand-in for the phone's SMS provider (authority "sms"), used by the start command and tests
// (not registered in the app's manifest).
package devicedata;

import java.util.Arrays;
import java.util.List;

/**
 * content://sms (all messages), content://sms/inbox, /sent, /draft, /outbox, /failed, /queued
 * (type 1 to 6) and content://sms/&lt;id&gt;, with the Telephony.Sms columns. A message stored
 * without a thread_id joins the thread of its address, or starts a new one.
 */
public class SmsProvider extends TableProvider {
    private static final List<String> BOXES = Arrays.asList("inbox", "sent", "draft", "outbox", "failed", "queued");

    public SmsProvider() {
        order = "date DESC";
    }

    @Override
    protected String[] schema() {
        return new String[]{
            "CREATE TABLE sms(_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER DEFAULT (strftime('%s','now') * 1000), date_sent INTEGER DEFAULT 0,"
                + " protocol INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER DEFAULT 1,"
                + " reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0,"
                + " sub_id INTEGER DEFAULT -1, error_code INTEGER DEFAULT 0, creator TEXT, seen INTEGER DEFAULT 0)",
            "CREATE TRIGGER sms_thread AFTER INSERT ON sms WHEN new.thread_id IS NULL BEGIN UPDATE sms SET thread_id ="
                + " IFNULL((SELECT thread_id FROM sms WHERE address = new.address AND thread_id IS NOT NULL LIMIT 1),"
                + " (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms)) WHERE _id = new._id; END"};
    }

    @Override
    protected Route route(List<String> p) {
        if (p.isEmpty()) return new Route("sms");
        int box = BOXES.indexOf(p.get(0)) + 1;
        return p.size() == 1 && box > 0 ? new Route("sms", "sms", "type", box) : null;
    }
}
