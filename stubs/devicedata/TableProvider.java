// Stand-in for the phone's own content providers: the SQLite-backed base of the providers in this
// folder, used by the start command and tests (not registered in the app's manifest).
package devicedata;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its rows in an in-memory SQLite database. A subclass gives the SQL that makes its tables
 * and views, and maps the path segments of a URI to a {@link Route}. A trailing numeric segment
 * that its route does not take itself means "_id = n".
 */
public abstract class TableProvider extends ContentProvider {
    /** Where a URI leads: the table written to, the table or view read from, a fixed
     *  where-clause (or null) with the values of its ?s, and values that every insert gets (or null). */
    protected static final class Route {
        final String table, view, where;
        final String[] args;
        final ContentValues fixed;

        Route(String table, String view, String where, ContentValues fixed, String[] args) {
            this.table = table;
            this.view = view;
            this.where = where;
            this.fixed = fixed;
            this.args = args;
        }

        Route(String table, String view, String where, ContentValues fixed) {
            this(table, view, where, fixed, new String[0]);
        }

        Route(String table) {
            this(table, table, null, null);
        }

        /** Reads view, writes table, and limits both to rows where column = value; inserts get that value. */
        Route(String table, String view, String column, Object value) {
            this(table, view, column + " = ?", values(column, value), new String[]{String.valueOf(value)});
        }

        Route and(String w, String arg) {
            String[] all = java.util.Arrays.copyOf(args, args.length + 1);
            all[args.length] = arg;
            return new Route(table, view, join(where, w), fixed, all);
        }

        /** The route's values, then the caller's. */
        String[] with(String[] callerArgs) {
            if (callerArgs == null || callerArgs.length == 0) return args.length == 0 ? callerArgs : args;
            String[] all = java.util.Arrays.copyOf(args, args.length + callerArgs.length);
            System.arraycopy(callerArgs, 0, all, args.length, callerArgs.length);
            return all;
        }
    }

    protected SQLiteDatabase db;
    /** Sort order of queries that give none. */
    protected String order;

    /** SQL run once when the provider starts: tables, views, triggers. */
    protected abstract String[] schema();

    /** The route for these path segments, or null when there is none. */
    protected abstract Route route(List<String> p);

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String s : schema()) db.execSQL(s);
        return true;
    }

    /** Closes the database; tests may call it when they drop the provider. */
    @Override
    public void shutdown() {
        db.close();
    }

    protected Route resolve(Uri uri) {
        List<String> p = uri.getPathSegments();
        int n = p.size();
        Route r = route(p);
        if (r == null && n > 0 && p.get(n - 1).matches("\\d+") && (r = route(p.subList(0, n - 1))) != null)
            r = r.and("_id = ?", p.get(n - 1));
        if (r == null) throw new IllegalArgumentException("Unknown URI " + uri);
        return r;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        Route r = resolve(uri);
        Cursor c = db.query(r.view, projection, join(r.where, selection), r.with(args), null, null,
                sort == null ? order : sort, uri.getQueryParameter("limit"));
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Route r = resolve(uri);
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if (r.fixed != null) v.putAll(r.fixed);
        long id = db.insertOrThrow(r.table, "_id", v);
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        Route r = resolve(uri);
        return changed(uri, db.update(r.table, values, scope(r, selection), r.with(args)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        Route r = resolve(uri);
        return changed(uri, db.delete(r.table, scope(r, selection), r.with(args)));
    }

    @Override
    public String getType(Uri uri) {
        String last = uri.getLastPathSegment();
        return "vnd.android.cursor." + (last != null && last.matches("\\d+") ? "item/" : "dir/") + resolve(uri).table;
    }

    /** Runs the whole batch in one transaction, as the phone's providers do. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> ops)
            throws OperationApplicationException {
        db.beginTransaction();
        try {
            ContentProviderResult[] res = super.applyBatch(ops);
            db.setTransactionSuccessful();
            return res;
        } finally {
            db.endTransaction();
        }
    }

    /** The rows of the route's view that a write touches, as a where-clause on its table. */
    private static String scope(Route r, String selection) {
        String w = join(r.where, selection);
        return w == null || r.view.equals(r.table) ? w : "_id IN (SELECT _id FROM " + r.view + " WHERE " + w + ")";
    }

    protected int changed(Uri uri, int n) {
        if (n > 0) changed(uri);
        return n;
    }

    protected void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    static String join(String a, String b) {
        return b == null || b.isEmpty() ? a : a == null ? b : "(" + a + ") AND (" + b + ")";
    }

    static ContentValues values(String column, Object value) {
        ContentValues v = new ContentValues();
        v.put(column, String.valueOf(value));
        return v;
    }
}
