/*
 * Robolectric tests that drive a GPS trip from MainActivity's menu through ServiceGPS2 to the
 * odometer stored in the database. startMain grants fine location and sets the GPS provider state
 * before the activity starts. startTrip clicks the location item and builds the service from the
 * exact intent the app started. fix feeds one simulated location and advances the main looper.
 * stopTrip clicks the disabled item, destroys the service and returns the dialog that follows.
 * Each trip therefore needs startTrip first, then any fixes, then stopTrip.
 */
package br.com.garvolia.goriderme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import br.com.garvolia.goriderme.activities.MainActivity;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.service.ServiceGPS2;
import br.com.garvolia.goriderme.utils.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GpsTripTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken from the test application so that its shadow can toggle providers and inject simulated
     * fixes into the same manager the app reads.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    private MainActivity startMain(boolean gpsOn) {
        // Set before the activity is created, so the permission is already held and the provider
        // state is fixed when the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        return start(MainActivity.class, null);
    }

    /**
     * Longitude stays at -46.6 for every fix, so the distance between two fixes comes only from
     * the latitude difference.
     */
    private void fix(double latitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(-46.6);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // Both timestamps come from the current clocks, so each fix carries the time at which it
        // was fed in.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Advancing the main looper's clock by 3 seconds runs any main-thread work that is due
        // within that window, including work posted in response to the fix.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private ServiceController<ServiceGPS2> startTrip(MainActivity a) {
        shadowOf(a).clickMenuItem(R.id.location);
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceGPS2.class.getName(), started.getComponent().getClassName());
        // The controller wraps the intent the activity sent, so the service sees the same extras;
        // startCommand passes flags 0 and start id 1.
        return Robolectric.buildService(ServiceGPS2.class, started).create().startCommand(0, 1);
    }

    /** Stops the trip and returns the distance dialog. */
    private AlertDialog stopTrip(MainActivity a, ServiceController<ServiceGPS2> service) {
        shadowOf(a).clickMenuItem(R.id.locationDisabled);
        idle();
        assertEquals(ServiceGPS2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric only records the stop request, so the test destroys the service itself
        // before reading the latest dialog.
        service.destroy();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aTripsAccurateFixesAreAddedToTheOdometer() {
        MotoCycle red = storeMoto("Red", 1000);
        MainActivity a = startMain(true);

        ServiceController<ServiceGPS2> service = startTrip(a);
        // Worked example: the first fix at -23.5 with 10 m accuracy starts the trip.
        fix(-23.5, 10);
        assertFalse(GoRider.getInstance().getProgressDialog().isShowing());
        // The 60 m fix lies about 55 km away, so the 2 Km asserted below shows that this fix was
        // left out of the distance.
        fix(-23.0, 60);
        // A latitude difference of 0.014 degrees is about 0.014 × 111 km ≈ 1.56 km, which shows as
        // "2 Km" and raises the odometer from 1000 to 1002.
        fix(-23.5 + 0.014, 10);

        AlertDialog dialog = stopTrip(a, service);
        assertEquals("2 Km", ((TextView) dialog.findViewById(R.id.kmTraveled)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1002, read("Motocycles/" + USER + "/" + red.getStackId()).getValue(MotoCycle.class).getQuilometer());
    }

    @Test
    public void aTripWithOneFixLeavesNoPointForTheNextTrip() {
        storeMoto("Red", 1000);
        MainActivity a = startMain(true);
        ServiceController<ServiceGPS2> service = startTrip(a);
        fix(-22.9, 10);
        AlertDialog dialog = stopTrip(a, service);
        // With a single fix there is no pair of points, so the distance is zero and no saved
        // location list remains in preferences.
        assertEquals("0 Km", ((TextView) dialog.findViewById(R.id.kmTraveled)).getText().toString());
        assertNull(PreferencesHelper.getLocations(app));
    }

    @Test
    public void withNoFixIn20SecondsTheTripStopsUnlessTheScreenWasLeft() {
        storeMoto("Red", 1000);
        MainActivity a = startMain(true);
        startTrip(a);
        // Twenty seconds pass without any fix. The service stop, the cleared GoRider flags and the
        // toast are then checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(ServiceGPS2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(GoRider.isStartedGps());
        assertFalse(GoRider.getInstance().ismRequestingLocationUpdates());
        assertEquals("No GPS position found", ShadowToast.getTextOfLatestToast());

        startTrip(a);
        // Switching to the alerts screen before the 20 seconds pass keeps the trip running. No
        // stop is recorded and the started flag stays set.
        a.navigationView.getMenu().performIdentifierAction(R.id.nav_alert, 0);
        idle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(GoRider.isStartedGps());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void withGpsOffOrOfflineNoTripStarts() {
        storeMoto("Red", 1000);
        // With the provider off, the location item shows a prompt instead of starting the service,
        // and its positive button opens the location source settings.
        MainActivity a = startMain(false);
        shadowOf(a).clickMenuItem(R.id.location);
        idle();
        assertEquals("GPS is off. Turn it on?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A null active network makes the device look offline, so the location item only shows a
        // toast and no service start is recorded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(a).clickMenuItem(R.id.location);
        idle();
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
