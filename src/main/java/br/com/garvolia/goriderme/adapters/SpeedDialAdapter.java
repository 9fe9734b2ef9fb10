/*
 * Builds a three-entry speed-dial menu for adding, editing or deleting a motorcycle. Each entry
 * gives its icon in a different way: as an ImageView, as a Drawable, or as a resource id. Add and
 * edit both open RegisterMotoActivity, and edit is marked only by a MODE extra of "EDIT". Delete
 * opens a dialog for the motorcycle at the current index held by the GoRider singleton.
 */
package br.com.garvolia.goriderme.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.activities.RegisterMotoActivity;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.utils.DialogUtils;

import uk.co.talnonia.android_fab.SpeedDialMenuAdapter;

/**
 * Speed dial to control the data
 */

public class SpeedDialAdapter extends SpeedDialMenuAdapter {
    private int iconSelected = -1;
    final FragmentActivity activity;

    public SpeedDialAdapter(FragmentActivity context) {
        activity = context;
    }

    @Override
    protected int getCount() {
        // This count must match the cases in getViews and onMenuItemClick. Any other position
        // falls to the default branch.
        return 3;
    }

    @Override
    protected MenuItem getViews(Context context, int position) {
        MenuItem result;
        switch (position) {

            case 0:
                final ImageView icon0 = new ImageView(context);
                icon0.setImageResource(R.drawable.ic_add_black);
                // An anonymous subclass with an instance initializer sets the inherited icon field
                // when the item is created.
                result = new MenuItem() {
                    {
                        iconView = icon0;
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
                // Only reached if a position outside 0..2 is requested; it logs and returns an
                // item with no icon.
                Log.wtf("ANDROID_FAB", "Okay, something went *really* wrong.");
                result = new MenuItem();
        }
        return result;
    }

    @Override
    protected boolean onMenuItemClick(int position) {
        switch (position) {
            case 0:
                activity.startActivity(new Intent(activity, RegisterMotoActivity.class));
                // The flag is set after startActivity returns, which is before the new activity
                // has been created.
                GoRider.getInstance().setNewMoto(true);
                break;

            case 1:
                Intent i = new Intent(activity, RegisterMotoActivity.class);
                // The add path sends no MODE extra, so the missing extra is what separates adding
                // from editing.
                i.putExtra("MODE", "EDIT");
                activity.startActivity(i);
                break;

            case 2:
                // The current item must be a valid index into the motorcycle list. If the list is
                // empty or the index is stale, get throws before any dialog opens.
                String stackId = GoRider.getInstance().getMotoCycles().get(GoRider.getInstance().getCurrentItem()).getStackId();
                DialogUtils.excludeMotoCycle(activity, stackId);
                break;

        }

        // Returns true for every position, including ones no case handles.
        return true;
    }

    @Override
    protected int getBackgroundColour(int position) {
        // Every item uses the same background colour, whatever its position.
        return ContextCompat.getColor(activity, R.color.sppedDialItem);
    }

    @Override
    protected boolean rotateFab() {
        return true;
    }
}
