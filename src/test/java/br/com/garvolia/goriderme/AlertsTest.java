/*
 * Exercises alerts from stored data through to the screen. It stores two motorcycles with mileage
 * records and one battery date, then starts MainActivity and checks the drawer count, the alert
 * contents and their order. It then opens the alerts list, expands a motorcycle, and checks that
 * tapping an alert opens ItemsMoto with the right extras.
 */
package br.com.garvolia.goriderme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvolia.goriderme.activities.ItemsMoto;
import br.com.garvolia.goriderme.activities.MainActivity;
import br.com.garvolia.goriderme.models.Alert;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.ItemsByDate;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.models.Oil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlertsTest extends AppTest {

    @Test
    public void dueItemsAreListedCountedAndOpened() {
        // Both motorcycles share the same oil record. Red gives 10000 + 3000 - 13500 = -500, which
        // is past due. Blue gives 12000 left, well above the 500 window, so it has no alert.
        MotoCycle red = storeMoto("Red", 13500);
        MotoCycle blue = storeMoto("Blue", 1000);
        Oil oil = new Oil();
        oil.setLastChangeKm(10000);
        oil.setNextChangeKm(3000);
        oil.setNotificaionValue(500);
        db.child("ItemsMoto/Oil Change/" + red.getStackId()).setValue(oil);
        db.child("ItemsMoto/Oil Change/" + blue.getStackId()).setValue(oil);
        // A change date five days ahead, inside a 7-day window, makes the battery near for Red
        // only.
        Calendar inFiveDays = Calendar.getInstance();
        inFiveDays.add(Calendar.DATE, 5);
        ItemsByDate battery = new ItemsByDate();
        battery.setDateNextChange(new SimpleDateFormat("dd-MM-yyyy").format(inFiveDays.getTime()));
        battery.setTimeNotification(7);
        db.child("ItemsMoto/Battery/" + red.getStackId()).setValue(battery);

        MainActivity a = start(MainActivity.class, null);
        assertEquals("Alerts (2)", a.navigationView.getMenu().findItem(R.id.nav_alert).getTitle().toString());
        // Alerts follow the type loop in AlertUtils, so the mileage item comes before battery,
        // type 6.
        Alert overdue = GoRider.getInstance().getAlerts()[0].get(0);
        assertEquals(R.drawable.ic_alert_red, overdue.getDrawableState());
        assertEquals("You drove 500 Km past the planned change", overdue.getAlertMsg());
        Alert near = GoRider.getInstance().getAlerts()[0].get(1);
        assertEquals(R.drawable.ic_alert_yellow, near.getDrawableState());
        assertEquals(6, near.getType());
        assertEquals("Lacking 5 days", near.getAlertMsg());
        assertEquals(0, GoRider.getInstance().getAlerts()[1].size());

        // Only Red has alerts, so the list opens with a single motorcycle row.
        a.navigationView.getMenu().performIdentifierAction(R.id.nav_alert, 0);
        idle();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.myAlert);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Red", ((TextView) list.getChildAt(0).findViewById(R.id.nameMoto)).getText().toString());
        ImageView photo = (ImageView) list.getChildAt(0).findViewById(R.id.imgMoto);
        photo.setImageDrawable(new ColorDrawable(Color.RED));
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 0);
        assertEquals(a.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) photo.getDrawable()).getColor());
        // Expanding the row adds its two alerts below it, making three rows, with battery last.
        list.getChildAt(0).performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Battery", ((TextView) list.getChildAt(2).findViewById(R.id.nameOil)).getText().toString());

        // The started intent must carry the motorcycle's key, its name and type 6, the extras
        // ItemsMoto reads.
        list.getChildAt(2).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ItemsMoto.class.getName(), open.getComponent().getClassName());
        assertEquals(red.getStackId(), open.getStringExtra("STACKIDMOTO"));
        assertEquals("Red", open.getStringExtra("NAME"));
        assertEquals(6, open.getIntExtra("TYPE_OIL", -1));
    }
}
