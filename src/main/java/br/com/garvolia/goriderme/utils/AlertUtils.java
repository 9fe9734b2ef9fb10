/*
 * Works out which maintenance items are due for each motorcycle, from its records under ItemsMoto.
 * getAlerts walks the seven item types in order. Four types are judged by date through
 * getAlertByDate and the rest by mileage through getAlertByKm, and each non-null result is
 * appended. The result has one list per motorcycle, in the order of the given list.
 */
package br.com.garvolia.goriderme.utils;

import android.support.v4.app.FragmentActivity;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.models.Alert;
import br.com.garvolia.goriderme.models.ItemsByDate;
import br.com.garvolia.goriderme.models.MotoCycle;
import br.com.garvolia.goriderme.models.Oil;

import com.google.firebase.database.DataSnapshot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Finds the items that are due, by the rules of the item screen's warnings.
 */
public class AlertUtils {

    /**
     * One list per motorcycle, from the current records under ItemsMoto (null while not loaded).
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Alert>[] getAlerts(FragmentActivity mContext, List<MotoCycle> motoCycles, DataSnapshot itemsMoto) {
        // The array length always equals the motorcycle count, so callers can index counts by
        // motorcycle position.
        ArrayList<Alert>[] alerts = new ArrayList[motoCycles.size()];
        for (int i = 0; i < motoCycles.size(); i++) {
            alerts[i] = new ArrayList<>();
            // With a null snapshot the inner loop never runs, and every motorcycle gets an empty
            // list.
            for (int type = 0; itemsMoto != null && type < 7; type++) {
                // The record is read at ItemsMoto/<node for the type>/<motorcycle stack id>. A
                // missing node yields a null value, and a null value produces no alert.
                DataSnapshot item = itemsMoto.child(DialogUtils.getChildNode(type)).child(motoCycles.get(i).getStackId());
                Alert alert;
                // OIL_FILTER, AIR_FILTER, CANDLES and BATTERY are read as ItemsByDate and judged
                // by date. The other three types are read as Oil and judged by mileage.
                if (type == Constants.OIL_FILTER || type == Constants.AIR_FILTER || type == Constants.CANDLES || type == Constants.BATTERY) {
                    alert = getAlertByDate(mContext, type, motoCycles.get(i), item.getValue(ItemsByDate.class));
                } else {
                    alert = getAlertByKm(mContext, type, motoCycles.get(i), item.getValue(Oil.class));
                }
                if (alert != null) {
                    alerts[i].add(alert);
                }
            }
        }
        return alerts;
    }

    /**
     * Past when the last change plus the interval is below the motorcycle's km, near when less
     * than the notification km is left.
     */
    private static Alert getAlertByKm(FragmentActivity mContext, int type, MotoCycle moto, Oil oil) {
        if (oil == null) {
            return null;
        }
        String title = DialogUtils.getTitleDialog(type, mContext);
        // The value is the kilometres left before the planned change. For example, a last change
        // at 10000 with an interval of 3000 on a motorcycle at 13500 gives -500, which is past
        // due.
        int result = (oil.getLastChangeKm() + oil.getNextChangeKm()) - moto.getQuilometer();
        if (result < 0) {
            // Negated back to a positive figure. The -500 example reads like "You drove 500 Km
            // past the planned change".
            return new Alert(title, R.drawable.ic_alert_red, mContext.getString(R.string.you_drive) + " " + (result * -1) + " "
                    + mContext.getString(R.string.mph) + " " + mContext.getString(R.string.above), type, moto);
        } else if (result > 0 && result < oil.getNotificaionValue()) {
            return new Alert(title, R.drawable.ic_alert_yellow, mContext.getString(R.string.lacking) + " " + result + " "
                    + mContext.getString(R.string.mph) + " " + mContext.getString(R.string.previsible_forecast), type, moto);
        }
        return null;
    }

    /**
     * Today against the next change date: later is past, the same day is a few hours, earlier by
     * at most the notification days is near.
     */
    private static Alert getAlertByDate(FragmentActivity mContext, int type, MotoCycle moto, ItemsByDate item) {
        if (item == null) {
            return null;
        }
        String title = DialogUtils.getTitleDialog(type, mContext);
        // Non-lenient parsing rejects out-of-range dates such as a 32nd day instead of rolling
        // them into the next month.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        sdf.setLenient(false);
        try {
            // Formatting now and parsing it back truncates today to midnight, so both dates
            // compare by calendar day only.
            Date dateLast = sdf.parse(sdf.format(new Date()));
            Date dateNext = sdf.parse(item.getDateNextChange());
            // The millisecond gap is truncated to whole days. For example, a change date five days
            // ahead gives 5, and a notification window of 7 makes it near.
            long days = TimeUnit.DAYS.convert(dateNext.getTime() - dateLast.getTime(), TimeUnit.MILLISECONDS);
            if (dateLast.after(dateNext)) {
                return new Alert(title, R.drawable.ic_alert_red, mContext.getString(R.string.date_passed) + " " + title, type, moto);
            } else if (dateLast.equals(dateNext)) {
                return new Alert(title, R.drawable.ic_alert_yellow, mContext.getString(R.string.few_hours), type, moto);
            } else if (days <= item.getTimeNotification()) {
                return new Alert(title, R.drawable.ic_alert_yellow, mContext.getString(R.string.lacking) + " " + days
                        + mContext.getString(R.string.day), type, moto);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
