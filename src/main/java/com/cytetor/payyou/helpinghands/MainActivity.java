/*
 * Hosts the app's main screen: a bottom navigation bar that swaps fragments into the nav_frame
 * container or opens other activities, and a side drawer whose header and menu depend on a login
 * state read from the PREFERENCE preferences. onCreate acts on the stored "run" value first, then
 * loads HomeFragment, wires the toolbar and drawer toggle, and attaches both navigation listeners.
 * Logging out from either the drawer or the bottom bar clears every PREFERENCE key, so the next
 * onCreate reads "run" as 0 and sends the user to LoginActivity. Back presses close the start
 * drawer, return to the Home tab, or need two presses on Home to exit.
 */
package com.cytetor.payyou.helpinghands;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the guest drawer header's login, create-account and help
 * views, which onClick tells apart by view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    BottomNavigationView navigation;
    Fragment fragment;
    Toolbar toolbar;
    DrawerLayout drawer;
    TabLayout tabLayout;
    /**
     * Back-press counter used only on the Home tab: it starts at 1, so the first press there shows
     * the exit hint and a later one finishes the activity.
     */
    int i = 1;
    List<CashbackView> cashbackViews;
    FrameLayout simpleFrameLayout;
    LinearLayout pay, add_money, passbook;
    FloatingActionButton fab;
    ImageView back_cashback;
    RecyclerView main_recyclerView6;
    RecyclerView.Adapter sliderAdapter6;
    /**
     * Static handle to the running instance, assigned near the start of onCreate.
     */
    public static Activity fa;
    RelativeLayout layout;
    private LinearLayout offer;
    /**
     * Second navigation view, found and given the cashback header only in the guest branch of
     * onCreate; it stays null otherwise.
     */
    private NavigationView navigationView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fa = this;
        drawer = findViewById(R.id.drawer_layout);

        // Login state lives under the int key "run" of the PREFERENCE file; a missing key reads as
        // 0, the same as logged out.
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        int mainlogin = sharedPreferences.getInt("run", 0);

        // State 0 starts LoginActivity and closes this screen, and state 2 just closes it. State 3
        // selects the logged-in drawer below, and any other value selects the guest drawer.
        if (mainlogin == 0) {

            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else if (mainlogin == 2) {
            finish();
        }

        navigation = findViewById(R.id.navigation);
        NavigationView navigationView = findViewById(R.id.nav_view);

        LayoutInflater inflater = getLayoutInflater();

        // Home is loaded before any listener is set, so it is the first fragment shown and the
        // first entry on the back stack.
        fragment = new HomeFragment();
        loadFragment(fragment);

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Logged-in state gets the plain header and the main_item menu, with no click handlers on
        // the header.
        if (mainlogin == 3) {

            View headerView = inflater.inflate(R.layout.navheader, null, false);
            navigationView.addHeaderView(headerView);
            cashbackViews = new ArrayList<>();

            navigationView.inflateMenu(R.menu.main_item);

        } else {
            // Guest state: the header carries login, create-account and help views, and all three
            // route to this activity's onClick.
            View headerView = inflater.inflate(R.layout.nav_header_main, null, false);
            navigationView.addHeaderView(headerView);

            Button login = headerView.findViewById(R.id.main_login);
            Button createAccount = headerView.findViewById(R.id.createAccunt);
            TextView help = headerView.findViewById(R.id.help);

            login.setOnClickListener(this);
            createAccount.setOnClickListener(this);
            help.setOnClickListener(this);



            // Guests get the same menu resource that onCreateOptionsMenu puts in the action bar.
            navigationView.inflateMenu(R.menu.main);

            // The cashback navigation view gets its own header with login and create-account
            // links. Each link closes every open drawer before starting its activity.
            View cshback = inflater.inflate(R.layout.nav_header_main2, null, false);
            navigationView1 = findViewById(R.id.nav_view_cashback);
            navigationView1.addHeaderView(cshback);
            TextView cshback_login = cshback.findViewById(R.id.main_login_cashback);
            TextView cashback_create = cshback.findViewById(R.id.createAccunt_cashback);
            cashback_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    drawer.closeDrawers();
                    Intent i = new Intent(MainActivity.this, CreateAccountActivity.class);
                    startActivity(i);

                }
            });
            cshback_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.closeDrawers();
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(i);
                }
            });

        }


        // One listener serves whichever drawer menu was inflated, and items are matched by id.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {


            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // This local i shadows the back-press counter field, so the field is not touched
                // here.
                int i = item.getItemId();
                if (i == R.id.nav_order) {
                    Intent o = new Intent(MainActivity.this, OrderStatementActivity.class);
                    startActivity(o);
                    drawer.closeDrawer(GravityCompat.START);
                } else if (i == R.id.nav_passbok) {
                    Intent p = new Intent(MainActivity.this, PassbookActivity.class);
                    startActivity(p);
                    drawer.closeDrawer(GravityCompat.START);
                } else if (i == R.id.nav_profile) {
                    Intent p = new Intent(MainActivity.this, ProfileActivity.class);
                    startActivity(p);
                    drawer.closeDrawer(GravityCompat.START);
                } else if (i == R.id.more) {
                    // Log out: clearing the whole file resets "run" to its 0 default, and finish
                    // removes this screen so back does not return to it.
                    SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.commit();
                    Intent p = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(p);
                    finish();
                    drawer.closeDrawer(GravityCompat.START);
                } else if (i == R.id.nav_checkout) {
                    Intent p = new Intent(MainActivity.this, CheckoutActivity.class);
                    startActivity(p);
                    drawer.closeDrawer(GravityCompat.START);
                } else if (i == R.id.help) {


                    Intent p = new Intent(MainActivity.this, MLMSupportActivity.class);
                    startActivity(p);
                    drawer.closeDrawer(GravityCompat.START);
                } else if (i == R.id.joinmember) {
                    Intent p = new Intent(MainActivity.this, MLMLegalActivity.class);
                    startActivity(p);
                    drawer.closeDrawer(GravityCompat.START);


                } else if (i == R.id.aboutus) {
                    Intent p = new Intent(MainActivity.this, AboutusActivity.class);
                    startActivity(p);
                    drawer.closeDrawer(GravityCompat.START);

                } else if (i == R.id.contactus) {
                    Intent p = new Intent(MainActivity.this, ContactusActivity.class);
                    startActivity(p);
                    drawer.closeDrawer(GravityCompat.START);
                } else if (i == R.id.returnrefund) {
                    Intent p = new Intent(MainActivity.this, ReturnRefundActivity.class);
                    startActivity(p);
                    drawer.closeDrawer(GravityCompat.START);

                } else if (i == R.id.privacy) {
                    Intent p = new Intent(MainActivity.this, PrivacyActivity.class);
                    startActivity(p);
                    drawer.closeDrawer(GravityCompat.START);
                } else if (i == R.id.terms) {
                    Intent p = new Intent(MainActivity.this, TermsActivity.class);
                    startActivity(p);
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    // Any id not listed above toggles the end-side drawer, closing it when open
                    // and opening it otherwise.
                    if (drawer.isDrawerOpen(GravityCompat.END)) {
                        drawer.closeDrawer(GravityCompat.END);

                    } else {
                        drawer.openDrawer(GravityCompat.END);

                    }

                }

                // Returning false leaves the tapped item unmarked as selected in the drawer.
                return false;
            }


        });

        // Drawer toggle
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The local drawer is the same drawer_layout view as the field. The toggle ties the
        // toolbar's menu icon to the drawer's open and closed state, and syncState draws the icon
        // to match.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);




    }

    @Override
    public void onBackPressed() {
        // The selected bottom tab decides whether back returns to Home or counts towards exit.
        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        int pos = bottomNavigationView.getSelectedItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open start drawer is always closed first, without touching the tab or the counter.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // From any other tab, selecting Home runs the bottom-bar listener, which loads a fresh
            // HomeFragment.
            if (R.id.navigation_home != pos) {
                setHomeItem(this);

            } else {
                // Example: the counter starts at 1, so the first press on Home shows the hint and
                // raises it to 2. Every later press on Home finishes the activity, since the
                // counter is never reset.
                if (i == 1) {
                    Toast.makeText(getApplicationContext(), "Press back once more to exit.", Toast.LENGTH_SHORT).show();
                } else if (i > 1) {
                    finish();
                }
                i++;
            }
        }
    }

    /**
     * Selecting the tab in code fires mOnNavigationItemSelectedListener just as a tap would.
     */
    private void setHomeItem(MainActivity main) {
        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setSelectedItemId(R.id.navigation_home);

    }


    /**
     * Replaces whatever is in nav_frame with the given fragment and records the step on the back
     * stack. commit schedules the change rather than running it at once.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * Bottom bar listener: returning true marks the tapped tab as selected, while false for
     * unknown ids leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            BottomNavigationView view = findViewById(R.id.navigation);
            switch (item.getItemId()) {

                case R.id.navigation_home:

                    view.setVisibility(View.VISIBLE);
                    // Home resets its icon and loads a new HomeFragment each time, so no fragment
                    // state carries over.
                    item.setIcon(R.drawable.ic_home_black_24dp);
                    Fragment homeFragment = new HomeFragment();
                    loadFragment(homeFragment);
                    return true;

                case R.id.navigation_dashboard:
                    findViewById(R.id.navigation).setVisibility(View.VISIBLE);
                    Fragment scanFragment = new ScanFragment();
                    loadFragment(scanFragment);
                    getSupportActionBar().setTitle("Quickpay Store");
                    return true;

                // The notifications tab opens PayActivity over this screen rather than changing
                // the fragment.
                case R.id.navigation_notifications:
                    view.setVisibility(View.VISIBLE);
                    Intent i = new Intent(MainActivity.this, PayActivity.class);
                    startActivity(i);
                    return true;

                case R.id.profile:
                    view.setVisibility(View.VISIBLE);
                    Fragment profileFragment = new ProfileFragment();
                    loadFragment(profileFragment);
                    getSupportActionBar().setTitle("Profile");
                    return true;

                // The More tab also clears the whole PREFERENCE file, which resets "run" to 0 for
                // the next launch, and then shows MoreFragment in place.
                case R.id.more:

                    getSupportActionBar().setTitle("More");
                    SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.commit();
                    Intent m = new Intent(MainActivity.this, MoreActivity.class);
                    Fragment moreFragment = new MoreFragment();
                    getSupportActionBar().setTitle("More");
                    loadFragment(moreFragment);

                    return true;
            }
            return false;
        }
    };


    @Override
    public void onClick(View v) {
        // Handles the guest header views registered in onCreate; other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.main_login:
                Intent login = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(login);
                break;
            case R.id.createAccunt:

                Intent create = new Intent(MainActivity.this, CreateAccountActivity.class);
                startActivity(create);
                break;
            case R.id.help:
                Toast.makeText(MainActivity.this, "Help", Toast.LENGTH_SHORT).show();
                break;


        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int i = item.getItemId();
        // The cashback action opens MyTeamActivity. Every item, this one included, is still passed
        // on to the superclass.
        if (i == R.id.cashback) {
            startActivity(new Intent(this, MyTeamActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);


        // Makes the toolbar's toolbar_editext layout visible whenever the options menu is built;
        // returning true lets the menu show.
        layout = toolbar.findViewById(R.id.toolbar_editext);
        layout.setVisibility(RelativeLayout.VISIBLE);

        return true;


    }


}
