/*
 * Tests of MainActivity. Its pager holds one page per stored motorcycle, and the page in view sets
 * both the title and GoRider's current item. The fab's speed dial adds, edits or deletes the
 * motorcycle on the current page. Each page lists seven items that open ItemsMoto with the
 * motorcycle's extras. The drawer swaps the fragment in the container and sets the title.
 */
package br.com.garvolia.goriderme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvolia.goriderme.activities.ItemsMoto;
import br.com.garvolia.goriderme.activities.MainActivity;
import br.com.garvolia.goriderme.activities.RegisterMotoActivity;
import br.com.garvolia.goriderme.fragments.AboutFragment;
import br.com.garvolia.goriderme.fragments.AlertFragment;
import br.com.garvolia.goriderme.fragments.MainFragment;
import br.com.garvolia.goriderme.fragments.ProfileFragment;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.models.Oil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTest {

    private static String title(MainActivity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void onePagePerMotorcycleAndTheTitleFollowsASwipe() {
        storeMoto("Red", 1000);
        storeMoto("Blue", 2000);
        MainActivity a = start(MainActivity.class, null);
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Red", title(a));
        pager.setCurrentItem(1);
        idle();
        assertEquals("Blue", title(a));
        // The page index is mirrored in the GoRider singleton, which other screens read to find
        // the current motorcycle.
        assertEquals(1, GoRider.getInstance().getCurrentItem());
    }

    @Test
    public void theSpeedDialAddsEditsAndDeletesTheCurrentMotorcycle() {
        storeMoto("Red", 1000);
        MotoCycle blue = storeMoto("Blue", 2000);
        storeMoto("Green", 3000);
        MainActivity a = start(MainActivity.class, null);

        speedDial(a.fab, 0);
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterMotoActivity.class.getName(), add.getComponent().getClassName());
        // Entry 0 opens the register screen without a MODE extra, while entry 1 opens it with
        // "EDIT".
        assertTrue(add.getStringExtra("MODE") == null);
        speedDial(a.fab, 1);
        assertEquals("EDIT", shadowOf(a).getNextStartedActivity().getStringExtra("MODE"));

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        // Deleting asks first; the negative button leaves all three motorcycles stored.
        speedDial(a.fab, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, read("Motocycles/" + USER).getChildrenCount());

        // An item record is stored for the middle motorcycle so the delete can be checked to
        // remove it along with the motorcycle.
        db.child("ItemsMoto/Oil Change/" + blue.getStackId()).setValue(new Oil());
        speedDial(a.fab, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, read("Motocycles/" + USER).getChildrenCount());
        assertEquals(null, read("Motocycles/" + USER + "/" + blue.getStackId()).getValue());
        assertEquals(null, read("ItemsMoto/Oil Change/" + blue.getStackId()).getValue());
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // With the middle motorcycle gone, the pager closes the gap: page 0 is Red and page 1 is
        // now Green.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Red", title(a));
        pager.setCurrentItem(1);
        idle();
        assertEquals("Green", title(a));
    }

    @Test
    public void tappingAnItemOpensItWithItsExtras() {
        storeMoto("Red", 1000);
        MotoCycle blue = storeMoto("Blue", 2000);
        MainActivity a = start(MainActivity.class, null);
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        idle();

        // The pager keeps neighbouring pages as children too, so the list is found by the
        // motorcycle name on each page rather than by child index; if no page shows "Blue", items
        // stays null and the count call fails.
        ListView items = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.items);
            TextView name = (TextView) pager.getChildAt(i).findViewById(R.id.nameMoto);
            if (name.getText().toString().equals("Blue")) {
                items = list;
            }
        }
        // Position 6 is "Battery", and the click passes 6 as TYPE_OIL, the same type the ItemsMoto
        // tests use for the battery.
        assertEquals(7, items.getCount());
        assertEquals("Battery", items.getItemAtPosition(6));
        items.performItemClick(null, 6, 6);

        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ItemsMoto.class.getName(), open.getComponent().getClassName());
        assertEquals(blue.getStackId(), open.getStringExtra("STACKIDMOTO"));
        assertEquals("Blue", open.getStringExtra("NAME"));
        assertEquals(6, open.getIntExtra("TYPE_OIL", -1));
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        storeMoto("Red", 1000);
        MainActivity a = start(MainActivity.class, null);
        // Parallel arrays: index i pairs a drawer entry with the fragment class and title expected
        // after it. The bike entry's title is the current motorcycle's name.
        int[] entries = {R.id.nav_alert, R.id.nav_profile, R.id.nav_about, R.id.nav_bike};
        Class<?>[] screens = {AlertFragment.class, ProfileFragment.class, AboutFragment.class, MainFragment.class};
        String[] titles = {"Alerts", "Profile", "About", "Red"};

        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        for (int i = 0; i < entries.length; i++) {
            a.navigationView.getMenu().performIdentifierAction(entries[i], 0);
            idle();
            assertEquals(screens[i], a.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            assertEquals(titles[i], title(a));
        }
    }
}
