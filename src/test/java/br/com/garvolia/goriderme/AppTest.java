/*
 * Shared base for the Robolectric tests. Before each test it resets the GoRider singleton, signs
 * in a fixed user and replaces the whole database with the bundled /database.json. After each test
 * it destroys every activity the test started. Its helpers start activities, drain the main looper
 * and store or read database values, so tests can assert on listener-driven state.
 */
package br.com.garvolia.goriderme;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.models.User;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import uk.co.talnonia.android_fab.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared set-up: the signed-in user, the database as shipped, and the activities a test started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The fixed uid, so stored motorcycles land under Motocycles/local-rider.
     */
    protected static final String USER = "local-rider";
    protected DatabaseReference db;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetState() {
        // GoRider is a singleton that outlives each test, so state left by an earlier test must be
        // cleared here.
        GoRider.getInstance().setMotoCycles(new ArrayList<MotoCycle>());
        GoRider.getInstance().setCurrentItem(0);
        GoRider.setStartedGps(false);
        User user = new User();
        user.setId(USER);
        user.setName("Rider");
        user.setEmail("rider@localhost");
        GoRider.getInstance().setUser(user);
        db = FirebaseDatabase.getInstance().getReference();
        // setValue at the root replaces every node, so each test starts from the same data.
        db.setValue(new Gson().fromJson(new InputStreamReader(
                getClass().getResourceAsStream("/database.json"), StandardCharsets.UTF_8), Map.class));
        // Drains the looper so the write is applied before the test begins.
        idle();
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // Runs each activity through pause, stop and destroy, so their onDestroy detaches
            // listeners. listeners() can then confirm that none are left.
            controller.pause().stop().destroy();
        }
        idle();
    }

    /**
     * Runs everything queued on the main looper, where the callbacks these tests wait for are
     * delivered.
     */
    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup drives the activity through create, start and resume. The controller is kept for
        // destroyActivities.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Opens the speed dial and taps its item. */
    protected static void speedDial(FloatingActionButton fab, int item) {
        // The first tap opens the dial. The dial's first child is taken as the group that holds
        // its items.
        fab.performClick();
        ((ViewGroup) fab.getChildAt(0)).getChildAt(item).performClick();
        idle();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected Activity follow(Activity from) {
        // getNextStartedActivity also consumes the recorded intent, so each call follows a
        // different start.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected MotoCycle storeMoto(String name, int km) {
        MotoCycle m = new MotoCycle();
        m.setName(name);
        m.setBrand("Honda");
        m.setModel("CB 500");
        m.setYear("2015");
        m.setQuilometer(km);
        // A push key serves both as stackId and as the node name, just as the app stores it.
        m.setStackId(db.push().getKey());
        db.child("Motocycles").child(USER).child(m.getStackId()).setValue(m);
        idle();
        return m;
    }

    /** How many listeners the database still calls back. */
    protected static int listeners() throws ReflectiveOperationException {
        // Reads the private registrations list by reflection; its size is the number of listeners.
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        return ((List<?>) registrations.get(FirebaseDatabase.getInstance())).size();
    }

    /** The value stored at path now. */
    protected DataSnapshot read(String path) {
        // A one-slot array lets the callback hand back its snapshot. It stays null if no callback
        // arrived during idle.
        final DataSnapshot[] result = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return result[0];
    }
}
