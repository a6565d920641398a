/*
 * Shows contacts in two swipeable tabs, phone and SIM, each backed by its own fragment. onCreate
 * sets up the toolbar, fills a TabPagerAdapter with the two fragments and their titles, attaches
 * it to the ViewPager, links the TabLayout to that pager and then puts an icon on each tab.
 * tabIcons is indexed in the same order as the fragments are added, so reordering the tabs means
 * reordering both.
 */
package com.gartetix.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import com.gartetix.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import app.resources.ViewIds;
import g2.BaseActivity;

import v3.PhoneFragment;
import v3.SimFragment;

public final class ContactsActivity extends BaseActivity
{
  /**
   * Drawable ids matched to tabs by index: 0 is the phone tab and 1 is the SIM tab.
   */
  private final int[] tabIcons;
  private HashMap<Integer, View> viewCache;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.act_contact_main);
    Toolbar toolbar = (Toolbar) this.getCachedView(ViewIds.toolbar);
    Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
    AppCompatTextView toolbarTitle = (AppCompatTextView) this.getCachedView(ViewIds.toolbar_title);
    Intrinsics.checkExpressionValueIsNotNull(toolbarTitle, "toolbar_title");
    this.setSupportActionBar(toolbar);
    // The action bar comes from the toolbar just installed; each null check throws
    // NullPointerException if none is present.
    ActionBar actionBar = this.getSupportActionBar();
    if (actionBar == null) {
      Intrinsics.throwNpe();
    }

    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar = this.getSupportActionBar();
    if (actionBar == null) {
      Intrinsics.throwNpe();
    }

    actionBar.setDisplayShowHomeEnabled(false);
    actionBar = this.getSupportActionBar();
    if (actionBar == null) {
      Intrinsics.throwNpe();
    }

    actionBar.setDisplayShowTitleEnabled(false);
    toolbarTitle.setText(this.getString(R.string.contacts));
    ViewPager viewPager = (ViewPager) this.getCachedView(ViewIds.viewpager);
    Intrinsics.checkExpressionValueIsNotNull(viewPager, "viewpager");
    this.setupViewPager(viewPager);
    ((TabLayout) this.getCachedView(ViewIds.tabs)).setVisibility(View.VISIBLE);
    ((TabLayout) this.getCachedView(ViewIds.tabs)).setupWithViewPager((ViewPager) this.getCachedView(ViewIds.viewpager));
    // Icons are set only after the tabs exist; with fewer than two pages getTabAt returns null and
    // the check throws NullPointerException.
    this.setupTabIcons();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkParameterIsNotNull(item, "item");
    boolean handled;
    // The up arrow goes back, the same as the system back action.
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  /**
   * Creates both fragments and registers them with titles read from resources; the order of the
   * addFragment calls fixes the tab order that tabIcons relies on.
   */
  private final void setupViewPager(ViewPager viewPager) {
    FragmentManager fragmentManager = this.getSupportFragmentManager();
    Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
    ContactsActivity.TabPagerAdapter adapter = new ContactsActivity.TabPagerAdapter(fragmentManager);
    Fragment phoneContactsFragment = new PhoneFragment();
    String phoneTitle = this.getResources().getString(R.string.phone);
    Intrinsics.checkExpressionValueIsNotNull(phoneTitle, "resources.getString(R.string.phone)");
    adapter.addFragment(phoneContactsFragment, phoneTitle);
    Fragment simContactsFragment = new SimFragment();
    String simTitle = this.getResources().getString(R.string.sim);
    Intrinsics.checkExpressionValueIsNotNull(simTitle, "resources.getString(R.string.sim)");
    adapter.addFragment(simContactsFragment, simTitle);
    viewPager.setAdapter(adapter);
  }

  private final void setupTabIcons() {
    TabLayout.Tab tab = ((TabLayout) this.getCachedView(ViewIds.tabs)).getTabAt(0);
    if (tab == null) {
      Intrinsics.throwNpe();
    }

    tab.setIcon(this.tabIcons[0]);
    tab = ((TabLayout) this.getCachedView(ViewIds.tabs)).getTabAt(1);
    if (tab == null) {
      Intrinsics.throwNpe();
    }

    tab.setIcon(this.tabIcons[1]);
  }

  /**
   * Caches findViewById results by id; a view that is not found is cached as null and looked up
   * again on the next call.
   */
  public View getCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap<>();
    }

    View view = this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  public ContactsActivity() {
    super();
    this.tabIcons = new int[]{R.drawable.ic_round_phone_android_24px, R.drawable.ic_round_sim_card_24px};
  }

  /**
   * Keeps fragments and titles in two parallel lists that only addFragment fills, so each position
   * has exactly one fragment and its title; pages are added before the adapter is set on the
   * pager.
   */
  public final class TabPagerAdapter extends FragmentPagerAdapter
   {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    @Override
    public Fragment getItem(int position) {
      Fragment fragment = this.fragments.get(position);
      Intrinsics.checkExpressionValueIsNotNull(fragment, "mFragmentList[position]");
      return fragment;
    }

    @Override
    public int getCount() {
      // The page count follows the fragment list; titles always grows alongside it, so
      // getPageTitle has an entry for every page.
      return this.fragments.size();
    }

    public final void addFragment(Fragment fragment, String title) {
      Intrinsics.checkParameterIsNotNull(fragment, "fragment");
      Intrinsics.checkParameterIsNotNull(title, "title");
      this.fragments.add(fragment);
      this.titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return this.titles.get(position);
    }

    public TabPagerAdapter(FragmentManager manager) {
      // only the shown tab resumes: each tab asks for the contacts permission as it resumes
      super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      Intrinsics.checkParameterIsNotNull(manager, "manager");
      this.fragments = new ArrayList<>();
      this.titles = new ArrayList<>();
    }
  }
}
