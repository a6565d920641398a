// Stand-in for the phone's contacts provider (authority "com.android.contacts"), used by the start
// command and tests (not registered in the app's manifest).
package devicedata;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Rows live in raw_contacts and data; each raw contact is one contact with the same _id, and its
 * lookup key is that _id as text. Its display name comes from the StructuredName row (data1, else
 * given and family name), else the first phone, else the first email. URIs:
 * contacts, contacts/lookup/&lt;key&gt;, raw_contacts, data, data/phones, data/emails, data/postals
 * (each also with /&lt;id&gt;), phone_lookup/&lt;number&gt; (digits compared; a match of the last
 * 7 or more digits also counts), photo_dimensions; files: contacts/as_vcard/&lt;key&gt;,
 * contacts/as_multi_vcard/&lt;key:key...&gt; (vCard 3.0) and contacts/&lt;id&gt;/photo.
 */
public class ContactsProvider extends TableProvider {
    private static final String MIME = "vnd.android.cursor.item/", PHONE = MIME + "phone_v2";
    private static final String[] TEL = {"VOICE", "HOME", "CELL", "WORK", "WORK,FAX", "HOME,FAX", "PAGER"},
            MAIL = {"INTERNET", "HOME", "WORK", "INTERNET", "CELL"};

    @Override
    protected String[] schema() {
        String data = "", digits = "d.data1", photo = "CASE WHEN photo_id IS NULL THEN NULL ELSE"
                + " 'content://com.android.contacts/contacts/' || _id || '/photo' END";
        for (int i = 1; i < 15; i++) data += " data" + i + " TEXT,";
        for (char ch : " -()+./".toCharArray()) digits = "replace(" + digits + ", '" + ch + "', '')";
        // In the contacts view display_name_alt and sort_key only repeat display_name, and
        // in_visible_group and in_default_directory are fixed at 1; on the phone the alternative
        // name puts the family name first.
        return new String[]{
            "CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " data_set TEXT, sourceid TEXT, version INTEGER DEFAULT 1, dirty INTEGER DEFAULT 1,"
                + " deleted INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, pinned INTEGER DEFAULT 0,"
                + " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER, custom_ringtone TEXT,"
                + " send_to_voicemail INTEGER DEFAULT 0, aggregation_mode INTEGER DEFAULT 0,"
                + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
            "CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT NOT NULL, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0,"
                + " data_version INTEGER DEFAULT 0," + data + " data15 BLOB,"
                + " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
            "CREATE TRIGGER raw_del AFTER DELETE ON raw_contacts BEGIN DELETE FROM data WHERE raw_contact_id = old._id; END",
            // raw contacts with their contact_id, display name, photo row and phone flag
            "CREATE VIEW raw_v AS SELECT r.*, r._id AS contact_id, IFNULL(IFNULL("
                + pick("IFNULL(data1, NULLIF(TRIM(IFNULL(data2, '') || ' ' || IFNULL(data3, '')), ''))", "name") + ", "
                + pick("data1", "phone_v2") + "), " + pick("data1", "email_v2") + ") AS display_name, "
                + pick("_id", "photo") + " AS photo_id, EXISTS(SELECT 1 FROM data WHERE raw_contact_id = r._id"
                + " AND mimetype = '" + PHONE + "') AS has_phone_number FROM raw_contacts r",
            "CREATE VIEW contacts AS SELECT _id, display_name, display_name AS display_name_alt, display_name AS sort_key,"
                + " CAST(_id AS TEXT) AS lookup, _id AS name_raw_contact_id, photo_id, " + photo + " AS photo_uri, "
                + photo + " AS photo_thumb_uri, starred, pinned,"
                + " has_phone_number, times_contacted, last_time_contacted, custom_ringtone, send_to_voicemail,"
                + " 1 AS in_visible_group, 1 AS in_default_directory, 0 AS is_user_profile FROM raw_v",
            "CREATE VIEW data_v AS SELECT d.*, d.raw_contact_id AS contact_id, c.display_name, c.lookup, c.photo_id,"
                + " c.photo_uri, c.photo_thumb_uri, c.starred, c.has_phone_number, c.in_visible_group,"
                + " r.account_name, r.account_type FROM data d JOIN contacts c ON c._id = d.raw_contact_id"
                + " JOIN raw_contacts r ON r._id = d.raw_contact_id",
            "CREATE VIEW phone_lookup AS SELECT c._id, c.display_name, c.lookup, c.photo_id, c.photo_uri,"
                + " c.photo_thumb_uri, c.starred, c.has_phone_number, c.in_visible_group, d._id AS data_id,"
                + " c._id AS contact_id, d.data1 AS number, d.data2 AS type, d.data3 AS label, d.data4 AS normalized_number, "
                + digits + " AS digits FROM data d JOIN contacts c ON c._id = d.raw_contact_id WHERE d.mimetype = '" + PHONE + "'"};
    }

    /** The column of the raw contact's first (primary first) data row of this kind. */
    private static String pick(String column, String kind) {
        return "(SELECT " + column + " FROM data WHERE raw_contact_id = r._id AND mimetype = '" + MIME + kind
                + "' ORDER BY is_primary DESC, _id LIMIT 1)";
    }

    @Override
    protected Route route(List<String> p) {
        int n = p.size();
        String s = n > 0 ? p.get(0) : "", t = n > 1 ? p.get(1) : "";
        if (s.equals("contacts") && n == 1) return new Route("raw_contacts", "contacts", null, null);
        if (s.equals("contacts") && t.equals("lookup") && n > 2)
            return new Route("raw_contacts", "contacts", "lookup = ?", null, new String[]{p.get(2)});
        if (s.equals("raw_contacts") && n == 1) return new Route("raw_contacts", "raw_v", null, null);
        if (s.equals("data") && n == 1) return new Route("data", "data_v", null, null);
        // Only the plain lists of phones, emails and postal addresses get a route; the phone's
        // provider also serves filter paths under them, such as data/phones/filter/<text>, and
        // contacts/filter/<text>, which find none here.
        if (s.equals("data") && n == 2 && t.matches("phones|emails|postals"))
            return new Route("data", "data_v", "mimetype", MIME + (t.equals("postals") ? "postal-address_v2" : t.replace("s", "_v2")));
        if (s.equals("phone_lookup") && n == 2) {
            String x = t.replaceAll("\\D", "");
            return new Route("phone_lookup", "phone_lookup", "digits = ?1 OR (length(digits) >= 7 AND "
                    + "?1 LIKE '%' || digits) OR (length(?1) >= 7 AND digits LIKE '%' || ?1)", null, new String[]{x});
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (!"photo_dimensions".equals(uri.getLastPathSegment())) return super.query(uri, projection, selection, args, sort);
        // the phone answers with its configured sizes; these are Android's defaults
        MatrixCursor c = new MatrixCursor(new String[]{"display_max_dim", "thumbnail_max_dim"});
        c.addRow(new Object[]{720, 96});
        return c;
    }

    /** vCards (contacts/as_vcard/key, contacts/as_multi_vcard/key:key...) and photos (contacts/id/photo). */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> p = uri.getPathSegments();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (p.size() == 3 && p.get(0).equals("contacts")) {
            // A display_photo segment also ends with "photo", so contacts/<id>/display_photo gives
            // the same stored data15 blob here, where the phone's provider gives the full-size
            // photo.
            if (p.get(1).matches("as_(multi_)?vcard"))
                for (String key : p.get(2).split(":")) write(out, vcard(key).getBytes(StandardCharsets.UTF_8));
            else if (p.get(2).endsWith("photo")) try (Cursor c = db.rawQuery("SELECT data15 FROM data WHERE _id ="
                    + " (SELECT photo_id FROM contacts WHERE _id = ?) AND data15 NOT NULL", new String[]{p.get(1)})) {
                if (c.moveToFirst()) write(out, c.getBlob(0));
            }
        }
        if (out.size() == 0) throw new FileNotFoundException("Nothing at " + uri);
        try {
            File f = File.createTempFile("contacts", null, getContext().getCacheDir());
            try (FileOutputStream o = new FileOutputStream(f)) {
                out.writeTo(o);
            }
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            f.delete();
            return new AssetFileDescriptor(fd, 0, out.size());
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openAssetFile(uri, mode).getParcelFileDescriptor();
    }

    /** The vCard 3.0 text of the contact with this lookup key, or "" when there is none. */
    private String vcard(String key) {
        String n = null, fn = null;
        StringBuilder b = new StringBuilder();
        // This vCard carries only the name, phones, emails, organization and note; postal
        // addresses, websites and other data rows of the contact are left out, unlike the phone's
        // vCard export.
        try (Cursor c = db.rawQuery("SELECT d.mimetype, d.data1, d.data2, d.data3, d.data5, d.data4, d.data6, c.display_name"
                + " FROM contacts c LEFT JOIN data d ON d.raw_contact_id = c._id WHERE c.lookup = ?"
                + " ORDER BY d.is_primary DESC, d._id", new String[]{key})) {
            if (!c.moveToFirst()) return "";
            do {
                String m = String.valueOf(c.getString(0)).replace(MIME, ""), v = c.getString(1);
                fn = c.getString(7);
                if (m.equals("name") && n == null)
                    n = esc(c.getString(3)) + ";" + esc(c.getString(2)) + ";" + esc(c.getString(4)) + ";"
                            + esc(c.getString(5)) + ";" + esc(c.getString(6));
                else if (m.equals("phone_v2")) b.append("TEL;TYPE=").append(type(TEL, c.getString(2))).append(':').append(v);
                else if (m.equals("email_v2")) b.append("EMAIL;TYPE=").append(type(MAIL, c.getString(2))).append(':').append(esc(v));
                else if (m.equals("organization")) b.append("ORG:").append(esc(v));
                else if (m.equals("note")) b.append("NOTE:").append(esc(v));
                else continue;
                if (!m.equals("name")) b.append("\r\n");
            } while (c.moveToNext());
        }
        if (n == null || n.equals(";;;;")) n = esc(fn) + ";;;;";
        return "BEGIN:VCARD\r\nVERSION:3.0\r\nN:" + n + "\r\nFN:" + esc(fn) + "\r\n" + b + "END:VCARD\r\n";
    }

    private static void write(ByteArrayOutputStream out, byte[] b) {
        out.write(b, 0, b.length);
    }

    private static String type(String[] names, String type) {
        int t = type != null && type.matches("\\d+") ? Integer.parseInt(type) : 0;
        return t < names.length ? names[t] : names[0];
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
    }
}
