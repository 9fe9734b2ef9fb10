/*
 * A started service that records the trip. Each start asks the GPS provider for updates, and each
 * fix is passed to PreferencesHelper.saveLocation. Each fix also closes GoRider's "starting GPS"
 * progress dialog if it is showing. onDestroy unregisters the listener.
 */
package br.com.garvolia.goriderme.service;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.utils.PreferencesHelper;

/**
 * Records the trip: while it runs, every GPS fix goes to PreferencesHelper, which keeps the
 * accurate ones. The first fix closes the "starting GPS" dialog.
 */
public class ServiceGPS2 extends Service implements LocationListener {

    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // The arguments 2000 ms and 0 m mean a fix is asked for about every two seconds,
            // whether or not the device has moved. Without location permission the call throws,
            // which is logged, and the service stays running without updates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, this);
        } catch (SecurityException e) {
            Log.e("LOCATION", "No location permission", e);
        }
        // START_STICKY asks the system to restart the service after it is killed. The restart
        // carries a null intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix is passed on unfiltered; PreferencesHelper decides which ones to keep.
        PreferencesHelper.saveLocation(location, this);
        ProgressDialog progressDialog = GoRider.getInstance().getProgressDialog();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The manager is null when onDestroy runs without any prior onStartCommand.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs as a started service.
        return null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
