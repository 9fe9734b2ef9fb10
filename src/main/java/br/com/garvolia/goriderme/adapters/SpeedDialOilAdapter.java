/*
 * Builds a three-entry speed dial (record a change, edit, delete) for one maintenance item, which
 * is either an Oil record or a date-based ItemsByDate record. The constructor used decides which
 * of the two fields is set, and the other stays null. On each click the code checks oil first,
 * then battery, and calls the matching DialogUtils method with the motorcycle's stackIdMoto, the
 * url and the type. If neither field is set, a click does nothing. For the change dialogs the type
 * is also turned into an English label by getTypeItem.
 */
package br.com.garvolia.goriderme.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.models.ItemsByDate;
import br.com.garvolia.goriderme.models.Oil;
import br.com.garvolia.goriderme.utils.Constants;
import br.com.garvolia.goriderme.utils.DialogUtils;

import uk.co.talnonia.android_fab.SpeedDialMenuAdapter;

/**
 * Adapter to Oil Menu
 */

public class SpeedDialOilAdapter extends SpeedDialMenuAdapter {

    private int iconSelected = -1;
    private FragmentActivity activity;
    /**
     * Identifies the motorcycle the item belongs to and is passed to the change and edit dialogs.
     */
    private String stackIdMoto;
    private int type;
    /**
     * Set only by the ItemsByDate constructor and read only by the ItemsByDate edit dialog.
     */
    private String data;
    private ItemsByDate battery;
    /**
     * Passed to the change dialogs and the delete dialogs, but not to the edit dialogs.
     */
    private String url;
    private Oil oil;

    /**
     * Used for date-based items: oil stays null, so every click takes the battery branch.
     */
    public SpeedDialOilAdapter(FragmentActivity context, String stackIdMoto, int type, ItemsByDate battery, String url, String data) {
        activity = context;
        this.stackIdMoto = stackIdMoto;
        this.type = type;
        this.battery = battery;
        this.url = url;
        this.data = data;
    }

    /**
     * Used for oil records: battery and data stay null, so every click takes the oil branch.
     */
    public SpeedDialOilAdapter(FragmentActivity context, String stackIdMoto, int type, Oil oil, String url) {
        activity = context;
        this.stackIdMoto = stackIdMoto;
        this.type = type;
        this.oil = oil;
        this.url = url;
    }


    @Override
    protected int getCount() {
        return 3;
    }

    @Override
    protected MenuItem getViews(Context context, int position) {
        MenuItem result;
        switch (position) {

            case 0:
                final ImageView icon2 = new ImageView(context);
                icon2.setImageResource(R.drawable.ic_done);
                result = new MenuItem() {
                    {
                        iconView = icon2;
                    }
                };
                break;

            case 1:
                result = new MenuItem() {
                    {
                        iconDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_edit);
                    }
                };
                break;


            case 2:
                result = new MenuItem() {
                    {
                        iconDrawableId = R.drawable.ic_delete;
                    }
                };
                break;


            default:
                // Positions outside 0..2 get an item with no icon.
                result = new MenuItem();
        }
        return result;
    }

    @Override
    protected boolean onMenuItemClick(int position) {
        switch (position) {
            case 0:
                // Each case checks oil before battery. Since neither constructor sets both, the
                // chosen branch follows the constructor used.
                if (oil != null) {
                    DialogUtils.newChangeOil(type, activity, stackIdMoto, url, getTypeItem(type), oil);
                } else if (battery != null) {
                    DialogUtils.newChangeItemByDate(type, getTypeItem(type), activity, stackIdMoto, url, battery);
                }
                break;

            case 1:
                if (oil != null) {
                    DialogUtils.addOilInformations(type, activity, false, stackIdMoto, oil);
                } else if (battery != null) {
                    // Only this call receives data; it is null here if the oil constructor had
                    // been used, but that constructor never reaches this branch.
                    DialogUtils.addItemByDateInformations(type, activity, stackIdMoto, battery, data);
                }
                break;

            case 2:
                if (oil != null) {
                    DialogUtils.excludeOil(url, activity);
                } else if (battery != null) {
                    // The battery delete dialog is used for any ItemsByDate record, whatever its
                    // type.
                    DialogUtils.excludeBattery(url, activity);
                }
                break;

        }
        return true;
    }

    @Override
    protected int getBackgroundColour(int position) {
        return ContextCompat.getColor(activity, R.color.sppedDialItem);
    }

    @Override
    protected boolean rotateFab() {
        return true;
    }


    /**
     * Maps a Constants type to a display label; for example, Constants.BATTERY gives "Battery". A
     * type with no matching case returns null, and that null is passed on to the change dialog.
     */
    private String getTypeItem(int pos) {
        String item = null;
        switch (pos) {
            case Constants.OIL_CHANGE:
                item = "Oil Change";
                break;
            case Constants.OIL_FILTER:
                item = "Oil Filter";
                break;
            case Constants.BRAKE_FLUID:
                item = "Brake Fluid";
                break;
            case Constants.OIL_PRIMARY:
                item = "Oil of Primary";
                break;
            case Constants.AIR_FILTER:
                item = "Air Filter";
                break;
            case Constants.CANDLES:
                item = "Candles";
                break;
            case Constants.BATTERY:
                item = "Battery";
                break;
        }
        return item;
    }

}
