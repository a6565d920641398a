package v3;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.gartetix.helpers.CommonFunctions;

import java.util.ArrayList;

/** The phone tab: one row a phone number (the ids getVCF takes), by name. */
public final class PhoneFragment extends ContactListFragment {
   @Override
   protected Cursor query() {
      return requireContext().getContentResolver().query(Phone.CONTENT_URI,
            new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
   }

   @Override
   protected boolean backup(CommonFunctions comFun, ArrayList<String> ids, String path) {
      return comFun.getVCF(ids, path);
   }
}
