/*
 * Shows the contacts screen: it sets up the toolbar, then asks BaseActivity's permission helpers
 * for two results, and only when both are 1 does it reveal the tab strip and fill a two-page
 * ViewPager with a phone page and a SIM page. The pages and their titles come from
 * ViewPagerAdapter; the tab icons are then set by position. Views are looked up through
 * findViewCached, which keeps non-null results in viewCache for the activity's lifetime. Other
 * screens start it through newIntent.
 */
package com.gartetix.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gartetix.R;
import com.google.android.material.tabs.TabLayout;

import app.resources.ViewIds;

import g2.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import extensions.ToolbarHelper;

import kotlin.Unit;

import o2.AppKeys;

import v3.PhoneFragment;
import v3.SimFragment;

public final class ContactsActivity extends BaseActivity {
   /**
    * Shared static instance, so callers can build the start intent without an activity object.
    */
   public static final ContactsActivity.Launcher launcher = new ContactsActivity.Launcher(null);
   /**
    * Map from view id to the view already found; filled lazily by findViewCached.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();
   /**
    * Index 0 goes to the phone tab and index 1 to the SIM tab, matching the order in which
    * setupViewPager adds the fragments.
    */
   private final int[] tabIcons = new int[]{R.drawable.ic_round_phone, R.drawable.ic_round_sim};

   /**
    * Assumes the TabLayout already has at least two tabs; getTabAt returns null for a missing
    * index, so this must run only after setupWithViewPager.
    */
   private final void setTabIcons() {
      int tabsId = ViewIds.tabs;
      TabLayout.Tab phoneTab = ((TabLayout) this.findViewCached(tabsId)).getTabAt(0);
      phoneTab.setIcon(this.tabIcons[0]);
      TabLayout.Tab simTab = ((TabLayout) this.findViewCached(tabsId)).getTabAt(1);
      simTab.setIcon(this.tabIcons[1]);
   }

   /**
    * The fragments are added in phone-then-SIM order, which fixes their page positions (0 and 1)
    * and the titles the tabs later show.
    */
   private final void setupViewPager(ViewPager pager) {
      FragmentManager manager = this.getSupportFragmentManager();
      ViewPagerAdapter adapter = new ViewPagerAdapter(manager);
      PhoneFragment phoneFragment = new PhoneFragment();
      String phoneTitle = this.getResources().getString(R.string.phone);
      adapter.addFragment(phoneFragment, phoneTitle);
      SimFragment simFragment = new SimFragment();
      String simTitle = this.getResources().getString(R.string.sim);
      adapter.addFragment(simFragment, simTitle);
      pager.setAdapter(adapter);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.act_contact_main);
      Toolbar toolbar = (Toolbar) this.findViewCached(ViewIds.toolbar);
      AppCompatTextView toolbarTitle = (AppCompatTextView) this.findViewCached(ViewIds.toolbar_title);
      ToolbarHelper.setupToolbar(this, toolbar, toolbarTitle, R.string.contacts);
      this.initTabs();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      if (item.getItemId() == android.R.id.home) {
         this.finish();
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   /**
    * Only successful lookups are cached, so an id that is absent from the layout is searched again
    * with findViewById on every call and returns null.
    */
   public View findViewCached(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view == null) {
            view = null;
         } else {
            cache.put(id, view);
         }
      }

      return view;
   }

   /**
    * Until both callbacks report 1, the tab strip keeps its layout visibility and the pager gets
    * no adapter, so no pages are shown.
    */
   public final void initTabs() {
      // The tabs are only set up when both checks report 1
      this.runWithPermissions(result -> {
         if (((Number) result).intValue() == 1) {
            this.runWithPermission(14, permissionResult -> {
               if (((Number) permissionResult).intValue() == 1) {
                  int tabsId = ViewIds.tabs;
                  ((TabLayout) this.findViewCached(tabsId)).setVisibility(View.VISIBLE);
                  int pagerId = ViewIds.viewpager;
                  ViewPager pager = (ViewPager) this.findViewCached(pagerId);
                  // Order matters: the pager needs its adapter before setupWithViewPager builds
                  // one tab per page from getPageTitle, and setTabIcons then needs those two tabs
                  // to exist.
                  this.setupViewPager(pager);
                  ((TabLayout) this.findViewCached(tabsId)).setupWithViewPager((ViewPager) this.findViewCached(pagerId));
                  this.setTabIcons();
               }
               return Unit.INSTANCE;
            });
         }
         return Unit.INSTANCE;
      });
   }

   /**
    * Delegates to the shared launcher, so callers get the same intent shape as
    * Launcher.createIntent.
    */
   public static Intent newIntent(Context context) {
      return launcher.createIntent(context);
   }

   public static final class Launcher {
      private Launcher() {
      }

      public Launcher(kotlin.jvm.internal.DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Attaches an empty Bundle under the app's extra-bundle key, keeping the same extra layout
       * as other screens even though this one reads nothing from it.
       */
      public final Intent createIntent(Context context) {
         Intent intent = new Intent(context, ContactsActivity.class);
         Bundle bundle = new Bundle();
         intent.putExtra(AppKeys.INSTANCE.getExtraBundleKey(), bundle);
         return intent;
      }
   }

   /**
    * Keeps fragments and titles in two parallel lists; position n in one always belongs with
    * position n in the other because addFragment is the only writer.
    */
   public final class ViewPagerAdapter extends FragmentPagerAdapter {
      private final ArrayList<Fragment> fragments = new ArrayList<>();
      private final ArrayList<String> titles = new ArrayList<>();

      public ViewPagerAdapter(FragmentManager manager) {
         // With this behavior only the visible page is resumed; neighbouring pages are held at
         // STARTED.
         super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      }

      @Override
      public int getCount() {
         return this.fragments.size();
      }

      @Override
      public CharSequence getPageTitle(int position) {
         return this.titles.get(position);
      }

      @Override
      public Fragment getItem(int position) {
         return this.fragments.get(position);
      }

      /**
       * Appends to both lists together so getPageTitle(position) and getItem(position) stay
       * aligned; the page count grows by one per call.
       */
      public final void addFragment(Fragment fragment, String title) {
         this.fragments.add(fragment);
         this.titles.add(title);
      }
   }
}
