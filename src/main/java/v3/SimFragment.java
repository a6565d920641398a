package v3;

import android.database.Cursor;
import android.net.Uri;

import com.gartetix.helpers.CommonFunctions;

import java.util.ArrayList;

/** The SIM tab: the SIM phone book's rows (the ids getSimVCF takes). */
public final class SimFragment extends ContactListFragment {
   @Override
   protected Cursor query() {
      return requireContext().getContentResolver().query(Uri.parse("content://icc/adn"),
            new String[]{"_id", "name", "number"}, null, null, null);
   }

   @Override
   protected boolean backup(CommonFunctions comFun, ArrayList<String> ids, String path) {
      return comFun.getSimVCF(ids, path);
   }
}
