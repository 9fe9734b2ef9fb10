/*
 * Tests for the ItemsMoto screen. It keeps one current record per motorcycle and item type under
 * ItemsMoto/<item>/<stackId> and moves a replaced record to Historical/<item>/<stackId>. Type 0 is
 * the km-based "Oil Change", stored as Oil. Type 6 is the date-based "Battery", stored as
 * ItemsByDate. open puts the motorcycle in the GoRider list and starts the screen with the three
 * extras. fill types into the latest dialog, and save clicks its save view and idles. Results are
 * checked by reading the database with the inherited read.
 */
package br.com.garvolia.goriderme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.garvolia.goriderme.activities.ItemsMoto;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.ItemsByDate;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.models.Oil;
import br.com.garvolia.goriderme.utils.DialogUtils;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ItemsMotoTest extends AppTest {

    /**
     * The pattern gives dates such as "01-01-2026", the same form the screen stores and shows.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * The three extras name the motorcycle by stack id and display name, and choose the item type:
     * 0 for oil, 6 for battery.
     */
    private static Intent intent(MotoCycle m, int type) {
        return new Intent(RuntimeEnvironment.getApplication(), ItemsMoto.class)
                .putExtra("STACKIDMOTO", m.getStackId()).putExtra("NAME", m.getName()).putExtra("TYPE_OIL", type);
    }

    private ItemsMoto open(MotoCycle m, int type) {
        // GoRider is a process-wide singleton, so this motorcycle stays in its list for the rest
        // of the test.
        GoRider.getInstance().getMotoCycles().add(m);
        return start(ItemsMoto.class, intent(m, type));
    }

    /**
     * Arguments alternate between an id name and the text for it, e.g. ("oilName", "Motul"). An
     * odd count fails at i + 1, and getIdentifier returns 0 for an unknown name.
     */
    private static Dialog fill(String... idsAndTexts) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idsAndTexts[i], "id", "br.com.garvolia.goriderme");
            ((TextView) d.findViewById(id)).setText(idsAndTexts[i + 1]);
        }
        return d;
    }

    private static void save(Dialog d) {
        d.findViewById(R.id.salvar).performClick();
        idle();
    }

    private static String text(ItemsMoto a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives a date relative to today in DATE form: days(-1) is yesterday and days(700) is 700 days
     * ahead.
     */
    private static String days(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return DATE.format(c.getTime());
    }

    /**
     * Counts the archived records the screen lists, which should match the number of children
     * under Historical.
     */
    private static int history(ItemsMoto a) {
        return ((RecyclerView) a.findViewById(R.id.historicalListOil)).getAdapter().getItemCount();
    }

    @Test
    public void aKmItemTakesItsFirstRecordThenAChange() {
        MotoCycle m = storeMoto("Red", 10000);
        // No oil record exists yet, so the screen shows "Not added" and the fab opens the dialog
        // for a first record.
        ItemsMoto a = open(m, 0);
        assertEquals("Oil Change", text(a, R.id.title));
        assertEquals("Not added", text(a, R.id.lastChange));

        a.fab.performClick();
        Dialog d = fill("oilName", "Motul", "mileageNext", "3000", "dateLast", "01-01-2026", "liters", "1", "price_liters", "40");
        // Saving without the last-change mileage marks that field "Required" and writes nothing
        // under ItemsMoto/Oil Change.
        save(d);
        assertEquals("Required", ((TextView) d.findViewById(R.id.mileageLast)).getError().toString());
        assertNull(read("ItemsMoto/Oil Change").getValue());

        fill("mileageLast", "9000");
        save(d);
        Oil first = read("ItemsMoto/Oil Change/" + m.getStackId()).getValue(Oil.class);
        assertEquals("Motul", first.getNameOil());
        assertEquals(9000, first.getLastChangeKm());
        // nextChangeKm keeps the interval (3000), not an absolute mileage. The screen shows next
        // change as 9000 + 3000 = 12000.
        assertEquals(3000, first.getNextChangeKm());
        assertEquals("9000", text(a, R.id.lastChange));
        assertEquals("12000", text(a, R.id.nextChange));
        assertEquals("Motul", text(a, R.id.name_brand));

        // Speed dial entry 0 is the change action. Its dialog asks for no last mileage, because
        // the new record takes the motorcycle's current 10000 km.
        speedDial(a.fab, 0);
        save(fill("oilName", "Ipiranga", "mileageNext", "4000", "liters", "1", "price_liters", "45"));
        Oil current = read("ItemsMoto/Oil Change/" + m.getStackId()).getValue(Oil.class);
        assertEquals("Ipiranga", current.getNameOil());
        assertEquals(10000, current.getLastChangeKm());
        DataSnapshot past = read("Historical/Oil Change/" + m.getStackId());
        assertEquals(1, past.getChildrenCount());
        Oil old = past.getChildren().iterator().next().getValue(Oil.class);
        assertEquals("Motul", old.getNameOil());
        // The archived record is stamped with today's date and the odometer at the time of change
        // (10000).
        assertEquals(days(0), old.getDateChange());
        assertEquals(10000, old.getKmChange());
        assertEquals(1, history(a));
    }

    @Test
    public void aDateItemTakesItsFirstRecordThenAChangeKeepingItsNotificationDays() {
        MotoCycle m = storeMoto("Red", 10000);
        ItemsMoto a = open(m, 6);

        a.fab.performClick();
        Dialog d = fill("brandBattery", "Moura", "price", "300", "dateLastChange", "01-01-2026", "dateNextChange", "01-01-2030");
        save(d);
        ItemsByDate first = read("ItemsMoto/Battery/" + m.getStackId()).getValue(ItemsByDate.class);
        assertEquals("Moura", first.getBrand());
        // An untouched notification spinner stores 1 day; in the later tests, position 1 stores 7
        // and position 2 stores 15.
        assertEquals(1, first.getTimeNotification());
        assertEquals("01-01-2026", text(a, R.id.lastChange));
        assertEquals("01-01-2030", text(a, R.id.nextChange));

        speedDial(a.fab, 0);
        d = fill("brandBattery", "Heliar", "price", "350", "dateLastChange", days(0), "dateNextChange", "01-01-2031");
        ((Spinner) d.findViewById(R.id.notifyBattery)).setSelection(1);
        save(d);
        ItemsByDate current = read("ItemsMoto/Battery/" + m.getStackId()).getValue(ItemsByDate.class);
        assertEquals("Heliar", current.getBrand());
        assertEquals(7, current.getTimeNotification());
        DataSnapshot past = read("Historical/Battery/" + m.getStackId());
        assertEquals(1, past.getChildrenCount());
        assertEquals("Moura", past.getChildren().iterator().next().getValue(ItemsByDate.class).getBrand());
        assertEquals(1, history(a));
    }

    /**
     * Builds an oil record. Its due mileage is last + interval, and it warns once 500 km or less
     * remain.
     */
    private Oil oil(int last, int interval) {
        Oil oil = new Oil();
        oil.setNameOil("Motul");
        oil.setLastChangeKm(last);
        oil.setNextChangeKm(interval);
        oil.setNotificaionValue(500);
        return oil;
    }

    private ItemsByDate battery(String next, int notify) {
        ItemsByDate item = new ItemsByDate();
        item.setBrand("Moura");
        item.setDateNextChange(next);
        item.setTimeNotification(notify);
        return item;
    }

    /** Opens the item with the given record stored and returns the warning shown, or null. */
    private Dialog warning(int km, int type, Object record) {
        MotoCycle m = storeMoto("Red", km);
        db.child("ItemsMoto").child(type == 0 ? "Oil Change" : "Battery").child(m.getStackId()).setValue(record);
        Dialog before = ShadowDialog.getLatestDialog();
        open(m, type);
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown == before ? null : shown;
    }

    private static void assertWarning(Dialog d, int icon, String lacking, String message) {
        // The icon is compared by the colour of one pixel at (24, 24), not by drawable identity.
        // Both the resource and the background must be BitmapDrawables, or the cast fails.
        assertEquals(((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(icon)).getBitmap().getPixel(24, 24),
                ((BitmapDrawable) d.findViewById(R.id.iconAlert).getBackground()).getBitmap().getPixel(24, 24));
        assertEquals(lacking, ((TextView) d.findViewById(R.id.msgLacking)).getText().toString());
        assertEquals(message, ((TextView) d.findViewById(R.id.alert_message)).getText().toString());
    }

    @Test
    public void dueItemsWarnWhenOpened() {
        // Worked example: 10000 + 3000 makes the change due at 13000. At 13500 the record is 500
        // km overdue (red). At 12800 there are 200 km left, within the 500 km notice (yellow). At
        // 12000 there are 1000 km left, so no warning appears.
        assertWarning(warning(13500, 0, oil(10000, 3000)), R.drawable.ic_alert_red, "500 Km", "past the planned change");
        assertWarning(warning(12800, 0, oil(10000, 3000)), R.drawable.ic_alert_yellow, "200 Km", "until the planned change");
        assertNull(warning(12000, 0, oil(10000, 3000)));

        // Battery warnings work the same way in days: yesterday has passed, 4 days is within a
        // 7-day notice, today is due today, and 12 days is beyond a 7-day notice, so no warning
        // appears.
        Dialog passed = warning(0, 6, battery(days(-1), 7));
        assertEquals("The change date has passed: Battery", ((TextView) passed.findViewById(R.id.msgLacking)).getText().toString());
        assertWarning(warning(0, 6, battery(days(4), 7)), R.drawable.ic_alert_yellow, "4 days", "until the planned change");
        assertEquals("The change is due today", ((TextView) warning(0, 6, battery(days(0), 1)).findViewById(R.id.msgLacking)).getText().toString());
        assertNull(warning(0, 6, battery(days(12), 7)));

        Dialog d = warning(13500, 0, oil(10000, 3000));
        String stackId = GoRider.getInstance().getMotoCycles().get(GoRider.getInstance().getCurrentItem()).getStackId();
        // A later change to the stored record leaves the already open warning in place rather than
        // raising another one.
        db.child("ItemsMoto/Oil Change/" + stackId + "/nameOil").setValue("Ipiranga");
        idle();
        assertSame(d, ShadowDialog.getLatestDialog());
        // The warning's change button opens the oil change dialog, recognised by its oil name
        // field.
        d.findViewById(R.id.makeChange).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.oilName));
    }

    @Test
    public void theDateWarningsMakeChangeStoresTheNewDatesAndArchivesTheOld() {
        warning(0, 6, battery(days(-1), 1)).findViewById(R.id.makeChange).performClick();
        idle();
        Dialog d = fill("brandBattery", "Moura", "price", "330.00", "dateLastChange", days(0), "dateNextChange", days(700));
        ((Spinner) d.findViewById(R.id.notifyBattery)).setSelection(2);
        save(d);
        // Only one motorcycle was stored in this test, so index 0 is the one the warning was
        // raised for.
        String stackId = GoRider.getInstance().getMotoCycles().get(0).getStackId();
        ItemsByDate current = read("ItemsMoto/Battery/" + stackId).getValue(ItemsByDate.class);
        assertEquals(days(0), current.getDateLastChange());
        assertEquals(days(700), current.getDateNextChange());
        assertEquals(15, current.getTimeNotification());
        DataSnapshot past = read("Historical/Battery/" + stackId);
        // The archived record keeps the old due date (yesterday) while the current one takes the
        // new dates.
        assertEquals(days(-1), past.getChildren().iterator().next().getValue(ItemsByDate.class).getDateNextChange());
    }

    @Test
    public void theChangeDialogsStayOpenUntilFilledAndStoreWhatWasPicked() {
        MotoCycle m = storeMoto("Red", 10000);
        ItemsMoto a = open(m, 6);
        String url = "ItemsMoto/Battery/" + m.getStackId();
        // The record is written after the screen has opened, so the change dialog below replaces a
        // record that already exists.
        db.child(url).setValue(battery(days(3), 1));

        // Calls the dialog helpers directly rather than through the screen's buttons. Their
        // positive buttons must keep the dialog open while a required field is empty.
        DialogUtils.changeOil(0, a, m.getStackId(), "ItemsMoto/Oil Change/" + m.getStackId(), "Oil Change", oil(9000, 3000));
        AlertDialog d = (AlertDialog) fill("mileageNext", "3000", "liters", "1", "price_liters", "40");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(d.isShowing());
        assertEquals("Required", ((TextView) d.findViewById(R.id.oilName)).getError().toString());
        d.dismiss();

        DialogUtils.changeItemsByDate(a, m.getStackId(), url, "Battery", battery(days(3), 1));
        d = (AlertDialog) fill("brandBattery", "Heliar", "price", "350", "dateNextChange", days(400));
        // dateLastChange is still empty, so the dialog stays open and nothing is stored yet.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(d.isShowing());
        fill("dateLastChange", days(0));
        ((Spinner) d.findViewById(R.id.notifyBattery)).setSelection(2);
        // Once the last date is filled, the dialog closes, spinner position 2 stores 15, and
        // exactly one old record is archived.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        ItemsByDate current = read(url).getValue(ItemsByDate.class);
        assertEquals("Heliar", current.getBrand());
        assertEquals(days(0), current.getDateLastChange());
        assertEquals(days(400), current.getDateNextChange());
        assertEquals(15, current.getTimeNotification());
        assertEquals(1, read("Historical/Battery/" + m.getStackId()).getChildrenCount());
    }

    @Test
    public void leavingTheItemScreenStopsItsListeners() throws ReflectiveOperationException {
        MotoCycle m = storeMoto("Red", 10000);
        GoRider.getInstance().getMotoCycles().add(m);
        // The inherited listener count from before any screen opens is the baseline. Each screen
        // must raise it while running and bring it back to this value once paused, stopped and
        // destroyed.
        int before = listeners();
        for (int type : new int[]{0, 6}) {
            ActivityController<ItemsMoto> screen = Robolectric.buildActivity(ItemsMoto.class, intent(m, type)).setup();
            idle();
            assertTrue(listeners() > before);
            screen.pause().stop().destroy();
            idle();
            assertEquals(before, listeners());
        }
    }

    @Test
    public void deleteRemovesTheRecordAndTheFabAddsAFirstOneAgain() {
        MotoCycle m = storeMoto("Red", 10000);
        db.child("ItemsMoto/Oil Change/" + m.getStackId()).setValue(oil(9000, 3000));
        ItemsMoto a = open(m, 0);
        assertEquals("9000", text(a, R.id.lastChange));

        // Speed dial entry 2 asks to delete. Its positive button removes the stored record, and
        // the screen returns to "Not added".
        speedDial(a.fab, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(read("ItemsMoto/Oil Change/" + m.getStackId()).getValue());
        assertEquals("Not added", text(a, R.id.lastChange));

        a.fab.performClick();
        // After deletion the fab again opens the first-record dialog, which shows the last-mileage
        // field.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.mileageLast).getVisibility());
    }
}
