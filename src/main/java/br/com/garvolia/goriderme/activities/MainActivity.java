/*
 * The main screen. It holds the navigation drawer, the toolbar title and the speed dial, and it
 * keeps GoRider's motorcycle list and alert lists in step with the database. Two value listeners,
 * one on the user's motorcycles and one on the whole ItemsMoto node, each call updateAlerts.
 * updateAlerts rebuilds per-motorcycle alert lists and counts in GoRider and writes the total into
 * the drawer's alerts entry. The drawer entries swap a single fragment in the container, and
 * onDestroy detaches both listeners.
 */
package br.com.garvolia.goriderme.activities;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.adapters.SpeedDialAdapter;
import br.com.garvolia.goriderme.fragments.AboutFragment;
import br.com.garvolia.goriderme.fragments.AlertFragment;
import br.com.garvolia.goriderme.fragments.MainFragment;
import br.com.garvolia.goriderme.fragments.ProfileFragment;
import br.com.garvolia.goriderme.models.Alert;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.utils.AlertUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import uk.co.talnonia.android_fab.FloatingActionButton;

import java.util.ArrayList;

/**
 * Main screen: the drawer with motorcycles, alerts, profile and about, the toolbar and the speed
 * dial. Keeps GoRider's motorcycles equal to the stored ones and their alerts current.
 */
public class MainActivity extends AppCompatActivity {

    public FloatingActionButton fab;
    public NavigationView navigationView;
    private TextView titleToolbar;
    private DrawerLayout drawer;
    /**
     * The database root. Both listeners are attached under it and detached through it in
     * onDestroy.
     */
    private DatabaseReference mYRef;
    private ValueEventListener motoCyclesListener;
    private ValueEventListener itemsListener;
    /**
     * The last ItemsMoto snapshot. It stays null until the first callback, and AlertUtils then
     * returns an empty list for every motorcycle.
     */
    private DataSnapshot itemsMoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleToolbar = (TextView) toolbar.findViewById(R.id.title);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_drawer, R.string.close_drawer);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showFragment(item.getItemId());
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setMenuAdapter(new SpeedDialAdapter(this));

        // This first call runs while itemsMoto is still null. It gives every motorcycle an empty
        // list, so the drawer title starts at a count of 0.
        updateAlerts();
        // Added before MainFragment's own listener, so the list is current when the pager is built.
        mYRef = FirebaseDatabase.getInstance().getReference();
        // Each callback builds a new list in snapshot child order and replaces GoRider's list
        // wholesale, so deleted motorcycles drop out too. Alerts are then recomputed against the
        // new list.
        motoCyclesListener = mYRef.child("Motocycles").child(GoRider.getInstance().getUser().getId())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<MotoCycle> motoCycles = new ArrayList<>();
                        for (DataSnapshot moto : dataSnapshot.getChildren()) {
                            motoCycles.add(moto.getValue(MotoCycle.class));
                        }
                        GoRider.getInstance().setMotoCycles(motoCycles);
                        updateAlerts();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        // Any change anywhere under ItemsMoto stores the full snapshot and recomputes every
        // motorcycle's alerts.
        itemsListener = mYRef.child("ItemsMoto").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                itemsMoto = dataSnapshot;
                updateAlerts();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Only on first creation; after recreation the fragment manager restores whatever fragment
        // was showing.
        if (savedInstanceState == null) {
            showFragment(R.id.nav_bike);
        }
    }

    /**
     * Maps a drawer item id to a new fragment. nav_bike and any unknown id fall to MainFragment.
     * replace keeps exactly one fragment in the container.
     */
    private void showFragment(int itemId) {
        Fragment fragment;
        switch (itemId) {
            case R.id.nav_alert:
                fragment = new AlertFragment();
                break;
            case R.id.nav_profile:
                fragment = new ProfileFragment();
                break;
            case R.id.nav_about:
                fragment = new AboutFragment();
                break;
            default:
                fragment = new MainFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * One alert list and one count per motorcycle, in the order of GoRider's motorcycles.
     */
    private void updateAlerts() {
        // The array has one slot per motorcycle, in list order. For example, two motorcycles with
        // 2 and 0 due items give counts [2, 0].
        ArrayList<Alert>[] alerts = AlertUtils.getAlerts(this, GoRider.getInstance().getMotoCycles(), itemsMoto);
        int[] alertCount = new int[alerts.length];
        for (int i = 0; i < alerts.length; i++) {
            alertCount[i] = alerts[i].size();
        }
        GoRider.getInstance().setAlerts(alerts);
        GoRider.getInstance().setAlertCount(alertCount);
        updateCountAlert();
    }

    /**
     * Public so that other screens can refresh the title after changing GoRider's counts.
     */
    public void updateCountAlert() {
        int total = 0;
        for (int count : GoRider.getInstance().getAlertCount()) {
            total += count;
        }
        // Sums the counts into the menu title. For counts [2, 0] the title reads like "Alerts
        // (2)".
        navigationView.getMenu().findItem(R.id.nav_alert).setTitle(getString(R.string.my_alerts) + " (" + total + ")");
    }

    public void setTitleToolbar(String title) {
        titleToolbar.setText(title);
    }

    /**
     * Asks the system LocationManager whether the GPS provider is switched on.
     */
    public boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onDestroy() {
        // Both listeners must be detached here, or their callbacks would keep writing GoRider and
        // touching this destroyed activity's views.
        mYRef.child("Motocycles").child(GoRider.getInstance().getUser().getId()).removeEventListener(motoCyclesListener);
        mYRef.child("ItemsMoto").removeEventListener(itemsListener);
        super.onDestroy();
    }
}
