/*
 * Hosts the main tabbed screen. It shows a ViewPager with Pickup Request, My Action and All Status
 * tabs, or a single distributor tab when the stored "user_group" is "Distributor". The activity
 * keeps direct references to its fragments. Toolbar search text and FAB-menu queries go to
 * whichever fragment the pager shows, chosen by an instanceof test on the adapter's current item.
 * Changing page closes the FAB menus and clears any active search. The options menu refreshes by
 * restarting this activity as a new task, opens the about screen, or logs out by clearing the
 * session flag in the shared "Pnd" preferences.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabs extends AppCompatActivity {
    ViewPager mViewPager;
    ViewPagerAdapter adapter;
    int verticalOffset;
    private Toolbar toolbar;
    SharedPreferences mainSp;
    private TabLayout tabLayout;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why both clear methods check it first.
     */
    SearchView searchView;
    /**
     * The fragments are created once per activity, or taken from those the fragment manager
     * restores, and used both as pager pages and as direct targets for search and FAB calls.
     */
    PickupRequestFragment pickupRequestFragment=new PickupRequestFragment();
    MyActionFragment myActionFragment=new MyActionFragment();
    AllStatusFragment allStatusFragment=new AllStatusFragment();
    DistributorFragment distributorFragment=new DistributorFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tabs);
        mainSp = this.getSharedPreferences("Pnd", MODE_PRIVATE);
        // After recreation the fragment manager restores the old fragments itself, and
        // FragmentPagerAdapter reuses those instead of calling getItem. The fields are swapped for
        // the restored instances so that search and FAB calls reach the fragments actually on
        // screen; this must happen before the adapter is built from the fields.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PickupRequestFragment) pickupRequestFragment = (PickupRequestFragment) fragment;
                else if (fragment instanceof MyActionFragment) myActionFragment = (MyActionFragment) fragment;
                else if (fragment instanceof AllStatusFragment) allStatusFragment = (AllStatusFragment) fragment;
                else if (fragment instanceof DistributorFragment) distributorFragment = (DistributorFragment) fragment;
            }
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // An empty or missing "user_group" falls through to the three-tab layout.
        if(mainSp.getString("user_group","").equals("Distributor"))
            setupViewPager_distributer(mViewPager);
        else
            setupViewPager(mViewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                    // Both FAB menus are closed on every page change, whichever page was left.
                    myActionFragment.setFabMenuClosed();
                    allStatusFragment.setFabMenuClosed();
                    clearSearchable();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        logUser();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void toolbarSetElevation(float elevation) {
        //only for Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }
    public void ToolbarHide() {
    }
    public void ToolbarShow() {
    }
    public boolean isFabMenuOpened(){
        // getItem returns the same objects held in the fields, so the type test picks which field
        // to ask.
        Fragment adpFragment = adapter.getItem(mViewPager.getCurrentItem());
        if(adpFragment instanceof MyActionFragment) {
            return myActionFragment.isFabMenuOpened();
        }else if(adpFragment instanceof AllStatusFragment) {
            return allStatusFragment.isFabMenuOpened();
        }
        // Only the My Action and All Status pages are checked for a FAB menu; any other page gives
        // false.
        return false;
    }
    public void updateMyActionTabName(int rowCount){
        // Index 1 is the My Action tab only in the three-tab layout; for example, rowCount 4 gives
        // "My Action (4)".
        tabLayout.getTabAt(1).setText("My Action ("+rowCount+")");
    }
    public void updatePickupRequestTabName(int rowCount){
        tabLayout.getTabAt(0).setText("Pickup Request ("+rowCount+")");
    }
    private void setupViewPager(ViewPager viewPager) {
        // Fragment order here fixes the tab indexes used by the two tab-name updaters.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(pickupRequestFragment, "Pickup Request");
        adapter.addFragment(myActionFragment, "My Action");
        adapter.addFragment(allStatusFragment, "All Status");
        viewPager.setAdapter(adapter);
    }
    private void setupViewPager_distributer(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The distributor layout has one tab, titled "My Action", at index 0.
        adapter.addFragment(distributorFragment, "My Action");
        viewPager.setAdapter(adapter);
    }
    //for searchable removed
    public void clearSearchable(){
        // Does nothing before the menu exists or when the query is already empty. Otherwise it
        // drops the filter in all four fragments before resetting the view.
        if(searchView!=null) {
            if(searchView.getQuery().length()>0){
                allStatusFragment.removeSearchQuery();
                myActionFragment.removeSearchQuery();
                pickupRequestFragment.removeSearchQuery();
                distributorFragment.removeSearchQuery();
                searchView.setQuery("", false);
                searchView.setQueryHint("Search by CIN or Name");
                searchView.onActionViewCollapsed();
            }
        }
    }
    /**
     * Resets only the search view and leaves each fragment's current query in place.
     */
    public void clearSearchableByFabMenu(){
        if(searchView!=null) {
            if(searchView.getQuery().length()>0){
                searchView.setQuery("", false);
                searchView.setQueryHint("Search by CIN or Name");
                searchView.onActionViewCollapsed();
            }
        }
    }
    private void logUser() {
        // This local reads the same "Pnd" file as the field, and Crashlytics gets an empty
        // identifier when no user is stored.
        SharedPreferences mainSp = this.getSharedPreferences("Pnd", MODE_PRIVATE);
        String username=mainSp.getString("AuthUser", "");
        Crashlytics.setUserIdentifier(username);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_fragment_tabs, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager =(SearchManager)getSystemService(Context.SEARCH_SERVICE);
        MenuItem mSearchMenuItem = menu.findItem(R.id.menu_search);
        // This is the only place searchView is set, so searches cannot be cleared before the menu
        // has been created.
        searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Search by CIN or Name");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting and each text change both push the query to the visible fragment, so
                // the list filters as the user types. Returning false leaves the default handling
                // to the SearchView.
                Fragment adpFragment = adapter.getItem(mViewPager.getCurrentItem());
                if(adpFragment instanceof PickupRequestFragment)pickupRequestFragment.setSearchQuery(query);
                else if(adpFragment instanceof MyActionFragment) myActionFragment.setSearchQuery(query);
                else if(adpFragment instanceof AllStatusFragment) allStatusFragment.setSearchQuery(query);
                else if(adpFragment instanceof DistributorFragment)distributorFragment.setSearchQuery(query);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                Fragment adpFragment = adapter.getItem(mViewPager.getCurrentItem());
                if(adpFragment instanceof PickupRequestFragment)pickupRequestFragment.setSearchQuery(query);
                else if(adpFragment instanceof MyActionFragment) myActionFragment.setSearchQuery(query);
                else if(adpFragment instanceof AllStatusFragment) allStatusFragment.setSearchQuery(query);
                else if(adpFragment instanceof DistributorFragment)distributorFragment.setSearchQuery(query);
                return false;
            }
        });
        return true;
    }
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // The device counts as online only if an active network exists and reports itself
        // connected.
        if(networkInfo!=null&&networkInfo.isConnected()){
            return true;
        }else
            return false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==R.id.refreshMenu) {
            // The toast is only a warning; the flags are still set and the activity still
            // restarts.
            if(!isConnected())Utils.makeToast(getApplicationContext(),"Unable to connect to internet. Please check your internet Connection.");
            Utils.refreshPressed_PickupRequest=true;Utils.refreshPressed_MyAction=true;Utils.refreshPressed_AllStatus=true;
            // NEW_TASK with CLEAR_TASK replaces the whole back stack, so the tabs are rebuilt and,
            // with the flags above set, reload their data.
            startActivity(new Intent(this, FragmentTabs.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            return true;
        }
        // The home button and the about item both open AboutActivity.
        if(id == android.R.id.home||id == R.id.aboutMenu) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        if (id == R.id.logoutMenu) {
            SharedPreferences.Editor mainSpEditor=this.getSharedPreferences("Pnd", MODE_PRIVATE).edit();
            // commit writes synchronously, so MainActivity already sees "hasSession" as false.
            // Other keys such as "AuthUser" stay stored.
            mainSpEditor.putBoolean("hasSession", false);
            mainSpEditor.commit();
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            Utils.refreshPressed_PickupRequest=true;Utils.refreshPressed_MyAction=true;Utils.refreshPressed_AllStatus=true;
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Keeps fragments and titles in two parallel lists whose index is the tab position;
     * addFragment appends to both so they stay aligned.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
