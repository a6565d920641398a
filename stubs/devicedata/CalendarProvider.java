// Stand-in for the phone's calendar provider (authority "com.android.calendar"), used by the start
// command and tests (not registered in the app's manifest).
package devicedata;

import java.util.List;

/**
 * content://com.android.calendar/calendars and /events (plus /&lt;id&gt;), with the
 * CalendarContract columns. Events read also carry their calendar's account, name, color and
 * access level, as on the phone. Query parameters such as caller_is_syncadapter are ignored.
 */
public class CalendarProvider extends TableProvider {
    @Override
    protected String[] schema() {
        return new String[]{
            "CREATE TABLE calendars(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " _sync_id TEXT, dirty INTEGER DEFAULT 0, mutators TEXT, deleted INTEGER DEFAULT 0, name TEXT,"
                + " calendar_displayName TEXT, calendar_color INTEGER, calendar_color_index TEXT,"
                + " calendar_access_level INTEGER, visible INTEGER DEFAULT 1, sync_events INTEGER DEFAULT 0,"
                + " calendar_location TEXT, calendar_timezone TEXT, ownerAccount TEXT, isPrimary INTEGER,"
                + " canOrganizerRespond INTEGER DEFAULT 1, canModifyTimeZone INTEGER DEFAULT 1, maxReminders INTEGER DEFAULT 5,"
                + " allowedReminders TEXT DEFAULT '0,1', allowedAvailability TEXT DEFAULT '0,1',"
                + " allowedAttendeeTypes TEXT DEFAULT '0,1,2', canPartiallyUpdate INTEGER DEFAULT 0, cal_sync1 TEXT,"
                + " cal_sync2 TEXT, cal_sync3 TEXT, cal_sync4 TEXT, cal_sync5 TEXT, cal_sync6 TEXT, cal_sync7 TEXT,"
                + " cal_sync8 TEXT, cal_sync9 TEXT, cal_sync10 TEXT)",
            "CREATE TABLE events(_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT,"
                + " eventLocation TEXT, eventColor INTEGER, eventColor_index TEXT, eventStatus INTEGER,"
                + " selfAttendeeStatus INTEGER DEFAULT 0, dtstart INTEGER, dtend INTEGER, duration TEXT, eventTimezone TEXT,"
                + " eventEndTimezone TEXT, allDay INTEGER DEFAULT 0, accessLevel INTEGER DEFAULT 0,"
                + " availability INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0, hasExtendedProperties INTEGER DEFAULT 0,"
                + " rrule TEXT, rdate TEXT, exrule TEXT, exdate TEXT, original_id INTEGER, original_sync_id TEXT,"
                + " originalInstanceTime INTEGER, originalAllDay INTEGER, lastDate INTEGER,"
                + " hasAttendeeData INTEGER DEFAULT 0, guestsCanModify INTEGER DEFAULT 0,"
                + " guestsCanInviteOthers INTEGER DEFAULT 1, guestsCanSeeGuests INTEGER DEFAULT 1, organizer TEXT,"
                + " isOrganizer INTEGER, customAppPackage TEXT, customAppUri TEXT, uid2445 TEXT, _sync_id TEXT,"
                + " dirty INTEGER DEFAULT 0, mutators TEXT, deleted INTEGER DEFAULT 0, lastSynced INTEGER DEFAULT 0,"
                + " sync_data1 TEXT, sync_data2 TEXT, sync_data3 TEXT, sync_data4 TEXT, sync_data5 TEXT)",
            "CREATE VIEW events_v AS SELECT e.*, IFNULL(e.eventColor, c.calendar_color) AS displayColor, c.account_name,"
                + " c.account_type, c.calendar_displayName, c.calendar_color, c.calendar_access_level, c.calendar_timezone,"
                + " c.ownerAccount, c.visible, c.sync_events FROM events e LEFT JOIN calendars c ON c._id = e.calendar_id",
            "CREATE TRIGGER calendar_del AFTER DELETE ON calendars BEGIN DELETE FROM events WHERE calendar_id = old._id; END"};
    }

    @Override
    protected Route route(List<String> p) {
        if (p.size() != 1) return null;
        String s = p.get(0);
        return s.equals("calendars") ? new Route(s) : s.equals("events") ? new Route(s, "events_v", null, null) : null;
    }
}
