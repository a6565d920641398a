package v3;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.gartetix.R;
import com.gartetix.helpers.CommonFunctions;
import com.gartetix.helpers.MyProgressDialog;

import java.util.ArrayList;

import g2.BaseActivity;
import kotlin.Unit;

/**
 * One tab of the contacts screen: the contacts of one source, a checkbox a row, and a Backup
 * action that appends the ticked ones as vCards to a named .vcf in the contacts folder. The list
 * loads once, when the tab is first shown and the contacts permission is granted.
 */
public abstract class ContactListFragment extends Fragment implements MenuProvider {
   private final ArrayList<String> ids = new ArrayList<>();
   private final ArrayList<String> names = new ArrayList<>();
   private final ArrayList<String> numbers = new ArrayList<>();
   private ListView list;
   private boolean asked;

   /** The rows of this source: id, name and number, in that column order. */
   protected abstract Cursor query();

   /** Appends the vCards of these ids to the file at path. */
   protected abstract boolean backup(CommonFunctions comFun, ArrayList<String> ids, String path);

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_contacts, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      list = view.findViewById(R.id.lvContacts);
      list.setEmptyView(view.findViewById(R.id.tvEmptyContacts));
      list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      list.setOnItemClickListener((parent, row, position, id) ->
            ((CheckBox) row.findViewById(R.id.chkContact)).setChecked(list.isItemChecked(position)));
      // the pager resumes only the tab shown, so only its Backup is in the toolbar
      requireActivity().addMenuProvider(this, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
   }

   @Override
   public void onResume() {
      super.onResume();
      // asked once: the permission dialog pauses and resumes the screen
      if (!asked) {
         asked = true;
         ((BaseActivity) requireActivity()).runWithPermission(5, result -> {
            if (result == 1) load();
            return Unit.INSTANCE;
         });
      }
   }

   private void load() {
      try (Cursor c = query()) {
         while (c != null && c.moveToNext()) {
            ids.add(c.getString(0));
            names.add(c.getString(1));
            numbers.add(c.getString(2));
         }
      }
      list.setAdapter(new ArrayAdapter<String>(requireContext(), R.layout.row_contact, R.id.tvContactName, names) {
         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            ((TextView) row.findViewById(R.id.tvContactNumber)).setText(numbers.get(position));
            ((CheckBox) row.findViewById(R.id.chkContact)).setChecked(list.isItemChecked(position));
            return row;
         }
      });
   }

   @Override
   public void onCreateMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.menu_contacts, menu);
   }

   @Override
   public boolean onMenuItemSelected(MenuItem item) {
      if (item.getItemId() != R.id.action_backup) return false;
      SparseBooleanArray checked = list.getCheckedItemPositions();
      ArrayList<String> picked = new ArrayList<>();
      for (int i = 0; i < ids.size(); i++) {
         if (checked.get(i)) picked.add(ids.get(i));
      }
      if (picked.isEmpty()) {
         Toast.makeText(requireContext(), getString(R.string.select_at_least_one_contact), Toast.LENGTH_SHORT).show();
      } else {
         showSaveDialog(picked);
      }
      return true;
   }

   private void showSaveDialog(ArrayList<String> picked) {
      CommonFunctions comFun = new CommonFunctions(requireContext());
      View dialogView = getLayoutInflater().inflate(R.layout.backup_dialog, null);
      EditText edtFNm = dialogView.findViewById(R.id.editBUFileName);
      edtFNm.setText(comFun.ContFileNm());
      AlertDialog dialog = new AlertDialog.Builder(requireContext())
            .setTitle(R.string.set_name)
            .setView(dialogView)
            .setPositiveButton(R.string.save, (d, which) ->
                  new SaveTask(comFun, picked, comFun.CreateContFile(edtFNm.getText().toString().trim())).execute())
            .setNegativeButton(R.string.cancel, null)
            .create();
      dialog.show();
      // a blank name disables Save
      edtFNm.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(s));
         }
      });
   }

   private class SaveTask extends AsyncTask<Void, Void, Boolean> {
      private final CommonFunctions comFun;
      private final ArrayList<String> picked;
      private final String path;
      private final Context context = requireContext();
      private MyProgressDialog pDialog;

      SaveTask(CommonFunctions comFun, ArrayList<String> picked, String path) {
         this.comFun = comFun;
         this.picked = picked;
         this.path = path;
      }

      @Override
      protected void onPreExecute() {
         pDialog = new MyProgressDialog(context);
      }

      @Override
      protected Boolean doInBackground(Void... params) {
         return backup(comFun, picked, path);
      }

      @Override
      protected void onPostExecute(Boolean result) {
         pDialog.dismiss();
         Toast.makeText(context, context.getString(result ? R.string.file_save : R.string.something_wrong), Toast.LENGTH_SHORT).show();
      }
   }
}
