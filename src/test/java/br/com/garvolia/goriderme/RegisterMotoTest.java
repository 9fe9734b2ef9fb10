/*
 * Robolectric tests that drive RegisterMotoActivity the way a user would and then check what it
 * wrote under Motocycles/USER. The helpers fill, click and onlyStored are shared by every test:
 * fill types into the form, click presses a view, and onlyStored reads back the single stored
 * motorcycle. The tests cover four cases: a new registration, empty fields with the clear button,
 * edit mode (started with the extra MODE set to EDIT), and taking a photo through the camera. In
 * the camera case the capture intent and its result are handed to the activity by hand.
 */
package br.com.garvolia.goriderme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import br.com.garvolia.goriderme.activities.MainActivity;
import br.com.garvolia.goriderme.activities.RegisterMotoActivity;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.MotoCycle;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class RegisterMotoTest extends AppTest {

    /**
     * Sets all five form fields by view id in one call; an empty string leaves that field blank,
     * which is how the validation test gets its errors.
     */
    private void fill(Activity a, String brand, String name, String model, String year, String km) {
        ((EditText) a.findViewById(R.id.brand)).setText(brand);
        ((EditText) a.findViewById(R.id.nameMotocycle)).setText(name);
        ((EditText) a.findViewById(R.id.model)).setText(model);
        ((EditText) a.findViewById(R.id.year)).setText(year);
        ((EditText) a.findViewById(R.id.currentMileage)).setText(km);
    }

    /**
     * Calls idle() after the click because every test asserts straight after clicking.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Fails unless exactly one motorcycle is stored under the user. This catches an edit that
     * pushes a new key instead of rewriting the old one, which would make the count 2.
     */
    private MotoCycle onlyStored() {
        DataSnapshot motos = read("Motocycles/" + USER);
        assertEquals(1, motos.getChildrenCount());
        return motos.getChildren().iterator().next().getValue(MotoCycle.class);
    }

    @Test
    public void registerStoresTheMotorcycleAndOpensTheMainScreen() {
        RegisterMotoActivity a = start(RegisterMotoActivity.class, null);
        fill(a, "Honda", "Red", "CB 500", "2015", "12000");
        click(a, R.id.register);

        MotoCycle m = onlyStored();
        assertEquals("Red", m.getName());
        assertEquals("Honda", m.getBrand());
        assertEquals(12000, m.getQuilometer());
        // The stored object's stackId must equal its own database key, so the model carries the
        // key it is saved under.
        assertEquals(read("Motocycles/" + USER).getChildren().iterator().next().getKey(), m.getStackId());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndClearEmptiesTheForm() {
        RegisterMotoActivity a = start(RegisterMotoActivity.class, null);
        // Brand, model and mileage are left blank while name and year are filled. Errors are
        // expected on exactly those three fields, with none on the name.
        fill(a, "", "Red", "", "2015", "");
        click(a, R.id.register);

        assertEquals("Enter the brand", ((EditText) a.findViewById(R.id.brand)).getError().toString());
        assertEquals("Enter the model", ((EditText) a.findViewById(R.id.model)).getError().toString());
        assertEquals("Enter the current mileage", ((EditText) a.findViewById(R.id.currentMileage)).getError().toString());
        assertNull(((EditText) a.findViewById(R.id.nameMotocycle)).getError());
        // A null value means nothing at all was written under the user's path.
        assertNull(read("Motocycles/" + USER).getValue());

        // Clear must empty fields that had text, checked here on name and year.
        click(a, R.id.clear);
        assertEquals("", ((EditText) a.findViewById(R.id.nameMotocycle)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.year)).getText().toString());
    }

    @Test
    public void editRewritesTheSameKeyAndCloseLeaves() {
        // Edit mode fills the form from GoRider's motorcycle list, so the stored bike is added
        // there too. The photo path is set only after storeMoto returns, and the check that
        // follows the update shows the edit keeps it.
        MotoCycle stored = storeMoto("Blue", 1000);
        stored.setPathPhoto("/pictures/blue.jpg");
        GoRider.getInstance().getMotoCycles().add(stored);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), RegisterMotoActivity.class).putExtra("MODE", "EDIT");

        RegisterMotoActivity a = start(RegisterMotoActivity.class, edit);
        assertEquals("Blue", ((EditText) a.findViewById(R.id.nameMotocycle)).getText().toString());
        // In edit mode the register button reads Update.
        assertEquals("Update", ((Button) a.findViewById(R.id.register)).getText().toString());
        ((EditText) a.findViewById(R.id.nameMotocycle)).setText("Green");
        ((EditText) a.findViewById(R.id.currentMileage)).setText("1500");
        click(a, R.id.register);

        MotoCycle m = onlyStored();
        // Same stackId and a count of one mean the update rewrote the existing key.
        assertEquals(stored.getStackId(), m.getStackId());
        assertEquals("Green", m.getName());
        assertEquals(1500, m.getQuilometer());
        assertEquals("/pictures/blue.jpg", m.getPathPhoto());
        // Unlike a new registration, an update starts no other activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        // A second edit session: here clear closes the screen, and the name typed before it is
        // never saved, so the stored name stays Green.
        a = start(RegisterMotoActivity.class, edit);
        ((EditText) a.findViewById(R.id.nameMotocycle)).setText("Never saved");
        click(a, R.id.clear);
        assertTrue(a.isFinishing());
        assertEquals("Green", onlyStored().getName());
    }

    @Test
    public void aCapturedPhotoIsStoredWithTheMotorcycle() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the activity goes straight to the camera intent instead of asking
        // for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a fake camera activity so that ACTION_IMAGE_CAPTURE resolves to an app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        RegisterMotoActivity a = start(RegisterMotoActivity.class, null);
        // The photo view opens a dialog whose Camera and Gallery entries start the capture and the
        // pick.
        click(a, R.id.imgMoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.tV_Camera).performClick();
        idle();

        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output file is shared through the app's FileProvider, so the camera gets a content
        // URI for it.
        assertEquals("br.com.garvolia.goriderme.fileprovider", output.getAuthority());
        // Data is null because the photo is already written to the EXTRA_OUTPUT file.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);

        click(a, R.id.imgMoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.tV_Camera).performClick();
        idle();
        // A cancelled second capture must not replace the first photo; the file name check at the
        // end compares against the first capture's URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        click(a, R.id.imgMoto);
        // Gallery starts ACTION_PICK; no result is given back, so the captured photo stays chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tV_Galeria).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivityForResult().intent.getAction());

        fill(a, "Honda", "Red", "CB 500", "2015", "12000");
        click(a, R.id.register);
        String path = onlyStored().getPathPhoto();
        assertNotNull(path);
        // The saved path must lie in the app's external Pictures folder and end with the same file
        // name as the capture URI.
        assertTrue(path.startsWith(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()));
        assertTrue(output.getPath().endsWith(new File(path).getName()));
    }
}
