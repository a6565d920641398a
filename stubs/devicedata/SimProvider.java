// Stand-in for the phone's SIM contacts provider (authority "icc"), used by the start command and
// tests (not registered in the app's manifest).
package devicedata;

import android.content.ContentValues;
import android.net.Uri;
import java.util.List;

/**
 * content://icc/adn (also adn/subId/&lt;n&gt;) with the columns _id, name, number, emails, anrs.
 * Like the phone's provider, an insert may give the name as "tag".
 */
public class SimProvider extends TableProvider {
    @Override
    protected String[] schema() {
        return new String[]{"CREATE TABLE adn(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, emails TEXT, anrs TEXT)"};
    }

    @Override
    protected Route route(List<String> p) {
        return p.size() > 0 && p.size() != 2 && p.get(0).equals("adn") ? new Route("adn") : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values != null && values.containsKey("tag")) {
            values = new ContentValues(values);
            if (!values.containsKey("name")) values.put("name", values.getAsString("tag"));
            values.remove("tag");
        }
        return super.insert(uri, values);
    }
}
