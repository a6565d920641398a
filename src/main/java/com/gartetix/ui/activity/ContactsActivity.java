package com.gartetix.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.c;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.d;
import androidx.fragment.app.j;
import androidx.fragment.app.n;
import androidx.viewpager.widget.ViewPager;

import b.e.b.h;

import com.gartetix.AppIds;
import com.gartetix.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import v3.PhoneFragment;
import v3.SimFragment;

/**
 * Shows phone contacts and SIM contacts as two tabs of a ViewPager, each tab with its own fragment
 * and icon.
 */
public final class ContactsActivity extends c
{
  private final int[] tabIcons;
  private HashMap _$_findViewCache;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.act_contact_main);
    Toolbar toolbar = (Toolbar) this.getCachedView(AppIds.ViewIds.toolbar);
    h.a(toolbar, "toolbar");
    AppCompatTextView toolbarTitle = (AppCompatTextView) this.getCachedView(AppIds.ViewIds.toolbar_title);
    h.a(toolbarTitle, "toolbar_title");
    this.a(toolbar);
    androidx.appcompat.app.a_2 actionBar = this.d();
    if (actionBar == null) {
      h.a();
    }

    actionBar.b(true);
    actionBar = this.d();
    if (actionBar == null) {
      h.a();
    }

    actionBar.a(false);
    actionBar = this.d();
    if (actionBar == null) {
      h.a();
    }

    actionBar.c(false);
    toolbarTitle.setText((CharSequence) this.getString(R.string.contacts));
    ViewPager viewPager = (ViewPager) this.getCachedView(AppIds.ViewIds.viewpager);
    h.a(viewPager, "viewpager");
    // Tabs are created from the adapter's pages, so the adapter must be set before
    // setupWithViewPager, and icons can be applied only afterwards.
    this.setupViewPager(viewPager);
    ((TabLayout) this.getCachedView(AppIds.ViewIds.tabs)).setupWithViewPager((ViewPager) this.getCachedView(AppIds.ViewIds.viewpager));
    this.setupTabIcons();
  }

  /**
   * The toolbar home button acts like Back.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    h.b(item, "item");
    boolean handled;
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  private final void setupViewPager(ViewPager viewPager) {
    j fragmentManager = this.k();
    h.a(fragmentManager, "supportFragmentManager");
    ContactsActivity.TabPagerAdapter adapter = new ContactsActivity.TabPagerAdapter(fragmentManager);
    d phoneContactsFragment = (d)(new PhoneFragment());
    String phoneTitle = this.getResources().getString(R.string.phone);
    h.a(phoneTitle, "resources.getString(R.string.phone)");
    // The order of addFragment calls fixes the tab positions: phone is 0 and SIM is 1. tabIcons
    // uses the same order.
    adapter.addFragment(phoneContactsFragment, phoneTitle);
    d simContactsFragment = (d)(new SimFragment());
    String simTitle = this.getResources().getString(R.string.sim);
    h.a(simTitle, "resources.getString(R.string.sim)");
    adapter.addFragment(simContactsFragment, simTitle);
    viewPager.setAdapter((androidx.viewpager.widget.a_2)adapter);
  }

  /**
   * Expects pages at exactly positions 0 and 1, as added in setupViewPager.
   */
  private final void setupTabIcons() {
    TabLayout.f tab = ((TabLayout) this.getCachedView(AppIds.ViewIds.tabs)).a(0);
    if (tab == null) {
      h.a();
    }

    tab.c(this.tabIcons[0]);
    tab = ((TabLayout) this.getCachedView(AppIds.ViewIds.tabs)).a(1);
    if (tab == null) {
      h.a();
    }

    tab.c(this.tabIcons[1]);
  }

  public View getCachedView(int id) {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }

    View view = (View)this._$_findViewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this._$_findViewCache.put(id, view);
    }

    return view;
  }

  public ContactsActivity() {
    super();
    // Icon order must match the order in which fragments are added to the pager adapter.
    this.tabIcons = new int[]{R.drawable.ic_round_phone_android_24px, R.drawable.ic_round_sim_card_24px};
  }

  /**
   * Pager adapter keeping fragments and their tab titles in two parallel lists.
   */
  public final class TabPagerAdapter extends n
   {
    private final ArrayList fragments;
    private final ArrayList titles;

    @Override
    public d a(int position) {
      Object fragment = this.fragments.get(position);
      h.a(fragment, "mFragmentList[position]");
      return (d)fragment;
    }

    @Override
    public int b() {
      return this.fragments.size();
    }

    /**
     * Both lists grow together, so one index gives both a page's fragment and its title.
     */
    public final void addFragment(d fragment, String title) {
      h.b(fragment, "fragment");
      h.b(title, "title");
      this.fragments.add(fragment);
      this.titles.add(title);
    }

    @Override
    public CharSequence c(int position) {
      return (CharSequence)this.titles.get(position);
    }

    public TabPagerAdapter(j manager) {
      super(manager);
      h.b(manager, "manager");
      this.fragments = new ArrayList();
      this.titles = new ArrayList();
    }
  }
}
