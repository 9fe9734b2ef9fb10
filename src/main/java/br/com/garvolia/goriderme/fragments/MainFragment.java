/*
 * Shows the signed-in user's motorcycles as pages of a ViewPager with a circle indicator and lets
 * the user record a trip with GPS from the options menu. On resume it listens to the user's
 * Motocycles node in Firebase and rebuilds the pager from the list held by the GoRider singleton,
 * and on pause it removes that listener. Starting a trip records the current motorcycle in
 * GoRider, starts ServiceGPS2 and checks after 20 seconds that a location was stored. Stopping
 * sums the distance between the stored locations, lets the user keep or replace that figure, and
 * writes the increased odometer back to Firebase.
 */
package br.com.garvolia.goriderme.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.activities.MainActivity;
import br.com.garvolia.goriderme.adapters.AdapterCircleIndicatorMainFragment;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.service.ServiceGPS2;
import br.com.garvolia.goriderme.utils.Application;
import br.com.garvolia.goriderme.utils.DialogUtils;
import br.com.garvolia.goriderme.utils.PreferencesHelper;
import br.com.garvolia.goriderme.utils.StatusConn;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class MainFragment extends Fragment {

    @Bind(R.id.pager)
    ViewPager mPager;
    @Bind(R.id.indicator)
    CirclePageIndicator mIndicator;
    private ProgressDialog progressDialog;
    /**
     * Built anew on each data change from GoRider's motorcycle list, so page positions index that
     * list.
     */
    AdapterCircleIndicatorMainFragment mAdapter;
    private FirebaseDatabase database;
    private DatabaseReference mYRef;
    private ValueEventListener motosListener;
    /**
     * Root view kept so the save callback in showKmTraveled can anchor its Snackbar after the
     * dialog closes.
     */
    private View view;
    /**
     * Copy of GoRider's motorcycle list taken on each data change; onPageSelected reads page
     * titles from it by position, so it must hold at least as many items as the adapter has pages.
     */
    private ArrayList<MotoCycle> motos = new ArrayList<>();
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private int REQUEST_GPS = 100;
    /**
     * Set when the trip dialog's manual-entry button is pressed; the save button then adds the
     * typed number instead of the measured one.
     */
    private boolean isManuallyAdded = false;
    private Tracker mTracker;
    /**
     * Runs the 20-second first-fix check; what it still holds is dropped in onDestroy.
     */
    private final Handler firstPositionHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);

        ((MainActivity) getActivity()).fab.show();
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);

        requestPermissionGPS();

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps GoRider's selected index in step with the pager and clears the alert count
                // of the page now shown; the array is indexed by page position, so it needs a slot
                // for every page.
                GoRider.getInstance().setCurrentItem(position);
                GoRider.getInstance().getAlertCount()[position] = 0;
                ((MainActivity) getActivity()).setTitleToolbar(motos.get(position).getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The tracker is only set here, so sendEventGoogleAnalytics works only once the view has
        // been created.
        Application application = (Application) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only one of the two location items is visible: the stop item while a trip runs, the
        // start item otherwise; the invalidateOptionsMenu calls in this class make the menu run
        // this check again after the flag changes.
        if (GoRider.isStartedGps()) {
            menu.findItem(R.id.locationDisabled).setVisible(true);
            menu.findItem(R.id.location).setVisible(false);
        } else {
            menu.findItem(R.id.locationDisabled).setVisible(false);
            menu.findItem(R.id.location).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.location:
                // Starting needs both location services on and a network connection; otherwise a
                // dialog or a toast explains why and no state changes.
                if (((MainActivity) getActivity()).isGPSEnabled(getActivity())) {
                    if (StatusConn.isOnline(getActivity())) {
                        getActivity().invalidateOptionsMenu();
                        // The motorcycle on the selected page is stored so the odometer update at
                        // stop time goes to that motorcycle even if the user has since moved to
                        // another page.
                        GoRider.getInstance().setMotoGpsEnable(GoRider.getInstance().getMotoCycles().get(GoRider.getInstance().getCurrentItem()));
                        GoRider.setStartedGps(true);
                        progressDialog = dialogProgress();
                        progressDialog.show();
                        GoRider.getInstance().setmRequestingLocationUpdates(true);
                        // The dialog is handed to GoRider as well as kept here; waitFirstPosition
                        // dismisses it if no location has been stored by then.
                        GoRider.getInstance().setProgressDialog(progressDialog);
                        GoRider.getInstance().setCurrentPositionGpsStarted(mPager.getCurrentItem());
                        getActivity().startService(new Intent(getActivity(), ServiceGPS2.class));
                        waitFirstPosition();
                        sendEventGoogleAnalytics("Location", "start", "gps");
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DialogUtils.showGPSDisabledAlertToUser(getActivity());
                }
                break;
            case R.id.locationDisabled:
                getActivity().invalidateOptionsMenu();
                // Stopping ends the service, then reads every stored location, sums the distances
                // and clears the store before the distance dialog opens.
                GoRider.setStartedGps(false);
                getActivity().stopService(new Intent(getActivity(), ServiceGPS2.class));
                GoRider.getInstance().setmRequestingLocationUpdates(false);
                showKmTraveled(calculateDistance(PreferencesHelper.getLocations(getActivity())));

                break;
        }
        // Both cases fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A listener is added on each resume and removed on pause. Every callback resets the
        // selection to the first page and rebuilds the adapter from GoRider's list; the snapshot
        // itself is never read.
        database = FirebaseDatabase.getInstance();
        mYRef = database.getReference();

        motosListener = mYRef.child("Motocycles/" + GoRider.getInstance().getUser().getId()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                motos.clear();
                motos.addAll(GoRider.getInstance().getMotoCycles());
                GoRider.getInstance().setCurrentItem(0);

                if(isAdded() && GoRider.getInstance().getMotoCycles() != null && GoRider.getInstance().getMotoCycles().size() > 0){
                    ((MainActivity) getActivity()).setTitleToolbar(GoRider.getInstance().getMotoCycles().get(0).getName());
                }

                // With no motorcycles the pager keeps whatever adapter it already had.
                if (GoRider.getInstance().getMotoCycles().size() > 0) {
                    mAdapter
                            = new AdapterCircleIndicatorMainFragment(getChildFragmentManager(), getActivity(), GoRider.getInstance().getMotoCycles());
                    mPager.setAdapter(mAdapter);
                    mIndicator.setViewPager(mPager);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.nav_bike);
    }

    @Override
    public void onPause() {
        // Must use the same path and listener object as onResume, which sets motosListener before
        // any pause can happen.
        mYRef.child("Motocycles/" + GoRider.getInstance().getUser().getId()).removeEventListener(motosListener);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The check needs this fragment's activity; once the fragment is gone the trip is left
        // running, and its stop item ends it.
        firstPositionHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sums the straight-line distances in metres between consecutive points, so points A, B, C
     * give A to B plus B to C; with null it returns 0 and clears nothing, and with zero or one
     * point the loop does not run, 0 is returned, and the store is still cleared.
     */
    private float calculateDistance(ArrayList<Location> locations) {
        float tempTotalDistance = 0;
        if (locations != null) {
            for (int i = 0; i < locations.size() - 1; i++) {
                Location locationA = locations.get(i);
                Log.i("LOCATION", "MainFragment LOCATION A : " + locationA.getLatitude() + " Accuracy A : " + locationA.getAccuracy() );
                Location locationB = locations.get(i + 1);
                Log.i("LOCATION", "MainFragment LOCATION B : " + locationB.getLatitude() + " Accuracy B : " + locationB.getAccuracy() );
                tempTotalDistance += locationA.distanceTo(locationB);
                Log.i("LOCATION", "Distancia : " + tempTotalDistance);
            }
            // Clears the stored locations by saving null, whatever their count.
            PreferencesHelper.saveLocation(null, getActivity());
        }
        return tempTotalDistance;
    }

    private void showKmTraveled(float km) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.layout_total_distance, null);

        TextView textView = (TextView) v.findViewById(R.id.kmTraveled);

        AppCompatButton enterManually = (AppCompatButton) v.findViewById(R.id.enterManually);
        final EditText enterKm = (EditText) v.findViewById(R.id.manualKm);
        enterManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isManuallyAdded = true;
                enterKm.setVisibility(View.VISIBLE);
            }
        });

        // Converts metres to whole kilometres, rounding half up: 12500 m gives 12.5, which becomes
        // 13.
        final int valueKm = Math.round(km / 1000);

        // The mph string resource decides the unit shown: when it equals MPH, 13 km is shown as
        // Math.round(13 * 0.62) = 8 Mph, while valueKm stays in kilometres for saving.
        if (getString(R.string.mph).equals("MPH")) {
            int valueKmGPS = (int) Math.round(valueKm * 0.62);
            textView.setText(valueKmGPS + " Mph");
        } else {
            textView.setText(valueKm + " Km");
        }

        builder.setView(v);
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                try {
                    // The odometer of the motorcycle chosen at start grows by the measured
                    // kilometres, or by the typed number if manual entry was opened and left
                    // non-empty; a non-numeric entry makes parseInt throw, the catch only prints
                    // it, and nothing is saved.
                    int actualKm = GoRider.getInstance().getMotoGpsEnable().getQuilometer();
                    int addKm = valueKm;
                    if (isManuallyAdded && !TextUtils.isEmpty(enterKm.getText().toString())) {
                        addKm = Integer.parseInt(enterKm.getText().toString().trim());
                    }
                    GoRider.getInstance().getMotoGpsEnable().setQuilometer(actualKm + addKm);
                    // Writes the whole motorcycle object under Motocycles/<user id>/<stack id>,
                    // replacing what was stored there; success or failure is reported in a
                    // Snackbar on the fragment's root view.
                    mYRef.child("Motocycles").
                            child(GoRider.getInstance().getUser().getId())
                            .child(GoRider.getInstance().getMotoGpsEnable().getStackId())
                            .setValue(GoRider.getInstance().getMotoGpsEnable())
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Snackbar.make(view, getResources().getString(R.string.sucess), Snackbar.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    } else {
                                        Snackbar.make(view, getResources().getString(R.string.fail), Snackbar.LENGTH_LONG).show();
                                        dialog.dismiss();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
        // The dialog's buttons exist only after show, so the colour is set afterwards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        // show does not block, so this runs as soon as the dialog appears and clears any flag left
        // from a previous trip; only the manual-entry button sets it again.
        isManuallyAdded = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_GPS) {
            // A reply with no results, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(((MainActivity) getActivity()).fab, getString(R.string.permission_granted), Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(((MainActivity) getActivity()).fab, getString(R.string.permission_denied), Snackbar.LENGTH_SHORT).show();
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestPermissionGPS() {
        // Asks only when neither fine nor coarse location is granted, and then asks for fine
        // location alone.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GPS);
        }
    }

    private ProgressDialog dialogProgress() {
        // Indeterminate and not cancelable, so it stays on screen until code dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.dialog);
        progressDialog.setMessage(getString(R.string.starting_gps));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }

    // Stops the GPS service if no location has been recorded after 20 seconds
    private void waitFirstPosition() {
        // Posts the check to run 20000 ms (20 seconds) after the trip starts.
        firstPositionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When no location is stored, whether the list is null or empty, this undoes each
                // step of the start path: dialog, requesting flag, started flag, service and menu;
                // if a location was stored, the trip keeps running unchanged.
                if (PreferencesHelper.getLocations(getActivity()) == null || PreferencesHelper.getLocations(getActivity()).size() == 0) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    GoRider.getInstance().setmRequestingLocationUpdates(false);
                    GoRider.setStartedGps(false);
                    getActivity().stopService(new Intent(getActivity(), ServiceGPS2.class));
                    getActivity().invalidateOptionsMenu();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.erro_first_position), Toast.LENGTH_SHORT).show();
                    sendEventGoogleAnalytics("Location", "stop error get first position", "gps");
                }
            }
        }, 20000);
    }

    private void sendEventGoogleAnalytics(String category, String action, String label) {
        // Every event is sent under the Moto Panel screen name with value 1; this class sends one
        // when a trip starts and one when the first fix fails.
        mTracker.setScreenName("Moto Panel");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(1)
                .build());
    }
}
